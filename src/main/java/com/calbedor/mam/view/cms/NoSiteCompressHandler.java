/*
 * Import handler for sites that come with no packaged structure. Instead of reading a zip, it
 * creates the site's template folder and registers the site directly with the site manager. Its
 * import validation requires a site mark made only of letters and digits before the base checks
 * run.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.ITemplateManager;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.service.IRepositoryService;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * 针对没有站点结构的导入处理器的处理器
 *
 */
public class NoSiteCompressHandler extends SiteCompressHandler{

	public NoSiteCompressHandler(IPageLinkManager _pageLinkManager,
			IRepositoryService _respResposityService,ISiteManager _siteManager,ITemplateManager templateManager) {
		super(_pageLinkManager,_respResposityService,_siteManager,templateManager);
	}

	/**
	 * 针对这种形式，因为没有站点信息，所以直接创建即可
	 */
	@Override
	public void compressZipAndBuildSiteInfo(Site site, HttpServletRequest req) {
		// The template folder is created before the site is saved, and no data from the request is
		// read.
		createTemplatesSiteDir(site);
		getSiteManager().addNew(site);
	}
	
	
	/**
	 * 站点标识只能是英文或数字
	 */
	@Override
	public void validateImportForm(ValidationErrors errors,Site site){
		// The same mark rules as the global handler: empty fails first, then "abc123" passes while
		// "abc_123" fails, because the pattern must cover the whole mark.
		if(StringHelper.isEmpty(site.getSiteMark())){
			errors.error("element.siteMark", "100", "站点标识不能为空");
		}else if(!site.getSiteMark().matches("^[a-zA-Z0-9]*")){
			errors.error("element.siteMark", "100", "站点标识只能是英文或者是数字");
		}else validateBase("element.siteMark",site.getSiteMark(),errors, 50);
		// The base import checks run in every branch, so their errors are added to any mark error.
		super.validateImportForm(errors, site);
	}
}
