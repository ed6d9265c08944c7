/* Stand-in for the maker's dev4 library class ClassUtil: class and class-path resource helpers, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class ClassUtil {

	/**
	 * The file or folder behind a class-path resource such as "/apacheTemplate". It must be a plain
	 * file on disk (not inside a jar) and exist, else IllegalArgumentException.
	 */
	public static File assertAndLocateResourceFile(Class<?> clazz, String resourcePath) {
		URL url = clazz.getResource(resourcePath);
		if (url == null) {
			throw new IllegalArgumentException("resource not found on class path: " + resourcePath);
		}
		File file = FileUtils.toFile(url);
		if (file == null || !file.exists()) {
			throw new IllegalArgumentException("resource is not a file on disk: " + url);
		}
		return file;
	}

	/** Loads the class; an unknown name throws IllegalArgumentException. */
	public static Class<?> getClassByName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("class not found: " + className, e);
		} catch (LinkageError e) {
			throw new IllegalArgumentException("class cannot be loaded: " + className, e);
		}
	}

	/** True when iface is an interface that clazz implements. */
	public static boolean isImplementedInterface(Class<?> clazz, Class<?> iface) {
		return clazz != null && iface != null && iface.isInterface() && iface.isAssignableFrom(clazz);
	}
}
