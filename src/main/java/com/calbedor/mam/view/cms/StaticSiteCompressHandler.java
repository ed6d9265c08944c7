/*
 * Imports a static site from a ZIP package. The SiteCompressHandler base calls these hooks. The
 * site mark is checked before the base form checks run. The unpacked folder must hold at least one
 * .html or .htm file. Each such file becomes a template owned by the site, and the default page
 * links are built after all templates have been added.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.ITemplateManager;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.cms.bo.Template;
import com.calbedor.dev4.jdk16.cms.exp.TemplateException;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.service.IRepositoryService;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class StaticSiteCompressHandler extends SiteCompressHandler {

	public StaticSiteCompressHandler(IPageLinkManager pageLinkManager,
			IRepositoryService repositoryService, ISiteManager siteManager,
			ITemplateManager templateManager) {
		super(pageLinkManager, repositoryService, siteManager, templateManager);
	}


	/**
	 * 静态站点ZIP包导入时，有个额外的站点标识属性要填
	 */
	@Override
	public void validateImportForm(ValidationErrors errors, Site site) {
		// At most one of the three mark checks reports an error. They run in order: empty, then
		// characters, then the shared length check with a limit of 50. The base checks run
		// afterwards in every case.
		if (StringHelper.isEmpty(site.getSiteMark())) {
			errors.error("element.siteMark", "100", "站点标识不能为空");
		} else if (!site.getSiteMark().matches("^[a-zA-Z0-9]*")) {
			errors.error("element.siteMark", "100", "站点标识只能是英文或者是数字");
		} else {
			validateBase("element.siteMark", site.getSiteMark(), errors, 50);
		}
		super.validateImportForm(errors, site);
	}

	@Override
	protected void buildSiteRelatedInfo(Site site, String tempZipFolder) {
		buildTemplatesFromTempZipFolder(site, tempZipFolder);
		buildDefaultPageLinksFromTempZipFolder(site);
	}

	/**
	 * 检查ZIP包目录中至少有一个文件是html文件
	 */
	@Override
	protected void validateZipFile(File zipFile) {
		// The loop checks for files and their extensions itself rather than relying on the
		// listing's filter.
		List<File> files = FileUtil.listFilesInDir(zipFile, new String[] {});
		boolean existHtml = false;
		for (File file : files) {
			// endsWith is case-sensitive, so "INDEX.HTML" does not count as an html file.
			if (file.isFile() && (file.getName().endsWith(".html") || file.getName().endsWith(".htm"))) {
				existHtml = true;
				break;
			}
		}
		if (!existHtml)
			throw new FormatNotSupportException("ZIP格式不正确,不存在html或者htm文件");
	}

	/**
	 * 根据临时目录中的html文件为站点创建Template对象
	 *
	 * @param site
	 *            Template所在的Site对象
	 * @param tempFile
	 *            ZIP包解压后的临时目录
	 */
	private void buildTemplatesFromTempZipFolder(Site site, String tempFile) {
		// Each file gives one template, named by its base name ("index.html" becomes "index"),
		// read as UTF-8 and tied to the site through objectId.
		List<File> htmlFiles = FileUtil.listFilesInDir(FileUtil.getFile(tempFile), new String[] { "html", "htm" });
		for (File file : htmlFiles) {
			try {
				Template template = new Template();
				template.setName(FileUtil.getFileNameWithoutExt(file));
				template.setContent(FileUtil.readTextFile(file, "UTF-8"));
				template.setObjectId(site.getId());
				this.getTemplateManager().addNew(template);
			} catch (IOException e) {
				// An IOException on any file stops the loop, and templates already added for
				// earlier files are not removed here.
				throw new TemplateException("创建站点下模板出错");
			}
		}
	}
}
