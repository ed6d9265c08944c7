/*
 * Drives a running MAS through its console and front controllers and its services to check live
 * streaming from end to end: lives pulled from an RTMP source, a live made from a video file,
 * record plans, and a TV live with its programme calendar. The class setup starts MAS and its
 * preferred RTMP server and waits for the port. Each test then adds objects through form posts and
 * moves them on by running named scheduled jobs on demand. It checks both the stored state and
 * what ffprobe can play. Source processes are kept in one shared list so that the class teardown
 * can end them before it stops the server.
 */
package com.calbedor.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.FinishedTVLiveCalendar;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.TVLive;
import com.calbedor.mam.bo.TVLiveCalendar;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.service.ILiveService;
import com.calbedor.mam.service.IVideoService;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Jobs 29 (lives), 30 (record plans) and 31 (TV lives and their calendars), and the rules they rest on. The RTMP server
 * is the Red5 home's (stubs/red5-home, nginx with its RTMP module), started as MAS starts it; the live sources are
 * ffmpeg's lavfi test picture and tone published to it.
 */
public class LiveJobsTest {
	/**
	 * Controller paths; each one picks its action from the method request parameter passed with
	 * it.
	 */
	private static final String LIVE = "/console/live/main.do";
	private static final String FRONT = "/front/live/main.do";
	private static final String PLAN = "/console/recordPlan/main.do";
	private static final String CALENDAR = "/console/tvlive/calendar.do";
	/**
	 * Server base URL with a trailing slash: stream URLs append the application and stream name,
	 * while ffprobe connects to it bare and gets the application and play path as options.
	 */
	private static final String RTMP = "rtmp://127.0.0.1:" + MASTestSupport.RTMP_PORT + "/";
	/**
	 * Looked up once in startMAS and shared by all tests; stays null if startup fails before the
	 * lookup, which stopSources checks for.
	 */
	private static IVideoServerManager servers;
	private static ILiveService lives;
	private static IVideoService videos;
	/**
	 * Every ffmpeg publisher started by publish; they are ended only in stopSources unless a test
	 * destroys one itself, so a source can outlive the test that started it.
	 */
	private static final List<Process> sources = new ArrayList<Process>();

	@BeforeClass
	public static void startMAS() throws Exception {
		// Must run first, since the root context it sets up supplies the beans below.
		MASTestSupport.start();
		servers = (IVideoServerManager) MASTestSupport.getRootContext().getBean("videoServerManager");
		lives = (ILiveService) MASTestSupport.getRootContext().getBean("liveService");
		videos = (IVideoService) MASTestSupport.getRootContext().getBean("videoService");
		servers.startServer(servers.getPreferRtmpServer());
		// Polls every 100 ms; the assertion fails on the check with i = 50, so the server gets
		// about five seconds to start listening.
		for (int i = 0; !MASTestSupport.listening(MASTestSupport.RTMP_PORT); i++) {
			assertTrue("RTMP server not listening", i < 50);
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stopSources() {
		for (Process p : sources) {
			p.destroy();
		}
		// A failed startup can leave servers null, and then there is no server to stop.
		if (servers != null) {
			servers.stopServer(servers.getPreferRtmpServer());
		}
	}

	/** A live source: ffmpeg publishes a test picture and tone to the RTMP server's masvod application as name. */
	private static Process publish(String name, int seconds) throws Exception {
		// -re reads the lavfi inputs at their own rate, so the stream runs in real time; -t caps
		// its length in seconds. -g 10 sets a key frame every 10 frames. Output goes to /dev/null,
		// so ffmpeg's messages are dropped.
		Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-re", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f",
				"lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds), "-c:v", "libx264", "-preset", "ultrafast", "-g", "10",
				"-c:a", "aac", "-f", "flv", RTMP + "masvod/" + name).redirectErrorStream(true).redirectOutput(new File("/dev/null"))
				.start();
		// Registered before the check below so that the teardown still ends it if the assertion
		// fails.
		sources.add(p);
		// The stream has up to 12 s to become playable, otherwise the test fails.
		assertTrue(name + " not published", plays("masvod", name, 12));
		return p;
	}

	/**
	 * Whether a player connecting to the RTMP application app reads a video of the stream name within the seconds. A
	 * player joining a running stream gets its video from the next key frame on (ffmpeg's flv encoder: every 1.2 s), so
	 * ffprobe listens for 2 s.
	 */
	private static boolean plays(String app, String stream, int seconds) throws Exception {
		// analyzeduration is in microseconds, so 2000000 gives the 2 s.
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-analyzeduration", "2000000", "-rtmp_app", app, "-rtmp_playpath", stream, "-show_entries",
				"stream=codec_type", RTMP).redirectErrorStream(true).start();
		// A probe that outlives the limit is killed and waited for, so no process is left behind,
		// and it counts as not playing.
		if (!p.waitFor(seconds, TimeUnit.SECONDS)) {
			p.destroyForcibly().waitFor();
			return false;
		}
		// A nonzero exit or output without a video stream entry, such as audio only, gives false.
		return p.exitValue() == 0 && IOUtils.toString(p.getInputStream(), "UTF-8").contains("codec_type=video");
	}

	/**
	 * params are name and value pairs handed on to adminRequest; returns the response body as
	 * text.
	 */
	private static String get(String path, String... params) throws Exception {
		return MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", path, params)).getContentAsString();
	}

	private static String time(long millis) {
		return DateUtil.formatMillis(millis);
	}

	/** Adds a normal live through the live form, from now on for ten minutes; returns it as stored. */
	private static Live addLive(String name, LiveConst.LiveSrcTypeEnum srcType, String srcUrl) throws Exception {
		// The start lies a minute in the past so the live is inside its window as soon as it is
		// passed; the end is 600000 ms, ten minutes, ahead.
		long now = System.currentTimeMillis();
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/live/edit.do", "element.title", "live " + name, "element.name",
				name, "element.srcType", srcType.name(), "element.srcUrl", srcUrl, "element.srcTransParam", "", "element.liveType", "NORMAL",
				"element.liveRoleType", "DIRECTLIVE", "element.startTimeStr", time(now - 60000), "element.endTimeStr", time(now + 600000),
				"element.prediction", ""));
		// The form's response is not checked; the live is found by its name instead.
		Live live = lives.getLiveByName(name);
		assertNotNull(live);
		return live;
	}

	/** Passes the live and lets the status check see it live. */
	private static Live passed(Live live) throws Exception {
		get(LIVE, "method", "pass", "id", String.valueOf(live.getId()));
		// Runs the scheduled job by its registered name at once instead of waiting for its period;
		// this run is what turns the passed live to LIVING.
		MASTestSupport.runScheduled("直播状态检查");
		live = lives.get(live.getId());
		assertTrue(live.isPublished());
		assertNotNull(lives.getPublishedById(live.getId()));
		assertEquals(LiveConst.liveStatusEnum.LIVING, live.getLiveStatus());
		return live;
	}

	/** What the front live page hears when it asks getLiveStatus (an Ajax request), after the live cache is reloaded. */
	private static String frontStatus(Live live, String... params) throws Exception {
		// The cache is reloaded first so the front page sees a pause or resume made just before in
		// the console.
		MASTestSupport.runScheduled("直播缓存加载");
		MockHttpServletRequest req = MASTestSupport.adminRequest("GET", FRONT, params);
		req.addParameter("method", "getLiveStatus");
		req.addParameter("id", String.valueOf(live.getId()));
		// The request is marked as Ajax; the asserts expect a bare status word back.
		req.addHeader("X-Requested-With", "XMLHttpRequest");
		return MASTestSupport.dispatch(req).getContentAsString();
	}

	/** A video of the given seconds uploaded, processed, passed and published. */
	private static MASVideo publishedVideo(String name, int seconds) throws Exception {
		MASVideo video = MASTestSupport.newVideo(MASTestSupport.testVideo(MASTestSupport.tempDir("live-"), name, seconds));
		// Processing must end as AVAILABLE before the video can be passed and then published, in
		// that order.
		assertEquals(VideoConst.VideoStatusEnum.AVAILABLE, MASTestSupport.processed(video.getId()).getStatus());
		get("/console/video/main.do", "method", "pass", "id", String.valueOf(video.getId()));
		get("/console/video/main.do", "method", "publish", "id", String.valueOf(video.getId()));
		// Reloaded, because the held object was read before the status changes.
		video = videos.getMASVideo(video.getId());
		assertEquals(VideoConst.VideoStatusEnum.PUBLISHED, video.getStatus());
		return video;
	}

	@Test
	public void liveFromASourceIsPassedStartedPausedResumedAndStopped() throws Exception {
		// A 60 s source outlasts all the checks below that need it.
		Process source = publish("source29", 60);
		Live live = addLive("live29", LiveConst.LiveSrcTypeEnum.EX_RTMP, RTMP + "masvod/source29");
		// A live just added through the form is expected to hold status 150 until it is passed.
		assertEquals(150, live.getStatus());
		String id = String.valueOf(live.getId());
		// the form has started ffmpeg pulling the source and pushing it as the live's stream; passing starts the live
		live = passed(live);
		assertTrue(plays("masvod", "live29", 12));
		// Remaining time of the live: it ends ten minutes after it was added, so a few seconds
		// later the answer reads 00:09:xx, or 00:10:xx at the edge.
		assertTrue(get(LIVE, "method", "getLiveStatus", "id", id, "isLive", "yes").matches("00:(09|10):\\d\\d"));
		assertTrue(get(FRONT, "method", "getLiveUrl", "id", id).contains(RTMP + "masvod/live29"));

		get(LIVE, "method", "pause", "id", id);
		// The front page says it is showing the live (isLive) and learns of the pause as
		// livebreak.
		assertEquals("livebreak", frontStatus(live, "isLive", "true"));
		assertEquals(LiveConst.liveStatusEnum.LIVEBREAK, lives.getPublishedById(live.getId()).getLiveStatus());
		// Four seconds are enough to see that no video comes, which keeps the negative check
		// short.
		assertFalse(plays("masvod", "live29", 4));

		get(LIVE, "method", "resume", "id", id);
		// Now the page says it is showing the break (isBreak) and is told resumelive.
		assertEquals("resumelive", frontStatus(live, "isBreak", "true"));
		assertTrue(plays("masvod", "live29", 12));

		// an edited source is pulled again: the first source ends, the live plays from the new one
		publish("source29b", 60);
		// An edit posts every field again under the same id; the start and end times are kept from
		// the stored live.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/live/edit.do", "id", id, "element.id", id, "element.title",
				"live live29", "element.name", "live29", "element.srcType", "EX_RTMP", "element.srcUrl", RTMP + "masvod/source29b",
				"element.srcTransParam", "", "element.liveType", "NORMAL", "element.liveRoleType", "DIRECTLIVE", "element.startTimeStr",
				time(live.getStartTime()), "element.endTimeStr", time(live.getEndTime()), "element.prediction", ""));
		// The old source is killed only after the edit, so live29 can play below only if the live
		// now pulls from source29b.
		source.destroy();
		assertEquals(RTMP + "masvod/source29b", lives.get(live.getId()).getSrcUrl());
		assertTrue(plays("masvod", "live29", 12));

		get(LIVE, "method", "delete", "id", id);
		assertNull(lives.get(live.getId()));
		assertNull(lives.getPublishedById(live.getId()));
		// Deleting the live also ends its stream.
		assertFalse(plays("masvod", "live29", 4));
	}

	@Test
	public void liveWhoseSourceIsDownIsMarkedByTheStatusCheck() throws Exception {
		// No one publishes this source, yet passing still gives LIVING; only the probe job run
		// below flags it.
		Live live = passed(addLive("down29", LiveConst.LiveSrcTypeEnum.EX_RTMP, RTMP + "masvod/nobody-publishes"));
		assertFalse(live.isProblematic());
		MASTestSupport.runScheduled("直播检测");
		assertTrue(lives.get(live.getId()).isProblematic());
		get(LIVE, "method", "delete", "id", String.valueOf(live.getId()));
	}

	@Test
	public void liveMadeFromAVideoFilePlays() throws Exception {
		MASVideo video = publishedVideo("file-live.mp4", 10);
		// A GET with the video id forwards to the file-live form page.
		String form = MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", "/console/live/fileLive.do", "videoId",
				String.valueOf(video.getId()))).getForwardedUrl();
		assertEquals("/WEB-INF/jsps/console/live/fileLiveForm.jsp", form);
		long now = System.currentTimeMillis();
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/live/fileLive.do", "videoId", String.valueOf(video.getId()),
				"element.title", "file live", "element.name", video.getName(), "element.srcType", "STD", "element.liveType", "NORMAL",
				"element.liveRoleType", "DIRECTLIVE", "element.startTimeStr", time(now), "element.endTimeStr", time(now + 600000),
				"element.prediction", ""));
		Live live = lives.getLiveByTitle("file live");
		// The stored name is the video's sub path followed by its file name, with one stream.
		assertEquals(video.getSubPath() + video.getName(), live.getName());
		assertEquals(1, live.getStreamCount());
		live = passed(live);
		// the player asks prePlay for the streams, connects to rtmpNCURL and plays streamName
		JSONObject stream = new JSONObject(get("/front/video/main.do", "method", "prePlay", "json", "{\"masId\":\"" + live.getId()
				+ "\",\"player\":\"flash\",\"isLive\":\"true\"}")).getJSONObject("streamsMap");
		// Takes the first entry of the streams map, whatever its key.
		stream = stream.getJSONObject((String) stream.keys().next());
		String app = new URI(stream.getString("rtmpNCURL")).getPath().replace("/", "");
		assertTrue(plays(app, stream.getString("streamName"), 12));
		// the status check probes the stream under the same application and name
		MASTestSupport.runScheduled("直播检测");
		assertFalse(lives.get(live.getId()).isProblematic());
		get(LIVE, "method", "delete", "id", String.valueOf(live.getId()));
	}

	@Test
	public void recordPlanRecordsTheLiveIntoANewVideoAndADisabledOneNothing() throws Exception {
		// An STD live with no source URL is fed by the publisher below under the live's own name,
		// rec30.
		Live live = passed(addLive("rec30", LiveConst.LiveSrcTypeEnum.STD, ""));
		publish("rec30", 60);
		// The plans start 2 s ahead, so they still lie in the future when the recording scheduler
		// sees them.
		long start = System.currentTimeMillis() + 2000;
		// The plans carry only times of day with a daily frequency, so start and start plus 60 s
		// must fall on one date; otherwise the test is skipped.
		org.junit.Assume.assumeTrue("the plans' times must not pass midnight",
				DateUtil.formatMillis2Date(start).equals(DateUtil.formatMillis2Date(start + 60000)));
		SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
		// Two identical plans; the second is disabled below, and the first serves as the control.
		int[] plans = new int[2];
		for (int i = 0; i < 2; i++) {
			MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/recordPlan/edit.do", "element.liveId",
					String.valueOf(live.getId()), "element.typeId", "1", "element.namingRuleType", "DATEANDTIME", "element.namingRule", "",
					"element.frequency", "DAYLY", "element.dayOfWeek", "", "element.startTime", hms.format(new Date(start)), "element.endTime",
					hms.format(new Date(start + 10000)), "element.isNextDay", "false", "element.intro", ""));
			SearchFilter sf = SearchFilter.getNoPagedFilter();
			sf.addEqCondition("liveId", live.getId());
			// With id desc, get(0) is the highest id, taken to be the plan just posted.
			sf.setOrderBy("id desc");
			plans[i] = lives.pagedRecordPlans(sf).get(0).getId();
		}
		// Distinct ids show that the second post made a new plan.
		assertNotEquals(plans[0], plans[1]);
		get(PLAN, "method", "disable", "id", String.valueOf(plans[1]));
		assertTrue(lives.getRecordPlan(plans[1]).isDisabled());

		// "录制调度" starts and stops the recording; its video is then made and processed
		MASVideo video = null;
		// Polls every 500 ms until the plan's recorded video exists and its processing reports
		// SUC_DONE; it fails once 60 s have passed since the planned start.
		for (long deadline = start + 60000; video == null || video.getProcessStatus() != VideoConst.VideoStatusEnum.SUC_DONE;) {
			assertTrue("no recorded video", System.currentTimeMillis() < deadline);
			Thread.sleep(500);
			PagedList<RecordVideo> recorded = recordedBy(plans[0]);
			video = recorded.getTotalItemCount() == 0 ? null : videos.getMASVideo(recorded.get(0).getVideoId());
		}
		assertEquals(VideoConst.CreatedManner.RECORD, video.getCreatedManner());
		// The plan spans 10 s, so any duration from 7 to 13 seconds is accepted.
		assertTrue("duration " + video.getDuration(), Math.abs(video.getDuration() - 10) <= 3);
		// The recording's source file lies under the work directory at repository/source plus the
		// video's sub path and name.
		assertTrue(new File(MASTestSupport.getWorkDir(), "repository/source/" + video.getSubPath() + video.getName()).isFile());
		// Once the recording is done, the plan is back to not recording.
		assertEquals(LiveConst.recordStatusEnum.NORECORDING, lives.getRecordPlan(plans[0]).getStatus());
		// The disabled plan left neither a recorded video nor a finished recording.
		assertEquals(0, recordedBy(plans[1]).getTotalItemCount());
		SearchFilter finished = SearchFilter.getNoPagedFilter();
		finished.addEqCondition("recordPlanId", plans[1]);
		assertEquals(0, lives.pagedFinishedRecordings(finished).getTotalItemCount());

		for (int plan : plans) {
			get(PLAN, "method", "delete", "id", String.valueOf(plan));
		}
		get(LIVE, "method", "delete", "id", String.valueOf(live.getId()));
	}

	/**
	 * All recorded-video rows of one plan, unpaged.
	 */
	private static PagedList<RecordVideo> recordedBy(int planId) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("recordPlanId", planId);
		return lives.pagedRecordedVideos(sf);
	}

	@Test
	public void tvLiveIsStartedByItsProcessorAndItsCalendarMoves() throws Exception {
		long now = System.currentTimeMillis();
		// Skipped unless now plus two minutes falls before one minute ahead of the day's end, so
		// the programmes stay on one date within the channel's 00:00 to 23:59 hours.
		org.junit.Assume.assumeTrue("the TV live's day ends at 23:59", now + 120000 < DateUtil.getDayEndAsMillis(
				DateUtil.formatMillis2Date(now), "yyyy-MM-dd") - 60000);
		MASVideo first = publishedVideo("tv-first.mp4", 6);
		MASVideo second = publishedVideo("tv-second.mp4", 6);
		IConfigurationManager config = (IConfigurationManager) MASTestSupport.getRootContext().getBean("configurationManager");
		// TV lives are switched on for this test only; the finally block turns them off again
		// whatever happens.
		config.updateConfigValue(MASTestSupport.getMamServer(), "tvliveEnable", "true");
		try {
			MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/tvlive/edit.do", "element.title", "tv31", "element.name",
					"tv31", "element.startTime", "00:00", "element.endTime", "23:59", "element.endType", "END", "element.prediction", "",
					"element.enable", "true"));
			SearchFilter byName = SearchFilter.getNoPagedFilter();
			byName.addEqCondition("name", "tv31");
			TVLive tv = lives.listTVLive(byName).get(0);
			now = System.currentTimeMillis();
			// one began a second ago, so the first scheduler run starts it. two starts 8 s on,
			// after the 6 s video of one has ended. old lies two weeks back, for the move job.
			TVLiveCalendar one = calendar(tv, first, now - 1000);
			TVLiveCalendar two = calendar(tv, second, now + 8000);
			TVLiveCalendar old = calendar(tv, first, now - 14L * 24 * 3600 * 1000);

			MASTestSupport.runScheduled("虚拟直播调度");
			// Status 1 is what the asserts expect of a programme that has started.
			assertEquals(1, lives.getTVLiveCalendar(one.getId()).getStatus());
			assertEquals(LiveConst.liveStatusEnum.LIVING, lives.getTVLive(tv.getId()).getLiveStatus());
			assertTrue(plays("masvod", "tv31", 12));
			// the first programme ends; at its time the processor plays the second
			for (long deadline = now + 30000; lives.getTVLiveCalendar(two.getId()).getStatus() != 1;) {
				assertTrue("second programme not started", System.currentTimeMillis() < deadline);
				Thread.sleep(500);
				MASTestSupport.runScheduled("虚拟直播调度");
			}
			assertTrue(plays("masvod", "tv31", 12));

			// programmes of weeks gone move to the finished ones
			MASTestSupport.runScheduled("虚拟直播节目移动");
			assertNull(lives.getTVLiveCalendar(old.getId()));
			@SuppressWarnings("unchecked")
			IAccessor<FinishedTVLiveCalendar> finished = (IAccessor<FinishedTVLiveCalendar>) MASTestSupport.getRootContext().getBean(
					"finishedTVLiveCalendarDAO");
			SearchFilter sf = SearchFilter.getNoPagedFilter();
			sf.addEqCondition("liveId", tv.getId());
			// The moved programme keeps its start time among the finished ones.
			assertEquals(old.getStartTime(), finished.listObjects(sf).get(0).getStartTime());

			// a programme of tomorrow moves to a free time, not onto another
			String day = DateUtil.formatMillis2Date(now + 24L * 3600 * 1000);
			// Both programmes are set for tomorrow at 10:00 and 11:00; each lasts only 6 s, so
			// they are apart.
			TVLiveCalendar taken = calendar(tv, first, DateUtil.getDateAsMillis(day + " 10:00", "yyyy-MM-dd HH:mm"));
			TVLiveCalendar moved = calendar(tv, second, DateUtil.getDateAsMillis(day + " 11:00", "yyyy-MM-dd HH:mm"));
			String id = String.valueOf(moved.getId());
			// Moving the 11:00 programme onto 10:00 would overlap taken and is refused with the
			// overlap message; 12:00 is free and succeeds.
			assertEquals("不能与其他节目重叠", get(CALENDAR, "method", "updateTVLiveCalendar", "id", id, "startTime", day + " 10:00"));
			assertEquals("success", get(CALENDAR, "method", "updateTVLiveCalendar", "id", id, "startTime", day + " 12:00"));
			assertEquals(DateUtil.getDateAsMillis(day + " 12:00", "yyyy-MM-dd HH:mm"), lives.getTVLiveCalendar(moved.getId()).getStartTime());
			// The refused move leaves the other programme's time unchanged.
			assertEquals(taken.getStartTime(), lives.getTVLiveCalendar(taken.getId()).getStartTime());
			// a programme starts within the channel's hours
			String tvId = String.valueOf(tv.getId());
			assertEquals("success", get(CALENDAR, "method", "checkEndTime", "liveId", tvId, "startTime", day + " 12:00"));
			// The channel ends at 23:59, so a programme starting then would run past its hours and
			// is not accepted.
			assertNotEquals("success", get(CALENDAR, "method", "checkEndTime", "liveId", tvId, "startTime", day + " 23:59"));

			// the second programme plays to its end; then the channel is disabled and deleted
			for (long deadline = now + 30000; lives.getTVLive(tv.getId()).getLiveStatus() == LiveConst.liveStatusEnum.LIVING;) {
				assertTrue("second programme not ended", System.currentTimeMillis() < deadline);
				Thread.sleep(500);
			}
			get("/console/tvlive/main.do", "method", "disable", "id", tvId);
			get("/console/tvlive/main.do", "method", "delete", "id", tvId);
			assertNull(lives.getTVLive(tv.getId()));
		} finally {
			config.updateConfigValue(MASTestSupport.getMamServer(), "tvliveEnable", "false");
		}
	}

	/** A programme of the TV live: the published video from startTime for its duration. */
	private static TVLiveCalendar calendar(TVLive tv, MASVideo video, long startTime) {
		// The tests read c.getId() after addNew, so the stored id has to be on this object.
		TVLiveCalendar c = new TVLiveCalendar();
		c.setLiveId(tv.getId());
		c.setLiveTitle(tv.getTitle());
		c.setVideoId(video.getId());
		c.setVideoTitle(video.getTitle());
		c.setVideoDuration(video.getDuration());
		c.setStartTime(startTime);
		// The duration in seconds is turned into milliseconds, so a 6 s video gives an end of
		// startTime plus 6000.
		c.setEndTime(startTime + video.getDuration() * 1000L);
		lives.addNew(c, MASContextUtil.getSystemRequestContext());
		return c;
	}
}
