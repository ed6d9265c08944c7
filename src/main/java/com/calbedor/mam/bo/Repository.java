/*
 * Maps one storage area, persisted as a row of MAS_REPOSITORY, onto its directory tree, and moves
 * video files within it. Every directory path is built by appending a fixed sub-folder name to
 * physicalPath: source, temp, private, public, system and image, with logo and skin folders under
 * system. Publishing copies a video's stream files, frame folder, subtitle folder and HDS files
 * from the private tree to the same sub-path in the public tree. Unpublishing and deleting remove
 * them again, and moveToPrivate moves them back. getFile and getDirByVideoStatus choose the tree
 * from the video's publish state.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.exception.FileAlreadyExistsException;
import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.constant.VideoConst.VideoAttachedEnum;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.NotAllowedException;
import com.calbedor.mam.model.IFileable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.log4j.Logger;
import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 存储区: 视频文件存放的目录
 */
@Entity
@Table(name = "MAS_REPOSITORY")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Repository extends BaseEntity {
	/**
	 * Stamps createdTime with the current wall-clock time in milliseconds, so both constructors
	 * record when the object was built, not when it was saved.
	 */
	public Repository() {
		createdTime = System.currentTimeMillis();
	}

	/**
	 * Goes through setPhysicalPath rather than the field, so the path is normalized by
	 * FileUtil.formatPath in the same way as for later updates.
	 */
	public Repository(String physicalPath) {
		this();
		setPhysicalPath(physicalPath);
	}

	/**
	 * Null name and physicalPath are left out of the text, while id and type always appear.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Repository [id=").append(getId()).append(", ");
		if (name != null) {
			builder.append("name=").append(name).append(", ");
		}
		if (physicalPath != null) {
			builder.append("physicalPath=").append(physicalPath)
					.append(", ");
		}
		builder.append("type=").append(type).append("]");
		return builder.toString();
	}

	/**
	 * 获取素材目录路径
	 * 
	 * @return "storagePath/source/" 
	 */
	public String getSourceDirPath() {
		// Plain string concatenation, so any separator between the root and "source/" has to come
		// from physicalPath itself; the other directory getters below work the same way.
		return this.physicalPath + "source/";
	}

	/**
	 * 获取临时文件目录路径
	 * 
	 * @return "storagePath/temp/"
	 */
	public String getTempDirPath() {
		return this.physicalPath + "temp/";
	}
	
	/**
	 * 获取私有文件目录路径
	 * 
	 * @return "storagePath/private/"
	 */
	public String getPrivateDirPath() {
		return this.physicalPath + "private/";
	}
	/**
	 * 获取广告素材文件目录路径 
	 * @return 广告素材文件存放路径
	 */
	public String getAdMeterialDirPath(){
		// Unlike the sibling getters, the result is not joined to physicalPath, so callers receive
		// only the relative folder name.
		return "adMeterial/";
	}
	/**
	 * 获得公共文件目录路径, 发布后视频都存放在公共目录下面
	 * 
	 * @return "storagePath/public/"
	 */
	public String getPublicDirPath() {
		return this.physicalPath + "public/";
	}

	/**
	 * 判断文件是否属于素材目录
	 * 
	 * @param file 文件
	 * @return true: 文件位于素材目录下
	 * 
	 * @see #fileBelongsPrivateDir(File)
	 * @see #getSubPath(File)
	 */
	public boolean fileBelongsSourceDir(File file) {
		// Membership is decided by FileUtil.belongsTo against the source directory path.
		// getSubPath uses this to choose which root to strip.
		return FileUtil.belongsTo(file, this.getSourceDirPath());
	}

	/**
	 * 判断文件是否属于私有的目录
	 * 
	 * @param file 文件
	 * @return true: 文件位于私有的目录下
	 * 
	 * @see #fileBelongsSourceDir(File)
	 * @see #getSubPath(File)
	 */
	public boolean fileBelongsPrivateDir(File file) {
		return FileUtil.belongsTo(file, this.getPrivateDirPath());
	}

	/**
	 * 判断输出的首页图片路径是否属于私有的目录
	 * 
	 * @param file 需要加载首页图片的路径
	 * @return true: 文件位于私有的目录下
	 */
	public boolean fileWillBelongToPrivateDir(String file) {
		// Works on a path string instead of a File, so it can be asked about a location that does
		// not have to exist yet.
		return FileUtil.pathBelongsTo(file, this.getPrivateDirPath());
	}

	/**
	 * 获取文件的主体子目录 (相对于存储区目录)
	 * 
	 * @param file 文件
	 * @return
	 */
	public String getSubPath(File file) {

		// Roots are tried in a fixed order: private, source, system, public. The first match
		// decides which prefix is removed, and a file under none of them yields null, so callers
		// must handle a null sub-path.
		if (fileBelongsPrivateDir(file)) {
			return FileUtil.getSubPath(this.getPrivateDirPath(), file);
		} else if (fileBelongsSourceDir(file)) {
			return FileUtil.getSubPath(this.getSourceDirPath(), file);
		} else if (fileBelongsSystemDir(file)) {
			return FileUtil.getSubPath(this.getSystemDirPath(), file);
		} else if (fileBelongsPublicDir(file)) {
			return FileUtil.getSubPath(this.getPublicDirPath(), file);
		} else {
			return null;
		}
	}

	/**
	 * Reports the space of the file system that holds physicalPath, not the size of this
	 * repository's own files.
	 */
	public long getFreeSpace() {
		return FileUtil.getFreeSpace(this.physicalPath);
	}

	public long getTotalSpace() {
		return FileUtil.getTotalSpace(this.physicalPath);
	}

	/**
	 * 返回存储空间使用率
	 * 
	 * @return 百分比(用数字表示)
	 */
	public double getUsedRate() {
		// The total is read twice, once here and once in the call below, so the two reads can
		// differ slightly on a live disk. For example, total 1000 and free 250 give a used value
		// of 750, which is passed with 1000 to NumberUtil.getPercentageAsInt.
		long usedSpace = this.getTotalSpace() - this.getFreeSpace();
		return NumberUtil.getPercentageAsInt(usedSpace, this.getTotalSpace());
	}

	@Column(name = "`NAME`")
	private String name;

	/**
	 * Root directory of the storage area on the file system. It is stored only as normalized by
	 * setPhysicalPath, and every directory getter builds on it.
	 */
	@Column(name = "`PHYSICALPATH`")
	private String physicalPath; // 存储区在文件系统上的根目录路径
	
	/**
	 * Read and written through a custom Hibernate property accessor rather than the default one.
	 */
	@Column(name = "`TYPE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int type; // 存储区类型

	@Column(name = "`DESCRIPTION`")
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取存储区所在存储设备的物理路径
	 * 
	 * @return
	 */
	public String getPhysicalPath() {
		return physicalPath;
	}

	/**
	 * 设置存储区所在存储设备的物理路径
	 */
	public void setPhysicalPath(String physicalPath) {
		// Every assignment goes through FileUtil.formatPath, so later string concatenations such
		// as physicalPath + "public/" work on the normalized form.
		this.physicalPath = FileUtil.formatPath(physicalPath);
	}

	/**
	 * 获取repository的类型
	 * 
	 * @return int
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置repository的类型
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private static final Logger LOG = Logger.getLogger(Repository.class);

	// ~ business actions follows
	// ========================================================================================

	/**
	 * 发布视频时使用
	 * 
	 * 
	 * @param video
	 * @throws Exception 
	 */
	public void publish(IFileable video) throws Exception {
		// A null stream name means nothing is excluded, so every stream file of the video is
		// copied.
		this.publish(video, null);
	}

	/**
	 * 发布视频
	 * 
	 * 
	 * @param video
	 * @param publishedStreamName
	 *            已经生成上传过的发布码流文件名，在重新发布视频或者补全已经发布视频的过程中，只需要增量发布视频，
	 *            该参数为null时为发布此视频所有码流，否则此参数代表的码流不进行发布。
	 * @throws Exception 
	 */
	public void publish(IFileable video, String publishedStreamName) throws Exception {
		// Two independent type checks rather than an else-if. An IFileable that is neither
		// MASVideo nor Thumb is silently ignored.
		if (video instanceof MASVideo) {
			this.publishVideoExcludeAlreadyPublishedStream((MASVideo) video,
					publishedStreamName);
		}
		if (video instanceof Thumb) {
			this.publishThumb((Thumb) video);
		}
	}
	
	private void publishVideoExcludeAlreadyPublishedStream(MASVideo video,
			String excludeStreamName) throws Exception {
		// copy video to the public storage
		File destDir = new File(this.getPublicDirPath(), video.getSubPath());
		// mkdir creates only the last path element, so the parent public directories must already
		// exist or the later copies fail.
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		File srcDir = new File(this.getPrivateDirPath(), video.getSubPath());
		String[] fileNames = video.listStreamFileNames();
		// A video with no stream files is treated as an error before anything is copied. The
		// destination directory may already have been created by then.
		if (fileNames.length == 0) {
			throw new MAMException("将视频文件复制到发布目录下出错: " + video);
		}
		for (String fileName : fileNames) {
			String srcFilePath = this.getPrivateDirPath()
					+ video.getSubPath();
			File src = new File(srcFilePath, fileName);
			// The already published stream is skipped by a comparison that ignores case and
			// spaces, so "A.mp4" and "a .mp4" both match.
			if (!StringHelper.equalIngoreCaseAndSpace(fileName,
					excludeStreamName)) {
				try {
					if (LOG.isDebugEnabled()) {
						LOG.debug("srcFilePath : " + src.getAbsolutePath()
								+ "; destDir : " + destDir.getAbsolutePath());
					}
					// The third argument is true only when no stream is excluded, which ties this
					// flag to a full publish as opposed to an incremental one.
					FileUtil.copyFile(src, destDir,
							StringHelper.isEmpty(excludeStreamName));
				} catch (Exception e) {
					// A failed copy is logged and the loop goes on, so a partial publish still
					// reaches the frame, subtitle and HDS steps.
					LOG.error("Copy srcFilePath(" + src.getAbsolutePath()
							+ ") to destDir(" + destDir.getAbsolutePath()
							+ ") failed : " + e.getMessage(), e);
				}
			}
		}
		// copy frame to the public storage
		int id = video.getId();
		// The attached folders are named by the video id followed by the enum's folder name; for
		// id 42 the frame folder is "42" followed by FRAMESUBPATH's folder name. Missing folders
		// are simply skipped by copyDir.
		copyDir(srcDir, id + 
				VideoAttachedEnum.FRAMESUBPATH.getFolderName(), destDir);
		// copy subtitle to the public storage
		copyDir(srcDir, id + 
				VideoAttachedEnum.SUBTITLESUBPATH.getFolderName(), destDir);
		
		// HDS files are listed from the private directory only, and each one that still exists is
		// copied flat into the public video directory.
		List<File> F4fFiles = getHDSFiles(video);
		//copy f4f/f4x/f4m for hds 
		for (File file : F4fFiles) {
			if (file.exists()) {
				FileUtil.copyFile(file, destDir);
				if (LOG.isDebugEnabled()) {
					LOG.debug("copy HDS file : " + file + "; destDir : "
							+ destDir.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * 将视频和帧画幅复制到发布目录下
	 * 
	 * @param video
	 * @throws Exception 
	 */
	void publishVideoAndBelongs(MASVideo video) throws Exception {
		// copy video to the public storage
		File destDir = new File(this.getPublicDirPath(), video.getSubPath());
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		File srcDir = new File(this.getPrivateDirPath(), video.getSubPath());
		// Same steps as the excluding variant, but every stream is copied, and a failed stream
		// copy is logged and rethrown. A failure therefore stops the publish before the frame,
		// subtitle and HDS steps run.
		String[] fileNames = video.listStreamFileNames();
		if (fileNames.length == 0) {
			throw new MAMException("将视频文件复制到发布目录下出错: " + video);
		}
		for (String fileName : fileNames) {
			String srcFilePath = this.getPrivateDirPath()
					+ video.getSubPath();
			File src = new File(srcFilePath, fileName);
			try {
				if (LOG.isDebugEnabled()) {
					LOG.debug("srcFilePath : " + src.getAbsolutePath()
							+ "; destDir : " + destDir.getAbsolutePath());
				}
				FileUtil.copyFile(src, destDir);
			} catch (Exception e) {
				LOG.error("Copy srcFilePath(" + src.getAbsolutePath()
						+ ") to destDir(" + destDir.getAbsolutePath()
						+ ") failed : " + e.getMessage(), e);
				throw e;
			}
		}
		// copy frame to the public storage
		int id = video.getId();
		copyDir(srcDir, id + 
				VideoAttachedEnum.FRAMESUBPATH.getFolderName(), destDir);
		// copy subtitle to the public storage
		copyDir(srcDir, id + 
				VideoAttachedEnum.SUBTITLESUBPATH.getFolderName(), destDir);
		
		List<File> F4fFiles = getHDSFiles(video);
		//copy f4f/f4x/f4m for hds 
		for (File file : F4fFiles) {
			if (file.exists()) {
				FileUtil.copyFile(file, destDir);
				if (LOG.isDebugEnabled()) {
					LOG.debug("copy HDS file : " + file + "; destDir : "
							+ destDir.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * 发布首页图片
	 * 
	 * @param thumb
	 */
	public void publishThumb(Thumb thumb) {
		// The same relative path is used under both the private and the public root, so the thumb
		// keeps its sub-path once published.
		String relativePath = thumb.getSubPath() + thumb.getFileName();
		File destFile = new File(this.getPublicDirPath(), relativePath);
		File srcFile = new File(this.getPrivateDirPath(), relativePath);
		if(LOG.isDebugEnabled()) {
			LOG.debug("srcFile : " + srcFile + "; destFile : " + destFile);
		}
		FileUtil.copyFile(srcFile, destFile);
	}

	
	/**
	 * 发布视频封面
	 * 
	 * @param video
	 */
	public void publishThumb(MASVideo video) {

		File destDir = null;
		// new File(parent, child) throws NullPointerException when the child is null, so a video
		// without a sub-path is logged here and nothing is copied.
		try {
			destDir = new File(this.getPublicDirPath(), video.getSubPath());
		} catch (NullPointerException e) {
			LOG.error("video subPath is null." + "video:" + video, e);
			return;
		}
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		// Only the frame folder is copied, because the default thumb is kept inside it.
		File srcDir = new File(this.getPrivateDirPath(), video.getSubPath());
		// copy defaultThumb to the public storage
		copyDir(srcDir, video.getId()
				+ VideoAttachedEnum.FRAMESUBPATH.getFolderName(), destDir);
	
	}

	/**
	 * 获得私有存储中视频首页图片存放的目录
	 * 
	 * @param video
	 * @return
	 */
	public String getPrivateThumbDir(MASVideo video) {
		// Concatenates root, video sub-path and frame folder name with no separators added, so
		// each part must carry its own trailing separator.
		return this.getPrivateDirPath() + video.getSubPath()
				+ video.getFrameFolderName();
	}

	/**
	 * 获得公共存储中视频首页图片存放的目录
	 * 
	 * @param video
	 * @return
	 */
	String getPublicThumbDir(MASVideo video) {
		return this.getPublicDirPath() + video.getSubPath()
				+ video.getFrameFolderName();
	}

	/**
	 * 发布视频码流
	 * 
	 * @param videoStream
	 * @param video
	 */
	public void publishVideoStream(VideoStream videoStream, MASVideo video) {
		// Copies a single stream into the public video directory without creating that directory
		// first. Failures are only logged, so callers get no signal that the copy failed.
		String fileName = videoStream.getFileName();
		String srcFilePath = this.getPrivateDirPath() + video.getSubPath();
		File src = new File(srcFilePath, fileName);
		File destDir = new File(this.getPublicDirPath(), video.getSubPath());
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("srcFilePath : " + src.getAbsolutePath()
						+ "; destDir : " + destDir.getAbsolutePath());
			}
			FileUtil.copyFile(src, destDir);
		} catch (Exception e2) {
			LOG.error("Copy VideoStream filed! srcFilePath("
					+ src.getAbsolutePath() + ") to destDir("
					+ destDir.getAbsolutePath() + ") failed : "
					+ e2.getMessage(), e2);
		}
	}

	/**
	 * 拷贝目录
	 * 
	 * @param rootDir
	 * @param subDirName
	 * @param destDir
	 */
	private void copyDir(File rootDir, String subDirName, File destDir) {
		// With an empty sub-folder name, the whole root is copied into destDir.
		if (StringHelper.isEmpty(subDirName)) {
			copyMedium(rootDir, destDir);
		}
		File sorDir = new File(rootDir, subDirName);
		// A source sub-folder that does not exist is not an error: nothing is copied and no
		// destination folder is created. Otherwise the destination sub-folder is created when
		// needed and filled from the source.
		if (FileUtil.dirExists(sorDir.getAbsolutePath())) {
			destDir = new File(destDir, subDirName);
			if (!FileUtil.dirExists(destDir.getAbsolutePath())) {
				FileUtil.createFolder(destDir);
			}
			copyMedium(sorDir, destDir);
		}
	}

	/**
	 * 拷贝视频及附件
	 * 
	 * @param rootDir
	 *            源目录
	 * @param destDir
	 *            目标目录
	 */
	private void copyMedium(File rootDir, File destDir) {
		// Thin wrapper that gives copyDir a single place to copy folder contents.
		FileUtil.copyIntoFolder(rootDir, destDir);
	}

	/**
	 * 从公共存储移除视频及附件
	 * 
	 * @param video
	 */
	public void unpublish(MASVideo video) {
		// Removes only from the public tree; the private copies are left for a later re-publish.
		deleteAllFilesByVideo(getVideoPublicDir(video), video);
	}
	
	/**
	 * 从公共存储移除视频及附件, absolute为true时同时从私有存储移除
	 * 
	 * @param video
	 */
	public void delete(MASVideo video, boolean absolute) {

		// 1. Delete all files from Public Repository (if any).
		this.unpublish(video);

		// 2. Delete all files from private Repository (If 'absolute' input parameter is true,
		//     and video.getFileName is existing)
		if (absolute) {
			// Private files are removed only when absolute is true and the video has a file name.
			// A video with no file name therefore keeps its private files even in an absolute
			// delete.
			if (StringHelper.isNotEmpty(video.getFileName())) {
				deleteAllFilesByVideo(getVideoPrivateDir(video), video);
			}
		}
	}

	/**
	 * 删除指定目录下的视频文件，不存在则忽略，并且输出日志，便于后续追踪。
	 * @param dir
	 * @param video
	 */
	public void deleteAllFilesByVideo(String dir, MASVideo video) {
		// Virtual cut videos own no files of their own, so nothing is removed for them.
		if (video.isVitualCutVideo()) {
			return ;
		}
		File videoParentDir = new File(dir);
		// A missing directory ends the call with an info log instead of an exception, so deleting
		// twice is harmless.
		if (!videoParentDir.isDirectory()) {
			LOG.info("the videoParentDir [" + videoParentDir + "] not exist, so ignored! " + "videoId:" + video.getId() + ", videoFile: " + video.getFileName());
			return ;
		} else if (StringHelper.isNotEmpty(video.getFileName())){
			File videoFile = new File(videoParentDir, video.getFileName());
			if (!videoFile.isFile()) {
				LOG.info("the videoFile [" + videoFile + "] not exist, so ignored! " + "videoId:" + video.getId() + ", videoFile: " + video.getFileName());
				return ;
			}
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("dir=" + dir + ", video=" + video);
		}

		// Delete Frame dir
		File frameDir = new File(dir, video.getId() + 
				VideoAttachedEnum.FRAMESUBPATH.getFolderName());
		// Frame and subtitle folder failures are logged at info level and do not stop the
		// remaining deletions.
		try {
			FileUtil.deleteFolder(frameDir);
		} catch (Exception e) {
			LOG.info("ignore the failure of delete video frameDir, videoId:" + video.getId() + ", videoFile: " + video.getFileName());
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("FrameDir(" + frameDir.getAbsolutePath() + ")'s of Video(" + videoParentDir.getAbsolutePath() + ") Deleted.");
		}
		
		// Delete Subtitle dir
		File subtitleDir = new File(dir, video.getId() +
				VideoAttachedEnum.SUBTITLESUBPATH.getFolderName());
		try {
			FileUtil.deleteFolder(subtitleDir);
		} catch (Exception e) {
			LOG.info("ignore the failure of delete video subtitleDir, videoId:" + video.getId() + ", videoFile: " + video.getFileName());
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("SubtitleDir(" + subtitleDir.getAbsolutePath() + ")'s of Video(" + videoParentDir.getAbsolutePath() + ") Deleted.");
		}

		// Delete Video Content File (& Line Code Files)
		for (String fileName : video.listStreamFileNames()) {
			// The path is built as dir + fileName, so dir must end with a separator, which holds
			// when the video sub-path ends with one.
			FileUtil.deleteFile(dir + fileName);
			if (LOG.isDebugEnabled()) {
				LOG.debug("VideoFile(" + fileName + ") Deleted.");
			}
		}

		// Delete Red5 meta files
		List<File> red5MetaFiles = FileUtil.listFilesByPrefixAndSuffix(dir, video.getFileNameBase(), ".meta");
		// Red5 .meta files are found by the video's file name base as prefix, so every meta file
		// that starts with that base in this directory is removed.
		for (File file : red5MetaFiles) {
			FileUtil.deleteFile(file);
			if (LOG.isDebugEnabled()) {
				LOG.debug("red5MetaFile (" + file + ") Deleted.");
			}
		}
		//delete f4f and f4m file for hds
		List<File> F4fFiles = getHDSFiles(dir, video);
		// HDS files are listed from the same directory that is being cleaned, not from the private
		// one that the single-argument getHDSFiles uses.
		for (File file : F4fFiles) {
			if (file.exists()) {
				FileUtil.deleteFile(file);
				if (LOG.isDebugEnabled()) {
					LOG.debug("HDS File (" + file + ") Deleted.");
				}
			}
		}

	}

	/**
	 * 将公共存储中的视频及附件移动到私有存储中
	 * 
	 * @param video
	 * @throws IOException 
	 */
	public void moveToPrivate(PublishedVideo video) throws IOException {
		// Reverse of publishing: frames, subtitles and streams move from public to private, while
		// meta and HDS files in public are only deleted, because publishing copied them from the
		// private side, which keeps them.
		String dir = getVideoPublicDir(video);
		String privateDir = getVideoPrivateDir(video);
		if (LOG.isDebugEnabled()) {
			LOG.debug("publicDir:" + dir + ";privateDir:" + privateDir + ";video:" + video);
		}
		File videoParentDir = new File(dir);
		if (StringHelper.isNotEmpty(video.getFileName())) {
			// videoParentDir is reassigned to the main video file itself and is used afterwards
			// only in log text. If that file is missing, the call returns before anything moves.
			videoParentDir = new File(dir, video.getFileName());
			if (!videoParentDir.exists()) {
				// Video file not exist! Do nothing.( Ignore it without Exception. )
				LOG.warn("the videoParentDir not exist! " + "videoId:" + video.getId() + ", videoFile: " + video.getFileName());
				return ;
			}
		}

		// Move Frame dir
		File frameDir = new File(dir, video.getId() + 
				VideoAttachedEnum.FRAMESUBPATH.getFolderName());
		// Any failure other than an existing target, including a missing public frame folder, is
		// logged at info level and the move goes on with the subtitles.
		try {
			String subDirName = video.getId() + 
					VideoAttachedEnum.FRAMESUBPATH.getFolderName();
			File destDir = new File(privateDir, subDirName);
			if (!FileUtil.dirExists(destDir.getAbsolutePath())) {
				FileUtil.createFolder(destDir);
			}	
			try {
				// When the private side already holds the folder, the public frame folder is
				// deleted instead, so no public copy is left behind in either case.
				FileUtil.moveFolder(frameDir, destDir);
			} catch (FileAlreadyExistsException e) {
				//私有目录中已有同名文件时, 直接删除公共目录中的帧目录
				FileUtil.deleteFile(frameDir);
			}
		} catch (Exception e) {
			LOG.info("ignore the failure of delete video frameDir, videoId:" + video.getId() + ", videoFile: " + video.getFileName());

		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("FrameDir(" + frameDir.getAbsolutePath() + ")'s of Video(" + videoParentDir.getAbsolutePath() + ") Moved.");
		}

		// Move Subtitle dir
		File subtitleDir = new File(dir, video.getId() +
				VideoAttachedEnum.SUBTITLESUBPATH.getFolderName());
		// Unlike the frame folder, the subtitle folder is checked first, so videos without
		// subtitles skip this step without logging a failure.
		if(subtitleDir.exists()) {
			try {
				String subDirName = video.getId() + 
						VideoAttachedEnum.SUBTITLESUBPATH.getFolderName();
				File destSubtitleDir = new File(privateDir, subDirName);
				if (!FileUtil.dirExists(destSubtitleDir.getAbsolutePath())) {
					FileUtil.createFolder(destSubtitleDir);
				}
				try {
					FileUtil.moveFolder(subtitleDir, destSubtitleDir);					
				} catch (FileAlreadyExistsException e) {
					//私有目录中已有相同的文件时, 直接删除公共目录中的字幕目录
					FileUtil.deleteFile(subtitleDir);
				}
			} catch (Exception e) {
				LOG.info("ignore the failure of delete video subtitleDir, videoId:" + video.getId() + ", videoFile: " + video.getFileName());
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("SubtitleDir(" + subtitleDir.getAbsolutePath() + ")'s of Video(" + videoParentDir.getAbsolutePath() + ") Moved.");
			}
		}
		// Move Video Content File (& Line Code Files)
		for (String fileName : video.listStreamFileNames()) {
			try {
				// Stream files are moved one by one. Exceptions other than
				// FileAlreadyExistsException propagate and stop the remaining steps.
				FileUtil.moveFile(new File(dir + fileName), new File(privateDir + fileName));
			} catch (FileAlreadyExistsException e) {
				//私有存储可能已经有文件存在
				LOG.info("private file already exists:"+privateDir + fileName+"; so delete the private file.");
				// It is the public copy under dir that is deleted here; the existing private file
				// is kept.
				FileUtil.deleteFile(dir + fileName);
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("VideoFile(" + fileName + ") Moved.");
			}
		}

		// Delete Red5 meta files
		List<File> red5MetaFiles = FileUtil.listFilesByPrefixAndSuffix(dir, video.getFileNameBase(), ".meta");
		// Meta files are deleted rather than moved, so they do not follow the video into private
		// storage.
		for (File file : red5MetaFiles) {
			FileUtil.deleteFile(file);
			if (LOG.isDebugEnabled()) {
				LOG.debug("red5MetaFile (" + file + ") Moved.");
			}
		}
		//delete f4f and f4m file for hds
		List<File> F4fFiles = getHDSFiles(dir, video);
		// HDS files in the public directory are deleted only. The private side keeps the originals
		// that publishing copied from.
		for (File file : F4fFiles) {
			if (file.exists()) {
				FileUtil.deleteFile(file);
				if (LOG.isDebugEnabled()) {
					LOG.debug("HDS File (" + file + ") Deleted.");
				}
			}
		}
		
	}

	/**
	 * 获得发布的公共存储的视频所在目录
	 * @param video
	 * @return dir
	 */
	public String getVideoPublicDir(MASVideo video) {
		// Both video directory getters join root and sub-path as strings, and callers append file
		// names directly to the result.
		String dir = this.getPublicDirPath() + video.getSubPath();
		return dir;
	}

	/**
	 * 获取私有存储中视频所在目录
	 * @param video
	 * @return dir
	 */
	public String getVideoPrivateDir(MASVideo video) {
		String dir = this.getPrivateDirPath() + video.getSubPath();
		return dir;
	}

	/**
	 * 获取发布后的file对象
	 * 
	 * @param fileableMASObj
	 * @return File
	 */
	public File getPublicFile(IFileable fileableMASObj) {
		String repoRoot = null;
		// Only MASVideo and VideoStream may be asked for a published file; any other type raises
		// NotAllowedException.
		if (fileableMASObj instanceof MASVideo
				|| fileableMASObj instanceof VideoStream) {
			repoRoot = this.getPublicDirPath();
		} else {
			throw new NotAllowedException("不是期望的类型: "
					+ fileableMASObj);
		}
		return new File(repoRoot + fileableMASObj.getSubPath(),
				fileableMASObj.getFileName());
	}

	/**
	 * 获取素材库文件(IFileable对象)所在的物理文件
	 * 
	 * @param fileableMASObj
	 *            IFileable对象
	 * @param video
	 *            视频对象, 是编审状态的依据; fileableMASObj
	 *            如果是SourceVideo不需要稿件信息, 可为NULL
	 * @return physical file of MASObj
	 * 
	 */
	public File getFile(IFileable fileableMASObj, MASVideo video) {

		String repoRoot = null;
		// Source videos always live under the source root and need no video. This is why a null
		// video is accepted only on this branch.
		if (fileableMASObj instanceof SourceVideo) {
			repoRoot = this.getSourceDirPath();
			return new File(repoRoot + fileableMASObj.getSubPath(),
					fileableMASObj.getFileName());
		}
		// For every other type, the publish state of the video decides the root, so a missing
		// video is rejected.
		if (video == null) {
			throw new NotAllowedException("编审状态未知: " + fileableMASObj);
		}
		// All five accepted types resolve through getDirByVideoStatus in the same way. The chain
		// exists to reject other IFileable types.
		if (fileableMASObj instanceof MASVideo) {
			repoRoot = getDirByVideoStatus(video);
		} else if (fileableMASObj instanceof VideoStream) {
			repoRoot = getDirByVideoStatus(video);
		} else if (fileableMASObj instanceof SubtitleFile) {
			repoRoot = getDirByVideoStatus(video);
		} else if (fileableMASObj instanceof Frame) {
			repoRoot = getDirByVideoStatus(video);
		} else if (fileableMASObj instanceof Thumb) {
			repoRoot = getDirByVideoStatus(video);
		} else {
			throw new NotAllowedException("不是期望的类型: "
					+ fileableMASObj);
		}
		return new File(repoRoot + fileableMASObj.getSubPath(),
				fileableMASObj.getFileName());
	}

	public String getDirByVideoStatus(MASVideo video) {
		String repoRoot;
		
		// alreadyPublish() selects the public root, and anything else selects the private root.
		if (video.alreadyPublish()) {
			repoRoot = this.getPublicDirPath();
		} else
			repoRoot = this.getPrivateDirPath();
		return repoRoot;
	}
	
	/**
	 * 从私有存储中删除字幕文件, 已发布的视频同时删除公共存储中的字幕文件
	 * */
	public void deleteSubtitleFile(MASVideo video) {
		// Only videos in PUBLISHED status have their public subtitle folder removed. A failure
		// there is not caught and skips the private deletion below.
		if (video.getStatus() == VideoStatusEnum.PUBLISHED){
			File subtitlePublishDir = new File(getVideoPublicDir(video),
					video.getId() + VideoAttachedEnum.SUBTITLESUBPATH.getFolderName());
			FileUtil.deleteFolder(subtitlePublishDir);
		}
		
		File subtitleDir = new File(getVideoPrivateDir(video),
				video.getId() + VideoAttachedEnum.SUBTITLESUBPATH.getFolderName());
		// A failure on the private folder is logged and swallowed.
		try {
			FileUtil.deleteFolder(subtitleDir);
		} catch (Exception e) {
			LOG.info("ignore the failure of delete video subtitleDir, videoId:" + video.getId() + ", videoFile: " + video.getFileName());
		}

	}
	
	// ~ System sub directories
	// =================================================================================================

	/**
	 * 获取系统文件目录路径
	 * 
	 * @return "storagePath/system/"
	 */
	public String getSystemDirPath() {
		// Root of the shared files kept outside the per-video trees.
		return this.physicalPath + "system/";
	}

	public File getAudioOnlyThumbFile() {
		// Fixed default thumb used for audio-only media, kept under the system directory.
		return new File(getSystemDirPath(), "defaultThumbs/audioOnly.png");
	}

	/**
	 * @return String
	 */
	public String getLogosDirPath() {
		// Logo folder under the system directory. Live logos sit one level deeper, in
		// getLiveLogoPath.
		return this.getSystemDirPath() + "logo/";
	}

	/**
	 * @param file
	 * @return boolean
	 */
	public boolean fileBelongsSystemDir(File file) {
		return FileUtil.belongsTo(file, this.getSystemDirPath());
	}

	/**
	 * @param file
	 * @return boolean
	 */
	public boolean fileBelongsPublicDir(File file) {
		return FileUtil.belongsTo(file, this.getPublicDirPath());
	}

	// ~ business actions follows(Logos)
	// ========================================================================================

	/**
	 * 删除水印图片
	 * 
	 * @param logo
	 */
	public void deleteLogoFiles(Logo logo) {
		// Any failure is swallowed without logging, so callers cannot tell whether the logo was
		// removed.
		try {
			FileUtil.deleteFile(this.getLogosDirPath() + logo.getFileName());
		} catch (Exception e) {
			// Ignore the Exception.
		}
	}
	
	public void deleteLiveLogo(Live live){
		try{
			// Failures here are logged at error level with the live object and the path, not
			// rethrown.
			FileUtil.deleteFile(this.getLiveLogoPath() + live.getLogoName());
		}catch(Exception e){
			LOG.error("delete live logo file fail,live: "+live+" ,logo file: "+this.getLiveLogoPath() + live.getLogoName());
		}
	}

	/**
	 * 获取f4f,f4x,f4m文件列表
	 * @param video
	 * @return List<File>
	 */
	public List<File> getHDSFiles(MASVideo video) {
		// Lists only the private video dir.
		return getHDSFiles(getVideoPrivateDir(video), video);
	}
	
	/**
	 * Files in dir are grouped as .f4f, then .f4m, then .f4x, and the list is empty when none match
	 * the file name base.
	 */
	private List<File> getHDSFiles(String dir, MASVideo video) {
		List<File> HDSFiles = new ArrayList<File>();
		HDSFiles.addAll(FileUtil.listFilesByPrefixAndSuffix(dir, video.getFileNameBase(), ".f4f"));
		HDSFiles.addAll(FileUtil.listFilesByPrefixAndSuffix(dir, video.getFileNameBase(), ".f4m"));
		HDSFiles.addAll(FileUtil.listFilesByPrefixAndSuffix(dir, video.getFileNameBase(), ".f4x"));
		return HDSFiles;
	}

	/**
	 * 判断manifest文件是否存在, 如果存在为true,否则为false
	 * 此条件满足是进入hds拼接的必要条件
	 * @param video
	 * @return boolean
	 */
	public boolean isHDSFileExits(MASVideo video) {
		// Only the private video directory is searched. One .f4m file whose name starts with the
		// file name base is enough to return true.
		List<File> f4mFiles = FileUtil.listFilesByPrefixAndSuffix(
				getVideoPrivateDir(video), 
				video.getFileNameBase(), 
				".f4m" );
		if (f4mFiles.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @return Dir physical path of images.
	 */
	public String getMASImgDirPath() {
		// Image folder directly under the root, outside the system directory.
		return physicalPath + "image/";
	}

	/**
	 * @return Dir physical path of live logos.
	 */
	public String getLiveLogoPath() {
		// Nested under the logo directory, for example physicalPath + "system/logo/live/".
		return this.getLogosDirPath() + "live/";
	}
	
	/**
	 * 获取播放器皮肤存放路径
	 * @return Dir physical path of all kinds of player skins
	 */
	public String getPlayerSkinsPath(){
		// Player skin folder under the system directory.
		return this.getSystemDirPath() + "playSkins/";
	}
	
}
