/* Stand-in for the maker's dev4 library enum Device: the kind of device a User-Agent names, written from its callers. */
package com.calbedor.dev4.jdk16.userAgent;

public enum Device {
	IPHONE, ITOUCH, IPAD, ANDROID, COMPUTER, UNKNOWN
}
