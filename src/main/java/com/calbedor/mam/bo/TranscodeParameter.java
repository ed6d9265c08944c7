/*
 * Holds the settings for one transcoding job: container format, video and audio codecs and rates,
 * target height, watermark options, and an optional raw command. The format/bitrate constructors
 * pass their input through StringHelper.avoidEmpty, with FLV and 350k as fallbacks.
 * makePureAudioParams builds an audio-only set through the package-private no-argument
 * constructor, and makeDefaultParameter returns H264 at 350k. A non-empty inputCmd makes
 * isDirectedByInputCmd return true, which marks the command text as taking priority over the other
 * fields. toString summarizes the fields for logs and adds the height, watermark and command parts
 * only when they are set.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.utils.StringHelper;

public class TranscodeParameter {
    /* 转码格式 */
    public static final String FORMAT_FLV = "FLV";
    public static final String FORMAT_H264 = "H264";
    /**
     * isOriginalQuality compares this against bitrate, so it is stored in the bitrate field in
     * place of a rate such as "350k".
     */
    public static final String ORIGINAL_QUALITY = "原始视频";

    /* 默认转码参数 */
    public static final int DEFAULT_FPS = 24;
    public static final String DEFAULT_BITRATE = "350k";
    public static final int DEFAULT_WIDTH = 720;
    /**
     * Negative, so a height set to this value fails the greater-than-zero test in
     * isResolutionSpecified and counts as unspecified.
     */
    public static final int DEFAULT_HEIGHT = -3;

    /* 转码参数 */
    private String format = FORMAT_FLV;// 视频文件格式
    private String videoFormat;// 视频编码格式
    private String audioFormat;// 音频编码格式
    private String bitrate = DEFAULT_BITRATE;// 转码码率
    /**
     * Defaults to 0, which isResolutionSpecified treats as no target height.
     */
    private int height;// 视频高度
    private String audioBitrate;// 音频码率
    private int audioRate;// 音频采样率
    private String fileExt;// 文件扩展名
    private int audioChannels;// 音频通道数

    /* 水印相关参数 */
    private String watermarkLocation; // 水印位置
    private int watermarkHeight; // 水印高度
    private int watermarkWidth; // 水印宽度
    private String watermarkImage;// 水印文本
    private boolean watermarkOpened; // 是否打开水印
    private String watermarkPicPath; // 水印图片所在路径
    String scale; // flash播放器的小屏所占总窗口大小
    private int fps;// 视频fps
    private String watermarkSize;

    /* 非空时转码优先使用的转码命令 */
    private String inputCmd;

    /**
     * @param format
     * @param bitrate
     */
    public TranscodeParameter(String format, String bitrate) {
        super();

        // Both values replace the field initializers, so format comes only from the argument or
        // the FLV fallback.
        this.format = StringHelper.avoidEmpty(format, FORMAT_FLV);
        this.bitrate = StringHelper.avoidEmpty(bitrate, DEFAULT_BITRATE);
    }

    public TranscodeParameter(String format, String bitrate, String inputCmd) {
        this(format, bitrate);
        this.inputCmd = StringHelper.avoidEmpty(inputCmd, "");
    }

    /**
     * Sets only the command; format and bitrate keep their field initializers, FLV and 350k,
     * because initializers run before the constructor body.
     */
    public TranscodeParameter(String inputCmd) {
        this.inputCmd = StringHelper.avoidEmpty(inputCmd, "");
    }
    
    /** 创建一个纯音频的参数实例 */
    TranscodeParameter() {
        super();
    }

    public static TranscodeParameter makePureAudioParams(String aFormat, String bitrate, int sampleRate, int audioChannels,
            String fileExt) {
        TranscodeParameter param = new TranscodeParameter();
        param.setAudioFormat(aFormat);
        param.setAudioBitrate(bitrate);
        param.setAudioRate(sampleRate);
        param.setAudioChannels(audioChannels);
        // The audio bitrate is also written into bitrate, so getBitrate and isOriginalQuality see
        // the audio rate for audio-only jobs.
        param.setBitrate(bitrate);
        // The extension is chosen by a case-insensitive substring test: "MP3" or "libmp3lame"
        // gives mp3, while anything else, such as "AAC", gives mp4. A null aFormat throws
        // NullPointerException here, after setAudioFormat has already run.
        aFormat = aFormat.toLowerCase();
        if (aFormat.indexOf("mp3") >= 0) {
            param.setFileExt("mp3");
        } else {
            param.setFileExt("mp4");
        }
        return param;
    }

    /**
     * @return 返回true是表示转码优先应用inputCmd里的转码参数
     */
    public boolean isDirectedByInputCmd() {
        return StringHelper.isNotEmpty(inputCmd);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TranscodeParameter [format=").append(format);
        builder.append(", fileExt=").append(fileExt);

        builder.append(", video: ").append(videoFormat);
        builder.append(", ").append(bitrate);
        // The height is printed with a P suffix only when positive, for example ", 480P" for
        // height 480.
        if (isResolutionSpecified()) {
            builder.append(", ").append(height).append("P");
        }

        builder.append(", audio: ").append(audioFormat);
        builder.append(", ").append(audioBitrate);
        // Printed even when unset, giving ", 0Hz" for a parameter built without an audio rate.
        builder.append(", ").append(audioRate).append("Hz");

        if (isWatermarkOpened()) {
            builder.append(" (watermarkImage=").append(getWatermarkImage()).append(" location=").append(watermarkLocation)
                    .append(" size=").append(getWatermarkSize()).append(")");
        }

        // Uses the same emptiness test as isDirectedByInputCmd, so the command appears in the log
        // exactly when it would take priority.
        if (StringHelper.isNotEmpty(inputCmd)) {
            builder.append(" (inputCmd=").append(inputCmd).append(")");
        }

        builder.append("]");
        return builder.toString();
    }

    /**
     * @return 默认转码参数:H264, 350k
     */
    public static TranscodeParameter makeDefaultParameter() {
        return new TranscodeParameter(FORMAT_H264, DEFAULT_BITRATE);
    }

    /**
     * @return 是否指定了视频高度
     */
    public boolean isResolutionSpecified() {
        // Zero and negative values, including DEFAULT_HEIGHT, all mean that no resolution was
        // requested.
        if (this.height > 0) {
            return true;
        }
        return false;
    }

    public boolean isH264() {
        // Exact, case-sensitive match, so a format passed as "h264" makes both isH264 and isFLV
        // return false.
        return FORMAT_H264.equals(this.format);
    }

    public boolean isFLV() {
        return FORMAT_FLV.equals(this.format);
    }

    public boolean isMP3Audio() {
        // Exact, case-sensitive match: an audioFormat of "mp3" or "libmp3lame" returns false here
        // even though makePureAudioParams gives it the mp3 extension.
        return "MP3".equals(this.audioFormat);
    }

    public boolean isOriginalQuality() {
        return ORIGINAL_QUALITY.equals(this.bitrate);
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(String audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public String getFormat() {
        return format;
    }

    public String getInputCmd() {
        return inputCmd;
    }

    public int getAudioRate() {
        return audioRate;
    }

    public void setAudioRate(int audioRate) {
        this.audioRate = audioRate;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public String getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public String getWatermarkLocation() {
        return watermarkLocation;
    }

    public void setWatermarkLocation(String watermarkLocation) {
        this.watermarkLocation = watermarkLocation;
    }

    public String getWatermarkImage() {
        return watermarkImage;
    }

    public void setWatermarkImage(String watermarkImage) {
        this.watermarkImage = watermarkImage;
    }

    public boolean isWatermarkOpened() {
        return watermarkOpened;
    }

    public void setWatermarkOpened(boolean watermarkOpened) {
        this.watermarkOpened = watermarkOpened;
    }

    public String getWatermarkPicPath() {
        return watermarkPicPath;
    }

    public void setWatermarkPicPath(String watermarkPicPath) {
        this.watermarkPicPath = watermarkPicPath;
    }

    public String getWatermarkSize() {
        return watermarkSize;
    }

    public void setWatermarkSize(String watermarkSize) {
        this.watermarkSize = watermarkSize;
    }

    public int getWatermarkHeight() {
        return watermarkHeight;
    }

    public void setWatermarkHeight(int watermarkHeight) {
        this.watermarkHeight = watermarkHeight;
    }

    public int getWatermarkWidth() {
        return watermarkWidth;
    }

    public void setWatermarkWidth(int watermarkWidth) {
        this.watermarkWidth = watermarkWidth;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        // A null argument is ignored and the previous value kept; any other value is lowercased,
        // so "MP4" is stored as "mp4".
        if (fileExt != null) {
            this.fileExt = fileExt.toLowerCase();
        }
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
