/*
 * Shared JPA mapping for the technical metadata of a media file: duration, bitrates, frame data,
 * size, container, and video and audio formats and codecs. It also holds channel and sample data,
 * frame count, an attached-picture count and a media type. getMetadata and setMetadata convert
 * both ways with VideoMetadata, and setMetadata also derives the stored media type, which
 * isAudioOnly reads first. Further helpers turn raw values into display text: a container name, an
 * audio or video label per locale, and a profile-and-level string.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.transcode.IMediaMetadataSupport;
import com.calbedor.mam.transcode.VideoMetadata;
import com.calbedor.mam.view.util.I18NHelper;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.AccessType;

@MappedSuperclass
@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
public class BaseMediaEntity extends BaseEntity implements IMediaMetadataSupport {
    /** 时长 */
    @Column(name = "`DURATION`" )
    protected int duration;             // ms
    /** 码率 */
    @Column(name = "`BITRATE`" )
    protected int bitrate;              // kbps
    /** 帧速率 */
    @Column(name = "`FPS`" )
    protected int fps;                  // fps
    /** 宽 */
    @Column(name = "`WIDTH`" )
    protected int width;                // px
    /** 高 */
    @Column(name = "`HEIGHT`" )
    protected int height;               // px
    /** 解复用器（容器格式） */
    @Column(name = "`DEMUXER`" )
    protected String demuxer;           // container format, e.g. ts, mpegts, matroska,webm, mov,mp4,m4a,3gp,3g2,mj2, flv, etc.
                                        // factly it's demuxer, but we consider it to be the container format.
    /** 视频格式 */
    @Column(name = "`VIDEOFORMAT`" )
    protected String videoFormat;       // video codec, e.g. h264, mpeg4, flv1, hevc, mjpeg, vp8, vp9, etc.
    @Column(name = "`VIDEOPROFILE`" )
    protected String videoProfile;      // eg. high, baseline, main, etc.
    @Column(name = "`VIDEOLEVEL`" )
    protected String videoLevel;
    /** 视频编码 */
    @Column(name = "`VIDEOCODEC`" )
    protected String videoCodec;        // libx264, mpeg4, rawvideo, ...
    /** 音频格式 */
    @Column(name = "`AUDIOFORMAT`" )
    protected String audioFormat;       // audio codec, e.g. aac, mp3, flac, wav, wma, ac3
    /** 音频编码 */
    @Column(name = "`AUDIOCODEC`" )
    protected String audioCodec;        // libfaac, mp3, wmav2, wmav1, ...
    /** 音频声道数 */
    @Column(name = "`AUDIOCHANNELS`" )
    protected int audioChannels;        // e.g. 2 indicating STEREO channels
    /** 采样率 */
    @Column(name = "`AUDIOSAMPLERATE`" )
    protected int audioSampleRate;      // Hz (1/s)
    /** 音频比特率*/
    @Column(name = "`AUDIOBITRATE`" )
    protected int audioBitrate;         // bps

    /** 帧数 - 视频帧或音频帧 */
    @Column(name = "`NBFRAMES`" )
    protected int nbFrames;
    /**
     * Kept as a double beside the integer fps; the two are copied separately to and from
     * VideoMetadata.
     */
    @Column(name = "`FRAMERATE`" )
    private double frameRate;
    @Column(name = "`PIXELFORMAT`" )
    private String pixelFormat;
    /**
     * Treated as a flag: any value above 0 means an attached picture (see isAttachedPic).
     */
    @Column(name = "`ATTACHEDPIC`" )
    protected int attachedPic;                  // 视频流是不是来自附加图片

    /**
     * Stored by enum name and overwritten by each setMetadata call, which sets A for audio-like
     * input and V otherwise.
     */
    @Column(name = "`mediaType`" )
    @Enumerated(EnumType.STRING)
    protected VideoConst.MediaTypeEnum mediaType;
    
    @Override
    public VideoMetadata getMetadata() {
    	// A new VideoMetadata is built on every call, so edits to it do not flow back. mediaType
    	// is not carried into it.
    	VideoMetadata metadata = new VideoMetadata(videoFormat, audioFormat, demuxer);
			// The constructor above took only video format, audio format and demuxer; the
			// remaining fields are set one by one here.
			metadata.setAttachedPic(attachedPic);
			metadata.setNbFrames(nbFrames);
			metadata.setDuration(duration);
			metadata.setAudioCodec(audioCodec);
			metadata.setVideoCodec(videoCodec);
			metadata.setBitrate(bitrate);
			metadata.setFps(fps);
			metadata.setWidth(width);
			metadata.setHeight(height);
			metadata.setVideoProfile(videoProfile);
			metadata.setVideoLevel(videoLevel);
			metadata.setAudioChannels(audioChannels);
			metadata.setAudioBitrate(audioBitrate);
			metadata.setAudioSampleRate(audioSampleRate);
			metadata.setFrameRate(frameRate);
			metadata.setPixelFormat(pixelFormat);
        return metadata;
    }

    /**
     * Overwrites every stored metadata field from the argument, nulls and zeros included, then
     * recomputes mediaType. The argument must be non-null, since its getters are called at once.
     */
    @Override
    public void setMetadata(VideoMetadata metadata) {
        setBitrate(metadata.getBitrate());
        setDuration(metadata.getDuration());
        setWidth(metadata.getWidth());
        setHeight(metadata.getHeight());
        setFps(metadata.getFps());
        setDemuxer(metadata.getDemuxer());
        setVideoFormat(metadata.getVideoFormat());
        setAudioCodec(metadata.getAudioCodec());
        setAudioFormat(metadata.getAudioFormat());
        setVideoCodec(metadata.getVideoCodec());
        setFrameRate(metadata.getFrameRate());
        setPixelFormat(metadata.getPixelFormat());
        setNbFrames(metadata.getNbFrames());
        // attachedPic must be stored before the media type check below, because isAttachedPic
        // reads the field, not the argument.
        setAttachedPic(metadata.getAttachedPic());
        setAudioBitrate(metadata.getAudioBitrate());
        setAudioChannels(metadata.getAudioChannels());
        setAudioSampleRate(metadata.getAudioSampleRate());
        setVideoProfile(metadata.getVideoProfile());
        setVideoLevel(metadata.getVideoLevel());

        // Audio format present and video format empty gives A; otherwise a positive attachedPic
        // gives A, and anything else gives V. For example, "aac" with no video gives A, and "aac"
        // with "h264" and attachedPic 0 gives V. Both formats empty with attachedPic 0 also gives
        // V.
        if(StringHelper.isNotEmpty(metadata.getAudioFormat()) && StringHelper.isEmpty(metadata.getVideoFormat())) {
            mediaType = VideoConst.MediaTypeEnum.A;
        } else {
            if(isAttachedPic()) {
                mediaType = VideoConst.MediaTypeEnum.A;
            } else {
                mediaType = VideoConst.MediaTypeEnum.V;
            }
        }
    }

    /**
     * A null or empty demuxer shows "N/A", a demuxer that VideoMetadata.isMP4Container accepts
     * shows "MP4", and any other is shown as stored.
     */
    public String getFriendlyContainerFormat() {
        if(StringHelper.isEmpty(demuxer)) {
            return "N/A";
        }
        return VideoMetadata.isMP4Container(demuxer)? "MP4" : demuxer;
    }

    /**
     * Checks run in order. A stored type A returns true at once, and with no audio format the
     * answer is false. With audio present, a missing video format, an "unknown" one (ignoring
     * case) or an attached picture returns true. So mediaType V with audio "mp3" and video
     * "unknown" still returns true, and a null mediaType falls through to the field checks.
     */
    public boolean isAudioOnly() {
        if(mediaType == VideoConst.MediaTypeEnum.A) {
            return true;
        }

        if(StringHelper.isEmpty(audioFormat)) { // 没有音频编码的一定不是音频
            return false;
        }

        if(StringHelper.isEmpty(videoFormat) ||
            "unknown".equalsIgnoreCase(videoFormat) || isAttachedPic()) {
            return true;
        }

        return false;
    }

    /**
     * Picks one of two message keys by isAudioOnly and lets I18NHelper resolve it for the given
     * locale.
     */
    public String showMediaType(String locale) {
        if(isAudioOnly()) {
            return I18NHelper.getI18NMessage(locale, "video.mediaType.audio");
        } else {
            return I18NHelper.getI18NMessage(locale, "video.mediaType.video");
        }
    }
    
    /**
     * Any positive count is true; 0, the default, and negatives are false.
     */
    public boolean isAttachedPic() {
        if(attachedPic > 0) {
            return true;
        }
        return false;
    }

    /**
     * An empty profile gives null even when a level exists, and an empty level gives the profile
     * alone. Otherwise profile "high" and level "41" give "high@L41".
     */
    public String getH264ProfileAndLevel() {
        if(StringHelper.isEmpty(videoProfile)) {
            return null;
        }

        if(StringHelper.isEmpty(videoLevel)) {
            return videoProfile;
        } else {
            return new StringBuilder(videoProfile)
                .append("@L").append(videoLevel).toString();
        }
    }

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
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

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getDemuxer() {
		return demuxer;
	}

	public void setDemuxer(String demuxer) {
		this.demuxer = demuxer;
	}

	public String getVideoFormat() {
		return videoFormat;
	}

	public void setVideoFormat(String videoFormat) {
		this.videoFormat = videoFormat;
	}

	public String getVideoCodec() {
		return videoCodec;
	}

	public void setVideoCodec(String videoCodec) {
		this.videoCodec = videoCodec;
	}

	public String getAudioFormat() {
		return audioFormat;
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

	public VideoConst.MediaTypeEnum getMediaType() {
		return mediaType;
	}

	/**
	 * A later setMetadata call replaces any value set here.
	 */
	public void setMediaType(VideoConst.MediaTypeEnum mediaType) {
		this.mediaType = mediaType;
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

	/**
	 * Does not recompute mediaType; isAudioOnly and isAttachedPic read this field at call time.
	 */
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

	public String getVideoLevel() {
		return videoLevel;
	}

	public void setVideoLevel(String videoLevel) {
		this.videoLevel = videoLevel;
	}

	public int getAudioChannels() {
		return audioChannels;
	}

	public void setAudioChannels(int audioChannels) {
		this.audioChannels = audioChannels;
	}

	public int getAudioSampleRate() {
		return audioSampleRate;
	}

	public void setAudioSampleRate(int audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}
	public double getFrameRate() {
		return frameRate;
	}

	/**
	 * Independent of fps; neither setter updates the other.
	 */
	public void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
	}

	public String getPixelFormat() {
		return pixelFormat;
	}

	public void setPixelFormat(String pixelFormat) {
		this.pixelFormat = pixelFormat;
	}


}
