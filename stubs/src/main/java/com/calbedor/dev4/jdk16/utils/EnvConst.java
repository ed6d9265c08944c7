/* Stand-in for the maker's dev4 library class EnvConst: facts about the running OS, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import org.apache.commons.lang.SystemUtils;

public class EnvConst {

	/** The platform's line separator. */
	public static final String NEWLINE = SystemUtils.LINE_SEPARATOR;

	public static boolean isWindows() {
		return SystemUtils.IS_OS_WINDOWS;
	}

	public static boolean isLinux() {
		return SystemUtils.IS_OS_LINUX;
	}

	/** True only when this JVM runs on Mac OS. */
	public static boolean isMac() {
		return SystemUtils.IS_OS_MAC;
	}

	/** "windows", "linux", "mac" or "unix" for the running OS, else its os.name in lower case. */
	public static String getOSFamilyName() {
		if (isWindows()) {
			return "windows";
		}
		if (isLinux()) {
			return "linux";
		}
		if (isMac()) {
			return "mac";
		}
		if (SystemUtils.IS_OS_UNIX) {
			return "unix";
		}
		return String.valueOf(SystemUtils.OS_NAME).toLowerCase();
	}
}
