package com.calbedor.mam;

import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.xss.AntiXSSRequest;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.service.IRepositoryService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.filter.MASFilter;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.listener.MASStartupListener;
import com.calbedor.mam.view.servlet.DBSetupper;
import com.calbedor.mam.view.servlet.SafeDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.validation.BindingResult;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.FrameworkServlet;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts MAS once per JVM the way the container and a first visitor do: the real MASStartupListener on a servlet
 * context rooted at src/main/webapp (its WEB-INF a temporary copy, so trsmas.xml is written there), the database page
 * (DBSetupper) against MariaDB database mas_test, then the setup wizard through the *.do servlet (SafeDispatcher).
 * Tests then reach the root context, the servlet context and that servlet.
 */
public final class MASTestSupport {
	private static final Logger LOG = Logger.getLogger(MASTestSupport.class);
	/** The test database; -Dmas.testDb=<name> gives a checkout its own. */
	public static final String DB_NAME = System.getProperty("mas.testDb", "mas_test");
	/** The mail server the setup stores, on the standard SMTP port; -Dmas.testMailHost=127.0.0.N gives a checkout its own. */
	public static final String MAIL_HOST = System.getProperty("mas.testMailHost", "127.0.0.1");
	public static final String CONTEXT_PATH = "/mas";
	/** The folder of the stand-in programs: ffmpeg and ffprobe (this machine's), f4fpackager, VideoSplit. */
	public static final String STUB_BIN = new File("stubs/bin").getAbsolutePath();
	/** The port of the HTTP server (stubs/apache-home) on 127.0.0.1; -Dmas.testHttpPort=<port>, else a free one. */
	public static final int HTTP_PORT = Integer.getInteger("mas.testHttpPort", freePort());
	/** The RTMP port of the RTMP server (stubs/red5-home) on 127.0.0.1; -Dmas.testRtmpPort=<port>, else a free one. */
	public static final int RTMP_PORT = Integer.getInteger("mas.testRtmpPort", freePort());
	/** The port of that server's HTTP answer (Red5's http.port, the status check's monitor port); a free one. */
	public static final int RTMP_HTTP_PORT = freePort();
	private static final String WEBAPP = "src/main/webapp";

	private static File workDir;
	private static MockServletContext servletContext;
	private static SafeDispatcher dispatcher;
	private static MockHttpSession adminSession;

	private MASTestSupport() {
	}

	/** Starts the program on first call; later calls return at once. */
	public static synchronized void start() throws Exception {
		if (servletContext != null) {
			return;
		}
		// Hibernate Annotations 3.4 asserts that no entity is also a @MappedSuperclass, which several of the
		// project's are; a container runs without -ea, surefire with it
		MASTestSupport.class.getClassLoader().setPackageAssertionStatus("org.hibernate", false);
		recreateDatabase();
		// the HTTP server's workers (www-data) read the published media under it
		workDir = Files.createTempDirectory("mas-test-").toFile();
		workDir.setReadable(true, false);
		workDir.setExecutable(true, false);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				stopHttpServer();
				stopRtmpServer();
				FileUtils.deleteQuietly(workDir);
			}
		});
		// the full-text search stand-in keeps its databases here, so each run starts with none
		System.setProperty("mas.fullTextDir", new File(workDir, "fulltext").getPath());
		MockServletContext ctx = newServletContext(copyWebInf(new File(workDir, "WEB-INF")));
		new MASStartupListener().contextInitialized(new ServletContextEvent(ctx));
		dispatcher = newSafeDispatcher(ctx);
		try {
			postDbSetup(ctx, dbSetupRequest(ctx, ""));
		} catch (MAMException e) {
			// DBSetupper lets the refused trial licence (MASLicenseServer.generateDemoKey) escape after it has
			// written trsmas.xml and started Spring; a container answers 500 and the next visit goes on
			LOG.warn("database page failed after Spring started: " + e);
		}
		if (getRootContext(ctx) == null) {
			throw new IllegalStateException("database setup failed: " + ctx.getAttribute(MASStartupListener.STARTUP_ERROR));
		}
		servletContext = ctx;
		makeRed5Home(new File(workDir, "red5"));
		makeApacheHome(new File(workDir, "apache"));
		new File(workDir, "repository").mkdirs();
		runSetupWizard();
		MediaAssetServer server = getMamServer();
		if (!server.isRunning()) {
			throw new IllegalStateException("MAS not running, status " + server.getStatus(), server.getStartupError());
		}
	}

	public static ServletContext getServletContext() {
		return servletContext;
	}

	public static WebApplicationContext getRootContext() {
		return getRootContext(servletContext);
	}

	public static WebApplicationContext getRootContext(ServletContext ctx) {
		return WebApplicationContextUtils.getWebApplicationContext(ctx);
	}

	/** The MVC context of the servlet named Dispatcher, or null when it did not start. */
	public static WebApplicationContext getMvcContext() {
		return WebApplicationContextUtils.getWebApplicationContext(servletContext,
				FrameworkServlet.SERVLET_CONTEXT_PREFIX + "Dispatcher");
	}

	/** The *.do servlet (SafeDispatcher around Spring's DispatcherServlet), or null when the MVC context did not start. */
	public static Servlet getDispatcher() {
		return getMvcContext() == null ? null : dispatcher;
	}

	public static MediaAssetServer getMamServer() {
		return (MediaAssetServer) getRootContext().getBean("mamServer");
	}

	public static File getWorkDir() {
		return workDir;
	}

	/** A new temporary folder, removed when the JVM ends. */
	public static File tempDir(String prefix) throws IOException {
		final File dir = Files.createTempDirectory(prefix).toFile();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				FileUtils.deleteQuietly(dir);
			}
		});
		return dir;
	}

	/** A request for servletPath under the context path /mas. */
	public static MockHttpServletRequest request(ServletContext ctx, String method, String servletPath) {
		MockHttpServletRequest req = new MockHttpServletRequest(ctx, method, CONTEXT_PATH + servletPath);
		req.setContextPath(CONTEXT_PATH);
		req.setServletPath(servletPath);
		return req;
	}

	/** A session in which the built-in administrator has logged in through /console/login.do. */
	public static synchronized MockHttpSession adminSession() throws Exception {
		if (adminSession == null) {
			MockHttpServletRequest req = request(servletContext, "POST", "/console/login.do");
			req.addParameter("userName", "admin");
			req.addParameter("password", "admin1234");
			req.addParameter("consoleLogin", "yes");
			dispatcher.service(req, new MockHttpServletResponse());
			adminSession = (MockHttpSession) req.getSession();
		}
		return adminSession;
	}

	/** A request for servletPath in the administrator's session, with parameters given as name, value, name, value... */
	public static MockHttpServletRequest adminRequest(String method, String servletPath, String... params) throws Exception {
		MockHttpServletRequest req = request(servletContext, method, servletPath);
		req.setSession(adminSession());
		for (int i = 0; i + 1 < params.length; i += 2) {
			req.addParameter(params[i], params[i + 1]);
		}
		return req;
	}

	/** Dispatches the request through the *.do servlet; a JSP it forwards to must exist. */
	public static MockHttpServletResponse dispatch(MockHttpServletRequest req) throws Exception {
		MockHttpServletResponse resp = new MockHttpServletResponse();
		resp.setCharacterEncoding("UTF-8"); // as web.xml's encoding filter sets it
		dispatcher.service(req, resp);
		String view = resp.getForwardedUrl();
		if (view != null && view.endsWith(".jsp") && !new File(servletContext.getRealPath(view)).isFile()) {
			throw new AssertionError("missing view " + view);
		}
		return resp;
	}

	/**
	 * Hands the request to the servlet as the container does: through the filters web.xml maps to its path, in their
	 * order. The request gate MASFilter, which sends console requests to the version page while the licence stand-in
	 * refuses, only wraps the request in an AntiXSSRequest as it does before it lets one pass.
	 */
	public static MockHttpServletResponse gate(MockHttpServletRequest req, Servlet servlet) throws Exception {
		Element webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
				new File(servletContext.getRealPath("/WEB-INF/web.xml"))).getDocumentElement();
		String path = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
		List<Filter> filters = new ArrayList<Filter>();
		NodeList mappings = webXml.getElementsByTagName("filter-mapping");
		for (int i = 0; i < mappings.getLength(); i++) {
			Element mapping = (Element) mappings.item(i);
			NodeList patterns = mapping.getElementsByTagName("url-pattern");
			for (int j = 0; j < patterns.getLength(); j++) {
				String p = patterns.item(j).getTextContent();
				if (p.equals(path) || p.endsWith("/*") && (path + "/").startsWith(p.substring(0, p.length() - 1))
						|| p.startsWith("*.") && path.endsWith(p.substring(1))) {
					filters.add(filter(webXml, text(mapping, "filter-name")));
					break;
				}
			}
		}
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new MockFilterChain(servlet, filters.toArray(new Filter[filters.size()])).doFilter(req, resp);
		return resp;
	}

	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	/** The filter web.xml defines by that name, started with its init-params. */
	private static Filter filter(Element webXml, String name) throws Exception {
		NodeList defs = webXml.getElementsByTagName("filter");
		for (int i = 0; i < defs.getLength(); i++) {
			Element def = (Element) defs.item(i);
			if (name.equals(text(def, "filter-name"))) {
				if (MASFilter.class.getName().equals(text(def, "filter-class"))) {
					return new Filter() {
						public void init(FilterConfig config) {
						}

						public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
								throws IOException, ServletException {
							chain.doFilter(new AntiXSSRequest((HttpServletRequest) request), response);
						}

						public void destroy() {
						}
					};
				}
				Filter filter = (Filter) Class.forName(text(def, "filter-class")).newInstance();
				MockFilterConfig config = new MockFilterConfig(servletContext, name);
				NodeList params = def.getElementsByTagName("init-param");
				for (int j = 0; j < params.getLength(); j++) {
					config.addInitParameter(text((Element) params.item(j), "param-name"), text((Element) params.item(j), "param-value"));
				}
				filter.init(config);
				return filter;
			}
		}
		throw new IllegalArgumentException("no filter " + name + " in web.xml");
	}

	/**
	 * A POST in the administrator's session of a url-encoded form body without a charset, as the Flash clients send it:
	 * its parameters are decoded from the body when first read, in the request's character encoding by then, or in
	 * UTF-8 as Jetty does when none is set.
	 */
	public static MockHttpServletRequest formPost(String servletPath, final String body) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(servletContext, "POST", CONTEXT_PATH + servletPath) {
			private boolean decoded;

			private void decode() {
				if (decoded) {
					return;
				}
				decoded = true;
				String charset = getCharacterEncoding() == null ? "UTF-8" : getCharacterEncoding();
				for (String pair : body.split("&")) {
					String[] nameValue = pair.split("=", 2);
					try {
						addParameter(URLDecoder.decode(nameValue[0], charset), URLDecoder.decode(nameValue[1], charset));
					} catch (UnsupportedEncodingException e) {
						throw new IllegalArgumentException(e);
					}
				}
			}

			@Override
			public String getParameter(String name) {
				decode();
				return super.getParameter(name);
			}

			@Override
			public String[] getParameterValues(String name) {
				decode();
				return super.getParameterValues(name);
			}

			@Override
			public Enumeration<String> getParameterNames() {
				decode();
				return super.getParameterNames();
			}

			@Override
			public Map<String, String[]> getParameterMap() {
				decode();
				return super.getParameterMap();
			}
		};
		req.setContextPath(CONTEXT_PATH);
		req.setServletPath(servletPath);
		req.setSession(adminSession());
		req.setContentType("application/x-www-form-urlencoded");
		req.setContent(body.getBytes("US-ASCII"));
		return req;
	}

	/** Sets the body of req to one multipart field holding the bytes as a file of the given name. */
	public static MockHttpServletRequest multipart(MockHttpServletRequest req, String field, String fileName, byte[] bytes)
			throws IOException {
		String boundary = "----mas-test-boundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(bytes);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		req.setContentType("multipart/form-data; boundary=" + boundary);
		req.setContent(body.toByteArray());
		return req;
	}

	/** Runs the scheduled task of that name once, as its next turn would. */
	public static void runScheduled(String displayName) {
		SchedulablesMgr mgr = (SchedulablesMgr) getRootContext().getBean("scheduleMgr");
		for (SchedulablesMgr.Runner runner : mgr.listRunners()) {
			if (displayName.equals(runner.getDisplayName())) {
				runner.run();
				return;
			}
		}
		throw new AssertionError("not scheduled: " + displayName);
	}

	/** A short video (2 s, 160x120, a tone) that ffmpeg makes in dir. */
	public static File testVideo(File dir, String name) throws Exception {
		return testVideo(dir, name, 2);
	}

	/** A video of the given seconds (160x120, a tone) that ffmpeg makes in dir. */
	public static File testVideo(File dir, String name, int seconds) throws Exception {
		File f = new File(dir, name);
		run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-f",
				"lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p", f.getAbsolutePath());
		return f;
	}

	/** A 320x240 image that GraphicsMagick makes in dir. */
	public static File testImage(File dir, String name) throws Exception {
		File f = new File(dir, name);
		run("gm", "convert", "-size", "320x240", "xc:steelblue", f.getAbsolutePath());
		return f;
	}

	public static void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = IOUtils.toString(p.getInputStream(), "UTF-8");
		if (p.waitFor() != 0) {
			throw new IllegalStateException(command[0] + " failed: " + out);
		}
	}

	/** A servlet context rooted at src/main/webapp whose /WEB-INF is the given folder. */
	public static MockServletContext newServletContext(final File webInf) {
		MockServletContext ctx = new MockServletContext(WEBAPP, new FileSystemResourceLoader()) {
			@Override
			protected String getResourceLocation(String path) {
				if (path.equals("/WEB-INF") || path.startsWith("/WEB-INF/")) {
					return "file:" + webInf.getAbsolutePath() + path.substring("/WEB-INF".length());
				}
				return super.getResourceLocation(path);
			}
		};
		ctx.setContextPath(CONTEXT_PATH);
		return ctx;
	}

	/** A copy of src/main/webapp/WEB-INF without the files the first run writes. */
	public static File copyWebInf(File target) throws IOException {
		FileUtils.copyDirectory(new File(WEBAPP, "WEB-INF"), target);
		new File(target, "trsmas.xml").delete();
		new File(target, "trsmas.key").delete();
		return target;
	}

	public static SafeDispatcher newSafeDispatcher(ServletContext ctx) throws Exception {
		SafeDispatcher sd = new SafeDispatcher();
		sd.init(new MockServletConfig(ctx, "Dispatcher"));
		return sd;
	}

	/** The database form of the setup page, as root on 127.0.0.1:3306/mas_test with the given password. */
	public static MockHttpServletRequest dbSetupRequest(ServletContext ctx, String password) {
		MockHttpServletRequest req = request(ctx, "POST", "/dbSetup");
		req.addParameter("rdbType", "MariaDB");
		req.addParameter("rdbHost", "127.0.0.1");
		req.addParameter("rdbPort", "3306");
		req.addParameter("rdbName", DB_NAME);
		req.addParameter("rdbUser", "root");
		req.addParameter("rdbPasswd", password);
		return req;
	}

	/** Posts the request to a DBSetupper servlet of the context. */
	public static MockHttpServletResponse postDbSetup(ServletContext ctx, MockHttpServletRequest req) throws Exception {
		DBSetupper setupper = new DBSetupper();
		setupper.init(new MockServletConfig(ctx, "DBSetupper"));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		setupper.service(req, resp);
		return resp;
	}

	/** The wizard's answers by form key (module prefix + "_" + key). */
	public static Map<String, String> wizardValues() {
		Map<String, String> v = new LinkedHashMap<String, String>();
		v.put("server_contextPathURL", "http://127.0.0.1:8080/mas");
		v.put("user_builtInAdminUser", "admin");
		v.put("user_builtInAdminPwd", "admin1234");
		v.put("transcodeManager_ffMpegPath", STUB_BIN);
		v.put("transcodeManager_f4fPackagerToolPath", STUB_BIN);
		v.put("mailManager_mailServer", MAIL_HOST);
		v.put("mailManager_systemMail", "admin@mas.example");
		v.put("mailManager_mailUserName", "");
		v.put("mailManager_mailUserPwd", "");
		v.put("videoServer_homeDirPath", new File(workDir, "red5").getAbsolutePath());
		v.put("videoServer_internetPlayURL", "rtmp://127.0.0.1:" + RTMP_PORT);
		v.put("videoServer_httpHomeDir", new File(workDir, "apache").getAbsolutePath());
		v.put("videoServer_httpURL", "http://127.0.0.1:" + HTTP_PORT + "/");
		v.put("repository_initialBuiltInRepository", new File(workDir, "repository").getAbsolutePath());
		return v;
	}

	/** The keys of the setup form's map, one field each on the page (GET /console/setup/setup.do). */
	public static Set<?> setupFormKeys() throws Exception {
		MockHttpServletRequest get = request(servletContext, "GET", "/console/setup/setup.do");
		getDispatcher().service(get, new MockHttpServletResponse());
		return ((Map<?, ?>) ((GenericForm<?>) get.getAttribute("mainForm")).getElement()).keySet();
	}

	/** Submits the setup form with the given values for the fields it shows (empty for others); returns the request. */
	public static MockHttpServletRequest postSetupForm(Map<String, String> values) throws Exception {
		MockHttpServletRequest post = request(servletContext, "POST", "/console/setup/setup.do");
		for (Object key : setupFormKeys()) {
			String value = values.get(key);
			post.addParameter("element[" + key + "].value", value == null ? "" : value);
		}
		getDispatcher().service(post, new MockHttpServletResponse());
		return post;
	}

	/** The wizard as the setup page runs it, through SetupFormAction and its validator. */
	private static void runSetupWizard() throws Exception {
		if (getDispatcher() == null) {
			throw new IllegalStateException("the MVC context (WEB-INF/Dispatcher-servlet.xml) did not start");
		}
		BindingResult errors = (BindingResult) postSetupForm(wizardValues()).getAttribute(BindingResult.MODEL_KEY_PREFIX + "mainForm");
		if (errors != null && errors.hasErrors()) {
			throw new IllegalStateException("setup form refused: " + errors);
		}
	}

	private static void recreateDatabase() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
		try {
			Statement st = c.createStatement();
			st.executeUpdate("DROP DATABASE IF EXISTS " + DB_NAME);
			st.executeUpdate("CREATE DATABASE " + DB_NAME + " DEFAULT CHARACTER SET utf8");
		} finally {
			c.close();
		}
	}

	/**
	 * A copy of stubs/apache-home listening on 127.0.0.1:HTTP_PORT. Registering it as the HTTP server (setup wizard)
	 * starts it; the JVM stops it when it ends.
	 */
	private static void makeApacheHome(File home) throws IOException {
		FileUtils.copyDirectory(new File("stubs/apache-home"), home);
		File conf = new File(home, "conf/httpd.conf");
		FileUtils.writeStringToFile(conf, FileUtils.readFileToString(conf, "UTF-8").replaceFirst("(?m)^Listen .*$",
				"Listen 127.0.0.1:" + HTTP_PORT), "UTF-8");
		new File(home, "bin/httpd").setExecutable(true);
	}

	/**
	 * A copy of stubs/red5-home whose RTMP server (red5-trs.sh) listens on 127.0.0.1:RTMP_PORT and answers HTTP on
	 * RTMP_HTTP_PORT; the JVM stops it when it ends.
	 */
	private static void makeRed5Home(File home) throws IOException {
		FileUtils.copyDirectory(new File("stubs/red5-home"), home);
		FileUtils.deleteDirectory(new File(home, "run"));
		File conf = new File(home, "conf/red5.properties");
		FileUtils.writeStringToFile(conf, FileUtils.readFileToString(conf, "UTF-8").replaceFirst("(?m)^rtmp\\.port=.*$",
				"rtmp.port=" + RTMP_PORT).replaceFirst("(?m)^http\\.port=.*$", "http.port=" + RTMP_HTTP_PORT), "UTF-8");
	}

	/** Stops the RTMP server of the Red5 home if it runs (red5-shutdown.sh waits until it has ended). */
	private static void stopRtmpServer() {
		File home = new File(workDir, "red5");
		try {
			if (new File(home, "run/nginx.pid").isFile()) {
				run("/bin/sh", new File(home, "red5-shutdown.sh").getPath());
			}
		} catch (Exception e) {
			LOG.warn("fail to stop the RTMP server of " + home, e);
		}
	}

	/** Stops the HTTP server of the Apache home and waits until it has removed its pid file. */
	private static void stopHttpServer() {
		File home = new File(workDir, "apache");
		File pid = new File(home, "logs/httpd.pid");
		try {
			if (pid.isFile()) {
				run(new File(home, "bin/httpd").getPath(), "-k", "stop");
				for (int i = 0; i < 100 && pid.isFile(); i++) {
					Thread.sleep(100);
				}
			}
		} catch (Exception e) {
			LOG.warn("fail to stop the HTTP server of " + home, e);
		}
	}

	/** Whether a server accepts connections on 127.0.0.1 at port. */
	public static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The repository file of a stream, thumbnail or other file of the video. */
	public static File file(IFileable fileable, MASVideo video) {
		return ((IRepositoryService) getRootContext().getBean("repositoryService")).file(fileable, video);
	}

	/** A free TCP port on 127.0.0.1. */
	public static int freePort() {
		try {
			ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			s.close();
			return s.getLocalPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Uploads the file as a source video and makes a MAS video of it, whose processing job is queued. */
	public static MASVideo newVideo(File file) throws Exception {
		JSONObject answer = new JSONObject(dispatch(multipart(adminRequest("POST", "/console/video/sourceVideo.do", "method",
				"upload"), "uf", file.getName(), FileUtils.readFileToByteArray(file))).getContentAsString());
		dispatch(adminRequest("POST", "/console/video/addNew.do", "element.id", String.valueOf(answer.getInt("id")),
				"element.title", file.getName(), "element.tagsOnCreated", "", "element.intro", "", "typeId", "1"));
		return videoService().getMASVideoBySourceVideoId(answer.getInt("id"));
	}

	/** Runs "加工调度" until the video's processing has ended; returns the video as stored then. */
	public static MASVideo processed(int videoId) throws Exception {
		long deadline = System.currentTimeMillis() + 90000;
		while (true) {
			MASVideo video = videoService().getMASVideo(videoId);
			VideoStatusEnum s = video.getProcessStatus();
			if (s == VideoStatusEnum.SUC_DONE || s == VideoStatusEnum.WARNING_CONVERT || s == VideoStatusEnum.FAIL_CONVERT) {
				return video;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("still " + s);
			}
			runScheduled("加工调度");
			Thread.sleep(300);
		}
	}

	private static IVideoService videoService() {
		return (IVideoService) getRootContext().getBean("videoService");
	}
}
