package com.calbedor.mam.model.process;

import com.calbedor.dev4.jdk16.exec.CommandExecUtil;
import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.model.setup.EnvReader;
import com.calbedor.dev4.jdk16.model.setup.WebSetupException;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.EnvConst;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.Logo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.SourceImage;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.TranscodeParameter;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.NeedSetupException;
import com.calbedor.mam.manager.ILogoManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.MASFile;
import com.calbedor.mam.transcode.IMetadataAccessor;
import com.calbedor.mam.transcode.IVideoCommandTool;
import com.calbedor.mam.transcode.VideoMetadata;
import com.calbedor.mam.transcode.impl.F4FPackager;
import com.calbedor.mam.transcode.impl.VideoProcessResult;
import com.calbedor.mam.transcode.impl.ffmpeg.FFMpegTool;
import com.calbedor.mam.transcode.impl.ffmpeg.FFProbe;
import com.calbedor.mam.util.TimeCounter;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 视频文件读取工具 <br>
 * 此类负责所有对媒体文件系统的访问，包括视频和图片<br>
 */
public class AssetFileAccessor implements IAssetFileAccessor {
	/**
	 * Tolerance in bits per second (400 × 1024 = 409600) by which a source's bitrate may exceed
	 * the highest configured stream bitrate and still be reused by tryQuicklyTranscodeFirstStream
	 * without re-encoding the video.
	 */
	private static final int DELTA = 400 * 1024;
	/**
	 * Number of timepoints computeTimepoints requests for automatic frame extraction, and so the
	 * most frames a single createFrames pass can produce.
	 */
	private static final int AUTO_EXTRACTFRAME_NUM = 4;
	private static final Logger LOG = Logger
			.getLogger(AssetFileAccessor.class);

	/**
	 * Injected through its setter and used for every configuration read and write; most calls pass
	 * this accessor as the owner, while watermark keys are read with logoManager as the owner.
	 */
	private IConfigurationManager configurationManager;
	/**
	 * Resolves repository paths and files and performs imports; it must be set before any file
	 * method runs, since nearly all of them go through it.
	 */
	private IRepositoryManager repositoryManager;
	private ILogoManager logoManager;
	
	/**
	 * General ffmpeg tool, built by refreshConfigs from the ffMpegPath directory; it stays null
	 * until a non-empty directory is configured, and assertSetupped treats null as not set up.
	 */
	private FFMpegTool ffmpegTool;
	/**
	 * ffmpeg used for HLS; refreshConfigs builds it from HLSffmpegDir or, when that is empty,
	 * points it at the same object as ffmpegTool.
	 */
	private FFMpegTool hlsFfmpeg;
	private FFProbe ffprobeTool;
	/**
	 * Built by refreshConfigs only when HTTP streaming is the player mode and its directory is
	 * valid; addSupportForAdobeHDS and httpStreamingEnabled create their own instances instead of
	 * using this one.
	 */
	private F4FPackager f4fpackager;

	/**
	 * Registry of tools under the keys "ffmpeg", "ffprobe", "hls_ffmpeg" and "f4fpackager";
	 * internalGetMetadataAccessor looks up "ffprobe" here, and listMediaTools hands out this same
	 * map, so callers see later refreshes.
	 */
	private Map<String, IVideoCommandTool> toolMap = new HashMap<String, IVideoCommandTool>();
	/**
	 * CPU count captured in start; it sizes the default transcode concurrency and is the upper
	 * bound validateConfigs accepts for it. It stays 0 until start runs.
	 */
	private int availableProcessors;
	
	/**
	 * Optional callback that receives the configured concurrency count at the end of every
	 * refreshConfigs; it stays null until setTranscodeThreadAdjuster is called.
	 */
	private IThreadsAdjuster threadsAdjuster;

	/**
	 * Configuration key names owned by this accessor; per-stream keys are formed as "stream" +
	 * number + suffix (for example "stream2bitrate") and pure-audio keys as "pureAudio" + number +
	 * suffix.
	 */
	public static final String CFK_FFMPEG_DIR = "ffMpegPath";
	public static final String CFK_MPLAYER_DIR = "mplayerPath";
	public static final String CFK_F4FPACKAGERTOOL_DIR = "f4fPackagerToolPath";
	public static final String CFK_LOCALREPOSITORY_DIR = "localRepositoryPath";
	public static final String CFK_COPYTIMEGAP = "copyTimeGap";
	public static final String CFK_VIDEOSPLIT_DIR = "videoSplitPath";
	public static final String CFK_LIVERECORDPARMA = "liveRecordParma";
	public static final String CFK_TVLIVEPARAM = "tvliveParam";
	public static final String CFK_CUTTRANSCODECMD = "cutTranscodeCmd";
	public static final String CFK_IOSHLSPARAM ="iOSHLSParam";
	public static final String CFK_HLS_FFMPEG_DIR = "HLSffmpegDir";
	public static final String CFK_GRAPHICSMAGICK_DIR = "graphicsMgickPath";

	public static final String CFK_TRANS_CONCURR = "transcodeConcurrCount";
	public static final String CFK_TRANS_STREAMS = "transcodeStreams";
	public static final String CFK_PUREAUDIO_STREAMS = "pureAudioStreams";
	private static final String CFK_NAME = "displayName";
	public static final String CFK_BITRATE = "bitrate";
	private static final String CFK_RESOLUTION = "resolution";

	public static final String CFK_AUDIOBITRATE = "audioBitrate";
	public static final String CFK_AUDIO_SR = "audioSampleRate";
	public static final String CFK_AUDIO_CHNL = "audioChannels";
	public static final String CFK_FORMAT = "format";
	public static final String CFK_AUDIOFORMAT = "audioFormat";
	public static final String CFK_FILEEXT = "fileExt";
	public static final String CFK_OTHERFORMAT = "otherFormat";
	public static final String CFK_CMD = "inputCmd";

	/**
	 * Keys for switches and modes, compared against the exact string "true" or against one of the
	 * player-mode values below.
	 */
	public static final String TRANSCODE_OR_NOT = "transcodeOrNot";
	public static final String SUPPORTIOSHLS_OR_NOT = "supportiOSOrNot";
	public static final String TRANSCODE_MORE = "transcodeMore";
	public static final String USEHTTPSTEAMING_OR_NOT = "useHttpStreamingOrNot";
	public static final String USEHTTPPROGRESS_OR_NOT = "useHttpProgressOrNot";
	public static final String PLAYERMODE = "playerMode";
	/**
	 * Values the playerMode key may hold; refreshConfigs and updatePlayerModeConfigs rewrite it to
	 * rtmp or httpSteaming.
	 */
	public static final String RTMP = "rtmp";
	public static final String HTTPSTEAMING = "httpSteaming";
	public static final String HTTPPROGRESS = "httpProgress";
	public static final String HTTPPSEUDO = "httpPseudo";

	public static final String THUMB_APP_OR_NOT = "thumbAPPorNot";
	public static final String THUMB_APP_WIDTH = "thumbAppWidth";
	public static final String THUMB_APP_HEIGHT = "thumbAppHeight";

	/**
	 * Extension filter that getExtUpload returns when the server does not transcode.
	 */
	public final static String flashSupportedVideoExt = "*.flv;*.mp4";

	/**
	 * 创建视频源文件，包括将其从导入目录移动到文件系统里的多媒体资源库内，并生成其元数据对象。
	 * 
	 * @return SourceVideo 视频源文件
	 */
	@Override
	public SourceVideo createSourceVideo(File file) {
		// Metadata is read from the incoming file before copyToSource runs, so a missing ffprobe
		// tool raises an exception before anything is copied into the repository.
		VideoMetadata metadata = internalGetMetadataAccessor()
				.getVideoMetaData(file.getAbsolutePath());
		MASFile sourceFile = repositoryManager.copyToSource(file);
		return new SourceVideo(sourceFile, metadata);
	}

	/**
	 * Returns the ffprobe entry of toolMap as a metadata reader. The instanceof test is also false
	 * for a missing entry, so an unconfigured tool and a wrongly typed one both end in a
	 * MAMException that lists the current map.
	 */
	private IMetadataAccessor internalGetMetadataAccessor() {
		IVideoCommandTool cmdTool = toolMap.get("ffprobe");

		if (!(cmdTool instanceof IMetadataAccessor)) {
			throw new MAMException(new StringBuilder("ffprobe missing, toolMap: ")
					.append(CollectionUtil.toString(toolMap)).toString());
		}
		
		return (IMetadataAccessor) cmdTool;
	}

	/**
	 * 生成一路视频流，并将其元数据存入数据库。
	 * 
	 * @param sourceVideo
	 *            视频源素材
	 * @param parameter
	 *            转码参数
	 * @param stream
	 *            要更新的对象，如果不传表示创建该对象。
	 */
	@Override
	public void transcodeVideoStream(SourceVideo sourceVideo,
			TranscodeParameter parameter, VideoStream stream) {
		// Watermark settings must be on the parameter before createOrTranscodeVideoStream runs,
		// because its resetWatermarkConfig turns the percentage width and height into pixels.
		// Passing the existing stream makes the transcode update that stream instead of creating a
		// new one.
		addWatermarkParameter(parameter);

		createOrTranscodeVideoStream(sourceVideo, parameter, stream);
	}

	/**
	 * Unlike transcodeVideoStream, this does not add watermark settings itself; its callers
	 * buildTranscodeParameter and transcodeAsOriginQuality have already done so.
	 */
	@Override
	public VideoStream createVideoStream(SourceVideo sourceVideo,
			TranscodeParameter parameter) {
		return createOrTranscodeVideoStream(sourceVideo, parameter, null);
	}

	/**
	 * Converts the watermark's percentage size into pixels of the source frame and stores it as
	 * "width:height". Example: a 1280×720 source with width 20 and height 10 gives 1280*20/100=256
	 * and 720*10/100=72, so "256:72"; integer division rounds down.
	 */
	private void resetWatermarkConfig(TranscodeParameter parameter,
			SourceVideo sourceVideo) {
		int realHeight = sourceVideo.getHeight()
				* parameter.getWatermarkHeight() / 100;
		int realWidth = sourceVideo.getWidth() * parameter.getWatermarkWidth()
				/ 100;
		parameter.setWatermarkSize(new StringBuilder(String.valueOf(realWidth)).append(":")
				.append(realHeight).toString());
		// 录像视频取消水印设置
		if (sourceVideo.isRecordVideo() || sourceVideo.isBackupRecordVideo()) {
			parameter.setWatermarkOpened(false);
		}
	}

	/**
	 * Maps a repository path to the same relative location under the local repository and creates
	 * that folder. Example: with repository "D:\repo" and local "/data/local",
	 * "D:\repo\v\a.images" is normalised to "D:/repo/v/a.images" and becomes
	 * "/data/local/v/a.images"; all three strings use "/" first so the prefix matches.
	 */
	private String getLocalRepoPath(String path) {
		String localRepoPath = getLocalRepoPath();
		Repository repo = repositoryManager.getCurrentRepository();
		String repoPath = repo.getPhysicalPath();

		// 将文件路径（其中可能有”\“）的分隔符替换成”/“
		path = getUniversalSeparatorString(path);
		repoPath = getUniversalSeparatorString(repoPath);
		localRepoPath = getUniversalSeparatorString(localRepoPath);

		// 将对应正式仓库的路径的文件路径替换成对应本地仓库的路径
		String localPath = StringHelper.replaceAll(path, repoPath,
				localRepoPath);
		LOG.info(new StringBuilder("file path:").append(path).append(", repository Path:")
				.append(repoPath).append(", local repository Path:")
				.append(localRepoPath)
				.append(", file local Path:").append(localPath).toString());
		// The folder is created here so that the tool writing into localPath finds its directory
		// already in place.
		FileUtil.createFolder(localPath);
		return localPath;
	}

	/**
	 * Returns the configured local repository directory after asserting it exists, or the empty or
	 * null value unchanged when none is set; callers test the result with isEmpty to choose
	 * between writing straight to the repository and going through the local copy.
	 */
	private String getLocalRepoPath() {
		String localRepoPath = configurationManager.getConfiguration(
				this, CFK_LOCALREPOSITORY_DIR);
		if (!StringHelper.isEmpty(localRepoPath)) {
			localRepoPath = FileUtil.assertExist(localRepoPath);
		}
		return localRepoPath;
	}

	/**
	 * Seconds to wait between copy attempts in copyFileToRepo; validateConfigs only accepts
	 * positive values.
	 */
	private int getCopyTimeGap() {
		int copyTimeGap = configurationManager.getConfigurationAsInt(this,
				CFK_COPYTIMEGAP);
		return copyTimeGap;
	}

	@Override
	public String getUniversalSeparatorString(String path) {
		// The regex "\\\\" matches a single backslash, so a Windows-style "a\b\c" becomes "a/b/c";
		// path prefixes are compared in this form in both directions.
		return path.replaceAll("\\\\", "/");
	}

	/**
	 * 将文件通过本地仓库复制到正式仓库。 <br>
	 * PS : 文件的绝对路径是本地仓库的绝对路径+ 正式仓库的相对路径 。
	 * 
	 * @param file
	 *            文件转换的结果文件
	 * @return 正式仓库绝对路径的文件
	 */
	public File copyFileToRepo(File file) {
		// Inverse of getLocalRepoPath(String): the local-repository prefix of the file path is
		// replaced by the current repository's physical path, both with "/" separators, and the
		// file is copied to the resulting location.
		String filePath = file.getPath();
		// 正式仓库的路径
		String currentRepoPath = repositoryManager.getCurrentRepository()
				.getPhysicalPath();
		// 本地临时仓库的路径
		String localRepoPath = getLocalRepoPath();

		// 将文件绝对路径的路径分割符替换为“/”
		String repoFilePath = StringHelper.replaceAll(
				getUniversalSeparatorString(filePath),
				getUniversalSeparatorString(localRepoPath),
				getUniversalSeparatorString(currentRepoPath));

		LOG.info(new StringBuilder("source Path:").append(filePath).append(", repository Path:")
				.append(currentRepoPath).append(", local repository Path:")
				.append(localRepoPath).append(", move to dest Path:")
				.append(repoFilePath).toString());
	 

		// After each failed attempt the thread sleeps copyTimeGap seconds, including after the
		// last one. Example: with the default of 60, three failures take at least three minutes
		// before the exception below is thrown.
		boolean copyed = false;
		int maxCopyTime = 3; // 复制失败时最多复制3次

		// 复制文件来达到本地仓库转移到的正式仓库(本地仓库文件应为唯一)
		for (int i = 0; i < maxCopyTime; i++) {
			if (!copyed) {
				try {
					FileUtil.copyFile(filePath, repoFilePath);
					copyed = true;
				} catch (Exception e) {
					LOG.error(new StringBuilder("copy file failed! copy number: ").append(i).append(
							" , file:").append(file).toString(), e);
					copyed = false;
					try {
						Thread.sleep(getCopyTimeGap() * 1000);
					} catch (InterruptedException e1) {

						e1.printStackTrace();
					}
				}

			} else {
				break;
			}

		}
		// The local file is deleted only after a successful copy, so on failure it stays in the
		// local repository and its path is reported in the exception.
		if (!copyed) {
			throw new MAMException(new StringBuilder("copy file to repository failed, local file kept: ")
					.append(file).toString());
		}
		FileUtil.deleteFile(file);
		File repoFile = new File(repoFilePath);
		LOG.info(new StringBuilder(" move file to repository successful. the file is:")
				.append(repoFile).toString());
		return repoFile;

	}

	/**
	 * Local-repository variant of frame extraction: the output path is split around its ".images"
	 * folder, the folder part is mapped to and created under the local repository, ffmpeg writes
	 * there, and the result file is copied back and set on the result in place of the local one.
	 */
	private VideoProcessResult extractFrames(String inFile, String outFile,
			double timepoint) {
		// 本地输出文件的相对路径
		String outFileDir = new StringBuilder(String.valueOf(StringHelper.substring(outFile, null,
				".images"))).append(".images").toString();
		// 本地输出文件的文件名
		String outFileName = StringHelper.substring(outFile, ".images");
		// 本地输出文件的绝对路径
		String localOutFileDir = getLocalRepoPath(outFileDir);
		// 本地输出文件的绝对路径+文件名
		String localOutFileFullPath = new StringBuilder(String.valueOf(localOutFileDir)).append(
				outFileName).toString();
		VideoProcessResult result = ffmpegTool.extractFrames(inFile,
				localOutFileFullPath, timepoint);
		// 将本地文件复制到正式仓库
		File repoOutputFile = copyFileToRepo(result.getOutputFile());
		result.setOutputFile(repoOutputFile);
		
		LOG.info(new StringBuilder("result:").append(result).append(",outputFile:")
				.append(result.getOutputFile()).toString());
		return result;
	}
	
	
	/**
	 * Follows the same local-then-copy pattern as extractFrames, for a thumbnail resize. The
	 * repository copy is only logged, and copyFileToRepo deletes the local output after copying
	 * it.
	 */
	private void compressPic(String inputPicFullPath,int width,int height,String outputPicFullPath){
		// 本地输出文件的相对路径
		String outFileDir = new StringBuilder(String.valueOf(StringHelper.substring(outputPicFullPath, null,
				".images"))).append(".images").toString();
		// 本地输出文件的文件名
		String outFileName = StringHelper.substring(outputPicFullPath, ".images");
		// 本地输出文件的绝对路径
		String localOutFileDir = getLocalRepoPath(outFileDir);
		// 本地输出文件的绝对路径+文件名
		String localOutFileFullPath = new StringBuilder(String.valueOf(localOutFileDir)).append(
				outFileName).toString();
		ffmpegTool.compressPic(inputPicFullPath, width, height, localOutFileFullPath);
		File localOutFile=new File(localOutFileFullPath);
		// 将本地文件复制到正式仓库
		File repoOutputFile = copyFileToRepo(localOutFile);
		
		LOG.info(new StringBuilder("localOutFile:").append(localOutFile).append(",repoOutputFile:")
				.append(repoOutputFile).toString());
		
	}
	

	/**
	 * Local-repository variant of the first-creation transcode: ffmpeg writes into the mapped
	 * local directory, and the output is copied into the repository and set on the result.
	 */
	private VideoProcessResult transcodeToDir(File inFile,
			VideoMetadata srcMetadata, String outputDir,
			TranscodeParameter parameter, VideoStream stream) {
		// 本地输出文件的绝对路径
		String localOutputDir = getLocalRepoPath(outputDir);
		VideoProcessResult result = ffmpegTool.transcodeToDir(inFile,
				srcMetadata, localOutputDir, parameter, null);
		// 将本地文件复制到正式仓库
		File repoOutputFile = copyFileToRepo(result.getOutputFile());
		result.setOutputFile(repoOutputFile);
		
		LOG.info(new StringBuilder("result: ").append(result).append(",outputFile:")
				.append(result.getOutputFile()).toString());
		return result;

	}

	/**
	 * Local-repository variant of the update transcode; unlike the overload above, it forwards the
	 * existing stream to ffmpeg.
	 */
	private VideoProcessResult transcodeToDir(File inFile, String outputDir,
			TranscodeParameter parameter, VideoStream stream) {
		// 本地输出文件的绝对路径
		String localOutputDir = getLocalRepoPath(outputDir);
		VideoProcessResult result = ffmpegTool.transcodeToDir(inFile,
				localOutputDir, parameter, stream);
		// 将本地文件复制到正式仓库
		File repoOutputFile = copyFileToRepo(result.getOutputFile());
		result.setOutputFile(repoOutputFile);
		return result;

	}
	/**
	 * Shared core of stream creation and re-transcoding. It resolves the source file and
	 * destination directory, turns watermark percentages into pixels, runs ffmpeg either directly
	 * into the repository or through the local repository, then probes the output file to build or
	 * refresh the VideoStream. A null videoStream creates a new stream; a non-null one is updated
	 * in place and also returned.
	 */
	private VideoStream createOrTranscodeVideoStream(SourceVideo sourceVideo,
			TranscodeParameter parameter, VideoStream videoStream) {
		// 源文件路径
		File sourceFile = repositoryManager.getFile(sourceVideo, null);
		Repository repo = repositoryManager.getCurrentRepository();
		String outputDir = repositoryManager.getDestDir(sourceVideo);
		// Must run after the watermark width and height percentages are set on the parameter;
		// recorded and backup-recorded sources also have the watermark switched off here.
		resetWatermarkConfig(parameter, sourceVideo);
		VideoMetadata srcMetadata = sourceVideo.getMetadata();
		// Times only the ffmpeg run; the elapsed seconds are stored on the stream.
		TimeCounter tc = new TimeCounter();
		
		VideoProcessResult result;
		tc.startCounting();
		try {
			// Four paths: creation or update, each either written straight into outputDir when no
			// local repository is configured or routed through the local copy, which replaces the
			// output file with its repository copy.
			if (videoStream == null) {
				if (StringHelper.isEmpty(getLocalRepoPath())) {
					// 转码视频文件存放的文件系统路径
					result = ffmpegTool.transcodeToDir(sourceFile,
							srcMetadata, outputDir, parameter,
							null);
				}else{
					result=transcodeToDir(sourceFile,
							srcMetadata, outputDir, parameter, null);
				}

			} else {
				if (StringHelper.isEmpty(getLocalRepoPath())) {
					// 转码视频文件存放的文件系统路径
					result = ffmpegTool.transcodeToDir(sourceFile,
							outputDir, parameter, videoStream);
				}else{
					result=transcodeToDir(sourceFile,
							outputDir, parameter, videoStream);
				}
				
			}
		} catch (RuntimeException e) {
			throw e;
		}
		tc.stopCounting();

		String transcodedFileFullPath = result.getOutputFile()
				.getAbsolutePath();
		File destFile = new File(transcodedFileFullPath);
		// Metadata comes from the finished output, not from the source, so the stream describes
		// what was actually produced.
		VideoMetadata metadata = internalGetMetadataAccessor()
				.getVideoMetaData(transcodedFileFullPath);
		String transcodeCmd = result.getCmdResult().getCommand();
		int totalSeconds = tc.getTotalSeconds();
		
		LOG.info(new StringBuilder("transcode cmd: ").append(transcodeCmd).append("\n")
				.append(", elapsed seconds: ").append(totalSeconds)
				.append(", sourceVideo: ").append(sourceVideo)
				.append(", metadata: ").append(metadata).toString());
		MASFile repoFile = new MASFile(result.getOutputFile(), repo);
		if (videoStream == null) {
			
			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("First VideoStreams : MASFile name:")
						.append(repoFile.getFile().getName())
						.append(";fileName:").append(repoFile.getFileName())
						.toString());
			}
			videoStream = new VideoStream(repoFile, metadata);
		} else {
			
			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("Other VideoStream: MASFile name:")
						.append(repoFile.getFile().getName())
						.append(";fileName:").append(repoFile.getFileName())
						.toString());
			}
			videoStream.setInfoOnRepoAndMetadata(repoFile, metadata);
		}
		videoStream.setTranscodeCmd(transcodeCmd);
		videoStream.setElapsedSeconds(totalSeconds);

		// MP4 output has its MOOV atom moved for progressive playback, and a failure there marks
		// the stream as ERROR instead of failing the transcode. Other containers are marked
		// progressive-capable as they are.
		if (metadata.isMP4Container()) {
			moveMooVAtomAndMarkStatus(videoStream, destFile);
			LOG.info(new StringBuilder("move MooV Atom for ")
					.append(videoStream).append(", sourceVideo: ")
					.append(sourceVideo).toString());
		} else {
			videoStream
					.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.YES);
		}

		// HDS packaging runs after every stream this method produces; it does nothing unless HTTP
		// streaming is configured and valid, and its failures are only logged.
		addSupportForAdobeHDS(sourceVideo, transcodedFileFullPath);
		return videoStream;
	}

	/**
	 * 旧方法，以后将被淘汰。
	 * 
	 * 生成多路转码流，单路转码失败时只记录错误。
	 * 
	 * @param sourceVideo
	 * @return 生成的码流列表
	 */
	@Deprecated
	@Override
	public Collection<VideoStream> createVideoStreams(SourceVideo sourceVideo) {
		// Older all-in-one path. A Flash-playable source yields a first stream without
		// re-encoding; then, when server transcoding is on, each configured stream is transcoded,
		// skipping the one judged similar to that first stream. Per-stream failures go into
		// errors, and only an empty result throws.
		VideoMetadata metadata = sourceVideo.getMetadata();
		List<VideoStream> streams = new ArrayList<VideoStream>(3);

		List<Throwable> errors = new ArrayList<Throwable>(3);

		int similarStreamNum = 0;
		if (metadata.isSupportedByFlash()) {
			/*
			 * 如果支持Flash, 1. 第一路为原视频直接copy-paste 2. 其余路转码(如有必要)
			 */
			File sourceFile = repositoryManager.getFile(sourceVideo, null);
			Repository repo = repositoryManager.getCurrentRepository();
			String outputDir = repositoryManager.getDestDir(sourceVideo);

			VideoStream stream = null;
			File destFile = null;
			MASFile repoFile = null;

			// H.264 with AAC in a file not ending in "mp4" is only remuxed into MP4 with both
			// codecs copied, so "clip.flv" becomes "clip.mp4". Anything else Flash-playable,
			// including .mp4 files, is copied byte for byte under its own name.
			if (metadata.isH264WithAAC()
					&& !sourceVideo.getFileName().endsWith("mp4")) {

				// 只有视频编码是H264及音频是AAC时，转码时可适当仅改变容器格式
				String destFileName = new StringBuilder(String.valueOf(FileUtil.getFileNameWithoutExt(sourceVideo
						.getFileName()))).append(".mp4").toString();
				destFile = new File(outputDir, destFileName);
				repoFile = new MASFile(destFile, repo);
				/*
				 * 使用MP4container
				 */
				stream = transcodeAsOriginQuality(sourceVideo, outputDir,
						destFileName, "mp4", "-vcodec copy -acodec copy");

			} else {
				TimeCounter tc = new TimeCounter();
				tc.startCounting();
				destFile = new File(outputDir, sourceVideo.getFileName());
				FileUtil.copyFile(sourceFile, destFile);
				if (LOG.isDebugEnabled()) {
					LOG.debug(new StringBuilder("direct copy because already supported by flash, sourceVideo: ")
							.append(sourceVideo).toString());
				}
				repoFile = new MASFile(destFile, repo);
				stream = new VideoStream(repoFile, metadata);
				tc.stopCounting();
				stream.setElapsedSeconds(tc.getTotalSeconds());
			}
			streams.add(stream);

			// 检查关键帧以支持移动
			if (metadata.isMP4Container()) {
				moveMooVAtomAndMarkStatus(stream, destFile);
			}

			// Adobe HDS
			addSupportForAdobeHDS(sourceVideo, repoFile
					.getFilePathAsStr());
		}

		// similarStreamNum stays 0 unless exactly one first stream was made, and 0 matches no
		// stream number, so in that case no configured stream is skipped.
		if (serverSideTranscodeEnabled()) {
			if (streams.size() == 1) {
				// 在第一路非转码的情况下，需要查找是否存在与源视频流类似的码流
				similarStreamNum = findSimilarStream(sourceVideo);
				LOG.info(new StringBuilder("the similar Stream Num is:")
						.append(similarStreamNum)
						.append(",this stream isn't transoced. the sourceVideo is:")
						.append(sourceVideo).toString());

			}
			createStreamsByConfig(sourceVideo, streams, errors,
					similarStreamNum);
		}
		
		// Total failure is fatal; partial failure is only logged, since the caller still gets the
		// streams that succeeded.
		if (streams.size() == 0) {
			throw new MAMException(new StringBuilder("all stream transcode failed! source: ")
					.append(sourceVideo).append(", errors: ")
					.append(errors).toString());
		} else if (errors.size() > 0) {
			LOG.warn(new StringBuilder("some stream transcode failed: ").append(errors)
					.toString());
		}

		return streams;
	}

	/**
	 * Walks stream1bitrate, stream2bitrate and onward until a key is missing, and returns the
	 * largest kbps value. Example: the defaults 1200k, 600k and 300k give 1200; with no stream
	 * keys it returns 0.
	 */
	@Override
	public int getMaxStreamBitrate() {
		int maxBitrate = 0;

		int i = 1;
		while (true) {
			String bitrate = configurationManager.getConfiguration(
					this, new StringBuilder("stream").append(i).append(CFK_BITRATE).toString());
			if (bitrate == null) {
				break;
			}

			int bit = StringHelper.parseInt(StringHelper.substring(bitrate, null, "k"));
			if (maxBitrate < bit) {
				maxBitrate = bit;
			}
			i++;
		}

		return maxBitrate;
	}

	/**
	 * 
	 * 找出目标配置中与源视频格式一致、比特率不小于源视频的最小者（没有则取其中最大者）的码流序号
	 * 
	 * @param sourceVideo
	 * @return 类似配置number，没有则为0
	 */
	@Override
	public int findSimilarStream(SourceVideo sourceVideo) {
		// Builds a table of the configured bitrates of streams whose format equals the source's
		// video format, with 0 for the others, sorts it ascending and lets findOffBit pick a
		// target; then returns the first stream number with a matching format and that bitrate, or
		// 0.
		VideoMetadata metadata = sourceVideo.getMetadata();
		int destStreamNum = destStreamNum();

		if (destStreamNum <= 0) {
			destStreamNum = 1;
		}
		int[] bitrateNum = new int[3];
		// Source bitrate in kbps, for comparison with configured values such as 600 from "600k".
		int srcbit = sourceVideo.getBitrate() / 1024;
		for (int i = 1; i <= destStreamNum; i++) {
			String bitrate = configurationManager.getConfiguration(
					this, new StringBuilder("stream").append(i).append(CFK_BITRATE).toString());
			int bit = StringHelper.parseInt(StringHelper.substring(bitrate, null, "k"));
			String format = configurationManager.getConfiguration(
					this, new StringBuilder("stream").append(i).append(CFK_FORMAT).toString());
			if (metadata.getVideoFormat().equalsIgnoreCase(format)) {
				
				if (LOG.isDebugEnabled()) {
					LOG.debug(new StringBuilder("the format of source stream and this format are the same ,stream is: stream[")
							.append(i).append("],the format is:").append(format)
							.append(",the birate is:").append(bitrate)
							.append(",sourceVideo is:").append(sourceVideo)
							.toString());
				}
				bitrateNum[i - 1] = bit;
			} else {
				bitrateNum[i - 1] = 0;
			}
		}
		// Sorting moves the zero entries of non-matching streams to the front, where findOffBit
		// skips them.
		bitrateNum = sort(bitrateNum);

		int offBit = findOffBit(bitrateNum, srcbit);
		for (int i = 1; i <= destStreamNum; i++) {
			String format = configurationManager.getConfiguration(
					this, new StringBuilder("stream").append(i).append(CFK_FORMAT).toString());
			String bitrate = configurationManager.getConfiguration(
					this, new StringBuilder("stream").append(i).append(CFK_BITRATE).toString());
			int bit = StringHelper.parseInt(StringHelper.substring(bitrate, null, "k"));
			if (metadata.getVideoFormat().equalsIgnoreCase(format)) {
				if (bit == offBit) {
					return i;
				}
			}
		}

		return 0;
	}

	/**
	 * Returns the smallest non-zero entry that is at least srcbit, or the largest entry when all
	 * are smaller. Example: [0, 600, 1200] with srcbit 800 returns 1200; with srcbit 2000 the loop
	 * ends with offBit 600 and srcmaxBit 1200, so 1200 is returned. An all-zero array gives 0.
	 */
	private int findOffBit(int[] bitrateNum, int srcbit) {
		int offBit = 0;
		int srcmaxBit = 0;
		for (int j = 0; j < bitrateNum.length; j++) {
			if (bitrateNum[j] != 0) {
				if (offBit == 0) {
					offBit = bitrateNum[j];
				}
				if (bitrateNum[j] >= srcbit) {
					offBit = bitrateNum[j];
					break;
				}
				if (bitrateNum[j] < srcbit) {
					srcmaxBit = bitrateNum[j];
				}
			}
		}
		if (srcmaxBit > offBit) {
			offBit = srcmaxBit;
		}
		return offBit;
	}

	/**
	 * Bubble sort in place, ascending; the argument array itself is returned. Example: [1200, 0,
	 * 600] becomes [0, 600, 1200].
	 */
	@Override
	public int[] sort(int[] m) {
		int theLenth = m.length;
		for (int i = 0; i < theLenth; i++) {
			for (int j = 0; j < theLenth - i - 1; j++) {
				int a = m[j];
				int b = m[j + 1];
				if (a > b) {
					m[j] = b;
					m[j + 1] = a;
				}
			}
		}
		return m;
	}

	/**
	 * 以原始质量生成一路码流（仅按给定的音视频参数处理）
	 * 
	 * @param sourceVideo
	 * @param outputDir
	 * @param destFileName
	 * @param extWithoutDot
	 *            eg: "mp4", "mkv"
	 * @param cmdAVPart
	 * @return 生成的码流
	 */
	VideoStream transcodeAsOriginQuality(SourceVideo sourceVideo,
			String outputDir, String destFileName, String extWithoutDot,
			String cmdAVPart) {
		// Builds a complete ffmpeg argument string around the given codec part, such as "-vcodec
		// copy -acodec copy". The directory strings are joined to file names without a separator,
		// so the getSourceDir and getDestDir results must already end with one. Watermark settings
		// are added before createVideoStream.
		String inputDir = repositoryManager.getSourceDir(sourceVideo);

		String copySrcStreamCmd = new StringBuilder(" -benchmark -i ").append(inputDir)
				.append(sourceVideo.getFileName()).append(" -y ")
				.append(cmdAVPart).append(" ").append(outputDir)
				.append(destFileName).toString();
		TranscodeParameter parameter = new TranscodeParameter(extWithoutDot,
				"原始视频", copySrcStreamCmd);
		addWatermarkParameter(parameter);

		VideoStream stream = createVideoStream(sourceVideo, parameter);
		return stream;
	}

	/**
	 * Catches Throwable, so any failure of the atom move leaves the stream usable, only marked
	 * ERROR for progressive playback.
	 */
	private void moveMooVAtomAndMarkStatus(VideoStream stream, File destFile) {
		try {
			ffmpegTool.moveMOOVAtomToSupportProgressPlay(destFile.toString());
			// 表示可以支持mp4格式的 progressive play
			stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.YES);
		} catch (Throwable e) {
			stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.ERROR);
			LOG.error(new StringBuilder("move MP4 Atom fail,unsupported MP4 Atom,file is [ ")
					.append(destFile).append(" ]").toString(), e);
		}
	}

	/**
	 * Tries each stream number from 1 up to the configured count (at least 1), skipping
	 * similarStreamNum and any number buildTranscodeParameter rejects. A RuntimeException from one
	 * stream is collected in errors so the remaining streams still run.
	 */
	private void createStreamsByConfig(SourceVideo sourceVideo,
			List<VideoStream> streams, List<Throwable> errors,
			int similarStreamNum) {
		int destStreamNum = destStreamNum();

		if (destStreamNum <= 0) {
			destStreamNum = 1;
		}
		LOG.info(new StringBuilder("sourceVideo: ").append(sourceVideo).append(", similarStreamNum: ")
				.append(similarStreamNum).append(", destStreamNum: ")
				.append(destStreamNum).toString());
		for (int i = 1; i <= destStreamNum; i++) {
			if (similarStreamNum == i) {
				LOG.info(new StringBuilder("stream[").append(i)
						.append("] is similare with source stream, so skip transcode.").toString());
				continue;
			}
			TranscodeParameter parameter = buildTranscodeParameter(sourceVideo,
					i);
			if (parameter == null) {
				continue;
			}

			try {
				VideoStream stream = createVideoStream(sourceVideo, parameter);
				streams.add(stream);
			} catch (RuntimeException e) {
				errors.add(e);
			}
		}
	}

	private TranscodeParameter buildTranscodeParameter(SourceVideo sourceVideo,
			int streamNo) {

		// Returns null when a stream number should not be produced for this source: an audio-only
		// source beyond pureAudioStreams, or a video stream whose target height judgeDestHeight
		// returns as 0 or less.
		TranscodeParameter parameter = null;
		// Pure-audio parameters come from the pureAudio keys and are returned directly, so they
		// never receive watermark settings.
		if (sourceVideo.isAudioOnly()) {
			int pureAudioStreams = pureAudioStreams();
			if (streamNo > pureAudioStreams) {
				return null;
			}
			String abr = configurationManager.getConfiguration(this,
					new StringBuilder("pureAudio").append(streamNo)
					.append(CFK_AUDIOBITRATE).toString());
			int sampleRate = configurationManager.getConfigurationAsInt(this,
					new StringBuilder("pureAudio").append(streamNo)
					.append(CFK_AUDIO_SR).toString());
			int channels = configurationManager.getConfigurationAsInt(this,
					new StringBuilder("pureAudio").append(streamNo)
					.append(CFK_AUDIO_CHNL).toString());
			String aFormat = configurationManager.getConfiguration(
					this, new StringBuilder("pureAudio").append(streamNo)
					.append(CFK_AUDIOFORMAT).toString());
			String fileExt = configurationManager.getConfiguration(
					this, new StringBuilder("pureAudio").append(streamNo)
					.append(CFK_FILEEXT).toString());

			parameter = TranscodeParameter.makePureAudioParams(aFormat, abr,
					sampleRate, channels, fileExt);
			return parameter;
		} else {
			int configHeight = configurationManager.getConfigurationAsInt(this,
					new StringBuilder("stream").append(streamNo).append(CFK_RESOLUTION).toString());
			int srcHeight = sourceVideo.getHeight();
			// Example with the default heights: a 480-line source gets 480 for stream 1 (the
			// smaller of 810 and 480) and 0 for stream 2 (576 is not below 480), so stream 2 is
			// skipped.
			int destHeight = judgeDestHeight(srcHeight, streamNo, configHeight);

			if (destHeight <= 0) {
				return null;
			}

			// With a height limit configured, the bitrate, format and audio settings come from the
			// stream whose height band contains destHeight, which can be a different number than
			// streamNo; with no limit, the stream's own keys are used.
			int matchedNo = configHeight == 0 ? streamNo
					: findMatchedStreamConfig(destHeight);

			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("original streamNo:").append(streamNo)
						.append(", destHeight:").append(destHeight)
						.append(", after findMatchedStreamConfig,  matchedNo:")
						.append(matchedNo).toString());
			}

			String bitrate = configurationManager.getConfiguration(
					this, new StringBuilder("stream").append(matchedNo).append(CFK_BITRATE).toString());
			String format = configurationManager.getConfiguration(
					this, new StringBuilder("stream").append(matchedNo).append(CFK_FORMAT).toString());

			String otherFormat = configurationManager.getConfiguration(
					this, new StringBuilder("stream").append(matchedNo).append(CFK_OTHERFORMAT)
					.toString());

			int audioBitrate = configurationManager
					.getConfigurationAsInt(this, new StringBuilder("stream")
					.append(matchedNo).append(CFK_AUDIOBITRATE).toString());

			int audioChannel = configurationManager
					.getConfigurationAsInt(this, new StringBuilder("stream")
					.append(matchedNo).append(CFK_AUDIO_CHNL).toString());

			String inputCmd = configurationManager.getConfiguration(
					this, new StringBuilder("stream").append(matchedNo).append(CFK_CMD).toString());

			// Only the literal format "other" together with a non-empty otherFormat switches to
			// the custom-command form that uses inputCmd.
			if (StringHelper.isNotEmpty(otherFormat)
					&& "other".equals(format)) {
				format = otherFormat;
				parameter = new TranscodeParameter(format, bitrate, inputCmd);
			} else {
				parameter = new TranscodeParameter(format, bitrate);
			}

			parameter.setHeight(destHeight);

			// Audio bitrate keys hold plain numbers in k units, so 64 becomes "64k"; a value read
			// as 0 or less falls back to "96k".
			if (audioBitrate > 0) {
				parameter.setAudioBitrate(new StringBuilder(String.valueOf(audioBitrate)).append("k")
						.toString());//配置中的值单位为k，所以这里要加上k
			}else {
				parameter.setAudioBitrate("96k");
			}
			parameter.setAudioChannels(audioChannel);

			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("destStream").append(streamNo).append(" params: ")
						.append(parameter).append(",otherFormat=")
						.append(otherFormat).append(",cmd=").append(inputCmd)
						.toString());
			}
		}

		addWatermarkParameter(parameter);

		return parameter;
	}

	/**
	 * Scans the configured streams in the order getConfigBitratesFromLowToHigh returns them and
	 * picks the first whose configured height is at least destHeight, else the last one. Example
	 * with the default heights listed as 360, 576, 810: 480 picks the 576 stream and 1080 the 810
	 * stream.
	 */
	int findMatchedStreamConfig(int destHeight) {
		List<StreamLabel> slList = getConfigBitratesFromLowToHigh(); // 低到高

		for (int i = 0; i < slList.size(); i++) {
			StreamLabel sl = slList.get(i);

			if (destHeight <= sl.getConfigHeight()) {
				return sl.getStreamNo();
			}
		}

		return slList.get(slList.size() - 1).getStreamNo();
	}

	/**
	 * With no height limit (0 or less), the source height is kept. Stream 1 takes the smaller of
	 * its limit and the source height; later streams get their limit only when the source is
	 * taller, and 0 otherwise, which tells buildTranscodeParameter to skip them. Example: a limit
	 * of 576 with a 1080 source gives 576, and with a 480 source gives 0.
	 */
	static int judgeDestHeight(int srcHeight, int streamNo, int configHeight) {
		if (configHeight <= 0) {
			return srcHeight;
		}

		int destHeight = 0;

		if (streamNo == 1) {
			// 第一路码流取配置高度与源视频高度中的较小者
			destHeight = NumberUtil.getMin(configHeight, srcHeight);
		} else {
			if (srcHeight > configHeight) {
				destHeight = configHeight;
			}
		}

		return destHeight;
	}

	/**
	 * Reads the watermark settings stored under the logo manager. With the switch off or no
	 * watermark logo, the image is cleared and the watermark disabled on the parameter; otherwise
	 * the image name, logo directory, position and percentage width and height are set, and
	 * resetWatermarkConfig later turns the percentages into pixels.
	 */
	private void addWatermarkParameter(TranscodeParameter parameter) {
		//对水印的开关与参数进行判断，决定是否添加水印
		boolean opened = configurationManager.getConfigurationAsBoolean(
				logoManager, "watermarkOpened", false);
		if (!opened) {
			parameter.setWatermarkImage("");
			parameter.setWatermarkOpened(false);
			return;
		}
		Logo logo = logoManager.getWatermarkLogo();
		if (logo == null) {
			parameter.setWatermarkImage("");
			parameter.setWatermarkOpened(false);
			return;
		}
		String watermarkImage = logo.getFileName();
		parameter.setWatermarkImage(watermarkImage);
		parameter.setWatermarkOpened(opened);

		// A missing current repository is treated as an error here, because the logo directory
		// path can't be formed without it.
		Repository repository = repositoryManager.getCurrentRepository();
		if (repository == null) {
			throw new MAMException("repository is null in addWatermarkParameter!");
		}
		parameter.setWatermarkPicPath(repository.getLogosDirPath());

		String watermarkLocation = configurationManager
				.getConfiguration(logoManager, "watermarkLocation", "");
		parameter.setWatermarkLocation(watermarkLocation);// 水印位置

		int watermarkHeight = configurationManager.getConfigurationAsInt(
				logoManager, "watermarkHeight");
		int watermarkWidth = configurationManager.getConfigurationAsInt(
				logoManager, "watermarkWidth");
		parameter.setWatermarkHeight(watermarkHeight);
		parameter.setWatermarkWidth(watermarkWidth);
	}

	/**
	 * 为Adobe HDS 生成所需的文件
	 * 
	 * @param sourceVideo
	 * @param transcodedFileFullPath
	 *            转码目标文件绝对路径
	 */
	void addSupportForAdobeHDS(SourceVideo sourceVideo,
			String transcodedFileFullPath) {
		// A new packager is created for each file; any exception is logged and swallowed, so
		// stream creation continues without HDS files.
		if (httpStreamingEnabled()) {
			try {
				F4FPackager packagerTool = new F4FPackager(
						getAdobePackagerToolPath());
				packagerTool.packager(transcodedFileFullPath);
			} catch (Exception e) {
				LOG.error(new StringBuilder("packager for Adobe HDS fail! sourceVideo: ")
						.append(sourceVideo).toString(), e);
			}
		}
	}

	/**
	 * True only when the player mode is httpSteaming, a packager directory is configured, and the
	 * packager built from it reports itself valid.
	 */
	boolean httpStreamingEnabled() {
		if (!useAdobeHttpDynStreaming()) {
			return false;
		}

		String f4fPackagerDir = getAdobePackagerToolPath();
		if (StringHelper.isEmpty(f4fPackagerDir)) {
			return false;
		}

		try {
			// a directory that does not exist throws here as well
			F4FPackager packager = new F4FPackager(f4fPackagerDir);
			return packager.isF4fPackagerValid();
		} catch (Exception e) {
			LOG.error(new StringBuilder("fail to check F4FPackager, dir: [")
					.append(f4fPackagerDir).append("]").toString(), e);
			return false;
		}
	}

	private String getAdobePackagerToolPath() {
		return configurationManager.getConfiguration(this,
				CFK_F4FPACKAGERTOOL_DIR);
	}

	@Override
	public void publish(IFileable fileable) throws MAMException {
		// Delegates with no published stream name.
		publish(fileable, null);
	}

	/**
	 * 通过当前仓库发布视频
	 * 
	 * @param fileable
	 * @param publishedStreamName
	 */
	@Override
	public void publish(IFileable fileable, String publishedStreamName) {
		// Any failure of the repository publish is logged with both arguments and rethrown wrapped
		// in MAMException.
		Repository repository = repositoryManager.getCurrentRepository();
		try {
			repository.publish(fileable, publishedStreamName);
		} catch (Exception e) {
			LOG.error(new StringBuilder("fileable: ").append(fileable).append(" publishedStreamName:")
					.append(publishedStreamName).toString(), e);
			throw new MAMException(e);
		}
	}

	/**
	 * 取消发布视频。
	 * 
	 * @param fileable
	 */
	@Override
	public void unpublish(IFileable fileable) {
		// Only MASVideo instances are unpublished, and other fileables are ignored. The repository
		// is looked up for the video itself rather than taken as the current one.
		if (fileable instanceof MASVideo) {
			MASVideo video = (MASVideo) fileable;
			Repository repository = repositoryManager.getRepository(video);
			repository.unpublish(video);
		}
	}

	/**
	 * 手动从一个视频里抽取单张截图
	 * 
	 * @param video
	 * @param timepoint
	 * @return 抽取出的图片文件
	 */
	@Override
	public MASFile extractFrame(MASVideo video, double timepoint) {
		// Manual single-frame extraction always writes straight into the repository path, without
		// the local-repository step createFrames can use; the parent folder is created first.
		String inputFile = repositoryManager.getFile(video, video)
				.getAbsolutePath();

		MASFile repoFile = repositoryManager.getDestPathForFrame(video,
				timepoint);
		FileUtil.createFolder(repoFile.getFile().getParent());
		String outputFile = repoFile.getFilePathAsStr();

		VideoProcessResult result = ffmpegTool.extractFrames(inputFile,
				outputFile, timepoint);

		LOG.info(result);

		return repoFile;
	}

	/**
	 * 自动抽取视频截图
	 * 
	 * @param video
	 * @return 抽帧后的frame列表，至少抽1张
	 */
	@Override
	public List<Frame> createFrames(MASVideo video, SourceVideo sourceVideo,
			int appointDuration) {
		// Each timepoint is extracted independently, so one failure only adds to errors; a Frame
		// is added only after its extraction has returned. The output location comes from
		// getDestPathForFrame and is written through the local repository when one is configured.
		double[] timepoints = computeTimepoints(video, appointDuration);
		String inputFile = repositoryManager.getFile(sourceVideo, null)
				.getAbsolutePath();

		List<Frame> frames = new ArrayList<Frame>();

		List<Throwable> errors = new ArrayList<Throwable>();
		for (int i = 0; i < timepoints.length; i++) {
			try {
				MASFile repoFile = repositoryManager.getDestPathForFrame(
						video, timepoints[i]);
				FileUtil.createFolder(repoFile.getFile().getParent()); // 如果文件夹不存在则创建

				String outputFile = repoFile.getFilePathAsStr();

				VideoProcessResult result = null;
				if (StringHelper.isEmpty(getLocalRepoPath())) {
					result = ffmpegTool.extractFrames(inputFile, outputFile,
							timepoints[i]);
				} else {
					result = extractFrames(inputFile, outputFile,
							timepoints[i]);
				}

				
				LOG.info(new StringBuilder(String.valueOf(i)).append(": ").append(result).toString());

				Frame frame = new Frame(repoFile);
				frame.setTimePoint(timepoints[i]);
				frames.add(frame);

			} catch (Throwable e) {
				LOG.warn(new StringBuilder("fail to extract ").append(i).append(" image: ")
						.append(e).toString(), e);
				errors.add(e);
			}
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder("frames:").append(frames).toString());
		}

		if (frames.size() == 0) {
			LOG.error("extract all frame failed! see above for errors.");
			// Only automatic extraction (appointDuration 0) gets a second attempt, with timepoints
			// spread over the first 5% of the video. Example: a 600 s video retries over 30 s. A video
			// under 20 s has no whole second there: asking again with 0 would repeat this call
			// without end, so it fails at once.
			int duration = (int) (video.getDuration() * 0.05);
			if (appointDuration == 0 && duration > 0) {
				// 如果自动抽帧失败，就设置抽帧时间点，即从5%处抽帧
				
				LOG.info(new StringBuilder("set time to extract frames. set duration:")
						.append(duration).toString());
				List<Frame> appointFrames = new ArrayList<Frame>();
				appointFrames = createFrames(video, sourceVideo, duration);
				if (appointFrames.size() != 0) {
					return appointFrames;
				}
			}

			throw new MAMException(new StringBuilder("extractFrames failed: ").append(
					sourceVideo).toString());
		} else if (errors.size() > 0) {
			LOG.warn("extract some frame failed(can ignored), see above for errors.");
		}
		return frames;
	}

	/**
	 * 导入视频的缩略图
	 * 
	 * @param thumbFile
	 * @param video
	 */
	@Override
	public MASFile importThumb(File thumbFile, MASVideo video) {
		return repositoryManager.importVideoBelongs(video, thumbFile);
	}

	/**
	 * 导入视频的字幕文件
	 * 
	 * @param subtitleFile
	 * @param video
	 */
	@Override
	public MASFile importSubtitle(File subtitleFile, MASVideo video) {
		return repositoryManager.importVideoBelongs(video, subtitleFile);
	}

	@Override
	public File getFile(IFileable fileable, MASVideo video) {
		return repositoryManager.getFile(fileable, video);
	}

	/**
	 * 获取视频截图时间点
	 * 
	 * @param video
	 * @param appointDuration
	 *            指定的时长，为0时取视频时长
	 * @return 截图时间点
	 */
	double[] computeTimepoints(MASVideo video, int appointDuration) {
		// A non-zero appointDuration replaces the video's own duration; NumberUtil.sequential
		// decides how the timepoints are spread across it.
		int duration = 0;
		if (appointDuration != 0) {
			duration = appointDuration;
		} else {
			duration = video.getDuration();
		}

		return NumberUtil.sequential(duration, AUTO_EXTRACTFRAME_NUM);
	}

	/**
	 * 删除文件
	 * 
	 * @param fileable
	 * @param video
	 *            fileable所属的视频
	 */
	@Override
	public void deleteFile(IFileable fileable, MASVideo video) {
		File file = repositoryManager.getFile(fileable, video);
		FileUtil.deleteFile(file.getAbsolutePath());
	}

	@Override
	public void deleteVideoFiles(MASVideo video, boolean absolute) {
		// Deletion uses the repository that holds the video; when none is found it only logs an
		// error, so callers get no exception.
		Repository repository = repositoryManager.getRepository(video);
		if (repository != null) {
			repository.delete(video, absolute);
		} else {
			LOG.error(new StringBuilder("The deletion of Video(")
					.append(video.getId())
					.append(") Failed because of repository is null,absolute=")
					.append(absolute).toString());
		}
	}

	public void setConfigurationManager(
			IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

	@Override
	public void start(MASInfrastructure masInfra) {
		// The CPU count is read first because supplyDefaultConfigs uses it. A MAMException from
		// refreshConfigs becomes NeedSetupException, so startup reports that setup is needed.
		availableProcessors = Runtime.getRuntime().availableProcessors();

		try {
			refreshConfigs();
		} catch (MAMException e) {
			throw new NeedSetupException(e);
		}
		
		supplyDefaultConfigs();
		updatePlayerModeConfigs();
	}

	private void updatePlayerModeConfigs() {
		/*
		 * 旧配置项 USEHTTPSTEAMING_OR_NOT 
		 * = true 时，playerMode = HTTPSTEAMING；
		 * = false 时，playerMode 不变
		 * 
		 * 此处为新旧版本升级兼容问题
		 */
		if ("true".equals(configurationManager.getConfiguration(this, USEHTTPSTEAMING_OR_NOT))) {
			configurationManager.updateConfigValue(this, PLAYERMODE, HTTPSTEAMING);
		}
		
		// 去掉 USEHTTPSTEAMING_OR_NOT USEHTTPPROGRESS_OR_NOT 这两项配置
		configurationManager.deleteKey(this, USEHTTPSTEAMING_OR_NOT);
		// Both old keys are removed on every start, so the true-to-httpSteaming migration above
		// can take effect only while they still exist.
		configurationManager.deleteKey(this, USEHTTPPROGRESS_OR_NOT);
	}

	@Override
	public String getDisplayNameForBitrate(String extractBitrateFromFileName) {
		// Picks the display name of stream1, stream2 or stream3 by comparing the kbps in the text
		// with stream1bitrate and stream3bitrate, then appends the original text. Example with the
		// defaults 1200k and 300k: "600k" is at most 1200, so stream1displayName is used, giving
		// "高清 600k". Empty input returns null.
		if (StringHelper.isEmpty(extractBitrateFromFileName)) {
			return null;
		}
		
		String lowercase = extractBitrateFromFileName.toLowerCase();
		
		String result = "";
		int kbpsInFileName = parseBitrateFromXXXK(lowercase);
		if (kbpsInFileName <= getLowestStream()) {
			result = configurationManager.getConfiguration(this,
					"stream1displayName");
		} else if (kbpsInFileName >= getHighestStream()) {
			result = configurationManager.getConfiguration(this,
					"stream3displayName");
		} else {
			result = configurationManager.getConfiguration(this,
					"stream2displayName");
		}
		return new StringBuilder(String.valueOf(result)).append(" ").append(extractBitrateFromFileName)
				.toString();
	}

	/**
	 * Parses a number followed by "k" with DecimalFormat, so "600k" gives 600; text that does not
	 * fit the pattern is logged and gives 0.
	 */
	int parseBitrateFromXXXK(String lowercase) {
		int kbpsInFileName = 0;
		try {
			kbpsInFileName = new DecimalFormat("###k")
					.parse(lowercase).intValue();
		} catch (ParseException e) {
			LOG.error(new StringBuilder("fail to parse [").append(lowercase)
					.append("] to kbpsInFileName by ###k, just return 0")
					.toString());
		}
		return kbpsInFileName;
	}

	private int getHighestStream() {
		return parseBitrateFromXXXK(configurationManager
				.getConfiguration(this, "stream3bitrate"));
	}

	private int getLowestStream() {
		return parseBitrateFromXXXK(configurationManager
				.getConfiguration(this, "stream1bitrate"));
	}

	
	
	
	
	/**
	 *  如果管理员没有设置配置项，则尝试提供默认配置，以便后面提示用户进行设置。
	 */
	private void supplyDefaultConfigs() {
		// The default concurrency leaves two cores free: 8 cores give 6, while 2 or fewer give 1.
		// The stream defaults describe three streams of falling bitrate and height (1200k/810,
		// 600k/576, 300k/360), all H264, while the stream count defaults to 1.
		final String format = "H264";

		int defaultThreadCount = availableProcessors > 2 ? availableProcessors - 2
				: 1;
		configurationManager.addConfigKey(this, CFK_TRANS_CONCURR, "加工队列数", null,
				String.valueOf(defaultThreadCount));
		configurationManager.addConfigKey(this, CFK_TRANS_STREAMS, "视频码流数", null,
				"1");
		
		configurationManager.addConfigKey(this, "stream1displayName", "视频第1码流显示名", null, "高清");
		configurationManager.addConfigKey(this, "stream1bitrate", "视频第1码流比特率",
				null, "1200k");
		configurationManager.addConfigKey(this, "stream1audioBitrate", "视频第1码流音频比特率",
				null, "96");
		configurationManager.addConfigKey(this, "stream1audioChannels", "视频第1码流声道数", 
				null, "");
		configurationManager.addConfigKey(this, "stream1resolution",
				"视频第1码流最大高度", "填入高度，系统按比例计算宽度；如留空，则取视频的原始分辨率", "810");
		configurationManager.addConfigKey(this, "stream1format",
				"视频第1码流编码格式", null, format);
		
		configurationManager.addConfigKey(this, "stream2displayName", "视频第2码流显示名", null, "标清");
		configurationManager.addConfigKey(this, "stream2bitrate", "视频第2码流比特率",
				null, "600k");
		configurationManager.addConfigKey(this, "stream2audioBitrate", "视频第2码流音频比特率",
				null, "64");
		configurationManager.addConfigKey(this, "stream2audioChannels", "视频第2码流声道数", 
				null, "");
		configurationManager.addConfigKey(this, "stream2resolution",
				"视频第2码流最大高度", null, "576");
		configurationManager.addConfigKey(this, "stream2format",
				"视频第2码流编码格式", null, format);
		configurationManager.addConfigKey(this, "stream2otherFormat",
				"视频第2码流编码格式(其他)", "通过转码命令转码的目标格式", "");
		configurationManager.addConfigKey(this, "stream2inputCmd",
				"视频第2码流转码命令", "自定义的转码命令", "");
		
		configurationManager.addConfigKey(this, "stream3displayName", "视频第3码流显示名", null, "流畅");
		configurationManager.addConfigKey(this, "stream3bitrate", "视频第3码流比特率",
				null, "300k");
		configurationManager.addConfigKey(this, "stream3audioBitrate", "视频第3码流音频比特率",
				null, "32");
		configurationManager.addConfigKey(this, "stream3audioChannels", "视频第3码流声道数", 
				null, "1");
		configurationManager.addConfigKey(this, "stream3resolution",
				"视频第3码流最大高度", null, "360");
		configurationManager.addConfigKey(this, "stream3format",
				"视频第3码流编码格式", null, format);
		configurationManager.addConfigKey(this, "stream3otherFormat",
				"视频第3码流编码格式(其他)", "通过转码命令转码的目标格式", "");
		configurationManager.addConfigKey(this, "stream3inputCmd",
				"视频第3码流转码命令", "自定义的转码命令", "");
		
		configurationManager.addConfigKey(this, CFK_PUREAUDIO_STREAMS,
				"纯音频码流数", null, "1");
		configurationManager.addConfigKey(this, "pureAudio1displayName",
				"纯音频第1码流显示名", null, "AAC");
		configurationManager.addConfigKey(this, "pureAudio1audioBitrate",
				"纯音频第1码流比特率", null, "64k");
		configurationManager.addConfigKey(this, "pureAudio1audioFormat",
				"纯音频第1码流编码格式", null, "libfaac");
		configurationManager.addConfigKey(this, "pureAudio1audioSampleRate",
				"纯音频第1码流采样率", null, "22050");
		configurationManager.addConfigKey(this, "pureAudio2displayName",
				"纯音频第2码流显示名", null, "MP3");
		configurationManager.addConfigKey(this, "pureAudio2audioBitrate",
				"纯音频第2码流比特率", null, "128k");
		configurationManager.addConfigKey(this, "pureAudio2audioFormat",
				"纯音频第2码流编码格式", null, "libmp3lame");
		configurationManager.addConfigKey(this, "pureAudio2audioSampleRate",
				"纯音频第2码流采样率", null, "22050");
		
		configurationManager.addConfigKey(this, CFK_LIVERECORDPARMA,
				"录播参数", "录制直播流时音视频编码部分的参数", "");
		configurationManager.addConfigKey(this, CFK_CUTTRANSCODECMD, "视频切割命令",
						"视频物理剪辑切割生成码流的命令", "");
		configurationManager.addConfigKey(this, CFK_IOSHLSPARAM,
				"HLS直播参数", "HLS直播时音视频编码部分参数", "");
		configurationManager.addConfigKey(this, CFK_TVLIVEPARAM, "虚拟直播参数",
				"虚拟直播转流命令音视频编码部分参数", "");
		configurationManager.addConfigKey(this, CFK_HLS_FFMPEG_DIR,
				"HLS直播专用的ffmpeg", "如本项为空，则用系统默认的ffmpeg", "");
		configurationManager.addConfigKey(this, CFK_GRAPHICSMAGICK_DIR,
				"GraphicsMagick(gm)所在目录", "用于缩放图片", "/usr/bin/");
		configurationManager.addConfigKey(this, CFK_VIDEOSPLIT_DIR,
				"VideoSplit所在目录", "用于自动标引；如本项为空，则不能自动标引", null);

		configurationManager.addConfigKey(this, TRANSCODE_OR_NOT, "服务端是否进行转码",
				null, String.valueOf(true));
		configurationManager.addConfigKey(this, SUPPORTIOSHLS_OR_NOT, 
				"是否支持iOS设备的流式播放", null, String.valueOf(false));
		configurationManager.addConfigKey(this, TRANSCODE_MORE, "第三方系统多码流设置",
				null, String.valueOf(false));
		configurationManager.addConfigKey(this, PLAYERMODE, "优先使用的播放方式", 
				"包括RTMP流式、HTTP渐进式、HTTP伪流", RTMP);
		configurationManager.addConfigKey(this, THUMB_APP_OR_NOT, "移动应用缩略图再加工", 
				"是否根据系统抽取的缩略图进行再加工，生成移动应用的高清小图", String.valueOf(true));
		configurationManager.addConfigKey(this, THUMB_APP_WIDTH, "移动客户端缩略图宽度",
				null, "192");
		configurationManager.addConfigKey(this, THUMB_APP_HEIGHT, "移动客户端缩略图高度",
				null, "146");
		configurationManager.addConfigKey(this, CFK_LOCALREPOSITORY_DIR,
				"本地临时仓库", "可以不填写。当正式仓库是挂载或其他文件系统时，为避免可能存在的文件写入错误而增加的容错处理", "");
		configurationManager.addConfigKey(this, CFK_COPYTIMEGAP, "文件复制时间间隔",
				"单位为秒。在有本地临时仓库的情况下，复制文件到正式仓库失败时，再次复制的时间间隔", "60");
	}

	@Override
	public void stop() {
	}

	@Override
	public String getPrefix() {
		// Module prefix; validateConfigs builds its error field names from the same
		// "transcodeManager_" text, and setup passes this value to updateModuleConfigs.
		return "transcodeManager";
	}

	@Override
	public void assertSetupped() throws WebSetupException {
		// Fast path once both tools exist. Otherwise the configuration is reloaded, and any
		// failure, or a tool still missing afterwards, becomes a WebSetupException.
		if (ffmpegTool != null && ffprobeTool != null) {
			return;
		}

		try {
			refreshConfigs();
		} catch (Exception e) {
			LOG.warn(new StringBuilder("needSetup, because ").append(e).toString(), e);
			throw new WebSetupException(e);
		}

		if (ffmpegTool == null) {
			throw new WebSetupException("尚未配置转码工具.");
		}
		if (ffprobeTool == null) {
			throw new WebSetupException("尚未配置元数据工具.");
		}
	}

	@Override
	public void prepareSetupKeys(EnvReader envReader) {
		// Registers setup keys for the ffmpeg and packager directories, with defaults under the
		// install home, and is skipped once ffmpeg is configured. On a system that is neither
		// Windows nor Linux, the platform folder and the ffmpeg default stay null.
		if (ffmpegTool != null) {
			return;
		}

		String installHomeDir = envReader.getInstallHomeDir();

		String nodeKey = envReader.getNodeKey();
		String platformFolder = null; // 平台

		String installedFFmpegBinDir = null; // ffmpeg所在目录
		String installedMPlayerBinDir = null; // mplayer所在目录
		String installedF4FPackgerDir = null; // f4fpackager所在目录

		if (EnvConst.isWindows()) {
			platformFolder = "win32";
			installedFFmpegBinDir = FileUtil.buildUniversalPath(
					installHomeDir, platformFolder, "ffmpeg");
		} else if (EnvConst.isLinux()) {
			platformFolder = "linux32";
			installedFFmpegBinDir = FileUtil.buildUniversalPath(
					installHomeDir, platformFolder, "ffmpeg/bin");
		}

		installedF4FPackgerDir = FileUtil.buildUniversalPath(installHomeDir,
				platformFolder, "f4fpackager");

		LOG.info(new StringBuilder("calculate dir, ffmpeg: ").append(installedFFmpegBinDir)
				.append("; mplayer: ").append(installedMPlayerBinDir)
				.toString());
		configurationManager.addSetupKey(this, AssetFileAccessor.CFK_FFMPEG_DIR,
				"ffmpeg和ffprobe所在目录",
				"ffmpeg用于转码和抽帧，ffprobe用于抽取元数据", "%",
				installedFFmpegBinDir);
		
		configurationManager.addSetupKey(this,
				AssetFileAccessor.CFK_F4FPACKAGERTOOL_DIR,
				"f4fPackager所在目录", "用于生成Adobe HTTP流式播放(HDS)所需的文件",
				nodeKey,
				installedF4FPackgerDir);
	}

	/**
	 * Rebuilds the tools from the current configuration. An empty ffmpeg directory is only logged
	 * and leaves any tools already present in place. When the player mode asks for HTTP streaming
	 * but the packager directory is empty, invalid or throws, the mode is reset to rtmp. The
	 * thread adjuster, if set, is then given the current concurrency count.
	 */
	public void refreshConfigs() {
		String ffmpegDir = configurationManager.getConfiguration(this,
				CFK_FFMPEG_DIR);
		String hlsFfmpegDir = configurationManager.getConfiguration(this, CFK_HLS_FFMPEG_DIR);
		
		if (StringHelper.isNotEmpty(ffmpegDir)) {
			ffmpegTool = new FFMpegTool(ffmpegDir);
			ffprobeTool = new FFProbe(ffmpegDir);
			toolMap.put("ffmpeg", ffmpegTool);
			toolMap.put("ffprobe", ffprobeTool);
		} else{
			LOG.error(new StringBuilder("ffmpegDir not configed! (the wrong value=").append(ffmpegDir)
				.append(")").toString());
		}
		
		if (StringHelper.isNotEmpty(hlsFfmpegDir)) {
			hlsFfmpeg = new FFMpegTool(hlsFfmpegDir);
		} else{
			// Without a dedicated HLS directory the general ffmpeg is shared; it may still be
			// null, and the null check below then keeps it out of toolMap.
			hlsFfmpeg = ffmpegTool;
		}
		
		if(hlsFfmpeg!=null){
			toolMap.put("hls_ffmpeg", hlsFfmpeg);
		}

		if (useAdobeHttpDynStreaming()) {
			String f4fPackagerDir = getAdobePackagerToolPath();
			if (StringHelper.isEmpty(f4fPackagerDir)) {
				configurationManager.updateConfigValue(this, PLAYERMODE, RTMP);
			} else {
				try {
					f4fpackager = new F4FPackager(f4fPackagerDir);
					if (f4fpackager.isF4fPackagerValid()) {
						toolMap.put("f4fpackager", f4fpackager);
					} else {
						configurationManager.updateConfigValue(this, PLAYERMODE, RTMP);
					}
				} catch (Exception e) {
					LOG.warn(new StringBuilder("init f4fpackager fail from dir [")
							.append(f4fPackagerDir)
							.append("]; so disable HttpStreaming.")
							.toString(), e);
					configurationManager.updateConfigValue(this, PLAYERMODE, RTMP);
				}
			}
		}
		
		if(threadsAdjuster != null) {
			threadsAdjuster.changeCount(getConcurrTranscodersCount());
		}
	}

	@Override
	public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
		// Checks only the keys present in the submitted map and keeps going after a problem,
		// collecting each error under a field name of the form
		// "element[transcodeManager_<key>].value" with code "101".
		ValidationErrors validationErrors = new ValidationErrors();

		if (configurationManager.containsModuleConfigName(configs,
				CFK_FFMPEG_DIR)) {
			// 验证ffmpeg目录的有效性
			String ffmpegDir = configurationManager
					.getValueFromModuleConfigMap(configs, CFK_FFMPEG_DIR);

			// Constructing the tool is the test: any exception from the FFMpegTool constructor
			// becomes a validation error carrying its message.
			try {
				new FFMpegTool(ffmpegDir);
			} catch (Exception e) {
				validationErrors.error(
						"element[transcodeManager_" + CFK_FFMPEG_DIR + "].value",
						"101",
						new StringBuilder("ffmpeg目录不正确: ").append(e
								.getMessage()).toString());
			}
		}
		
		if (configurationManager.containsModuleConfigName(configs,
				CFK_HLS_FFMPEG_DIR)) {
			String hlsFfmpegDir = configurationManager
					.getValueFromModuleConfigMap(configs, CFK_HLS_FFMPEG_DIR);
			if (StringHelper.isNotEmpty(hlsFfmpegDir)) {
				// 验证hls使用的ffmpeg目录的有效性
				try {
					new FFMpegTool(hlsFfmpegDir);
				} catch (Exception e) {
					validationErrors.error(
							"element[transcodeManager_" + CFK_HLS_FFMPEG_DIR
									+ "].value",
							"101",
							new StringBuilder("HLS的ffmpeg目录不正确: ").append(
									e.getMessage()).toString());
				}
			}

		}

		if (configurationManager.containsModuleConfigName(configs,
				CFK_VIDEOSPLIT_DIR)) {
			String videoSplitDir = configurationManager
					.getValueFromModuleConfigMap(configs, CFK_VIDEOSPLIT_DIR);
			if (StringHelper.isNotEmpty(videoSplitDir)) {
				// 验证VideoSplit目录的有效性
				try {
					FileUtil.assertExist(videoSplitDir);
				} catch (Exception e) {
					validationErrors.error(
							"element[transcodeManager_" + CFK_VIDEOSPLIT_DIR
									+ "].value", "101",
							new StringBuilder("VideoSplit目录不正确: ").append(e
									.getMessage()).toString());
				}
			}

		}

		if (configurationManager.containsModuleConfigName(configs,
				CFK_F4FPACKAGERTOOL_DIR)) {
			String f4fpackagerDir = configurationManager
					.getValueFromModuleConfigMap(configs,
							CFK_F4FPACKAGERTOOL_DIR);
			if (StringHelper.isNotEmpty(f4fpackagerDir)) {
				// 验证F4FPACKAGER目录的有效性
				try {
					new F4FPackager(f4fpackagerDir);
				} catch (Exception e) {
					validationErrors
							.error("element[transcodeManager_"
									+ CFK_F4FPACKAGERTOOL_DIR + "].value", "101",
									"f4fPackager目录不正确: " + e.getMessage());
				}
			}

		}

		if (configurationManager.containsModuleConfigName(configs,
				CFK_LOCALREPOSITORY_DIR)) {
			String localRepoDir = configurationManager
					.getValueFromModuleConfigMap(configs,
							CFK_LOCALREPOSITORY_DIR);
			if (StringHelper.isNotEmpty(localRepoDir)) {
				try {
					FileUtil.assertExist(localRepoDir);
				} catch (Exception e) {
					validationErrors
							.error("element[transcodeManager_"
									+ CFK_LOCALREPOSITORY_DIR + "].value",
									"101",
									"本地临时仓库目录不正确: " + e.getMessage());
				}
			}
		}

		if (configurationManager.containsModuleConfigName(configs,
				CFK_COPYTIMEGAP)) {
			String strTime = configurationManager
					.getValueFromModuleConfigMap(configs, CFK_COPYTIMEGAP);
			// A value parsed as 0 or less is rejected, since copyFileToRepo waits this many
			// seconds between attempts.
			int time = StringHelper.parseInt(strTime);

			if (time <= 0) {
				validationErrors.error(
						"element[transcodeManager_" + CFK_COPYTIMEGAP
								+ "].value", "101", "间隔时间需为正整数.");
			}
		}

		if (configurationManager.containsModuleConfigName(configs,
				CFK_TRANS_STREAMS)) {
			String strAmount = configurationManager
					.getValueFromModuleConfigMap(configs, CFK_TRANS_STREAMS);

			int amount = StringHelper.parseInt(strAmount);
			// Accepts 1 to 3 streams. The checks below still run for amounts of 0 or less; there
			// no stream is examined, so the playable-stream error is reported as well.
			if (amount <= 0 || amount > 3) {
				validationErrors.error("element[transcodeManager_"
						+ CFK_TRANS_STREAMS + "].value", "101",
						"转码的码流数需为正整数，且最多为3.");
			}
			
			//码流数没有超过最值时，检查是否有能在线播放的码流
			if(amount<=3){
				// At least one of the first amount streams must have format H264 or FLV.
				final String[] FLASH_CANPLAY_FORMAT = {
					"H264", "FLV"};
				boolean canplay=false;
				
				for (int i = 1; i <= amount; i++) {
					if(ArrayUtil.contain(FLASH_CANPLAY_FORMAT, 
							configurationManager.getValueFromModuleConfigMap(configs, 
									new StringBuilder("stream").append(i).append(CFK_FORMAT).toString()))){
						canplay=true;
						break;
					}
				}
				if(!canplay){
					validationErrors.error("element[transcodeManager_"
							+ CFK_TRANS_STREAMS + "].value", "101",
							"码流必须有一路能够在线播放(MP4或FLV)，否则无法有效审核");
				}
				
				
				/** 验证每路码流相关数字 */
				//音频比特率
				for (int i = 1; i <= amount; i++) {
					String strAudioBitrate = configurationManager.getValueFromModuleConfigMap(configs,
							new StringBuilder("stream").append(i).append(CFK_AUDIOBITRATE).toString());
					if(StringHelper.isNotEmpty(strAudioBitrate)) {
						int abr = StringHelper.parseInt(strAudioBitrate);
						if(abr <= 0 ) {
							validationErrors.error("element[transcodeManager_" +
								"stream" + i + CFK_AUDIOBITRATE + "].value", "101", 
								"音频比特率必须为正整数.");
						}
					}
					//声道数
					String strAC = configurationManager.getValueFromModuleConfigMap(configs,
							new StringBuilder("stream").append(i).append(CFK_AUDIO_CHNL).toString());
					if(StringHelper.isNotEmpty(strAC)) {
						int ac = StringHelper.parseInt(strAC);
						// Channels must be 1 to 6; values of 0 or less and values above 6 get
						// separate messages.
						if(ac <= 0) {
							validationErrors.error("element[transcodeManager_" +
								"stream" + i + CFK_AUDIO_CHNL + "].value", "101",
								"声道数必须为正整数，且不能超过6.");
						}else if(ac > 6) {
							validationErrors.error("element[transcodeManager_" +
								"stream" + i + CFK_AUDIO_CHNL + "].value", "101",
								"声道数不能超过6.");
						}
					}
				}
				//分辨率、比特率
				bitAndHeightValidation(configs, validationErrors, amount);
			}
		}

		if (configurationManager.containsModuleConfigName(configs,
				CFK_TRANS_CONCURR)) {
			String strAmount = configurationManager
					.getValueFromModuleConfigMap(configs, CFK_TRANS_CONCURR);
			int threadCount = StringHelper.parseInt(strAmount);

			// Concurrency must be between 1 and the CPU count captured in start. Example: on 8
			// cores, 6 passes and 9 fails.
			if (threadCount < 1) {
				validationErrors.error("element[transcodeManager_"
						+ CFK_TRANS_CONCURR + "].value", "101",
						new StringBuilder("必须为正整数，且不能超过本机器CPU总核数(")
								.append(availableProcessors).append(")")
								.toString());
			} else if (threadCount > availableProcessors) {
				validationErrors.error("element[transcodeManager_"
						+ CFK_TRANS_CONCURR + "].value", "101",
						new StringBuilder("不能超过本机器CPU总核数(").append(
								availableProcessors).append(")").toString());
			}
		}

		if (configurationManager.containsModuleConfigName(configs,
				CFK_PUREAUDIO_STREAMS)) {
			String strAmount = configurationManager
					.getValueFromModuleConfigMap(configs, CFK_PUREAUDIO_STREAMS);

			int amount = StringHelper.parseInt(strAmount);
			// The pure-audio stream count must be 1 or 2, matching the two pureAudio key sets
			// seeded in supplyDefaultConfigs.
			if (amount <= 0 || amount > 2) {
				validationErrors.error("element[transcodeManager_"
						+ CFK_PUREAUDIO_STREAMS + "].value", "101",
						"纯音频的码流数需为正整数，且最多为2.");
			}

		}
		
		if(configurationManager.containsModuleConfigName(configs, THUMB_APP_OR_NOT)) {
			String thumbAppOrNot = configurationManager.getValueFromModuleConfigMap(configs, THUMB_APP_OR_NOT);
			
			// Size checks run only when the switch is the exact string "true", and both kinds of
			// error go to the width field. Example: 192×146 passes, while 192×54 fails because the
			// height must exceed 54 and be even.
			if(thumbAppOrNot.equals("true")) {
				String thumbWidth = configurationManager.getValueFromModuleConfigMap(configs, THUMB_APP_WIDTH);
				String thumbHeight = configurationManager.getValueFromModuleConfigMap(configs, THUMB_APP_HEIGHT);
				
				int width = StringHelper.parseInt(thumbWidth);
				int height = StringHelper.parseInt(thumbHeight);
				if(width <= 72 || width % 2 != 0 || height <= 54 || height % 2 != 0){
					validationErrors.error("element[transcodeManager_"
							+ THUMB_APP_WIDTH + "].value", "101",
							"缩略图的宽度和高度必须为正偶数，宽度必须大于72，高度必须大于54");
				}
			}
		}
		return validationErrors;

	}

	/**
	 * Checks each stream's height (optional, even, 1 to 2160) and bitrate (positive, ending in k),
	 * then cross-checks the streams: heights must be set or unset together, neighbouring bitrates
	 * must differ, and bitrate and height must move in the same direction. Example: 1200k/810,
	 * 600k/576, 300k/360 is DESC and passes; 1200k/576 followed by 600k/810 fails.
	 */
	private void bitAndHeightValidation(Map<String, Configuration> configs,
			ValidationErrors validationErrors, int amount) {
		int height1 = 0;
		int height2 = 0;
		int height3 = 0;

		int bit1 = 0;
		int bit2 = 0;
		int bit3 = 0;

		// Direction set by comparing streams 1 and 2 when both have heights. It stays null
		// otherwise, and then stream 3's ordering is not checked.
		String sort = null;
		for (int i = 1; i <= amount; i++) {
			
			/** 最大高度应为正偶数 */
			String strHeight = configurationManager
					.getValueFromModuleConfigMap(configs, new StringBuilder(
							"stream").append(i).append(CFK_RESOLUTION).toString());
			int height = 0;
			if (StringHelper.isNotEmpty(strHeight)) {
				height = StringHelper.parseInt(strHeight);
				if (height <= 0 || height > 2160 || !(height % 2 == 0)) {
					validationErrors.error("element[transcodeManager_"
							+ "stream" + i + CFK_RESOLUTION + "].value", "101",
							"分辨率必须为正偶数，且最高只能到2160（即2160P）.");
				}
			}

			/** 比特率需为整数，且以k结尾 */
			String bitrate = configurationManager
					.getValueFromModuleConfigMap(configs, new StringBuilder(
							"stream").append(i).append(CFK_BITRATE).toString());
			int kbps = StringHelper.parseInt(StringHelper.substring(bitrate,
					null, "k"));
			if (!(bitrate.endsWith("k") && kbps > 0)) {
				validationErrors.error("element[transcodeManager_" + "stream"
						+ i + CFK_BITRATE + "].value", "101",
						"比特率值必须为正整数，且加上单位k");
			}

			/** 根据比特率和分辨率，比较同序 */
			if (i == 1) {
				height1 = height;
				bit1 = kbps;
			}

			if (i == 2) {
				height2 = height;
				bit2 = kbps;

				if ((height1 != 0 && height2 == 0)
						|| (height1 == 0 && height2 != 0)) {
					validationErrors.error("element[transcodeManager_"
							+ "stream" + i + CFK_RESOLUTION + "].value", "101",
							"最大高度必须都设置或都不设置");
				}

				if (height1 != 0 && height2 != 0) {

					if (bit2 == bit1) {
						validationErrors
								.error("element[transcodeManager_" + "stream"
										+ i + CFK_BITRATE + "].value", "101",
										"比特率大小不能相同");
					} else if (bit2 > bit1) {
						sort = "ASC";
						if (height2 < height1) {
							validationErrors.error(
									"element[transcodeManager_" + "stream" + i
											+ CFK_RESOLUTION + "].value", "101",
									"比特率和最大高度必须按同一顺序排列");
						}
					} else {
						sort = "DESC";
						if (height2 > height1) {
							validationErrors.error(
									"element[transcodeManager_" + "stream" + i
											+ CFK_RESOLUTION + "].value", "101",
									"比特率和最大高度必须按同一顺序排列");
						}
					}
				}
			}
			if (i == 3) {
				height3 = height;
				bit3 = kbps;

				// Stream 3 must differ in bitrate from stream 2 even when heights are unset.
				if (bit2 == bit3) {
					validationErrors.error("element[transcodeManager_"
							+ "stream" + i + CFK_BITRATE + "].value", "101",
							"比特率大小不能相同");
				}

				if ((height3 != 0 && height2 == 0)
						|| (height3 == 0 && height2 != 0)) {
					validationErrors.error("element[transcodeManager_"
							+ "stream" + i + CFK_RESOLUTION + "].value", "101",
							"最大高度必须都设置或都不设置");
				}

				if (height2 != 0 && height3 != 0) {
					if ("ASC".equals(sort)
							&& (bit3 < bit2 || height3 < height2)) {
						validationErrors.error("element[transcodeManager_"
								+ "stream" + i + CFK_RESOLUTION + "].value",
								"101", "比特率和最大高度必须按同一顺序排列");
					}
					if ("DESC".equals(sort)
							&& (bit3 > bit2 || height3 > height2)) {
						validationErrors.error("element[transcodeManager_"
								+ "stream" + i + CFK_RESOLUTION + "].value",
								"101", "比特率和最大高度必须按同一顺序排列");
					}
				}
			}
		}
	}

	@Override
	public void setup(Map<String, Configuration> configs) throws MAMException {
		// Stores the submitted module configuration under this accessor's prefix; the tools are
		// not rebuilt by this call.
		configurationManager.updateModuleConfigs(getPrefix(), configs);
	}

	@Override
	public Map<String, IVideoCommandTool> listMediaTools() {
		// Returns the field itself, not a copy, so changes made by refreshConfigs are visible to
		// anyone holding it.
		return toolMap;
	}

	@Override
	public void deleteSubtitleFiles(MASVideo video) {
		Repository repository = repositoryManager.getRepository(video);
		if (repository != null) {
			repository.deleteSubtitleFile(video);
		} else {
			LOG.error(new StringBuilder("The deletion of video(").append(video.getId())
					.append(") subtitleFile Failed,because of repository is null.").toString());
		}
	}

	/**
	 * 获取可上传文件类型 如果服务端转码就是所有 如果不转码只允许flash类型
	 */
	@Override
	public String getExtUpload() {
		// Returns the Flash extension list only when the server won't transcode, and the empty
		// string otherwise.
		if (!serverNotTranscoded()) {
			return "";
		}
		return flashSupportedVideoExt;
	}

	/**
	 * 原视频上传时， 服务端是否不进行转码。
	 */
	@Override
	public boolean serverNotTranscoded() {
		return !serverSideTranscodeEnabled();
	}

	boolean serverSideTranscodeEnabled() {
		// Only the exact string "true" enables server-side transcoding; an unset key counts as
		// disabled.
		return "true".equals(configurationManager
				.getConfiguration(this, TRANSCODE_OR_NOT));
	}

	@Override
	public boolean isSupportHLSForIOS() {
		return "true".equals(configurationManager
				.getConfiguration(this, SUPPORTIOSHLS_OR_NOT));
	}

	@Override
	public boolean videoFromConsumerTranscodeEnabled() {
		return "true".equals(configurationManager.getConfiguration(this,
				TRANSCODE_MORE));
	}

	/**
	 * 导入视频水印图片文件
	 */
	@Override
	public MASFile importLogo(File logoFile) {
		return repositoryManager.importLogo(logoFile);
	}

	/**
	 * 删除视频logo文件
	 * 
	 * @param logo
	 */
	@Override
	public void deleteLogoFiles(Logo logo) {
		Repository repository = repositoryManager.getRepository(logo);
		if (repository != null) {
			repository.deleteLogoFiles(logo);
		} else {
			LOG.error(new StringBuilder("The deletion of Logo(").append(logo.getId())
					.append(") Failed because of repository is null")
					.toString());
		}
	}

	@Override
	public boolean isHDSEnabled(MASVideo video) {
		// Requires the HTTP streaming player mode and HDS files present for this video in its
		// repository.
		if (!useAdobeHttpDynStreaming() ) {
			return false;
		}
		return repositoryManager.isHDSFileExists(video);
	}
	
	/**
	 * 判断是否支持Adobe HDS 播放
	 * 
	 * @return true 支持
	 */
	boolean useAdobeHttpDynStreaming() {
		return HTTPSTEAMING.equals(configurationManager.getConfiguration(this,
				PLAYERMODE));
	}

	/**
	 * 判断是否使用RTMP这种播放方式
	 * 
	 * @return true 支持
	 */
	@Override
	public boolean isRTMPPlay() {
		return RTMP.equals(configurationManager.getConfiguration(this,
				PLAYERMODE));
	}

	/**
	 * 移动MP4文件里的关键帧使其支持边下边放
	 * 
	 * @param file
	 *            相对路径
	 */
	@Override
	public void moveMOOVAtomToSupportProgressPlay(String file) {
		// file is relative to the current repository path; failures are only logged.
		String filePath = new StringBuilder(String.valueOf(repositoryManager.getCurrentRepoPath()))
				.append(file).toString();
		try {
			ffmpegTool.moveMOOVAtomToSupportProgressPlay(filePath);
			LOG.info(new StringBuilder("process MP4 file success,file is :").append(filePath)
					.toString());
		} catch (Exception e) {
			LOG.error(new StringBuilder("moveMOOVAtom fail,MP4 file is :").append(filePath)
					.toString(), e);
		}
	}

	@Override
	public String getVideoSplitPath() {
		String path = configurationManager.getConfiguration(this,
				CFK_VIDEOSPLIT_DIR);
		if (StringHelper.isNotEmpty(path)) {
			path = StringHelper.smartAppendSlashToEnd(path);
		}
		return path;
	}
	
	@Override
	public boolean isVideoSplitUsable() {
		// Runs the VideoSplit binary with no arguments and treats it as usable when it prints more
		// than one line and the first starts with a row of dashes; an empty path or any exception
		// means unusable.
		if(StringHelper.isEmpty(getVideoSplitPath())) {
			return false;
		}
		//如果有预期的输出，表示工具工作正常
		String cmdLine = new StringBuilder(String.valueOf(getVideoSplitPath())).append("VideoSplit")
				.toString();
		try {
			ExecuteResult result = CommandExecUtil.executeCommand(cmdLine);
			List<String> outs = result.getOutput();
			
			if(outs.size() > 1 && outs.get(0).startsWith("------------")) {
				return true;
			}
			return false;
		} catch (Exception e) {
			LOG.error(new StringBuilder("the VideoSplit tool is unusable, the tool path is=")
					.append(getVideoSplitPath()).toString(), e);
			return false;
		}
	}

	@Override
	public String importImgMeterial(File file) {
		return repositoryManager.importImgMeterial(file);
	}

	@Override
	public SourceImage createSourceImage(File file) {
		// Unlike createSourceVideo, no metadata is read; the image is only copied into the source
		// area.
		MASFile sourceFile = repositoryManager.copyToSource(file);
		return new SourceImage(sourceFile);
	}

	@Override
	public SourceImage importMASImage(File sourceFile) {
		SourceImage imageFile = repositoryManager.importMASImage(sourceFile);
		return imageFile;
	}

	@Override
	public String getFFMpegToolPath() {
		String path = configurationManager.getConfiguration(this,
				CFK_FFMPEG_DIR);
		return path;
	}

	@Override
	public String getGraphicsMagickToolPath() {
		String path = configurationManager.getConfiguration(this,CFK_GRAPHICSMAGICK_DIR);
		if (StringHelper.isNotEmpty(path)) {
			path = StringHelper.smartAppendSlashToEnd(path);
		}
		return path;
	}

	@Override
	public String importLiveLogo(File logoFile, Live live) {
		return repositoryManager.importLiveLogo(logoFile, live);
	}

	@Override
	public void deleteLiveLogoFile(Live live) {
		Repository repository = repositoryManager.getCurrentRepository();
		try {
			// Failures while deleting the live logo are logged and swallowed.
			repository.deleteLiveLogo(live);
		} catch (Exception e) {
			LOG.error(new StringBuilder("delete live logo file fail,live: ").append(live)
					.toString(), e);
		}
	}
	
	@Override
	public String getTranscodeParamForLiveRecord() {
		String param = configurationManager.getConfiguration(this,
				CFK_LIVERECORDPARMA);
		return param;
	}

	@Override
	public String getTVLiveTranscodeParam() {
		String param = configurationManager.getConfiguration(this,
				CFK_TVLIVEPARAM);
		return param;
	}
	
	@Override
	public FFMpegTool getGeneralFFMpeg(){
		return ffmpegTool;
	}
	
	@Override
	public FFProbe getGeneralFFProbe(){
		return ffprobeTool;
	}
	
	@Override
	public FFMpegTool getHLSFFMpeg(){
		return hlsFfmpeg;
	}

	@Override
	public String getIOSHLSParam() {
		String param = configurationManager.getConfiguration(this,
				CFK_IOSHLSPARAM);
		return param;
	}
	
	public ILogoManager getLogoManager() {
		return logoManager;
	}

	public void setLogoManager(ILogoManager logoManager) {
		this.logoManager = logoManager;
	}

	/**
	 * 尝试不经转码直接生成第1个MP4码流
	 * 
	 * @param sourceVideo
	 * @return 生成的码流，不满足条件时为null
	 */
	VideoStream tryQuicklyTranscodeFirstStream(SourceVideo sourceVideo) {
		
		// Reuses the source as the first MP4 stream without re-encoding the video when it is H.264
		// at a profile and level suited to iOS and its bitrate exceeds the highest configured
		// stream by no more than DELTA; otherwise it returns null so a full transcode follows.
		// Example: with a 1200k top stream, the limit is 1228800 + 409600 = 1638400 bits per
		// second.
		VideoMetadata metadata = sourceVideo.getMetadata();
		boolean videoIsH264 = metadata.videoIsH264();
		
		if(LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder("videoIsH264: ").append(videoIsH264)
					.append(", sourceVideo: ").append(sourceVideo).toString());
		}
		
		if (!videoIsH264) {
			return null;
		}
		
		//判断H264规格是否符合iOS支持标准
		boolean supportIOS = metadata.h264ProfileLevelSuiteForIOS();
		if(LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder("supportIOS: ").append(supportIOS)
					.append(", sourceVideo: ").append(sourceVideo)
					.append("; metadata: ").append(metadata).toString());
		}
		if(!supportIOS) {
			LOG.info(new StringBuilder("the H264 sourceVideo must transcode, because too high to support iOS: ")
					.append(sourceVideo).append("; metadata: ").append(metadata).toString());
			return null;
		}
		
		/*
		 * 源视频比特率超过配置的最高码流加上阈值（DELTA）时，必须转码。
		 */
		int maxBitrate = getMaxStreamBitrate() * 1024;
		if ((metadata.getBitrate() - maxBitrate) > DELTA) {
			LOG.info(new StringBuilder("the sourceVideo must transcode, because too high bitrate ")
					.append(metadata.getBitrate()).append(", exceed maxBitrate(").append(maxBitrate)
					.append(") + DELTA(").append(DELTA).append(")").toString());
			return null;
		}
		
		VideoStream stream = null;
		
		File sourceFile = repositoryManager.getFile(sourceVideo, null);
		Repository repo = repositoryManager.getCurrentRepository();
		String outputDir = repositoryManager.getDestDir(sourceVideo);

		TimeCounter tc = new TimeCounter();
		
		File destFile = null;
		MASFile repoFile = null;
		
		String destFileName = new StringBuilder(String.valueOf(FileUtil.getFileNameWithoutExt(sourceVideo
				.getFileName()))).append(".mp4").toString();
		destFile = new File(outputDir, destFileName);
		repoFile = new MASFile(destFile, repo);
		
		boolean directCopied = false;
		tc.startCounting();
		// Three cases: non-AAC audio is re-encoded with libfaac while the video is copied; AAC in
		// an MP4 container is copied as a file; AAC in another container is remuxed with both
		// codecs copied.
		if(!metadata.audioIsAAC()) {
			stream = transcodeAsOriginQuality(sourceVideo, outputDir, destFileName, "mp4", "-c:v copy -c:a libfaac");
		}else if (metadata.isMP4Container()) {
			//直接复制到素材仓库
			FileUtil.copyFile(sourceFile, destFile);
			LOG.info(new StringBuilder("direct copy because already supported by flash, sourceVideo: ")
					.append(sourceVideo).append(", destFile: ").append(destFile)
					.append(", size: ").append(destFile.length()).append(" bytes.").toString());
			stream = new VideoStream(repoFile, metadata);
			directCopied = true;
		} else {
				stream = transcodeAsOriginQuality(sourceVideo, outputDir,
						destFileName, "mp4", "-c:v copy -c:a copy");
		}
		tc.stopCounting();
		stream.setElapsedSeconds(tc.getTotalSeconds());
		// A remuxed stream already had its MOOV atom and HDS files handled when it was created.
		if (!directCopied) {
			return stream;
		}
		
		// 检查关键帧以支持移动
		if (metadata.isMP4Container()) {
			moveMooVAtomAndMarkStatus(stream, destFile);
			LOG.info(new StringBuilder("move MooV Atom for ")
					.append(stream).append(", sourceVideo: ")
					.append(sourceVideo).toString());
		} else {
			stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.YES);
		}
		
		addSupportForAdobeHDS(sourceVideo, repoFile.getFilePathAsStr());
		
		return stream;
	}

	@Override
	public VideoStream createFirstVideoStream(SourceVideo sourceVideo) {
		// Tries the no-re-encode path first and falls back to transcoding with stream 1's
		// configuration.
		VideoStream stream = tryQuicklyTranscodeFirstStream(sourceVideo);
		if(stream != null) {
			return stream;
		}
		
		stream = createFirstStreamByConfig(sourceVideo);
		return stream;
	}
	
	/**
	 * Stream 1 is mandatory: buildTranscodeParameter returns null for it only when an audio-only
	 * source has no pure-audio streams configured or the judged height is 0 or less, and either
	 * case ends in a MAMException.
	 */
	private VideoStream createFirstStreamByConfig(SourceVideo sourceVideo) {
		TranscodeParameter parameter = buildTranscodeParameter(sourceVideo, 1);
		
		if(parameter == null) {
			/*
			 * 第1路码流如果无效，抛错。
			 */
			throw new MAMException("第1路码流配置有误，匹配结果为空!");
		}
		
		if (LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder("originFileName: ")
					.append(sourceVideo).append(", parameter: ")
					.append(parameter).toString());
		}
		
		return createVideoStream(sourceVideo, parameter);
	}

	@Override
	public Collection<VideoStream> createOtherVideoStreams(
			SourceVideo sourceVideo, List<Throwable> errors) {
		// Handles streams 2 up to the configured count; with a count of 1 or less, the immutable
		// empty list is returned. Each failure is added to the caller's errors list, and the
		// remaining streams still run.
		int destStreamNum = destStreamNum();

		if (destStreamNum <= 1) {
			return Collections.emptyList();
		}
		
		List<VideoStream> streams = new ArrayList<VideoStream>(3);
		
		LOG.info(new StringBuilder("sourceVideo: ").append(sourceVideo).toString());
		for (int i = 2; i <= destStreamNum; i++) {
			TranscodeParameter parameter = buildTranscodeParameter(sourceVideo, i);
			if(parameter != null) {
				try {
					VideoStream stream = createVideoStream(sourceVideo, parameter);
					streams.add(stream);
				} catch (RuntimeException e) {
					errors.add(e);
				}
			}
		}
		return streams;
	}
	
	@Override
	public int destStreamNum(){
		// Configured count of video streams; createStreamsByConfig and findSimilarStream treat 0
		// or less as 1, while createOtherVideoStreams then makes no extra streams.
		return configurationManager.getConfigurationAsInt(this, CFK_TRANS_STREAMS);
	}
	
	int pureAudioStreams() {
		return configurationManager.getConfigurationAsInt(this,
				CFK_PUREAUDIO_STREAMS);
	}

	@Override
	public File convertToSRT(File file) {
		return ffmpegTool.changeFormat(file);
	}

	@Override
	public boolean isHTTPPseudo() {
		return HTTPPSEUDO.equals(configurationManager.getConfiguration(this, PLAYERMODE));
	}

	@Override
	public VideoStream createM3U8VideoStream(VideoStream videoStream) {
		// With iOS HLS off, the stream is returned untouched. Otherwise ffmpeg segments the
		// stream's file into a playlist plus numbered .ts files in a subfolder named by the video
		// id, and the same VideoStream object is rewritten to point at the playlist. Example:
		// "a_600k.mp4" gives "a_600k.m3u8" with segments named from "a_600k%03d.ts".
		if(!isSupportHLSForIOS()){
			return videoStream;
		}
		//根据视频流打一路m3u8码流
		String inputFileName = new StringBuilder(String.valueOf(repositoryManager.getCurrentRepository()
				.getPrivateDirPath())).append(videoStream.getSubPath())
				.append(videoStream.getFileName()).toString();
		
		String fileNameBase=StringHelper.split(videoStream.getFileName(), ".")[0];
		String outputM3U8 = new StringBuilder(String.valueOf(fileNameBase)).append(".m3u8").toString();
		String output = new StringBuilder(String.valueOf(fileNameBase)).append("%03d.ts").toString();
		ffmpegTool.transcodM3u8(inputFileName, output, outputM3U8, new StringBuilder(String
				.valueOf(repositoryManager.getCurrentRepository().getPrivateDirPath())).append(videoStream.getSubPath())
				.append("/").append(videoStream.getVideoId()).toString());
		videoStream.setFileName(outputM3U8);
		videoStream.setFileExt("m3u8");
		videoStream.setSubPath(new StringBuilder(String.valueOf(videoStream.getSubPath())).append("/")
				.append(videoStream.getVideoId()).toString());
		return videoStream;
	}

	@Override
	public void createSmallThumb(MASVideo video, int width, int height,String thumbSuffix) {
		// The output name is the thumb's base name plus thumbSuffix, in the same frame folder;
		// with a local repository it goes through compressPic and is copied back.
		String thumbDir = getThumbDir(video);
		String inputPicFile =new StringBuilder(String.valueOf(thumbDir)).append(video.getThumbName()).toString();
		String fileNameBase=FileUtil.getFileNameWithoutExt(video.getThumbName());
		String outputPicFile=new StringBuilder(String.valueOf(thumbDir)).append(fileNameBase).append(thumbSuffix).toString();
		if (StringHelper.isEmpty(getLocalRepoPath())) {
			ffmpegTool.compressPic(inputPicFile, width, height, outputPicFile);
		}else{
			compressPic(inputPicFile, width, height, outputPicFile);
		}
	}
	
	/**
	 * The folder depends on the video's status through the repository, followed by its sub path
	 * and frame folder name, joined without added separators.
	 */
	private String getThumbDir(MASVideo video) {
		Repository repository = repositoryManager.getCurrentRepository();
		String dir = repository.getDirByVideoStatus(video);
		return new StringBuilder(String.valueOf(dir)).append(video.getSubPath()).append(video.getFrameFolderName())
				.toString();
	}
	
	@Override
	public boolean isHDSmallThumbEnabled(){
		return "true".equals(configurationManager.getConfiguration(this,THUMB_APP_OR_NOT));
	}

	@Override
	public VideoStream createRecordVideoStream(MASVideo video, String fileName) {
		// Builds an MP4 stream from a recording in the temporary directory; a missing input or an
		// ffmpeg failure returns null instead of throwing. The output name carries the source
		// video bitrate in kbps: 819200 bits per second gives "800k", so "<base>_800k.mp4" is
		// written in the private directory.
		String inputFile=new StringBuilder(String.valueOf(repositoryManager.getCurrentRepository().getTempDirPath()))
				.append(fileName).toString();
		if(!new File(inputFile).exists()){
			LOG.error(new StringBuilder("the file is not exist! file:").append(inputFile).toString());
			return null;
		}
		VideoMetadata metadata = ffprobeTool.getVideoMetaData(inputFile);
		TranscodeParameter parameter = new TranscodeParameter(metadata.getVideoFormat(), 
				new StringBuilder(String.valueOf(metadata.getVideoBitrate() / 1024)).append("k").toString());
		String outputFile = new StringBuilder(String.valueOf(repositoryManager.getCurrentRepository().getPrivateDirPath()))
				.append(video.getSubPath()).append(video.getFileNameBase()).append("_")
				.append(parameter.getBitrate()).append(".mp4").toString();
		
		if(LOG.isDebugEnabled()){
			LOG.debug(new StringBuilder("inputFile:").append(inputFile).append(",outputFile:")
					.append(outputFile).append(",parameter:").append(parameter).append(",bit:")
					.append(metadata.getVideoBitrate() / 1024).toString());
		}
		ExecuteResult result = null;
		try {
			result = ffmpegTool.transcodeRecordFile(inputFile,outputFile);
		} catch (Exception e) {
			LOG.error(new StringBuilder("transcode record file failed! inputFile:").append(inputFile).toString(),e);
			return null;
		}
		MASFile repoFile = new MASFile(outputFile, repositoryManager.getCurrentRepository());
		VideoMetadata outMetadata = ffprobeTool.getVideoMetaData(outputFile);

		VideoStream stream = new VideoStream(repoFile, outMetadata);
		
		stream.setTranscodeCmd(result.getCommand());

		if (outMetadata.isMP4Container()) {
			File destFile = new File(outputFile);
			moveMooVAtomAndMarkStatus(stream, destFile);
			LOG.info(new StringBuilder("move MooV Atom for ")
					.append(stream).append(", video: ")
					.append(video).toString());
		} else {
			stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.YES);
		}
		
		// No source video is passed; addSupportForAdobeHDS uses it only in its error log.
		addSupportForAdobeHDS(null, outputFile);
		return stream;
	}

	@Override
	public int getConcurrTranscodersCount() {
		int threadCount = configurationManager.getConfigurationAsInt(this,CFK_TRANS_CONCURR);
		
		return threadCount;
	}

	@Override
	public void setTranscodeThreadAdjuster(IThreadsAdjuster threadsAdjuster) {
		this.threadsAdjuster = threadsAdjuster;
	}

	@Override
	public VideoStream createVideoStreamFromCutedFile(MASVideo video, String fileName) {
		// Wraps an already-cut file as a stream with its probed metadata; no MOOV move,
		// progressive status or HDS step runs here.
		MASFile repoFile = new MASFile(new File(fileName), repositoryManager.getCurrentRepository());
		VideoMetadata outMetadata = ffprobeTool.getVideoMetaData(fileName);
		VideoStream stream = new VideoStream(repoFile, outMetadata);
		return stream;
	}

	@Override
	public List<StreamLabel> getConfigBitratesFromLowToHigh() {
		// Collects one StreamLabel for each consecutive stream key set, stopping at the first
		// missing bitrate, then sorts them by StreamLabel's own ordering.
		List<StreamLabel> result = new ArrayList<StreamLabel>();
		
		int i=1;
		while (true) {
			String bitrate = configurationManager.getConfiguration(
					this, new StringBuilder("stream").append(i).append(CFK_BITRATE).toString());
			if (bitrate == null) {
				break;
			}
			
			int kbps = StringHelper.parseInt(StringHelper.substring(bitrate, null, "k"));
			String displayName = configurationManager.getConfiguration(
					this, new StringBuilder("stream").append(i).append(CFK_NAME).toString());
			int configHeight = configurationManager.getConfigurationAsInt(this,
					new StringBuilder("stream").append(i).append(CFK_RESOLUTION).toString());
			StreamLabel sl = new StreamLabel();
			sl.setKbps(kbps);
			sl.setDisplayName(displayName);
			sl.setConfigHeight(configHeight);
			sl.setStreamNo(i);
			
			result.add(sl);
			i++;
		}
		
		Collections.sort(result);
		
		List<VideoStream.StreamBitrateType> enuBitrates = VideoStream
				.listStreamBitrateTypeFromLowToHigh(); // 低到高
		int configCount = enuBitrates.size();
		// Bitrate types from VideoStream are assigned by position until they run out. Example:
		// three labels and three types get one each; with four labels and three types, the fourth
		// label gets none.
		for(int i1=0; i1<result.size(); i1++) {
			result.get(i1).setBitrateType(enuBitrates.get(i1));
			if(i1 >= (configCount-1)) {
				/*
				 * 码流类型已用完，其余配置项不再设置类型。
				 */
				break;
			}
		}
		
		return result;
	}

	@Override
	public void deletePrivateVideoFiles(MASVideo video) {
		repositoryManager.deletePrivateFiles(video);
	}

	@Override
	public void movePublishedVideoToPrivate(PublishedVideo video)
			throws IOException {
		// Moves through the repository that holds the video; when none is found it only logs an
		// error.
		Repository repository = repositoryManager.getRepository(video);
		if (repository != null) {
			repository.moveToPrivate(video);
		} else {
			LOG.error(new StringBuilder("The deletion of PublishedVideo(").append(video.getId())
					.append(") Failed because of repository is null").toString());
		}
	}

	@Override
	public String getCutTranscodeCmd() {
		return configurationManager.getConfiguration(
				this, CFK_CUTTRANSCODECMD);
	}

}
