/*
 * Drives MAS's operations features through its console the way an administrator would, all on the
 * single instance MASTestSupport starts once per JVM. Most tests go through three helpers: request
 * builds a request in the administrator's session, dispatch returns that request so its model
 * attributes can be read, and redirect returns where a successful form post sends the browser.
 * Server tests copy a stub home under the work folder, point it at free ports, register it and
 * poll the console until it reports the expected status, stopping it in a finally block. Other
 * tests post settings, insert rows through DAOs, run scheduled tasks by display name and read the
 * results back through the console.
 */
package com.calbedor.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.xss.AntiXSSRequest;
import com.calbedor.mam.bo.Actionlog;
import com.calbedor.mam.bo.ArchivedActionlog;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Logo;
import com.calbedor.mam.bo.Message;
import com.calbedor.mam.bo.RankingList;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.Statistics;
import com.calbedor.mam.bo.SystemInfo;
import com.calbedor.mam.bo.SystemSample;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoPlayerError;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.bo.ext.RankingListRecord;
import com.calbedor.mam.constant.ServerConst.ServerStatus;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.service.ICategoryService;
import com.calbedor.mam.service.ILogService;
import com.calbedor.mam.service.ILogoService;
import com.calbedor.mam.service.IMessageService;
import com.calbedor.mam.service.IVideoServerService;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.validation.BindingResult;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.calbedor.mas.ext.project.RecordingListener;

/**
 * Jobs 44-53: video servers and IP ranges, the repository, module settings, mail, messages, action logs, extension
 * events, statistics and ranking lists, system info and the scheduler, and the rules they rest on. The stand-in server
 * homes (stubs/) are copied into the test work folder; the FMS admin API stand-in listens on this checkout's address
 * (-Dmas.testMailHost), where GreenMail takes the mail too.
 */
public class OperationsJobsTest {
	/**
	 * Every server action and every accepted server form redirects to this page with method=list,
	 * which the tests assert.
	 */
	private static final String SERVERS = "/console/videoServer/main.do";
	/**
	 * Also the address the fms-home stub's admin API is rewritten to listen on, so one
	 * per-checkout address serves both.
	 */
	private static final String HOST = MASTestSupport.MAIL_HOST;
	/**
	 * One SMTP server for the whole class; tests count the messages already received before
	 * sending, so earlier mail does not count.
	 */
	private static GreenMail smtp;

	@BeforeClass
	public static void startMAS() throws Exception {
		// Repeated calls return at once, so every test class can call this.
		MASTestSupport.start();
		// Binds the standard SMTP port on the address the setup wizard stored as the mail server,
		// so mail MAS sends lands here.
		smtp = new GreenMail(new ServerSetup(25, HOST, "smtp"));
		smtp.start();
	}

	@AfterClass
	public static void stopSmtp() {
		smtp.stop();
	}

	private static Object bean(String name) {
		return MASTestSupport.getRootContext().getBean(name);
	}

	/**
	 * Parameters are name, value pairs; an odd trailing name is dropped by adminRequest.
	 */
	private static MockHttpServletRequest request(String method, String path, String... params) throws Exception {
		return MASTestSupport.adminRequest(method, path, params);
	}

	/**
	 * Returns the request rather than the response because controllers leave their model (forms,
	 * lists, BindingResult) as request attributes.
	 */
	private static MockHttpServletRequest dispatch(String method, String path, String... params) throws Exception {
		MockHttpServletRequest req = request(method, path, params);
		MASTestSupport.dispatch(req);
		return req;
	}

	/**
	 * Null when the controller rendered a view instead, as it does when a form is refused.
	 */
	private static String redirect(String method, String path, String... params) throws Exception {
		return MASTestSupport.dispatch(request(method, path, params)).getRedirectedUrl();
	}

	private static IVideoServerService servers() {
		return (IVideoServerService) bean("videoServerService");
	}

	/** A copy of the stand-in home under the work folder (readable by the HTTP server's workers). */
	private static File home(String stub, String name) throws Exception {
		// The work folder is made world-readable in MASTestSupport.start, so the HTTP server's
		// workers can read copies made here.
		File home = new File(MASTestSupport.getWorkDir(), name);
		FileUtils.copyDirectory(new File("stubs", stub), home);
		return home;
	}

	/** Registers the home through the server form; returns the server stored for it. */
	private static VideoServer register(File home, String use, String url, String serverIP, String subnet) throws Exception {
		// Posts as for a server on this computer; the response names no id, so the stored server
		// is found afterwards by its physical path.
		String to = redirect("POST", "/console/videoServer/edit.do", "onMASComputer", "true", "element.physicalPath",
				home.getAbsolutePath(), "use", use, "extranetURL", url, "serverIP", serverIP, "subnet", subnet,
				"videoPathToMASRepo", "");
		assertEquals("/mas" + SERVERS + "?method=list", to);
		VideoServer server = find(home);
		assertNotNull(server);
		return server;
	}

	/**
	 * Compares the absolute path string exactly; a path spelled differently, though naming the
	 * same folder, finds nothing and returns null.
	 */
	private static VideoServer find(File home) {
		for (VideoServer s : servers().listVideoServers()) {
			if (home.getAbsolutePath().equals(s.getPhysicalPath())) {
				return s;
			}
		}
		return null;
	}

	/** Checks the server through the console until it reports the status (the server starts or stops on its own time). */
	private static VideoServer checkUntil(VideoServer server, ServerStatus status) throws Exception {
		// Each round asks the console for getInfo, whose check stores the status read back below;
		// the deadline is 20 s.
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			dispatch("GET", SERVERS, "method", "getInfo", "id", String.valueOf(server.getId()));
			VideoServer checked = servers().get(server.getId());
			// Leaves the loop on a match or after the deadline; on a timeout the assertion fails
			// with the server's last check response as its message.
			if (checked.getServerStatus() == status || System.currentTimeMillis() > deadline) {
				assertEquals(checked.getLastCheckResponse(), status, checked.getServerStatus());
				return checked;
			}
			// 300 ms between checks, so about 67 rounds before the deadline.
			Thread.sleep(300);
		}
	}

	private static void serverAction(String method, VideoServer server) throws Exception {
		assertEquals("/mas" + SERVERS + "?method=list", redirect("GET", SERVERS, "method", method, "id",
				String.valueOf(server.getId())));
	}

	private static void start(VideoServer server) throws Exception {
		serverAction("start", server);
		checkUntil(server, ServerStatus.RUNNING);
	}

	/**
	 * The server is stopped and seen stopped before it is deleted; find must then return null for
	 * its home.
	 */
	private static void stopAndDelete(VideoServer server, File home) throws Exception {
		serverAction("stop", server);
		checkUntil(server, ServerStatus.STOPPED);
		serverAction("delete", server);
		assertNull(find(home));
	}

	@Test
	public void anApacheServerIsRegisteredForAnIpRangeStartedCheckedAndStopped() throws Exception {
		File home = home("apache-home", "ops-apache");
		// A port of its own, so this server does not collide with the one setup registered on
		// HTTP_PORT.
		int port = MASTestSupport.freePort();
		File conf = new File(home, "conf/httpd.conf");
		FileUtils.writeStringToFile(conf, FileUtils.readFileToString(conf, "UTF-8").replaceFirst("(?m)^Listen .*$",
				"Listen 127.0.0.1:" + port), "UTF-8");
		new File(home, "bin/httpd").setExecutable(true);
		try {
			// The IP range is created before the server so the server can be registered for that
			// subnet.
			assertEquals("/mas/console/ipLocation/main.do?method=list", redirect("POST", "/console/ipLocation/edit.do",
					"element.name", "branch office", "element.subnet", "10.1.2.0/24"));
			VideoServer server = register(home, "HTTP", "http://127.0.0.1:" + port + "/", "", "10.1.2.0/24");
			assertEquals("10.1.2.0/24", server.getSubnet());
			// Registration writes the repository configuration into the copied home.
			assertTrue(new File(home, "conf/masvod.conf").isFile());
			// registering deploys the repository and (re)starts the server
			String version = checkUntil(server, ServerStatus.RUNNING).getVersion();
			// The version comes from the server's own answer to the check; the message shows it on
			// failure.
			assertTrue(version, version.contains("2."));

			IVideoServerManager manager = (IVideoServerManager) bean("videoServerManager");
			RequestContext branch = RequestContext.getLocalRequestContext("admin");
			branch.setClientIP("10.1.2.7");
			assertTrue(manager.getAssetUrl(new MASVideo(), branch).getHttpBaseUrl().startsWith("http://127.0.0.1:" + port));
			// A context with no client IP set gets the HTTP server setup registered on HTTP_PORT
			// instead.
			RequestContext local = RequestContext.getLocalRequestContext("admin");
			assertTrue(manager.getAssetUrl(new MASVideo(), local).getHttpBaseUrl()
					.startsWith("http://127.0.0.1:" + MASTestSupport.HTTP_PORT));

			// Stopped, then started again through the console, to show a stopped server can be
			// restarted before it is removed.
			serverAction("stop", server);
			checkUntil(server, ServerStatus.STOPPED);
			start(server);
			stopAndDelete(server, home);
		} finally {
			// Stops the copy directly when its pid file remains, so a failing assertion does not
			// leave a server listening.
			if (new File(home, "logs/httpd.pid").isFile()) {
				MASTestSupport.run(new File(home, "bin/httpd").getPath(), "-k", "stop");
			}
		}
	}

	@Test
	public void anFmsServerIsStartedCheckedThroughItsAdminApiAndStopped() throws Exception {
		File home = home("fms-home", "ops-fms");
		File ini = new File(home, "conf/fms.ini");
		FileUtils.writeStringToFile(ini, FileUtils.readFileToString(ini, "UTF-8").replace("127.0.0.1:1111", HOST + ":1111"),
				"UTF-8");
		new File(home, "fmsmgr").setExecutable(true);
		try {
			// Registered with HOST as its server IP and no subnet.
			VideoServer server = register(home, "VOD", "rtmp://" + HOST + "/", HOST, "");
			assertTrue(new File(home, "applications/masvod/Application.xml").isFile());
			assertEquals("admin", server.getServerUser());
			// Unlike the HTTP server, this one is expected to be stopped right after registration.
			checkUntil(server, ServerStatus.STOPPED);

			// The GET of checkFMS only shows the credentials form and marks the server as one of
			// this kind.
			MockHttpServletRequest form = dispatch("GET", "/console/videoServer/checkFMS.do", "id", String.valueOf(server.getId()));
			assertEquals(Boolean.TRUE, form.getAttribute("isFMSServer"));
			start(server);
			// The credentials are posted once the server runs; the stored version 1.0 then shows
			// the admin API answered.
			assertEquals("/mas" + SERVERS + "?method=list", redirect("POST", "/console/videoServer/checkFMS.do", "id",
					String.valueOf(server.getId()), "element.serverUser", "admin", "element.serverPassword", "admin1234"));
			assertEquals("1.0", servers().get(server.getId()).getVersion());
			// The source info page answers counters as strings; both must parse and be positive.
			@SuppressWarnings("unchecked")
			Map<String, String> infos = (Map<String, String>) dispatch("GET", SERVERS, "method", "getSourceInfo", "id",
					String.valueOf(server.getId())).getAttribute("infos");
			assertTrue(infos.toString(), Long.parseLong(infos.get("bytes_in")) > 0);
			assertTrue(infos.toString(), Integer.parseInt(infos.get("memory_Usage")) > 0);

			stopAndDelete(server, home);
		} finally {
			// Stops the stub through its own manager whether or not the test passed.
			MASTestSupport.run(new File(home, "fmsmgr").getPath(), "server", "stop");
		}
	}

	@Test
	public void aRed5ServerIsStartedCheckedOnItsMonitorPortAndStopped() throws Exception {
		File home = home("red5-home", "ops-red5");
		// The copied run folder holds pid files; removing it makes the copy start without one, as
		// makeRed5Home does.
		FileUtils.deleteDirectory(new File(home, "run"));
		// Two ports: one for RTMP and one for the HTTP answer the status check reads.
		int rtmpPort = MASTestSupport.freePort();
		int monitorPort = MASTestSupport.freePort();
		File conf = new File(home, "conf/red5.properties");
		FileUtils.writeStringToFile(conf, FileUtils.readFileToString(conf, "UTF-8").replaceFirst("(?m)^rtmp\\.port=.*$",
				"rtmp.port=" + rtmpPort).replaceFirst("(?m)^http\\.port=.*$", "http.port=" + monitorPort), "UTF-8");
		try {
			VideoServer server = register(home, "VOD", "rtmp://127.0.0.1:" + rtmpPort + "/", "", "");
			assertTrue(new File(home, "webapps/masvod.war").isFile());
			assertEquals("1.0.0", server.getVersion());
			String id = String.valueOf(server.getId());
			// Re-posts the server with the monitor port so status checks use the port written into
			// red5.properties; the video path is sent back as stored.
			assertEquals("/mas" + SERVERS + "?method=list", redirect("POST", "/console/videoServer/edit.do", "id", id,
					"element.id", id, "element.internetStreamingURL", "rtmp://127.0.0.1:" + rtmpPort + "/",
					"element.monitorPort", String.valueOf(monitorPort), "serverIP", "", "use", "VOD", "subnet", "",
					"videoPathToMASRepo", server.getVideoDir()));
			checkUntil(server, ServerStatus.STOPPED);
			start(server);
			stopAndDelete(server, home);
		} finally {
			// The shutdown script runs whether or not the test passed.
			MASTestSupport.run("/bin/sh", new File(home, "red5-shutdown.sh").getPath());
		}
	}

	@Test
	public void aHomeWithoutTheFilesOfAServerIsRefused() throws Exception {
		// An empty folder holds none of the files of any server kind.
		File empty = MASTestSupport.tempDir("no-server-");
		MockHttpServletRequest req = dispatch("POST", "/console/videoServer/edit.do", "onMASComputer", "true",
				"element.physicalPath", empty.getAbsolutePath(), "use", "VOD", "extranetURL", "rtmp://127.0.0.1/", "serverIP",
				"", "subnet", "", "videoPathToMASRepo", "");
		// The refusal must name the physical path field, and no server may be stored for the
		// folder.
		BindingResult errors = (BindingResult) req.getAttribute(BindingResult.MODEL_KEY_PREFIX + "mainForm");
		assertTrue(errors.hasFieldErrors("element.physicalPath"));
		assertNull(find(empty));
	}

	@Test
	public void theRepositoryListsItsFilesAndTheBrowserAnswersItsTree() throws Exception {
		// The first repository listed is the built-in one the wizard created under the work
		// folder.
		@SuppressWarnings("unchecked")
		PagedList<Repository> repos = (PagedList<Repository>) dispatch("GET", "/console/repository/main.do", "method", "list")
				.getAttribute("videoObjects");
		String path = repos.getPageItems().get(0).getPhysicalPath();
		// Compared as canonical files, so differing spellings of the same folder still match.
		assertEquals(new File(MASTestSupport.getWorkDir(), "repository").getCanonicalFile(), new File(path).getCanonicalFile());
		assertEquals(path, dispatch("GET", "/console/repository/fileBrowser.do", "method", "browserTree", "type", "'0'")
				.getAttribute("path"));
		// A nested file, so the tree must link the folder and then list its content.
		FileUtils.writeStringToFile(new File(path, "ops-browse/ops-inner.txt"), "hello", "UTF-8");
		String tree = MASTestSupport.dispatch(request("GET", "/console/repository/fileBrowser.do", "method", "produceTree",
				"dir", path)).getContentAsString();
		// the folder links to its own list, whose page lists its file
		Matcher link = Pattern.compile("<a href=\"fileBrowser\\.do\\?method=produceTree&amp;dir=([^\"]+)\"[^>]*>ops-browse<")
				.matcher(tree);
		assertTrue(tree, link.find());
		tree = MASTestSupport.dispatch(request("GET", "/console/repository/fileBrowser.do", "method", "produceTree", "dir",
				URLDecoder.decode(link.group(1), "UTF-8"))).getContentAsString();
		// The page writes a file name followed by three spaces; the match includes them.
		assertTrue(tree, tree.contains(">ops-inner.txt   "));
	}

	@Test
	public void aModuleSettingIsEditedAndReadBack() throws Exception {
		// The edit form of the module with prefix urlHelper must be built.
		MockHttpServletRequest form = dispatch("GET", "/console/config/edit.do", "prefix", "urlHelper");
		assertTrue(String.valueOf(form.getAttribute("mainForm")), form.getAttribute("mainForm") != null);
		assertEquals("/mas/console/config/main.do?method=listConfigurable", redirect("POST", "/console/config/edit.do",
				"prefix", "urlHelper", "element[urlHelper_frontTitle].value", "Operations front",
				"element[urlHelper_frontFoot].value", "Operations foot"));
		IConfigurationManager cfg = (IConfigurationManager) bean("configurationManager");
		assertEquals("Operations front", cfg.getConfiguration(cfg.getConfigurable("urlHelper"), "frontTitle"));
		// the foot is HTML, as the default one is
		String foot = "<p>Copyright &copy; 2012 Operations</p>";
		assertEquals("/mas/console/config/main.do?method=listConfigurable", redirect("POST", "/console/config/edit.do",
				"prefix", "urlHelper", "element[urlHelper_frontTitle].value", "Operations front",
				"element[urlHelper_frontFoot].value", foot));
		assertEquals(foot, cfg.getConfiguration(cfg.getConfigurable("urlHelper"), "frontFoot"));
		@SuppressWarnings("unchecked")
		PagedList<com.calbedor.dev4.jdk16.model.Configuration> listed = (PagedList<com.calbedor.dev4.jdk16.model.Configuration>) dispatch(
				"GET", "/console/config/main.do", "method", "list", "prefix", "urlHelper").getAttribute("videoObjects");
		// Set to true by any listed configuration carrying the saved title; later ones cannot
		// clear it because of the |=.
		boolean found = false;
		for (com.calbedor.dev4.jdk16.model.Configuration c : listed.getPageItems()) {
			found |= "frontTitle".equals(c.getName()) && "Operations front".equals(c.getValue());
		}
		assertTrue(found);
	}

	@Test
	public void theWatermarkSettingsSavedPlaceTheLogoInThePreview() throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, ?> shown = (Map<String, ?>) ((GenericForm<?>) dispatch("GET", "/console/config/edit.do", "prefix",
				"LogoManager").getAttribute("mainForm")).getElement();
		assertTrue(shown.keySet().toString(), shown.keySet().containsAll(Arrays.asList("LogoManager_watermarkOpened",
				"LogoManager_watermarkLocation", "LogoManager_watermarkHeight", "LogoManager_watermarkWidth")));
		// out of 0-100 and not a number: refused with the module's messages, nothing saved
		MockHttpServletRequest refused = dispatch("POST", "/console/config/edit.do", "prefix", "LogoManager",
				"element[LogoManager_watermarkHeight].value", "120", "element[LogoManager_watermarkWidth].value", "abc");
		BindingResult errors = (BindingResult) refused.getAttribute(BindingResult.MODEL_KEY_PREFIX + "mainForm");
		assertEquals("101", errors.getFieldError("element[LogoManager_watermarkHeight].value").getCode());
		assertEquals(2, errors.getErrorCount());
		IConfigurationManager cfg = (IConfigurationManager) bean("configurationManager");
		// Nothing from the refused post may be stored.
		assertFalse("abc".equals(cfg.getConfiguration(cfg.getConfigurable("LogoManager"), "watermarkWidth")));
		assertEquals("/mas/console/config/main.do?method=listConfigurable", redirect("POST", "/console/config/edit.do",
				"prefix", "LogoManager", "element[LogoManager_watermarkLocation].value", "10:main_h-overlay_h-10",
				"element[LogoManager_watermarkHeight].value", "20", "element[LogoManager_watermarkWidth].value", "30"));
		String preview = MASTestSupport.dispatch(request("GET", "/console/watermark/main.do", "method", "preview"))
				.getContentAsString();
		// bottom left: 20% and 30% of the 500px preview, pulled up by its height and padding
		assertTrue(preview, preview.matches("(?s).*margin-top: -120px;\"><img [^>]*height:100px;width:150px;\"/>.*"));
	}

	@Test
	public void choosingAFrontLogoKeepsTheSelectedWatermark() throws Exception {
		// Uploads one watermark logo and one front logo, each a single 100x20 PNG frame made by
		// ffmpeg.
		File dir = MASTestSupport.tempDir("ops-logos-");
		ILogoService logos = (ILogoService) bean("logoService");
		int[] ids = new int[2];
		String[][] uploads = { { "/console/watermark/main.do", "WATERMARKLOGO", "mark.png" }, { "/console/logo/main.do", "FRONTLOGO", "front.png" } };
		for (int i = 0; i < 2; i++) {
			File png = new File(dir, uploads[i][2]);
			MASTestSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=blue:size=100x20", "-frames:v", "1",
					png.getAbsolutePath());
			MASTestSupport.dispatch(MASTestSupport.multipart(request("POST", uploads[i][0], "method", "uploadLogo"), "logo",
					png.getName(), FileUtils.readFileToByteArray(png)));
			// Ordered by id descending so the newest logo of that type, the one just uploaded, is
			// taken.
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("logoType", Logo.LogoTypeEnum.valueOf(uploads[i][1]));
			sf.setOrderBy("id desc");
			ids[i] = logos.listLogo(sf).get(0).getId();
		}
		// The watermark is chosen first; choosing the front logo after it must leave it selected.
		dispatch("GET", "/console/watermark/main.do", "method", "updateLogo", "logoId", String.valueOf(ids[0]), "logoType", "WATERMARKLOGO");
		dispatch("GET", "/console/logo/main.do", "method", "setLogo", "logoId", String.valueOf(ids[1]));
		String shown = ((UrlHelper) bean("urlHelper")).getFrontLogoUrl();
		assertTrue(shown, shown.endsWith(logos.getLogo(ids[1]).getFileName()));
		assertEquals(ids[0], logos.getWatermarkLogo().getId());
	}

	/** Each module's form posted back as shown saves, or is refused only by its own check naming its own values. */
	@Test
	public void everyListedModuleSavesItsFormAsShownOrNamesItsOwnRefusedValue() throws Exception {
		// Each configurable module listed by the console is visited in turn.
		for (Object module : (List<?>) dispatch("GET", "/console/config/main.do", "method", "listConfigurable").getAttribute("list")) {
			String prefix = ((com.calbedor.dev4.jdk16.model.IConfigurable) module).getPrefix();
			List<String> params = new ArrayList<String>(Arrays.asList("prefix", prefix));
			for (Map.Entry<String, ?> e : ((Map<String, ?>) ((GenericForm<?>) dispatch("GET", "/console/config/edit.do", "prefix",
					prefix).getAttribute("mainForm")).getElement()).entrySet()) {
				// A null value is posted as an empty field, as a browser sends an empty input.
				String value = ((com.calbedor.dev4.jdk16.model.Configuration) e.getValue()).getValue();
				params.addAll(Arrays.asList("element[" + e.getKey() + "].value", value == null ? "" : value));
			}
			MockHttpServletRequest post = request("POST", "/console/config/edit.do", params.toArray(new String[0]));
			// A null redirect means the form was refused and rendered again.
			if (MASTestSupport.dispatch(post).getRedirectedUrl() == null) {
				BindingResult errors = (BindingResult) post.getAttribute(BindingResult.MODEL_KEY_PREFIX + "mainForm");
				// Equal counts mean every error is tied to a field, none to the form as a whole.
				assertEquals(errors.toString(), errors.getErrorCount(), errors.getFieldErrorCount());
				for (org.springframework.validation.FieldError error : errors.getFieldErrors()) {
					// Each refused field must belong to the module posted, by its prefix plus
					// underscore.
					assertTrue(error.toString(), error.getField().startsWith("element[" + prefix + "_"));
				}
			}
		}
	}

	@Test
	public void aTestMailArrives() throws Exception {
		assertNotNull(dispatch("GET", "/console/config/mail.do").getAttribute("mainForm"));
		// Counted before sending, so waitForIncomingEmail waits for a total of before + 1 within 5
		// s.
		int before = smtp.getReceivedMessages().length;
		MockHttpServletRequest req = dispatch("POST", "/console/config/mailTest.do", "method", "mailConfigsTest", "mailServer",
				HOST, "systemMail", "admin@mas.example", "email", "ops@mas.example");
		assertNull(req.getAttribute("mailSendErr"));
		assertTrue(smtp.waitForIncomingEmail(5000, before + 1));
		MimeMessage mail = smtp.getReceivedMessages()[before];
		assertEquals("ops@mas.example", mail.getAllRecipients()[0].toString());
		// The body must carry the fixed text the mail test sends.
		assertTrue(String.valueOf(mail.getContent()).contains("此邮件发送自"));
	}

	@Test
	public void aMessageShowsOnTheConsoleHomeAndTheFront() throws Exception {
		// A message of type 0 at level 20; the post redirects to the message list.
		assertEquals("/mas/console/message/main.do?method=list", redirect("POST", "/console/message/edit.do", "element.title",
				"维护通知", "element.body", "今晚停机维护", "element.type", "0", "element.level", "20"));
		@SuppressWarnings("unchecked")
		List<Message> home = (List<Message>) dispatch("GET", "/console/home.do").getAttribute("messages");
		assertEquals("维护通知", home.get(0).getTitle());
		// The front list is read after this scheduled task has run.
		MASTestSupport.runScheduled("获取系统概况");
		IMessageService messages = (IMessageService) bean("messageService");
		assertEquals("今晚停机维护", messages.listLatestfrontMessage(5).get(0).getBody());
	}

	@Test
	public void actionLogsAreListedAndOnlyOlderOnesArchived() throws Exception {
		@SuppressWarnings("unchecked")
		IAccessor<Actionlog> logs = (IAccessor<Actionlog>) bean("actionlogDAO");
		Actionlog old = new Actionlog();
		old.setTitle("ops old entry");
		old.setUserName("admin");
		// Inserted first, then given its age by an update, so the stored time is 10 days
		// (864,000,000 ms) back.
		logs.insert(old);
		old.setCreatedTime(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
		logs.update(old);
		@SuppressWarnings("unchecked")
		PagedList<Actionlog> listed = (PagedList<Actionlog>) dispatch("GET", "/console/log/main.do", "method", "list")
				.getAttribute("videoObjects");
		assertTrue(listed.getTotalItemCount() > 1);
		// The first listed entry other than the old one; more than one entry is asserted above.
		int recent = listed.getPageItems().get(0).getId() == old.getId() ? listed.getPageItems().get(1).getId()
				: listed.getPageItems().get(0).getId();

		// the archive page posts the days to keep to the log service
		dispatch("GET", "/console/log/main.do", "method", "toArchive");
		ILogService service = (ILogService) bean("logService");
		// Keeps 5 days: the 10-day-old entry must move to the archive and the recent one stay.
		service.archiveLog(RequestContext.getLocalRequestContext("admin"), 5);
		assertNull(service.getActionlog(old.getId()));
		assertEquals("ops old entry", service.getArchivedActionlog(old.getId()).getTitle());
		assertNotNull(service.getActionlog(recent));
		assertNull(service.getArchivedActionlog(recent));
		@SuppressWarnings("unchecked")
		PagedList<ArchivedActionlog> archived = (PagedList<ArchivedActionlog>) dispatch("GET", "/console/log/main.do",
				"method", "listArchivedActionlog").getAttribute("videoObjects");
		// The archive list must start with the entry just archived.
		assertEquals(old.getId(), archived.getPageItems().get(0).getId());
	}

	@Test
	public void aListenerNamedByTheUserIsCalledOnItsEvent() throws Exception {
		// The recorder's calls are static and shared, so they are cleared before the event.
		RecordingListener.CALLS.clear();
		String to = redirect("POST", "/console/MASEvent/listener.do", "eventKey", "categoryEdit", "element.eventKey",
				"categoryEdit", "element.name", "opsListener", "element.listenerClassName", RecordingListener.class.getName(),
				"element.order", "100", "element.enabled", "true");
		// The listener page answers this relative path as it stands.
		assertEquals("..//MASEvent/main.do?method=listListener&eventKey=categoryEdit", to);
		ICategoryService categories = (ICategoryService) bean("categoryService");
		// Updating the first root category fires the event; the listener must see it before and at
		// finish.
		Category category = categories.getChildren(null).get(0);
		categories.updateCategory(RequestContext.getLocalRequestContext("admin"), new User("admin"), category);
		assertEquals("[before, finish]", RecordingListener.CALLS.toString());
	}

	@Test
	public void statisticsAndARankingListAreComputedFromPlaysAndTheDashboardAnswersTheCounts() throws Exception {
		// A processed, passed and published video is needed before the front counts its plays.
		MASVideo video = MASTestSupport.newVideo(MASTestSupport.testVideo(MASTestSupport.tempDir("ops-"), "ops-plays.mp4"));
		assertEquals(VideoStatusEnum.AVAILABLE, MASTestSupport.processed(video.getId()).getStatus());
		String id = String.valueOf(video.getId());
		dispatch("GET", "/console/video/main.do", "method", "pass", "id", id);
		dispatch("GET", "/console/video/main.do", "method", "publish", "id", id);
		for (int i = 0; i < 2; i++) {
			MockHttpServletRequest play = request("POST", "/front/video/main.do", "method", "collectCount", "JSON",
					"{\"vid\":\"" + id + "\"}");
			// Two plays with a browser User-Agent; the ranking below expects a count of exactly 2.
			play.addHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) Firefox/115.0");
			MASTestSupport.dispatch(play);
		}
		// One error report through the console's collectCount; the error list below must hold
		// exactly one.
		MASTestSupport.dispatch(request("POST", "/console/video/main.do", "method", "collectCount", "JSON",
				"{\"vid\":\"" + id + "\",\"error\":\"true\",\"clientId\":\"c1\",\"code\":\"NetStream.Play.StreamNotFound\"}"));
		// Runs the task by display name so the collected plays and error are written before they
		// are read.
		MASTestSupport.runScheduled("用户动态延迟写入");
		@SuppressWarnings("unchecked")
		PagedList<VideoPlayerError> errors = (PagedList<VideoPlayerError>) dispatch("GET", "/console/video/main.do", "method",
				"listPlayError", "id", id).getAttribute("videoObjects");
		assertEquals(1, errors.getTotalItemCount());

		// Counts play rows from STATDYNAMIC grouped by objectId, so each video is one bar.
		assertEquals("/mas/console/statistics/main.do?method=list", redirect("POST", "/console/statistics/edit.do",
				"element.name", "opsPlays", "element.tableName", "STATDYNAMIC", "element.frequencyFields", "id",
				"element.frequencyFieldDescriptions", "plays", "element.groupPolicy", "BYASSIGNVALUE",
				"element.groupByCondition", "objectId", "element.whereCondition", "operationType='PLAYVIDEO'",
				"element.statisticsTimeArea", "MONTH", "element.statisticsChart", "BAR", "element.volume", "50"));
		Statistics statistics = null;
		@SuppressWarnings("unchecked")
		List<Statistics> all = (List<Statistics>) dispatch("GET", "/console/statistics/main.do", "method", "list")
				.getAttribute("statisticsList");
		for (Statistics s : all) {
			// The last statistics named opsPlays in the list wins.
			statistics = "opsPlays".equals(s.getName()) ? s : statistics;
		}
		String chart = (String) dispatch("GET", "/console/statistics/main.do", "method", "detailResult", "id",
				String.valueOf(statistics.getId())).getAttribute("echartJs");
		// The chart must name the video's id quoted and contain its count of 2.
		assertTrue(chart, chart.contains("'" + id + "'") && chart.contains("2"));

		assertEquals("/mas/console/rankingList/main.do?method=list", redirect("POST", "/console/rankingList/edit.do",
				"element.name", "opsTop", "element.tableName", "VIDEO", "element.countField", "playCount",
				"element.timeAreaType", "ALL", "element.batchPolicy", "SINGLE", "element.volume", "10",
				"element.publishFileName", "opsTop.xml"));
		RankingList ranking = rankingList("opsTop");
		// Running the list computes its records, which are then read through its detail page.
		redirect("GET", "/console/rankingList/main.do", "method", "running", "id", String.valueOf(ranking.getId()));
		List<RankingListRecord> top = records(ranking);
		assertEquals(video.getId(), top.get(0).getObjectId());
		assertEquals(2, top.get(0).getCount().intValue());

		MASTestSupport.runScheduled("获取系统概况");
		JSONObject status = new JSONObject(MASTestSupport.dispatch(request("GET", "/console/sys/dashboard.do", "method",
				"curStatus", "latestId", "0")).getContentAsString());
		// The dashboard's video total must equal the DAO's count with the default filter.
		assertEquals(((IAccessor<?>) bean("masVideoDAO")).total(SearchFilter.getDefault()), status.getInt("totalVideo"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aDailyStatisticsChartShowsTheMidnightHour() throws Exception {
		SystemSample sample = new SystemSample();
		sample.setPlayCount(7);
		// Half past midnight with 7 plays, filed under hour 00 of that day.
		sample.setTimeArea(new GregorianCalendar(2020, Calendar.MARCH, 5, 0, 30).getTimeInMillis());
		sample.setTimeAreaString("2020-03-05 00");
		((IAccessor<SystemSample>) bean("systemSampleDAO")).insert(sample);
		redirect("POST", "/console/statistics/edit.do", "element.name", "opsHours", "element.tableName", "SYSTEMSAMPLE",
				"element.frequencyFields", "playCount", "element.frequencyFieldDescriptions", "plays", "element.groupPolicy",
				"BYTIMEAREA", "element.statisticsTimeArea", "DAY", "element.statisticsChart", "BAR", "element.volume", "50");
		Statistics statistics = null;
		for (Statistics s : (List<Statistics>) dispatch("GET", "/console/statistics/main.do", "method", "list")
				.getAttribute("statisticsList")) {
			statistics = "opsHours".equals(s.getName()) ? s : statistics;
		}
		String chart = (String) dispatch("GET", "/console/statistics/main.do", "method", "detailResult", "id",
				String.valueOf(statistics.getId()), "YYYY", "2020", "MM", "3", "DD", "5").getAttribute("echartJs");
		// The day's chart starts with the midnight hour holding 7, followed by 0 for the next
		// hour.
		assertTrue(chart, chart.contains("data:[7,0,"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theHourlySampleCountsNewBillsAndUsersApartFromCheckedOnes() throws Exception {
		// The hour just ended; its existing sample is deleted so the task writes a fresh one.
		long start = DateUtil.getLastHourStartTime();
		String hour = DateUtil.formatMillis(start, "yyyy-MM-dd HH");
		IAccessor<SystemSample> samples = (IAccessor<SystemSample>) bean("systemSampleDAO");
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("timeAreaString", hour);
		samples.delete(sf);
		Bill bill = new Bill();
		bill.setName("opsHourBill");
		// One second into that hour, so the bill and the user below fall inside it.
		bill.setCreatedTime(start + 1000);
		((IAccessor<Bill>) bean("billDAO")).insert(bill);
		User user = new User("opsHourUser");
		user.setCreatedTime(start + 1000);
		((IAccessor<User>) bean("userDAO")).insert(user);
		SearchFilter created = SearchFilter.getDefault();
		// The same hour as the sample, start inclusive and end exclusive; compared with DAO totals
		// because other rows may fall in it too.
		created.addGreaterThanEquals("createdTime", start);
		created.addLesserThan("createdTime", DateUtil.getLastHourEndTime());
		MASTestSupport.runScheduled("统计数据归类");
		SystemSample sample = samples.findFirst("timeAreaString", hour);
		assertEquals(((IAccessor<Bill>) bean("billDAO")).total(created), sample.getIncreasedBills());
		assertEquals(((IAccessor<User>) bean("userDAO")).total(created), sample.getIncreasedUsers());
	}

	/**
	 * Finds a ranking list by name through the console, failing the test when none matches.
	 */
	private static RankingList rankingList(String name) throws Exception {
		@SuppressWarnings("unchecked")
		List<RankingList> lists = (List<RankingList>) dispatch("GET", "/console/rankingList/main.do", "method", "list")
				.getAttribute("rankingLists");
		for (RankingList r : lists) {
			if (name.equals(r.getName())) {
				return r;
			}
		}
		throw new AssertionError(name);
	}

	@SuppressWarnings("unchecked")
	private static List<RankingListRecord> records(RankingList ranking) throws Exception {
		return (List<RankingListRecord>) dispatch("GET", "/console/rankingList/main.do", "method", "detailDatas", "id",
				String.valueOf(ranking.getId())).getAttribute("rankingListRecords");
	}

	@Test
	public void aRankingListWithoutDataIsEmpty() throws Exception {
		// A ranking list over SUBJECT, for which no rows have been created, so running it must
		// give no records.
		redirect("POST", "/console/rankingList/edit.do", "element.name", "opsEmpty", "element.tableName", "SUBJECT",
				"element.countField", "id", "element.timeAreaType", "ALL", "element.batchPolicy", "SINGLE", "element.volume",
				"10", "element.publishFileName", "opsEmpty.xml");
		RankingList ranking = rankingList("opsEmpty");
		redirect("GET", "/console/rankingList/main.do", "method", "running", "id", String.valueOf(ranking.getId()));
		assertTrue(records(ranking).isEmpty());
	}

	@Test
	public void theDashboardShowsTheDefaultSystemInfoThenTheSavedOne() throws Exception {
		SystemInfo shown = (SystemInfo) dispatch("GET", "/console/sys/dashboard.do").getAttribute("systemInfo");
		// Before any save, the shown maintainer info starts with the default text.
		assertTrue(shown.getMaintainerinfo(), shown.getMaintainerinfo().startsWith("暂无客户联系人信息"));
		MockHttpServletRequest req = request("POST", "/console/sys/systemInfo.do", "method", "editSystemInfo", "id",
				String.valueOf(shown.getId()), "content", "运维：张三 010-1234");
		MockHttpServletResponse resp = new MockHttpServletResponse();
		// Wrapped in an AntiXSSRequest and sent straight to the servlet, as MASFilter wraps a
		// request it lets pass.
		MASTestSupport.getDispatcher().service(new AntiXSSRequest(req), resp);
		assertTrue(resp.getContentAsString(), resp.getContentAsString().contains("success"));
		shown = (SystemInfo) dispatch("GET", "/console/sys/dashboard.do").getAttribute("systemInfo");
		// The saved content must come back unchanged.
		assertEquals("运维：张三 010-1234", shown.getMaintainerinfo());
	}

	@Test
	public void theTaskListNamesTheRunningSchedulables() throws Exception {
		@SuppressWarnings("unchecked")
		List<SchedulablesMgr.Runner> runners = (List<SchedulablesMgr.Runner>) dispatch("GET", "/console/sys/task.do", "method",
				"list").getAttribute("list");
		StringBuilder names = new StringBuilder();
		for (SchedulablesMgr.Runner r : runners) {
			// Each name is followed by a semicolon, so indexOf(name + ";") matches a whole display
			// name at its end.
			names.append(r.getDisplayName()).append(';');
		}
		for (String name : new String[] { "节点状态汇报", "检测视频服务器状态", "排行榜任务", "统计数据归类", "用户动态延迟写入",
				"获取系统概况", "加工调度" }) {
			assertTrue(names.toString(), names.indexOf(name + ";") >= 0);
		}
		// The task list must not be empty.
		assertFalse(names.length() == 0);
	}
}
