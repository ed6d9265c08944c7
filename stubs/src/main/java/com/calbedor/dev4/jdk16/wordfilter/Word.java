/* Stand-in for the maker's dev4 library class Word: one filter word of the word filter, written from its callers. */
package com.calbedor.dev4.jdk16.wordfilter;

public class Word {

	private String word;
	private String group;
	private String color;
	private String replacement;
	private boolean isReplacement;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/** The font colour its matches are marked with. */
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setReplacement(String replacement) {
		this.replacement = replacement;
	}

	public void setReplacement(boolean isReplacement) {
		this.isReplacement = isReplacement;
	}
}
