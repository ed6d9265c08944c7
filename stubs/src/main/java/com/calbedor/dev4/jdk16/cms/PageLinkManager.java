/* Stand-in for the maker's dev4 CMS interface PageLinkManager: finds the page link (URL to template) of a request; written from the project's implementer. */
package com.calbedor.dev4.jdk16.cms;

import com.calbedor.dev4.jdk16.cms.bo.PageLink;
import com.calbedor.dev4.jdk16.cms.bo.RequestWrapper;
import com.calbedor.dev4.jdk16.cms.bo.Site;

public interface PageLinkManager {
	/** The link of the site whose URL pattern is the request URI (plus "?param=value" of the action method parameter), or null. */
	PageLink getFromRequestURI(Site site, RequestWrapper requestWrapper, String actionMethodParam);
}
