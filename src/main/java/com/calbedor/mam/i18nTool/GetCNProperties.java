/*
 * Command-line tool that builds English resource skeletons from Chinese ones. main expects a
 * source directory and a destination directory, and getProperties collects the properties files
 * under the source. For each file, readAndCopy writes a file under the destination, with
 * zh_CN.properties in the name replaced by en_US.properties. Each entry becomes the original line
 * as a comment, then its key with an empty value, ready to translate.
 */
package com.calbedor.mam.i18nTool;

import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class GetCNProperties {
	private final static String CNPROPERTIES = "zh_CN.properties";
	private final static String ENPROPERTIES = "en_US.properties";
	private final static String  PAGE_ENCODING = "utf-8";

	public static void main(String[] args) throws IOException {

		// Any other count prints the usage text and touches no files.
		if (args.length != 2) {
			printUsage();
			return;
		}
		File fSrc = new File(args[0]);
		File fDst = new File(args[1]);
		try {
			readAndCopy(fSrc, fDst);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	static void readAndCopy(File fSrc, File dst) throws IOException {
		List<File> transList = new ArrayList<File>();
		transList = getProperties(fSrc);
		if (!dst.exists()) {
			new File(dst.toString()).mkdirs();
		}
		for (File file : transList) {
			FileInputStream is = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(is, PAGE_ENCODING);
			BufferedReader br = new BufferedReader(isr);

			// Names without the Chinese suffix keep their own name.
			String baseName = file.getName().replaceAll(CNPROPERTIES,
					ENPROPERTIES);
			String string = FileUtil.getSubPath(fSrc.toString(), file);
			// The path that FileUtil.getSubPath gives for the file against the source root is
			// added to the destination's absolute path.
			String dstDir = dst.getAbsolutePath()+string;
			
			File outFileDir = new File(dstDir);
			if (!outFileDir.exists()) {
				outFileDir.mkdirs();
			}
			File outFile = new File(outFileDir.toString() + File.separatorChar
					+ baseName);
			// Written in the encoding the source is read in, whatever the platform default.
			OutputStreamWriter out = new OutputStreamWriter(
					new FileOutputStream(outFile), PAGE_ENCODING);//输出流
			try {
				String line = null;
				while ((line = br.readLine()) != null) {
					// Blank lines and comment lines are dropped, so existing comments do not carry
					// over.
					if (line.equals("") || line.startsWith("#")) {
						continue;
					}
					// Example: title=Hello is written as #title=Hello, then title=, then a blank
					// line; the key is the first element that StringHelper.split returns for "=".
					String[] newLines = StringHelper.split(line, "=");
					String newLine = newLines[0];
					line = "#" + line + "\n"
							       + newLine + "=" + "\n" + "\n";
					out.write(line);
					// Flushed after every entry and echoed to standard output.
					out.flush();
					System.out.println(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The nested finally closes the reader even if closing the writer throws.
				try {
					out.close();
				} finally {
					br.close();
				}
			}
		}
	}

	/**
	 * 递归收集目录下的properties文件
	 */
	private static List<File> getProperties(File path) {
		// The path must be a directory; otherwise listFiles returns null and the loop throws
		// NullPointerException.
		File[] files = path.listFiles();
		List<File> filelist = new ArrayList<File>();
		for (File file : files) {
			// Directories are searched before the name checks, so files are found at any depth.
			if (file.isDirectory()) {//当前是是文件夹
				filelist.addAll(getProperties(file));
			}
			// Names ending in .svn are skipped; any other name ending in properties is collected.
			if (file.getName().endsWith(".svn")) {
				continue;
			} else if(file.getName().endsWith("properties")){
				filelist.add(file);
			}
		}
		return filelist;
	}

	public static void printUsage() {
		System.out.println("参数个数不正确！");
		System.out.println("请输入参数:");
		System.out.println("第一个参数为中文资源文件所在路径，第二个为待存放的路径。");
	}
}
