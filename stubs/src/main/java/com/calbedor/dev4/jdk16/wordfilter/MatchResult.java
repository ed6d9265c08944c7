/* Stand-in for the maker's dev4 library class MatchResult: what the word filter found in a text, written from its callers. */
package com.calbedor.dev4.jdk16.wordfilter;

import java.util.ArrayList;
import java.util.List;

public class MatchResult {

	private String markedContent;
	private final List<Word> matchedFilterWords = new ArrayList<Word>();

	/** The text with every match wrapped in a FONT tag of its word's colour. */
	public String getMarkedContent() {
		return markedContent;
	}

	public void setMarkedContent(String markedContent) {
		this.markedContent = markedContent;
	}

	/** Each filter word found, once, in the order first found. */
	public List<Word> getMatchedFilterWords() {
		return matchedFilterWords;
	}
}
