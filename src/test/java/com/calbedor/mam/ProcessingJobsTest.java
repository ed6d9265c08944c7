/*
 * Drives the server's processing features through its console controllers, the clip servlet and
 * the sample editor's flash.do endpoint, then checks what was stored through the video, sample,
 * segment-group, process and configuration beans. startMAS runs once before any test. It starts
 * the server and posts transcode settings asking for two streams, so every video processed
 * afterwards is transcoded with them. Most tests share one scene video that scene() builds lazily
 * and then reloads on each call, so a test sees thumbs, streams or clips changed by tests that ran
 * before it. Work done by scheduled tasks is triggered by name through MASTestSupport.runScheduled
 * before its results are checked.
 */
package com.calbedor.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.mam.bo.CharacteredFrame;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.bo.SampleVideo;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.VideoConst.JobStatusEnum;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.manager.IProcessManager;
import com.calbedor.mam.manager.ISegmentGroupManager;
import com.calbedor.mam.service.ISampleService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.servlet.clip.ClipServlet;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.validation.BindingResult;

/**
 * Jobs 13 (transcode), 14 (streams), 15 (thumbnails), 16 (clips and cuts), 17 (subtitles) and 18 (sample libraries),
 * and the rules they rest on. Most run on one video of 2 s (1 s test pattern, then 1 s red) that the pipeline has
 * transcoded into the two streams the transcode settings ask for.
 */
public class ProcessingJobsTest {
	/**
	 * Path of the video controller; most requests pick its action with a "method" parameter.
	 */
	private static final String VIDEO = "/console/video/main.do";
	/**
	 * Looked up once in startMAS; tests check stored state through it rather than only through
	 * request attributes.
	 */
	private static IVideoService videoService;
	/**
	 * Temporary folder holding the media files the tests create, such as scene.mp4 and broken.mp4.
	 */
	private static File media;
	/**
	 * Null until scene() first builds it; afterwards only its id is reused, because scene()
	 * reloads the video each time.
	 */
	private static MASVideo scene;

	/**
	 * Runs once for the whole class, so the settings posted here hold for every test, including
	 * the one-time transcode of the scene video.
	 */
	@BeforeClass
	public static void startMAS() throws Exception {
		MASTestSupport.start();
		videoService = (IVideoService) MASTestSupport.getRootContext().getBean("videoService");
		media = MASTestSupport.tempDir("processing-");
		// Settings are posted as indexed element[module_key].value fields: two streams, 200k at
		// height 120 and 100k at height 60, and the video split path set to STUB_BIN.
		MockHttpServletResponse resp = MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/process/config.do",
				"element[transcodeManager_transcodeStreams].value", "2",
				"element[transcodeManager_stream1bitrate].value", "200k",
				"element[transcodeManager_stream1resolution].value", "120",
				"element[transcodeManager_stream2bitrate].value", "100k",
				"element[transcodeManager_stream2resolution].value", "60",
				"element[transcodeManager_videoSplitPath].value", MASTestSupport.STUB_BIN));
		// A redirect to the config list means the settings were accepted; when values are refused,
		// the last test shows the same path forwarding back to the form instead.
		assertEquals("/mas/console/process/main.do?method=listConfigs", resp.getRedirectedUrl());
	}

	/** The scene video, uploaded and processed on first use. */
	private static synchronized MASVideo scene() throws Exception {
		// Synchronized together with the null check, so the video is generated and uploaded at
		// most once per class, whichever test asks first.
		if (scene == null) {
			File f = new File(media, "scene.mp4");
			// ffmpeg joins one second of test pattern and one second of solid red (160x120, 10
			// fps) into one video track and adds two seconds of sine audio. The visible change at
			// second 1 is what the sample test's split relies on.
			MASTestSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10",
					"-f", "lavfi", "-i", "color=c=red:duration=1:size=160x120:rate=10", "-f", "lavfi", "-i", "sine=duration=2",
					"-filter_complex", "[0][1]concat=n=2:v=1[v]", "-map", "[v]", "-map", "2", "-pix_fmt", "yuv420p", f.getAbsolutePath());
			scene = MASTestSupport.processed(MASTestSupport.newVideo(f).getId());
		}
		// Reloaded on every call so each test sees the video as the earlier tests left it.
		return videoService.getMASVideo(scene.getId());
	}

	/**
	 * First page under the default filter; the tests treat that page as holding all of a video's
	 * streams.
	 */
	private static List<VideoStream> streams(MASVideo video) {
		return videoService.pagedStreams(video, SearchFilter.getDefault()).getPageItems();
	}

	/**
	 * Builds an admin POST to the clip servlet from name/value pairs in order.
	 */
	private static String clipServlet(String... params) throws Exception {
		return clipServlet(MASTestSupport.adminRequest("POST", "/console/clip/", params));
	}

	/** The answer of the clip editor's backend to the request, handed on through web.xml's filters. */
	private static String clipServlet(MockHttpServletRequest req) throws Exception {
		// A new servlet is made per call and initialised with the shared servlet context; gate
		// runs the request through the web.xml filters before the servlet answers.
		ClipServlet servlet = new ClipServlet();
		servlet.init(new MockServletConfig(MASTestSupport.getServletContext(), "ClipServlet"));
		return MASTestSupport.gate(req, servlet).getContentAsString();
	}

	/** A form body as the Flash editors post it: the values' UTF-8 bytes url-encoded, no charset. */
	private static String flashBody(String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		// Steps two at a time, pairing each name with the value after it; an odd trailing name is
		// dropped because i + 1 must stay in range. For example ("method", "addSample", "sample",
		// "{...}") gives "method=addSample&sample=%7B...%7D", with no ampersand before the first
		// pair.
		for (int i = 0; i + 1 < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		return body.toString();
	}

	/** The sample editor's backend's reply to a Flash post, through web.xml's filters. */
	private static String flashDo(String method, String name, String value) throws Exception {
		// Only one name/value pair follows the method, which matches every flash.do action used
		// here.
		return MASTestSupport.gate(MASTestSupport.formPost("/console/sample/flash.do", flashBody("method", method, name, value)),
				MASTestSupport.getDispatcher()).getContentAsString();
	}

	@Test
	public void pipelineTranscodesUploadIntoConfiguredStreams() throws Exception {
		MASVideo video = scene();
		// SUC_DONE with AVAILABLE is the state the other tests assume the scene has reached.
		assertEquals(VideoStatusEnum.SUC_DONE, video.getProcessStatus());
		assertEquals(VideoStatusEnum.AVAILABLE, video.getStatus());
		// Two whole seconds, matching the two one-second inputs ffmpeg concatenated.
		assertEquals(2, video.getDuration());
		assertTrue(MASTestSupport.file(videoService.getThumbByVideo(video), video).isFile());
		List<Integer> heights = new ArrayList<Integer>();
		for (VideoStream stream : streams(video)) {
			assertTrue(videoService.findFile(stream, video).isFile());
			assertEquals(2, stream.getDuration());
			heights.add(stream.getHeight());
		}
		// The list is the failure message, so a failure shows the heights that were made; further
		// streams are allowed, but both configured heights must be present.
		assertTrue(heights.toString(), heights.contains(120) && heights.contains(60));

		// The succeeded-jobs page puts a PagedList into "videoObjects"; the loop ORs over it, so
		// one job of this video anywhere on the page is enough.
		MockHttpServletRequest req = MASTestSupport.adminRequest("GET", "/console/process/main.do", "method", "listSucceedJobs");
		MASTestSupport.dispatch(req);
		boolean listed = false;
		for (Object job : ((PagedList<?>) req.getAttribute("videoObjects")).getPageItems()) {
			listed |= ((ProcessJob) job).getDomainObjId() == video.getId();
		}
		assertTrue("no succeeded job of the video", listed);
	}

	@Test
	public void streamIsAddedListedRepublishedAndDeleted() throws Exception {
		MASVideo video = scene();
		String id = String.valueOf(video.getId());
		// Adds an 80k H264 stream; the redirect goes back to the detail page's #streams anchor.
		MockHttpServletResponse resp = MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/video/stream.do", "videoId", id,
				"bitrate", "80", "format", "H264"));
		assertEquals("./main.do?method=detail&id=" + id + "#streams", resp.getRedirectedUrl());
		MockHttpServletRequest list = MASTestSupport.adminRequest("GET", VIDEO, "method", "listStreams", "id", id);
		MASTestSupport.dispatch(list);
		VideoStream added = null;
		for (Object s : ((PagedList<?>) list.getAttribute("videoObjects")).getPageItems()) {
			// The new stream is recognised by its "_80k.mp4" file name; if several match, the last
			// one wins.
			added = ((VideoStream) s).getFileName().endsWith("_80k.mp4") ? (VideoStream) s : added;
		}
		assertNotNull("the added stream is not listed", added);
		// the detail page the form leads back to lists it in its #streams section
		MockHttpServletRequest detail = MASTestSupport.adminRequest("GET", VIDEO, "method", "detail", "id", id);
		MASTestSupport.dispatch(detail);
		boolean shown = false;
		for (Object s : ((PagedList<?>) detail.getAttribute("streams")).getPageItems()) {
			shown |= ((VideoStream) s).getId() == added.getId();
		}
		assertTrue("the added stream is not on the detail page", shown);
		// The file is captured now, since once the stream is deleted it can no longer be looked up
		// to check its file is gone.
		File file = videoService.findFile(added, video);
		assertEquals(2, added.getDuration());
		// A stream added from the console starts as console-only until it is published.
		assertTrue(added.isConsoleOnly());

		String sid = String.valueOf(added.getId());
		// Publishing clears the console-only flag; deleting then removes both the record and the
		// file on disk.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "publishVideoStream", "id", id, "streamId", sid));
		assertFalse(videoService.getVideoStream(added.getId()).isConsoleOnly());
		MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "deleteVideoStream", "id", id, "streamId", sid));
		assertNull(videoService.getVideoStream(added.getId()));
		assertFalse(file.exists());
	}

	@Test
	public void thumbnailComesFromFrameAtTimePointAndIsCropped() throws Exception {
		MASVideo video = scene();
		String id = String.valueOf(video.getId());
		MockHttpServletRequest req = MASTestSupport.adminRequest("GET", VIDEO, "method", "toUploadThumb", "id", id);
		MASTestSupport.dispatch(req);
		// Index 1, the second frame, is used because its time point is above zero, which shows the
		// thumb is taken from a chosen moment and not from the start.
		Frame frame = (Frame) ((PagedList<?>) req.getAttribute("videoObjects")).getPageItems().get(1);
		assertTrue(frame.getTimePoint() > 0);

		MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "changeThumbByFrame", "id", id, "frameId", String.valueOf(frame.getId())));
		video = videoService.getMASVideo(video.getId());
		Thumb thumb = videoService.getThumbByVideo(video);
		// A byte-for-byte comparison proves the thumb is a copy of the frame's image.
		assertTrue(FileUtils.contentEquals(MASTestSupport.file(frame, video), MASTestSupport.file(thumb, video)));
		// Crops an 80x60 rectangle from (10,10); the width and height checked below must equal w
		// and h.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "tocropThumb", "videoId", id, "x", "10", "y", "10", "w", "80", "h", "60"));
		File cropped = MASTestSupport.file(videoService.getThumbByVideo(videoService.getMASVideo(video.getId())), video);
		assertEquals(80, ImageIO.read(cropped).getWidth());
		assertEquals(60, ImageIO.read(cropped).getHeight());
		// 加水印 draws the repository's d-logo.png (white, half transparent) at the thumb's top left
		int before = ImageIO.read(cropped).getRGB(2, 2);
		MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "toAddMark", "videoId", id));
		int after = ImageIO.read(cropped).getRGB(2, 2);
		assertTrue(Integer.toHexString(before) + " " + Integer.toHexString(after), (after & 0xff) - (before & 0xff) > 60);

		// the thumb form's success page lists the thumb it saved
		MockHttpServletRequest added = MASTestSupport.adminRequest("POST", "/console/thumb/edit.do", "element.videoId", id,
				"element.fileName", "added.jpg");
		// The success page puts a PagedList of the video's thumbs into "videoObjects", with the
		// one just saved first.
		MASTestSupport.dispatch(added);
		assertEquals("added.jpg", ((Thumb) ((PagedList<?>) added.getAttribute("videoObjects")).getPageItems().get(0)).getFileName());
	}

	@Test
	public void clipOfOneSecondIsCutIntoNewVideo() throws Exception {
		MASVideo video = scene();
		// CUT with start 0 and end 1 asks for the first second to become a new video; the posted
		// title is stored as the clip's name.
		MockHttpServletResponse resp = MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/videoClip/subVideo.do", "id",
				String.valueOf(video.getId()), "title", "第一秒", "startTime", "0", "endTime", "1", "createType", "CUT"));
		assertEquals("/mas/console/video/main.do?method=listVideoClip", resp.getRedirectedUrl());
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("name", "第一秒");
		VideoClip clip = videoService.pagedVideoClips(sf).getPageItems().get(0);
		// The new video exists only after this scheduled task has run; until then the clip has no
		// newVideoId to look up.
		MASTestSupport.runScheduled("视频切割");

		MASVideo cut = videoService.getMASVideo(videoService.getVideoClip(clip.getId()).getNewVideoId());
		assertEquals(VideoStatusEnum.SUC_DONE, cut.getProcessStatus());
		assertEquals(video.getId(), cut.getParentVideoId());
		List<VideoStream> cutStreams = streams(cut);
		// The cut gets as many streams as its parent, each one second long instead of two.
		assertEquals(streams(video).size(), cutStreams.size());
		for (VideoStream stream : cutStreams) {
			assertTrue(videoService.findFile(stream, cut).isFile());
			assertEquals(1, stream.getDuration());
		}
		// a segment of a group of the video, as the Flash clip editor posts it (its JSON quotes as sent)
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/segmentGroup/edit.do", "parentVideoId",
				String.valueOf(video.getId()), "element.title", "片段组"));
		ISegmentGroupManager groups = (ISegmentGroupManager) MASTestSupport.getRootContext().getBean("segmentGroupManager");
		// The segment is sent as a JSON string in one parameter, and gate passes the request
		// through the filters before the dispatcher handles it; the exact reply shows it was
		// saved.
		resp = MASTestSupport.gate(MASTestSupport.adminRequest("POST", VIDEO, "method", "saveSegmentInFlash", "segment", "{\"title\":\"第一秒\","
				+ "\"parentVideoId\":" + video.getId() + ",\"groupId\":" + groups.findFirst("parentVideoId", video.getId()).getId() + "}"),
				MASTestSupport.getDispatcher());
		assertEquals("{\"successed\":true}", resp.getContentAsString());
	}

	@Test
	public void subtitleIsUploadedListedDownloadedAndDeleted() throws Exception {
		MASVideo video = scene();
		String id = String.valueOf(video.getId());
		// the last block has no blank line after it
		String srt = "1\n00:00:00,000 --> 00:00:01,000\n测试字幕\n\n2\n00:00:01,000 --> 00:00:02,000\n末尾字幕";
		MockHttpServletResponse resp = MASTestSupport.dispatch(MASTestSupport.multipart(MASTestSupport.adminRequest("POST",
				"/console/video/subtitleForm.do", "videoId", id), "subtitle", "scene.srt", srt.getBytes("UTF-8")));
		// The redirect carries subtitle=1 along with the video's id.
		assertEquals("/mas/console/video/main.do?method=listSubtitle&subtitle=1&id=" + id, resp.getRedirectedUrl());

		MockHttpServletRequest list = MASTestSupport.adminRequest("GET", VIDEO, "method", "listSubtitle", "id", id);
		MASTestSupport.dispatch(list);
		List<?> subtitles = ((PagedList<?>) list.getAttribute("videoObjects")).getPageItems();
		assertEquals(1, subtitles.size());
		// Searching subtitle items by the last cue's text, without paging, finds exactly one
		// video, which proves the block with no blank line after it was indexed.
		SearchFilter items = SearchFilter.getNoPagedFilter();
		items.addEqCondition("content", "末尾字幕");
		assertEquals(1, videoService.pagedVideosBySubItem(items).getTotalItemCount());
		String sid = String.valueOf(((SubtitleFile) subtitles.get(0)).getId());
		// Here "id" is the subtitle's id, not the video's; the body must match the uploaded text
		// exactly.
		resp = MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "downloadSubtitle", "id", sid));
		assertEquals(srt, new String(resp.getContentAsByteArray(), "UTF-8"));

		// Deletion is keyed by the video's id, and it leaves the video with no subtitles.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "deleteSubtitle", "videoId", id));
		assertEquals(0, videoService.pagedSubtitles(video).getTotalItemCount());
	}

	@Test
	public void sampleLibraryIsAddedAndVideoSplitMatchesItsFrames() throws Exception {
		MASVideo video = scene();
		// The sample is wrapped as {"type": class name, "value": JSON string}, so its inner quotes
		// are escaped twice; flashBody encodes it the way the Flash editor posts it.
		String added = clipServlet(MASTestSupport.formPost("/console/clip/", flashBody("action", "addSample", "sample",
				"{\"type\":\"com.calbedor.mam.bo.Sample\",\"value\":\"{\\\"title\\\":\\\"新闻片头\\\"}\"}")));
		assertTrue(added, added.contains("新闻片头"));
		// The clip servlet's paged list shows the new title too.
		assertTrue(clipServlet("action", "pagedSamples").contains("新闻片头"));
		// The same add is also sent through flash.do, so both endpoints are checked to accept the
		// wrapped form.
		assertTrue(flashDo("addSample", "sample", "{\"type\":\"com.calbedor.mam.bo.Sample\",\"value\":\"{\\\"title\\\":\\\"片尾\\\"}\"}")
				.contains("片尾"));
		ISampleService samples = (ISampleService) MASTestSupport.getRootContext().getBean("sampleService");
		Sample sample = null, ending = null;
		// Picks both samples by title; the last match wins, so earlier copies with the same title
		// do no harm.
		for (Sample s : samples.listAllSample(SearchFilter.getDefault())) {
			sample = "新闻片头".equals(s.getTitle()) ? s : sample;
			ending = "片尾".equals(s.getTitle()) ? s : ending;
		}
		// An update carries the id inside the wrapped value; the reply and the stored title both
		// show the new name.
		assertTrue(flashDo("updateSample", "sample", "{\"type\":\"com.calbedor.mam.bo.Sample\",\"value\":\"{\\\"id\\\":" + ending.getId()
				+ ",\\\"title\\\":\\\"片尾样本\\\"}\"}").contains("片尾样本"));
		assertEquals("片尾样本", samples.getSample(ending.getId()).getTitle());

		// the video's frames become the sample's frames; its red one (second 1) marks where a segment begins
		String sampleId = String.valueOf(sample.getId());
		// Links the scene video to the sample; the servlet's reply must contain "true".
		assertTrue(clipServlet("action", "addSampleVideo", "videoId", String.valueOf(video.getId()), "sampleId", sampleId).contains("true"));
		// The sample video's frames are there to page through only after this scheduled task has
		// run.
		MASTestSupport.runScheduled("自动标引抽帧");
		SampleVideo sampleVideo = samples.pagedSampleVideos(0, 10, sample.getId()).getPageItems().get(0);
		assertTrue(flashDo("updateSampleVideo", "sampleVideo", "{\"type\":\"com.calbedor.mam.bo.SampleVideo\",\"value\":\"{\\\"id\\\":"
				+ sampleVideo.getId() + ",\\\"title\\\":\\\"片头样本\\\"}\"}").contains("片头样本"));
		assertEquals("片头样本", samples.getSampleVideo(sampleVideo.getId()).getTitle());
		String red = null;
		// The third argument here is 0; the preview check below passes 1, the same type markFrames
		// sets.
		for (CharacteredFrame f : samples.pagedCFrames(0, 10, 0, sampleVideo.getId()).getPageItems()) {
			// The frame file name ending "_0002" is taken as the red frame of second 1; the last
			// match wins.
			red = f.getFileName().endsWith("_0002") ? String.valueOf(f.getId()) : red;
		}
		assertNotNull("no frame of second 1", red);
		// Marking this one frame with type 1 is what gives the later split its cut point at second
		// 1.
		assertTrue(clipServlet("action", "markFrames", "frameIds", red, "type", "1").contains("true"));
		// the sample's preview frames carry the URLs of their images
		String preview = clipServlet("action", "previewSampleCFrames", "sampleId", sampleId);
		// The preview must contain the URL of the first frame returned when 1 is the third
		// argument.
		assertTrue(preview, preview.contains(samples.getCFrameUrl(samples.pagedCFrames(0, 1, 1, sampleVideo.getId()).getPageItems().get(0))));

		// Asks for an automatic split against the sample; the redirect goes back to the detail
		// page's #clip anchor.
		MockHttpServletResponse resp = MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "toAutoClip", "id",
				String.valueOf(video.getId()), "sampleId", sampleId));
		assertEquals("./main.do?method=detail&id=" + video.getId() + "#clip", resp.getRedirectedUrl());
		// The split runs only when this scheduled task runs again, after it has been requested.
		MASTestSupport.runScheduled("自动标引抽帧");
		// The video's auto-clip status must be 3 once the task has run.
		assertEquals(3, videoService.getMASVideo(video.getId()).getAutoClipStatus());
		// Only clips made by "system" for this video count, ordered by start time so the list's
		// text is predictable.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());
		sf.addEqCondition("createdUser", "system");
		sf.setOrderBy("startTime");
		List<String> segments = new ArrayList<String>();
		for (VideoClip c : videoService.pagedVideoClips(sf).getPageItems()) {
			segments.add(c.getStartTime().intValue() + "-" + c.getEndTime().intValue());
		}
		// A cut at the marked frame of second 1 splits the two-second video into [0-1] and [1-2].
		assertEquals("[0-1, 1-2]", segments.toString());
	}

	@Test
	public void brokenFileFailsAndRetranscodeQueuesItAgain() throws Exception {
		// A fresh video is used instead of the shared scene, since this one is meant to fail.
		MASVideo video = MASTestSupport.newVideo(MASTestSupport.testVideo(media, "broken.mp4"));
		File source = videoService.getFile(videoService.getSourceVideo(video.getSourceVideoId()));
		// The good bytes are kept so the file can be restored before the retranscode.
		byte[] good = FileUtils.readFileToByteArray(source);
		// The source is overwritten after the video is created but before processed is called, so
		// processing reads text instead of video.
		FileUtils.writeStringToFile(source, "no video", "UTF-8");
		video = MASTestSupport.processed(video.getId());
		// A failed conversion gives FAIL_CONVERT as the process status and PROCESS_FAILED as the
		// overall status.
		assertEquals(VideoStatusEnum.FAIL_CONVERT, video.getProcessStatus());
		assertEquals(VideoStatusEnum.PROCESS_FAILED, video.getStatus());
		// ffmpeg could take no frame of it (the first step)
		assertTrue(video.getStatusDetail(), video.getStatusDetail().startsWith("加工失败(无法进行审核)：create frames failed!"));

		// once the file is whole again, retranscoding queues the video anew
		FileUtils.writeByteArrayToFile(source, good);
		// Retranscoding forwards to the list page and not to a redirect.
		MockHttpServletResponse resp = MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", VIDEO, "method", "retranscode", "id",
				String.valueOf(video.getId())));
		assertEquals("/WEB-INF/jsps/console/video/list.jsp", resp.getForwardedUrl());
		video = videoService.getMASVideo(video.getId());
		// The video is back at ACCEPT and AVAILABLE, and a new RE job for it starts in state NEW.
		assertEquals(VideoStatusEnum.ACCEPT, video.getProcessStatus());
		assertEquals(VideoStatusEnum.AVAILABLE, video.getStatus());
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("domainObjId", video.getId());
		sf.addEqCondition("type", ProcessJob.JobType.RE);
		IProcessManager jobs = (IProcessManager) MASTestSupport.getRootContext().getBean("processManager");
		assertEquals(JobStatusEnum.NEW, jobs.findFirst(sf).getState());
	}

	@Test
	public void clipEndingBeforeItStartsIsRefused() throws Exception {
		// The start time (00:00:02) is later than the end time (00:00:01), so the form must be
		// shown again instead of saving.
		MockHttpServletRequest req = MASTestSupport.adminRequest("POST", "/console/videoClip/edit.do", "videoId",
				String.valueOf(scene().getId()), "element.name", "倒序", "element.startTimeStr", "00:00:02", "element.endTimeStr", "00:00:01");
		MockHttpServletResponse resp = MASTestSupport.dispatch(req);
		assertEquals("/WEB-INF/jsps/console/videoClip/form.jsp", resp.getForwardedUrl());
		// The binding errors are stored under the model key for "mainForm".
		BindingResult errors = (BindingResult) req.getAttribute(BindingResult.MODEL_KEY_PREFIX + "mainForm");
		assertEquals("videoClip.time.startLate", errors.getFieldError("element.startTimeStr").getCode());
		// the form shows the code's text
		assertEquals("开始时间须早于结束时间", MASTestSupport.getMvcContext().getMessage(errors.getFieldError("element.startTimeStr"),
				Locale.CHINA));
		// No clip named by the refused form exists afterwards.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("name", "倒序");
		assertEquals(0, videoService.pagedVideoClips(sf).getTotalItemCount());
	}

	@Test
	public void processingSettingsRefuseAMissingFfmpegFolderAndANonNumericConcurrency() throws Exception {
		// Two bad values at once: a folder that does not exist and a concurrency count that is not
		// a number.
		MockHttpServletRequest req = MASTestSupport.adminRequest("POST", "/console/process/config.do",
				"element[transcodeManager_ffMpegPath].value", "/tmp/no-such-dir", "element[transcodeManager_transcodeConcurrCount].value", "abc");
		assertEquals("/WEB-INF/jsps/console/configuration/formTranscodeManager.jsp", MASTestSupport.dispatch(req).getForwardedUrl());
		BindingResult errors = (BindingResult) req.getAttribute(BindingResult.MODEL_KEY_PREFIX + "mainForm");
		// Exactly two errors, one for each field, each with its own message.
		assertEquals(2, errors.getErrorCount());
		assertTrue(errors.getFieldError("element[transcodeManager_ffMpegPath].value").getDefaultMessage().startsWith("ffmpeg目录不正确"));
		assertTrue(errors.getFieldError("element[transcodeManager_transcodeConcurrCount].value").getDefaultMessage().startsWith("必须为正整数"));
		Map<String, Configuration> stored = ((IConfigurationManager) MASTestSupport.getRootContext().getBean("configurationManager"))
				.getModuleConfigs("transcodeManager");
		// The stored values are unchanged; ffMpegPath still equals STUB_BIN, so the refused form
		// saved nothing.
		assertEquals(MASTestSupport.STUB_BIN, stored.get("ffMpegPath").getValue());
		assertFalse("abc".equals(stored.get("transcodeConcurrCount").getValue()));
	}
}
