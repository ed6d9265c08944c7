/* Stand-in for the maker's dev4 library class ArgumentsBuilder: fills %token% placeholders of a command line template, written from its callers. */
package com.calbedor.dev4.jdk16.exec;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * replaceAll replaces every occurrence of a literal text. toArgument() puts double quotes around
 * a replacement that holds white space (a path with blanks) where its token stands as a whole
 * argument, unless it is already quoted or is a run of options (starts with '-' once trimmed), and
 * starts the result with a blank so that it can be appended to the program path.
 */
public class ArgumentsBuilder {
	private final String template;
	private final List<String[]> replacements = new ArrayList<String[]>();

	public ArgumentsBuilder(String template) {
		this.template = template == null ? "" : template;
	}

	public ArgumentsBuilder replaceAll(String token, Object value) {
		replacements.add(new String[] { token, value == null ? "" : String.valueOf(value) });
		return this;
	}

	public String toArgument() {
		String result = build(true);
		return result.startsWith(" ") ? result : " " + result;
	}

	public String toArgumentWithoutAddQuote() {
		return build(false);
	}

	private String build(boolean quote) {
		String result = template;
		for (String[] r : replacements) {
			if (quote && needsQuote(r[1])) {
				// only where the token stands as a whole argument, not inside e.g. -vf "movie=%token%"
				result = Pattern.compile("(?<!\\S)" + Pattern.quote(r[0]) + "(?!\\S)").matcher(result)
						.replaceAll(Matcher.quoteReplacement('"' + r[1] + '"'));
			}
			result = StringUtils.replace(result, r[0], r[1]);
		}
		return result;
	}

	private static boolean needsQuote(String value) {
		String trimmed = value.trim();
		if (trimmed.length() == 0 || trimmed.startsWith("-") || trimmed.startsWith("\"")) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			if (Character.isWhitespace(value.charAt(i))) {
				return true;
			}
		}
		return false;
	}
}
