/*
 * Acts as front visitors and as a logged-in admin against one started MAS instance to check
 * browsing, playing, play history and play rankings. startMAS makes two test videos and waits
 * until both are available. It then passes and publishes only the first, so every test has one
 * published and one unpublished video to compare. Visitor requests carry no session and are built
 * by visitor; admin requests come from MASTestSupport.adminRequest. Pages are checked by the URL
 * the dispatcher forwards to and by the request attributes left for the view. The ranking test
 * writes samples straight through the DAO and then reads them back through the count service.
 */
package com.calbedor.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PlayHistory;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.VideoSample;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.manager.IPlayHistoryManager;
import com.calbedor.mam.service.ICountService;
import com.calbedor.mam.service.IUserService;
import com.calbedor.mam.service.IVideoService;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Jobs 37 (front browse and play) and 38 (play history), and the rules they rest on. Two test videos are transcoded;
 * one is published, the other stays unpublished.
 */
public class FrontJobsTest {
	private static IVideoService videoService;
	private static ICountService countService;
	/**
	 * Id of the passed and published video.
	 */
	private static int published;
	/**
	 * Id of the video that is transcoded but never passed or published; it is the refused case in
	 * every test.
	 */
	private static int unpublished;

	@BeforeClass
	public static void startMAS() throws Exception {
		MASTestSupport.start();
		videoService = (IVideoService) MASTestSupport.getRootContext().getBean("videoService");
		countService = (ICountService) MASTestSupport.getRootContext().getBean("countService");
		File media = MASTestSupport.tempDir("front-");
		published = MASTestSupport.newVideo(MASTestSupport.testVideo(media, "front-published.mp4")).getId();
		unpublished = MASTestSupport.newVideo(MASTestSupport.testVideo(media, "front-unpublished.mp4")).getId();
		for (int id : new int[] { published, unpublished }) {
			assertEquals(VideoStatusEnum.AVAILABLE, MASTestSupport.processed(id).getStatus());
		}
		// Pass, then publish, the same two console calls CmsJobsTest makes.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", "/console/video/main.do", "method", "pass", "id", "" + published));
		MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", "/console/video/main.do", "method", "publish", "id", "" + published));
		assertEquals(VideoStatusEnum.PUBLISHED, videoService.getMASVideo(published).getStatus());
	}

	/** A visitor's request (no session), as the front gets them. */
	private static MockHttpServletRequest visitor(String path, String... params) {
		MockHttpServletRequest req = MASTestSupport.request(MASTestSupport.getServletContext(), "GET", path);
		// Parameters are read as name and value pairs; a last name with no value after it is
		// dropped.
		for (int i = 0; i + 1 < params.length; i += 2) {
			req.addParameter(params[i], params[i + 1]);
		}
		return req;
	}

	private static String view(MockHttpServletRequest req) throws Exception {
		// Returns only the view the dispatcher forwards to; callers read the model from the
		// request afterwards.
		return MASTestSupport.dispatch(req).getForwardedUrl();
	}

	@Test
	public void frontPagesShowThePublishedVideoAndAPlayIsCounted() throws Exception {
		assertEquals("/WEB-INF/jsps/front/home.jsp", view(visitor("/front/index.do")));

		MockHttpServletRequest category = visitor("/front/category/main.do", "method", "listVideos", "id", "1");
		assertEquals("/WEB-INF/jsps/front/category/listVideos.jsp", view(category));
		// The category list with id 1 must contain the published video, compared against the
		// entity the video service returns.
		assertTrue(((PagedList<?>) category.getAttribute("videoObjects")).getPageItems().contains(videoService.getPublishedVideo(published)));

		MockHttpServletRequest detail = visitor("/front/video/main.do", "method", "detail4Front", "id", "" + published);
		assertEquals("/WEB-INF/jsps/front/video/detail.jsp", view(detail));
		assertEquals(published, ((PublishedVideo) detail.getAttribute("videoObject")).getId());
		// A playable video gets a stream URL and no error message.
		assertTrue(detail.getAttribute("streamUrl") != null && detail.getAttribute("errorMsg") == null);

		// The count is read before the play, so the check needs a rise of exactly one, whatever
		// earlier tests played.
		long plays = videoService.getPublishedVideo(published).getPlayCount();
		MockHttpServletRequest play = visitor("/front/vod/main.do", "method", "play", "id", "" + published);
		assertEquals("/WEB-INF/jsps/front/vod/play.jsp", view(play));
		assertEquals(published, ((MASVideo) play.getAttribute("videoObject")).getId());
		// A front play raises the count both on the published video and on the MAS video.
		assertEquals(plays + 1, videoService.getPublishedVideo(published).getPlayCount());
		assertEquals(plays + 1, videoService.getMASVideo(published).getPlayCount());
	}

	@Test
	public void anUnpublishedVideoIsNotPlayedOnTheFront() throws Exception {
		MockHttpServletRequest detail = visitor("/front/video/main.do", "method", "detail4Front", "id", "" + unpublished);
		assertEquals("/WEB-INF/jsps/front/video/detail.jsp", view(detail));
		// The detail page still renders, but with the processing message for the video's id and no
		// stream.
		assertEquals("视频正在处理中(id=" + unpublished + ")", detail.getAttribute("errorMsg"));
		assertNull(detail.getAttribute("streamUrl"));

		// the player's first request: streams for the published video, an error for the other
		String json = "{\"masId\":\"%d\",\"player\":\"flash\"}";
		JSONObject ok = new JSONObject(MASTestSupport.dispatch(visitor("/front/video/main.do", "method", "prePlay", "json",
				String.format(json, published))).getContentAsString());
		assertTrue(ok.getJSONObject("streamsMap").length() > 0);
		JSONObject refused = new JSONObject(MASTestSupport.dispatch(visitor("/front/video/main.do", "method", "prePlay",
				"json", String.format(json, unpublished))).getContentAsString());
		assertTrue(refused.has("err"));
		// A refused prePlay still answers with a streamsMap, only an empty one.
		assertEquals(0, refused.getJSONObject("streamsMap").length());

		// /front/exPlay/id_<n>_... is the exPlay page of video n
		MockHttpServletRequest exPlay = visitor("/front/exPlay/id_" + unpublished + "_0");
		// A mock request does not derive its path info from the URI, so it is set by hand; the
		// servlet reads the id from the path info.
		exPlay.setPathInfo("/id_" + unpublished + "_0");
		MockHttpServletResponse forwarded = new MockHttpServletResponse();
		// The servlet is called directly, outside the dispatcher, and is expected only to forward.
		new com.calbedor.mam.view.servlet.TRSExPlayServlet().service(exPlay, forwarded);
		assertEquals("/front/video/main.do?method=exPlay&id=" + unpublished, forwarded.getForwardedUrl());
	}

	@Test
	public void thePlayerKeepsOneRecordPerVideoForTheUserWhoListsIt() throws Exception {
		String path = "/front/playHistory/main.do";
		IPlayHistoryManager history = (IPlayHistoryManager) MASTestSupport.getRootContext().getBean("playHistoryManager");
		String record = "{\"vid\":\"" + published + "\",\"beginTime\":\"%s\"}";
		// Two records of the same video by the same user, at 0.5 s and at 1.5 s.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", path, "method", "addNewPlayRecord", "JSON", String.format(record, "0.5")));
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", path, "method", "addNewPlayRecord", "JSON", String.format(record, "1.5")));
		// a visitor who has not logged in leaves no record
		MASTestSupport.dispatch(visitor(path, "method", "addNewPlayRecord", "JSON", String.format(record, "1.9")));

		// the player's URL answers addNewPlayRecord only; the user's list and clearing are behind the login at /my/
		String my = "/my/video/main.do";
		JSONArray records = new JSONObject(MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", my, "method",
				"pagedListPlayHistoryByUser")).getContentAsString()).getJSONArray("playHist");
		// The two admin plays of the same video merge into one record, and the visitor's play adds
		// none.
		assertEquals(1, records.length());
		assertEquals(published, records.getJSONObject(0).getInt("videoID"));
		// 1.5 s of the 2 s video: played to its end
		assertEquals("yes", records.getJSONObject(0).getString("isOver"));

		// with ten records kept already, the play of another video still gets its record
		int admin = ((IUserService) MASTestSupport.getRootContext().getBean("userService")).get("admin").getId();
		// Nine records for video ids -1 to -9 join the one kept for the published video, so the
		// user holds ten before the next play.
		for (int i = 1; i < 10; i++) {
			PlayHistory old = new PlayHistory();
			old.setUserID(admin);
			old.setVideoID(-i);
			history.addNew(old);
		}
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", path, "method", "addNewPlayRecord", "JSON",
				"{\"vid\":\"" + unpublished + "\",\"beginTime\":\"0.5\"}"));
		// seekRecordByUserIdAndVideoId returns -1 when no record exists, so anything else means
		// the new play was recorded.
		assertTrue(history.seekRecordByUserIdAndVideoId(admin, unpublished) != -1);

		// Clearing empties the user's whole list, including the nine records added above.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", my, "method", "clearPlayRecord"));
		assertEquals(0, new JSONObject(MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", my, "method",
				"pagedListPlayHistoryByUser")).getContentAsString()).getJSONArray("playHist").length());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void rankingsAddUpTheFrontPlaysOfTheHourlySamplesOfThePeriod() throws Exception {
		IAccessor<VideoSample> samples = (IAccessor<VideoSample>) MASTestSupport.getRootContext().getBean("videoSampleDAO");
		// The current time is formatted to a date and read back, which places today at the start
		// of the day.
		long today = DateUtil.formatDate2Millis(DateUtil.formatMillis2Date(System.currentTimeMillis()));
		long yesterday = DateUtil.getMillisForDeltaDay(today, -1);
		// Two hourly samples of yesterday at 01:00 and 02:00, with 2 and 3 plays, must add up to
		// 5. The 40 plays of two days back fall outside the last day, and the 90 plays belong to
		// the unpublished video.
		samples.insert(sample(published, yesterday + 3600000L, 2));
		samples.insert(sample(published, yesterday + 7200000L, 3));
		samples.insert(sample(published, DateUtil.getMillisForDeltaDay(today, -2), 40));
		samples.insert(sample(unpublished, yesterday, 90));

		// the unpublished video and the samples of the day before are left out
		List<Map<PublishedVideo, Integer>> lastDay = countService.listPlayMostVideosLastDay(10);
		assertEquals(1, lastDay.size());
		assertEquals(Integer.valueOf(5), lastDay.get(0).get(videoService.getPublishedVideo(published)));
		// The hourly samples of one day sum into that day's sample, 2 + 3 = 5; today has none, so
		// null comes back.
		assertEquals(5, countService.getVideoSample(published, DateUtil.formatMillis2Date(yesterday)).getPublishVodCount());
		assertNull(countService.getVideoSample(published, DateUtil.formatMillis2Date(today)));
		// One more play is counted so the published video has plays to rank in the all-time list.
		countService.videoPlayCountIncrease(published);
		boolean ranked = false;
		// A ranking entry maps one published video to its count, so each entry is tested for the
		// key.
		for (Map<PublishedVideo, Integer> entry : countService.listPlayMostTotal(10)) {
			ranked |= entry.containsKey(videoService.getPublishedVideo(published));
		}
		assertTrue(ranked);

		// the statistics' current week starts on Monday: a play of the Sunday before counts for last week only
		long monday = DateUtil.getMondayOFWeek(System.currentTimeMillis());
		// monday - 1 is the last millisecond of the Sunday before, so its 7 plays belong to last
		// week.
		VideoSample sunday = sample(unpublished, monday - 1, 0);
		sunday.setPlayCount(7);
		samples.insert(sunday);
		// One hour into Monday: these 3 plays are the only ones of the current week.
		VideoSample thisWeek = sample(unpublished, monday + 3600000L, 0);
		thisWeek.setPlayCount(3);
		samples.insert(thisWeek);
		// The scheduled job named here recomputes the weekly count from the samples; the result
		// must be 3, not 10.
		MASTestSupport.runScheduled("统计采样");
		assertEquals(3, videoService.getMASVideo(unpublished).getCurrWeekCount());
	}

	private static VideoSample sample(int videoId, long hour, int plays) {
		// Sets the publish-plays count only; the play count is set by the caller where it is
		// needed.
		VideoSample s = new VideoSample();
		s.setVideoId(videoId);
		s.setTimeArea(hour);
		// The hour is also stored in its formatted form.
		s.setTimeAreaString(DateUtil.formatTimeArea(hour));
		s.setPublishVodCount(plays);
		return s;
	}
}
