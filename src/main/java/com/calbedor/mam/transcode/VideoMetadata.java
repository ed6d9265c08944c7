/*
 * Holds the parsed description of one media file or stream and answers playback questions about
 * it. These cover the container, the audio and video formats, sizes, rates and the codec profile.
 * Setters fill the fields after probing; assetValid then rejects records that lack a duration or,
 * when video is present, a frame size. The format checks compare the stored strings with the
 * constant whitelists at the end of the class. The mp4 and flv containers are recognised by exact
 * demuxer match, and a legacy path covers one more demuxer. The instance checks delegate to static
 * versions that take the formats as arguments.
 */
package com.calbedor.mam.transcode;

import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.exception.MetadataInvalidException;

import java.util.Map;

/**
 * 视频元数据对象. 它是在解析元数据(如MPlayer -identify 返回值)后得到的实体对象.
 * <p>
 * 关于VideoMetadata已有的Flash格式支持
 * <ul>
 * <li>isSupportedByFlash (非mplayer 兼容模式)</li>
 * <li>isSupportedByFlashWithOldFormatCompatible (mplayer 兼容模式)</li>
 * </ul>
 */
// JavaBean
public class VideoMetadata {
	public VideoMetadata() {
		super();
	}

	public VideoMetadata(String videoFormat, String audioFormat, String demuxer) {
		super();
		this.videoFormat = videoFormat;
		this.audioFormat = audioFormat;
		this.demuxer = demuxer;
	}

	public VideoMetadata(String demuxer) {

		this.demuxer = demuxer;
	}

	/* =============================== 接口方法 ============================== */
	/**
	 * 检查视频元数据对象
	 * 
	 * @throws MetadataInvalidException
	 */
	public void assetValid() throws MetadataInvalidException {

		// 必须有时长
		if (!isRTMPStream() && getDuration() <= 0) {
			// Zero or negative duration fails, except for records whose fileName marks a live rtmp
			// stream.
			throw new MetadataInvalidException("时长缺失或不准(Duration)");
		}

		// 有视频部分的, 必须有宽高
		if (hasVideo() && (getWidth() == 0 || getHeight() == 0)) {
			// This runs only when hasVideo is true, so audio-only files and files whose only
			// picture is an attached cover pass with a zero size.
			throw new MetadataInvalidException("有画面，但宽高缺失或不准(Width_Height)");
		}

	}

	/**
	 * 判断当前文件是否为rtmp直播流
	 * 
	 * @return
	 */
	boolean isRTMPStream() {

		// A missing file name means the record is not treated as a stream.
		if (StringHelper.isEmpty(this.fileName)) {
			return false;
		} else {
			// The name is lowercased first, so an upper-case scheme prefix also matches.
			return this.fileName.toLowerCase().startsWith("rtmp://");
		}

	}

	public String toString() {
		StringBuilder sb = new StringBuilder(48);

		// super.toString() adds the class name and identity hash, so two records with equal fields
		// still print differently.
		sb.append(super.toString()).append(" {");

		sb.append("demuxer=").append(this.demuxer);

		sb.append(" videoFormat=").append(this.videoFormat);
		sb.append(" attachedPic=").append(this.attachedPic);

		sb.append(" audioFormat=").append(this.audioFormat);
		sb.append(" fileName=").append(this.fileName);

		sb.append(" w=").append(this.width);
		sb.append(" h=").append(this.height);
		sb.append(" dur=").append(this.duration);
		sb.append(" bitrate=").append(this.bitrate);
		sb.append(" videoBitrate=").append(this.videoBitrate);
		sb.append(" audioBitrate=").append(this.audioBitrate);
		sb.append(" fps=").append(this.fps);
		sb.append(" videoCodec=").append(this.videoCodec);
		sb.append(" profile=").append(this.videoProfile);
		sb.append(" level=").append(this.videoLevel);
		sb.append(" DAR=").append(this.DAR);
		sb.append(" SAR=").append(this.SAR);

		sb.append(" audioCodec=").append(this.audioCodec);
		sb.append(" channels=").append(this.audioChannels);
		sb.append(" samplingRate=").append(this.audioSampleRate);
		sb.append(" bitsPerSample=").append(this.bitsPerSample);

		sb.append('}');

		return sb.toString();
	}

	public String toFormatSummary() {

		StringBuilder sb = new StringBuilder(48);

		// Short form for logs; video h264 with audio aac gives "(VF:h264, AF:aac)", and a null
		// field prints as null.
		sb.append("(VF:").append(this.videoFormat);
		sb.append(", AF:").append(this.audioFormat);
		sb.append(")");

		return sb.toString();
	}

	/**
	 * 判断当前元数据对象是否是flash兼容的媒资文件
	 * <p>
	 * 注意, 内部使用 {@link #isSupportedByFlash(String, String, String, boolean)}
	 * 
	 * @return
	 */
	public boolean isSupportedByFlash() {
		// Strict check: only the mp4 and flv container rules apply, so any other demuxer returns
		// false.
		return isSupportedByFlash(this.videoFormat, this.audioFormat,
				this.demuxer, false);
	}

	/**
	 * 判断当前元数据对象是否是flash兼容的媒资文件(兼容老版本逻辑)
	 * <p>
	 * 注意, 内部使用 {@link #isSupportedByFlash(String, String, String, boolean)}
	 * 
	 * @return
	 */
	public boolean isSupportedByFlashWithOldFormatCompatible() {
		// Also accepts the legacy demuxer in mplayerMP4AndFLVDemuxers, with either codec pair.
		return isSupportedByFlash(this.videoFormat, this.audioFormat,
				this.demuxer, true);
	}

	/**
	 * 判断当前音视频对应的扩展名是否是flash兼容的媒资文件<br>
	 * <p>
	 * 延共用 {@link #isSupportedByFlash(String, String, String, boolean)} <br>
	 * false表示不交给mplayer(就算demuxer 是mp4, 或flv) <br>
	 * 
	 * @param videoFormat
	 * @param audioFormat
	 * @param demuxer
	 * @return
	 */
	static boolean isSupportedByFlash(String videoFormat, String audioFormat,
			String demuxer) {
		return isSupportedByFlash(videoFormat, audioFormat, demuxer, false);
	}

	/**
	 * 判断当前音视频对应的扩展名是否是flash兼容的媒资文件<br>
	 * 规则<br>
	 * 1. 先检查容器, <br>
	 * 1.1 如果是mp4, 则要求h264视频与aac音频<br>
	 * 1.2 如果是flv, 则要求h263视频与mp3音频<br>
	 * 1.3 其他则不满足branch#1, 交给branch#2 <br>
	 * 
	 * 2. 检查是否属于老版本逻辑 <br>
	 * 2.1 如果是老版本逻辑, 则判断 <br>
	 * 2.2 如果都不满足容器支持的列表, 也不是老版本MAS支持的logic, 则非flash支持的<br>
	 * 
	 * @param videoFormat
	 * @param audioFormat
	 * @param demuxer
	 * @param flag
	 *            值为[true, false], 表示是否兼容老版本logic<br>
	 *            <li>true表示兼容 <li>false表示不兼容
	 * @return
	 */
	static boolean isSupportedByFlash(String videoFormat, String audioFormat,
			String demuxer, boolean flag) {

		/*
		 * 1. 转小写
		 */
		if (videoFormat != null) {
			// Lowercasing lets mixed-case probe output such as "H264" match the lowercase
			// whitelist entries.
			videoFormat = videoFormat.toLowerCase();
		}

		if (audioFormat != null) {
			audioFormat = audioFormat.toLowerCase();
		}

		/*
		 * 2.1 先判断容器是不是mp4容器<br>
		 * 只要有一个不匹配, 都直接返回false<br>
		 */

		if (isMP4Container(demuxer)) {

			// Either track may be absent, but a track that is present must fit the pair: h264 with
			// empty audio passes, while h264 with mp3 fails at the AAC lookup.
			if (ArrayUtil.contain(H264_VIDEO_FORMATS, videoFormat)) {

				if (StringHelper.isEmpty(audioFormat)) {
					return true;

				} else {
					return ArrayUtil.contain(AAC_AUDIO_FORMATS, audioFormat);
				}
			} else if (ArrayUtil.contain(AAC_AUDIO_FORMATS, audioFormat)) {

				// Reached when the video is not h264 but the audio is aac; audio-only passes,
				// while vp6f video with aac fails.
				if (StringHelper.isEmpty(videoFormat)) {
					return true;

				} else {
					return ArrayUtil.contain(H264_VIDEO_FORMATS, videoFormat);
				}
			} else {
				// No track fits the mp4 pair, for example vp6f video with mp3 audio. An mp4
				// demuxer never reaches the legacy branch, even when flag is true.
				return false;
			}

		} else if (isFLVContainer(demuxer)) {

			// Same shape as the mp4 branch, with H263_VIDEO_FORMATS and MP3_AUDIO_FORMATS as the
			// pair.
			if (ArrayUtil.contain(H263_VIDEO_FORMATS, videoFormat)) {
				if (StringHelper.isEmpty(audioFormat)) {
					return true;

				} else {
					return ArrayUtil.contain(MP3_AUDIO_FORMATS, audioFormat);
				}
			} else if (ArrayUtil.contain(MP3_AUDIO_FORMATS, audioFormat)) {

				if (StringHelper.isEmpty(videoFormat)) {
					return true;

				} else {
					return ArrayUtil.contain(H263_VIDEO_FORMATS, videoFormat);
				}

			} else {
				// For example, h264 video with aac audio in an flv container is rejected here.
				return false;
			}

			// 容器部分，不兼容白名单类型，则交给后面继续判断

		} else if (flag) {
			// branch#2
			// 跟老版本兼容处理

			// 这里模拟了mplayer的行为, 音视频格式合并起来判断

			// 如果白名单中包括了特殊的部分, 兼容老的逻辑
			boolean isProcessedByOldVersionMAS = ArrayUtil.contain(
					mplayerMP4AndFLVDemuxers, demuxer);

			// Only demuxers listed in mplayerMP4AndFLVDemuxers get here; both codec pairs are
			// accepted, with h264/aac tried before h263/mp3.
			if (isProcessedByOldVersionMAS) {

				// Mixed pairs fail: h264 with mp3 returns false from this first test, and the
				// h263/mp3 rule is never tried.
				if (ArrayUtil.contain(H264_VIDEO_FORMATS, videoFormat)) {

					if (StringHelper.isEmpty(audioFormat)) {
						return true;
					} else {
						return ArrayUtil
								.contain(AAC_AUDIO_FORMATS, audioFormat);
					}
				} else if (ArrayUtil.contain(AAC_AUDIO_FORMATS, audioFormat)) {
					if (StringHelper.isEmpty(videoFormat)) {
						return true;
					} else {
						return ArrayUtil.contain(H264_VIDEO_FORMATS,
								videoFormat);
					}
				}

				else if (ArrayUtil.contain(H263_VIDEO_FORMATS, videoFormat)) {

					// Demuxer lavfpref with flv1 video and mp3 audio misses the two AAC/h264 tests
					// and returns true here.
					if (StringHelper.isEmpty(audioFormat)) {
						return true;
					} else {
						return ArrayUtil
								.contain(MP3_AUDIO_FORMATS, audioFormat);
					}
				} else if (ArrayUtil.contain(MP3_AUDIO_FORMATS, audioFormat)) {
					if (StringHelper.isEmpty(videoFormat)) {
						return true;
					} else {
						return ArrayUtil.contain(H263_VIDEO_FORMATS,
								videoFormat);
					}

				} else {
					return false;
				}
			}

			else {
				// Any other demuxer on the legacy path is not playable.
				return false;
			}
			// 不支持的老格式
		} else {
			// With flag false, a demuxer that is neither mp4 nor flv is never supported, whatever
			// the codecs.
			return false;
		}
		// 不支持
	}

	/*
	 * 让ipad播放
	 */
	public boolean isH264WithAAC() {
		// Unlike isSupportedByFlash, this ignores the container and needs both tracks, so
		// audio-only aac returns false.
		return isH264WithAAC(this.videoFormat, this.audioFormat);
	}

	/*
	 * 前端flash播放
	 * 
	 * @see #isH263WithMP3()
	 */
	public boolean isH264WithMP3() {
		return isH264WithMP3(this.videoFormat, this.audioFormat);
	}

	/**
	 * 是否为h263视频配mp3音频
	 * 
	 * @see #isH264WithAAC()
	 * @see #isH264WithMP3()
	 * 
	 * @return
	 */
	public boolean isH263WithMP3() {

		// Both tracks must match, with case ignored.
		return isH263WithMP3(this.videoFormat, this.audioFormat);

	}

	public boolean audioIsAAC() {

		return audioIsAAC(this.audioFormat);

	}

	public boolean videoIsH264() {

		return videoIsH264(this.videoFormat);

	}

	static boolean videoIsH264(String videoFormat) {
		return ArrayUtil.contain(H264_VIDEO_FORMATS, videoFormat);
	}

	static boolean audioIsAAC(String audioFormat) {
		return ArrayUtil.contain(AAC_AUDIO_FORMATS, audioFormat);
	}

	/**
	 * 有无音轨
	 */
	public boolean hasAudio() {

		// Presence is judged by the audio format string alone, not by audioChannels or the
		// bitrates.
		if (noAudio()) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 有无音轨
	 */
	public boolean noAudio() {

		return StringHelper.isEmpty(this.audioFormat);

	}

	/**
	 * noVideo = !hasVideo
	 */
	public boolean noVideo() {

		// The "unknown" comparison is case-sensitive, and a cover image (attachedPic above zero)
		// counts as no video.
		if (StringHelper.isEmpty(this.videoFormat) || videoIsAttachedPic() || "unknown".equals(this.videoFormat)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 有无视轨
	 */
	public boolean hasVideo() {

		// This is the exact opposite of noVideo only while attachedPic is zero or more; with a
		// known format and a negative attachedPic, both methods return false.
		if (StringHelper.isNotEmpty(this.videoFormat) && videoIsNotAttachedPic() && ! "unknown".equals(this.videoFormat) ) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 不是附加图片
	 */
	public boolean videoIsNotAttachedPic() {

		if (this.attachedPic == 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 是否是附加图片
	 */
	public boolean videoIsAttachedPic() {

		if (this.attachedPic > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * AMR 音轨
	 */
	public boolean audioIsAMR() {
		return ArrayUtil.contain(AMR_FORMATS, this.audioFormat);
	}

	/**
	 * 针对ios的，判断方法： <br>
	 * 非High的profile都支持; High profile只支持level 1b或不高于3的。<br>
	 * 
	 */
	public boolean h264ProfileLevelSuiteForIOS() {

		if (!videoIsH264()) {
			return false;
		}

		// A missing profile also passes, because equalsIgnoreCase with null is false.
		if (!"High".equalsIgnoreCase(videoProfile)) { // 非High的都支持
			return true;
		}

		// 此处，videoProfile=High

		if ("1b".equalsIgnoreCase(videoLevel)) { // 1b也被支持
			return true;
		}

		// Under High, a level that parses to 3 or 2.1 passes, while one that parses to 3.1 or 4
		// fails.
		double dLevel = NumberUtil.parseDouble(videoLevel);
		if (dLevel <= 3) { // 判断level是否满足最高3的情况
			return true;
		}

		return false;
	}

	private static boolean isH264WithAAC(String videoFormat, String audioFormat) {

		// Nested scan over every video and audio alias pair. equalsIgnoreCase never matches null,
		// so a record with only one track returns false.
		for (String knownVideoFormat : H264_VIDEO_FORMATS) {
			if (knownVideoFormat.equalsIgnoreCase(videoFormat)) {
				for (String knownAudioFormat : AAC_AUDIO_FORMATS) {
					if (knownAudioFormat.equalsIgnoreCase(audioFormat)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	private static boolean isH264WithMP3(String videoFormat, String audioFormat) {
		for (String knownVideoFormat : H264_VIDEO_FORMATS) {
			if (knownVideoFormat.equalsIgnoreCase(videoFormat)) {
				for (String knownAudioFormat : MP3_AUDIO_FORMATS) {
					if (knownAudioFormat.equalsIgnoreCase(audioFormat)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	private static boolean isH263WithMP3(String videoFormat, String audioFormat) {
		for (String knownVideoFormat : H263_VIDEO_FORMATS) {
			if (knownVideoFormat.equalsIgnoreCase(videoFormat)) {
				for (String knownAudioFormat : MP3_AUDIO_FORMATS) {
					if (knownAudioFormat.equalsIgnoreCase(audioFormat)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isMP4Container() {
		return isMP4Container(this.demuxer);
	}

	public static boolean isMP4Container(String demuxer) {

		// The demuxer must equal the whole comma-joined string, ignoring case; a lone "mp4" does
		// not match.
		return MP4DemuxerStr.equalsIgnoreCase(demuxer);

	}

	public boolean isFLVContainer() {
		return isFLVContainer(demuxer);
	}

	static boolean isFLVContainer(String demuxer) {
		// Only the exact name flv matches, in any case.
		return FLVDemuxerStr.equalsIgnoreCase(demuxer);
	}

	public boolean isMonoAudio() {

		// Uses the numeric audioChannels; the deprecated channels string is not consulted.
		if (this.audioChannels == 1) {
			return true;
		} else {
			return false;
		}

	}

	/* =============================== 属性 ============================== */
	// Map
	private Map<String, String> fileExtra;
	private String cmdLine;
	private int streams;
	protected int nbFrames;
	// 缩略图标识属性, 如mp3类的内嵌缩略图，只能靠该参数判断
	protected int attachedPic;
	// Common
	private int duration;
	private int bitrate;
	/**
	 * Container name as the probe reports it; mp4 and flv are recognised only by exact match with
	 * MP4DemuxerStr or FLVDemuxerStr.
	 */
	private String demuxer;
	// Video
	private String videoFormat;
	private int videoBitrate;
	// 普通的codec_name
	private String videoCodec;
	/**
	 * Width and height must both be non-zero whenever hasVideo holds, or assetValid throws.
	 */
	private int width;
	private int height;
	private int fps;
	private String DAR;
	private String SAR;
	/**
	 * Only the value High, in any case, limits iOS suitability to the accepted levels.
	 */
	private String videoProfile;
	/**
	 * Kept as text because the level 1b is not numeric.
	 */
	private String videoLevel;
	private double frameRate;
	private String pixelFormat;
	
	//audioStream 音轨
	private String audioFormat;
	private int audioBitrate;
	private String audioCodec;
	@Deprecated
	private String channels;
	/**
	 * A value of 1 makes isMonoAudio true.
	 */
	private int audioChannels;
	private int audioSampleRate;
	private int bitsPerSample;
	private String errorInfo;
	// 扩展属性
	private String fileName;

	public int getStreams() {
		return streams;
	}

	public void setStreams(int streams) {
		this.streams = streams;
	}

	public int getNbFrames() {
		return nbFrames;
	}

	public void setNbFrames(int nbFrames) {
		this.nbFrames = nbFrames;
	}

	public int getAttachedPic() {
		return attachedPic;
	}

	public void setAttachedPic(int attachedPic) {
		this.attachedPic = attachedPic;
	}

	public int getAudioBitrate() {
		return audioBitrate;
	}

	public void setAudioBitrate(int audioBitrate) {
		this.audioBitrate = audioBitrate;
	}

	public String getVideoProfile() {
		return videoProfile;
	}

	public void setVideoProfile(String videoProfile) {
		this.videoProfile = videoProfile;
	}

	public int getAudioChannels() {
		return audioChannels;
	}

	public void setAudioChannels(int audioChannels) {
		this.audioChannels = audioChannels;
	}

	public int getVideoBitrate() {
		return videoBitrate;
	}

	public void setVideoBitrate(int videoBitrate) {
		this.videoBitrate = videoBitrate;
	}

	public double getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
	}

	public String getPixelFormat() {
		return pixelFormat;
	}

	public void setPixelFormat(String pixelFormat) {
		this.pixelFormat = pixelFormat;
	}

	/* =============================== get/set ============================== */
	public Map<String, String> getFileExtra() {
		return fileExtra;
	}

	public void setFileExtra(Map<String, String> fileExtra) {
		this.fileExtra = fileExtra;
	}

	public String getCmdLine() {
		return cmdLine;
	}

	public void setCmdLine(String cmdLine) {
		this.cmdLine = cmdLine;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public int getFps() {
		return fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public String getDemuxer() {
		return demuxer;
	}

	public void setDemuxer(String demuxer) {
		this.demuxer = demuxer;
	}

	public String getAudioFormat() {
		return audioFormat;
	}

	public String getVideoLevel() {
		return videoLevel;
	}

	public void setVideoLevel(String formatProfile) {
		this.videoLevel = formatProfile;
	}

	public void setAudioFormat(String audioFormat) {
		this.audioFormat = audioFormat;
	}

	public String getAudioCodec() {
		return audioCodec;
	}

	public void setAudioCodec(String audioCodec) {
		this.audioCodec = audioCodec;
	}

	public String getVideoFormat() {
		return videoFormat;
	}

	public void setVideoFormat(String videoFormat) {
		this.videoFormat = videoFormat;
	}

	public String getDAR() {
		return DAR;
	}

	public void setDAR(String dAR) {
		DAR = dAR;
	}

	public int getAudioSampleRate() {
		return audioSampleRate;
	}

	public void setAudioSampleRate(int samplingRate) {
		this.audioSampleRate = samplingRate;
	}

	public String getSAR() {
		return SAR;
	}

	public void setSAR(String sAR) {
		SAR = sAR;
	}

	@Deprecated
	public String getChannels() {
		return channels;
	}

	public void setChannels(String channels) {
		this.channels = channels;
	}

	public int getBitsPerSample() {
		return bitsPerSample;
	}

	public void setBitsPerSample(int bitsPerSample) {
		this.bitsPerSample = bitsPerSample;
	}

	public String getVideoCodec() {
		return videoCodec;
	}

	public void setVideoCodec(String videoCodec) {
		this.videoCodec = videoCodec;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/* =============================== 常量定义 ============================== */
	final static String[] mplayerMP4AndFLVDemuxers = { "lavfpref" };

	/**
	 * Compared as one whole string, not split at the commas.
	 */
	final static String MP4DemuxerStr = "mov,mp4,m4a,3gp,3g2,mj2";
	final static String FLVDemuxerStr = "flv";

	/**
	 * Entries are lowercase so that the lowercased formats in isSupportedByFlash can match them.
	 */
	final static String[] H264_VIDEO_FORMATS = { "h264", "avc1" };
	final static String[] AAC_AUDIO_FORMATS = { "aac", "mp4a", "255" };
	final static String[] AMR_FORMATS = { "amrnb", "amrwb" };

	/**
	 * Serves as the video side of the flv pair in every check, alongside MP3_AUDIO_FORMATS.
	 */
	final static String[] H263_VIDEO_FORMATS = { "vp6f", "flv1", "flv" };
	final static String[] MP3_AUDIO_FORMATS = { "85", "mp3" };

	// 支持的播放的格式
	public static final String[] FLASH_VIDEO_EXTS = { "mp4", "flv", "f4v",
			"mp3" };
}
