/* Stand-in for the maker's dev4 library class JarUtil: reads a jar's manifest, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class JarUtil {

	/** The value of a main attribute in the jar's manifest, or null when the jar has no such entry. */
	public static String getManifestAttributeValue(File jar, String attributeName) throws IOException {
		JarFile jarFile = new JarFile(jar);
		try {
			Manifest manifest = jarFile.getManifest();
			return manifest == null ? null : manifest.getMainAttributes().getValue(attributeName);
		} finally {
			jarFile.close();
		}
	}
}
