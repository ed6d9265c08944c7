/* Stand-in for the maker's dev4 CMS class TemplateException: unchecked error of the template engine (missing template, bad tag), written from its callers. */
package com.calbedor.dev4.jdk16.cms.exp;

public class TemplateException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TemplateException(String message) {
		super(message);
	}

	public TemplateException(String message, Throwable cause) {
		super(message, cause);
	}
}
