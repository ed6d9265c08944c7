/*
 * Subtitle parser contract, not tied to the base manager. It parses a subtitle file into
 * SubtitleItem lists, with or without a SubtitleFile object. It also reads a file's content as a
 * String and splits play-time strings into a map.
 */
package com.calbedor.mam.manager;

import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.bo.SubtitleItem;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface ISubtitleFileParser
{
	/**
	 * 解析xml文件
	 *
	 * @param file
	 *            指向xml文件的句柄
	 * @return 声轴列表，包含了多少个片头，片中，片尾等
	 * @throws Exception
	 */
	public List<SubtitleItem> parseSubtitleFile(SubtitleFile object, File file)
			throws Exception;

	public String getFileContent(File file) throws IOException;

	/**
	 * 解析时间字符串参数格式如 000:10:24:12含义时:分:秒:帧 返回的map包含：min:分;sec:秒;frame:帧
	 */
	public Map<String, String> getPlayTimeParams(String playTime);

	public List<SubtitleItem> parseSubtitleFile(File file) throws IOException;

	public String valicateSubtitleFile(File file);
}
