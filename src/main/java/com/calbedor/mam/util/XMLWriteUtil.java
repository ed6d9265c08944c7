/*
 * Wraps dom4j to create an empty document, add a named root, and save a document to a file in
 * pretty-printed form. Null or empty arguments make createRootElement return null and writeXML do
 * nothing.
 */
package com.calbedor.mam.util;

import com.calbedor.dev4.jdk16.utils.StringHelper;

import java.io.FileOutputStream;
import java.io.IOException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class XMLWriteUtil {
	
	/**
	 * 创建XML文件对象
	 * @return 
	 */
	public static Document createDocument(){
		Document document = DocumentHelper.createDocument();
		return document;
	}
	/**
	 * 创建根节点
	 * @param document
	 * @param rootName  根节点名称
	 * @return 根节点对象
	 */
	public static Element createRootElement(Document document ,String rootName){
		// Callers must check for null, which is returned when the document is missing or the name
		// is empty.
		if (document !=null && !StringHelper.isEmpty(rootName)) {
			Element root = document.addElement(rootName);
			return root;
		}
		return null;	
	}
	/**
	 * 将document 对象保存为XML文档
	 * @param document 
	 * @param fileFullName  文件目录
	 * @param encoding 编码格式
	 */
	public static void writeXML(Document document,String fileFullName,String encoding){
		if (document!=null && !StringHelper.isEmpty(fileFullName)) {
			if (StringHelper.isEmpty(encoding)) {
				// An empty or null encoding falls back to UTF-8 for both the XML declaration and
				// the bytes written.
				encoding="UTF-8";
			}
			OutputFormat format=OutputFormat.createPrettyPrint();
			format.setEncoding(encoding);
			XMLWriter out;
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(fileFullName);
				out = new XMLWriter(fos,format);
				out.write(document);
				// I/O failures are only printed, so the method returns normally whether or not the
				// file was written.
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed here even when writing failed partway.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
