/*
 * Starts and stops the live, bill and word-filter components together as one check service. Both
 * start and stop act in the same order (live, bill, word filter), and an exception from one call
 * stops the remaining calls.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.mam.check.impl.WordFilterVerifyProvider;
import com.calbedor.mam.manager.IBillManager;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.service.ICheckModelService;

public class CheckModelService implements ICheckModelService{
	private ILiveManager liveManager;
	private IBillManager billManager;
	private WordFilterVerifyProvider wordFilter; 
	
	@Override
	public void start() {
		liveManager.start();
		billManager.start();
		wordFilter.start();
	}

	@Override
	public void stop() {
		liveManager.stop();
		billManager.stop();
		wordFilter.stop();
	}
	public ILiveManager getLiveManager() {
		return liveManager;
	}

	public void setLiveManager(ILiveManager liveManager) {
		this.liveManager = liveManager;
	}

	public WordFilterVerifyProvider getWordFilter() {
		return wordFilter;
	}

	public void setWordFilter(WordFilterVerifyProvider wordFilter) {
		this.wordFilter = wordFilter;
	}

	public void setBillManager(IBillManager billManager) {
		this.billManager = billManager;
	}
	
}
