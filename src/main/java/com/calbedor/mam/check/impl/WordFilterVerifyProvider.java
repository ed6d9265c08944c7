/*
 * Builds an in-memory word filter from every stored filter word and scans each text property of a
 * checkable with it. start must run before verifyObj, because wordFilter is null until then and
 * doCheck uses it directly. Results come back as a list holding one single-entry map for each
 * property that matched, keyed by the property name; properties without a match are left out.
 */
package com.calbedor.mam.check.impl;

import com.calbedor.dev4.jdk16.wordfilter.MatchResult;
import com.calbedor.dev4.jdk16.wordfilter.Word;
import com.calbedor.dev4.jdk16.wordfilter.WordFilterImpl;
import com.calbedor.mam.bo.FilterWord;
import com.calbedor.mam.check.ICheckable;
import com.calbedor.mam.check.IVerifyProvider;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IFilterWordGroupManager;
import com.calbedor.mam.manager.IFilterWordManager;
import com.calbedor.mam.manager.IModelManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Checks every property of a checkable against all filter word groups. start loads the filter words
 * into the word filter; stop does nothing.
 */
public class WordFilterVerifyProvider implements IVerifyProvider, IModelManager {
	private static final Logger LOG = org.apache.log4j.Logger.getLogger(WordFilterVerifyProvider.class);

	/**
	 * Replaced by a fresh instance on each start, so restarting picks up words stored since the
	 * last start.
	 */
	private WordFilterImpl wordFilter;
	private IFilterWordManager filterWordManager;
	private IFilterWordGroupManager filterWordGroupManager;
	

	public WordFilterImpl getWordFilter() {
		return wordFilter;
	}

	public IFilterWordManager getFilterWordManager() {
		return filterWordManager;
	}

	public void setFilterWordManager(IFilterWordManager filterWordManager) {
		this.filterWordManager = filterWordManager;
	}

	public IFilterWordGroupManager getFilterWordGroupManager() {
		return filterWordGroupManager;
	}

	public void setFilterWordGroupManager(IFilterWordGroupManager filterWordGroupManager) {
		this.filterWordGroupManager = filterWordGroupManager;
	}

	@Override
	public List<Map<String, MatchResult>> verifyObj(ICheckable obj) {
		Map<String, String> pros = obj.getCheckableProperties();
		return doCheck(pros);
	}

	
	/**
	 * Returns null, not an empty list, when there are no properties, while an object whose
	 * properties all pass yields an empty list. For example, {title, desc} with only desc matching
	 * gives [{desc=match}].
	 */
	private List<Map<String, MatchResult>> doCheck(Map<String, String> pros) {
		List<Map<String, MatchResult>> results = new LinkedList<Map<String, MatchResult>>();
		if (pros == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("pros is null!");
			}
			return null;
		}
		Set<String> objs = pros.keySet();
		for (String key : objs) {
			// Group names are fetched again for every property, so each text is checked against
			// every group the manager reports at that moment.
			MatchResult match = wordFilter.filter(
					pros.get(key), filterWordGroupManager.getGroupNamesArr(),
					true);
			// A null result means the text matched nothing, so that property adds no entry.
			if (match == null) {
				continue;
			}
			Map<String, MatchResult> result = new HashMap<String, MatchResult>();
			result.put(key, match);
			results.add(result);
		}
		return results;
	}

	@Override
	public void start() throws MAMException {
		List<Word> words = new LinkedList<Word>();
		for (FilterWord filterWord : filterWordManager.listAllObjects()) {
			Word word = new Word();
			word.setWord(filterWord.getName());
			word.setGroup(filterWord.getGroupName());
			// Every word gets the same color, whatever its group.
			word.setColor("red");
			words.add(word);
		}
		wordFilter = new WordFilterImpl();
		wordFilter.reloadDicMap(words);
	}

	@Override
	public void stop() throws MAMException {
	}

}
