/* Stand-in for the maker's dev4 library class NumberUtil: number parsing and arithmetic helpers the project calls, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

	/** The text as an int, or 0 when it is not a number. */
	public static int parseInt(String s) {
		return parseInt(s, 0);
	}

	/**
	 * The trimmed text as an int. A decimal such as "12.5" (ffprobe durations) gives its integer
	 * part; anything else that is not a number gives defaultValue.
	 */
	public static int parseInt(String s, int defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		String t = s.trim();
		try {
			return Integer.parseInt(t);
		} catch (NumberFormatException e) {
			try {
				double d = Double.parseDouble(t);
				return Double.isNaN(d) || Double.isInfinite(d) ? defaultValue : (int) d;
			} catch (NumberFormatException e2) {
				return defaultValue;
			}
		}
	}

	/** The text as a long, or 0 when it is not a number. */
	public static long parseLong(String s) {
		return parseLong(s, 0L);
	}

	/** The trimmed text as a long (a decimal gives its integer part), or defaultValue. */
	public static long parseLong(String s, long defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		String t = s.trim();
		try {
			return Long.parseLong(t);
		} catch (NumberFormatException e) {
			try {
				double d = Double.parseDouble(t);
				return Double.isNaN(d) || Double.isInfinite(d) ? defaultValue : (long) d;
			} catch (NumberFormatException e2) {
				return defaultValue;
			}
		}
	}

	/** The text as a double, or 0 when it is not a number. */
	public static double parseDouble(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int getMax(int a, int b) {
		return Math.max(a, b);
	}

	public static int getMin(int a, int b) {
		return Math.min(a, b);
	}

	/** dividend / divisor rounded half up to scale decimal places; 0 when divisor is 0. */
	public static double dividedAndHalfUp(long dividend, long divisor, int scale) {
		if (divisor == 0) {
			return 0;
		}
		return BigDecimal.valueOf(dividend).divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** part as a whole percentage of total, rounded half up; 0 when total is not positive. */
	public static int getPercentageAsInt(long part, long total) {
		if (total <= 0) {
			return 0;
		}
		return BigDecimal.valueOf(part).multiply(BigDecimal.valueOf(100))
				.divide(BigDecimal.valueOf(total), 0, RoundingMode.HALF_UP).intValue();
	}

	/**
	 * count points spread evenly inside (0, total): total / (count + 1) apart, so 100 and 4 give
	 * 20, 40, 60, 80.
	 */
	public static double[] sequential(int total, int count) {
		double[] points = new double[Math.max(0, count)];
		double step = (double) total / (count + 1);
		for (int i = 0; i < points.length; i++) {
			points[i] = step * (i + 1);
		}
		return points;
	}
}
