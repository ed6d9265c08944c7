/*
 * Forwards before, finish and exception events, each with its context, to the injected
 * IMASEventManager. setEventManager must be called before any dispatch.
 */
package com.calbedor.mam.model.ext;

import com.calbedor.mam.exception.MAMExtException;

public class ExtensionCtrl {
	private IMASEventManager eventManager;
	
	public void dispatchBefore(String event, EventContext ctx) throws MAMExtException {
		eventManager.dispatchBefore(event, ctx);
	}
	
	public void dispatchFinish(String event, EventContext ctx) throws MAMExtException {
		eventManager.dispatchFinish(event, ctx);
	}
	
	/**
	 * ex is passed through unchanged, so listeners see the original failure.
	 */
	public void dispatchException(String event, EventContext ctx, Throwable ex) throws MAMExtException {
		eventManager.dispatchException(event, ctx, ex);
	}

	public void setEventManager(IMASEventManager eventManager) {
		this.eventManager = eventManager;
	}
}
