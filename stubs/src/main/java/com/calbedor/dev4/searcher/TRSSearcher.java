/* Stand-in for the maker's dev4 library class TRSSearcher: full-text search on the search server (here the in-process
 * FullTextStore of the full-text client stand-in), written from its callers. A filter condition on a keyword column is the
 * full-text query: its words (SQL % wildcards dropped, split at spaces) must all occur in the record's text (any of its
 * columns, as the server indexes the whole record), letters compared without case. Conditions on other columns of the database filter as in SQL (=, <>, <, <=, >, >=, like, in, not in,
 * is null, is not null); conditions on fields the database does not have, and between, are left out. Hits are ordered by the filter's
 * order (on database columns; numbers as numbers), paged by it, and their keyword words marked with the hit colour. */
package com.calbedor.dev4.searcher;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import com.calbedor.client.FullTextStore;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

public class TRSSearcher implements ISearcher {

	private static final Logger LOG = Logger.getLogger(TRSSearcher.class);

	private final String host;
	private final String port;
	private final String user;
	private final String password;
	private List<String> keywordFields = new ArrayList<String>();
	private String hitColor;

	public TRSSearcher(String host, String port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	@Override
	public void setKeywordFileds(List<String> fields) {
		keywordFields = fields == null ? new ArrayList<String>() : new ArrayList<String>(fields);
	}

	@Override
	public void setStrHitColor(String color) {
		hitColor = color;
	}

	/** IllegalStateException when the server cannot be reached or has no such database. */
	@Override
	public PagedList<ISearchable> search(SearchFilter filter, ISearcherProvider provider) {
		FullTextStore.Database db;
		try {
			db = FullTextStore.connect(host, port, user, password).getDatabase(provider.getSearcherDatabase());
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException("full-text search: " + e.getMessage(), e);
		}
		if (db == null) {
			throw new IllegalStateException("full-text search: no database " + provider.getSearcherDatabase());
		}
		Map<String, String> columns = new LinkedHashMap<String, String>();
		for (String c : db.getColumns().keySet()) {
			columns.put(c.toLowerCase(Locale.ROOT), c);
		}
		List<String> terms = new ArrayList<String>();
		for (int i = 0; i < filter.getTotalConditions(); i++) {
			SearchFilter.Condition c = filter.getCondition(i);
			String column = columns.get(c.getField().toLowerCase(Locale.ROOT));
			if (column != null && isKeywordField(column) && !c.getOperator().startsWith("is ") && !negated(c.getOperator())) {
				terms.addAll(words(c.getValue()));
			}
		}
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : db.records()) {
			if (matches(record, filter, columns)) {
				hits.add(record);
			}
		}
		sort(hits, filter.getOrderBy(), columns);
		int start = Math.min(filter.getStartPos(), hits.size());
		int max = filter.getMaxResults();
		int end = max > 0 ? Math.min(start + max, hits.size()) : hits.size();
		List<ISearchable> page = new ArrayList<ISearchable>();
		for (Map<String, String> record : hits.subList(start, end)) {
			Map<String, String> marked = new LinkedHashMap<String, String>(record);
			for (String field : keywordFields) {
				String column = columns.get(field.toLowerCase(Locale.ROOT));
				if (column != null && hitColor != null) {
					marked.put(column, mark(record.get(column), terms));
				}
			}
			page.add(provider.buildSearchedObject(marked));
		}
		return new PagedList<ISearchable>(page, max > 0 ? start / max : 0, max, hits.size());
	}

	/** Whether the record passes every condition. */
	private boolean matches(Map<String, String> record, SearchFilter filter, Map<String, String> columns) {
		for (int i = 0; i < filter.getTotalConditions(); i++) {
			SearchFilter.Condition c = filter.getCondition(i);
			String column = columns.get(c.getField().toLowerCase(Locale.ROOT));
			String op = c.getOperator();
			if (column == null || "between".equals(op)) {
				LOG.debug("condition " + c + " left out");
				continue;
			}
			boolean pass;
			if (isKeywordField(column) && !op.startsWith("is ")) {
				pass = containsAll(record, words(c.getValue())) != negated(op);
			} else {
				pass = test(record.get(column), op, c.getValue());
			}
			if (!pass) {
				return false;
			}
		}
		return true;
	}

	private static boolean negated(String op) {
		return "<>".equals(op) || op.startsWith("not");
	}

	private boolean isKeywordField(String column) {
		for (String f : keywordFields) {
			if (f.equalsIgnoreCase(column)) {
				return true;
			}
		}
		return false;
	}

	private static List<String> words(Object value) {
		List<String> words = new ArrayList<String>();
		for (String w : StringUtils.split(text(value).replace('%', ' '))) {
			words.add(w);
		}
		return words;
	}

	private static boolean containsAll(Map<String, String> record, List<String> words) {
		for (String w : words) {
			boolean found = false;
			for (String value : record.values()) {
				found |= value != null && value.toLowerCase(Locale.ROOT).contains(w.toLowerCase(Locale.ROOT));
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	private static boolean test(String stored, String op, Object value) {
		if ("is null".equals(op) || (value == null && "=".equals(op))) {
			return stored == null;
		}
		if ("is not null".equals(op) || (value == null && "<>".equals(op))) {
			return stored != null;
		}
		if (op.endsWith("in")) {
			boolean in = false;
			for (Object v : list(value)) {
				in |= stored != null && compare(stored, text(v)) == 0;
			}
			return in != op.startsWith("not");
		}
		if (stored == null) {
			return false;
		}
		if ("like".equals(op)) {
			String regex = ("\\Q" + text(value) + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
			return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(stored).matches();
		}
		int cmp = compare(stored, text(value));
		return "=".equals(op) ? cmp == 0 : "<>".equals(op) ? cmp != 0 : ">".equals(op) ? cmp > 0
				: ">=".equals(op) ? cmp >= 0 : "<".equals(op) ? cmp < 0 : "<=".equals(op) ? cmp <= 0 : false;
	}

	private static int compare(String a, String b) {
		if (NumberUtils.isNumber(a) && NumberUtils.isNumber(b)) {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		}
		return a.compareTo(b);
	}

	private static String text(Object value) {
		return value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
	}

	private static List<Object> list(Object values) {
		if (values instanceof Collection) {
			return new ArrayList<Object>((Collection<?>) values);
		}
		List<Object> list = new ArrayList<Object>();
		if (values != null && values.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(values); i++) {
				list.add(Array.get(values, i));
			}
		} else if (values instanceof String) {
			list.addAll(Arrays.asList(StringUtils.split((String) values, ", ")));
		} else if (values != null) {
			list.add(values);
		}
		return list;
	}

	/** Orders by "col [asc|desc], ..." on database columns. */
	private static void sort(List<Map<String, String>> hits, String orderBy, Map<String, String> columns) {
		if (StringUtils.isBlank(orderBy)) {
			return;
		}
		final List<String[]> keys = new ArrayList<String[]>();
		for (String item : orderBy.split(",")) {
			String[] p = StringUtils.split(item.trim());
			if (p.length > 0 && columns.containsKey(p[0].toLowerCase(Locale.ROOT))) {
				keys.add(new String[] { columns.get(p[0].toLowerCase(Locale.ROOT)), p.length > 1 ? p[1] : "asc" });
			}
		}
		Collections.sort(hits, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				for (String[] k : keys) {
					String x = a.get(k[0]);
					String y = b.get(k[0]);
					int cmp = x == null ? (y == null ? 0 : -1) : y == null ? 1 : TRSSearcher.compare(x, y);
					if (cmp != 0) {
						return "desc".equalsIgnoreCase(k[1]) ? -cmp : cmp;
					}
				}
				return 0;
			}
		});
	}

	/** The text with each occurrence of a word wrapped in a font tag of the hit colour (longest word first at a place). */
	private String mark(String text, List<String> words) {
		if (text == null || words.isEmpty()) {
			return text;
		}
		List<String> sorted = new ArrayList<String>(words);
		Collections.sort(sorted, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		StringBuilder sb = new StringBuilder(text.length() + 64);
		int i = 0;
		while (i < text.length()) {
			String hit = null;
			for (String w : sorted) {
				if (text.regionMatches(true, i, w, 0, w.length())) {
					hit = w;
					break;
				}
			}
			if (hit == null) {
				sb.append(text.charAt(i++));
			} else {
				sb.append("<font color=\"").append(hitColor).append("\">").append(text, i, i + hit.length()).append("</font>");
				i += hit.length();
			}
		}
		return sb.toString();
	}
}
