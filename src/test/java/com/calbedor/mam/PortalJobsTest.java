/*
 * Integration tests drive the running application through its dispatcher with mock requests, sent
 * as the administrator or as a logged-in front user. Each test then checks the forwarded or
 * redirected view, request attributes, the response body, or state read back from Spring beans.
 * One-time setup publishes three videos into VIDEOS, so tests name them by index 0 to 2, and
 * registers a reader session that tests share. Every request sent through send overwrites
 * lastResponse, so a body or view check must come before the next request. State that a test
 * changes stays in place for tests run after it, such as video 2 being unpassed.
 */
package com.calbedor.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.Advertise;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.Comment;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PlayerConfig;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.constant.BillConst;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.manager.IFilterWordGroupManager;
import com.calbedor.mam.service.IAdvertiseService;
import com.calbedor.mam.service.IBillService;
import com.calbedor.mam.service.ISubjectService;
import com.calbedor.mam.service.ICommentService;
import com.calbedor.mam.service.IFilterWordService;
import com.calbedor.mam.service.IPlayerConfigService;
import com.calbedor.mam.service.IRepositoryService;
import com.calbedor.mam.service.IUserService;
import com.calbedor.mam.service.IVideoService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Jobs 32-36 and 39 (programming and player): subjects and bills with their review, slides and recommended videos,
 * ads, comments with the verify code and filter words, player skins and logos; and the rules they rest on. Three
 * videos are transcoded and published once, together.
 */
public class PortalJobsTest {
	/**
	 * Filled once in startMAS, in the order portal-a, portal-b, portal-c, with each video as read
	 * back just after publishing; id(i) and ids(...) index into it, so only 0 to 2 are valid
	 * indexes.
	 */
	private static final List<MASVideo> VIDEOS = new ArrayList<MASVideo>();
	private static IVideoService videoService;
	/**
	 * Logged-in session of the front user portal-reader; the verify-code tests read the code that
	 * the application stores in this session.
	 */
	private static MockHttpSession reader;
	/** The response of the last request sent. */
	private static MockHttpServletResponse lastResponse;

	@BeforeClass
	public static void startMAS() throws Exception {
		// Must run before any bean lookup, since bean reads the root context that MASTestSupport
		// provides.
		MASTestSupport.start();
		videoService = (IVideoService) bean("videoService");
		File media = MASTestSupport.tempDir("portal-");
		List<Integer> ids = new ArrayList<Integer>();
		for (String name : new String[] { "portal-a.mp4", "portal-b.mp4", "portal-c.mp4" }) {
			// Only the id is kept here; the stored video is read again after it has been passed
			// and published.
			ids.add(MASTestSupport.newVideo(MASTestSupport.testVideo(media, name)).getId());
		}
		for (int id : ids) {
			// Passing is attempted only once the video is AVAILABLE after processing; the pass
			// request comes before publish, and publish is expected to leave the video PUBLISHED.
			assertEquals(VideoStatusEnum.AVAILABLE, MASTestSupport.processed(id).getStatus());
			admin("GET", "/console/video/main.do", "method", "pass", "id", String.valueOf(id));
			admin("GET", "/console/video/main.do", "method", "publish", "id", String.valueOf(id));
			// Re-read from the service so that the copy kept in VIDEOS carries the published state
			// and title that later assertions compare against.
			MASVideo video = videoService.getMASVideo(id);
			assertEquals(VideoStatusEnum.PUBLISHED, video.getStatus());
			VIDEOS.add(video);
		}
		// Made after the videos are published; frontUser itself sends administrator requests to
		// grant the role.
		reader = frontUser("portal-reader");
	}

	/**
	 * Looks a bean up by name in the root context; callers cast the result, so a wrong name or
	 * type fails there.
	 */
	private static Object bean(String name) {
		return MASTestSupport.getRootContext().getBean(name);
	}

	/**
	 * Gives the id of VIDEOS entry i as the string form that request parameters need.
	 */
	private static String id(int i) {
		return String.valueOf(VIDEOS.get(i).getId());
	}

	/** A request as adminRequest builds it, in the given session (a new one for none). */
	private static MockHttpServletRequest request(MockHttpSession session, String method, String path, String... params)
			throws Exception {
		MockHttpServletRequest req = MASTestSupport.adminRequest(method, path, params);
		// A null session is replaced by a fresh empty one, which makes the request anonymous.
		req.setSession(session == null ? new MockHttpSession() : session);
		return req;
	}

	/** Dispatches the request; returns it, its model being its attributes. */
	private static MockHttpServletRequest send(MockHttpServletRequest req) throws Exception {
		lastResponse = MASTestSupport.dispatch(req);
		return req;
	}

	private static MockHttpServletRequest admin(String method, String path, String... params) throws Exception {
		// Unlike front, the session that adminRequest set is left in place, so the request runs as
		// the administrator.
		return send(MASTestSupport.adminRequest(method, path, params));
	}

	private static MockHttpServletRequest front(MockHttpSession session, String method, String path, String... params)
			throws Exception {
		return send(request(session, method, path, params));
	}

	private static String view() {
		// A controller that renders a JSP leaves a forwarded URL and one that redirects leaves a
		// redirected URL; this returns whichever is set, or null if neither is.
		return lastResponse.getForwardedUrl() != null ? lastResponse.getForwardedUrl() : lastResponse.getRedirectedUrl();
	}

	/** A front user registered, opened by the administrator (front user role) and logged in; its session. */
	private static MockHttpSession frontUser(String name) throws Exception {
		// Registers with password name + "-pass", which the login below repeats.
		front(null, "POST", "/front/register.do", "element.name", name, "element.password", name + "-pass", "element.nickName",
				name, "element.email", name + "@mas.example");
		User user = ((IUserService) bean("userService")).get(name);
		// The user is looked up by name to get the id that the role change needs.
		admin("POST", "/console/user/main.do", "method", "setRoles", "id", String.valueOf(user.getId()), "roleIds", "6");
		MockHttpServletRequest login = front(null, "POST", "/front/login.do", "userName", name, "password", name + "-pass");
		// The session that was set on the login request, carrying whatever the login stored in it
		// for later front requests.
		return (MockHttpSession) login.getSession();
	}

	/**
	 * Reads the "id" of each object in a JSON array, keeping array order; for example
	 * [{"id":7},{"id":9}] gives [7, 9], and that list is compared by equals against ids(...), so
	 * order matters.
	 */
	private static List<Integer> jsonIds(String json) throws Exception {
		JSONArray array = new JSONArray(json);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < array.length(); i++) {
			ids.add(array.getJSONObject(i).getInt("id"));
		}
		return ids;
	}

	/**
	 * For example ids(0, 1) gives the ids of portal-a and portal-b in that order.
	 */
	private static List<Integer> ids(int... indexes) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i : indexes) {
			ids.add(VIDEOS.get(i).getId());
		}
		return ids;
	}

	@Test
	public void subjectWithTwoVideosIsMadeListedAndPlayed() throws Exception {
		// The edit returns the new subject as the "subject" request attribute and forwards to its
		// detail page.
		Subject subject = (Subject) admin("POST", "/console/subject/edit.do", "element.name", "山水专题").getAttribute("subject");
		assertEquals("/WEB-INF/jsps/console/subject/detail.jsp", view());
		String sid = String.valueOf(subject.getId());
		// The repeated videosInSubject parameter sends two values, which sets the subject's list
		// to videos 0 and 1 in that order.
		admin("POST", "/console/subject/video.do", "method", "updateVideoList", "id", sid, "videosInSubject", id(0),
				"videosInSubject", id(1));
		assertEquals(2, videoService.pagedPublishedVideoBySubject(subject.getId(), SearchFilter.getDefault()).size());

		PagedList<?> listed = (PagedList<?>) front(null, "GET", "/front/subject/main.do", "method", "list").getAttribute("videoObjects");
		// The test expects the subject just made to come first in the front list, with a count of
		// both videos.
		assertEquals(subject.getId(), ((Subject) listed.get(0)).getId());
		assertEquals(2, ((Subject) listed.get(0)).getVideosTotal());
		front(null, "GET", "/front/subject/main.do", "method", "subjectList", "id", sid);
		// The JSON list must keep the order in which the videos were added.
		assertEquals(ids(0, 1), jsonIds(lastResponse.getContentAsString()));
		MockHttpServletRequest play = front(null, "GET", "/front/subject/main.do", "method", "playAll", "subjectId", sid);
		assertEquals("/WEB-INF/jsps/front/subject/play.jsp", view());
		// Playing the whole subject starts with its first video.
		assertEquals(VIDEOS.get(0).getId(), ((MASVideo) play.getAttribute("videoObject")).getId());
		assertEquals(2, ((List<?>) play.getAttribute("videosInSubject")).size());
	}

	@Test
	public void billWithTwoVideosIsMadeListedAndPlayed() throws Exception {
		// A new bill is returned as "bill" and goes straight to its video list page.
		Bill bill = (Bill) admin("POST", "/console/bill/edit.do", "element.name", "晚间节目单").getAttribute("bill");
		assertEquals("/WEB-INF/jsps/console/bill/updateVideos.jsp", view());
		String bid = String.valueOf(bill.getId());
		// a bill without videos yet plays none: the close page tells so
		admin("GET", "/console/bill/main.do", "method", "playAll", "billId", bid);
		assertEquals("/WEB-INF/jsps/front/close.jsp", view());
		admin("POST", "/console/bill/video.do", "method", "updateVideoList", "id", bid, "videosInBill", id(0), "videosInBill",
				id(1));
		// an administrator's bill is passed at once
		assertEquals(BillConst.BillEnum.CHECK_PASS, billService().getBill(bill.getId()).getStatus());

		PagedList<?> listed = (PagedList<?>) front(null, "GET", "/front/bill/main.do", "method", "list").getAttribute("videoObjects");
		// Only non-emptiness is checked, since bills made by other tests can also be listed.
		assertTrue(listed.size() > 0);
		front(null, "GET", "/front/bill/main.do", "method", "billList", "id", bid);
		assertEquals(ids(0, 1), jsonIds(lastResponse.getContentAsString()));
		MockHttpServletRequest player = front(null, "GET", "/front/bill/main.do", "method", "publishedbillPlayer", "billId", bid);
		assertEquals("/WEB-INF/jsps/front/bill/billPlayer.jsp", view());
		// The published player starts with the bill's first video.
		assertEquals(VIDEOS.get(0).getId(), ((MASVideo) player.getAttribute("playVideo")).getId());
	}

	@Test
	public void aBillOrSubjectMadeByNameIsEditedInPlace() throws Exception {
		IAccessor<?> bills = (IAccessor<?>) bean("billDAO");
		IAccessor<?> subjects = (IAccessor<?>) bean("subjectDAO");
		// autoEdit without an id creates the bill and returns it as "videoObject"; the subject
		// path below works the same way.
		Bill bill = (Bill) admin("POST", "/console/bill/autoEdit.do", "element.name", "按名节目单").getAttribute("videoObject");
		Subject subject = (Subject) admin("POST", "/console/subject/autoEdit.do", "element.name", "按名专题").getAttribute("videoObject");
		// The counts are taken after both rows exist, so the edits below must rename rows in place
		// and add none.
		int billCount = bills.total(), subjectCount = subjects.total();
		// The id is sent both as a request parameter and as element.id, which marks the post as an
		// edit of the existing row.
		admin("POST", "/console/bill/autoEdit.do", "id", String.valueOf(bill.getId()), "element.id", String.valueOf(bill.getId()),
				"element.name", "改名节目单");
		admin("POST", "/console/subject/autoEdit.do", "id", String.valueOf(subject.getId()), "element.id",
				String.valueOf(subject.getId()), "element.name", "改名专题");
		assertEquals("改名节目单", billService().getBill(bill.getId()).getName());
		assertEquals("改名专题", ((ISubjectService) bean("subjectService")).getSubject(subject.getId()).getName());
		assertEquals(billCount, bills.total());
		assertEquals(subjectCount, subjects.total());
	}

	private static IBillService billService() {
		// Looked up again on each call rather than cached.
		return (IBillService) bean("billService");
	}

	@Test
	public void frontUsersBillWaitsForReviewAndPlaysOncePassed() throws Exception {
		Bill bill = (Bill) front(reader, "POST", "/front/bill/edit.do", "element.name", "读者的节目单").getAttribute("bill");
		String bid = String.valueOf(bill.getId());
		// A front user's bill is expected to wait for review once videos are added, unlike an
		// administrator's.
		front(reader, "POST", "/front/bill/video.do", "method", "updateVideoList", "id", bid, "videosInBill", id(1));
		assertEquals(BillConst.BillEnum.CHECK_WAIT, billService().getBill(bill.getId()).getStatus());
		// An anonymous viewer cannot play a bill that is still waiting and gets the close page.
		front(null, "GET", "/front/bill/main.do", "method", "playAll", "billId", bid);
		assertEquals("/WEB-INF/jsps/front/close.jsp", view());

		PagedList<?> waiting = (PagedList<?>) admin("GET", "/console/bill/main.do", "method", "listBills").getAttribute("videoObjects");
		// The test expects the bill just made to be first in the console's review list.
		assertEquals(bill.getId(), ((Bill) waiting.get(0)).getId());
		admin("GET", "/console/bill/main.do", "method", "checkPass", "id", bid);
		assertEquals(BillConst.BillEnum.CHECK_PASS, billService().getBill(bill.getId()).getStatus());
		MockHttpServletRequest play = front(null, "GET", "/front/bill/main.do", "method", "playAll", "billId", bid);
		// Once passed, the same play request renders the bill's play page instead of the close
		// page.
		assertEquals("/WEB-INF/jsps/front/bill/play.jsp", view());
		assertEquals("读者的节目单", ((Bill) play.getAttribute("bill")).getName());
	}

	@Test
	public void billOfAnUnpassedVideoDoesNotPlayIt() throws Exception {
		Bill bill = (Bill) admin("POST", "/console/bill/edit.do", "element.name", "待撤回的节目单").getAttribute("bill");
		String bid = String.valueOf(bill.getId());
		// Video 2 is put first and video 1 second, so once video 2 is unpassed the bill's first
		// playable video is video 1.
		admin("POST", "/console/bill/video.do", "method", "updateVideoList", "id", bid, "videosInBill", id(2), "videosInBill",
				id(1));
		// Video 2 stays unpassed from here on for any test that runs afterwards.
		admin("GET", "/console/video/main.do", "method", "unpass", "id", id(2));
		front(null, "GET", "/front/bill/main.do", "method", "billList", "id", bid);
		// The unpassed video is left out of the front JSON list, not just out of playback.
		assertEquals(ids(1), jsonIds(lastResponse.getContentAsString()));
		MockHttpServletRequest player = front(null, "GET", "/front/bill/main.do", "method", "publishedbillPlayer", "billId", bid);
		assertEquals(VIDEOS.get(1).getId(), ((MASVideo) player.getAttribute("playVideo")).getId());
		assertEquals(1, ((List<?>) player.getAttribute("videosInBill")).size());
	}

	@Test
	public void slideAndRecommendedVideoShowInFrontSlideXmlAndRecommendList() throws Exception {
		// The slide edit takes the chosen video through the videosInBill parameter and redirects
		// to the console's slide list.
		admin("POST", "/console/slide/edit.do", "videosInBill", id(0));
		assertEquals("/mas/console/video/main.do?method=pagedSlide", view());
		front(null, "GET", "/front/slide/main.do", "method", "listSlide");
		String xml = lastResponse.getContentAsString();
		assertTrue(xml, xml.contains("<text>" + VIDEOS.get(0).getTitle() + "</text>"));
		// The link inside the XML has its & escaped as &amp;.
		assertTrue(xml, xml.contains("method=detail4Front&amp;id=" + id(0)));

		admin("POST", "/console/recommendVideo/edit.do", "videosInBill", id(1));
		// the front recommend list is the front VideoAction's (/front/video/main.do)
		MockHttpServletRequest list = request(null, "GET", "/front/video/main.do", "method", "listRecommendVideos");
		// Dispatched with its own response, so lastResponse and view() still hold the previous
		// request's result here.
		MASTestSupport.getDispatcher().service(list, new MockHttpServletResponse());
		PagedList<?> recommended = (PagedList<?>) list.getAttribute("videoObjects");
		// Exactly one recommended video is expected: the one just set.
		assertEquals(1, recommended.size());
		assertEquals(VIDEOS.get(1).getId(), ((MASVideo) recommended.get(0)).getId());
	}

	@Test
	public void adWithAMaterialOnAPositionIsServedToThePlayerUntilItExpires() throws Exception {
		// Creates the advertiser that the material below points to through adUserId.
		admin("POST", "/console/adUser/edit.do", "element.indcoope", "山水广告", "element.contact", "张三", "element.email",
				"ad@mas.example", "element.tel", "13800138000");
		IUserService users = (IUserService) bean("userService");
		int adUserId = users.getAdUserByName("山水广告").getId();
		// An outside-link image material, whose image URL the ad JSON must later return as its
		// content.
		admin("POST", "/console/advertise/meterial.do", "adType", "IMAGE", "isOutLink", "true", "imgContent",
				"http://127.0.0.1/ad.png", "adHref", "http://127.0.0.1/shop", "adUserId", String.valueOf(adUserId));
		IAdvertiseService ads = (IAdvertiseService) bean("advertiseService");
		// The test takes the first material in the default paged list as the one just made.
		int materialId = ads.pagedAdMeterial(SearchFilter.getDefault()).get(0).getId();
		long now = System.currentTimeMillis();
		// The ad is live from one hour before now (3600000 ms) to one day after now (86400000 ms),
		// so it should be served when the player is asked for right away.
		admin("POST", "/console/advertise/edit.do", "element.adName", "片头广告", "element.adPosition", "0100",
				"element.adOntimeStr", DateUtil.formatMillis(now - 3600000),
				"element.adOfftimeStr", DateUtil.formatMillis(now + 86400000));
		Advertise ad = ads.pagedAdvertise(SearchFilter.getDefault()).get(0);
		String adId = String.valueOf(ad.getId());
		// Attaches the material to the ad; updateStatus is then sent once before the ad is
		// expected to be served.
		admin("POST", "/console/advertise/main.do", "method", "updateVideoList", "id", adId, "adMeterialId",
				String.valueOf(materialId));
		admin("GET", "/console/advertise/main.do", "method", "updateStatus", "id", adId);

		Subject subject = (Subject) admin("POST", "/console/subject/edit.do", "element.name", "广告专题").getAttribute("subject");
		admin("POST", "/console/subject/video.do", "method", "updateVideoList", "id", String.valueOf(subject.getId()),
				"videosInSubject", id(0));
		// The same parameters are reused for the second player request, so the only difference
		// between the two calls is the ad's expiry.
		String[] player = { "method", "subjectPlayer", "subjectId", String.valueOf(subject.getId()) };
		Advertise served = (Advertise) front(null, "GET", "/front/subject/main.do", player).getAttribute("advertise");
		assertEquals(ad.getId(), served.getId());
		front(null, "GET", "/front/ad/main.do", "method", "adJSON", "id", adId);
		// adJSON answers with an array; the first element holds the material's URL as content and
		// the ad's position.
		JSONObject json = new JSONArray(lastResponse.getContentAsString()).getJSONObject(0);
		assertEquals("http://127.0.0.1/ad.png", json.getString("content"));
		assertEquals("0100", json.getString("position"));

		ad = ads.getAdvertise(ad.getId());
		// Ending the ad one second in the past, saved straight through the service, is expected to
		// stop the player from serving it.
		ad.setAdOfftime(now - 1000);
		ads.updateAdvertise(null, ad);
		assertNull(front(null, "GET", "/front/subject/main.do", player).getAttribute("advertise"));
	}

	@Test
	public void frontUsersCommentWithTheVerifyCodeIsStoredCaughtReviewedAndDeleted() throws Exception {
		// groups made before the first word without a group, so that 默认 is not group 1
		admin("POST", "/console/filterWordGroup/edit.do", "element.name", "广告词");
		admin("POST", "/console/filterWordGroup/edit.do", "element.name", "政治词");
		// A word added with no group is expected to land in the group named 默认, whose id is then
		// looked up by name rather than assumed.
		admin("POST", "/console/filterWord/edit.do", "element.name", "坏词");
		int defaultGroup = ((IFilterWordGroupManager) bean("filterWordGroupManager")).getGroupByName("默认").getId();
		// This compares the exact toString of the group's list, so it depends on 坏词 being the only
		// word in that group.
		assertEquals("[FilterWord [groupId=" + defaultGroup + ", groupName=默认, name=坏词]]", ((PagedList<?>) admin("GET",
				"/console/filterWord/main.do", "method", "listByGroup", "id", String.valueOf(defaultGroup)).getAttribute("videoObjects"))
				.getPageItems().toString());
		ICommentService comments = (ICommentService) bean("commentService");
		front(reader, "GET", "/front/verifyCode.do");
		// The verify code is served as a PNG image, and its text is kept in the session under
		// "verifyCode".
		assertEquals("image/png", lastResponse.getContentType());
		String code = (String) reader.getAttribute("verifyCode");
		assertEquals(4, code.length());
		// The content holds the filter word 坏词, and the code read from the session is sent back.
		front(reader, "POST", "/front/comment.do", "method", "send", "objectId", id(0), "commentType", "VIDEO", "content",
				"这里有坏词", "verifyCode", code);
		assertEquals("/WEB-INF/jsps/front/comment/list.jsp", view());
		// The test takes the first comment in the default paged list as the one just sent.
		Comment comment = comments.paged(null, null, SearchFilter.getDefault()).get(0);
		assertEquals(Comment.Status.WAIT, comment.getStatus());
		// A caught comment waits for review, and its public text masks the word: "这里有坏词" becomes
		// "这里有***".
		assertEquals("这里有***", comment.getPublicContent());

		PagedList<?> waiting = (PagedList<?>) admin("GET", "/console/comment/main.do", "method", "list", "status", "WAIT")
				.getAttribute("videoObjects");
		assertEquals(comment.getId(), ((Comment) waiting.get(0)).getId());
		String cid = String.valueOf(comment.getId());
		// Passing the comment is what lets the anonymous front list below show it.
		admin("POST", "/console/comment/main.do", "method", "editCheck", "cId", cid, "status", "PASS");
		assertEquals(Comment.Status.PASS, comments.get(comment.getId()).getStatus());
		PagedList<?> shown = (PagedList<?>) front(null, "GET", "/front/comment.do", "method", "list", "objectId", id(0))
				.getAttribute("videoObjects");
		assertEquals(1, shown.size());
		admin("POST", "/console/comment/main.do", "method", "delete", "cId", cid);
		// After deletion the comment can still be read, but its public text is no longer the
		// masked content.
		assertFalse("这里有***".equals(comments.get(comment.getId()).getPublicContent()));
	}

	@Test
	public void aWrongVerifyCodeIsRefused() throws Exception {
		front(reader, "GET", "/front/verifyCode.do");
		// Prefixing x makes the sent code differ from the one stored in the session.
		String wrong = "x" + reader.getAttribute("verifyCode");
		MockHttpServletRequest sent = front(reader, "POST", "/front/comment.do", "method", "send", "objectId", id(1), "content",
				"不该留下的评论", "verifyCode", wrong);
		assertNotNull(sent.getAttribute("errMsg"));
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("objectId", VIDEOS.get(1).getId());
		// No comment is stored for video 1 when the code is refused.
		assertEquals(0, ((ICommentService) bean("commentService")).paged(null, null, sf).size());
		// A failed attempt also removes the code from the session, so the next comment needs a new
		// code image.
		assertNull(reader.getAttribute("verifyCode"));
	}

	@Test
	public void aWordsTxtUploadAddsWordsThatExportGivesBack() throws Exception {
		// The file starts with a header line, followed by one "word group" pair per line separated
		// by a space, encoded as UTF-8.
		byte[] words = "TRSMAS_FILTERWORDS\n禁词甲 导入组\n禁词乙 导入组\n禁词丙 导入二组\n".getBytes("UTF-8");
		send(MASTestSupport.multipart(MASTestSupport.adminRequest("POST", "/console/filterWord/main.do", "method", "upload"),
				"file", "words.txt", words));
		IFilterWordService filterWords = (IFilterWordService) bean("filterWordService");
		// The word is caught inside a longer text when checked against the group it was imported
		// into.
		assertTrue(filterWords.contains("这段话有禁词乙", "导入组"));
		// each word lists under the group its line names
		IFilterWordGroupManager groups = (IFilterWordGroupManager) bean("filterWordGroupManager");
		// Expected count per group: 导入组 got two lines and 导入二组 got one.
		String[][] listed = { { "导入组", "2" }, { "导入二组", "1" } };
		for (String[] group : listed) {
			assertEquals(Integer.parseInt(group[1]), ((PagedList<?>) admin("GET", "/console/filterWord/main.do", "method", "listByGroup",
					"id", String.valueOf(groups.getGroupByName(group[0]).getId())).getAttribute("videoObjects")).size());
		}
		// a group's list is paged as asked
		assertEquals(1, ((PagedList<?>) admin("GET", "/console/filterWord/main.do", "method", "listByGroup", "id",
				String.valueOf(groups.getGroupByName("导入组").getId()), "pageSize", "1").getAttribute("videoObjects")).size());
		admin("GET", "/console/filterWord/main.do", "method", "export");
		// The export writes the same "word group" line format that the upload reads.
		assertTrue(lastResponse.getContentAsString().contains("禁词甲 导入组"));
		// The attachment name carries today's date in yyyyMMdd form.
		assertEquals("attachment; filename=\"FilterWords_" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())
				+ ".txt\"", lastResponse.getHeader("Content-Disposition"));
	}

	@Test
	public void uploadedSkinAndLogoAreNamedByThePlayerConfig() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("skin.xml"));
		out.write("<skin/>".getBytes("UTF-8"));
		// Closing the stream finishes the zip data before toByteArray reads it.
		out.close();
		send(MASTestSupport.multipart(MASTestSupport.adminRequest("POST", "/console/playerConfig/main.do", "method",
				"uploadSkin"), "zipFile", "blue.zip", zip.toByteArray()));
		// Because (?s) lets . span lines and the leading .* is greedy, this keeps the value of the
		// last value="..." attribute in the response, which is the path of the uploaded file.
		String uploaded = lastResponse.getContentAsString().replaceFirst("(?s).*value=\"([^\"]*)\".*", "$1");
		assertTrue(lastResponse.getContentAsString(), new File(uploaded).isFile());
		// The skin is named 蓝色 and unpacked under the directory name blue inside the repository's
		// player skins path.
		admin("POST", "/console/playerConfig/main.do", "method", "addNewSkin", "skinName", "蓝色", "skinDir", "blue",
				"compressedFile", uploaded);
		assertEquals("add skin success", lastResponse.getContentAsString());
		String skins = ((IRepositoryService) bean("repositoryService")).getCurrentFileNameGenerator().getRepository()
				.getPlayerSkinsPath();
		assertTrue(new File(skins, "blue/skin.xml").isFile());

		File dir = MASTestSupport.tempDir("portal-logo-");
		File logo = new File(dir, "logo.png");
		// Uses GraphicsMagick to make a 64x64 red PNG to upload as the logo.
		MASTestSupport.run("gm", "convert", "-size", "64x64", "xc:red", logo.getAbsolutePath());
		send(MASTestSupport.multipart(MASTestSupport.adminRequest("POST", "/console/playerConfig/main.do", "method",
				"uploadLogo"), "logo", "logo.png", FileUtils.readFileToByteArray(logo)));
		// Same extraction as above, this time keeping the last logoName="..." attribute.
		String logoName = lastResponse.getContentAsString().replaceFirst("(?s).*logoName=\"([^\"]*)\".*", "$1");
		admin("POST", "/console/playerConfig/main.do", "method", "addNewPlayerLogo", "logoUrl", logoName, "logoName", "台标");
		assertEquals("success", lastResponse.getContentAsString());

		IPlayerConfigService players = (IPlayerConfigService) bean("playerConfigService");
		admin("GET", "/console/playerConfig/main.do", "method", "getSkins2JSON");
		// The ids of the new skin and logo are found by display name in the JSON lists.
		int skinId = idOf(lastResponse.getContentAsString(), "蓝色");
		admin("GET", "/console/playerConfig/main.do", "method", "getPlayerLogos2JSON");
		int logoId = idOf(lastResponse.getContentAsString(), "台标");
		PlayerConfig player = players.getDefaultPlayer();
		// Saving the default player redirects back to its edit page.
		admin("POST", "/console/playerConfig/edit.do", "element.id", String.valueOf(player.getId()), "element.skinId",
				String.valueOf(skinId), "element.logoId", String.valueOf(logoId), "logoAlpha", "0.5");
		assertEquals("./edit.do?id=" + player.getId(), lastResponse.getRedirectedUrl());
		// Read again so the check sees the stored row, not the copy fetched before the edit.
		player = players.getDefaultPlayer();
		assertEquals(skinId, player.getSkinId());
		assertEquals(logoId, player.getLogoId());
		admin("GET", "/console/playerConfig/main.do", "method", "getSkinUrl", "skinId", String.valueOf(skinId));
		assertTrue(lastResponse.getContentAsString(), lastResponse.getContentAsString().contains("blue"));
		admin("GET", "/console/playerConfig/main.do", "method", "getLogoUrl", "logoId", String.valueOf(logoId));
		assertTrue(lastResponse.getContentAsString(), lastResponse.getContentAsString().contains(logoName));
	}

	/** The id of the entry of that displayName in a JSON array. */
	private static int idOf(String json, String displayName) throws Exception {
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			if (displayName.equals(array.getJSONObject(i).getString("displayName"))) {
				return array.getJSONObject(i).getInt("id");
			}
		}
		throw new AssertionError(displayName + " not in " + json);
	}
}
