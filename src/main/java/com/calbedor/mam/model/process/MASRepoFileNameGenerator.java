/*
 * Builds file paths inside one repository's source, private, ad-material, image and logo
 * directories, and places a video's belonging files (images, subtitles) in per-video folders.
 * Source and destination names come from generatePathBase as root + yyyy/MM/dd/ + yyyyMMdd_<hex
 * millis>_r<repoId>, then retry with _1, _2… suffixes until FileUtil.createNewFile succeeds.
 * Belonging folders sit under the video's subPath in the private root, or in the public root once
 * the video is marked published. publishBelongings and unpublishBelongings copy those folders to
 * the public side or remove them.
 */
package com.calbedor.mam.model.process;

import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.model.knowledge.VideoFileType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 基于单个仓库生成媒资文件名及关联物文件夹路径。
 */
public class MASRepoFileNameGenerator implements IFileNameGenerator {

	/**
	 * Folder suffixes, so a video's belongings go in "<videoId>.images" and "<videoId>.subtitles".
	 */
	private static final String SUBTITLES = ".subtitles";

	private static final String IMAGES = ".images";

	public static final String THUMB_FOR_LIST = "_list.jpg";

	public static final String THUMB_FOR_HDLIST = "_app.jpg";

	/**
	 * SimpleDateFormat is not thread-safe, so these four shared instances are only used inside
	 * generatePathBase while holding the DATEFORMAT_YMD lock.
	 */
	static private final SimpleDateFormat DATEFORMAT_YMD = new SimpleDateFormat("yyyyMMdd");

	static private final SimpleDateFormat DATEFORMAT_YEAR = new SimpleDateFormat("yyyy/");

	static private final SimpleDateFormat DATEFORMAT_MONTH = new SimpleDateFormat("MM/");

	static private final SimpleDateFormat DATEFORMAT_DAY = new SimpleDateFormat("dd/");

	/**
	 * Supplies every root directory and the id written into names as "_r<id>".
	 */
	private Repository repository;

	public MASRepoFileNameGenerator(Repository repository) {
		this.repository = repository;
	}

	@Override
	public File generateNextSourceName(File file) {
		// Only the name is passed on, so the only thing kept from the input is its extension.
		return generateNextSourceName(file.getName());
	}

	@Override
	public File generateNextSourceName(String origFileName) {

		String sPathBase = this.generatePathBase(repository.getSourceDirPath());

		// FileUtil returns the extension without a dot, so one is prepended here. Compare
		// generateDestName, whose caller must pass the dot.
		String extWithDot = new StringBuilder(".").append(FileUtil.getFileExtension(origFileName)).toString();

		String sPath = new StringBuilder(sPathBase).append(extWithDot).toString();
		// Example with repo 3: the first attempt is …/<ymd>_<hex>_r3.mp4; if creation fails, the
		// next is …_r3_1.mp4, then …_r3_2.mp4, with nCount counting the retries.
		int nCount = 0;
		while (!FileUtil.createNewFile(sPath)) {
			nCount++;
			sPath = new StringBuilder(sPathBase).append("_").append(nCount).append(extWithDot).toString();
		}
		return new File(sPath);
	}

	@Override
	public File generateDestName(String extWithDot) {

		// Destination files go to the private root, and extWithDot is appended as given.
		String sPathBase = this.generatePathBase(repository.getPrivateDirPath());
		String sPath = new StringBuilder(sPathBase).append(extWithDot).toString();
		int nCount = 0;
		while (!FileUtil.createNewFile(sPath)) {
			nCount++;
			sPath = new StringBuilder(sPathBase).append("_").append(nCount).append(extWithDot).toString();
		}
		return new File(sPath);
	}

	@Override
	public String generateBelongingName(MASVideo video, File originBelong) {
		// Only image or subtitle types are accepted; any other type throws
		// IllegalArgumentException.
		VideoFileType fileType = VideoFileType.getFileType(originBelong);
		String dirTypeSuffix;
		if (fileType.isImageFile()) {
			dirTypeSuffix = IMAGES;
		} else if (fileType.isSubtitleFile()) {
			dirTypeSuffix = SUBTITLES;
		} else {
			throw new IllegalArgumentException("wrong file type: " + fileType);
		}
		File folder = locateBelongingFolder(video, dirTypeSuffix);
		// The folder is created before the name is built, so the returned path's parent directory
		// exists.
		FileUtil.createFolder(folder);
		StringBuilder name = new StringBuilder();
		// For video 42 and a .jpg, this gives v42_b<millis>.jpg.
		name.append("v").append(video.getId()).append("_b").append(System.currentTimeMillis())
				.append(fileType.getFileExt());
		File imageFile = new File(folder, name.toString());
		return imageFile.getAbsolutePath();
	}

	@Override
	public void publishBelongings(MASVideo video) {
		// Each call copies both belonging kinds, reading from the folder chosen by
		// locateBelongingFolder.
		for (String suffix : new String[] { IMAGES, SUBTITLES }) {
			File privatePath = this.locateBelongingFolder(video, suffix);
			File publicPath = this.locatePublicBelongingFolder(video, suffix);
			FileUtil.copyIntoFolder(privatePath, publicPath);
		}
	}

	@Override
	public void unpublishBelongings(MASVideo video) {
		// Only the public copies are deleted; the private folders are left as they are.
		for (String suffix : new String[] { IMAGES, SUBTITLES }) {
			File publicPath = this.locatePublicBelongingFolder(video, suffix);
			FileUtil.deleteFolder(publicPath);
		}
	}

	/**
	 * 定位视频的关联物文件夹，已发布时位于公共库，否则位于私用库。
	 * 
	 * @param video
	 * @return
	 */
	File locateBelongingFolder(MASVideo video, String dirTypeSuffix) {
		String dirPath = null;
		if (video.alreadyPublish()) {
			dirPath = repository.getPublicDirPath();// 当数据库字段被置为已发布时，查找公共文件夹。
		} else {
			dirPath = repository.getPrivateDirPath();
		}
		// Example: root "/p/", subPath "yyyy/MM/dd/", id 42, suffix ".images" gives
		// /p/yyyy/MM/dd/42.images. String.valueOf makes a null root the text "null".
		return new File(new StringBuilder(String.valueOf(dirPath)).append(video.getSubPath()).toString(),
				new StringBuilder(String.valueOf(video.getId())).append(dirTypeSuffix).toString());
	}

	/**
	 * 定位公共库的关联物文件夹。
	 * 
	 * @param video
	 * @return
	 */
	File locatePublicBelongingFolder(MASVideo video, String dirTypeSuffix) {
		return new File(new StringBuilder(String.valueOf(repository.getPublicDirPath())).append(video.getSubPath()).toString(),
				new StringBuilder(String.valueOf(video.getId())).append(dirTypeSuffix).toString());
	}

	/**
	 * 根据指定的文件名，解析出其子路径。例如2009120517aeff_r1....<br>
	 * 
	 * @param fileName
	 * @return
	 */
	public static String resolveSubPathInFileName(String fileName) {
		if (fileName.length() <= 6) {
			throw new IllegalArgumentException("illegal fileName: " + fileName);
		}
		StringBuilder buffer = new StringBuilder(10);
		// 从文件名中分析出subPath
		buffer.append(fileName.substring(0, 4)).append("/");
		// Example: "YYYYMMDD_…" becomes "YYYY/MM/DD/", matching the date prefix generatePathBase
		// writes into names.
		buffer.append(fileName.substring(4, 6)).append("/");
		buffer.append(fileName.substring(6, 8)).append("/");
		return buffer.toString();
	}

	// 生成文件绝对路径，但不包含扩展名。末尾以_r加仓库ID结束。
	private String generatePathBase(String rootPath) {
		// A single Date is taken under the lock, so the dated folders and the yyyyMMdd name prefix
		// always agree.
		synchronized (DATEFORMAT_YMD) {
			Date now = new Date();
			// 1. 生成文件名
			StringBuilder fileName = new StringBuilder();
			// The millisecond clock is written in hex; for example, 255 would appear as "ff".
			String sFilePart = fileName.append(DATEFORMAT_YMD.format(now)).append("_")
					.append(Long.toHexString(System.currentTimeMillis())).append("_r").append(repository.getId())
					.toString();

			// 2. 生成文件子目录
			StringBuilder filePath = new StringBuilder();
			// rootPath is joined with no separator added, so it is expected to end with one.
			String sDirPart = filePath.append(rootPath).append(DATEFORMAT_YEAR.format(now)).append(DATEFORMAT_MONTH.format(now))
					.append(DATEFORMAT_DAY.format(now)).toString();

			return new StringBuilder(sDirPart).append(sFilePart).toString();
		}
	}

	@Override
	public Repository getRepository() {
		return this.repository;
	}

	@Override
	public String generateLogoName(File logoFile) {
		VideoFileType fileType = VideoFileType.getFileType(logoFile);
		StringBuilder name = new StringBuilder();
		// The logo name is logo_<millis><ext> directly in the logos directory, with no dated
		// subfolders and no retry loop.
		name.append("logo_").append(System.currentTimeMillis()).append(fileType.getFileExt());
		File imageFile = new File(this.repository.getLogosDirPath(), name.toString());
		return imageFile.getAbsolutePath();
	}

	@Override
	public String generateImgMeterialName(File file) {
		String sPathBase = this.generatePathBase(repository.getAdMeterialDirPath());
		// Unlike the source and destination names, this only builds the string: no file is created
		// and no _n suffix is tried.
		return new StringBuilder(sPathBase).append(FileUtil.getFileExtensionWithDot(file)).toString();
	}

	@Override
	public String generateMASImgName(File file) {
		String sPathBase = this.generatePathBase(repository.getMASImgDirPath());
		return new StringBuilder(sPathBase).append(FileUtil.getFileExtensionWithDot(file)).toString();
	}

	@Override
	public String generateLiveLogoName(File file, Live live) {
		VideoFileType fileType = VideoFileType.getFileType(file);
		StringBuilder name = new StringBuilder();
		// Returns a bare file name such as live7_<millis>.png with no directory, unlike
		// generateLogoName, which returns an absolute path.
		name.append("live").append(live.getId()).append("_").append(System.currentTimeMillis())
				.append(fileType.getFileExt());
		return name.toString();
	}
}
