/*
 * Encodes a download file name for the response, in a form chosen by the browser's user agent.
 */
package com.calbedor.mam.util;

import com.calbedor.dev4.jdk16.utils.StringHelper;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class ServletUtil {

	/**
	 * 根据不同的UserAgent，对下载的文件名进行编码
	 * firefox与其他浏览器下载同一个文件，产生的文件名不同，firefox会采用UTF-8，其他会采用GBK
	 * @param fileName
	 * @param userAgent
	 * @return
	 */
	public static String getDownloadFileName(String fileName, String userAgent) {
		if (StringHelper.isEmpty(fileName)) {
			return "";
		}
		try {
			// 解决中文和空格乱码问题
			if (userAgent != null
					&& userAgent.indexOf("Firefox") != -1) {
				// Firefox gets an encoded word: =?UTF-8?B?, then the Base64 of the UTF-8 bytes,
				// then ?=.
				fileName = "=?UTF-8?B?"+new String(Base64.encodeBase64(fileName.getBytes("UTF-8")))+"?=";
			}
			else {
				// Other browsers get the GBK bytes carried one per char as ISO-8859-1. If an
				// encoding is unsupported, the name is returned as it was.
				fileName = new String(fileName.getBytes("GBK"), "ISO8859_1");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return fileName;
	}

}
