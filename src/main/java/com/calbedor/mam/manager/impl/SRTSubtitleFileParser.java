/*
 * Turns SRT subtitle text into SubtitleItem objects, checks such files without building items, and
 * finds a start time for a keyword. processFile drives both parsing and checking. It reads the
 * file as UTF-8 line by line, takes each block's first line as the title id and its second as the
 * time range, and passes them to dealId and dealTime. Those throw with a message of the form
 * SRTSubtitleFileParser.<key>*<input>, which checking mode returns instead of throwing.
 * getPlayTimeParams works on text that is already loaded and converts the start time it finds to
 * seconds with getTime.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.EnvConst;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.bo.SubtitleItem;
import com.calbedor.mam.manager.ISubtitleFileParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SRTSubtitleFileParser extends SubtitleFileParser implements
		ISubtitleFileParser {

	private static final Logger LOG = Logger.getLogger(SRTSubtitleFileParser.class);

	static final String TIME_SPLIT = "-->";

	static final String NEWLINE = "\n";

	/**
	 * 根据字幕文件解析出一组字幕对象，如果文件无法正确解析，则抛出异常
	 *
	 * @param file
	 */
	@Override
	public List<SubtitleItem> parseSubtitleFile(SubtitleFile subtitle,
			File file) throws Exception {
		List<SubtitleItem> subtitleItems = new ArrayList<SubtitleItem>();
		// The status string is ignored here, so a file with no blank line is read as one block
		// rather than refused.
		processFile(subtitle, file, subtitleItems, false);
		// Items are added in the order their blocks appear in the file; a block with a bad id or
		// time makes processFile throw instead.
		return subtitleItems;
	}

	/**
	 * 构造一个字幕对象
	 *
	 * @param subtitle
	 * @param content
	 * @param titleId
	 * @param time
	 * @return
	 * @throws Exception
	 */
	private SubtitleItem buildSubtitleItem(SubtitleFile subtitle,
			String content, String titleId, String time) throws Exception {
		SubtitleItem item = new SubtitleItem();

		// Content is cut to 250 characters by StringHelper.truncate.
		item.setContent(StringHelper.truncate(content,250));
		item.setVideoId(subtitle.getVideoId());
		item.setFileId(subtitle.getId());
		item.setTitleId(dealId(titleId));
		dealTime(item, time);

		return item;
	}

	/**
	 * 验证 字幕行title
	 *
	 * @param idStr
	 * @return
	 */
	private int dealId(String idStr) throws Exception {

		// Whatever NumberUtil.parseInt yields that is not positive is rejected, so ids start at 1.
		int titleId = NumberUtil.parseInt(idStr.trim());
		if (titleId > 0) {
			return titleId;
		} else {
			throw new Exception("SRTSubtitleFileParser" + "."
					+ "valicateSubtitleWrongTitleIdError" + "*" + idStr);
		}
	}

	/**
	 * 验证 字幕时间
	 *
	 * @param timeStr
	 */
	private void dealTime(SubtitleItem item, String timeStr) throws Exception {

		String regex = "[0-9][0-9]:[0-5][0-9]:[0-5][0-9],[0-9][0-9][0-9]";
		// The full pattern needs exactly one space on each side of the arrow, e.g. "00:02:24,400
		// --> 00:02:26,405"; a two-digit hour caps the range at 99 hours.
		regex = new StringBuilder("^").append(regex)
				.append(" ").append(TIME_SPLIT).append(" ").append(regex)
				.append("$").toString();
		// An empty result from regexGet is treated as no match.
		if (StringHelper
				.regexGet(timeStr.trim(), regex)
				.equalsIgnoreCase("")) {
			throw new Exception("SRTSubtitleFileParser" + "."
					+ "valicateSubtitleDateFormatError" + "*" + timeStr);
		}
		// The regex has already fixed the format, so splitting on the arrow gives exactly two
		// parts.
		String[] times = timeStr.trim().split(TIME_SPLIT);
		item.setStartTime(times[0].trim());
		item.setEndTime(times[1].trim());
	}

	/**
	 * 获得文件内容
	 *
	 * @param file
	 * @return
	 * @throws IOException
	 */
	@Override
	public String getFileContent(File file) throws IOException {
		// Returns the whole file as one UTF-8 string, the same charset processFile reads with.
		return FileUtil.readTextFile(file,
				"UTF-8");
	}

	/**
	 * 解析字幕文本，获得字幕播放的时间参数。
	 *
	 * @return Map<String,String>返回字幕的起始时间集合。
	 */
	@Override
	public Map<String, String> getPlayTimeParams(String subtitleContent) {
		Map<String, String> params = new HashMap<String, String>();
		String keyword = getKeyword(subtitleContent);
		if(StringHelper.isEmpty(subtitleContent)){
			return params;
		}
		// Blocks are split on CRLF followed by EnvConst.NEWLINE.
		String[] titles = subtitleContent.split("\r\n" + EnvConst.NEWLINE);//以两个字符为基数split
		for (String title : titles) {
			// After the first match, three entries are in the map, so the next block stops the
			// loop and only the first matching block counts.
			if(1 < params.size()){
				//这里表示不是多次出现一条字幕的情况，只匹配第一条。
				break;
			}
			if (title.contains(keyword)) {
				String time = getPlayTime(title);
				if (!StringHelper.isEmpty(time)) {
					String[] timeParams = time.split(TIME_SPLIT);
					if(!time.contains(TIME_SPLIT)){
						params.put("startTime",  "");
						params.put("endTime",  "");
						params.put("keyword",  keyword);
					}
					// Only the start is converted to seconds; endTime is always set to "0".
					params.put("startTime", new StringBuilder().append(getTime(timeParams[0])).toString());
					params.put("endTime", "0");
					params.put("keyword",  keyword);
				}
			}
		}
		return params;
	}

	/**
	 * 把字幕时间转化成秒数，用于给播放器提供参数。
	 * @param timeStr "00:33:50,160"
	 * @return 2030.16
	 */
	private double getTime(String timeStr) {
		if(StringHelper.isEmpty(timeStr)){
			return 0;
		}
		timeStr = timeStr.trim();
		double result = 0;
		String[] nums = timeStr.split(":");
		int hour = NumberUtil.parseInt(nums[0].trim());
		int min = NumberUtil.parseInt(nums[1].trim());
		String[] seds = null;
		seds = nums[2].trim().split(",");

		int sed = NumberUtil.parseInt(seds[0].trim());
		int msed = NumberUtil.parseInt(seds[1].trim());

		// For example, "01:02:03,450" gives 3600 + 120 + 3 + 0.450 = 3723.45 seconds.
		result = (hour*60*60 + min*60 + sed + msed*0.001);
		return result;
	}

	/**
	 * 根据有关键字的title，返回字幕的播放时间。
	 * 	根据"*A *\n"+EnvConst.NEWLINE+"00:02:24,400 --> 00:02:26,405\n" +"<font color=\"#40E0D0\">A B C D E F G</font>\n" 返回“00:02:24,400 --> 00:02:26,405”
	 * @param title 有关键字的字幕块。
	 * @return
	 */
	private String getPlayTime(String title) {
		LOG.error("title is:" + title);
		String[] params = title.split("\n");
		String time = "";
		// The time is taken from the line just before the first line containing BEGIN_RED_CHAR; a
		// match on the first line is skipped.
		for (int i = 0; i < params.length; i++) {
			if(params[i].contains(BEGIN_RED_CHAR)){
				if(i>0){
					time = params[i-1].trim();
					break;
				}
			}
		}
		// An empty string means no usable time line was found, and the caller then adds nothing.
		if(!time.contains(TIME_SPLIT)){
			return "";
		}
		return time;
	}

	@Override
	public List<SubtitleItem> parseSubtitleFile(File subFile)
			throws IOException {
		AssertUtil.notNull(subFile, "file is null!");
		FileUtil.assertFileExists(subFile);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(subFile);
		} catch (FileNotFoundException e) {
			LOG.error(
					"file:" + subFile.getAbsolutePath() + " not exist!", e);
			e.printStackTrace();
			throw e;
		}
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(fis, "GBK");
		} catch (UnsupportedEncodingException e) {
			LOG.error("trans encode to GBK error:", e);
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		String s = "";
		try {
			s = br.readLine();
		} finally {
			br.close();
		}
		return null;
	}

	/**
	 * Check whether the subtitle file is valid. Returns "Finish" if the file
	 * could be read through, otherwise the error message.
	 */
	@Override
	public String valicateSubtitleFile(File file) {
		try {
			// Null subtitle and list are passed because validate mode never builds items.
			return processFile(null, file, null, true);
		} catch (Exception e) {
			LOG.error("Valicate subtitle file Error!" + e.getMessage(), e);
			// A thrown exception, such as a missing file, is reported through its message, just
			// like a failed block check.
			return e.getMessage();
		}
	}

	/**
	 * 解析字幕文件
	 *
	 * @param subtitle
	 *            字幕文件对象 此参数为NULL时，用于字幕文件的校验
	 * @param file
	 *            需要读取的文件
	 * @param subtitleItems
	 *            要解析的输出结果 此参数为NULL时，用于字幕文件的校验
	 * @param onlyValidate
	 *            只进行字幕文件的校验，不解析字幕
	 * @return "Finish"=处理完成，否则为错误信息（以"SRTSubtitleFileParser."开头，"*"后为出错内容）
	 * @throws Exception
	 */
	private String processFile(SubtitleFile subtitle, File file,
			List<SubtitleItem> subtitleItems, boolean onlyValidate)
			throws Exception {
		AssertUtil.notNull(file, "file is null!");
		FileUtil.assertFileExists(file);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			LOG.error(
					"file:" + file.getAbsolutePath() + " "
							+ "not exist!", e);
			e.printStackTrace();
			throw e;
		}

		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(fis,
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOG.error("trans encode to UTF-8 error:", e);
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		String s = "";
		s = br.readLine();

		StringBuffer sb = new StringBuffer();

		int lines = 0;
		String content = "";
		String titleId = "";
		String time = "";
		int blankLine = 0;
		// A block is turned into an item when a blank line or the end of the file follows it.
		while (s != null || lines > 0) {
			lines++;

			// Reading "1", "00:00:01,000 --> 00:00:02,500", "Hi" fills titleId, time and sb; the
			// next blank line triggers the flush.
			if (s != null && s.length() != 0) {
				// 处理行信息
				if (1 == lines) {
					if (s.trim().length() != 0) {
						// 第一行，序号
						titleId = s;
					}
				} else if (2 == lines) {
					// 第二行，时间
					time = s;
				} else {
					sb.append(s).append(EnvConst.NEWLINE);
				}
				// 读取下一行
				s = br.readLine();
			}
			else {
				if (s != null) {
					// Only real blank lines are counted; reaching end of file does not count.
					blankLine++;
				}

				// 连续空行时结束解析
				if (1 == lines && (br == null || StringHelper.isEmpty(s))) {
					// A blank line where a block should start ends the parse, so two blank lines
					// in a row or a leading blank line stop reading, though that blank line is
					// still counted.
					break;
				}
				// 行计数初始化
				lines = 0;

				if (onlyValidate) {
					// 仅校验，验证后直接释放
					try {
						dealId(titleId);
						SubtitleItem item = new SubtitleItem();
						dealTime(item, time);
					} catch (Exception e) {
						LOG.error(
								"Vailicate subtitleFile error:"
										+ e.getMessage(), e);
						br.close();
						return e.getMessage();
					}
				}else{
					// 构造字幕条目
					content = sb.toString().trim();
					SubtitleItem item = buildSubtitleItem(subtitle, content,
							titleId, time);
					subtitleItems.add(item);
				}
				s = br.readLine();

				// 清空
				sb.delete(0, sb.length());

			}
		}// while循环结束

		// 文件IO关闭
		br.close();
		if (isr != null) {
			isr.close();
		}
		if (fis != null) {
			fis.close();
		}

		// 如果文件中没有空行？
		if (blankLine == 0) {
			
			// 校验错误，文件格式有误
			return "SRTSubtitleFileParser" + "."
			+ "valicateSubtitleFormatNoBlanklineError" + "* ";
		} else {
			// 返回词条文件信息
			return "Finish";
		}
	}
}
