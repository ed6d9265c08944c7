/* Stand-in for the maker's dev4 CMS interface ITemplateManager: templates of the sites and their saved versions; written from its callers. */
package com.calbedor.dev4.jdk16.cms;

import com.calbedor.dev4.jdk16.cms.bo.PageLink;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.cms.bo.Template;
import com.calbedor.dev4.jdk16.cms.bo.TemplateVersion;
import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;

public interface ITemplateManager extends IBaseManager<Template> {
	/** The template of that name in the page link's site, or null. */
	Template getTemplate(String templateName, PageLink pageLink);

	boolean existTemplate(int siteId, String templateName);

	int countUnderSite(Site site);

	TemplateVersion getTemplateVersion(int id);

	/** Versions not marked deleted. */
	PagedList<TemplateVersion> pagedVersions(SearchFilter searchFilter);

	void batchUpdateVersion(HQLBuilder builder);
}
