/*
 * Marks one site as current with status 1, while every other site has status 0. changeCurrent
 * resets every site whose status is 1 before setting the given one. getCurrent relies on this,
 * because findUnique expects at most one match.
 */
package com.calbedor.mam.view.cms.impl;

import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IModuleLifecycle;
import com.calbedor.mam.view.cms.ISiteManager;

public class SiteManagerImpl extends BaseManager<Site> implements ISiteManager, IModuleLifecycle {

	@Override
	public Site changeCurrent(Site site) {
		// An unpaged filter makes sure every current site is reset, not only the first page of
		// them.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("status", 1);
		PagedList<Site> sites = pagedObjects(sf);
		for (Site tempSite : sites.getPageItems()) {
			tempSite.setStatus(0);
			getAccessor().update(tempSite);
		}
		site.setStatus(1);
		getAccessor().update(site);
		return site;
	}

	public Site getCurrent() {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("status", 1);
		return (Site)findUnique(sf);
	}

	@Override
	public void cancelCurrent(Site site) {
		site.setStatus(0);
		getAccessor().update(site);
	}


}
