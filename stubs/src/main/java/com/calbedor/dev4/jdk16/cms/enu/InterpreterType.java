/* Stand-in for the maker's dev4 CMS enum InterpreterType: how a page is rendered, written from its callers. */
package com.calbedor.dev4.jdk16.cms.enu;

public enum InterpreterType {
	/** Plain rendering: pagelets are inlined. */
	COMMON,
	/** Editing preview: every pagelet is framed and linked to its template form. */
	PageletFrame
}
