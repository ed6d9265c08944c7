package com.calbedor.mam.util;

/**
 * ffmpeg 使用的时长/时间点: 在秒数和 "时:分:秒(.毫秒)" 之间转换.
 */
public class FFmpegDuration {
	/**
	 * 数值单位: 毫秒
	 */
	public static final int MILLISECOND = 1;
	/**
	 * 数值单位: 秒
	 */
	public static final int SECOND = 10;

	private final long millis;

	/**
	 * @param value 时长, 不能为负
	 * @param unit 数值单位, MILLISECOND 或 SECOND
	 */
	public FFmpegDuration(int value, int unit) {
		if (value < 0) {
			throw new IllegalArgumentException("negative duration: " + value);
		}
		if (unit == MILLISECOND) {
			millis = value;
		} else if (unit == SECOND) {
			millis = value * 1000L;
		} else {
			throw new IllegalArgumentException("unknown unit: " + unit);
		}
	}

	/**
	 * "HH:MM:SS", dropping the milliseconds: 3725.5 s gives "01:02:05".
	 */
	public String hmsShow() {
		long seconds = millis / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * "HH:MM:SS.mmm", the form ffmpeg takes for -ss: 3725.5 s gives "01:02:05.500".
	 */
	public String hmsDecimalShow() {
		return hmsShow() + String.format(".%03d", millis % 1000);
	}

	/**
	 * Seconds from "H:M:S", "M:S" or "S", each part may have decimals: "01:02:05.5" gives 3725.5.
	 * Null, blank or malformed text gives 0.0.
	 */
	public static Double hmsToDouble(String hms) {
		if (hms == null || hms.trim().length() == 0) {
			return 0D;
		}
		String[] parts = hms.trim().split(":");
		if (parts.length > 3) {
			return 0D;
		}
		double seconds = 0;
		try {
			for (String part : parts) {
				double v = Double.parseDouble(part.trim());
				if (v < 0) {
					return 0D;
				}
				seconds = seconds * 60 + v;
			}
		} catch (NumberFormatException e) {
			return 0D;
		}
		return seconds;
	}
}
