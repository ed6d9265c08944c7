/*
 * Builds ffmpeg command lines from token templates and runs them as child processes: transcoding,
 * still-frame grabs, clip cutting, HLS segmenting, audio and subtitle extraction, image scaling,
 * and live recording or relaying. The constructor resolves the binary, lib and share paths from
 * one directory and queries the version, and every other method builds its command on those paths.
 * File jobs fill an ArgumentsBuilder by replacing %token% placeholders and run synchronously
 * through execute, and some of them throw MAMException on a nonzero exit. Live jobs start a
 * ProcessHelper asynchronously and report exit through a termination listener. After an H.264
 * transcode, the MP4 is rewritten with its moov atom in front through a temporary "_new.mp4" file
 * that then takes the output's name.
 */
package com.calbedor.mam.transcode.impl.ffmpeg;

import com.calbedor.dev4.jdk16.exec.ArgumentsBuilder;
import com.calbedor.dev4.jdk16.exec.CommandExecUtil;
import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.exec.IProcessListener;
import com.calbedor.dev4.jdk16.exec.IProcessOutputLineListener;
import com.calbedor.dev4.jdk16.exec.IProcessTerminatedListener;
import com.calbedor.dev4.jdk16.exec.ProcessHelper;
import com.calbedor.dev4.jdk16.utils.CloseUtil;
import com.calbedor.dev4.jdk16.utils.EnvConst;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.TranscodeParameter;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.exception.ImageCompressFailedException;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.transcode.ISubtitleExtractor;
import com.calbedor.mam.transcode.ITranscoder;
import com.calbedor.mam.transcode.IVideoAudioExtractor;
import com.calbedor.mam.transcode.IVideoCutter;
import com.calbedor.mam.transcode.IVideoFrameExtractor;
import com.calbedor.mam.transcode.VideoMetadata;
import com.calbedor.mam.transcode.impl.VideoProcessResult;
import com.calbedor.mam.util.FFmpegDuration;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * TODO: 要不要针对ffmpeg进行ProcessListener的设计？
 *
 */
public class FFMpegTool implements IVideoFrameExtractor, ITranscoder, IVideoCutter, IVideoAudioExtractor, ISubtitleExtractor {
	/**
	 * In getArgsTemplate, mono audio whose sample rate is below this value is encoded to AAC at
	 * 32k and keeps its sample rate.
	 */
	private static final int AAC_SAFE_SAMPLERATE = 22050;
	/**
	 * qtFastStart appends this to the output name, and moveMOOVAtomToSupportProgressPlay renames
	 * matching files back, e.g. "clip_500k_new.mp4" becomes "clip_500k.mp4".
	 */
	private static final String TEMP_SUFFIX_FOR_MP4FASTSTART = "_new.mp4";
	private final static Logger LOG = Logger.getLogger(FFMpegTool.class);

	/**
	 * Placeholders are replaced literally by ArgumentsBuilder.replaceAll, so a token left in a
	 * template reaches ffmpeg unchanged.
	 */
	static final String TOKEN_INFILE = "%inputFile%";
	static final String TOKEN_OUTFILE = "%outputFile%";
	static final String TOKEN_OUTTS = "%outputTSFile%";
	static final String TOKEN_OUTM3U8FILE = "%outputM3U8File%";
	static final String TOKEN_TIMEPOINT = "%ssTime%";
	static final String TOKEN_DURATION = "%duration%";
	static final String TOKEN_BITRATE = "%bitrate%";
	static final String TOKEN_AUDIOBITRATE = "%audioBitrate%";
	static final String TOKEN_AUDIOSAMPLERATE = "%audioSampleRate%";
	static final String TOKEN_AUDIOCHANNELS = "%audioChannels%";
	static final String TOKEN_VPRE = "%vpre%";
	static final String TOKEN_PRE = "%pre%";
	static final String TOKEN_WATERMARK_LOCATION = "%watermarkLocation%";
	static final String TOKEN_WATERMARK_IMAGE = "%watermarkImage%";
	static final String TOKEN_WATERMARK_SIZE = "%watermarkSize%";
	static final String TOKEN_VFRMAES = "%vframes%";
	static final String TOKEN_R = "%r%";
	static final String TOKEN_FRAMERATE = "%frameRate%";
	static final String TOKEN_PIXELFORMAT = "%pixelFormat%";

	/**
	 * cutVideo falls back to this when no command is given. It strips "-r %frameRate% " for audio
	 * or a zero frame rate, and both cut methods insert a space after the binary path.
	 */
	static final String ARGS_CUT_FTEMPLATE = "-benchmark -i %inputFile% -y -c:v libx264 %pre% "
			+ "-c:a copy -filter:v yadif -r %frameRate% -ss %ssTime% -t %duration% %outputFile%";
	static final String ARGS_EXTRACTFRMAES_FTEMPLATE = "-benchmark -i %inputFile%"
		+ " -y -ss %ssTime% -vframes 1 %outputFile%";
	/**
	 * With -ss before -i, ffmpeg seeks in the input before decoding, which is faster than the
	 * output-side seek in the template above. extractFrames(String,String,double) writes a single
	 * frame with it.
	 */
	private final static String ARGS_EXTRACTFRMAE_FASTSEEK = "-benchmark -ss %ssTime% -i %inputFile% -y -vframes 1 %outputFile%";
	private final static String ARGS_EXTRACTFRAMES_TEMPLATE = "-benchmark -i %inputFile% -y -r %r% -vframes %vframes%"
			+ " %outputFile%";
	/**
	 * extractAudios uses this and writes MP3 at 56k and 22050 Hz whatever the source.
	 */
	private final static String ARGS_EXTRACTAUDIOS_FTEMPLATE = "-i %inputFile% -y -acodec libmp3lame -ab 56k -ar 22050 %outputFile%";
	/**
	 * Scales the watermark image to %watermarkSize% and overlays it at %watermarkLocation%.
	 * getArgsTemplate appends it and transcode fills its tokens under the same isWatermarkOpened
	 * flag.
	 */
	private static final String ARGS_EXTRACTWATERMARK_FTEMPLATE = " -vf \"movie=%watermarkImage%,scale=%watermarkSize% [watermark]; [in][watermark] overlay=%watermarkLocation% [out]\" ";
	private static final String AUDIO_MP3 = " -c:a libmp3lame -ar 22050";
	private static final String AUDIO_AAC = " -c:a libfaac";
	static final String AUDIO_AMR = " -c:a libvo_amrwbenc -ac 1 -ar 16000 ";
	private static final String SCALE_ODD = "%scaleOdd%";
	/**
	 * %pixelFormat% follows the frame rate with no space because transcode replaces it with either
	 * "" or " -pix_fmt yuv420p ", and transcode may drop "-r %frameRate%" entirely.
	 */
	private static final String VIDEO_X264 = " -c:v libx264 %pre% -b:v %bitrate% " +
			"-bt %bitrate% -r %frameRate%%pixelFormat% -filter:v yadif ";

	// copy:直接复制流，无需解码和编码过程
	static final String ARGS_M3U8_TEMPLATE = "-i %inputFile% -y -codec copy "
            + "-bsf:v h264_mp4toannexb -map 0 -f segment "
            + "-segment_time 10 -segment_format mpegts -segment_list %outputM3U8File% %outputTSFile%";

	/**
	 * getArgsTemplate uses this for any non-H.264 format other than wmv, rmvb, ts and 3gp. It
	 * names no video codec, so ffmpeg picks the encoder from the output container.
	 */
	private static final String ARGS_FLV_TEMPLATE = " -c:a libmp3lame -ar 22050 "
            + "-b %bitrate% -copyts -g 3 -filter:v yadif ";
	private static final String ARGS_WMV_TEMPLATE = " -c:v wmv2  -b:v %bitrate% -c:a wmav2 -f asf ";
	private static final String ARGS_RMVB_TEMPLATE = " -b:v %bitrate% -c:v rv20 ";
	/**
	 * Used for ts output when the source audio is not AMR. AMR sources get the variant below,
	 * which also resamples to 22050 Hz.
	 */
	private static final String ARGS_MPEGTS_TEMPLATE = " -c:a libfaac -b:v %bitrate% "
			+ "-c:v libx264 %pre% -bsf:v h264_mp4toannexb ";
	// %bitrate%应该为视频码率，不是整体的码率
	private static final String ARGS_3GP2MPEGTS_TEMPLATE = " -c:a libfaac -b:v %bitrate% "
			+ "-ar 22050 -c:v libx264 %pre% -bsf:v h264_mp4toannexb ";
	/**
	 * 3gp output is QCIF H.263 video with mono 16 kHz AMR-WB audio.
	 */
	private static final String ARGS_3GP_TEMPLATE = " -ab 8.85k -s qcif "
			+ "-c:v h263  -c:a libvo_amrwbenc -ac 1 -ar 16000 ";

	/**
	 * No codec options are given, so ffmpeg picks the subtitle format from the output file's
	 * extension.
	 */
	static final String ARGS_SUBTITLE_TEMPLATE = "-i %inputFile% -y %outputFile%";
	/**
	 * extractSubtitle(String) and changeFormat(File) append this to the input path to name the
	 * output.
	 */
	static final String DEFAULT_EXTENSION = ".srt";

	/**
	 * setFullPath sets these fields. The binary path is the directory value from
	 * FileUtil.assertExist with "ffmpeg" appended directly. lib and share are taken beside the
	 * directory, from its parent path.
	 */
	protected String ffmpegFullPath;
	protected String ffmpegLibPath;
	protected String ffmpegSharePath;
	protected String ffmpegDir;
	private FFProbe ffprobe;
	/**
	 * Cached once by the constructor and returned by getVersionString without running ffmpeg
	 * again.
	 */
	private String versionInfo;

	/**
	 * setFullPath must run first because retriveVersion builds its command from ffmpegFullPath. A
	 * nonzero exit of "-version" makes construction fail with MAMException.
	 */
	public FFMpegTool(String ffmpegDir) {
		setFullPath(ffmpegDir);
		this.versionInfo = retriveVersion(this.ffmpegFullPath + " -version");
		ffprobe = new FFProbe(ffmpegDir);
	}
	/**
	 * Leaves every path field null, so setFullPath must be called before any command is built.
	 */
	FFMpegTool() {

	}

	VideoProcessResult transcode(String inFile, String outFile, VideoMetadata srcMetadata, TranscodeParameter parameter) {
		return transcode(inFile, outFile, srcMetadata, parameter, null);
	}

	/**
	 * Fills in defaults, builds a template, substitutes tokens, and runs ffmpeg synchronously with
	 * stderr lines passed to the listener. A null parameter becomes the default parameter, and
	 * null metadata is probed from inFile with a fresh FFProbe.
	 */
	VideoProcessResult transcode(String inFile, String outFile, VideoMetadata srcMetadata, TranscodeParameter parameter, IProcessOutputLineListener stderrListener) {
		if (parameter == null) {
			parameter = TranscodeParameter.makeDefaultParameter();
		}
		if (srcMetadata == null) { // 未传入时自动探测源文件信息
			srcMetadata = new FFProbe(this.ffmpegDir).getVideoMetaData(inFile);
		}
		ExecuteResult cmdResult = null;
		String argsTemplate = null;
		// A caller-supplied input command replaces the generated template completely, but its
		// tokens are still substituted below.
		if (StringHelper.isNotEmpty(parameter.getInputCmd())) {
			argsTemplate = parameter.getInputCmd();
		} else {
			argsTemplate = getArgsTemplate(inFile, parameter, srcMetadata);
		}
		LOG.info("parameter=" + parameter + "; argsTemplate=" + argsTemplate + ", srcMetadata: " + srcMetadata);
		ArgumentsBuilder argsBuilder = new ArgumentsBuilder(argsTemplate);
		argsBuilder.replaceAll(TOKEN_INFILE, inFile);
		argsBuilder.replaceAll(TOKEN_OUTFILE, outFile);
		argsBuilder.replaceAll(TOKEN_BITRATE, parameter.getBitrate());
		double frameRate = srcMetadata.getFrameRate();
		// A 29.97 fps source keeps its rate and "-r %frameRate%" is removed. A 50 fps source, or
		// an unknown rate reported as 0, gets "-r 25".
		if (frameRate <= 0d || frameRate > 30d) {
			// 帧率未知或高于30时，统一输出25帧
			argsBuilder.replaceAll(TOKEN_FRAMERATE, "25");
		} else {
			argsBuilder.replaceAll("-r %frameRate%", "");
		}
		String pixelFormat = srcMetadata.getPixelFormat();
		// Comparing from the literal keeps a null pixel format in the else branch, which only
		// removes the token.
		if ("rgb24".equals(pixelFormat)) {
			// rgb24格式的视频转为yuv420p像素格式
			argsBuilder.replaceAll(TOKEN_PIXELFORMAT, " -pix_fmt yuv420p ");
		} else {
			argsBuilder.replaceAll(TOKEN_PIXELFORMAT, "");
		}
		// Watermark tokens are filled only when the watermark is on, which matches when
		// getArgsTemplate added the filter.
		if (parameter.isWatermarkOpened()) {
			argsBuilder.replaceAll(TOKEN_WATERMARK_IMAGE, parameter.getWatermarkImage());
			argsBuilder.replaceAll(TOKEN_WATERMARK_LOCATION, parameter.getWatermarkLocation());
			argsBuilder.replaceAll(TOKEN_WATERMARK_SIZE, parameter.getWatermarkSize());
		}
		// 使用预设参数文件加强转码后的视频清晰度，预设文件通过-fpre选项加载
		if (EnvConst.isWindows()) {
			// On Windows the preset file is read from ffmpegDir itself. Elsewhere it comes from
			// share/ffmpeg next to that directory.
			argsBuilder.replaceAll(TOKEN_PRE,
				" -fpre " + ffmpegDir + "libx264-hq.ffpreset");
		} else {
			argsBuilder.replaceAll(TOKEN_PRE,
				" -fpre " + this.ffmpegSharePath + "/ffmpeg/libx264-hq.ffpreset");
		}
		// 调整视频宽高为偶数
		argsBuilder = replceScaleOdd(srcMetadata.getHeight(), srcMetadata.getWidth(), parameter, argsBuilder);
		// Every token must be replaced before this point, because toArgument produces the final
		// argument text.
		String args = argsBuilder.toArgument();
		// The watermark picture path serves as the process working directory. A nonzero exit
		// throws before the faststart step, so a failed output is never rewritten.
		cmdResult = execute(this.ffmpegFullPath + args, parameter.getWatermarkPicPath(), stderrListener);
		if (cmdResult.getExitValue()!=0) {
			LOG.error("transcode with " + parameter + " failed: " + cmdResult);
			throw new MAMException("transcode failed: " + cmdResult);
		}
		LOG.info("the cmdResult is:" + cmdResult);
		// Only H.264 output gets the moov relocation. If the rename fails there, MAMException is
		// thrown even though ffmpeg itself succeeded.
		if (parameter.isH264()) {
			// 使用JQTFaststart将moov atom移到文件头部，支持边下边播
			moveMOOVAtomToSupportProgressPlay(outFile);
		}

		return new FFMpegProcessResult(cmdResult, inFile, outFile);
	}

	/**
	 * Makes output dimensions even. With a target height, 721 becomes 720, and a 1920x1080 source
	 * gives width 1920*720/1080 = 1280, so " -s 1280x720". Without a target, a 1281x719 source
	 * becomes " -s 1280x718". The srcHeight > 0 guard prevents dividing by zero: a zero height
	 * falls to the else branch.
	 */
	private ArgumentsBuilder replceScaleOdd(int srcHeight,int srcWidth,TranscodeParameter parameter,ArgumentsBuilder builder){
		if (parameter.isResolutionSpecified() && srcHeight > 0) {
			int height = parameter.getHeight();
			if (height % 2 != 0) { // 确保为偶数
				height--;
			}
			// Integer division truncates before the width is made even. For a 1280x720 source with
			// target height 480, 614400/720 = 853, which becomes 852.
			int width = srcWidth * height / srcHeight;
			if (width % 2 != 0) { // 确保为偶数
				width--;
			}
			builder.replaceAll(SCALE_ODD, " -s " + width + "x" + height);
			return builder;
		}else{
			// When both sides are already even, the placeholder is removed and no -s is passed, so
			// ffmpeg keeps the source size.
			if (srcHeight % 2 == 0 && srcWidth % 2 == 0) {
				builder.replaceAll(SCALE_ODD, "");
				return builder;
			} else {
				if (srcHeight % 2 != 0) { // 确保为偶数
					srcHeight--;
				}
				if (srcWidth % 2 != 0) {
					srcWidth--;
				}
				builder.replaceAll(SCALE_ODD, " -s " + srcWidth + "x" + srcHeight);
				return builder;
			}
		}
	}

	/**
	 * 转码视频格式
	 */
	@Override
	public VideoProcessResult transcode(String inFile, String outFile, TranscodeParameter parameter) {
		// Passes null metadata, so the source is always probed with FFProbe before the template is
		// built.
		return transcode(inFile, outFile, null, parameter);
	}

	/**
	 * 根据源文件信息和转码参数生成ffmpeg参数模板
	 */
	private String getArgsTemplate(String inFile, TranscodeParameter parameter, VideoMetadata srcMetadata) {
		// The template starts with input and overwrite flags, and the output token is appended
		// last because ffmpeg treats the final argument as the output file.
		String argsTemplate = "-benchmark -i %inputFile% -y";
		// Audio-only sources drop video with -vn. Bitrate, sample rate and channels are added only
		// when set: a non-empty string or a positive number.
		if (srcMetadata.noVideo()) { // 音频文件的转换
			argsTemplate += " -vn";
			argsTemplate += " -c:a " + parameter.getAudioFormat();
			if (StringHelper.isNotEmpty(parameter.getAudioBitrate())) {
				argsTemplate += " -b:a " + parameter.getAudioBitrate();
			}
			if (parameter.getAudioRate() > 0) {
				argsTemplate += " -ar " + parameter.getAudioRate();
			}
			if (parameter.getAudioChannels() > 0) {
				argsTemplate += " -ac " + parameter.getAudioChannels();
			}
		} else { // 视频文件的转换
			if (parameter.isH264()) {
				// The first matching case wins. For example, a mono 16000 Hz MP3 source is not AAC
				// or AMR, and 16000 < 22050, so it gets libfaac at 32k with its rate kept. A
				// stereo 44100 Hz source falls to the last case.
				if (srcMetadata.noAudio() ) {
					argsTemplate += " -an"; // 如果源文件没有音频信息，不要再添加AAC音频流
				} else if (srcMetadata.audioIsAAC()) {
					argsTemplate += " -c:a copy"; // 源音频已是AAC，直接复制
				} else if (srcMetadata.audioIsAMR()) {
					// AMR音频转为22K采样率的AAC
					argsTemplate += " -c:a libfaac -ar 22050";
				} else if (srcMetadata.isMonoAudio() // 单声道并且采样率低于22K
                        && srcMetadata.getAudioSampleRate() < AAC_SAFE_SAMPLERATE) {
					argsTemplate += AUDIO_AAC + " -b:a 32k"; // 不修改采样率
				} else {
					// 其他音频统一转为AAC
					argsTemplate += " -c:a libfaac";
					if (StringHelper.isNotEmpty(parameter.getAudioBitrate())) {
						argsTemplate += " -b:a " + parameter.getAudioBitrate();
					}
					if (parameter.getAudioChannels() > 0) {
						argsTemplate += " -ac " + parameter.getAudioChannels();
					}
				}
				argsTemplate	+= VIDEO_X264;
				// Either a target height or a source height above 1080 adds the lookahead option.
				// VIDEO_X264 ends with a space, so the option joins cleanly.
				if (parameter.getHeight() > 1080 || srcMetadata.getHeight() > 1080) {
					// 提高1080P以上视频的转码质量
					argsTemplate += "-x264opts rc_lookahead=20 ";
				}
			} else if ("wmv".equals(parameter.getFormat())) {
				argsTemplate += ARGS_WMV_TEMPLATE;
			} else if ("rmvb".equals(parameter.getFormat())) {
				argsTemplate += ARGS_RMVB_TEMPLATE;
			} else if ("ts".equals(parameter.getFormat())) {
				// AMR audio in a ts target uses the template that also resamples to 22050 Hz.
				if (srcMetadata.audioIsAMR()) {
					argsTemplate += ARGS_3GP2MPEGTS_TEMPLATE;
				} else {
					argsTemplate += ARGS_MPEGTS_TEMPLATE;
				}
			} else if ("3gp".equals(parameter.getFormat())) {
				argsTemplate += ARGS_3GP_TEMPLATE;
			} else {
				// 对于其他视频格式的处理同flv
				argsTemplate += ARGS_FLV_TEMPLATE;
			}
			// 宽高偶数化的占位符
			argsTemplate += " " + SCALE_ODD + " ";
			// qtrle格式的视频需要指定像素格式
			if ("qtrle".equals(srcMetadata.getVideoFormat())) {
				argsTemplate += " -pix_fmt yuv420p";
			}
			// The filter must follow the codec options and come before the output token appended
			// below.
			if (parameter.isWatermarkOpened()) {
				//添加水印
				argsTemplate+=ARGS_EXTRACTWATERMARK_FTEMPLATE;
			}
		}
		// 必须放在最后的位置
		argsTemplate += " "+ TOKEN_OUTFILE;
		return argsTemplate;
	}

	/**
	 * 移动MOOV ATOM，支持H264在移动端的流式播放直接使用
	 * @param outFile
	 */
	public void moveMOOVAtomToSupportProgressPlay(String outFile){
		// The base name is the file name before its last underscore ("clip_500k.mp4" gives
		// "clip"), or the name without extension when there is none. It matches transcodeToDir's
		// name_bitrate naming. Every .mp4 in the folder that starts with that prefix and ends in
		// "_new.mp4" is renamed, not only the one just written.
		File file = new File(outFile);
		int sepIndex = file.getName().lastIndexOf("_");
		String baseName = sepIndex >= 0 ? file.getName().substring(0, sepIndex)
				: FileUtil.getFileNameWithoutExt(file.getName());
		File folder  = new File(file.getParent());
		boolean isFaststartSuccess = qtFastStart(outFile); // 移动moov到文件头部,生成新文件 "_new.mp4"
		if (isFaststartSuccess) {
			// 先删除源mp4文件
			FileUtil.deleteFile(outFile);
			// 再将复制的mp4文件重命名
			List<File> files = FileUtil.listFilesByPrefixAndSuffix(folder.toString(), baseName, ".mp4");
			for (File field : files) {
				String newFileName = field.getName();
				// Other MP4s sharing the prefix, including other bitrates, are left alone.
				if(!newFileName.endsWith(TEMP_SUFFIX_FOR_MP4FASTSTART)) continue;
				String fileName = StringHelper.replaceAll(newFileName, TEMP_SUFFIX_FOR_MP4FASTSTART, ".mp4");
				try {
					// The original has already been deleted by now, so a failed move leaves only
					// the temporary file.
					FileUtil.moveFile(field, new File(folder, fileName));
					if (LOG.isDebugEnabled()) {
						LOG.info("re" +
						"name moov process temp file ["+field+"] to ["+fileName+"]");
					}
				} catch (Exception e) {
					LOG.error("fail to rename file [" + field + "] to ["+fileName+"]", e);
					throw new MAMException("fail to replace normal MP4 with progressive-supported MP4!", e);
				}
			}
		} else {
			// Fast start文件生成不正常，删除生成的临时文件
			List<File> files = FileUtil.listFilesByPrefixAndSuffix(folder.toString(), baseName, ".mp4");
			// On failure the original MP4 is kept and any partial temporary files with the prefix
			// are deleted.
			for (File field : files) {
				String newFileName = field.getName();
				if(newFileName.endsWith(TEMP_SUFFIX_FOR_MP4FASTSTART)){
					FileUtil.deleteFile(field);
					LOG.info("delete invalid new mp4 file: " + field);
				}
			}
		}
	}

	/**
	 * 将mp4的moov atom移动到文件头部，生成新文件 "_new.mp4"，以支持渐进式播放
	 * @param outFile
	 * @return true->success; false->fail to move mp4moov
	 */
	public boolean qtFastStart(String outFile) {
		// Opens the source read-only and the temporary "_new.mp4" in read-write mode, which
		// creates it, then lets JQTFaststart copy the source with moov first. Any exception gives
		// false. The finally block closes both files even on the early return from the catch.
		boolean isFaststartSuccess = true;
		RandomAccessFile input =null;
		RandomAccessFile output = null;
		try {
			input = new RandomAccessFile(outFile, "r"); // 源mp4文件
			String newName = FileUtil.getFileNameWithoutExt(outFile) + TEMP_SUFFIX_FOR_MP4FASTSTART;
			output = new RandomAccessFile(newName, "rw"); // 生成新文件 "_new.mp4"
			JQTFaststart.startFast(input, output);
		} catch (Exception e) {
			isFaststartSuccess = false;
			LOG.error("fail to fastStart,so delete new mp4 file: " + outFile + TEMP_SUFFIX_FOR_MP4FASTSTART, e);
			return isFaststartSuccess ;
		}finally{
			CloseUtil.close(input);
			CloseUtil.close(output);
		}
		return isFaststartSuccess ;
	}

	/**
	 * The name comes from the stream when one is given. Original-quality mp4 keeps the input's
	 * base name. Otherwise it is name_bitrate plus an extension from fileExt, H.264 (mp4), FLV
	 * (flv) or the format. For example, "movie.avi" at bitrate "500k" for H.264 becomes
	 * "movie_500k.mp4".
	 */
	public VideoProcessResult transcodeToDir(File inFile, VideoMetadata srcMetadata,
			String outputDir, TranscodeParameter parameter, VideoStream stream) {
		String fileName = "";
		if (stream != null) {
			// 使用指定的文件名
			fileName = stream.getFileName();
		} else if (parameter.isOriginalQuality() && "mp4".equals(parameter.getFormat())) {
			// 原始画质时，用相同的名称
			fileName = FileUtil.getFileNameWithoutExt(inFile) + ".mp4";
		} else {
			fileName = FileUtil.getFileNameWithoutExt(inFile) + "_" + parameter.getBitrate();
			if (StringHelper.isNotEmpty(parameter.getFileExt())) {
				fileName += "." + parameter.getFileExt();
			} else if (parameter.isH264()) {
				fileName += ".mp4";
			} else if (parameter.isFLV()) {
				fileName += ".flv";
			} else {
				fileName += ("." + parameter.getFormat());
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("the transcode dest fileName: " + fileName + " because parameter is "+ parameter);
		}
		File outFile = new File(outputDir, fileName);
		return transcode(inFile.getAbsolutePath(), outFile.getAbsolutePath(), srcMetadata , parameter);
	}

	/**
	 * Passes null metadata, so transcode probes the source.
	 */
	public VideoProcessResult transcodeToDir(File inFile, String outputDir, TranscodeParameter parameter, VideoStream stream) {
		return transcodeToDir(inFile, null, outputDir, parameter, stream);
	}

	@Override
	public VideoProcessResult extractFrames(String inFile, String outFile, double timepoint)
			throws MAMException {
		// The result is checked twice: the exit value, then that the output exists and is not
		// empty. A RuntimeException from that check is rethrown as MAMException with the command
		// result attached.
		ArgumentsBuilder argsBuilder = new ArgumentsBuilder(ARGS_EXTRACTFRMAE_FASTSEEK);
		argsBuilder.replaceAll(TOKEN_INFILE, inFile);
		argsBuilder.replaceAll(TOKEN_OUTFILE, outFile);
		// Seconds are turned into whole milliseconds by truncation, so 1.2345 s becomes 1234 ms
		// before formatting.
		argsBuilder.replaceAll(TOKEN_TIMEPOINT, new FFmpegDuration((int) (timepoint * 1000), 1).hmsDecimalShow());
		ExecuteResult cmdResult = execute(this.ffmpegFullPath + argsBuilder.toArgument());
		if (cmdResult.getExitValue() != 0) {
			throw new MAMException("extractFrames failed: " + cmdResult);
		} else {
			// 检测输出文件不为空
			try {
				FileUtil.assertFileNotEmpty(new File(outFile));
			} catch (RuntimeException e) {
				throw new MAMException("extractFrames failed: " + e.getMessage() + "; cmdResult: " + cmdResult);
			}
		}
		return new FFMpegProcessResult(cmdResult, inFile, outFile);
	}

	VideoProcessResult extractFrames(String inFile, int vframes, double duration) {
		ArgumentsBuilder argsBuilder = new ArgumentsBuilder(ARGS_EXTRACTFRAMES_TEMPLATE);
		argsBuilder.replaceAll(TOKEN_INFILE, inFile);
		argsBuilder.replaceAll(TOKEN_R, 0.05);
		argsBuilder.replaceAll(TOKEN_VFRMAES, vframes);
		String outFile = inFile.substring(0, inFile.lastIndexOf('.'))
				+ "_ss%d.jpg"; // 按序号输出多张
		argsBuilder.replaceAll(TOKEN_OUTFILE, outFile);
		String cmd = this.ffmpegFullPath + argsBuilder.toArgument();
		LOG.info(cmd);
		return null;
	}

	static double calcR(int vframes, double duration) {
		return (double) vframes / duration;
	}

	/**
	 * 根据开始时间和结束时间进行视频切割
	 */
	@Override
	@Deprecated
	public VideoProcessResult cut(VideoClip videoClip) throws MAMException {
		// Start time is converted like extractFrames, and duration is the end minus start. Unlike
		// cutVideo, the result is returned without checking the exit value.
		ArgumentsBuilder argsBuilder = new ArgumentsBuilder(ARGS_CUT_FTEMPLATE);
		String inputFile = videoClip.getInputFile().getAbsolutePath();
		String outputFile = videoClip.getOutputFile().getAbsolutePath();
		argsBuilder.replaceAll(TOKEN_INFILE, inputFile);
		argsBuilder.replaceAll(TOKEN_OUTFILE, outputFile);
		argsBuilder.replaceAll(TOKEN_TIMEPOINT, new FFmpegDuration((int) (videoClip.getStartTime() * 1000), 1).hmsDecimalShow());
		argsBuilder.replaceAll(TOKEN_DURATION, videoClip.getEndTime()-videoClip.getStartTime());
		ExecuteResult cmdResult = execute(this.ffmpegFullPath + " " + argsBuilder.toArgument());
		return new VideoProcessResult(cmdResult, inputFile, outputFile);
	}

	/**
	 * 根据videoClip参数和视频传入的相关参数对视频进行切割操作
	 *
	 */
	@Override
	public VideoProcessResult cutVideo(VideoClip videoClip, String inputFile, String outputFile, String transcodeCmd, double frameRate, boolean isAudio)
			throws MAMException {
		LOG.info("cutVideo,videoClip:" + videoClip + ",inputFile:"
				+ inputFile + ",outputFile:" + outputFile);
		if(StringHelper.isEmpty(transcodeCmd)) {
			// 提供默认值作为兜底
			transcodeCmd = ARGS_CUT_FTEMPLATE;
		}
		Double startTime = videoClip.getStartTime();
		Double endTime = videoClip.getEndTime();
		// 根据传入的帧率修改转码命令行中的帧率
		ArgumentsBuilder argsBuilder = new ArgumentsBuilder(transcodeCmd);
		// The frame-rate option is removed before the generic token replace, since replacing the
		// token first would leave no "-r %frameRate% " text to match. Only that exact spacing is
		// removed.
		if(frameRate == 0 || isAudio){
			argsBuilder.replaceAll("-r "+TOKEN_FRAMERATE+" ", "");
		}
		argsBuilder.replaceAll(TOKEN_FRAMERATE, frameRate);
		argsBuilder.replaceAll(TOKEN_INFILE, inputFile);
		argsBuilder.replaceAll(TOKEN_OUTFILE, outputFile);
		argsBuilder.replaceAll(TOKEN_TIMEPOINT, new FFmpegDuration((int) (startTime * 1000), 1).hmsDecimalShow());
		// Pattern "0.000" gives three decimals: start 12.5 and end 20.25 give "7.750".
		String duration = new DecimalFormat("0.000").format(endTime
				- startTime);
		argsBuilder.replaceAll(TOKEN_DURATION, duration);
		// 使用预设参数文件加强转码后的视频清晰度
		if(EnvConst.isWindows()){
			// Same preset choice as transcode: ffmpegDir on Windows, share/ffmpeg elsewhere.
			argsBuilder.replaceAll(TOKEN_PRE,
					" -fpre " + ffmpegDir + "libx264-hq.ffpreset");
		}else{
			argsBuilder.replaceAll(TOKEN_PRE,
					" -fpre " + this.ffmpegSharePath + "/ffmpeg/libx264-hq.ffpreset");
		}
		LOG.info("argsBuilder:"+argsBuilder.toArgument());
		ExecuteResult cmdResult = execute(this.ffmpegFullPath + " " +  argsBuilder.toArgument());
		if (cmdResult.getExitValue()!=0) {
			LOG.error("cutVideo " + videoClip + " failed: " + cmdResult);
			throw new MAMException("transcode failed: " + cmdResult);
		}
		LOG.info("cmdResult："+cmdResult);
		return new VideoProcessResult(cmdResult, inputFile, outputFile);
	}

	public VideoProcessResult transcodM3u8(String inputFile, String outputTsFile,
			String outputM3U8, String workDir) throws MAMException {
		// Copies the streams without re-encoding into 10-second mpegts segments listed in the
		// m3u8. It calls the two-argument CommandExecUtil overload with workDir directly, so
		// ffmpegLibPath is not passed. The result names the playlist as its output.
		ArgumentsBuilder argsBuilder = new ArgumentsBuilder(ARGS_M3U8_TEMPLATE);
		argsBuilder.replaceAll(TOKEN_INFILE, inputFile);
		argsBuilder.replaceAll(TOKEN_OUTM3U8FILE, outputM3U8);
		argsBuilder.replaceAll(TOKEN_OUTTS, outputTsFile);
		ExecuteResult cmdResult = CommandExecUtil.executeCommand(this.ffmpegFullPath + " "
				+ argsBuilder.toArgument(), workDir);
		if (cmdResult.getExitValue()!=0) {
			LOG.error("transecode m3u8 " + inputFile + " failed: " + cmdResult);
			throw new MAMException("transcode failed: " + cmdResult);
		}
		LOG.info(cmdResult);
		return new VideoProcessResult(cmdResult, inputFile, outputM3U8);
	}

	@Override
	public VideoProcessResult extractAudios(String inputFile) throws MAMException {
		// The MP3 is written beside the input: "/v/a.mov" gives "/v/a.mp3". Without a dot,
		// lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException. The result
		// is returned whatever the exit value.
		String outputFile = inputFile.substring(0, inputFile.lastIndexOf('.')) + ".mp3";
		ArgumentsBuilder argsBuilder = new ArgumentsBuilder(ARGS_EXTRACTAUDIOS_FTEMPLATE);
		argsBuilder.replaceAll(TOKEN_INFILE, inputFile);
		argsBuilder.replaceAll(TOKEN_OUTFILE, outputFile);
		ExecuteResult cmdResult = execute(this.ffmpegFullPath + " " + argsBuilder.toArgument());
		return new VideoProcessResult(cmdResult, inputFile, outputFile);
	}

	/**
	 * 执行ffmpeg命令行
	 *
	 * @param cmd
	 * @return
	 */
	protected ExecuteResult execute(String cmd) {
		return execute(cmd, null);
	}

	/**
	 * 在指定目录下执行ffmpeg命令行
	 *
	 * @param cmd
	 * @param executeDir
	 * @return
	 */
	protected ExecuteResult execute(String cmd,String executeDir){
		// Of the execute overloads, only this one hands ffmpegLibPath to CommandExecUtil. The
		// ProcessHelper overloads below do not.
		if (LOG.isDebugEnabled()) {
			LOG.debug("cmd="+cmd + ", executeDir=" + executeDir);
		}
		return CommandExecUtil.executeCommand(cmd, executeDir, null, ffmpegLibPath);
	}

	/**
	 * @param cmd: ffmpeg命令行
	 * @param workDir: 命令行执行的目录
	 * @param stderrListener: 标准错误输出的监听器
	 * @return
	 */
	protected ExecuteResult execute(String cmd, String workDir, IProcessOutputLineListener stderrListener) {
		// startAndWait blocks until ffmpeg exits, and the listener receives stderr lines as they
		// are produced.
		ProcessHelper ph = new ProcessHelper(cmd, workDir, true);
		ph.setStderrListener(stderrListener);
		ph.startAndWait();
		return new ExecuteResult(ph);
	}

	protected ExecuteResult execute(String cmd, String workDir, IProcessListener listener, int maxSeconds) {
		ProcessHelper ph = new ProcessHelper(cmd, workDir, true);
		// Runs the process with the listener and a limit of maxSeconds, then wraps the helper's
		// state in an ExecuteResult.
		ph.startAndListen(listener,maxSeconds);
		return new ExecuteResult(ph);
	}

	void setFullPath(String ffmpegDir) {
		// lib and share are built from the parent path of the directory that was passed in, so
		// both sit beside it, not inside it.
		this.ffmpegDir = FileUtil.assertExist(ffmpegDir);
		ffmpegFullPath = this.ffmpegDir + "ffmpeg";
		ffmpegLibPath = FileUtil.getParentPath(new File(ffmpegDir)) + "lib";
		// 支持linux平台
		ffmpegSharePath = FileUtil.getParentPath(new File(ffmpegDir)) + "share";
	}

	@Override
	public String getVersionString() {
		return versionInfo;
	}

	protected String retriveVersion(String command) {
		ExecuteResult result = this.execute(command);
		// A nonzero exit throws with the last two stderr lines. Otherwise the first stdout line is
		// returned, or, if there is none, the exit code with the stderr tail.
		if(result.getExitValue()!=0){
			LOG.info(result);
			throw new MAMException("exit=" + result.getExitValue() + ": "
					+ result.lastLinesOfStderr(2));
		}

		String stdoutBrief = result.firstLinesOfStdout(1);
		if (stdoutBrief != null)
			return stdoutBrief;
		else
			return "exit=" + result.getExitValue() + ": "
					+ result.lastLinesOfStderr(2);
	}

	@Override
	public String getToolPath() {
		return this.ffmpegFullPath;
	}

	boolean supportX264andFAACEncoding() {
		return false;
	}

	@Override
	public void changeFormat(String inputFile, String outputFile) {
		// Runs the plain subtitle template synchronously and throws MAMException on a nonzero
		// exit.
		executeCmd(inputFile, outputFile, "change subtitle format");
	}

	@Override
	public File changeFormat(File inputFile) {
		String inputFileExtension = FileUtil.getFileExtensionWithDot(inputFile);
		// A file already ending in .srt (any case) is returned as is. Otherwise "a.ass" becomes
		// "a.ass.srt". The input is deleted only after changeFormat returns, so a failed
		// conversion throws first and keeps it.
		if (DEFAULT_EXTENSION.equalsIgnoreCase(inputFileExtension)) {
			return inputFile;
		}
		String inputFilePath = inputFile.getAbsolutePath();
		String outputFilePath = inputFilePath + DEFAULT_EXTENSION;
		changeFormat(inputFilePath, outputFilePath);
		FileUtil.deleteFile(inputFile);
		return FileUtil.getFile(outputFilePath);
	}

	@Override
	public void extractSubtitle(String inputFile, String outputFile) {
		executeCmd(inputFile, outputFile, "extract subtitle");
	}

	@Override
	public File extractSubtitle(String inputFile) {
		// "movie.mkv" yields "movie.mkv.srt" beside the input, and the File is returned only after
		// a zero exit.
		String outputFile = inputFile + DEFAULT_EXTENSION;
		executeCmd(inputFile, outputFile, "extract subtitle");
		return FileUtil.getFile(outputFile);
	}

	private void executeCmd(String inputFile, String outputFile, String action) {
		// Shared by the subtitle operations. The action text appears only in log and exception
		// messages.
		String argsTemplate = ARGS_SUBTITLE_TEMPLATE;
		ArgumentsBuilder argsBuilder = new ArgumentsBuilder(argsTemplate);
		argsBuilder.replaceAll(TOKEN_INFILE, inputFile);
		argsBuilder.replaceAll(TOKEN_OUTFILE, outputFile);
		String args = argsBuilder.toArgument();

		ExecuteResult cmdResult = execute(this.ffmpegFullPath + args);
		if (cmdResult.getExitValue()!=0) {
			LOG.error("failed to " + action + ", input file: " + inputFile +
					"; output file: " + outputFile + ", cmdResult: " + cmdResult);
			throw new MAMException("execute cmd " + action + " fialed: " + cmdResult);
		}
		LOG.info(cmdResult);
	}

	/**
	 * 执行录制任务命令行,并开启线程监听录制进程状态
	 * @param liveUrl
	 * @param live
	 * @param fileName
	 * @param liveRecordParma
	 * @param ptl
	 * @return ffmpeg命令行的执行结果
	 */
	public ProcessHelper executeRecordCmd(String liveUrl, Live live, String fileName, String liveRecordParma, IProcessTerminatedListener ptl) {
		// 组装录像命令, -y 输出文件将会在不询问的情况下被覆盖
		String recordParma = getRecordParma(live);
        // A non-empty caller parameter replaces the computed codec options completely.
        // getRecordParma still runs and its result is logged.
        if (StringHelper.isNotEmpty(liveRecordParma)) {
            recordParma = liveRecordParma;
        }
		String cmd = ffmpegFullPath + " -y -i " + liveUrl + " " + recordParma + " " + fileName;
		// Runs in ffmpegDir. startAndListenExit returns at once, the caller owns the returned
		// helper, and ptl is told when recording stops.
		ProcessHelper ph = new ProcessHelper(cmd, ffmpegDir, true);
		LOG.info("input recordParma: " + liveRecordParma + "; final recordParma: " + recordParma + "; ProcessHelper:" + ph);
		ph.startAndListenExit(ptl);
		return ph;
	}

	private String getRecordParma(Live live) {
		// The defaults re-encode to H.264 and AAC. H.264 video and AAC audio are copied, missing
		// audio gives -an, and missing video gives -vn. For example, H.264 with MP3 gives "-vcodec
		// copy -acodec libfaac".
		VideoMetadata urlMetadata = new VideoMetadata(live.getVideoFormat(),
				live.getAudioFormat(), live.getDemuxer());

		LOG.info("live metadata:" + urlMetadata);

		String videoCodec = "-vcodec libx264";
		String audioCodec = "-acodec libfaac";

		// When neither format is known, the re-encoding defaults are used unchanged.
		if (live.getVideoFormat()!=null || live.getAudioFormat()!=null) {

			if (urlMetadata.hasVideo()) {
				// 视频流是h264格式的，直接复制
				if (urlMetadata.videoIsH264()) {
					videoCodec = "-vcodec copy";
				}
				if (urlMetadata.hasAudio()) {
					// 要是音频流是aac格式的，就不需重新编码
					if (urlMetadata.audioIsAAC()) {
						audioCodec = "-acodec copy";
					}
				}else{
					audioCodec = "-an";
				}
			} else {
				videoCodec = "-vn";
				// If no audio, then we need to set "an"
				if(urlMetadata.hasAudio()){
					if (urlMetadata.audioIsAAC()) {
						audioCodec = "-acodec copy";
					}
				}else{
					audioCodec = "-an";
				}
			}
		}
		String recordParma = videoCodec + " " + audioCodec;
		return recordParma;
	}

	/**
	 *
	 * @param input 输入源
	 * @param liveUrl 存储直播的文件下面的文件路径
	 * @return
	 */
	public ProcessHelper executeTranscodeToLive(String input, String liveUrl, String tranParam, boolean isNotRelateVideo, IProcessTerminatedListener ptl) {
		// An empty tranParam selects an H.264/AAC FLV at 200k with the preset. -re reads the input
		// at its native rate, and -report makes ffmpeg write a log file in the working directory,
		// ffmpegDir.
		String transcodeParam = " ";
		String cmd = null;
		if (StringHelper.isEmpty(tranParam)) {
			// This local variable shadows the class constant and holds the real preset option
			// text, not a placeholder.
			String TOKEN_PRE = " ";
			if (EnvConst.isWindows()) {
					TOKEN_PRE = " -fpre " + ffmpegDir + "libx264-hq.ffpreset"+" ";
			} else {
					TOKEN_PRE = " -fpre " + this.ffmpegSharePath + "/ffmpeg/libx264-hq.ffpreset"+" ";
			}
			// 默认使用H264编码转码视频
			transcodeParam  = "-acodec libfaac -vcodec libx264 "+TOKEN_PRE+" -b 200k -bt 200k -threads 0 -f flv";
		}else{
			transcodeParam = tranParam;
		}
		cmd = ffmpegFullPath + " -report -re " + "-y -i " + input+ " "+ transcodeParam + " " + liveUrl;
		// 关联视频时输出地址追加_V
		if (!isNotRelateVideo) {
			// The suffix attaches to the whole command, so it lands on liveUrl, the last argument:
			// "out.flv" becomes "out.flv_V".
			cmd = cmd + "_V" ;
		}
		ProcessHelper ph = new ProcessHelper(cmd, ffmpegDir, true);
		 // 异步执行命令行生成视频文件
		ph.startAndListenExit(ptl);
		LOG.info(" execute cmd about create live file , cmd="+cmd);
		return ph;
	}

	public ProcessHelper transcodeToHLSLive(String input, String m3u8Url, String hlsParam, IProcessTerminatedListener ptl, LiveConst.LiveSrcTypeEnum srcType) {
		String cmdParam = null;
		String transcodeParma = null;
		// STD sources copy the video and others re-encode it. Both use 10-second segments with six
		// playlist entries, segment numbers wrapping at 12 and starting at 1. A non-empty hlsParam
		// replaces all of this.
		if (LiveConst.LiveSrcTypeEnum.STD.equals(srcType)) {
			transcodeParma = "-c:v copy -bsf:v h264_mp4toannexb -c:a libfaac -hls_time 10 -hls_list_size 6 -hls_wrap 12 -start_number 1";
		}else{
			transcodeParma = "-c:v libx264 -bsf:v h264_mp4toannexb -c:a libfaac -hls_time 10 -hls_list_size 6 -hls_wrap 12 -start_number 1";
		}
		if (StringHelper.isNotEmpty(hlsParam)) {
			cmdParam = hlsParam;
		} else {
			cmdParam = transcodeParma;
		}
		String exceteCmd = ffmpegFullPath + " -report -re " + "-y -i " + input + " " + cmdParam + " " + m3u8Url;
		ProcessHelper ph = new ProcessHelper(exceteCmd, ffmpegDir, true);
		ph.startAndListenExit(ptl);
		LOG.info("made HLS Live for iOS, cmd="+exceteCmd);
		return ph;
	}

	public void compressPic(String inputPicFullPath, int width, int height, String outputPicFullPath) {
		// Runs synchronously and throws ImageCompressFailedException on a nonzero exit instead of
		// MAMException.
		ExecuteResult cmdResult = execute(ffmpegFullPath + " " +
				"-y -i " + inputPicFullPath + " -s " + width +
				"*" + height+" "+outputPicFullPath);
		if (cmdResult.getExitValue()==0) {
			LOG.info("mark small thumb ok: " + cmdResult);
		} else {
			LOG.error("mark small thumb failed: " + cmdResult);
			throw new ImageCompressFailedException("mark small thumb failed: " + cmdResult);
		}
	}

	public ExecuteResult transcodeRecordFile(String inputFile, String outputFile) {
		// Remuxes by copying both streams. An exception from execute is logged and null is
		// returned, while a nonzero exit is returned without throwing.
		String cmd = ffmpegFullPath + " -i " + inputFile + " -c:v copy -c:a copy " + outputFile;
		ExecuteResult result = null;
		try {
			result = execute(cmd);
		} catch (Exception e) {
			LOG.error("ffmpeg copy record file failed!, fileName:" + inputFile, e);
		}
		return result;
	}

	public ProcessHelper transcodeToRtmp(String srcUrl, String rtmpUrl, String srcTransParam, IProcessTerminatedListener ptl, LiveConst.LiveSrcTypeEnum srcType) {
		// An empty parameter becomes "-f flv". The process starts asynchronously in ffmpegDir, and
		// ptl is notified on exit.
		if (StringHelper.isEmpty(srcTransParam)) {
			srcTransParam = "-f flv";
		}
		String cmd = ffmpegFullPath + " -i " + srcUrl + " " + srcTransParam + " " + rtmpUrl;
		srcType.equals(LiveConst.LiveSrcTypeEnum.EX_RTMP);
		ProcessHelper ph = new ProcessHelper(cmd, ffmpegDir, true);
		// 异步执行命令行
		if (LOG.isDebugEnabled()) {
			LOG.debug("transcode to rtmp, command: " + cmd + "; ProcessHelper:" + ph);
		}
		ph.startAndListenExit(ptl);
		return ph;
	}

	public ProcessHelper transcodeRtmpToRtmpLive(String intputUrl, String outputUtl, IProcessTerminatedListener ptl) {
		// Relays the input to the output as FLV without codec options. It starts asynchronously
		// like the other live methods, and the caller keeps the helper.
		String cmd = ffmpegFullPath + " -i " + intputUrl + " -f flv " + outputUtl;
		ProcessHelper ph = new ProcessHelper(cmd, ffmpegDir, true);
		// 异步执行命令行
		if (LOG.isDebugEnabled()) {
			LOG.debug("transcode rtmp to rtmp, command: " + cmd + "; ProcessHelper:" + ph);
		}
		ph.startAndListenExit(ptl);
		return ph;
	}
}
