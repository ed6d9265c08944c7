/* Stand-in for the maker's dev4 CMS class TemplateManagerImpl: the ITemplateManager Spring instantiates (properties "accessor" for Template, "versionAccessor" for TemplateVersion). Every save of a template also stores a version. */
package com.calbedor.dev4.jdk16.cms.impl;

import com.calbedor.dev4.jdk16.cms.ITemplateManager;
import com.calbedor.dev4.jdk16.cms.bo.PageLink;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.cms.bo.Template;
import com.calbedor.dev4.jdk16.cms.bo.TemplateVersion;
import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;

public class TemplateManagerImpl extends BaseManager<Template> implements ITemplateManager {
	private IAccessor<TemplateVersion> versionAccessor;

	@Override
	public int addNew(Template template) {
		long now = System.currentTimeMillis();
		if (template.getCreatedTime() == 0)
			template.setCreatedTime(now);
		template.setLastModifiedTime(now);
		int id = super.addNew(template);
		saveVersion(template);
		return id;
	}

	@Override
	public void update(Template template) {
		template.setLastModifiedTime(System.currentTimeMillis());
		super.update(template);
		saveVersion(template);
	}

	private void saveVersion(Template template) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("templateId", template.getId());
		TemplateVersion version = new TemplateVersion();
		version.setTemplateId(template.getId());
		version.setName(template.getName());
		version.setContent(template.getContent());
		version.setVersion(versionAccessor.total(sf) + 1);
		version.setCreatedTime(template.getLastModifiedTime());
		version.setCreatedUser(template.getLastModifiedUser() != null ? template.getLastModifiedUser() : template.getCreatedUser());
		version.setCreatedUserId(template.getLastModifiedUserId() != 0 ? template.getLastModifiedUserId() : template.getCreatedUserId());
		versionAccessor.insert(version);
	}

	public Template getTemplate(String templateName, PageLink pageLink) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("name", templateName);
		sf.addEqCondition("objectId", pageLink.getSiteId());
		return findFirst(sf);
	}

	public boolean existTemplate(int siteId, String templateName) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("name", templateName);
		sf.addEqCondition("objectId", siteId);
		return total(sf) > 0;
	}

	public int countUnderSite(Site site) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("objectId", site.getId());
		return total(sf);
	}

	public TemplateVersion getTemplateVersion(int id) {
		return versionAccessor.getObject(id);
	}

	public PagedList<TemplateVersion> pagedVersions(SearchFilter searchFilter) {
		searchFilter.addEqCondition("isDeleted", Boolean.FALSE);
		return versionAccessor.pagedObjects(searchFilter);
	}

	public void batchUpdateVersion(HQLBuilder builder) {
		versionAccessor.batchUpdate(builder);
	}

	public void setVersionAccessor(IAccessor<TemplateVersion> versionAccessor) {
		this.versionAccessor = versionAccessor;
	}
}
