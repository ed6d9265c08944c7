package com.calbedor.mam.transcode;

import java.io.File;

/**
 * 字幕提取器接口<br>
 * 包括字幕提取和格式转化
 */
public interface ISubtitleExtractor {
	/**
	 * 从视频文件中抽取字幕
	 * @param inputVideo 输入的视频文件
	 * @param outputSubtitles 输出的字幕文件
	 */
	void extractSubtitle(String inputVideo,String outputSubtitles);
	
	/**
	 * 从视频文件中抽取字幕
	 * @param inputVideo 输入的视频文件
	 * @return 输出的文件字幕文件
	 */
	File extractSubtitle(String inputVideo);
	
	/**
	 * 将字幕文件进行格式转化
	 * @param inputSubtitles 源字幕文件
	 * @param outputSubtitles 目标字幕文件
	 */
	void changeFormat(String inputSubtitles,String outputSubtitles);
	
	/**
	 * 将字幕文件进行格式转化
	 * @param inputSubtitles 源字幕文件
	 * @return 目标字幕文件
	 */
	File changeFormat(File inputSubtitles);
}
