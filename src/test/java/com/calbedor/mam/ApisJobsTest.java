/*
 * End-to-end tests of the program's open API, its plugin HTTP service and its SOAP asset service,
 * each reaching the real filters and servlets through mock requests. startMAS sets up shared state
 * once. It initialises the filters, the adapter and the Axis servlet on the test context, and
 * registers an open push target for APP_KEY through the console form. It also processes, passes
 * and publishes one video that the tests then query. Helpers build requests (request, wcmRequest),
 * send them through a filter to the target (open, wcm, filterOpenApi) or wrap SOAP envelopes (arg,
 * soap). The tests change shared state such as that video's thumbnail and title, and the set of
 * push targets.
 */
package com.calbedor.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.api.AssetService;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.service.ICategoryService;
import com.calbedor.mam.service.ILiveService;
import com.calbedor.mam.service.IUserService;
import com.calbedor.mam.service.IVideoPushService;
import com.calbedor.mam.service.IVideoServerService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.filter.OpenAPIFilter;
import com.calbedor.mam.view.filter.WCMReceiveFilter;
import com.calbedor.mam.view.servlet.TRSVideoHttpServiceAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import org.apache.axis.transport.http.AxisServlet;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

/**
 * Jobs 41 (open API), 42 (the WCM plugin's HTTP service) and 43 (the SOAP asset service), behind the licence gate:
 * requests pass OpenAPIFilter to the *.do servlet and WCMReceiveFilter to TRSVideoHttpServiceAdapter, and SOAP
 * envelopes go to Axis's AxisServlet with the deployment WEB-INF/server-config.wsdd. The caller's address is the mock
 * requests' 127.0.0.1.
 */
public class ApisJobsTest {
	/**
	 * Registered as a push target in startMAS; open adds it to every request.
	 */
	private static final String APP_KEY = "apisapp";
	/**
	 * One of the open API pages that the refusal test shows is served to any client address.
	 */
	private static final String PAGES = "/openapi/pages.do";
	private static ServletContext ctx;
	private static IVideoService videoService;
	private static IVideoPushService pushService;
	/**
	 * One instance each of the filters, the adapter and the Axis servlet is shared by all tests
	 * and initialised once in startMAS.
	 */
	private static OpenAPIFilter openApiFilter = new OpenAPIFilter();
	private static WCMReceiveFilter wcmFilter = new WCMReceiveFilter();
	private static TRSVideoHttpServiceAdapter adapter = new TRSVideoHttpServiceAdapter();
	private static AxisServlet axis = new AxisServlet();
	/**
	 * Directory handed to testVideo for every video file the tests create.
	 */
	private static File media;
	/** Processed and published, as the caller finds it. */
	private static MASVideo video;

	@BeforeClass
	public static void startMAS() throws Exception {
		MASTestSupport.start();
		ctx = MASTestSupport.getServletContext();
		videoService = (IVideoService) MASTestSupport.getRootContext().getBean("videoService");
		pushService = (IVideoPushService) MASTestSupport.getRootContext().getBean("videoPushService");
		// Each is initialised with a mock config on the started program's context, so it sees the
		// same beans as the dispatcher.
		openApiFilter.init(new MockFilterConfig(ctx));
		wcmFilter.init(new MockFilterConfig(ctx));
		adapter.init(new MockServletConfig(ctx, "TRSVideoHttpServiceAdapter"));
		axis.init(new MockServletConfig(ctx, "AxisServlet"));
		// Registered with the mock requests' address before any open API call, so requests from
		// that address match the target.
		newTarget(APP_KEY, "127.0.0.1");
		media = MASTestSupport.tempDir("apis-");
		// The new video is processed before the console pass and publish requests act on it.
		video = MASTestSupport.processed(MASTestSupport.newVideo(MASTestSupport.testVideo(media, "apis-open.mp4")).getId());
		// pass and then publish, in that order, through the console video controller as the admin.
		for (String method : new String[] { "pass", "publish" }) {
			MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", "/console/video/main.do", "method", method, "id", id(video)));
		}
		// Confirms that the shared video is published, which the later queries rely on.
		assertEquals(VideoStatusEnum.PUBLISHED, videoService.getMASVideo(video.getId()).getStatus());
	}

	private static String id(MASVideo v) {
		return String.valueOf(v.getId());
	}

	/** An open push target (a third-party system) made through its console form; its IP is its URL's host. */
	private static PushTarget newTarget(String appKey, String host) throws Exception {
		// Created through the console's edit form as the admin, so the same binding and checks
		// apply as for a user. The element.* names bind to the form's wrapped object.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/pushTarget/edit.do", "element.name", appKey,
				"element.appKey", appKey, "element.clientIp", host, "element.pusher", "generic", "element.type", "0",
				"element.url", "http://" + host + ":9/" + appKey));
		PushTarget target = pushService.findByAppKey(appKey);
		// A newly created target must come out open.
		assertEquals(PushTarget.PushTargetStatus.OPEN, target.getStatus());
		return target;
	}

	private static MockHttpServletRequest request(String method, String path, String... params) {
		MockHttpServletRequest req = MASTestSupport.request(ctx, method, path);
		// params are name and value pairs; a trailing name without a value is ignored.
		for (int i = 0; i + 1 < params.length; i += 2) {
			req.addParameter(params[i], params[i + 1]);
		}
		return req;
	}

	/** An open API request of the test's app through OpenAPIFilter to the *.do servlet. */
	private static MockHttpServletResponse open(String method, String path, String... params) throws Exception {
		MockHttpServletRequest req = request(method, path, params);
		req.addParameter("appKey", APP_KEY);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		// UTF-8 so that Chinese text in the answer reads back intact.
		resp.setCharacterEncoding("UTF-8");
		// The chain hands the request on to the dispatcher, so a request the filter passes reaches
		// the real controller.
		openApiFilter.doFilter(req, resp, (rq, rs) -> MASTestSupport.getDispatcher().service(rq, rs));
		return resp;
	}

	/** A request of the WCM plugin for /service/<op>. */
	private static MockHttpServletRequest wcmRequest(String method, String op, String... params) {
		MockHttpServletRequest req = request(method, "/service", params);
		// The path info carries the operation, as it would for a real request to /service/<op>,
		// and the URI is set to match.
		req.setPathInfo(op);
		req.setRequestURI(MASTestSupport.CONTEXT_PATH + "/service" + op);
		return req;
	}

	/** Through WCMReceiveFilter to TRSVideoHttpServiceAdapter. */
	private static String wcm(MockHttpServletRequest req) throws Exception {
		MockHttpServletResponse resp = new MockHttpServletResponse();
		resp.setCharacterEncoding("UTF-8");
		// The request goes through the filter to adapter.service, so every operation meets the
		// filter's checks first.
		wcmFilter.doFilter(req, resp, (rq, rs) -> adapter.service(rq, rs));
		return resp.getContentAsString();
	}

	/** The file uploaded to /service/upload for the app: the source video as JSON. */
	private static JSONObject upload(String appKey, String name) throws Exception {
		byte[] bytes = FileUtils.readFileToByteArray(MASTestSupport.testVideo(media, name));
		// Sent as a multipart upload in field uf; the JSON answer carries the stored source's id
		// and token, which the tests use.
		return new JSONObject(wcm(MASTestSupport.multipart(wcmRequest("POST", "/upload", "appKey", appKey), "uf", name, bytes)));
	}

	@Test
	public void openApiQueriesUploadsMakesThumbCutsAndRunsAnExternalLive() throws Exception {
		// exQuery answers a JSON array, and its first entry describes the shared video.
		JSONObject info = new JSONArray(open("GET", PAGES, "method", "exQuery", "id", id(video)).getContentAsString()).getJSONObject(0);
		assertEquals(video.getId(), info.getInt("masId"));
		// The web play URL must end with the app key, type vod, the video id and docId 0.
		assertTrue(info.getString("webPlayURL"), info.getString("webPlayURL").endsWith("method=exPlay&appKey=" + APP_KEY
				+ "&type=vod&id=" + video.getId() + "&docId=0"));
		assertTrue(info.getString("iOSAppPlayURL").endsWith(".mp4"));

		// the upload page sends the file to the upload service, then the video's fields to addNewVideo.do
		int sourceId = upload(APP_KEY, "apis-upload.mp4").getInt("id");
		// The category sent is the first level-one category.
		int category = ((ICategoryService) MASTestSupport.getRootContext().getBean("categoryService"))
				.listFirstThousandLevelOneCategory(false).get(0).getId();
		String added = open("POST", "/openapi/addNewVideo.do", "element.id", String.valueOf(sourceId), "element.title", "第三方上传",
				"typeId", String.valueOf(category)).getRedirectedUrl();
		// The redirect carries the new video's id in its masId parameter.
		Matcher masId = Pattern.compile("&masId=(\\d+)&").matcher(added);
		assertTrue(added, masId.find());
		MASVideo uploaded = videoService.getMASVideo(Integer.parseInt(masId.group(1)));
		assertEquals("第三方上传", uploaded.getTitle());
		// A video added through the open API records the calling app's target as its creator.
		assertEquals(pushService.findByAppKey(APP_KEY).getId(), uploaded.getCreatedAppId());

		// Unpaged, so it returns every frame of the shared video.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", video.getId());
		List<Frame> frames = videoService.pagedFrames(sf).getPageItems();
		String oldThumb = videoService.getMASVideo(video.getId()).getThumbName();
		// Choosing the last frame as the thumbnail must redirect to makeThumb and change the
		// stored thumb name.
		assertTrue(open("POST", PAGES, "method", "changeThumbByFrame", "id", id(video), "frameId",
				String.valueOf(frames.get(frames.size() - 1).getId())).getRedirectedUrl().contains("method=makeThumb"));
		assertFalse(oldThumb.equals(videoService.getMASVideo(video.getId()).getThumbName()));

		// A virtual cut of the first second of the shared video; the redirect's newId parameter
		// names the clip.
		String cut = open("POST", "/openapi/addNewVideoClip.do", "id", id(video), "title", "开场片段", "startTime", "0", "endTime", "1",
				"createType", "VIRTUALCUT").getRedirectedUrl();
		Matcher newId = Pattern.compile("&newId=(\\d+)&").matcher(cut);
		assertTrue(cut, newId.find());
		MASVideo clip = videoService.getMASVideo(Integer.parseInt(newId.group(1)));
		assertEquals("开场片段", clip.getTitle());
		// The clip must point back to the video it was cut from.
		assertEquals(video.getId(), clip.getParentVideoId());

		// The json parameter gives the stream name, title and device, and no start time.
		JSONObject started = new JSONObject(open("POST", PAGES, "method", "startExternLive", "json",
				"{\"name\":\"apisext\",\"title\":\"外部直播\",\"device\":\"phone\"}").getContentAsString());
		assertEquals("ERROR_OK", started.getString("errorCode"));
		ILiveService liveService = (ILiveService) MASTestSupport.getRootContext().getBean("liveService");
		int liveId = started.getInt("liveId");
		assertNotNull(liveService.getPublishedById(liveId));
		// the caller's device publishes to the URL it got, on the program's RTMP server
		String url = started.getString("url");
		// The URL must be on the test RTMP port and end with the stream name that was sent.
		assertEquals("rtmp://127.0.0.1:" + MASTestSupport.RTMP_PORT + "/masvod/apisext", url);
		IVideoServerService servers = (IVideoServerService) MASTestSupport.getRootContext().getBean("videoServerService");
		// Starts the preferred RTMP server so the live can be published to it.
		servers.startServer(MASContextUtil.getSystemRequestContext(), servers.getVideoServerManager().getPreferRtmpServer());
		// Polls at most 100 times at 100 ms, about ten seconds; the test goes on even if the port
		// never starts listening.
		for (int i = 0; i < 100 && !MASTestSupport.listening(MASTestSupport.RTMP_PORT); i++) {
			Thread.sleep(100);
		}
		// One second of generated 160x120 test video at 10 frames per second, published as FLV to
		// the live's URL.
		MASTestSupport.run("ffmpeg", "-loglevel", "error", "-re", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10",
				"-f", "flv", url);
		// Taken before the stop call, so the recorded end time must fall between this value and
		// the time just after it.
		long before = System.currentTimeMillis();
		open("POST", PAGES, "method", "stopExternLive", "json", "{\"liveId\":" + liveId + "}");
		Live stopped = liveService.get(liveId);
		assertTrue(stopped.getEndTime() >= before && stopped.getEndTime() <= System.currentTimeMillis());
	}

	@Test
	public void openApiUploadsIntoTheFirstCategoryAndStartsALiveAtTheSentTime() throws Exception {
		// without typeId the video goes to the app's first category, as the upload page lets it
		int sourceId = upload(APP_KEY, "apis-nocategory.mp4").getInt("id");
		// No typeId is sent, and the redirect must still carry a masId.
		String added = open("POST", "/openapi/addNewVideo.do", "element.id", String.valueOf(sourceId), "element.title", "无分类上传")
				.getRedirectedUrl();
		assertTrue(added, added != null && added.contains("&masId="));

		// the caller's start time in epoch milliseconds
		long startTime = System.currentTimeMillis() + 3600000L;
		// A starttime one hour ahead must be stored unchanged as the live's start time.
		JSONObject started = new JSONObject(open("POST", PAGES, "method", "startExternLive", "json",
				"{\"name\":\"apisat\",\"title\":\"定时外部直播\",\"device\":\"phone\",\"starttime\":" + startTime + "}")
				.getContentAsString());
		assertEquals("ERROR_OK", started.getString("errorCode"));
		ILiveService liveService = (ILiveService) MASTestSupport.getRootContext().getBean("liveService");
		assertEquals(startTime, liveService.get(started.getInt("liveId")).getStartTime());

		// a document that selects the live records it, and no video that shares the live's id is marked as used
		int liveId = started.getInt("liveId");
		// The selection is recorded under the given docId, and the check below must find exactly
		// one record for it.
		String selected = open("POST", PAGES, "method", "exSelect", "type", "live", "id", String.valueOf(liveId), "docId", "41")
				.getContentAsString();
		assertTrue(selected, selected.contains("\"suc\""));
		SearchFilter doc = SearchFilter.getNoPagedFilter();
		doc.addEqCondition("docid", 41);
		assertEquals(1, videoService.listVideothirdpartyList(doc).size());
		// A video whose id equals the live's id, if one exists, must not be marked as used, so the
		// live's id was not taken as a video id.
		MASVideo sameId = videoService.getMASVideo(liveId);
		assertTrue(sameId == null || !sameId.isUsedByThirdApp());
	}

	/** OpenAPIFilter alone: whether the request goes on, and the error it answers otherwise. */
	private static String filterOpenApi(String path, String appKey, String clientIp, boolean passes) throws Exception {
		// The remote address is set per call, so one filter instance can be tested from different
		// addresses.
		MockHttpServletRequest req = request("GET", path, "appKey", appKey);
		req.setRemoteAddr(clientIp);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		resp.setCharacterEncoding("UTF-8");
		// A bare MockFilterChain records the request only if the filter passes it on.
		MockFilterChain chain = new MockFilterChain();
		openApiFilter.doFilter(req, resp, chain);
		// On failure the message names the path, app key and address.
		assertEquals(path + " " + appKey + " " + clientIp, passes, chain.getRequest() != null);
		return resp.getContentAsString();
	}

	@Test
	public void openApiRefusesAWrongAppKeyAndAForeignIp() throws Exception {
		// An unknown app key is refused, and the answer names that key.
		assertTrue(filterOpenApi(PAGES, "nosuchapp", "127.0.0.1", false).contains("nosuchapp"));
		// the four pages of the open API serve any browser; other paths only the target's IPs or networks
		filterOpenApi(PAGES, APP_KEY, "203.0.113.7", true);
		// Outside the four pages a foreign address is refused, and the answer names that address.
		assertTrue(filterOpenApi("/openapi/exQuery.do", APP_KEY, "203.0.113.7", false).contains("203.0.113.7"));
		filterOpenApi("/openapi/exQuery.do", APP_KEY, "127.0.0.1", true);
		// a target's IPs and networks, as its form edits them
		PushTarget net = newTarget("apisnet", "192.0.2.9");
		// Editing by id replaces the target's address list with one address and a /24 network,
		// separated by a semicolon.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/pushTarget/edit.do", "id", String.valueOf(net.getId()),
				"element.clientIp", "192.0.2.9;198.51.100.0/24"));
		// An address inside the /24 passes and one just outside it is refused.
		filterOpenApi("/openapi/exQuery.do", "apisnet", "198.51.100.77", true);
		filterOpenApi("/openapi/exQuery.do", "apisnet", "198.51.101.77", false);
	}

	@Test
	public void wcmServiceRegistersUploadsUpdatesQueriesAndDeletes() throws Exception {
		// sysinfo with a new app key registers the caller: afterwards a push target with that key
		// exists, a lookup by the caller's address returns it, and a user of that name exists.
		JSONObject sysinfo = new JSONObject(wcm(wcmRequest("POST", "/sysinfo", "appKey", "apiswcm")));
		// The answer includes the public system URL.
		assertEquals("http://127.0.0.1:8080/mas", sysinfo.getString("fma.publicSysUrl"));
		PushTarget caller = pushService.findByAppKey("apiswcm");
		assertEquals(caller.getId(), pushService.findByAppIp("127.0.0.1").getId());
		assertNotNull(((IUserService) MASTestSupport.getRootContext().getBean("userService")).get("apiswcm"));

		// The upload's token identifies the source for the submit, query, update and delete calls.
		String token = upload("apiswcm", "apis-wcm.mp4").getString("token");
		// masJobSubmit answers the new video's id as MASVID.
		int videoId = new JSONObject(wcm(wcmRequest("POST", "/masJobSubmit", "appKey", "apiswcm", "token", token, "title", "WCM视频")))
				.getInt("MASVID");
		MASVideo added = videoService.getMASVideo(videoId);
		// The video is recorded as consumed by the calling target.
		assertEquals(caller.getId(), added.getConsumerAppId());
		// polled before it is done, the query answers one array: not converted yet, then the video's data
		JSONArray pending = new JSONArray(wcm(wcmRequest("GET", "/query", "option", "transcode", "v", token)));
		// Before conversion the status is "0", and the array must hold exactly two entries.
		assertEquals("0", pending.getJSONObject(0).getString("CONVERT_STATUS"));
		assertEquals(pending.toString(), 2, pending.length());
		// a caller's video needs no review: it is published once processed
		for (int i = 0; i < 200 && added.getStatus() != VideoStatusEnum.PUBLISHED; i++) {
			// Runs the named scheduled processing job at most 200 times with 300 ms pauses,
			// stopping once the video is published.
			MASTestSupport.runScheduled("加工调度");
			Thread.sleep(300);
			added = videoService.getMASVideo(videoId);
		}
		assertEquals(VideoStatusEnum.PUBLISHED, added.getStatus());

		// update answers the plain text OK, not JSON.
		assertEquals("OK", wcm(wcmRequest("POST", "/update", "token", token, "title", "WCM新标题")));
		assertEquals("WCM新标题", videoService.getMASVideo(videoId).getTitle());

		JSONArray state = new JSONArray(wcm(wcmRequest("GET", "/query", "option", "transcode", "v", token)));
		// After processing the status is "1", and the second entry's FILENAME is the video's
		// relative path.
		assertEquals("1", state.getJSONObject(0).getString("CONVERT_STATUS"));
		assertEquals(added.getRelativePath(), state.getJSONObject(1).getString("FILENAME"));

		// delete takes a tokens parameter and answers JSON with result ok; afterwards the video no
		// longer exists.
		assertEquals("ok", new JSONObject(wcm(wcmRequest("POST", "/delete", "tokens", token))).getString("result"));
		assertNull(videoService.getMASVideo(videoId));
	}

	@Test
	public void wcmFilterRefusesAnUnknownIpOnGuardedPaths() throws Exception {
		// From a foreign address, update and delete are refused with an answer that names the
		// address, while sysinfo passes.
		for (String op : new String[] { "/update", "/delete", "/sysinfo" }) {
			// Every parameter the three operations take is supplied, so only the address decides
			// the outcome.
			MockHttpServletRequest req = wcmRequest("POST", op, "tokens", "x", "token", "x", "title", "x");
			req.setRemoteAddr("203.0.113.8");
			MockHttpServletResponse resp = new MockHttpServletResponse();
			resp.setCharacterEncoding("UTF-8");
			MockFilterChain chain = new MockFilterChain();
			wcmFilter.doFilter(req, resp, chain);
			boolean guarded = !op.equals("/sysinfo");
			assertEquals(op, !guarded, chain.getRequest() != null);
			assertEquals(op, guarded, resp.getContentAsString().contains("203.0.113.8"));
		}
	}

	private static String arg(String name, String type, Object value) {
		// One SOAP-encoded argument element with its xsi type; the value is XML-escaped.
		return "<" + name + " xsi:type=\"xsd:" + type + "\">" + StringEscapeUtils.escapeXml(String.valueOf(value)) + "</" + name + ">";
	}

	/** Posts the SOAP call of the operation to /services/AssetService; returns the string it answers. */
	private static String soap(String operation, String... args) throws Exception {
		MockHttpServletRequest req = request("POST", "/services");
		req.setPathInfo("/AssetService");
		req.setRequestURI(MASTestSupport.CONTEXT_PATH + "/services/AssetService");
		req.setContentType("text/xml; charset=utf-8");
		// An empty quoted SOAPAction header, so the operation is named only by the body element.
		req.addHeader("SOAPAction", "\"\"");
		// RPC-encoded envelope in the urn:AssetService namespace, wrapping the given argument
		// elements.
		req.setContent(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body><ns1:"
				+ operation + " soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"urn:AssetService\">"
				+ String.join("", args) + "</ns1:" + operation + "></soapenv:Body></soapenv:Envelope>").getBytes("UTF-8"));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		axis.service(req, resp);
		String body = resp.getContentAsString();
		// The answer is the text of the <operation>Return element, which must be present along
		// with HTTP status 200.
		Matcher answer = Pattern.compile("<" + operation + "Return[^>]*>([^<]*)</" + operation + "Return>").matcher(body);
		assertTrue(resp.getStatus() + " " + body, resp.getStatus() == 200 && answer.find());
		// Unescaped, since the answers are JSON text carried inside XML.
		return StringEscapeUtils.unescapeXml(answer.group(1));
	}

	@Test
	public void soapAssetServiceAnswersItsOperationsAndDescribesThem() throws Exception {
		// as before any /service/ request: the first call starts the adapter whose statics it calls
		Field statics = TRSVideoHttpServiceAdapter.class.getDeclaredField("videoService");
		statics.setAccessible(true);
		statics.set(null, null);
		Field started = AssetService.class.getDeclaredField("adapterStarted");
		started.setAccessible(true);
		started.set(null, false);

		String user = arg("userName", "string", "admin");
		// A like search on the title must find exactly the shared video.
		JSONObject listed = new JSONObject(soap("list", user, arg("type", "string", "vod"), arg("psAndpn", "string", "ps=10&pn=0"),
				arg("queryString", "string", "sField=title&sOpr=like&sWord=apis-open")));
		assertEquals(1, listed.getInt("totalItemCount"));
		assertEquals(video.getId(), listed.getJSONArray("pageItems").getJSONObject(0).getInt("id"));
		// A nil queryString lists with no condition and must find at least the shared video.
		JSONObject listedAll = new JSONObject(soap("list", user, arg("type", "string", "vod"), arg("psAndpn", "string", "ps=10&pn=0"),
				"<queryString xsi:nil=\"true\"/>"));
		assertTrue(listedAll.getInt("totalItemCount") >= 1);

		byte[] file = FileUtils.readFileToByteArray(MASTestSupport.testVideo(media, "apis-soap.mp4"));
		// The file travels as base64 inside the envelope, and the JSON answer names the new
		// video's masId.
		JSONObject created = new JSONObject(soap("createByUpload", user, arg("file", "base64Binary", Base64.encodeBase64String(file)),
				arg("fileName", "string", "apis-soap.mp4"), arg("title", "string", "SOAP视频"), arg("content", "string", "简介"),
				arg("type", "string", "vod"), arg("jsonOrXml", "string", "json")));
		MASVideo soapVideo = videoService.getMASVideo(created.getInt("masId"));
		assertEquals("SOAP视频", soapVideo.getTitle());

		String masId = arg("masId", "int", video.getId());
		// Metadata of the shared video must report width 160.
		assertEquals(160, new JSONObject(soap("getMetadata", user, masId)).getInt("width"));
		// updateVideo takes JSON fields and answers the updated video; the new title must show on
		// the published record.
		assertEquals(video.getId(), new JSONObject(soap("updateVideo", user, masId, arg("json", "string", "{\"title\":\"SOAP改名\"}"))).getInt("id"));
		assertEquals("SOAP改名", videoService.getPublishedVideo(video.getId()).getTitle());

		// deleteVideo answers JSON with result OK, and the video must then be gone.
		assertEquals("OK", new JSONObject(soap("deleteVideo", user, arg("masId", "int", soapVideo.getId()))).getString("result"));
		assertNull(videoService.getMASVideo(soapVideo.getId()));

		// A GET with the wsdl query returns the service description, whose operation names must be
		// exactly the seven listed below.
		MockHttpServletRequest wsdl = request("GET", "/services", "wsdl", "");
		wsdl.setPathInfo("/AssetService");
		wsdl.setQueryString("wsdl");
		MockHttpServletResponse resp = new MockHttpServletResponse();
		axis.service(wsdl, resp);
		Set<String> operations = new TreeSet<String>();
		Matcher op = Pattern.compile("<wsdl:operation name=\"(\\w+)\"").matcher(resp.getContentAsString());
		while (op.find()) {
			operations.add(op.group(1));
		}
		assertEquals(new TreeSet<String>(Arrays.asList("createByUpload", "deleteVideo", "getMetadata", "list",
				"queryScheduleByVideoId", "updateVideo", "zoomImage")), operations);
	}
}
