/*
 * Exercises the program's start-up path as a servlet container drives it. The paths covered are
 * the database setup that writes WEB-INF/trsmas.xml and boots the Spring root context, the setup
 * wizard's results, validation of the public URL, and the start/stop lifecycle of the server bean.
 * Most tests read the one shared instance that MASTestSupport.start() brings up once for the
 * class. The wrong-password and restart tests run MASStartupListener themselves on their own
 * servlet context over a copied WEB-INF folder, so the shared instance is left as it was.
 */
package com.calbedor.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.utils.PropertyUtil;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.view.filter.MASFilter;
import com.calbedor.mam.view.listener.MASStartupListener;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContextEvent;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.validation.BindingResult;
import org.springframework.web.context.WebApplicationContext;

/** Jobs 1 (first-run database setup), 2 (setup wizard) and 4 (server lifecycle) through the program's own start. */
public class StartupJobsTest {

	@BeforeClass
	public static void startMAS() throws Exception {
		// Runs once before all tests; the tests below read the started program, its completed
		// wizard and the root context it leaves in the shared servlet context.
		MASTestSupport.start();
	}

	@Test
	public void dbSetupWritesConfigAndStartsSpring() throws Exception {
		// getRealPath maps the web path onto the WEB-INF folder on disk, where the database setup
		// saved its connection properties in XML properties form.
		File cfg = new File(MASTestSupport.getServletContext().getRealPath("/WEB-INF/trsmas.xml"));
		Properties props = PropertyUtil.loadFromXmlFile(cfg);
		// The saved JDBC URL must have the test database name as its last path segment.
		assertTrue(props.getProperty("hibernate.connection.url").endsWith("/" + MASTestSupport.DB_NAME));
		assertNotNull(props.getProperty("hibernate.dialect"));
		// A config that is present and readable makes databaseNotConfiged false; a url helper
		// attribute with no STARTUP_ERROR attribute shows the listener went on to start Spring.
		assertFalse(MASStartupListener.databaseNotConfiged(MASTestSupport.getServletContext()));
		assertNotNull(MASTestSupport.getServletContext().getAttribute("MAS.urlHelper"));
		assertNull(MASTestSupport.getServletContext().getAttribute(MASStartupListener.STARTUP_ERROR));
	}

	@Test
	public void dbSetupWithWrongPasswordReturnsToSetupPageWithTheError() throws Exception {
		// The copied WEB-INF holds no trsmas.xml, which is why the listener below leaves the
		// context unconfigured.
		File webInf = MASTestSupport.copyWebInf(new File(MASTestSupport.tempDir("mas-dbsetup-"), "WEB-INF"));
		MockServletContext ctx = MASTestSupport.newServletContext(webInf);
		new MASStartupListener().contextInitialized(new ServletContextEvent(ctx));
		assertTrue(MASStartupListener.databaseNotConfiged(ctx));
		// Prepared on ctx before the post; the returned object is not kept.
		MASTestSupport.newSafeDispatcher(ctx);
		MockHttpServletRequest req = MASTestSupport.dbSetupRequest(ctx, "wrong-password");

		MockHttpServletResponse resp = MASTestSupport.postDbSetup(ctx, req);

		// A failed connection leaves the error on the request and forwards back to the setup page,
		// and nothing is written: no trsmas.xml, the context stays unconfigured and no root
		// context is registered in it.
		assertNotNull(req.getAttribute("mas.setupDBError"));
		assertEquals(MASFilter.setupDBURI, resp.getForwardedUrl());
		assertFalse(new File(webInf, "trsmas.xml").exists());
		assertTrue(MASStartupListener.databaseNotConfiged(ctx));
		assertNull(MASTestSupport.getRootContext(ctx));
	}

	@Test
	public void setupWizardCreatesAdminRepositoryAndVideoServers() throws Exception {
		// The values checked below are those the wizard run by start() entered: admin name and
		// email, one repository, two video servers and the public URL.
		WebApplicationContext ac = MASTestSupport.getRootContext();
		MediaAssetServer server = MASTestSupport.getMamServer();
		assertTrue(server.setupCompleted());
		User admin = ((IUserManager) ac.getBean("userManager")).getBuiltinAdmin();
		assertEquals("admin", admin.getName());
		assertEquals("admin@mas.example", admin.getEmail());
		assertEquals(1, ((IAccessor<?>) ac.getBean("repositoryDAO")).total());
		assertEquals(2, ((IAccessor<?>) ac.getBean("videoServerDAO")).total());
		IConfigurationManager cfg = (IConfigurationManager) ac.getBean("configurationManager");
		// Completion is also stored as the server's setupStatus configuration key, beside
		// setupCompleted() above.
		assertEquals("completed", cfg.getConfiguration(server, "setupStatus"));
		assertEquals("http://127.0.0.1:8080/mas", server.getContextPathURL());
		File work = MASTestSupport.getWorkDir();
		// The wizard also lays out the work folder: a server config that includes
		// conf/masvod.conf, the masvod.war webapp and the repository's index page.
		assertTrue(FileUtils.readFileToString(new File(work, "apache/conf/httpd.conf"), "UTF-8").contains("Include conf/masvod.conf"));
		assertTrue(new File(work, "red5/webapps/masvod.war").isFile());
		assertTrue(new File(work, "repository/index.html").isFile());
	}

	@Test
	public void setupFormRefusesEmptyPublicUrl() throws Exception {
		// Confirms the wizard form still offers the public URL field before the test blanks it.
		assertTrue(MASTestSupport.setupFormKeys().contains("server_contextPathURL"));
		Map<String, String> values = MASTestSupport.wizardValues();
		values.put("server_contextPathURL", "");

		MockHttpServletRequest post = MASTestSupport.postSetupForm(values);

		// Binding errors sit under Spring's BindingResult prefix plus the form name mainForm; the
		// field path goes through the form's element map as element[key].value.
		BindingResult errors = (BindingResult) post.getAttribute(BindingResult.MODEL_KEY_PREFIX + "mainForm");
		assertNotNull(errors);
		assertTrue(errors.toString(), errors.hasFieldErrors("element[server_contextPathURL].value"));
		// The refused post must not overwrite the URL the wizard saved earlier.
		assertEquals("http://127.0.0.1:8080/mas", MASTestSupport.getMamServer().getContextPathURL());
	}

	@Test
	public void startedServerRunsAndIsInitedAfterStop() throws Exception {
		// The shared server is expected at status 5 with no startup error; the second instance
		// below is checked for the same value.
		assertEquals(5, MASTestSupport.getMamServer().getStatus());
		assertNull(MASTestSupport.getMamServer().getStartupError());

		// a second start of the configured program in its own servlet context, so the shared server keeps running
		File webInf = MASTestSupport.copyWebInf(new File(MASTestSupport.tempDir("mas-restart-"), "WEB-INF"));
		// copyWebInf brings no trsmas.xml, so the shared instance's file is copied in to make this
		// context start already configured.
		FileUtils.copyFileToDirectory(new File(MASTestSupport.getServletContext().getRealPath("/WEB-INF/trsmas.xml")), webInf);
		MockServletContext ctx = MASTestSupport.newServletContext(webInf);
		MASStartupListener listener = new MASStartupListener();
		listener.contextInitialized(new ServletContextEvent(ctx));
		// Cast to ConfigurableApplicationContext so isActive can be checked once the listener has
		// shut it down.
		ConfigurableApplicationContext ac = (ConfigurableApplicationContext) MASTestSupport.getRootContext(ctx);
		MediaAssetServer server = (MediaAssetServer) ac.getBean("mamServer");
		assertEquals(5, server.getStatus());

		// Destroying this context must put this server at status 0 and close its Spring context,
		// while the shared server from startMAS keeps its own.
		listener.contextDestroyed(new ServletContextEvent(ctx));

		assertEquals(0, server.getStatus());
		assertFalse(ac.isActive());
	}
}
