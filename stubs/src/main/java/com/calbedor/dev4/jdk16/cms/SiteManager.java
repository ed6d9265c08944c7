/* Stand-in for the maker's dev4 CMS interface SiteManager: the sites of the CMS and which one is current; written from the project's implementer. */
package com.calbedor.dev4.jdk16.cms;

import com.calbedor.dev4.jdk16.cms.bo.Site;

public interface SiteManager {
	/** The site front pages are generated for, or null. */
	Site getCurrent();

	Site changeCurrent(Site site);

	void cancelCurrent(Site site);
}
