/* Stand-in for the maker's dev4 library class HttpdConfParser: reads a web server's httpd.conf, written from its one caller.
 * Directives are read in file order, joining continued lines, skipping comments and following Include/IncludeOptional
 * (relative to ServerRoot; a directory or a wildcard in the last name takes every matching file, sorted). */
package com.calbedor.dev4.jdk16.apache;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;

public class HttpdConfParser {

	private static final int MAX_INCLUDE_DEPTH = 16;

	/** Each directive as {name, arguments}. */
	private final List<String[]> directives = new ArrayList<String[]>();

	private File serverRoot;

	/** Reads the file at once; a missing or unreadable file is an UncheckedIOException. */
	public HttpdConfParser(File confFile) {
		File confDir = confFile.getAbsoluteFile().getParentFile();
		serverRoot = confDir.getParentFile() != null ? confDir.getParentFile() : confDir;
		read(confFile, false, 0);
	}

	/** The address of the first Listen directive ("80", "127.0.0.1:8080", ...) as written, or null when there is none. */
	public String getListenAddress() {
		for (String[] d : directives) {
			if ("Listen".equalsIgnoreCase(d[0]) && d[1].length() > 0) {
				return d[1].split("\\s+")[0];
			}
		}
		return null;
	}

	private void read(File file, boolean optional, int depth) {
		List<String> lines;
		try {
			lines = FileUtils.readLines(file, Charset.defaultCharset().name());
		} catch (IOException e) {
			if (optional) {
				return;
			}
			throw new UncheckedIOException("cannot read " + file, e);
		}
		StringBuilder logical = new StringBuilder();
		for (String line : lines) {
			if (line.endsWith("\\")) {
				logical.append(line, 0, line.length() - 1).append(' ');
				continue;
			}
			logical.append(line);
			String text = logical.toString().trim();
			logical.setLength(0);
			if (text.length() == 0 || text.startsWith("#") || text.startsWith("<")) {
				continue;
			}
			String[] parts = text.split("\\s+", 2);
			String[] d = new String[] { parts[0], parts.length > 1 ? parts[1].trim() : "" };
			directives.add(d);
			if ("ServerRoot".equalsIgnoreCase(d[0])) {
				serverRoot = new File(unquote(d[1]));
			} else if (d[0].regionMatches(true, 0, "Include", 0, 7) && depth < MAX_INCLUDE_DEPTH) {
				boolean opt = optional || "IncludeOptional".equalsIgnoreCase(d[0]);
				for (File f : resolve(unquote(d[1]))) {
					read(f, opt, depth + 1);
				}
			}
		}
	}

	private List<File> resolve(String pattern) {
		File target = new File(pattern);
		if (!target.isAbsolute()) {
			target = new File(serverRoot, pattern);
		}
		String name = target.getName();
		File[] files;
		if (name.contains("*") || name.contains("?")) {
			FileFilter filter = new WildcardFileFilter(name);
			files = target.getParentFile().listFiles(filter);
		} else if (target.isDirectory()) {
			files = target.listFiles();
		} else {
			files = new File[] { target };
		}
		List<File> result = new ArrayList<File>();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				if (!f.isDirectory()) {
					result.add(f);
				}
			}
		}
		return result;
	}

	private static String unquote(String s) {
		return FilenameUtils.separatorsToSystem(s.replaceAll("^\"|\"$", ""));
	}
}
