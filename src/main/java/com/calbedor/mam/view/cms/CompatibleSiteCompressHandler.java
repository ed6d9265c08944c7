/*
 * Site import and export handler that works both with the global template folder and with css, js
 * and image folders set for each site. Export reads the three folder locations from the request,
 * accepts each one only if it is an existing directory under the repository's physical path or the
 * web root, and stores them on the site. When the zip is built, each set location is copied into
 * the temporary zip folder at its path relative to the repository or web application, so the
 * package keeps the same layout. Import validates and parses the same three XML descriptors as the
 * global handler, and places template material in the repository's physical path.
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
 * 兼容处理器，不仅处理全局变量里配置的导入和导出文件夹，也处理每个站点自己配置的文件夹的导入和导出
 *
 */
public class CompatibleSiteCompressHandler extends SiteCompressHandler{

	public CompatibleSiteCompressHandler(IPageLinkManager _pageLinkManager,
			IRepositoryService _respResposityService,ISiteManager _siteManager,ITemplateManager templateManager) {
		super(_pageLinkManager,_respResposityService,_siteManager,templateManager);
	}
	
	@Override
	public ValidationErrors validateExportForm(RequestContext webRequestContext, Site site){
		ValidationErrors  errors = super.validateExportForm(webRequestContext, site);
		// A location that is missing or empty is not validated at all; only non-empty values must
		// name a material directory.
		String csslocation = webRequestContext.getParameter("cssLocation");
		if(!StringHelper.isEmpty(csslocation)&&!isMaterialDir(csslocation, webRequestContext))
			errors.error("element.cssLocation", "100", "CSS文件夹路径不存在或不在资源库、应用目录下");
		String imagesLocation = webRequestContext.getParameter("imagesLocation");
		if(!StringHelper.isEmpty(imagesLocation)&&!isMaterialDir(imagesLocation, webRequestContext))
			errors.error("element.imagesLocation", "100", "图片文件夹路径不存在或不在资源库、应用目录下");
		String jsLocation = webRequestContext.getParameter("jsLocation");
		if(!StringHelper.isEmpty(jsLocation)&&!isMaterialDir(jsLocation, webRequestContext))
			errors.error("element.jsLocation", "100", "JS文件夹路径不存在或不在资源库、应用目录下");
		// The locations are stored on the site even when errors were recorded, and
		// copyTemplatesMaterialToTempZipFolder later reads them from the site.
		site.setCssLocation(csslocation);
		site.setImagesLocation(imagesLocation);
		site.setJsLocation(jsLocation);
		super.validateExportForm(webRequestContext, site);
		return errors;
	}
	
	/**
	 * 素材文件夹须存在，且在资源库或本应用的目录下（buildMaterialPath只认这两处）
	 */
	private boolean isMaterialDir(String location, RequestContext webRequestContext) {
		// getRealPath may return null when the container cannot map the path to a real directory,
		// which is why webRoot is null-checked below.
		String webRoot = webRequestContext.getRequest().getSession().getServletContext().getRealPath("/");
		try {
			// Canonical paths resolve ".." and links, and the trailing separator keeps
			// "/data/repo2/css" from passing as inside "/data/repo"; the location itself gets one
			// too, so the root folder itself also passes.
			String dir = new File(location).getCanonicalPath() + File.separator;
			return FileUtil.dirExists(location)
					&& (dir.startsWith(new File(getRepositoryService().getPhysicalPath()).getCanonicalPath() + File.separator)
					|| (webRoot != null && dir.startsWith(new File(webRoot).getCanonicalPath() + File.separator)));
		} catch (IOException e) {
			// A path that cannot be resolved counts as not being a material directory, so it
			// becomes a validation error instead of an exception.
			return false;
		}
	}

	/**
	 *兼容方式，因为站点所在的文件夹，不是全局站点配置的文件夹的情况下，需要重新拷贝到指定站点文件夹
	 */
	@Override
	protected void copyTemplatesMaterialToTempZipFolder(String templateSiteDir,String tempZipFolder,Site site) {
		// These values are the ones validateExportForm set from the request; templateSiteDir is
		// not used here.
		String cssPath = site.getCssLocation();
		String jsPath = site.getJsLocation();
		String imagePath = site.getImagesLocation();
		try {
			// The copies run in the order js, css, images, and the first IOException stops the
			// rest.
			if(!StringHelper.isEmpty(jsPath)){
				FileUtils.copyDirectory(new File(jsPath), new File(buildMaterialPath(jsPath,tempZipFolder)));
			}
			if(!StringHelper.isEmpty(cssPath)){//需要成立目录
				FileUtils.copyDirectory(new File(cssPath), new File(buildMaterialPath(cssPath,tempZipFolder)));
			}
			if(!StringHelper.isEmpty(imagePath)){
				FileUtils.copyDirectory(new File(imagePath), new File(buildMaterialPath(imagePath,tempZipFolder)));
			}
		} catch (IOException e) { 
			throw new IllegalStateException("模板素材文件夹拷贝失败", e);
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

	/**
	 * 验证ZIP里确保有site.xml、pageLinks.xml和templates.xml
	 */
	@Override
	protected void validateZipFile(File dirFile) {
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
		if (!siteXml || !pageLinksXml || !templatesXml) {
			throw new FormatNotSupportException("ZIP格式不正确，需要site.xml,pageLinks.xml,templates.xml文件");
		}
	}

	@Override
	protected String getTemplatesSiteDir(Site site) {//兼容模式不用这个路径。所以直接返回一个空的
		return "";
	}
	
	/**
	 * 创建导入站点时，站点对应的模板文件夹
	 * @param site
	 */
	@Override
	protected String createTemplatesSiteDir(Site site){
		// Imported material always goes to the repository root, whatever site is being created; a
		// missing root is created first.
		String targetPath = getRepositoryService().getPhysicalPath();//模板素材输出到全局配置的默认输出模板文件夹即可
		if(!FileUtil.dirExists(targetPath))
			FileUtil.createFolder(targetPath);
		// The site mark is cleared on the site object before the path is returned.
		site.setSiteMark("");
		return targetPath;
	}
	
	/**
	 * 拼接出便携模板路径
	 * @param cssLocation
	 * @param zipFileLocation
	 * @return
	 */
	private String buildMaterialPath(String cssLocation,String zipFileLocation){
		// If no known root is found in the location, zipdir stays empty, so the material is copied
		// into the zip folder itself.
		String zipdir = "";
		String physicalPath = getRepositoryService().getPhysicalPath();
		// The repository root is removed as text, so with physicalPath "/data/repo/" and location
		// "/data/repo/site/css" zipdir becomes "site/css".
		if(cssLocation.contains(physicalPath)){
			zipdir = cssLocation.replace(physicalPath, "");
		}else if(cssLocation.contains("webapps/mas/")){
			zipdir = StringHelper.substring(cssLocation, "webapps/mas/");
		}else if(cssLocation.contains("WebRoot\\")){
			zipdir = StringHelper.substring(cssLocation, "WebRoot\\");
		}
		// The target folder is created here, before copyDirectory writes into it.
		FileUtil.createFolder(zipFileLocation+zipdir);
		return zipFileLocation+zipdir;
	}
}
