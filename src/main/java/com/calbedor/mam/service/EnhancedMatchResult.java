/*
 * Holds a word-filter MatchResult together with a free-text description;
 * IFilterWordService.filter(word, text) returns it and generateFilterWordSummary consumes it.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.wordfilter.MatchResult;

public class EnhancedMatchResult {
	
	private String desc;
	
	private MatchResult matchResult;
	
	/**
	 * The parameter order is the reverse of the field order: the match result comes first and the
	 * description second.
	 */
	public EnhancedMatchResult(MatchResult matchResult, String desc) {
		this.desc = desc;
		this.matchResult = matchResult;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public MatchResult getMatchResult() {
		return matchResult;
	}

	public void setMatchResult(MatchResult matchResult) {
		this.matchResult = matchResult;
	}
	
	

}
