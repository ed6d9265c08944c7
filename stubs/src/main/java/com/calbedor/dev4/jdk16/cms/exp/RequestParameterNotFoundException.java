/* Stand-in for the maker's dev4 CMS class RequestParameterNotFoundException: a tag attribute names a request parameter the request lacks; written from its callers. */
package com.calbedor.dev4.jdk16.cms.exp;

/** Unchecked and not a TemplateException: PageLinkAction catches both in turn. */
public class RequestParameterNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RequestParameterNotFoundException(String parameterName) {
		super("request parameter [" + parameterName + "] not found");
	}
}
