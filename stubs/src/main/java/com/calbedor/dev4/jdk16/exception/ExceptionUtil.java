/* Stand-in for the maker's dev4 library class ExceptionUtil: short texts about exceptions and stack traces, written from the project's callers. */
package com.calbedor.dev4.jdk16.exception;

public class ExceptionUtil {

	/** Class simple name and message, e.g. "IOException: disk full". */
	public static String friendlyShow(Exception e) {
		return e == null ? "" : e.getClass().getSimpleName() + ": " + e.getLocalizedMessage();
	}

	/** The throwable and its causes on one line: "X: msg; caused by Y: msg". */
	public static String getBrief(Throwable t) {
		StringBuilder sb = new StringBuilder();
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
			sb.append(sb.length() == 0 ? "" : "; caused by ").append(c);
		}
		return sb.toString();
	}

	/** The stack frame that many levels above the method calling this one. */
	public static String getMainCaller(int depth) {
		StackTraceElement[] st = new Throwable().getStackTrace();
		int i = Math.min(depth + 1, st.length - 1);
		return i < 0 ? "" : st[i].toString();
	}

	/** At most topNum frames of t, skipping frames of this class and of the given classes. */
	public static String subStackTraceAsStr(Throwable t, int topNum, Class<?>[] skipped) {
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (StackTraceElement e : t.getStackTrace()) {
			if (n >= topNum) {
				break;
			}
			if (isOf(e, skipped)) {
				continue;
			}
			sb.append(n++ == 0 ? "" : " <- ").append(e);
		}
		return sb.toString();
	}

	/** t itself, then at most topNum of its frames whose class name starts with one of the prefixes. */
	public static String subStackTraceOnlyForPrefix(Throwable t, int topNum, String[] prefixes) {
		StringBuilder sb = new StringBuilder(String.valueOf(t));
		int n = 0;
		for (StackTraceElement e : t.getStackTrace()) {
			if (n >= topNum) {
				break;
			}
			for (String p : prefixes) {
				if (e.getClassName().startsWith(p)) {
					sb.append("\n\tat ").append(e);
					n++;
					break;
				}
			}
		}
		return sb.toString();
	}

	private static boolean isOf(StackTraceElement e, Class<?>[] classes) {
		if (e.getClassName().equals(ExceptionUtil.class.getName())) {
			return true;
		}
		for (Class<?> c : classes == null ? new Class<?>[0] : classes) {
			if (e.getClassName().equals(c.getName())) {
				return true;
			}
		}
		return false;
	}
}
