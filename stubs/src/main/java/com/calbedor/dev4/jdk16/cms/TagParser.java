/* Stand-in for the maker's dev4 CMS interface TagParser: renders one custom tag of a template; written from its callers. */
package com.calbedor.dev4.jdk16.cms;

import com.calbedor.dev4.jdk16.cms.bo.TagContext;

public interface TagParser {
	/** Returns the HTML that replaces the tag. */
	String parse(TagContext tagContext);
}
