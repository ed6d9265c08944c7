/* Stand-in for the maker's dev4 library class PropertyUtil: loading, reading and storing Properties, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class PropertyUtil {

	/** Reads a .properties file; an unreadable file throws UncheckedIOException. */
	public static Properties loadProperties(File file) {
		return load(file, false);
	}

	/** Reads a Properties XML file; an unreadable file throws UncheckedIOException. */
	public static Properties loadFromXmlFile(File file) {
		return load(file, true);
	}

	/** Writes props as a Properties XML file (UTF-8), creating its folder when needed. */
	public static void storeToXMLFile(Properties props, File file) {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory()) {
			dir.mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				props.storeToXML(out, null, "UTF-8");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException("fail to write " + file, e);
		}
	}

	/** Reads a .properties resource next to clazz (or absolute with a leading "/"); it must exist. */
	public static Properties assertAndLoadFromResource(Class<?> clazz, String resName) {
		return loadResource(clazz, resName, false);
	}

	/** Reads a Properties XML resource next to clazz (or absolute with a leading "/"); it must exist. */
	public static Properties assertAndLoadFromXmlResource(Class<?> clazz, String resName) {
		return loadResource(clazz, resName, true);
	}

	/** The value of key; a missing key throws IllegalArgumentException. */
	public static String assertAndGet(Properties props, String key) {
		String value = props.getProperty(key);
		if (value == null) {
			throw new IllegalArgumentException("property [" + key + "] not found!");
		}
		return value;
	}

	/** The trimmed value of key, or defaultValue when the key is absent. */
	public static String getTrimString(Properties props, String key, String defaultValue) {
		String value = props.getProperty(key);
		return value == null ? defaultValue : value.trim();
	}

	/** True only when the system property is "true" (any case). */
	public static boolean getSysPropertyAsBool(String key) {
		return Boolean.parseBoolean(System.getProperty(key));
	}

	private static Properties loadResource(Class<?> clazz, String resName, boolean xml) {
		InputStream in = clazz.getResourceAsStream(resName);
		if (in == null) {
			throw new IllegalArgumentException("resource [" + resName + "] not found for " + clazz.getName());
		}
		return read(in, xml, resName);
	}

	private static Properties load(File file, boolean xml) {
		try {
			return read(new FileInputStream(file), xml, String.valueOf(file));
		} catch (IOException e) {
			throw new UncheckedIOException("fail to read " + file, e);
		}
	}

	private static Properties read(InputStream in, boolean xml, String name) {
		Properties props = new Properties();
		try {
			try {
				if (xml) {
					props.loadFromXML(in);
				} else {
					props.load(in);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException("fail to read " + name, e);
		}
		return props;
	}
}
