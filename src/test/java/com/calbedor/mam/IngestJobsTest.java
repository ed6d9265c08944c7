/*
 * Checks the ways videos and images enter MAS: single and chunked uploads, import jobs over a
 * local folder or a fake FTP server, migration requests, and image upload with zooming. Test media
 * goes into one temp folder made in startMAS. Upload tests post multipart requests and read the
 * JSON answer. Import tests go through importFrom, which saves a location, saves a job on it and
 * runs the import job once, after which assertImported checks the source video, its file and its
 * MAS video. The test that switches duplicate checking on switches it off again in finally.
 */
package com.calbedor.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.mam.bo.ImportRecord;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.SourceImage;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.migrate.MigratingVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.service.IImageService;
import com.calbedor.mam.service.IVideoImportService;
import com.calbedor.mam.service.IVideoService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.validation.BindingResult;

/** Jobs 9 (upload), 10 (import from a folder or FTP), 11 (migration) and 12 (images), and the rules they rest on. */
public class IngestJobsTest {
	/**
	 * Console action for source videos; its method parameter picks list, upload, initUpload or
	 * uploadV2.
	 */
	private static final String SOURCE_VIDEO = "/console/video/sourceVideo.do";
	private static IVideoService videoService;
	private static IVideoImportService importService;
	/**
	 * Temp folder shared by the tests; each test writes its media there under its own names.
	 */
	private static File media;

	@BeforeClass
	public static void startMAS() throws Exception {
		MASTestSupport.start();
		videoService = (IVideoService) MASTestSupport.getRootContext().getBean("videoService");
		importService = (IVideoImportService) MASTestSupport.getRootContext().getBean("videoImportService");
		media = MASTestSupport.tempDir("ingest-");
	}

	private static JSONObject json(MockHttpServletRequest req) throws Exception {
		return new JSONObject(MASTestSupport.dispatch(req).getContentAsString());
	}

	/**
	 * Posts the file's bytes in the uf field under the file's own name, and returns the JSON
	 * answer.
	 */
	private static JSONObject upload(File video) throws Exception {
		return json(MASTestSupport.multipart(MASTestSupport.adminRequest("POST", SOURCE_VIDEO, "method", "upload"), "uf", video.getName(),
				FileUtils.readFileToByteArray(video)));
	}

	/** The source video imported from a file of that name, with its file in the repository and its MAS video. */
	private static SourceVideo assertImported(String originName) {
		ISourceVideoManager manager = (ISourceVideoManager) MASTestSupport.getRootContext().getBean("sourceVideoManager");
		SourceVideo src = manager.findFirst("originName", originName);
		assertNotNull("no source video of " + originName, src);
		// The test video lasts 2 seconds and is 160 pixels wide, so every import of it must report
		// those values.
		assertEquals(2, src.getDuration());
		assertEquals(160, src.getWidth());
		assertTrue(videoService.getFile(src).isFile());
		// The import makes the MAS video too, not only the source video.
		assertNotNull("no MAS video of " + originName, videoService.getMASVideoBySourceVideoId(src.getId()));
		return src;
	}

	private static SearchFilter filterDirectory(String directory) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("directory", directory);
		return sf;
	}

	private static ImportRecord importRecord(String directory) {
		PagedList<ImportRecord> records = importService.pagedImportRecords(filterDirectory(directory));
		// Exactly one location with this folder must exist, so every test needs a folder of its
		// own.
		assertEquals(1, records.getTotalItemCount());
		return records.getPageItems().get(0);
	}

	/** Adds an import location through its form, a job on it through the job form, and runs "视频导入" once. */
	private static void importFrom(String... locationFields) throws Exception {
		MockHttpServletResponse resp = MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/importRecord/edit.do",
				locationFields));
		assertNotNull("location refused", resp.getRedirectedUrl());
		// Index 3 is the value of the second field pair, which is the folder: in
		// "element.dirType", "LOCAL", "element.directory", path, it is the path.
		ImportRecord location = importRecord(locationFields[3]);
		// A fresh job on the saved location.
		resp = MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/importJob/edit.do", "element.importRecordId",
				String.valueOf(location.getId()), "element.fresh", "true"));
		assertNotNull("job refused", resp.getRedirectedUrl());
		// Runs the import job once and synchronously, so the files have been fetched by the time
		// this method returns.
		MASTestSupport.runScheduled("视频导入");
	}

	@Test
	public void uploadKeepsFileAndMetadataAndItsFormMakesMASVideo() throws Exception {
		JSONObject answer = upload(MASTestSupport.testVideo(media, "upload.mp4"));
		SourceVideo src = videoService.getSourceVideo(answer.getInt("id"));
		assertEquals("upload.mp4", src.getOriginName());
		assertEquals(2, src.getDuration());
		// The test video is 120 pixels high, and a bitrate must have been read from it.
		assertEquals(120, src.getHeight());
		assertTrue(src.getBitrate() > 0);
		assertTrue(videoService.getFile(src).isFile());
		// A page size of 1000 keeps the new upload on the one page that is searched.
		MockHttpServletRequest list = MASTestSupport.adminRequest("GET", SOURCE_VIDEO, "method", "list", "pageSize", "1000");
		MASTestSupport.dispatch(list);
		boolean listed = false;
		for (Object listedVideo : ((PagedList<?>) list.getAttribute("videoObjects")).getPageItems()) {
			listed |= ((SourceVideo) listedVideo).getId() == src.getId();
		}
		assertTrue("the list leaves out the upload", listed);

		// The form turns the source video into a MAS video with the given title and type 1, then
		// redirects to the video list.
		MockHttpServletResponse resp = MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/video/addNew.do",
				"element.id", String.valueOf(src.getId()), "element.title", "上传的视频", "element.tagsOnCreated", "",
				"element.intro", "", "typeId", "1"));
		assertEquals("/mas/console/video/main.do?method=list", resp.getRedirectedUrl());
		MASVideo video = videoService.getMASVideoBySourceVideoId(src.getId());
		assertEquals("上传的视频", video.getTitle());
		// The MAS video takes its duration from the source video.
		assertEquals(2, video.getDuration());
	}

	@Test
	public void chunkedUploadMakesOneWholeFile() throws Exception {
		byte[] whole = FileUtils.readFileToByteArray(MASTestSupport.testVideo(media, "chunked.mkv"));
		// initUpload registers the upload by name, type and size and answers with an id and the
		// state upload.
		JSONObject init = json(MASTestSupport.adminRequest("POST", SOURCE_VIDEO, "method", "initUpload", "fileName", "chunked.mkv",
				"fileType", "video/x-matroska", "fileSize", String.valueOf(whole.length), "fileLastModifiedDate", "1"));
		assertEquals("upload", init.getString("state"));
		// Two chunks split at half the length. A 1001-byte file, for example, gives half 500 and
		// the ranges "bytes 0-499/1001" and "bytes 500-1000/1001".
		int half = whole.length / 2;
		JSONObject answer = null;
		for (int[] range : new int[][] { { 0, half }, { half, whole.length } }) {
			MockHttpServletRequest req = MASTestSupport.adminRequest("POST", SOURCE_VIDEO, "method", "uploadV2", "uploadingId",
					init.getString("id"));
			req.addHeader("Content-Range", "bytes " + range[0] + "-" + (range[1] - 1) + "/" + whole.length);
			// answer keeps only the last response, which is the one for the final chunk.
			answer = json(MASTestSupport.multipart(req, "files[]", "chunked.mkv", Arrays.copyOfRange(whole, range[0], range[1])));
		}
		// Only the final chunk's answer reports the upload as finished and gives the source video
		// id.
		assertEquals("upload finish", answer.getString("state"));
		SourceVideo src = videoService.getSourceVideo(answer.getInt("sourceVideoId"));
		// The stored file must match the whole file byte for byte, compared by MD5.
		assertEquals(DigestUtils.md5Hex(whole), DigestUtils.md5Hex(FileUtils.readFileToByteArray(videoService.getFile(src))));
		assertEquals(2, src.getDuration());
		// A finished upload is no longer kept as uploading.
		assertNull("the finished upload is still listed", videoService.getUploading(init.getInt("id")));
	}

	@Test
	public void importJobOverLocalFolderMakesOneVideoPerFile() throws Exception {
		File folder = new File(media, "local");
		folder.mkdirs();
		MASTestSupport.testVideo(folder, "local1.mp4");
		MASTestSupport.testVideo(folder, "local2.avi");
		// Two files of different types in one folder must give two videos.
		importFrom("element.dirType", "LOCAL", "element.directory", folder.getAbsolutePath());
		assertImported("local1.mp4");
		assertImported("local2.avi");
	}

	@Test
	public void importJobOverFTPMakesOneVideoPerFile() throws Exception {
		UnixFakeFileSystem files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/videos"));
		for (String name : new String[] { "ftp1.mp4", "ftp2.flv" }) {
			FileEntry entry = new FileEntry("/videos/" + name);
			entry.setContents(FileUtils.readFileToByteArray(MASTestSupport.testVideo(media, name)));
			files.add(entry);
		}
		FakeFtpServer ftp = new FakeFtpServer();
		// Port 0 lets the server take a free port, which is read back after start.
		ftp.setServerControlPort(0);
		ftp.addUserAccount(new UserAccount("mas", "ftp-pass", "/"));
		ftp.setFileSystem(files);
		ftp.start();
		try {
			// The import job runs inside importFrom, before the server stops in finally, so the
			// files are already fetched when the checks below run.
			importFrom("element.dirType", "FTP", "element.directory", "/videos", "element.hostIp", "127.0.0.1", "element.hostPort",
					String.valueOf(ftp.getServerControlPort()), "element.loginName", "mas", "element.password", "ftp-pass",
					"element.controlEncoding", "UTF-8");
		} finally {
			ftp.stop();
		}
		assertImported("ftp1.mp4");
		assertImported("ftp2.flv");
	}

	@Test
	public void migrationRequestMakesVideo() throws Exception {
		File folder = new File(media, "migrate");
		folder.mkdirs();
		File old = MASTestSupport.testVideo(folder, "old.mov");
		// Three copies of one file under different names, one for each migration request.
		FileUtils.copyFile(old, new File(folder, "old2.mov"));
		FileUtils.copyFile(old, new File(folder, "old3.mov"));
		ImportRecord location = new ImportRecord();
		location.setDirType(ImportRecord.Type.LOCAL);
		location.setDirectory(folder.getAbsolutePath());
		// The location is saved through the service, not the form; its id is the dirId the
		// migration requests name.
		int dirId = importService.addNewImportRecord(MASContextUtil.getSystemRequestContext(), location);

		// three calls in quick succession share one migration runner, whose passes never overlap
		List<Integer> ids = new ArrayList<Integer>();
		for (String name : new String[] { "old.mov", "old2.mov", "old3.mov" }) {
			JSONObject answer = json(MASTestSupport.adminRequest("GET", "/sysapi/migrate/main.do", "dirId", String.valueOf(dirId),
					"filePath", name, "categoryId", "2"));
			// Each request answers at once with an id before any file is moved. The same id is
			// then used to find the migrating video below.
			assertTrue(answer.toString(), answer.getInt("masId") > 0);
			ids.add(answer.getInt("masId"));
		}
		int runners = 0;
		// Counts the runners with this display name; all three requests must share one.
		for (SchedulablesMgr.Runner runner : ((SchedulablesMgr) MASTestSupport.getRootContext().getBean("scheduleMgr")).listRunners()) {
			runners += "第三方历史视频迁入".equals(runner.getDisplayName()) ? 1 : 0;
		}
		assertEquals(1, runners);
		// One run of the migration job handles all three requests.
		MASTestSupport.runScheduled("第三方历史视频迁入");
		ISourceVideoManager sources = (ISourceVideoManager) MASTestSupport.getRootContext().getBean("sourceVideoManager");
		for (int id : ids) {
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("id", id);
			MigratingVideo migrated = importService.pagedMigratingVideos(null, sf).getPageItems().get(0);
			assertTrue(migrated.getSourceVideoId() > 0);
			MASVideo video = videoService.getMASVideoBySourceVideoId(migrated.getSourceVideoId());
			assertEquals(2, video.getDuration());
			// The category sent with the request, 2, is kept as the source video's category on
			// creation.
			assertEquals(2, videoService.getSourceVideo(migrated.getSourceVideoId()).getCategoryIdOnCreated());
			SearchFilter derived = SearchFilter.getDefault();
			derived.addEqCondition("derivedVideoIds", String.valueOf(id));
			// Exactly one source video lists the migrating video's id among its derived videos.
			assertEquals(1, sources.listAllObjects(derived).size());
		}
	}

	@Test
	public void imageUploadKeepsImageAndGraphicsMagickZoomsIt() throws Exception {
		File image = MASTestSupport.testImage(media, "picture.png");
		byte[] bytes = FileUtils.readFileToByteArray(image);
		JSONObject answer = json(MASTestSupport.multipart(MASTestSupport.adminRequest("POST", "/console/sourceImage/main.do", "method", "upload"), "uf",
				"picture.png", bytes));
		IImageService imageService = (IImageService) MASTestSupport.getRootContext().getBean("imageService");
		SourceImage stored = imageService.getSourceImage(answer.getInt("id"));
		assertEquals("picture.png", stored.getOriginName());
		// The stored size equals the uploaded byte count.
		assertEquals(bytes.length, stored.getSize());

		String url = imageService.zoomImage("admin", bytes, "picture.png", 80, 60);
		// The zoomed file is found by the last segment of the returned URL, under
		// repository/system in the work folder.
		File zoomed = new File(MASTestSupport.getWorkDir(), "repository/system/" + url.substring(url.lastIndexOf('/') + 1));
		assertEquals(80, ImageIO.read(zoomed).getWidth());
		assertEquals(60, ImageIO.read(zoomed).getHeight());

		// a file that is no image gives no zoomed URL: GraphicsMagick's failure reaches the caller
		try {
			imageService.zoomImage("admin", "no image".getBytes("UTF-8"), "broken.png", 80, 60);
			throw new AssertionError("zoomed");
		} catch (MAMException e) {
			// The thrown MAMException's message starts with "gm failed"; the AssertionError above
			// is not a MAMException, so it would escape this catch.
			assertTrue(e.getMessage(), e.getMessage().startsWith("gm failed"));
		}
	}

	@Test
	public void sameFileIsRefusedWhenDuplicatesAreChecked() throws Exception {
		File video = MASTestSupport.testVideo(media, "twice.mp4");
		// The first upload is accepted while duplicate checking is off.
		assertTrue(upload(video).getInt("id") > 0);
		IConfigurationManager config = (IConfigurationManager) MASTestSupport.getRootContext().getBean("configurationManager");
		IConfigurable manager = (IConfigurable) MASTestSupport.getRootContext().getBean("sourceVideoManager");
		// Duplicate checking is switched on through the configuration of the source video manager.
		config.updateConfigValue(manager, "exclusion", "true");
		try {
			JSONObject answer = upload(video);
			// The second upload of the same file is refused with a message that names the source
			// video already collected.
			assertTrue(answer.toString(), answer.getString("err").contains("系统已采集了此文件(源视频id"));
		} finally {
			// Switched off again even if the check fails, so the setting does not outlast this
			// test.
			config.updateConfigValue(manager, "exclusion", "false");
		}
	}

	@Test
	public void filesThatAreNoVideoAreRefused() throws Exception {
		JSONObject init = json(MASTestSupport.adminRequest("POST", SOURCE_VIDEO, "method", "initUpload", "fileName", "notes.txt",
				"fileType", "text/plain", "fileSize", "5", "fileLastModifiedDate", "1"));
		// A text file is refused at initUpload, from its name and type alone, before any bytes are
		// sent.
		assertEquals("fileTypeInvalid", init.getString("err"));

		// A file with a video extension but text inside.
		File text = new File(media, "notes.mp4");
		FileUtils.writeStringToFile(text, "no video", "UTF-8");
		JSONObject answer = upload(text);
		// Refused after the upload: the answer has an error and no id.
		assertTrue(answer.toString(), answer.has("err") && !answer.has("id"));
	}

	@Test
	public void importLocationWithoutFolderFailsValidation() throws Exception {
		MockHttpServletRequest req = MASTestSupport.adminRequest("POST", "/console/importRecord/edit.do", "element.dirType", "LOCAL",
				"element.directory", "");
		MockHttpServletResponse resp = MASTestSupport.dispatch(req);
		// A refused form is shown again rather than redirected.
		assertEquals("/WEB-INF/jsps/console/importRecord/form.jsp", resp.getForwardedUrl());
		// Spring keeps the form's errors under its binding key for the form object mainForm.
		BindingResult errors = (BindingResult) req.getAttribute(BindingResult.MODEL_KEY_PREFIX + "mainForm");
		assertEquals("import.dir.required", errors.getFieldError("element.directory").getCode());
		// No location with an empty folder was saved.
		assertEquals(0, importService.pagedImportRecords(filterDirectory("")).getTotalItemCount());
	}
}
