/* Stand-in for the maker's dev4 library class IPUtil: IPv4 address checks, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

public class IPUtil {

	/** True for a dotted-quad IPv4 address such as 192.168.0.1 (four decimal parts, each 0-255). */
	public static boolean isValidV4IP(String ip) {
		if (ip == null) {
			return false;
		}
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (part.length() == 0 || part.length() > 3) {
				return false;
			}
			for (int i = 0; i < part.length(); i++) {
				if (part.charAt(i) < '0' || part.charAt(i) > '9') {
					return false;
				}
			}
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}
}
