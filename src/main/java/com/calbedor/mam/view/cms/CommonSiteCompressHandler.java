/*
 * Site import and export handler for the global layout, where every site's template material lives
 * in one shared template folder. It plugs into SiteCompressHandler by overriding its hooks. On
 * import, it checks that the unpacked zip has the three XML descriptors, reads the site
 * information from them, and requires a site mark made only of letters and digits. On export, it
 * also requires a site mark and copies the whole template directory into the temporary zip folder.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.ITemplateManager;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.service.IRepositoryService;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 
 * 此压缩处理器，用来处理全局变量里配置的导入和导出文件夹
 *
 */
public class CommonSiteCompressHandler extends SiteCompressHandler{

	public CommonSiteCompressHandler(IPageLinkManager _pageLinkManager,
			IRepositoryService _respResposityService,ISiteManager _siteManager,ITemplateManager templateManager) {
		super(_pageLinkManager,_respResposityService,_siteManager,templateManager);
	}
	
	/**
	 * 验证ZIP里确保有site.xml、pageLinks.xml和templates.xml
	 */
	@Override
	protected void validateZipFile(File dirFile) {
		// The match is case-insensitive and counts plain files only, so a folder named site.xml
		// does not satisfy the check.
		List<File> fileList = FileUtil.listFilesInDir(dirFile);
		boolean siteXml = false;
		boolean pageLinksXml = false;
		boolean templatesXml = false;
		for (Iterator<File> it = fileList.iterator(); it.hasNext();) {
			File file = it.next();
			if (file.isFile() && file.getName().equalsIgnoreCase("site.xml"))
				siteXml = true;
			if (file.isFile() && file.getName().equalsIgnoreCase("pageLinks.xml"))
				pageLinksXml = true;
			if (file.isFile() && file.getName().equalsIgnoreCase("templates.xml"))
				templatesXml = true;
		}
		// The folder must hold all three descriptors; if any one is absent, the unpacked content
		// is rejected before any XML is parsed.
		if (!siteXml || !pageLinksXml || !templatesXml) {
			throw new FormatNotSupportException("ZIP格式不正确,需要site.xml,pageLinks.xml,templates.xml文件");
		}
	}

	/**
	 * 解析导入的站点信息文件XML
	 * @param tempZipFolder
	 * @param site
	 */
	@Override
	protected void buildSiteRelatedInfo(Site site, String tempZipFolder) {
		parseXmlSiteInfo(site, tempZipFolder);
	}
	
	@Override
	public ValidationErrors validateExportForm(RequestContext webRequestContext, Site site){
		ValidationErrors  errors = super.validateExportForm(webRequestContext, site);
		// The error is added to the result of the base export checks, so all problems are reported
		// together.
		if(StringHelper.isEmpty(site.getSiteMark())){
			errors.error("element.siteMark", "100", "缺少站点标识");
		}
		return errors;
	}
	
	/**
	 * 站点标识只能是英文或数字
	 */
	@Override
	public void validateImportForm(ValidationErrors errors,Site site){
		// matches() needs the whole mark to fit, so "site01" passes and "site-01" fails; the empty
		// case is caught first because the pattern alone would accept "".
		if(StringHelper.isEmpty(site.getSiteMark())){
			errors.error("element.siteMark", "100", "站点标识不能为空");
		}else if(!site.getSiteMark().matches("^[a-zA-Z0-9]*")){
			errors.error("element.siteMark", "100", "站点标识只能是英文或者是数字");
		}else validateBase("element.siteMark",site.getSiteMark(),errors, 50);
		// The base import checks always run after the mark checks, whichever branch was taken.
		super.validateImportForm(errors, site);
	}

	/**
	 * 全局站点导入，是把所有的模板文件都放在一个模板文件夹，所以直接拷贝
	 */
	@Override
	protected void copyTemplatesMaterialToTempZipFolder(String templateSiteDir,String tempZipFolder,Site site) {
		try {
			// The copy takes the whole template tree, not separate css, js or image folders, and
			// site is not consulted.
			FileUtils.copyDirectory(new File(templateSiteDir), new File(tempZipFolder));
		} catch (IOException e) { 
			// The checked IOException becomes an unchecked exception, which ends the caller's
			// export.
			throw new RuntimeException("复制模板目录失败", e);
		}
	}
}
