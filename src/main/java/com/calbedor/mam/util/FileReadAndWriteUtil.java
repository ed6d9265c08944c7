/*
 * Reads and writes text files line by line in a given charset, and streams a file to an HTTP
 * response as a download. forceWriteFile overwrites or creates the target, and readLines loads a
 * small file into a LinkedList. writeToResponse sets every header before copying the bytes,
 * because headers must be in place before the body is written.
 */
package com.calbedor.mam.util;

import com.calbedor.dev4.jdk16.utils.CloseUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.IOUtil;
import com.calbedor.mam.exception.MAMException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.LinkedList;

import javax.servlet.http.HttpServletResponse;

import org.hibernate.util.StringHelper;

/**
 * 此工具类封装对文件信息的读取和写入，并对文件的类型提供支持
 *
 */

public class FileReadAndWriteUtil {

	/**
	 * 强制性将String 写入到File中去，如果文件已经存在则已新的信息覆盖原信息。否则就新建文件并写入。
	 * 
	 * @param String
	 *            filePath 要输出的的文件路径
	 * @param LinkedList
	 *            <String> lines 要存入文件的内容，类型为LinkedList<String>
	 * @param String
	 *            charSet 文件编码
	 * 
	 * @throws Exception
	 */

	public static void forceWriteFile(String filePath, LinkedList<String> lines, String charSet) throws Exception {
		// Only null and empty paths are rejected up front; other path problems surface from
		// FileOutputStream.
		if (filePath == null || "".equals(filePath)) { throw new IllegalArgumentException("file path [ " + filePath + " ] is error!"); }

		OutputStreamWriter osWriter = new OutputStreamWriter(new FileOutputStream(filePath), charSet);
		for (int i = 0; i < lines.size(); i++) {
			// Every line, including the last, gets a "\n" terminator whatever the platform, so the
			// list ["a", "b"] writes "a\nb\n".
			osWriter.write(lines.get(i) + "\n");
		}

		try {
			osWriter.close();
		} catch (IOException e) {
			throw new MAMException(e.getMessage());
		} finally {
			osWriter.close();
		}
	}

	// 在指定文件的路径下读取文件者的信息，类型为LinkedList
	// LinkedList<String>
	public static LinkedList<String> readLines(File file, String charset) {
		if (file == null || !file.isFile()) { throw new IllegalArgumentException("the file [ " + file + " ] is NOT a file!"); }

		// Files larger than Short.MAX_VALUE (32767) bytes are refused before any reading starts.
		if (file.length() > Short.MAX_VALUE) { throw new IllegalArgumentException("the file too large! size(in bytes): " + file.length()); }

		LinkedList<String> lines = new LinkedList<String>();
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			isr = new InputStreamReader(new FileInputStream(file), charset);
			br = new BufferedReader(isr);
			// readLine strips line terminators, so a file written by forceWriteFile with the same
			// charset reads back as the same list when no line contains a break; an empty file
			// yields an empty list.
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				lines.add(line);
			}
		} catch (IOException e) {
			throw new MAMException(e.getMessage());
		} finally {
			// The BufferedReader is closed before the InputStreamReader it wraps.
			CloseUtil.closeReader(br);
			CloseUtil.closeReader(isr);
		}
		return lines;
	}
	
    public static void writeToResponse(final File file, String fileName,
                                       HttpServletResponse response, String encoding) throws IOException {
        FileUtil.assertFileCanRead(file);
        // The content type is fixed to application/pkcs7-mime whatever the file's real type.
        response.setContentType("application/pkcs7-mime");
        // A null or empty encoding falls back to UTF-8, and an empty fileName likewise falls back
        // to the file's own name.
        if (StringHelper.isEmpty(encoding)) {
            encoding = "UTF-8";
        }
        response.setCharacterEncoding(encoding);

        if (StringHelper.isEmpty(fileName)) {
            fileName = file.getName();
        }
        // The file name is inserted into the Content-Disposition header without quotes.
        response.setHeader("Content-Disposition",
                "attachment; filename=" + fileName);
        // The length is cast to int, which holds sizes up to Integer.MAX_VALUE bytes.
        response.setContentLength((int)file.length());

        OutputStream os = response.getOutputStream();
        IOUtil.copy(file, os);
    }
   
}
