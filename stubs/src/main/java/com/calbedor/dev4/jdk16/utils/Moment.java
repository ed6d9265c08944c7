/* Stand-in for the maker's dev4 library class Moment: a point in time shown relative to now, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Moment {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private final long millis;

	public Moment(long millis) {
		this.millis = millis;
	}

	/**
	 * The time relative to now: "刚刚" within a minute, then "N分钟前", "N小时前", "N天前" up to a
	 * week; older (or future) times are shown as "yyyy-MM-dd HH:mm".
	 */
	public String toRelativeForm() {
		long delta = System.currentTimeMillis() - millis;
		if (delta >= 0 && delta < MINUTE) {
			return "刚刚";
		}
		if (delta >= 0 && delta < HOUR) {
			return delta / MINUTE + "分钟前";
		}
		if (delta >= 0 && delta < DAY) {
			return delta / HOUR + "小时前";
		}
		if (delta >= 0 && delta < 7 * DAY) {
			return delta / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
