/* Stand-in for the maker's dev4 library class UserAgent: browser, OS and device read from a User-Agent text, written from its callers. */
package com.calbedor.dev4.jdk16.servlet24;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.calbedor.dev4.jdk16.userAgent.Device;

public class UserAgent {
	public enum Browser { EDGE, IE, OPERA, CHROME, FIREFOX, SAFARI, UNKNOWN }

	public enum BrowserWithVersion {
		IE6, IE7, IE8, IE9, IE10, IE11, EDGE, OPERA, CHROME, FIREFOX, SAFARI, UNKNOWN
	}

	public enum OperatingSystem { WINDOWS, IOS, MAC_OS, ANDROID, LINUX, UNKNOWN }

	private static final Pattern MSIE = Pattern.compile("MSIE (\\d+)");

	private final Browser browser;
	private final BrowserWithVersion browserWithVersion;
	private final OperatingSystem operatingSystem;
	private final Device device;

	private UserAgent(String ua) {
		String s = ua == null ? "" : ua;
		String lower = s.toLowerCase();
		if (lower.contains("ipad")) {
			device = Device.IPAD;
		} else if (lower.contains("ipod")) {
			device = Device.ITOUCH;
		} else if (lower.contains("iphone")) {
			device = Device.IPHONE;
		} else if (lower.contains("android")) {
			device = Device.ANDROID;
		} else if (lower.contains("windows") || lower.contains("macintosh") || lower.contains("x11") || lower.contains("linux")) {
			device = Device.COMPUTER;
		} else {
			device = Device.UNKNOWN;
		}
		if (device == Device.IPAD || device == Device.ITOUCH || device == Device.IPHONE) {
			operatingSystem = OperatingSystem.IOS;
		} else if (device == Device.ANDROID) {
			operatingSystem = OperatingSystem.ANDROID;
		} else if (lower.contains("windows")) {
			operatingSystem = OperatingSystem.WINDOWS;
		} else if (lower.contains("mac os") || lower.contains("macintosh")) {
			operatingSystem = OperatingSystem.MAC_OS;
		} else if (lower.contains("linux") || lower.contains("x11")) {
			operatingSystem = OperatingSystem.LINUX;
		} else {
			operatingSystem = OperatingSystem.UNKNOWN;
		}
		Matcher ie = MSIE.matcher(s);
		if (lower.contains("edge/") || lower.contains("edg/")) {
			browser = Browser.EDGE;
			browserWithVersion = BrowserWithVersion.EDGE;
		} else if (ie.find() || lower.contains("trident/")) {
			browser = Browser.IE;
			int version = ie.find(0) ? Integer.parseInt(ie.group(1)) : 11;
			browserWithVersion = version <= 6 ? BrowserWithVersion.IE6 : version >= 11 ? BrowserWithVersion.IE11
					: BrowserWithVersion.valueOf("IE" + version);
		} else if (lower.contains("opera") || lower.contains("opr/")) {
			browser = Browser.OPERA;
			browserWithVersion = BrowserWithVersion.OPERA;
		} else if (lower.contains("chrome/") || lower.contains("crios/")) {
			browser = Browser.CHROME;
			browserWithVersion = BrowserWithVersion.CHROME;
		} else if (lower.contains("firefox/")) {
			browser = Browser.FIREFOX;
			browserWithVersion = BrowserWithVersion.FIREFOX;
		} else if (lower.contains("safari/") || lower.contains("applewebkit")) {
			browser = Browser.SAFARI;
			browserWithVersion = BrowserWithVersion.SAFARI;
		} else {
			browser = Browser.UNKNOWN;
			browserWithVersion = BrowserWithVersion.UNKNOWN;
		}
	}

	public static UserAgent parseUserAgentString(String userAgent) {
		return new UserAgent(userAgent);
	}

	public Browser getBrowser() {
		return browser;
	}

	public BrowserWithVersion getBrowserWithVersion() {
		return browserWithVersion;
	}

	public OperatingSystem getOperatingSystem() {
		return operatingSystem;
	}

	public Device getDevice() {
		return device;
	}
}
