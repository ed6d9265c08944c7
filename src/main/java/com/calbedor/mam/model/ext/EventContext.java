/*
 * Carries the request context and an optional parameter map to event listeners during dispatch.
 */
package com.calbedor.mam.model.ext;

import com.calbedor.dev4.jdk16.session.RequestContext;

import java.util.Map;

public class EventContext {
	private RequestContext requestContext;
	private Map<String, Object> params;
	
	/**
	 * Leaves params null, so getParams returns null for contexts built with this constructor.
	 */
	public EventContext(RequestContext requestContext) {
		super();
		this.requestContext = requestContext;
	}

	public EventContext(RequestContext requestContext, Map<String, Object> params) {
		super();
		this.requestContext = requestContext;
		this.params = params;
	}
	
	public RequestContext getRequestContext() {
		return requestContext;
	}
	
	public Map<String, Object> getParams() {
		return params;
	}
}
