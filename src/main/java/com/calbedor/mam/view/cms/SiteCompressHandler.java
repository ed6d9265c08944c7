/*
 * Imports and exports a CMS site as a ZIP archive through one shared temporary folder, zipTemp
 * under the current repository, which is emptied at the start of each flow and deleted in a
 * finally block. Export reads the site's templates and page links and lets a subclass copy assets
 * into the folder. It then writes the templates, page links and site as JSON files, packs the
 * folder into <zipName>.zip in the templates directory and streams that file to the response.
 * Import copies the uploaded ZIP into the folder and unpacks it. It then copies the non-page
 * assets into a new folder named by the site mark, saves the site and calls the subclass hooks.
 * The hooks for validation, asset copying and related records are empty here, and parseXmlSiteInfo
 * and buildDefaultPageLinksFromTempZipFolder are helpers that subclasses can call from them.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.ITemplateManager;
import com.calbedor.dev4.jdk16.cms.bo.PageLink;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.cms.bo.Template;
import com.calbedor.dev4.jdk16.cms.exp.TemplateException;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.service.IRepositoryService;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.ArchiveException;
import de.schlichtherle.io.DefaultArchiveDetector;
import de.schlichtherle.io.archive.zip.CheckedZip32Driver;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

public class SiteCompressHandler implements ISiteCompressHandler {

	private ITemplateManager templateManager;
	private IPageLinkManager pageLinkManager;
	private IRepositoryService repositoryService;
	private ISiteManager siteManager;

	/**
	 * Names of the descriptor files inside the archive; export writes JSON text under these names,
	 * and import finds them by name ignoring case.
	 */
	public static String PAGELINKS_XMLNAME = "pagelinks.xml";
	public static String TEMPLATES_XMLNAME = "templates.xml";
	public static String SITE_XMLNAME = "site.xml";

	public  SiteCompressHandler(IPageLinkManager pageLinkManager,IRepositoryService repositoryService,ISiteManager siteManager,ITemplateManager templateManager){
		this.pageLinkManager = pageLinkManager;
		this.repositoryService = repositoryService;
		this.siteManager = siteManager;
		this.templateManager = templateManager;
	}
	
	
	/**
	 * 验证导出表单
	 * @param webRequestContext
	 * @param site
	 * @return
	 */
	public ValidationErrors validateExportForm(RequestContext webRequestContext,Site site){
		ValidationErrors errors = new ValidationErrors();
		String zipName = webRequestContext.getParameter("zipName");
		// 打包名称不能为空，并且长度限制在2-120之间
		if (StringHelper.isEmpty(zipName) || !StringHelper.limitedLength(zipName, 2, 120)) {
			errors.error("zipName", "100", "打包名称不能为空，并且长度限制在2-120之间");
		}else{
			// matches() must cover the whole string, so "site01" passes while "my-site" fails; an
			// empty name is already rejected above and never reaches this check.
			if(!zipName.matches("^[a-zA-Z0-9]*")){
				errors.error("zipName", "100", "打包名称只能是英文或者是数字");
			}
		}
		// The name is stored on the site even when errors were recorded, and buildZipAndResponse
		// later names both the archive and the download from it.
		site.setZipName(zipName);
		return errors;
	}
	
	/**
	 * 压缩上传的包及构建Site的信息
	 * @param site
	 * @param request
	 * @throws IOException 
	 */
	public synchronized void compressZipAndBuildSiteInfo(Site site,HttpServletRequest request) throws IOException{
		// Any leftovers from an earlier import or export are wiped here, so they cannot end up in
		// this site.
		String tempZipFolder = createTempZipFolder();
		try{
			// Each step needs the previous one: extraction needs the uploaded file, validation
			// needs the unpacked tree, and the copy step saves the site, so buildSiteRelatedInfo
			// runs against a site that is already stored.
			File zipFile = uploadZipFileToTempZipFolder(request, tempZipFolder);
			compressZipFileToTempZipFolder(tempZipFolder, zipFile);
			//指定验证压缩包的内容，各子类实现自己的压缩包结构的验证
			validateZipFile(FileUtil.getFile(tempZipFolder));
			//将解压缩的目录素材文件夹迁移到templates/site/目录
			copyTempMaterialToTemplatesSiteDir(site,tempZipFolder);
			//指定构建Site与站点相关的信息，比如说cms的栏目信息，评论模型的等相关信息
			buildSiteRelatedInfo(site,tempZipFolder);
		}catch (FormatNotSupportException e) {
			// Rethrown as a new exception built from the message alone; the finally block still
			// removes the temp folder.
			throw new FormatNotSupportException(e.getMessage());
		}finally{
			FileUtil.deleteFolder(tempZipFolder); //删除tempZipFolder下的临时文件
		}
	}

	/**
	 * 压缩上传包后指定的构建与站点相关的信息，即压缩包中存在与站点相关的xml
	 * 构建站点相关信息的过程,比如说CMS的栏目都是和站点对应的，故在该方法的实现构建cms栏目信息
	 * @param site
	 * @param tempZipFolder
	 */
	protected void buildSiteRelatedInfo(Site site,String tempZipFolder){
	}
	/**
	 * 导入的ZIP包的结构验证，每个子类都需要对包的结构进行验证
	 */
	protected void validateZipFile(File file){
	}
	
	/**
	 * 打包时表单验证,每个子类都需要对表单进行验证
	 * @param errors 错误信息
	 * @param site
	 */
	public void validateImportForm(ValidationErrors errors, Site site) {
		
	}
	
	/**
	 * 将站点的相关信息打包
	 * @param site
	 * @param response
	 */
	public synchronized void buildZipAndResponse(Site site,HttpServletResponse response){
		// Both queries run before the temp folder is wiped, so a failing query leaves the folder
		// as it was.
		List<PageLink> pageLinks = listPageLinksUnderSite(site);
		List<Template> templates = listTemplatesUnderSite(site);
		String   tempZipFolder = createTempZipFolder();
		// Throws TemplateException for an empty site mark, or one that resolves outside the
		// templates directory, before any asset is copied.
		String   templateSiteDir = getTemplatesSiteDir(site);
		copyTemplatesMaterialToTempZipFolder(templateSiteDir,tempZipFolder, site);
		buildExportXMLInTempZipFolder(site, pageLinks, templates, tempZipFolder);
		// For zipName "site01" the archive is <templatesDir>site01.zip; it stays there after the
		// download, and only the temp folder is removed.
		String zipFilePath = compressTempZipFolderToZipFile(tempZipFolder, getRepositoryService().getTemplatesDir(), site.getZipName());
		try {
			responseZipFile(response,zipFilePath,site.getZipName());
		} catch (IOException e) {
			// An IOException while streaming becomes a TemplateException; the finally block
			// deletes the temp folder either way.
			throw new TemplateException("下载出错");
		} finally{
			FileUtil.deleteFolder(tempZipFolder); //删除tempZipFolder下的临时文件
		}
	}
	
	/**
	 * 将指定站点相关的资源拷贝至临时的文件夹下，即打包目录下
	 * 比如说，部分关于模板（CMS相关）的资源是存在于模板目录下的，故需要将其拷贝至tempZipFolder下
	 * @param templateSiteDir
	 * @param tempZipFolder
	 */
	protected void copyTemplatesMaterialToTempZipFolder(String templateSiteDir, String tempZipFolder,Site site){
	}
	
	private void responseZipFile(HttpServletResponse response, String zipLocation,String zipName) throws IOException {
		if(!FileUtil.fileExists(zipLocation))
			throw new TemplateException("不存在的zip文件"+zipLocation);
		// The browser receives the file under <zipName>.zip, whatever its path on disk.
		ResponseUtil.download(response, zipName+".zip", new File(zipLocation));
	}

	private String compressTempZipFolderToZipFile(String zipFileLocation,String physicalPath, String zipName) {
		// Plain concatenation, so physicalPath must end with a separator for the archive to land
		// inside it.
		String zipFilePath = physicalPath+zipName+".zip";
		
		// Paths ending in .zip are treated as archives whose entry names are written as UTF-8,
		// while import decodes entry names as GBK.
		ArchiveDetector detector = new DefaultArchiveDetector(ArchiveDetector.ALL, new Object[] {"zip", new CheckedZip32Driver("UTF-8")});
		de.schlichtherle.io.File sfile = new de.schlichtherle.io.File(zipFileLocation,detector);
		de.schlichtherle.io.File dFile = new de.schlichtherle.io.File(zipFilePath,detector);
		// Copies the whole temp folder tree into the archive.
		sfile.copyAllTo(dFile,detector);
		try {
			// TrueZIP keeps archive writes pending until umount, so the zip on disk is only
			// complete after this call. A failure aborts the download.
			de.schlichtherle.io.File.umount();
		} catch (ArchiveException e) {
			throw new TemplateException("打包出错");
		}
		return zipFilePath;
	}

	@SuppressWarnings("unchecked")
	private void buildExportXMLInTempZipFolder(Site site,
			List<PageLink> pageLinks, List<Template> templates,
			String zipFileLocation) {
		// zipFileLocation ends with "zipTemp/", so the names are appended directly, e.g.
		// <repo>zipTemp/templates.xml; the content is JSON even though the names end in .xml.
		try {
			//写入Template
			FileUtil.writeFile(new File(zipFileLocation+ TEMPLATES_XMLNAME),JSONUtil.toJSONArray(templates), "UTF-8");
			//写入PageLink
			FileUtil.writeFile(new File(zipFileLocation+PAGELINKS_XMLNAME),JSONUtil.toJSONArray(pageLinks), "UTF-8");
			//写入Site
			FileUtil.writeFile(new File(zipFileLocation+SITE_XMLNAME),JSONUtil.toJSON(site), "UTF-8");
		} catch (IOException e) {
			throw new TemplateException("站点信息写出XML出错");
		}
	}

	public String createTempZipFolder() {
		// The folder is deleted and then recreated, so callers start from an empty folder; the
		// second check also creates it on first use.
		String path = getCompressTempDir();
		if(FileUtil.dirExists(path))
			FileUtil.deleteFolder(path);
		if(!FileUtil.dirExists(path))
			FileUtil.createFolder(path);
		return path;
	}
	
	/**
	 * 压缩上传包的临时目录地址
	 * @return
	 */
	protected String getCompressTempDir(){
		Repository repository = repositoryService.getCurrentRepository();
		// This single path is shared by every import and export in the repository; synchronized on
		// the two flows only serialises calls made on the same handler instance.
		String path = repository.getPhysicalPath()+"zipTemp/";
		return path;
	}
	
	@SuppressWarnings("unchecked")
	private List<Template> listTemplatesUnderSite(Site site) {
		// Templates belong to a site through objectId, and the no-paged filter returns every
		// match.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("objectId", site.getId());
		List<Template> templates = templateManager.listAllObjects(sf);
		return templates;
	}

	@SuppressWarnings("unchecked")
	private List<PageLink> listPageLinksUnderSite(Site site) {
		// Page links are matched by siteId through the default filter, not the no-paged filter
		// used for templates.
		SearchFilter filter = SearchFilter.getDefault();
		filter.addEqCondition("siteId", site.getId());
		return pageLinkManager.listAllObjects(filter);
	}

	protected void validateBase(String validatePath,String value,ValidationErrors errors,int characterCount){
			String field=validatePath;
			// The two checks are independent, so one value can record two errors on the same
			// field; e.g. "a<b" with a limit of 2 gets both.
			if(value.length()>characterCount){
				errors.error(field, "101", "不能超过"+characterCount+"个字符.");
			}
			if(RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+")){
				errors.error(field, "101", "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
			}
	}
	
	/**
	 * 获取指定站点相关的模板文件夹地址
	 * @param site
	 * @return
	 */
	protected String getTemplatesSiteDir(Site site) {
		if(StringHelper.isEmpty(site.getSiteMark()))
			throw new TemplateException("不存在的站点标识符");
		String templatesDir = getRepositoryService().getTemplatesDir();
		String sitePath = templatesDir+site.getSiteMark();
		// The site mark is checked after canonicalising: with templates dir /t/ and mark "../x",
		// the path resolves to /x and is rejected; a mark of "." resolves to /t itself and is
		// rejected as well.
		if(!isInsideDir(templatesDir, sitePath))
			throw new TemplateException("不合法的站点标识符");
		return sitePath;
	}
	
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Adding the separator stops a sibling such as /t2 from counting as inside /t, and it
			// means the target must lie strictly below the base.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so getTemplatesSiteDir rejects it.
			return false;
		}
	}
	
	public void setTemplateManager(ITemplateManager templateManager) {
		this.templateManager = templateManager;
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
	
	public ITemplateManager getTemplateManager() {
		return templateManager;
	}
	
	public IPageLinkManager getPageLinkManager(){
		return pageLinkManager;
	}
	
	/**
	 * 创建指定站点的模板文件夹
	 * @param site
	 * @return
	 */
	@SuppressWarnings("deprecation")
	protected String createTemplatesSiteDir(Site site) {
		String sitePath = getTemplatesSiteDir(site);
		// An existing folder with the same mark aborts the import before any file is copied, so an
		// import never writes into another site's folder.
		if(!FileUtil.dirExists(sitePath)){
			FileUtil.createFolder(sitePath);
		}else{
			throw new TemplateException("存在相同的标识目录，请先删除或者更名");
		}
		return sitePath;
	
	}
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	protected String copyTempMaterialToTemplatesSiteDir(Site site,String tempZipFolder){
		String templatesSiteDir = createTemplatesSiteDir(site);
		try {
			FileUtils.copyDirectory(new File(tempZipFolder),new File(templatesSiteDir), new FileFilter() {
				
				public boolean accept(File file) {
					// Directories pass this filter, so sub-folders are copied recursively; page
					// files, the uploaded .zip and the descriptor files in the temp folder are
					// left out. The suffix test is case-sensitive, so a file ending in .HTML is
					// copied.
					if(file.getName().endsWith(".html")||file.getName().endsWith(".htm")||
							file.getName().endsWith(".zip")||file.getName().endsWith(".xml"))
						return false;
					return true;
				}
			});
		} catch (IOException e) {
			// A copy failure aborts the import before the site is saved.
			throw new TemplateException("拷贝站点素材出错");
		}
		// The site is saved only after its assets are in place, and buildSiteRelatedInfo runs
		// after this returns.
		getSiteManager().addNew(site);
		return templatesSiteDir;
	}
	
	@SuppressWarnings("unchecked")
	protected void parseXmlSiteInfo(Site site, String tempPath) {		
		try {
			// Both descriptors are found ignoring case and parsed as JSON arrays of Template and
			// PageLink; site.xml is not read here.
			List<Object> templateObjs = JSONUtil.fromJSONArray(FileUtil.readTextFile(getFileIgnoreCase(tempPath,TEMPLATES_XMLNAME),"UTF-8"), Template.class);
			List<Object> pagelinkObjs = JSONUtil.fromJSONArray(FileUtil.readTextFile(getFileIgnoreCase(tempPath,PAGELINKS_XMLNAME),"UTF-8"), PageLink.class);
			
			for (Object obj : templateObjs) {				
				Template tem = (Template)obj;
				// Each imported template is re-bound to the site being imported, which replaces
				// the exporting site's id; the site must already carry its id.
				tem.setObjectId(site.getId());
				templateManager.addNew(tem);
			}
			
			List<PageLink> pageLinks = new ArrayList<PageLink>();
			
			for (Object obj : pagelinkObjs) {			
				PageLink pl = (PageLink)obj;
				pl.setSiteId(site.getId());
				pageLinks.add(pl);
			}
			// Page links are stored in one batch, whereas templates are added one at a time above.
			getPageLinkManager().batchAddNew(pageLinks.toArray(new PageLink[0]));
			
		} catch (IOException e) {
			throw new TemplateException("读取SiteInfoXML出错");
		}
	}
	
	/**
	 * 压缩包中的文件名大小写不定(验证时忽略大小写，如pageLinks.xml)，按忽略大小写取文件
	 */
	private static File getFileIgnoreCase(String folder, String name) {
		// The first entry whose name matches ignoring case wins, e.g. PageLinks.XML for
		// pagelinks.xml.
		for (File file : FileUtil.listFilesInDir(FileUtil.getFile(folder))) {
			if (file.getName().equalsIgnoreCase(name))
				return file;
		}
		// With no match, the exact name under the folder is returned, whether or not that file
		// exists.
		return FileUtil.getFile(folder+name);
	}
	
	protected MultipartFile getMultipartFile(HttpServletRequest request) throws IOException {
		// The request must be multipart, or the cast throws ClassCastException; the file comes
		// from the form field "zipFile".
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest)request;  
		MultipartFile multipartFile = multipartRequest.getFile("zipFile");  
		return multipartFile;
	}

	protected void buildDefaultPageLinksFromTempZipFolder(Site site) {
		//仅在设置了初始化类型时创建默认的页面链接
		if(!StringHelper.isEmpty(site.getInitType())){
			// Thirteen fixed links are created, each bound to site.getId(), so the site must be
			// saved before this runs.
			List<PageLink> pageLinks = new ArrayList<PageLink>();
			pageLinks.add(PageLink.createInstance(site.getId(),"首页", "/front/index.do", "index"));
			pageLinks.add(PageLink.createInstance(site.getId(),"视频细览页", "/front/video/main.do?method=detail4Front", "detail"));
			pageLinks.add(PageLink.createInstance(site.getId(),"视频类别详细页", "/front/category/main.do?method=listVideos", "videoList"));
			pageLinks.add(PageLink.createInstance(site.getId(),"视频上传", "/my/video/addNew.do", "upload"));
			pageLinks.add(PageLink.createInstance(site.getId(),"搜索结果", "/front/vod/main.do?method=list", "searchResults"));
			pageLinks.add(PageLink.createInstance(site.getId(),"登录", "/front/login.do", "login"));
			pageLinks.add(PageLink.createInstance(site.getId(),"用户主页", "/my/home.do", "userHome"));
			pageLinks.add(PageLink.createInstance(site.getId(),"用户门户", "/front/user.do", "userInfo"));
			pageLinks.add(PageLink.createInstance(site.getId(),"专题细览","/front/subject/main.do?method=playAll","subjectDetail"));
			pageLinks.add(PageLink.createInstance(site.getId(),"我发布的视频","/my/video/main.do?method=listVideosByUser","myVideo"));
			pageLinks.add(PageLink.createInstance(site.getId(),"我的未审核的视频","/front/video/main.do?method=listCheckVideosByUser","myUncheckedVideo"));
			pageLinks.add(PageLink.createInstance(site.getId(),"我的退回视频","/my/video/main.do?method=listUnpassVideosByUser","myDeletedVideo"));
			pageLinks.add(PageLink.createInstance(site.getId(),"直播列表","/front/live/main.do?method=list","liveList"));
			
			// The empty array only fixes the element type; toArray allocates an array of the right
			// size.
			PageLink[] pageLinkArray = {};
			getPageLinkManager().batchAddNew(pageLinks.toArray(pageLinkArray));
		}
	}
	
	/**
	 * 将ZipFile解压缩至临时tempZipFolder下
	 * @param tempFile
	 * @param zipFile
	 */
	protected void compressZipFileToTempZipFolder(String tempFile,File zipFile){
		// Entry names in uploaded archives are decoded as GBK, unlike the UTF-8 used on export.
		ArchiveDetector detector = new DefaultArchiveDetector(ArchiveDetector.ALL, new Object[] {"zip", new CheckedZip32Driver("GBK")});
		de.schlichtherle.io.File sfile = new de.schlichtherle.io.File(zipFile.getAbsoluteFile(),detector);
		// The target is the temp folder path, which has no archive suffix, so the entries are
		// unpacked into it as plain files.
		de.schlichtherle.io.File dFile = new de.schlichtherle.io.File(tempFile);
		sfile.copyAllTo(dFile);
		try {
			// TrueZIP keeps the archive it read mounted; unmounted, the next ZIP uploaded under the same name is read anew
			de.schlichtherle.io.File.umount();
		} catch (ArchiveException e) {
			// A failed unmount is only printed; the extraction counts as done and the import
			// carries on.
			e.printStackTrace();
		}
	}
	
	/**
	 * 从request区域内获取上传的ZIP文件地址，并将其移至临时文件夹内
	 * @param request
	 * @param tempFile 指定的临时文件夹地址
	 * @return
	 * @throws IOException 
	 */
	protected File uploadZipFileToTempZipFolder(HttpServletRequest request, String tempFile) throws IOException {
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest)request;  
		MultipartFile multipartFile = multipartRequest.getFile("zipFile");  
		String originalFilename = multipartFile.getOriginalFilename();
		// The suffix check is case-sensitive, so "site.ZIP" is rejected.
		if(!originalFilename.endsWith(".zip"))
			throw new FormatNotSupportException("上传的文件不合理，只支持.zip格式的压缩包");
		// 只取文件名部分，避免客户端传入的路径写到临时目录之外
		String zipFileName = tempFile+FilenameUtils.getName(originalFilename);
		File zipFile = FileUtil.getFile(zipFileName);
		// The upload is copied in full before compressZipFileToTempZipFolder reads it, and it
		// replaces any file of the same name.
		FileUtils.copyInputStreamToFile(multipartFile.getInputStream(), zipFile);
		return zipFile;
	}

	
}
