/*
 * Persistent record in MAS_LIVECATUREINFO holding the capture settings of one live: its RTMP
 * target, backup URL and stream name, plus video and audio device, format, size, rate and volume
 * parameters. Every parameter is kept as free-form text with no parsing or validation, so its unit
 * and format are whatever the writer stores. liveId ties a row to a live by its id, and nothing in
 * this class checks that the live exists. EXPLICIT polymorphism means Hibernate returns these rows
 * only from queries that name this class.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

/**
* @Description : 如果是采集型需要记录直播的媒体文件信息（视频，音频）
* @ClassName: LiveCatureInfo
*/
@Entity
@Table(name = "MAS_LIVECATUREINFO")
@MappedSuperclass
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@GenericGenerator(name = "idStrategy", strategy = "native")
public class LiveCatureInfo extends BaseEntity{
	
	/**
	 * Plain int reference to a live's id with no mapped association, so it defaults to 0 until
	 * set, and loading a row does not load the live.
	 */
	@Column(name ="`LIVEID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int liveId;
	
	/**
	 * rtmpUrl, streamName and backupUrl are independent strings; this class never combines them
	 * into one address.
	 */
	@Column(name ="`RTMPURL`")
	private String rtmpUrl;
	
	@Column(name ="`STREAMNAME`")
	private String streamName;
	
	@Column(name ="`BACKUPURL`")
	private String backupUrl;
	
	/**
	 * Stored exactly as given; nothing here maps device names or formats to other values.
	 */
	@Column(name ="`VIDEODEVICE`")
	private String videoDevice;
	
	@Column(name ="`VIDEOFORMAT`")
	private String videoFormat;
	
	/**
	 * Numeric settings such as frame rate, sizes, bitrates, channels, sample rate and volume are
	 * strings too, so numeric ordering or arithmetic requires parsing by the reader.
	 */
	@Column(name ="`FRAMERATE`")
	private String frameRate;
	
	@Column(name ="`INPUTSIZE`")
	private String inputSize;
	
	@Column(name ="`VIDEOBITRATE`")
	private String videoBitrate;
	
	@Column(name ="`OUTPUTSIZE`")
	private String outputSize;
	
	@Column(name ="`AUDIODEVICE`")
	private String audioDevice;
	
	@Column(name ="`AUDIOFORMAT`")
	private String audioFormat;
	
	@Column(name ="`AUDIOCHANNELS`")
	private String audioChannels;
	
	@Column(name ="`AUDIOSAMPLERATE`")
	private String audioSampleRate;
	
	@Column(name ="`AUDIOBITRATE`")
	private String audioBitrate;
	
	@Column(name ="`INPUTVOLUME`")
	private String inputVolume;

	public int getLiveId() {
		return liveId;
	}

	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}

	public String getRtmpUrl() {
		return rtmpUrl;
	}

	public void setRtmpUrl(String rtmpUrl) {
		this.rtmpUrl = rtmpUrl;
	}

	public String getStreamName() {
		return streamName;
	}

	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}


	public String getBackupUrl() {
		return backupUrl;
	}

	public void setBackupUrl(String backupUrl) {
		this.backupUrl = backupUrl;
	}

	public String getVideoDevice() {
		return videoDevice;
	}

	public void setVideoDevice(String videoDevice) {
		this.videoDevice = videoDevice;
	}

	public String getVideoFormat() {
		return videoFormat;
	}

	public void setVideoFormat(String videoFormat) {
		this.videoFormat = videoFormat;
	}

	public String getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(String frameRate) {
		this.frameRate = frameRate;
	}

	public String getInputSize() {
		return inputSize;
	}

	public void setInputSize(String inputSize) {
		this.inputSize = inputSize;
	}

	public String getVideoBitrate() {
		return videoBitrate;
	}

	public void setVideoBitrate(String videoBitrate) {
		this.videoBitrate = videoBitrate;
	}

	public String getOutputSize() {
		return outputSize;
	}

	public void setOutputSize(String outputSize) {
		this.outputSize = outputSize;
	}

	public String getAudioDevice() {
		return audioDevice;
	}

	public void setAudioDevice(String audioDevice) {
		this.audioDevice = audioDevice;
	}

	public String getAudioFormat() {
		return audioFormat;
	}

	public void setAudioFormat(String audioFormat) {
		this.audioFormat = audioFormat;
	}

	public String getAudioChannels() {
		return audioChannels;
	}

	public void setAudioChannels(String audioChannels) {
		this.audioChannels = audioChannels;
	}

	public String getAudioSampleRate() {
		return audioSampleRate;
	}

	public void setAudioSampleRate(String audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}

	public String getAudioBitrate() {
		return audioBitrate;
	}

	public void setAudioBitrate(String audioBitrate) {
		this.audioBitrate = audioBitrate;
	}

	public String getInputVolume() {
		return inputVolume;
	}

	public void setInputVolume(String inputVolume) {
		this.inputVolume = inputVolume;
	}

	
}
