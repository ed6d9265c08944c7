/*
 * Persists one transcoded video stream as a row of MAS_VIDEOSTREAM, tied to its video by videoId,
 * and works out its bitrate label and origin status from the file name. A stream is either built
 * empty by the persistence layer or built from a repository file and its transcode metadata, which
 * fill in the name, size, extension, sub-path and repository. Every bitrate query goes through
 * extractBitratePartFromFileName, so each one needs an underscore in the file name before the
 * extension. The bitrate type and display name are not stored, so they are attached afterwards
 * with fillWithBitrateInfo.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.IVideoBelongings;
import com.calbedor.mam.model.MASFile;
import com.calbedor.mam.transcode.VideoMetadata;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 视频流，是转码后的视频文件
 */
@Entity
@Table(name = "MAS_VIDEOSTREAM")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class VideoStream extends BaseMediaEntity implements IFileable, IVideoBelongings {
	/**
	 * 手动创建的视频流，在文件名上附加一个标记id的后缀
	 */
	public static final String PREFIX_MANUAL = "_s";

	/**
	 * Id of the owning video, returned by the overridden getVideoId.
	 */
	@Column(name = "`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;

	@Column(name = "`FILENAME`")
	private String fileName;

	/**
	 * Root prefix of the storage location; setInfoOnRepoAndMetadata never sets it, so it must be
	 * assigned separately before getFullPath can give a usable path.
	 */
	@Column(name = "`FSROOT`")
	private String fsRoot;

	@Column(name = "`SUBPATH`")
	private String subPath;

	@Column(name = "`TYPE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int type;// 归属类型

	@Column(name = "`SIZE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long size;

	@Column(name = "`CONSEQUENT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int consequent;// 子顺序

	@Column(name = "`OPERATOR`")
	private String operator;

	@Column(name = "`REPOSITORYID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int repositoryId;

	@Column(name = "`CONSUMERAPPID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int consumerAppId;// 应用id

	@Column(name = "`FILEEXT`")
	private String fileExt;

	@Column(name = "`ELAPSEDSECONDS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int elapsedSeconds;

	/**
	 * The column is sized to 1024 characters.
	 */
	@Column(name = "`TRANSCODECMD`", length = 1024)
	private String transcodeCmd;

	// 是否支持渐进式播放（HTTP方式渐进式下载）
	@Column(name = "`PROGRESSIVESTATUS`")
	@Enumerated(EnumType.STRING)
	private VideoConst.ProgressiveSupportStatus progressiveStatus;

	@Column(name = "`FORMAT`")
	@Enumerated(EnumType.STRING)
	private VideoConst.FileFormat format;

	@Column(name = "`CONSOLEONLY`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean consoleOnly;

	/**
	 * 最大使用内存
	 */
	@Column(name = "`MAXMENKB`")
	private String maxMemKB;

	@Column(name = "`CPUTIME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private double cpuTime;

	/**
	 * 是否是二次转码出来的视频流
	 */
	@Column(name = "`ISRETRANSCODE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean isReTranscode;

	// ！！！ 注意，这个属性不是数据库的，用于转码后的视频流更新时，注入它自己应该有的视频流编码信息
	@Transient
	private String bitrateName;

	/**
	 * 点播转码清晰度，key为简称，defaultName为默认显示名称
	 */
	public enum StreamBitrateType {
		/**
		 * The declaration order puts ORIGINAL before HIGH, so ordinal() does not rank by bitrate;
		 * use listStreamBitrateTypeFromLowToHigh for that.
		 */
		LOW("l", "流畅"),
		MIDDLE("m", "标清"),
		ORIGINAL("o", "原画"),
		HIGH("h", "高清");

		private String key;
		private String defaultName;

		/**
		 * The brief name is stored as key, e.g. MIDDLE has key m.
		 */
		StreamBitrateType(String briefName, String defaultName) {
			this.key = briefName;
			this.defaultName = defaultName;
		}

		public String getKey() {
			return key;
		}

		public String getDefaultName() {
			return defaultName;
		}
	}

	public boolean isReTranscode() {
		return isReTranscode;
	}

	public void setReTranscode(boolean isReTranscode) {
		this.isReTranscode = isReTranscode;
	}

	/**
	 * 点播转码清晰度 {@link StreamBitrateType}
	 * 不存入数据库，默认为 {@link StreamBitrateType#ORIGINAL}
	 */
	@Transient
	private StreamBitrateType streamBitrateType = StreamBitrateType.ORIGINAL;

	/**
	 * Hands all setup to setInfoOnRepoAndMetadata, so the same filling can be applied again to an
	 * existing instance.
	 */
	public VideoStream(MASFile repoFile, VideoMetadata metadata) {
		setInfoOnRepoAndMetadata(repoFile, metadata);
	}

	/**
	 * Name, size and extension are read from the java.io.File at call time, and File.length
	 * returns 0 for a missing file. The two timestamps take separate clock readings, so they can
	 * differ by a millisecond.
	 */
	public void setInfoOnRepoAndMetadata(MASFile repoFile, VideoMetadata metadata) {
		setMetadata(metadata);

		setCreatedTime(System.currentTimeMillis());

		setLastModifiedTime(System.currentTimeMillis());

		File file = repoFile.getFile();
		this.fileName = file.getName();
		this.size = file.length();
		this.fileExt = FileUtil.getFileExtension(file);
		this.subPath = repoFile.getSubPath();
		this.repositoryId = repoFile.getRepositoryId();
	}

	/**
	 * No-argument constructor needed by JPA; every column keeps its default and streamBitrateType
	 * stays ORIGINAL.
	 */
	public VideoStream() {

	}

	/**
	 * Package-private; it sets only the file name, which is enough for the file-name parsing
	 * methods.
	 */
	VideoStream(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String toString() {
		// bitrate comes from the parent entity and is always printed, as is videoId. The other
		// parts appear only when set, and fileExt is shown only next to a non-null fileName.
		StringBuilder builder = new StringBuilder();
		builder.append("VideoStream [");
		builder.append("bitrate=").append(bitrate).append(", ");
		if (bitrateName != null) {
			builder.append("display as ").append(bitrateName).append(", ");
		}

		if (streamBitrateType != null) {
			builder.append("bitrateEnum=").append(streamBitrateType.name()).append(", ");
		}

		if (fileName != null) {
			builder.append("fileName=").append(fileName).append(", ");
			builder.append("fileExt=").append(fileExt).append(", ");
		}

		if (isReTranscode) {
			builder.append("isReTranscode=").append(isReTranscode).append(", ");
		}

		if (subPath != null) {
			builder.append("subPath=").append(subPath).append(", ");
		}

		builder.append("videoId=").append(videoId).append("]");
		return builder.toString();
	}

	/**
	 * 判断是否为原始文件
	 * 
	 * @return 文件名最后一段以r或c开头时为true
	 */
	public boolean isOriginFile() {
		// Throws MAMException when the name has no underscore. E.g. clip_r.mp4 gives r and counts
		// as an origin file, while clip_500k.mp4 gives 500k and does not.
		String lastPart = extractBitratePartFromFileName();
		if (!lastPart.startsWith("r") && !lastPart.startsWith("c")) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是否人为手动创建的视频流
	 * 
	 * @return
	 */
	public boolean isManuallyCreated() {
		// Looks anywhere in the name for the marker _s followed by the entity id, e.g. id 42
		// matches clip_s42_500k.mp4. A null file name throws NullPointerException.
		return getFileName().contains(PREFIX_MANUAL + getId());
	}

	public boolean isSupportedByFlash() {
		// Checks the stored fileExt field, not the extension inside fileName, against
		// VideoMetadata.FLASH_VIDEO_EXTS.
		return ArrayUtil.contain(VideoMetadata.FLASH_VIDEO_EXTS, getFileExt());
	}

	/**
	 * 从文件名中解析码率，如"500k"解析为"500K"
	 * 
	 * @return
	 */
	public String extractBitrateFromFileName() {
		String lastPart = extractBitratePartFromFileName();

		// Origin files get their label without any parsing, so r or c segments never reach
		// DecimalFormat.
		if (isOriginFile()) {
			return "原始视频 ";
		}
		int kbpsInFileName = 0;
		try {
			// The pattern carries a literal k suffix: 500k parses to 500 and the method returns
			// 500K. A segment that does not parse is logged to stderr and gives 0K.
			kbpsInFileName = new DecimalFormat("###k").parse(lastPart).intValue();
		} catch (ParseException e) {
			System.err.println("parse kbpsInFileName fail: " + lastPart);
		}
		return kbpsInFileName + "K";
	}

	public String briefInfo() {
		// Takes the extension from fileName rather than from the fileExt field, and puts it after
		// the bitrate label with a space between them.
		String ext = FileUtil.getFileExtension(fileName);
		return extractBitrateFromFileName() + " " + ext;
	}

	/**
	 * 取文件名（不含扩展名）中最后一个下划线之后的部分
	 * 
	 * @return
	 */
	String extractBitratePartFromFileName() {
		// After the extension is removed, only the text after the last underscore is returned,
		// e.g. 500k from clip_720p_500k. A name with no underscore raises MAMException.
		String mainName = FileUtil.getFileNameWithoutExt(fileName);
		int lastPos = mainName.lastIndexOf('_');
		if (lastPos != -1) {
			String lastPart = mainName.substring(lastPos + 1);
			return lastPart;
		} else {
			throw new MAMException("impossible fileName: [" + fileName + "]");
		}
	}

	@Override
	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public int getRepositoryId() {
		return repositoryId;
	}

	public void setRepositoryId(int repositoryId) {
		this.repositoryId = repositoryId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public int getConsumerAppId() {
		return consumerAppId;
	}

	public void setConsumerAppId(int consumerAppId) {
		this.consumerAppId = consumerAppId;
	}

	public String getFsRoot() {
		return fsRoot;
	}

	public void setFsRoot(String fsRoot) {
		this.fsRoot = fsRoot;
	}

	@Override
	public String getSubPath() {
		return subPath;
	}

	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	/**
	 * Package-private, so consequent is read and written only from this package.
	 */
	int getConsequent() {
		return consequent;
	}

	void setConsequent(int consequent) {
		this.consequent = consequent;
	}

	public VideoConst.FileFormat getFormat() {
		return format;
	}

	public void setFormat(VideoConst.FileFormat format) {
		this.format = format;
	}

	/**
	 * @return fsRoot、subPath与fileName拼接的完整路径
	 */
	public String getFullPath() {
		// Joins the three parts with no separator, so fsRoot and subPath must end with one
		// themselves; a null part is appended as the text null.
		StringBuilder buffer = new StringBuilder();
		buffer.append(getFsRoot());
		buffer.append(getSubPath());
		buffer.append(getFileName());
		return buffer.toString();
	}

	public boolean isValidate() {
		// True only when FileUtil.fileExists reports something at the joined path.
		return FileUtil.fileExists(getFullPath());
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	@Override
	public boolean isPublished() {
		// Streams always report themselves as published.
		return true;
	}

	public int getElapsedSeconds() {
		return elapsedSeconds;
	}

	public void setElapsedSeconds(int elapsedSeconds) {
		this.elapsedSeconds = elapsedSeconds;
	}

	public String getTranscodeCmd() {
		return transcodeCmd;
	}

	public void setTranscodeCmd(String transcodeCmd) {
		this.transcodeCmd = transcodeCmd;
	}

	public VideoConst.ProgressiveSupportStatus getProgressiveStatus() {
		return progressiveStatus;
	}

	public void setProgressiveStatus(VideoConst.ProgressiveSupportStatus supportHTTPProgressive) {
		this.progressiveStatus = supportHTTPProgressive;
	}

	public boolean isConsoleOnly() {
		return consoleOnly;
	}

	public void setConsoleOnly(boolean consoleOnly) {
		this.consoleOnly = consoleOnly;
	}

	public String getMaxMemKB() {
		return maxMemKB;
	}

	public void setMaxMemKB(String maxMemKB) {
		this.maxMemKB = maxMemKB;
	}

	public double getCpuTime() {
		return cpuTime;
	}

	public void setCpuTime(double cpuTime) {
		this.cpuTime = cpuTime;
	}

	/**
	 * @return the bitrateName
	 */
	public String getBitrateName() {
		return bitrateName;
	}

	/**
	 * @param bitrateName
	 *            the bitrateName to set
	 */
	public void setBitrateName(String bitrateName) {
		this.bitrateName = bitrateName;
	}

	public StreamBitrateType getStreamBitrateType() {
		return streamBitrateType;
	}

	public void setStreamBitrateType(StreamBitrateType streamBitrateType) {
		this.streamBitrateType = streamBitrateType;
	}

	/**
	 * 码率从低到高返回清晰度类型列表
	 * 
	 * @return
	 */
	public static List<StreamBitrateType> listStreamBitrateTypeFromLowToHigh() {
		// Builds a new mutable list on each call, ordered LOW, MIDDLE, HIGH, ORIGINAL, which
		// differs from the enum's declaration order.
		List<StreamBitrateType> result = new ArrayList<StreamBitrateType>();
		result.add(StreamBitrateType.LOW);
		result.add(StreamBitrateType.MIDDLE);
		result.add(StreamBitrateType.HIGH);
		result.add(StreamBitrateType.ORIGINAL);
		return result;
	}

	/**
	 * 填充清晰度信息
	 * 
	 * @param streamBitrateType
	 *            清晰度类型
	 * @param bitrateName
	 *            清晰度显示名称
	 * @return 当前对象
	 */
	public VideoStream fillWithBitrateInfo(StreamBitrateType streamBitrateType, String bitrateName) {
		// Overwrites both transient fields and returns this, so the call can be chained.
		this.streamBitrateType = streamBitrateType;
		this.bitrateName = bitrateName;
		return this;
	}

}
