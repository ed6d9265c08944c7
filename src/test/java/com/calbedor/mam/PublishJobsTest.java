/*
 * Integration tests that drive the console and front controllers through MASTestSupport's
 * dispatcher, then check video state, published files, push tasks and what the receiver logged.
 * startMAS runs once before every test: it starts the application, registers the six NAMES videos,
 * checks that each one is AVAILABLE, then launches the Python receiver and reads its base URL from
 * its first output line. All tests share the VIDEOS ids and the receiver's log, so published skips
 * work that an earlier test already did, and received filters the whole log by kind and path.
 * stopReceiver kills the receiver after the last test.
 */
package com.calbedor.mam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.mam.bo.FailPushRecordVideo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.PushTask;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.RejectReason;
import com.calbedor.mam.bo.SucPushRecordVideo;
import com.calbedor.mam.bo.ThirdAppAsset;
import com.calbedor.mam.bo.ThirdAppAssetPK;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.service.IRecordAppService;
import com.calbedor.mam.service.IRejectReasonService;
import com.calbedor.mam.service.IVideoPushService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.validation.BindingResult;

/**
 * Jobs 24 (review), 25 (publish), 26 (push to targets), 27 (record-app notices) and 28 (downloads, private files), and
 * the rules they rest on. The videos are transcoded once, together; pushes go to the stand-in receiver
 * (stubs/push-receiver) and to FTP and SSH servers the class starts on this checkout's loopback address
 * (-Dmas.testMailHost), where the deployers' standard ports 21 and 22 are free.
 */
public class PublishJobsTest {
	/**
	 * Console path for single-video actions; the "method" parameter picks the action, e.g. pass,
	 * publish, unpublish, push or download.
	 */
	private static final String VIDEO = "/console/video/main.do";
	/**
	 * Address the FTP and SSH servers bind to; the ftp and scp push targets give this same value
	 * as element.ip, so the deployers reach these servers.
	 */
	private static final String SERVER_HOST = MASTestSupport.MAIL_HOST;
	/**
	 * One source file per scenario; pub-push is published and shared by three tests, and pub-kept
	 * and pub-report are reused by later tests.
	 */
	private static final String[] NAMES = { "pub-pass.mp4", "pub-refuse.mp4", "pub-report.mp4", "pub-publish.mp4",
			"pub-push.mp4", "pub-kept.mp4" };
	/**
	 * File name to video id, in NAMES order; filled once in startMAS and read through video().
	 */
	private static final Map<String, Integer> VIDEOS = new LinkedHashMap<String, Integer>();
	private static IVideoService videoService;
	private static IVideoPushService pushService;
	/**
	 * Receiver process, kept so stopReceiver can destroy it; null if startMAS failed before
	 * launching it.
	 */
	private static Process receiver;
	/**
	 * Base URL of the receiver; targets append their own paths, and received() reads its log from
	 * "/received".
	 */
	private static String receiverUrl;

	@BeforeClass
	public static void startMAS() throws Exception {
		MASTestSupport.start();
		videoService = (IVideoService) MASTestSupport.getRootContext().getBean("videoService");
		pushService = (IVideoPushService) MASTestSupport.getRootContext().getBean("videoPushService");
		// Each id is checked only after all six videos are registered, so the status loop runs
		// over the whole batch.
		File media = MASTestSupport.tempDir("publish-");
		for (String name : NAMES) {
			VIDEOS.put(name, MASTestSupport.newVideo(MASTestSupport.testVideo(media, name)).getId());
		}
		for (int id : VIDEOS.values()) {
			assertEquals(VideoStatusEnum.AVAILABLE, MASTestSupport.processed(id).getStatus());
		}
		// The receiver's stderr goes to the test output; its stdout stays piped so the URL line
		// can be read.
		receiver = new ProcessBuilder("python3", "stubs/push-receiver/receiver.py").redirectError(ProcessBuilder.Redirect.INHERIT)
				.start();
		// readLine blocks until the receiver prints its first line; a null line (receiver exited)
		// fails on the next line with a NullPointerException.
		String line = new BufferedReader(new InputStreamReader(receiver.getInputStream(), "UTF-8")).readLine();
		receiverUrl = line.substring(line.indexOf("http://"));
	}

	@AfterClass
	public static void stopReceiver() {
		// Guard for a startMAS that failed before the receiver was launched.
		if (receiver != null) {
			receiver.destroy();
		}
	}

	/**
	 * Reads the video from the service on every call, so assertions see the state left by the last
	 * request, not an earlier copy.
	 */
	private static MASVideo video(String name) {
		return videoService.getMASVideo(VIDEOS.get(name));
	}

	/** The video passed and published through the console, once. */
	private static synchronized MASVideo published(String name) throws Exception {
		MASVideo video = video(name);
		// Three tests ask for pub-push, and tests run in no fixed order, so pass and publish are
		// sent only while the video is unpublished; synchronized keeps two callers from both
		// sending them.
		if (!video.isPublished()) {
			MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "pass", "id", id(video)));
			MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "publish", "id", id(video)));
			// Re-read after the two requests, since the earlier object predates them.
			video = video(name);
		}
		assertEquals(VideoStatusEnum.PUBLISHED, video.getStatus());
		return video;
	}

	private static String id(MASVideo video) {
		return String.valueOf(video.getId());
	}

	/** Every request the receiver keeps, of the given kind and path. */
	private static List<JSONObject> received(String kind, String path) throws Exception {
		// Fetches the receiver's whole log on each call; entries from earlier tests stay in it, so
		// callers pick entries by path or by position.
		JSONArray all = new JSONArray(IOUtils.toString(new URL(receiverUrl + "/received"), "UTF-8"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			// getString throws JSONException if an entry lacks "kind" or "path".
			if (r.getString("kind").equals(kind) && r.getString("path").equals(path)) {
				found.add(r);
			}
		}
		return found;
	}

	/** GET of an HTTP URL: {status, body}. */
	private static Object[] httpGet(String url) throws Exception {
		// Plain HTTP GET outside the dispatcher, used to reach the running HTTP server.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		int status = c.getResponseCode();
		// For status 400 and above, the body is on the error stream, which can be null; the body
		// is then empty, so a 404 gives {404, empty array}.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		byte[] body = in == null ? new byte[0] : IOUtils.toByteArray(in);
		c.disconnect();
		// The status is boxed as an Integer, so assertEquals(200, got[0]) compares two Integer
		// objects.
		return new Object[] { status, body };
	}

	/** A push target made through its form; the given fields come after the defaults and replace them. */
	private static PushTarget newTarget(String appKey, String... params) throws Exception {
		// A LinkedHashMap keeps the defaults' order; a later put for the same key replaces the
		// value in place, e.g. newTarget("wcmLocal", "element.pusher", "wcm", "element.type", "1")
		// posts pusher "wcm" and type "1".
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String[] p : new String[][] { { "element.name", appKey }, { "element.appKey", appKey },
				{ "element.clientIp", "127.0.0.1" }, { "element.pusher", "generic" }, { "element.type", "0" } }) {
			fields.put(p[0], p[1]);
		}
		// Params are read as key, value pairs; a trailing key with no value is ignored.
		for (int i = 0; i + 1 < params.length; i += 2) {
			fields.put(params[i], params[i + 1]);
		}
		MockHttpServletRequest req = MASTestSupport.adminRequest("POST", "/console/pushTarget/edit.do");
		for (Map.Entry<String, String> f : fields.entrySet()) {
			req.addParameter(f.getKey(), f.getValue());
		}
		MockHttpServletResponse resp = MASTestSupport.dispatch(req);
		// On failure the message shows the form's binding result, so validation errors appear;
		// success is the redirect to the target list.
		assertTrue(String.valueOf(req.getAttribute("org.springframework.validation.BindingResult.publishTargetForm")),
				String.valueOf(resp.getRedirectedUrl()).startsWith("/mas/console/pushTarget/main.do?method=list"));
		// The appKey doubles as the default name, so each test needs a fresh appKey for the lookup
		// to find its own target.
		return pushService.findByAppKey(appKey);
	}

	private static void editTarget(PushTarget target, String... params) throws Exception {
		// The target id goes first, then only the fields the caller passes.
		List<String> all = new ArrayList<String>(Arrays.asList("id", String.valueOf(target.getId())));
		all.addAll(Arrays.asList(params));
		assertEquals("/mas/console/pushTarget/main.do?method=list", MASTestSupport.dispatch(MASTestSupport.adminRequest("POST",
				"/console/pushTarget/edit.do", all.toArray(new String[all.size()]))).getRedirectedUrl());
	}

	/**
	 * First task for this target and video; get(0) throws if pushing never created one.
	 */
	private static PushTask task(PushTarget target, MASVideo video) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("targetId", target.getId());
		sf.addEqCondition("videoId", video.getId());
		return pushService.pagedTasks(sf).get(0);
	}

	@SuppressWarnings("unchecked")
	private static IAccessor<Object> dao(String name) {
		return (IAccessor<Object>) MASTestSupport.getRootContext().getBean(name);
	}

	@Test
	public void reviewPassesAVideoRefusesOneWithAReasonAndTakesAFrontReport() throws Exception {
		// A reject reason is added through its form so the refusal and the front report below can
		// refer to its id.
		MockHttpServletResponse added = MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/rejectReason/edit.do",
				"element.unpassReason_ch", "画面模糊", "element.unpassReason_en", "Blurred"));
		assertEquals("/mas/console/rejectReason/main.do?method=list", added.getRedirectedUrl());
		IRejectReasonService reasons = (IRejectReasonService) MASTestSupport.getRootContext().getBean("rejectReasonService");
		RejectReason reason = null;
		// The loop keeps the last reason with the matching Chinese text; the null check then
		// proves the form saved one.
		for (RejectReason r : reasons.listAllRejectReason(SearchFilter.getNoPagedFilter())) {
			reason = "画面模糊".equals(r.getUnpassReason_ch()) ? r : reason;
		}
		assertNotNull(reason);

		MASVideo pass = video("pub-pass.mp4");
		// pageSize 100 keeps the video on the first page of the review list.
		MockHttpServletRequest list = MASTestSupport.adminRequest("GET", "/console/video/check.do", "method", "list", "pageSize", "100");
		assertEquals("/WEB-INF/jsps/console/check/list.jsp", MASTestSupport.dispatch(list).getForwardedUrl());
		List<Integer> waiting = new ArrayList<Integer>();
		for (Object v : ((PagedList<?>) list.getAttribute("videoObjects")).getPageItems()) {
			waiting.add(((MASVideo) v).getId());
		}
		assertTrue(waiting.contains(pass.getId()));
		// The review form for the video is opened before any button is posted for it.
		MockHttpServletRequest open = MASTestSupport.adminRequest("GET", "/console/video/editCheck.do", "element.id", id(pass));
		assertEquals("/WEB-INF/jsps/console/check/editCheck.jsp", MASTestSupport.dispatch(open).getForwardedUrl());
		// 跳过 saves nothing, so it moves on with the title field cleared
		assertNotNull(MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/video/editCheck.do", "element.id",
				id(pass), "id", id(pass), "checkResult", "jump", "element.title", "")).getRedirectedUrl());
		assertEquals("pub-pass.mp4", video("pub-pass.mp4").getTitle());
		// 保存并通过 with an empty title is refused by the catalogue's checks: nothing saved, nothing published
		MockHttpServletRequest untitled = MASTestSupport.adminRequest("POST", "/console/video/editCheck.do", "element.id", id(pass), "id",
				id(pass), "checkResult", "saveandpass", "element.title", "");
		assertEquals("/WEB-INF/jsps/console/check/editCheck.jsp", MASTestSupport.dispatch(untitled).getForwardedUrl());
		// The rejected save leaves the field error code on the form's binding result under the
		// "mainForm" model key.
		assertEquals("video.title.required", ((BindingResult) untitled.getAttribute(BindingResult.MODEL_KEY_PREFIX + "mainForm"))
				.getFieldError("element.title").getCode());
		assertEquals("pub-pass.mp4", video("pub-pass.mp4").getTitle());
		assertFalse(video("pub-pass.mp4").isPublished());
		// The same button with a title saves it and publishes the video.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/video/editCheck.do", "element.id", id(pass), "id",
				id(pass), "checkResult", "saveandpass", "element.title", "审核后的标题"));
		assertEquals("审核后的标题", video("pub-pass.mp4").getTitle());
		assertEquals(VideoStatusEnum.PUBLISHED, video("pub-pass.mp4").getStatus());
		assertNotNull(videoService.getPublishedVideo(pass.getId()));

		MASVideo refuse = video("pub-refuse.mp4");
		MockHttpServletRequest form = MASTestSupport.adminRequest("GET", "/console/video/checkReason.do", "element.id", id(refuse));
		assertEquals("/WEB-INF/jsps/console/check/reasonForm.jsp", MASTestSupport.dispatch(form).getForwardedUrl());
		// Refusing with a reason takes the video out of the main table; it is then found in the
		// recycle table with the chosen reason id.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/video/checkReason.do", "element.id", id(refuse), "id",
				id(refuse), "element.rejectReasonId", String.valueOf(reason.getId()), "element.unpassReason", "模糊"));
		assertNull(videoService.getMASVideo(refuse.getId()));
		assertEquals(reason.getId(), videoService.getRecycle(refuse.getId()).getRejectReasonId());
		// 跳过, 通过并发布 and 保存并通过 on the form of a video deleted meanwhile move on; the last two say 该视频已删除
		for (String button : new String[] { "jump", "pass", "saveandpass" }) {
			MockHttpServletRequest deleted = MASTestSupport.adminRequest("POST", "/console/video/editCheck.do", "element.id",
					id(refuse), "id", id(refuse), "checkResult", button, "element.title", "");
			// UTF-8 is set on the request so the redirect's encoded message can be compared with
			// UrlUtil.encode.
			deleted.setCharacterEncoding("UTF-8");
			String next = MASTestSupport.dispatch(deleted).getRedirectedUrl();
			// Expected per button: "jump" must not end with the encoded message, while "pass" and
			// "saveandpass" must.
			assertEquals(!"jump".equals(button), next.endsWith(UrlUtil.encode("该视频已删除")));
		}

		MASVideo report = video("pub-report.mp4");
		// A front request carries no admin session, so the report is made as an anonymous visitor.
		MockHttpServletRequest front = MASTestSupport.request(MASTestSupport.getServletContext(), "GET", "/front/video/report.do");
		front.addParameter("id", id(report));
		assertEquals("/WEB-INF/jsps/front/video/reportForm.jsp", MASTestSupport.dispatch(front).getForwardedUrl());
		MockHttpServletRequest reported = MASTestSupport.request(MASTestSupport.getServletContext(), "POST", "/front/video/report.do");
		reported.addParameter("id", id(report));
		reported.addParameter("element.rejectReasonId", String.valueOf(reason.getId()));
		assertEquals("/WEB-INF/jsps/front/video/reported.jsp", MASTestSupport.dispatch(reported).getForwardedUrl());
		// The report stores the reason id on the video itself; the video stays in the main table.
		assertEquals(reason.getId(), video("pub-report.mp4").getRejectReasonId());
	}

	@Test
	public void publishPutsStreamAndThumbWhereTheServersServeThemAndUnpublishTakesThemBack() throws Exception {
		MASVideo video = published("pub-publish.mp4");
		assertNotNull(videoService.getPublishedVideo(video.getId()));
		// The preferred HTTP and RTMP servers must share one storage directory, which the next
		// lines read from each server's own configuration.
		IVideoServerManager servers = (IVideoServerManager) MASTestSupport.getRootContext().getBean("videoServerManager");
		VideoServer apache = servers.getPreferHttpServer();
		VideoServer red5 = servers.getPreferRtmpServer();
		String alias = FileUtils.readFileToString(new File(apache.getPhysicalPath(), "conf/masvod.conf"), "UTF-8");
		// (?s) lets .* span lines, so the whole file collapses to the quoted path, e.g. Alias
		// /masvod "/data/vod" gives "/data/vod"; if no Alias line matches, replaceAll returns the
		// file unchanged.
		File apacheDir = new File(alias.replaceAll("(?s).*Alias /masvod \"([^\"]*)\".*", "$1"));
		ZipFile war = new ZipFile(new File(red5.getPhysicalPath(), "webapps/masvod.war"));
		Properties red5Web = new Properties();
		red5Web.load(war.getInputStream(war.getEntry("WEB-INF/red5-web.properties")));
		war.close();
		// The RTMP server's storage dir is read from red5-web.properties inside its war and must
		// be the same canonical directory.
		File red5Dir = new File(red5Web.getProperty("masvod.storageDir"));
		assertEquals(apacheDir.getCanonicalFile(), red5Dir.getCanonicalFile());

		String stream = video.listStreamFileNames()[0];
		// Published copies sit under "public/" plus the video's sub path: one for the first stream
		// and one for the thumbnail in its frame folder.
		String[] published = { "public/" + video.getSubPath() + stream,
				"public/" + video.getSubPath() + video.getFrameFolderName() + video.getThumbName() };
		for (String path : published) {
			assertTrue(path, new File(apacheDir, path).isFile());
		}
		// The stream URL from the server manager must return exactly the bytes of the published
		// file.
		Object[] got = httpGet(servers.getHttpStreamUrl(video, stream));
		assertEquals(200, got[0]);
		assertArrayEquals(FileUtils.readFileToByteArray(new File(apacheDir, published[0])), (byte[]) got[1]);
		assertEquals(200, httpGet(servers.getThumbUrl(video))[0]);

		// Unpublishing forwards to its success page and removes the published record and both
		// files.
		MockHttpServletResponse resp = MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "unpublish",
				"id", id(video)));
		assertEquals("/WEB-INF/jsps/console/video/unpublishSuccess.jsp", resp.getForwardedUrl());
		assertNull(videoService.getPublishedVideo(video.getId()));
		for (String path : published) {
			assertFalse(path, new File(apacheDir, path).exists());
		}
		// The stream is then not served either: a direct GET under /masvod answers 404.
		assertEquals(404, httpGet("http://127.0.0.1:" + MASTestSupport.HTTP_PORT + "/masvod/" + published[0])[0]);
	}

	@Test
	public void publishedVideoReachesATargetOfEachPusherAndEachFileDeployer() throws Exception {
		MASVideo video = published("pub-push.mp4");
		// The local copy that every file deployer is expected to deliver.
		File pushed = MASTestSupport.file(video, video);
		File localDir = MASTestSupport.tempDir("push-local-");
		File scpDir = new File(MASTestSupport.tempDir("push-scp-"), "videos");
		// The anonymous subclass sets serverSocketFactory in an instance initializer, so the FTP
		// server listens on SERVER_HOST only.
		FakeFtpServer ftp = new FakeFtpServer() {
			{
				serverSocketFactory = port -> new ServerSocket(port, 50, InetAddress.getByName(SERVER_HOST));
			}
		};
		UnixFakeFileSystem ftpFiles = new UnixFakeFileSystem();
		// A root directory must exist because the ftpmas account's home is "/".
		ftpFiles.add(new DirectoryEntry("/"));
		ftp.setFileSystem(ftpFiles);
		// Ports 21 and 22 are used because the targets give only a host, not a port.
		ftp.setServerControlPort(21);
		ftp.addUserAccount(new UserAccount("ftpmas", "ftp-pass", "/"));
		SshServer ssh = SshServer.setUpDefaultServer();
		ssh.setHost(SERVER_HOST);
		ssh.setPort(22);
		// The host key is written next to scpDir, not inside it, so the uploaded directory holds
		// only pushed files.
		SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider(Paths.get(scpDir.getParent(), "host.key"));
		hostKey.setAlgorithm("RSA");
		hostKey.setKeySize(2048);
		ssh.setKeyPairProvider(hostKey);
		// the algorithms of the program's SSH client (ganymed build210)
		ssh.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false, Arrays.asList(BuiltinDHFactories.dhg14,
				BuiltinDHFactories.dhg1), ServerBuilder.DH2KEX));
		ssh.setSignatureFactories(new ArrayList<>(Arrays.asList(BuiltinSignatures.rsa)));
		ssh.setMacFactories(new ArrayList<>(Arrays.asList(BuiltinMacs.hmacsha1)));
		ssh.setCipherFactories(new ArrayList<>(Arrays.asList(BuiltinCiphers.aes128ctr, BuiltinCiphers.aes128cbc)));
		ssh.setPasswordAuthenticator((user, password, session) -> "scpmas".equals(user) && "scp-pass".equals(password));
		// SCP commands are served by ScpCommandFactory; other commands go to the process shell
		// factory.
		ssh.setCommandFactory(new ScpCommandFactory.Builder().withDelegate(ProcessShellCommandFactory.INSTANCE).build());
		// Both servers start before the try, so the finally block stops them even if a push or
		// assertion fails.
		ftp.start();
		ssh.start();
		try {
			// the file goes along only where the receiver answers Received_Successful, as the WCM pusher's does
			PushTarget[] targets = { newTarget("generic", "element.url", receiverUrl + "/generic"),
					newTarget("wcmLocal", "element.url", receiverUrl + "/local", "element.pusher", "wcm", "element.published", "true",
							"element.type", "1", "element.physicPath", localDir.getPath()),
					newTarget("wcmFtp", "element.url", receiverUrl + "/ftp", "element.pusher", "wcm", "element.published", "true",
							"element.type", "2", "element.ip", SERVER_HOST, "element.userName", "ftpmas", "element.password",
							"ftp-pass", "element.physicPath", "/pushed"),
					newTarget("wcmScp", "element.url", receiverUrl + "/scp", "element.pusher", "wcm", "element.published", "true",
							"element.type", "4", "element.ip", SERVER_HOST, "element.userName", "scpmas", "element.password",
							"scp-pass", "element.physicPath", scpDir.getPath()) };
			// Each push request only queues a task and forwards to the passed-videos page; nothing
			// is sent yet.
			for (PushTarget target : targets) {
				assertEquals("/WEB-INF/jsps/console/video/passedVideos.jsp", MASTestSupport.dispatch(MASTestSupport.adminRequest("GET",
						VIDEO, "method", "push", "id", id(video), "targetId", String.valueOf(target.getId()))).getForwardedUrl());
			}
			// Runs the scheduled push job so every queued task is tried before the states are
			// read.
			MASTestSupport.runScheduled("视频推送");
			for (PushTarget target : targets) {
				assertEquals(target.getName(), PushTask.PushState.SUCCESSFUL, task(target, video).getPushState());
			}
		} finally {
			ssh.stop(true);
			ftp.stop();
		}
		// The generic pusher posts a CREATE event whose "video" field is a JSON string holding the
		// video id.
		JSONObject generic = received("generic", "/generic/app/video/ReceiveMASServlet").get(0).getJSONObject("fields");
		assertEquals("CREATE", generic.getString("event"));
		assertEquals(video.getId(), new JSONObject(generic.getString("video")).getInt("videoId"));
		for (String path : new String[] { "/local", "/ftp", "/scp" }) {
			// Each wcm push carries the video title as sorVideoName and an "app: MAS" header.
			JSONObject wcm = received("wcm", path + "/app/video/receiveMAS.jsp").get(0);
			assertEquals(video.getTitle(), wcm.getJSONObject("fields").getString("sorVideoName"));
			assertEquals("MAS", wcm.getJSONObject("headers").getString("app"));
		}
		// The file must arrive byte for byte at all three destinations: the local path, the fake
		// FTP file system and the SCP directory.
		assertTrue(FileUtils.contentEquals(pushed, new File(localDir, pushed.getName())));
		FileEntry atFtp = (FileEntry) ftpFiles.getEntry("/pushed/" + pushed.getName());
		assertArrayEquals(FileUtils.readFileToByteArray(pushed), IOUtils.toByteArray(atFtp.createInputStream()));
		assertTrue(FileUtils.contentEquals(pushed, new File(scpDir, pushed.getName())));
	}

	@Test
	public void recordedVideoNoticeGetsItsDocIdAndAFailedOneIsRetried() throws Exception {
		// A target that accepts record notices at its own URL; the "app=mas" query stays out of
		// the path the receiver logs.
		PushTarget app = newTarget("recordApp", "element.url", receiverUrl + "/rec", "element.needReceiveRecord", "true",
				"element.recordReceiveUrl", receiverUrl + "/rec/notify?app=mas");
		RecordPlan plan = new RecordPlan();
		plan.setLiveName("pub-live");
		// The plan row has no console form, so it is inserted through its DAO to get an id.
		dao("recordPlanDAO").insert(plan);
		// Binds the plan to the app on channel 7, which the notice must carry as channelId.
		assertEquals("/mas/console/recordApp/main.do?method=listRecordApp", MASTestSupport.dispatch(MASTestSupport.adminRequest(
				"POST", "/console/recordApp/edit.do", "element.planId", String.valueOf(plan.getId()), "element.appId",
				String.valueOf(app.getId()), "element.appChnlId", "7")).getRedirectedUrl());
		MASVideo[] recorded = { video("pub-kept.mp4"), video("pub-report.mp4") };
		// Both videos are recorded under the plan with the same planCreateTime, which the notice
		// must echo as createTime.
		for (MASVideo v : recorded) {
			RecordVideo rv = new RecordVideo();
			rv.setVideoId(v.getId());
			rv.setRecordPlanId(plan.getId());
			rv.setPlanCreateTime("2026-01-02 03:04");
			dao("recordVideoDAO").insert(rv);
		}
		IRecordAppService records = (IRecordAppService) MASTestSupport.getRootContext().getBean("recordAppService");

		String push = "/console/pushRecordVideo/main.do";
		assertEquals("./main.do?method=list", MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", push, "method", "push",
				"videoId", id(recorded[0]))).getRedirectedUrl());
		// Exactly one notice so far, since no other test posts to /rec/notify.
		List<JSONObject> notices = received("notify", "/rec/notify");
		assertEquals(1, notices.size());
		JSONObject notice = notices.get(0).getJSONObject("fields");
		assertEquals(id(recorded[0]), notice.getString("masId"));
		assertEquals("7", notice.getString("channelId"));
		assertEquals("2026-01-02 03:04", notice.getString("createTime"));
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", recorded[0].getId());
		SucPushRecordVideo done = records.pagedSucPushVideos(sf).get(0);
		// The first notice is stored as sent with doc id 1; the retried second one gets 2 below.
		assertEquals(1, done.getDocId());

		// the app cannot be reached: the notice is kept as failed (-2), and retried once it can
		editTarget(app, "element.recordReceiveUrl", "http://127.0.0.1:" + MASTestSupport.freePort() + "/rec/notify?app=mas");
		MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", push, "method", "push", "videoId", id(recorded[1])));
		sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", recorded[1].getId());
		PagedList<FailPushRecordVideo> failed = records.pagedFailPushVideos(sf);
		assertEquals(1, failed.getTotalItemCount());
		// A failed notice is kept in the failed list with doc id -2.
		assertEquals(-2, failed.get(0).getDocId());
		// The URL is pointed back at the receiver before the retry job runs.
		editTarget(app, "element.recordReceiveUrl", receiverUrl + "/rec/notify?app=mas");
		MASTestSupport.runScheduled("推送录播通知失败视频");
		// After the retry the video leaves the failed list and appears among the sent ones.
		assertEquals(0, records.pagedFailPushVideos(sf).getTotalItemCount());
		assertEquals(2, records.pagedSucPushVideos(sf).get(0).getDocId());
		// The retried notice is the second entry the receiver logged on /rec/notify.
		assertEquals(id(recorded[1]), received("notify", "/rec/notify").get(1).getJSONObject("fields").getString("masId"));
	}

	@Test
	public void playCountSyncEndsWhenItsRowsHoldNoVideoToReport() throws Exception {
		final PushTarget app = newTarget("countApp", "element.url", receiverUrl + "/count", "element.needReceivePlaycount",
				"true", "element.playCountReceiveUrl", receiverUrl + "/count");
		// a live's play: the sync reports videos only
		ThirdAppAsset live = new ThirdAppAsset();
		// The asset row is keyed as a LIVE play of channel 7, so it holds no video for the sync to
		// report.
		live.setAppvideoPK(new ThirdAppAssetPK(7, video("pub-kept.mp4").getId(), ThirdAppAssetPK.MASTypeEnum.LIVE));
		live.setAppId(app.getId());
		dao("thirdAppAssetDAO").insert(live);
		// The sync runs on its own thread so a sync that never ends cannot hang the test; as a
		// daemon it does not keep the JVM alive either.
		Thread sync = new Thread(() -> pushService.notifyPlayCountToThirdApp(app));
		sync.setDaemon(true);
		sync.start();
		// Waits at most 10000 ms; a thread still alive after that fails the test.
		sync.join(10000);
		assertFalse("the sync still runs", sync.isAlive());
	}

	@Test
	public void downloadsAnswerTheBytesAndPrivateFilesTheSendfileHeader() throws Exception {
		MASVideo video = video("pub-kept.mp4");
		VideoStream stream = videoService.pagedStreams(video, SearchFilter.getDefault()).get(0);
		// The download must return the stream's file bytes and name it as an attachment.
		MockHttpServletResponse got = MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "download",
				"id", id(video), "streamId", String.valueOf(stream.getId())));
		assertArrayEquals(FileUtils.readFileToByteArray(videoService.findFile(stream, video)), got.getContentAsByteArray());
		// The filename must start with pub-kept.mp4, then non-space characters, then a dot and the
		// stream's extension, e.g. with extension "mp4" the header "attachment;
		// filename=pub-kept.mp4.mp4" matches.
		assertTrue(got.getHeader("Content-Disposition").matches("attachment; filename=pub-kept\\.mp4\\S*\\." + stream.getFileExt()));
		File source = videoService.getFile(videoService.getSourceVideo(video.getSourceVideoId()));
		// downloadSrc takes the source video's id, not the video's.
		got = MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "downloadSrc", "id",
				String.valueOf(video.getSourceVideoId())));
		assertArrayEquals(FileUtils.readFileToByteArray(source), got.getContentAsByteArray());
		got = MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "downloadHQ", "id", id(video)));
		assertArrayEquals(FileUtils.readFileToByteArray(videoService.findFile(videoService.getHighestQualityStream(video),
				video)), got.getContentAsByteArray());

		// The name is relative to the private folder: the video's sub path plus the stream's file
		// name.
		String name = video.getSubPath() + stream.getFileName();
		File privateFile = videoService.findFile(stream, video);
		// The rule endpoint sends no bytes; it names the file in an X-Sendfile header for the web
		// server to serve.
		got = MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", "/console/rule/main.do", "filename", name));
		assertEquals(privateFile.getCanonicalFile(), new File(got.getHeader("X-Sendfile")).getCanonicalFile());
		assertTrue(got.getContentType().startsWith("video/x-mp4"));
		// outside the private folder, or no console user: refused
		got = MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", "/console/rule/main.do", "filename", "../source/" + name));
		assertEquals(403, got.getStatus());
		assertNull(got.getHeader("X-Sendfile"));
		// A request with no console session gets 403 for the same valid name.
		MockHttpServletRequest anonymous = MASTestSupport.request(MASTestSupport.getServletContext(), "GET", "/console/rule/main.do");
		anonymous.addParameter("filename", name);
		assertEquals(403, MASTestSupport.dispatch(anonymous).getStatus());
	}

	@Test
	public void aVideoOpenForReviewIsNotOfferedToASecondReviewer() throws Exception {
		MASVideo before = published("pub-push.mp4");
		MASVideo kept = video("pub-kept.mp4");
		// Touching pub-kept's modified time puts it after pub-push in the review order the jump
		// below follows.
		kept.setLastModifiedTime(System.currentTimeMillis());
		videoService.update(kept);
		// The admin opens pub-kept's review form, which holds the lock the rest of the test
		// checks.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", "/console/video/editCheck.do", "element.id", id(kept)));
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/user/edit.do", "element.name", "reviewer2",
				"element.password", "reviewer2-pass", "element.nickName", "reviewer2", "element.email", "reviewer2@mas.example",
				"roles", "2"));
		// Logs the new user in so its session can be reused by the later requests.
		MockHttpServletRequest login = MASTestSupport.request(MASTestSupport.getServletContext(), "POST", "/console/login.do");
		login.addParameter("userName", "reviewer2");
		login.addParameter("password", "reviewer2-pass");
		login.addParameter("consoleLogin", "yes");
		MASTestSupport.dispatch(login);
		MockHttpSession second = (MockHttpSession) login.getSession();

		// "skip to the next video titled pub-kept.mp4" after an older one: the second reviewer gets none
		String query = "sField=title&sOpr=eq&sWord=pub-kept.mp4";
		MockHttpServletRequest jump = MASTestSupport.request(MASTestSupport.getServletContext(), "POST", "/console/video/editCheck.do");
		jump.setSession(second);
		jump.setQueryString(query);
		// The search fields are posted as parameters and also sent in the query string, matching
		// the admin request below.
		for (String[] p : new String[][] { { "element.id", id(before) }, { "id", id(before) }, { "checkResult", "jump" },
				{ "sField", "title" }, { "sOpr", "eq" }, { "sWord", "pub-kept.mp4" } }) {
			jump.addParameter(p[0], p[1]);
		}
		// The second reviewer skipping from pub-push finds no unlocked next video and is sent back
		// to the list.
		assertTrue(MASTestSupport.dispatch(jump).getRedirectedUrl().startsWith("/mas/console/video/check.do?method=list"));
		MockHttpServletRequest own = MASTestSupport.adminRequest("POST", "/console/video/editCheck.do", "element.id", id(before), "id",
				id(before), "checkResult", "jump", "sField", "title", "sOpr", "eq", "sWord", "pub-kept.mp4");
		own.setQueryString(query);
		// The admin, who holds the lock, is sent on to pub-kept, with the search query kept in the
		// URL.
		assertEquals("./editCheck.do?element.id=" + kept.getId() + "&videoId=" + kept.getId() + "&check=y&" + query,
				MASTestSupport.dispatch(own).getRedirectedUrl());

		// nor can the second reviewer take the lock away
		MockHttpServletRequest unlock = MASTestSupport.request(MASTestSupport.getServletContext(), "GET", "/console/video/check.do");
		unlock.setSession(second);
		unlock.addParameter("method", "unlock");
		unlock.addParameter("id", id(kept));
		// An unlock sent from the second reviewer's session leaves the lock in place.
		MASTestSupport.dispatch(unlock);
		UrlHelper urlHelper = (UrlHelper) MASTestSupport.getRootContext().getBean("urlHelper");
		assertTrue(urlHelper.isLocked(kept, unlock));
		// The admin's unlock releases it, so isLocked then returns false.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", "/console/video/check.do", "method", "unlock", "id", id(kept)));
		assertFalse(urlHelper.isLocked(kept, unlock));
	}

	@Test
	public void anUnreachableReceiverFailsTheTaskAndAfterThreeFailuresItsTargetGetsNothing() throws Exception {
		MASVideo video = published("pub-push.mp4");
		// A free port with nothing listening, so every push to this target fails to connect.
		PushTarget target = newTarget("genericDown", "element.url", "http://127.0.0.1:" + MASTestSupport.freePort() + "/down");
		MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "push", "id", id(video), "targetId",
				String.valueOf(target.getId())));
		// (the scheduler may take a turn of its own in between)
		for (int run = 1; task(target, video).getFailCount() < 3; run++) {
			MASTestSupport.runScheduled("视频推送");
			PushTask task = task(target, video);
			assertEquals(PushTask.PushState.FAILURE, task.getPushState());
			assertTrue(task.getFailCount() >= run);
		}
		// The URL is fixed, yet after three failures the next run disables the task and the
		// receiver gets nothing on /down.
		editTarget(target, "element.url", receiverUrl + "/down");
		MASTestSupport.runScheduled("视频推送");
		assertEquals(PushTask.PushState.DISABLED, task(target, video).getPushState());
		assertTrue(received("generic", "/down/app/video/ReceiveMASServlet").isEmpty());
	}
}
