/*
 * Spring bean that registers the four site ZIP handlers by export-type name once its managers are
 * injected, and hands them out to callers. The same startup step also migrates templates stored
 * with objectId 0. Sites with no export type are marked compatible and each receive a copy of
 * every such template, and the originals are then deleted. A system event records how many copies
 * were made.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.ITemplateManager;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.cms.bo.Template;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.service.IRepositoryService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

/**
 * 
 * 站点的打包类型创建器
 * 
 */
public class SiteCompressHandlerCreater implements InitializingBean {
	private ITemplateManager templateManager;
	private IPageLinkManager pageLinkManager;
	private IRepositoryService repositoryService;
	private ILogManager actionlogManager;
	private ISiteManager siteManager;

	/**
	 * Static, so every instance shares this map; a later afterPropertiesSet replaces the entries
	 * under the same four keys.
	 */
	static Map<String, ISiteCompressHandler> exporters = new HashMap<String, ISiteCompressHandler>();

	/**
	 * Returns null for a name that was never registered.
	 */
	public ISiteCompressHandler getSiteExporter(String siteExporterName) {
		return exporters.get(siteExporterName);
	}

	public ITemplateManager getTemplateManager() {
		return templateManager;
	}

	public void setTemplateManager(ITemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public IPageLinkManager getPageLinkManager() {
		return pageLinkManager;
	}

	public void setPageLinkManager(IPageLinkManager pageLinkManager) {
		this.pageLinkManager = pageLinkManager;
	}

	public IRepositoryService getRepositoryService() {
		return repositoryService;
	}

	public void setRepositoryService(IRepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	public ISiteManager getSiteManager() {
		return siteManager;
	}

	public void setSiteManager(ISiteManager siteManager) {
		this.siteManager = siteManager;
	}

	@SuppressWarnings("deprecation")
	public void afterPropertiesSet() throws Exception {

		// All four handlers get the same managers; the keys are the values a site stores in
		// exportType.
		exporters.put("common", new CommonSiteCompressHandler(pageLinkManager,
				repositoryService, siteManager,templateManager));
		exporters.put("static", new StaticSiteCompressHandler(pageLinkManager,
				repositoryService, siteManager,templateManager));
		exporters.put("no", new NoSiteCompressHandler(pageLinkManager,
				repositoryService, siteManager,templateManager));
		exporters.put("compatible", new CompatibleSiteCompressHandler(pageLinkManager,
				repositoryService, siteManager,templateManager));
		
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("objectId", 0);	//获取全局模板
		List<Template> templates = templateManager.listAllObjects(sf);
		
		// The migration runs only while templates with objectId 0 remain, and those are deleted
		// below, so a later start finds none left to copy.
		if(templates.size()>0){
			Template newTemplate = null;
			
			//更新所有站点的exportType
			sf = SearchFilter.getNoPagedFilter();
			sf.addIsNullCondition("exportType");			//将ZIP包类型为空的全部更新为compatible类型
			List<Site> sites = siteManager.listAllObjects(sf);
			// Only sites whose exportType was null receive copies, and each is marked compatible
			// before copying starts.
			for (Site site : sites) {
				site.setExportType("compatible");
				siteManager.update(site);
			}
			
			//从原来的全局模板id向指定的站点copy模板
			for (Template template : templates) {
				for (Site site : sites) {
					
					newTemplate = new Template();
					newTemplate.setContent(template.getContent());
					newTemplate.setName(template.getName());
					newTemplate.setLastModifiedUser(template.getLastModifiedUser());
					newTemplate.setObjectId(site.getId());				//设置新的站点ID
					newTemplate.setCreatedTime(System.currentTimeMillis());
					newTemplate.setLastModifiedTime(System.currentTimeMillis());
					
					templateManager.addNew(newTemplate);
				}
				// The original is deleted after it has been copied to every such site; with 3
				// global templates and 2 sites, 6 copies are added, 3 originals deleted and the
				// log reports 6.
				templateManager.delete(template);			//删除原来ID为0的
			}
			actionlogManager.recordSystemEvent("更新历史模板站点ID成功（共"+templates.size()*sites.size()+"条）", "更新历史模板站点ID成功（共"+templates.size()*sites.size()+"）");
		}
		
		
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}
}
