/* Stand-in for the maker's dev4 library class DateUtil: date and time formatting, parsing and
 * calendar arithmetic in the JVM's default time zone, written from its callers.
 */
package com.calbedor.dev4.jdk16.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	private static final String DATE = "yyyy-MM-dd";
	private static final String TIME = "HH:mm:ss";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String HOUR = "yyyy-MM-dd HH";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/** Forms parseDate accepts, e.g. a licence deadline or a repository sub path "2020/01/31/". */
	private static final String[] PARSE_DATE_FORMS = { DATE, "yyyy/MM/dd", "yyyyMMdd", DATE_TIME };

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentDateTime() {
		return formatMillis(System.currentTimeMillis());
	}

	/** Now as "yyyyMMddHHmmssSSS". */
	public static String nowAsMillisForFileNameSuffix() {
		return formatMillis(System.currentTimeMillis(), "yyyyMMddHHmmssSSS");
	}

	public static int getThisYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** "yyyy-MM-dd HH:mm:ss". */
	public static String formatMillis(long millis) {
		return formatMillis(millis, DATE_TIME);
	}

	public static String formatMillis(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static String millis2String(long millis, String pattern) {
		return formatMillis(millis, pattern);
	}

	public static String date2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** "yyyy-MM-dd". */
	public static String formatDate(Date date) {
		return date2String(date, DATE);
	}

	/** "yyyy-MM-dd". */
	public static String formatMillis2Date(long millis) {
		return formatMillis(millis, DATE);
	}

	/** "HH:mm:ss". */
	public static String formatMillis2Time(long millis) {
		return formatMillis(millis, TIME);
	}

	/**
	 * The time a "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" text names; other text
	 * that starts with "yyyy-MM-dd" gives the start of that day. Anything else throws
	 * IllegalArgumentException.
	 */
	public static long formatDate2Millis(String text) {
		for (String form : new String[] { DATE_TIME, "yyyy-MM-dd HH:mm", DATE }) {
			Date date = parseWhole(text, form);
			if (date != null) {
				return date.getTime();
			}
		}
		Date date = text == null ? null : new SimpleDateFormat(DATE).parse(text.trim(), new ParsePosition(0));
		if (date == null) {
			throw new IllegalArgumentException("not a date (yyyy-MM-dd): " + text);
		}
		return date.getTime();
	}

	/** Parses "yyyy-MM-dd HH:mm:ss"; text that does not parse gives 0. */
	public static long formatDateTime(String text) {
		return formatDateTime(text, 0L);
	}

	/** Parses "yyyy-MM-dd HH:mm:ss"; text that does not parse gives defaultMillis. */
	public static long formatDateTime(String text, long defaultMillis) {
		Date date = parseWhole(text, DATE_TIME);
		return date == null ? defaultMillis : date.getTime();
	}

	/** The hour of the time as "yyyy-MM-dd HH". */
	public static String formatTimeArea(long millis) {
		return formatMillis(millis, HOUR);
	}

	/** Parses "yyyy-MM-dd HH" back to the start of that hour. */
	public static long formatTimeArea(String text) {
		Date date = parseWhole(text, HOUR);
		if (date == null) {
			throw new IllegalArgumentException("not an hour (yyyy-MM-dd HH): " + text);
		}
		return date.getTime();
	}

	/** Parses the text with the pattern; text that does not parse gives -1. */
	public static long getDateAsMillis(String text, String pattern) {
		Date date = parseWhole(text, pattern);
		return date == null ? -1L : date.getTime();
	}

	/** The end of the day the text names: the first millisecond of the next day. */
	public static long getDayEndAsMillis(String text, String pattern) {
		Date date = parseWhole(text, pattern);
		if (date == null) {
			throw new IllegalArgumentException("not a date (" + pattern + "): " + text);
		}
		Calendar cal = startOfDay(date.getTime());
		cal.add(Calendar.DATE, 1);
		return cal.getTimeInMillis();
	}

	/** Today plus deltaDays, at the current time of day. */
	public static Date getDate(int deltaDays) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, deltaDays);
		return cal.getTime();
	}

	/** The moment the given number of days before now (the cut-off for "older than days"). */
	public static long getMillisForDeltaDay(int days) {
		return System.currentTimeMillis() - days * DAY_MILLIS;
	}

	/** The same time of day, deltaDays calendar days after millis. */
	public static long getMillisForDeltaDay(long millis, int deltaDays) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.add(Calendar.DATE, deltaDays);
		return cal.getTimeInMillis();
	}

	/** Start of the previous full hour. */
	public static long getLastHourStartTime() {
		return getLastHourEndTime() - 60L * 60 * 1000;
	}

	/** Start of the current hour, i.e. the end of the previous full hour. */
	public static long getLastHourEndTime() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** Monday 00:00 of the week (Monday to Sunday) that holds millis. */
	public static long getMondayOFWeek(long millis) {
		Calendar cal = startOfDay(millis);
		int daysSinceMonday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		cal.add(Calendar.DATE, -daysSinceMonday);
		return cal.getTimeInMillis();
	}

	/** Monday 00:00 of the current week. */
	public static long getMondayMillisOfWeek() {
		return getMondayOFWeek(System.currentTimeMillis());
	}

	/** Monday 00:00 of the week before the one that holds millis. */
	public static long getPreviousWeekday(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(getMondayOFWeek(millis));
		cal.add(Calendar.DATE, -7);
		return cal.getTimeInMillis();
	}

	/** The first day, 00:00, of the month that holds millis. */
	public static long getFirstDayOfMonth(long millis) {
		Calendar cal = startOfDay(millis);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getTimeInMillis();
	}

	/** The first day, 00:00, of the month before the one that holds millis. */
	public static long getPreviousMonthFirst(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(getFirstDayOfMonth(millis));
		cal.add(Calendar.MONTH, -1);
		return cal.getTimeInMillis();
	}

	/** True when the date lies before today's 00:00. */
	public static boolean isBeforeToday(Date date) {
		return date.getTime() < startOfDay(System.currentTimeMillis()).getTimeInMillis();
	}

	/** Whole days from start to end (end - start), negative when end lies before start. */
	public static int minusWithoutAbs(Date start, Date end) {
		return (int) ((end.getTime() - start.getTime()) / DAY_MILLIS);
	}

	/**
	 * A date written as "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd" or "yyyy-MM-dd HH:mm:ss"; a trailing
	 * "/" is ignored. Anything else gives null.
	 */
	public static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		String s = text.trim();
		while (s.endsWith("/") || s.endsWith("\\")) {
			s = s.substring(0, s.length() - 1);
		}
		s = s.replace('\\', '/');
		for (String form : PARSE_DATE_FORMS) {
			Date date = parseWhole(s, form);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	/** Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
	public static String secondsToHMS(int seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** A duration in milliseconds as "HH:mm:ss", led by the days when there are any, e.g. "2天 03:00:10". */
	public static String timeToString(long millis) {
		long seconds = millis / 1000;
		long days = seconds / 86400;
		String hms = String.format("%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
		return days > 0 ? days + "天 " + hms : hms;
	}

	private static Calendar startOfDay(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/** Parses the whole (trimmed) text strictly with the pattern; null when it does not fit. */
	private static Date parseWhole(String text, String pattern) {
		if (text == null) {
			return null;
		}
		String s = text.trim();
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(s, pos);
		return date != null && pos.getIndex() == s.length() ? date : null;
	}
}
