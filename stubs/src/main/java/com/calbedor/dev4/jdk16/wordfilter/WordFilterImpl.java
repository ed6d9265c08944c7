/* Stand-in for the maker's dev4 library class WordFilterImpl: the word filter, written from its callers. It scans the text once,
 * taking at each place the longest filter word that starts there (letters compared without case). */
package com.calbedor.dev4.jdk16.wordfilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WordFilterImpl implements IWordFilter {

	/** Words by their first (lower-cased) character, longest first. */
	private volatile Map<Character, List<Word>> dic = new HashMap<Character, List<Word>>();

	@Override
	public void reloadDicMap(List<Word> words) {
		Map<Character, List<Word>> map = new HashMap<Character, List<Word>>();
		for (Word w : words) {
			if (w == null || w.getWord() == null || w.getWord().length() == 0) {
				continue;
			}
			Character first = Character.toLowerCase(w.getWord().charAt(0));
			List<Word> list = map.get(first);
			if (list == null) {
				list = new ArrayList<Word>();
				map.put(first, list);
			}
			list.add(w);
		}
		for (List<Word> list : map.values()) {
			Collections.sort(list, new Comparator<Word>() {
				@Override
				public int compare(Word a, Word b) {
					return b.getWord().length() - a.getWord().length();
				}
			});
		}
		dic = map;
	}

	@Override
	public boolean contains(String content, String group) {
		return !scan(content, Collections.singleton(group), false).isEmpty();
	}

	@Override
	public boolean canPass(String content, String group, int maxMatches) {
		return scan(content, Collections.singleton(group), true).size() <= maxMatches;
	}

	@Override
	public MatchResult filter(String content, String[] groups, boolean mark) {
		Set<String> groupSet = groups == null ? Collections.<String>emptySet() : new HashSet<String>(Arrays.asList(groups));
		List<int[]> hits = new ArrayList<int[]>();
		List<Word> hitWords = scan(content, groupSet, true, hits);
		if (hitWords.isEmpty()) {
			return null;
		}
		MatchResult result = new MatchResult();
		result.getMatchedFilterWords().addAll(new LinkedHashSet<Word>(hitWords));
		if (!mark) {
			result.setMarkedContent(content);
			return result;
		}
		StringBuilder sb = new StringBuilder(content.length() + hits.size() * 24);
		int pos = 0;
		for (int i = 0; i < hits.size(); i++) {
			int start = hits.get(i)[0];
			int end = hits.get(i)[1];
			sb.append(content, pos, start).append("<FONT COLOR=").append(hitWords.get(i).getColor()).append('>')
					.append(content, start, end).append("</FONT>");
			pos = end;
		}
		sb.append(content.substring(pos));
		result.setMarkedContent(sb.toString());
		return result;
	}

	private List<Word> scan(String content, Set<String> groups, boolean all) {
		return scan(content, groups, all, null);
	}

	/** The words found, one entry per occurrence; stops at the first when not all. Positions go to hits when given. */
	private List<Word> scan(String content, Set<String> groups, boolean all, List<int[]> hits) {
		List<Word> found = new ArrayList<Word>();
		if (content == null) {
			return found;
		}
		Map<Character, List<Word>> map = dic;
		int i = 0;
		while (i < content.length()) {
			Word hit = null;
			List<Word> candidates = map.get(Character.toLowerCase(content.charAt(i)));
			if (candidates != null) {
				for (Word w : candidates) {
					if (groups.contains(w.getGroup()) && content.regionMatches(true, i, w.getWord(), 0, w.getWord().length())) {
						hit = w;
						break;
					}
				}
			}
			if (hit == null) {
				i++;
				continue;
			}
			found.add(hit);
			if (hits != null) {
				hits.add(new int[] { i, i + hit.getWord().length() });
			}
			if (!all) {
				break;
			}
			i += hit.getWord().length();
		}
		return found;
	}
}
