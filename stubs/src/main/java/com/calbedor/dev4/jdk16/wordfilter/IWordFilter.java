/* Stand-in for the maker's dev4 library interface IWordFilter: finding filter words in a text, written from its callers. */
package com.calbedor.dev4.jdk16.wordfilter;

import java.util.List;

public interface IWordFilter {

	/** Replaces the dictionary with these words. */
	void reloadDicMap(List<Word> words);

	/** Whether a word of the group occurs in the content. */
	boolean contains(String content, String group);

	/** Whether the content holds at most maxMatches occurrences of the group's words. */
	boolean canPass(String content, String group, int maxMatches);

	/** The words of these groups found in the content, or null when none is found. With mark, the matches are marked. */
	MatchResult filter(String content, String[] groups, boolean mark);
}
