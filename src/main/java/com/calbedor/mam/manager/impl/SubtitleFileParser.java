/*
 * Gives subtitle parsers two helpers: reading a whole file as text in a given encoding (UTF-8 when
 * none is given), and taking the text between the first red-font opening tag and the first closing
 * font tag.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.EnvConst;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * <p>
 * Description: 字幕文件解析类
 * </p>
 */
public class SubtitleFileParser {

	protected static String BEGIN_RED_CHAR = "<font color=red>";

	protected static String END_RED_CHAR = "</font>";

	/**
	 * 读取文件的全部内容
	 *
	 * @param file
	 * @param encoding 为空时使用UTF-8
	 * @return
	 * @throws IOException
	 */
	protected String getFileContent(File file, String encoding) throws IOException {
		AssertUtil.notNull(file, "file is null!");
		FileUtil.assertFileExists(file);

		if (StringHelper.isEmpty(encoding)) {
			encoding = "UTF-8";
		}
		FileInputStream fis = new FileInputStream(file);
		InputStreamReader isr = new InputStreamReader(fis, encoding);
		BufferedReader br = new BufferedReader(isr);
		String line = br.readLine();
		StringBuffer sb = new StringBuffer();
		while (line != null) {
			// readLine strips line terminators, so each line, including the last, ends with
			// EnvConst.NEWLINE instead of its original ending.
			sb.append(line).append(EnvConst.NEWLINE);
			line = br.readLine();
		}

		br.close();
		isr.close();
		fis.close();

		return sb.toString();
	}

	/**
	 * 获取小红字之间的字符串
	 *
	 * @param content
	 * @return
	 */
	protected String getKeyword(String content) {
		if (StringHelper.isEmpty(content)) {
			return "";
		}
		int bg = content.indexOf(BEGIN_RED_CHAR);
		int end = content.indexOf(END_RED_CHAR);
		// For "a<font color=red>key</font>b", bg is 1 and the 16-character opening tag moves the
		// start to 17, while end is 20, which gives "key".
		String keyword = content.substring(bg + BEGIN_RED_CHAR.length(), end);
		return keyword;
	}
}
