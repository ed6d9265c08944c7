/*
 * Handles console requests for a content-generation module: listing, showing and deleting sites,
 * page-link mappings, templates and template versions; previewing pages; checking template syntax;
 * exporting a site's templates; and restoring an old template version. Listing and CRUD methods
 * read request parameters, query the injected site, page-link and template managers, and return a
 * view model or a redirect. Preview methods all follow one sequence: take the current
 * GeneratorSession from the factory, open the response writer, set no compression, a
 * NoCacheProvider and an interpreter type, bind a site and page link, render, and clear the
 * session in finally. Methods that write straight to the response return null.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.GeneratorSession;
import com.calbedor.dev4.jdk16.cms.GeneratorSessionFactory;
import com.calbedor.dev4.jdk16.cms.ITemplateManager;
import com.calbedor.dev4.jdk16.cms.bo.PageLink;
import com.calbedor.dev4.jdk16.cms.bo.RequestWrapper;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.cms.bo.Template;
import com.calbedor.dev4.jdk16.cms.bo.TemplateVersion;
import com.calbedor.dev4.jdk16.cms.core.TagAnalyser;
import com.calbedor.dev4.jdk16.cms.enu.InterpreterType;
import com.calbedor.dev4.jdk16.cms.exp.RequestParameterNotFoundException;
import com.calbedor.dev4.jdk16.cms.exp.TemplateException;
import com.calbedor.dev4.jdk16.cms.impl.NoCacheProvider;
import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.xss.AntiXSSRequest;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Public methods taking a request and response are the handlers; the redirect URLs select them
 * through a method parameter, as in main.do?method=listTemplate.
 */
public class PageLinkAction extends MultiActionBase {
	/**
	 * The three managers, the exporter factory and the generator session factory are set through
	 * the setters below, and every handler dereferences them without null checks.
	 */
	private IPageLinkManager pageLinkManager;
	private ISiteManager siteManager;
	private ITemplateManager templateManager;
	
	/**
	 * Picks the site exporter from the exportType string in exportTemplates.
	 */
	private SiteCompressHandlerCreater siteCompressHandlerCreater;
	private UrlHelper urlHelper;
	/**
	 * Supplies both the per-request GeneratorSession used by the preview methods and the settings
	 * that validateTemplate passes to TagAnalyser.
	 */
	private GeneratorSessionFactory generatorSessionFactory;
	/**
	 * View name returned by exportTemplates when the export form fails validation.
	 */
	private String exportFormView;
	
	/**
	 * View name that viewVersion renders.
	 */
	private String versionView;
	
	/**
	 * Lists page-link mappings, optionally limited to one site; only a positive siteId adds the
	 * filter and the site object.
	 */
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response){
		SearchFilter sf = getSearchFilter(request, "siteId"); ;
		ModelAndViewUtil mvBuilder = super.model(request);
		int siteId = RequestUtil.getParameterAsInt(request, "siteId", -1) ;
		if(siteId > 0){
			sf.addEqCondition("siteId", siteId);
			mvBuilder.add("site",siteManager.get(siteId)) ;
		}
		mvBuilder.add(pageLinkManager.pagedObjects(sf));
		// siteId goes into the model even when it is the default -1, so the view always receives a
		// value.
		mvBuilder.add("siteId", Integer.valueOf(siteId));
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * Lists template history rows, optionally for one template; a positive templateId that matches
	 * no template throws instead of showing an empty list.
	 */
	public ModelAndView listVersion(HttpServletRequest request, HttpServletResponse response){
		SearchFilter sf = getSearchFilter(request); 
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getListView());
		int templateId = RequestUtil.getParameterAsInt(request, "templateId", -1) ;
		if(templateId > 0){
			Template template = (Template)templateManager.get(templateId) ;
			if(template == null){
				throw new TemplateException("不存在的的模板");
			}
			sf.addEqCondition("templateId", templateId); 
			mvBuilder.add("template",template) ;
		}
		// Sorting by id descending puts the highest-id versions first.
		sf.setOrderBy("id desc") ;
		mvBuilder.add(templateManager.pagedVersions(sf));
		return mvBuilder.getModelAndView();
	}

	/**
	 * Lists sites with per-site counts of mappings and templates, making two count calls for each
	 * site on the current page.
	 */
	public ModelAndView listSite(HttpServletRequest request, HttpServletResponse response){
		SearchFilter sf = getSearchFilter(request); 
		ModelAndViewUtil mvBuilder = super.model(request);
		// 当前站点列表
		PagedList<Site> sites = siteManager.pagedObjects(sf);
		List<Site>siteList = new ArrayList<Site>();
		for (Site site : sites.getPageItems()) {
			site.setPagelinkNum(pageLinkManager.countUnderSite(site));
			site.setTemplateNum(templateManager.countUnderSite(site));
			siteList.add(site);
		}
		// A new PagedList is built from the enriched items but keeps the original page index, page
		// size and total, so paging is unchanged.
		mvBuilder.add(new PagedList<Site>(siteList, sites.getPageIndex() ,sites.getPageSize(), sites.getTotalItemCount()));

		return mvBuilder.getModelAndView();
	}
	
	/**
	 * 列出某个类型节点下模板信息
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listTemplate(HttpServletRequest request, HttpServletResponse response){
		// Lists templates owned by one site; for templates the site id is stored in objectId, and
		// only a positive value filters and adds the site.
		SearchFilter sf = getSearchFilter(request, "objectId"); ;
		ModelAndViewUtil mvBuilder = super.model(request);
		int objectId = RequestUtil.getParameterAsInt(request, "objectId",-1);
		if(objectId > 0){
			sf.addEqCondition("objectId", objectId);
			mvBuilder.add("site",siteManager.get(objectId)) ;
		}
		mvBuilder.add(templateManager.pagedObjects(sf));
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * Deletes one mapping, then redirects back to the list for the siteId given in the request.
	 */
	public ModelAndView delete(HttpServletRequest request, HttpServletResponse response){
		int id = this.getId(request);
		PageLink pageLink = pageLinkManager.get(id) ;
		pageLinkManager.delete(pageLink) ;
		// When siteId is missing it defaults to 0 here; list treats 0 as no filter, since only
		// values above 0 restrict it, and shows all sites' mappings.
		return ModelAndViewUtil.MODEL(request,"redirect:./main.do?method=list&siteId="+RequestUtil.getParameterAsInt(request, "siteId", 0)).addMessage(
				"成功删除PageLink：[" + pageLink.getName()+"]").getModelAndView() ;
	}
	
	/**
	 * Deletes a template after first flagging all of its history rows as deleted with one batch
	 * update keyed by the template id.
	 */
	public ModelAndView deleteTemplate(HttpServletRequest request, HttpServletResponse response){
		int id = this.getId(request);
		Template template = (Template)templateManager.get(id);
		//其模板历史版本一并删除
		HQLBuilder builder = HQLBuilder.UPDATE(TemplateVersion.class)
									   .setNewValue("isDeleted", true)
									   .addEqCondition("templateId", template.getId());
		templateManager.batchUpdateVersion(builder);
		templateManager.delete(template) ;
		// The template name is still read after delete, from the object already loaded in memory.
		return ModelAndViewUtil.MODEL(request,"redirect:./main.do?method=listTemplate&objectId="+RequestUtil.getParameterAsInt(request, "objectId", 0)).addMessage(
				"成功删除Template：[" + template.getName()+"]").getModelAndView() ;
	}
	
	/**
	 * Deletes a site only when nothing refers to it; mappings are checked first, then templates,
	 * and either check returns a message without deleting.
	 */
	public ModelAndView deleteSite(HttpServletRequest request, HttpServletResponse response){
		int id = this.getId(request);
		Site site = siteManager.get(id) ;
		//删除的站点需要判断被当前站点所关联的节点映射、模板数据
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("siteId", site.getId());
		int total  = pageLinkManager.total(sf);
		if(total > 0){	//存在与站点相关的节点映射
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(
					"请先删除["+ site.getName() +"]站点下的映射").getModelAndView() ;
		}
		
		// A fresh filter is needed because the first one still holds the siteId condition, which
		// would also be applied to the template count.
		sf = SearchFilter.getDefault();
		sf.addEqCondition("objectId", site.getId());
		total  = templateManager.total(sf);
		if(total > 0){	//存在与站点相关的 模板数据
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(
					"请先删除["+ site.getName() +"]站点下的模板").getModelAndView() ;
		}
		siteManager.delete(site) ;
		return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(
				"成功删除Site：[" + site.getName()+"]").getModelAndView() ;
	}
	
	/**
	 * Marks the given site as current through the site manager.
	 */
	public ModelAndView openSite(HttpServletRequest request, HttpServletResponse response){
		int id = this.getId(request);
		Site site = siteManager.get(id) ;
		siteManager.changeCurrent(site);
		return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(
				"成功更新站点：[" + site.getName()+"]").getModelAndView() ;
	}
	
	/**
	 * Removes the current mark from the given site.
	 */
	public ModelAndView closeSite(HttpServletRequest request, HttpServletResponse response){
		int id = this.getId(request);
		Site site = (Site)siteManager.get(id) ;
		siteManager.cancelCurrent(site);;
		return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(
				"成功更新站点：[" + site.getName()+"]").getModelAndView() ;
	}
	
	/**
	 * Passes the mapping both as the primary model object and under the "pageLink" key.
	 */
	public ModelAndView detail(HttpServletRequest request, HttpServletResponse response){
		PageLink pageLink = pageLinkManager.get(this.getId(request)) ;
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getDetailView(), pageLink) ;
		mvBuilder.add("pageLink",pageLink);
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * Shows one site in a fixed console view, exposing it the same two ways as detail.
	 */
	public ModelAndView detailSite(HttpServletRequest request, HttpServletResponse response){
		Site site = siteManager.get(this.getId(request)) ;
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request,"console/contentGen/detailSite",site);
		mvBuilder.add("site", site);
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * Shows one template in a fixed console view, exposing it the same two ways as detail.
	 */
	public ModelAndView detailTemplate(HttpServletRequest request, HttpServletResponse response){
		Template template = (Template)templateManager.get(this.getId(request)) ;
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request,"console/contentGen/detailTemplate",template);
		mvBuilder.add("template", template);
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * 预览模板页面
	 * @param request
	 * @param response
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public ModelAndView previewTemplate(HttpServletRequest request, HttpServletResponse response) throws IOException{
		// A missing templateId becomes -1; the manager's null result for it is turned into a
		// MAMException.
		int templateId = RequestUtil.getParameterAsInt(request, "templateId", -1);
		Template template = (Template)templateManager.get(templateId) ;
		if(template == null){
			throw new MAMException("不存在的模板!") ;
		}
		 
		PrintWriter printWriter = null;
		//生成引擎基本使用
		GeneratorSession generatorSession = null;
		try {
			// The owning site is found through the template's objectId.
			Site site = (Site)siteManager.get(template.getObjectId()) ;
			
			generatorSession = generatorSessionFactory.getCurrentSession() ;
			RequestWrapper requestWrapper = RequestWrapper.getWebRequestContext(request) ;
			// The writer is opened before rendering, so it is the same writer the session renders
			// into and the one the catch blocks print to.
			printWriter = preparePrintWriter(response) ;
			// Preview output is left uncompressed and served with a NoCacheProvider, so each
			// preview is rendered from the data as it is now.
			generatorSession.setNeetNotCompress(true) ;
			generatorSession.setAssignedCacheProvider(new NoCacheProvider());
			//页面预览使用仅仅使用基本解析器
			generatorSession.setAssignedContentGeneratorType(InterpreterType.COMMON);
			// The page link built here carries only the site id and the template name, which is
			// how the session finds the template to render.
			generatorSession.bind(site, new PageLink(site.getId(), template.getName()), requestWrapper, printWriter) ;   
			generatorSession.responseGeneratedHTML();
		}catch(TemplateException e){
			// Template and missing-parameter errors are shown as plain text in the preview page
			// instead of being thrown further.
			printWriter.println(e.getMessage());
			return null;
		}catch(RequestParameterNotFoundException e){
			printWriter.println(e.getMessage());
			return null;
		}finally{
			// Clearing in finally releases the session's bound state on both the success and the
			// error paths.
			generatorSession.clear();
		}
		// null tells the framework that the response has already been written.
		return null;
	}
	
 
	/**
	 * 解析并预览临时的模板内容
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public ModelAndView previewTempTemplate(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The request must be an AntiXSSRequest for this cast to work; element.content holds
		// unsaved template text from the editor.
		String content = ((AntiXSSRequest) request).getParameterAsDefaultVal("element.content");
		// Empty or missing content ends the request with nothing written.
		if (StringUtils.isEmpty(content)) {
			return null;
		}
		;
		int siteId = RequestUtil.getParameterAsInt(request, "siteId", -1);
		// When siteId is missing or unknown, the site is found through the template instead, and a
		// missing template throws.
		Site site = (Site) siteManager.get(siteId);
		if (site == null) {
			int id = RequestUtil.getParameterAsInt(request, "templateId", -1);
			Template template = (Template) templateManager.get(id);
			if (template == null) {
				throw new MAMException("不存在的模板");
			}
			site = (Site) siteManager.get(template.getObjectId());
		}

		PrintWriter printWriter = null;
		// 生成引擎基本使用
		GeneratorSession generatorSession = null;
		try {
			generatorSession = generatorSessionFactory.getCurrentSession();

			RequestWrapper requestWrapper = RequestWrapper.getWebRequestContext(request);
			printWriter = preparePrintWriter(response);
			generatorSession.setNeetNotCompress(true);
			generatorSession.setAssignedCacheProvider(new NoCacheProvider());
			//页面预览使用仅仅使用基本解析器
			generatorSession.setAssignedContentGeneratorType(InterpreterType.COMMON);
			// The posted content is handed to the session directly, which is why the page link
			// below has an empty template name.
			generatorSession.setAssignedParsedContent(content);

			generatorSession.bind(site, new PageLink(site.getId(), ""), requestWrapper, printWriter);
			generatorSession.responseGeneratedHTML();
		} catch (TemplateException e) {
			printWriter.println(e.getMessage());
			return null;
		} catch (RequestParameterNotFoundException e) {
			printWriter.println(e.getMessage());
			return null;
		} finally {
			generatorSession.clear();
		}
		return null;
	}
	
	/**
	 * 提供相应的选项卡
	 *  若存在Pagelet, 提供PageletFrame的预览方式
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView viewNest(HttpServletRequest request, HttpServletResponse response) throws IOException{
		// Builds the tabbed preview page; a positive pageLinkId wins, otherwise templateId picks
		// the template.
		ModelAndViewUtil model = ModelAndViewUtil.MODEL(request, "console/contentGen/nestView");
		Template template = null ;
		int pageLinkId = RequestUtil.getParameterAsInt(request, "pageLinkId", -1) ;
		if(pageLinkId > 0){
			PageLink pageLink = (PageLink)pageLinkManager.get(pageLinkId) ;
			if(pageLink == null){
				throw new MAMException("不存在的映射");
			}
			model.add("pageLink", pageLink);
			// The template is resolved by name within the mapping's context, not by id.
			template = templateManager.getTemplate(pageLink.getTemplateName(), pageLink);
		}
		else{
			int templateId = RequestUtil.getParameterAsInt(request, "templateId", -1);
			template = (Template)templateManager.get(templateId) ;
		}
		if(template == null){
			throw new TemplateException("站点下相应模板不存在");
		}
		Site site = (Site)siteManager.get(template.getObjectId());
		if(site == null){
			throw new MAMException("不存在的站点");
		}
		boolean hasPagelet = true ;
		// The test is a case-insensitive search that includes the trailing space: content with
		// "<trs_pagelet id=" sets hasPagelet true, while "<TRS_PAGELET>" does not match.
		if(!StringUtils.containsIgnoreCase(template.getContent(), "<TRS_PAGELET ")){
			hasPagelet = false;
		}
		model.add("hasPagelet", Boolean.valueOf(hasPagelet));
		model.add("site", site);
		model.add("template", template);
		return model.getModelAndView();
	}
	
	/**
	 * Pagelet Frame方式预览页面
	 * @param request
	 * @param response
	 */
	public ModelAndView previewPageletFrame(HttpServletRequest request, HttpServletResponse response) throws IOException{
		// Renders a mapping's template with the PageletFrame interpreter; the site comes from the
		// mapping's siteId.
		int id = RequestUtil.getParameterAsInt(request, "id", -1);
		PageLink pageLink = (PageLink)pageLinkManager.get(id) ;
		if(pageLink == null){
			throw new MAMException("不存在的映射");
		}
		PrintWriter printWriter = null;
		//生成引擎基本使用
		GeneratorSession generatorSession = null;
		try {
			Site site = (Site)siteManager.get(pageLink.getSiteId()) ;
			
			generatorSession = generatorSessionFactory.getCurrentSession() ;
			RequestWrapper requestWrapper = RequestWrapper.getWebRequestContext(request) ;
			printWriter = preparePrintWriter(response) ;
			generatorSession.setNeetNotCompress(true) ;
			generatorSession.setAssignedCacheProvider(new NoCacheProvider());
			//页面预览使用 Pagelt 进行解析器
			generatorSession.setAssignedContentGeneratorType(InterpreterType.PageletFrame);
			generatorSession.bind(site, new PageLink(site.getId(), pageLink.getTemplateName(), InterpreterType.PageletFrame), requestWrapper, printWriter) ;   
			generatorSession.responseGeneratedHTML();
		}catch(TemplateException e){
			printWriter.println(e.getMessage());
			return null;
		}catch(RequestParameterNotFoundException e){
			printWriter.println(e.getMessage());
			return null;
		}finally{
			generatorSession.clear();
		}
		return null;
	}
	
	/**
	 * PageletFrame方式预览页面
	 * @param request
	 * @param response
	 */
	public ModelAndView previewPageletFrameFromTemplate(HttpServletRequest request, HttpServletResponse response) throws IOException{
		// Same as previewPageletFrame but starting from a template id, using the template's
		// objectId as the site.
		int id = RequestUtil.getParameterAsInt(request, "id", -1);
		Template template = (Template)templateManager.get(id) ;
		if(template == null){
			throw new MAMException("不存在的模板");
		}
		PrintWriter printWriter = null;
		//生成引擎基本使用
		GeneratorSession generatorSession = null;
		try {
			Site site = (Site)siteManager.get(template.getObjectId()) ;
			
			generatorSession = generatorSessionFactory.getCurrentSession() ;
			RequestWrapper requestWrapper = RequestWrapper.getWebRequestContext(request) ;
			printWriter = preparePrintWriter(response) ;
			generatorSession.setNeetNotCompress(true) ;
			generatorSession.setAssignedCacheProvider(new NoCacheProvider());
			//页面预览使用 Pagelt 进行解析器
			generatorSession.setAssignedContentGeneratorType(InterpreterType.PageletFrame);
			generatorSession.bind(site, new PageLink(site.getId(), template.getName(), InterpreterType.PageletFrame), requestWrapper, printWriter) ;   
			generatorSession.responseGeneratedHTML();
		}catch(TemplateException e){
			printWriter.println(e.getMessage());
			return null;
		}catch(RequestParameterNotFoundException e){
			printWriter.println(e.getMessage());
			return null;
		}finally{
			generatorSession.clear();
		}
		return null;
	}
	
	
	/**
	 * 重定向到对应映射对应的模板
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView redirectEditTemplate(HttpServletRequest request, HttpServletResponse response) throws IOException{
		// Redirects to the template edit form for the template a mapping points to, throwing when
		// either the mapping or the template is missing.
		PageLink pageLink =  pageLinkManager.get(this.getId(request)) ;
		if(pageLink == null){
			throw new TemplateException("映射ID不存在") ;
		}
		Template template = templateManager.getTemplate(pageLink.getTemplateName(), pageLink);
		if(template == null){
			throw new TemplateException("站点下相应模板不存在");
		}
		// With a Spring redirect view, simple model values such as these are normally appended as
		// query parameters of the target URL.
		ModelAndViewUtil model = ModelAndViewUtil.MODEL(request, "redirect:/console/contentGen/templateForm.do") ;
		model.add("id", template.getId()) ;
		// objectId comes from the request's siteId, default 0, not from the template.
		model.add("objectId", RequestUtil.getParameterAsInt(request, "siteId", 0));
		// view defaults to "pageLink" when the request does not name one.
		model.add("view", RequestUtil.getParameter(request, "view", "pageLink")) ;
		return model.getModelAndView() ;
	}
	
	/**
	 * 解析页面，并给出错误信息提示
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView validateTemplate(HttpServletRequest request, HttpServletResponse response) throws IOException{
		// Checks template text against the generator settings and writes the error messages as a
		// JSON array; the request must be an AntiXSSRequest.
		String content = ((AntiXSSRequest)request).getParameterAsDefaultVal("content");
		TagAnalyser tagAnalyser = new TagAnalyser() ;
		List<String> errors = tagAnalyser.doValidate(generatorSessionFactory.getSettings(), content);
		ResponseUtil.json(response, JSONUtil.toJSONArray(errors));
		// null because the JSON body is already in the response.
		return null ;
	}
	
	/**
	 * 导出模板
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView exportTemplatesInfo(HttpServletRequest request, HttpServletResponse response) throws IOException{
		// Shows the export form for one site and throws when the site is missing.
		int siteId = RequestUtil.getParameterAsInt(request, "siteId", -1);
		Site site = (Site)siteManager.get(siteId);
		if(site == null){
			throw new MAMException("不存在的站点") ; 
		}
		boolean supportCommon = true ;
		// supportCommon is false only when the stored export type equals "compatible" in any case:
		// "Compatible" gives false, while null or "common" gives true.
		if("compatible".equalsIgnoreCase(site.getExportType())){
			supportCommon = false ; 
		}
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, "console/contentGen/detailExport", site);
		mvBuilder.add("site", site);
		mvBuilder.add("supportCommon", Boolean.valueOf(supportCommon));
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * 导出模板
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView exportTemplates(HttpServletRequest request, HttpServletResponse response) throws IOException{
		// Validates the export form, then either shows the form again with errors or streams a
		// zip.
		int siteId = RequestUtil.getParameterAsInt(request, "siteId", -1);
		Site site = (Site)siteManager.get(siteId);
		if(site == null){
			throw new MAMException("不存在的站点") ; 
		}
		// Without an exportType parameter the "common" exporter is used.
		String exportType = RequestUtil.getParameter(request, "exportType", "common") ;
		// The requested type is set on the site before validation, so the supportCommon flag
		// computed in the error branch reflects what was just requested rather than the stored
		// value.
		site.setExportType(exportType);
		ISiteCompressHandler exporter = siteCompressHandlerCreater.getSiteExporter(exportType);
		
		ValidationErrors errors = exporter.validateExportForm(RequestContext.getWebRequestContext(request), site) ;
		if(errors.hasErrors()){
			// The error model repeats the keys of exportTemplatesInfo plus errors, so the same
			// form view can render it.
			Map<String, Object> model = new HashMap<String, Object>();
			model.put("errors", errors);
			model.put("site", site) ; 
			boolean supportCommon = true ;
			if("compatible".equalsIgnoreCase(site.getExportType())){
				supportCommon = false ; 
			}
			model.put("supportCommon", Boolean.valueOf(supportCommon));
			return new ModelAndView(exportFormView , model) ;
		}
		
		// On success the exporter writes the archive to the response, hence the null return.
		exporter.buildZipAndResponse(site, response) ;
		return null;
	}
	
	/**
	 * Copies a history row's content back onto its template and records the current user as the
	 * last modifier.
	 */
	public ModelAndView restoreVersion(HttpServletRequest request, HttpServletResponse response) throws IOException{
		//版本号
		int id = this.getId(request);
		RequestContext reqCtx = this.getRequestContext(request);
		//存于模板历史表中的记录
		TemplateVersion templateVersion = templateManager.getTemplateVersion(id);
		if(templateVersion == null){
			throw new TemplateException("不存在的版本"); 
		}
		int templateId = templateVersion.getTemplateId();
		// The template is loaded by the id stored in the history row and is not checked for null
		// before setContent.
		Template template = (Template)templateManager.get(templateId);
		//还原模板版本
		template.setContent(templateVersion.getContent());
		template.setLastModifiedUser(reqCtx.getUserName());
		template.setLastModifiedUserId(reqCtx.getUserId());
		templateManager.update(template);
		
		// Redirects to the template list of the template's site, with a message key that marks the
		// restore as done.
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, 
									"redirect:/console/contentGen/main.do?method=listTemplate&objectId=" + template.getObjectId() 
								  + "&message=restoreTemplateVersion");    //置于主页，并提示版本还原完毕
		// Version number and name go into the model so the redirected page can show which version
		// was restored.
		mvBuilder.add("templateVersion", templateVersion.getVersion());		//版本号
		mvBuilder.add("templateName", templateVersion.getName());			//模板名
		return mvBuilder.getModelAndView();
	}
	
    /**
     * Shows one history row in the configured versionView, throwing when the id matches none.
     */
    public ModelAndView viewVersion(HttpServletRequest request, HttpServletResponse response) throws IOException{
    	//版本号
		int id = this.getId(request);
    	TemplateVersion templateVersion = templateManager.getTemplateVersion(id);
    	if(templateVersion == null){
			throw new TemplateException("不存在的版本"); 
		}
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, versionView);
		mvBuilder.add("templateVersion", templateVersion);
		return mvBuilder.getModelAndView();
	}
	
	// Getter And Setter
	public void setPageLinkManager(IPageLinkManager pageLinkManager) {
		this.pageLinkManager = pageLinkManager;
	}

	public void setSiteManager(ISiteManager siteManager) {
		this.siteManager = siteManager;
	}

	public void setTemplateManager(ITemplateManager templateManager) {
		this.templateManager = templateManager;
	}


	public void setExportFormView(String exportFormView) {
		this.exportFormView = exportFormView;
	}


	public IPageLinkManager getPageLinkManager() {
		return pageLinkManager;
	}

	public ISiteManager getSiteManager() {
		return siteManager;
	}

	public ITemplateManager getTemplateManager() {
		return templateManager;
	}

	public String getExportFormView() {
		return exportFormView;
	}

	public SiteCompressHandlerCreater getSiteCompressHandlerCreater() {
		return siteCompressHandlerCreater;
	}

	public void setSiteCompressHandlerCreater(
			SiteCompressHandlerCreater siteCompressHandlerCreater) {
		this.siteCompressHandlerCreater = siteCompressHandlerCreater;
	}

	public String getVersionView() {
		return versionView;
	}

	public void setVersionView(String versionView) {
		this.versionView = versionView;
	}

	public UrlHelper getUrlHelper() {
		return urlHelper;
	}

	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}

	public GeneratorSessionFactory getGeneratorSessionFactory() {
		return generatorSessionFactory;
	}

	public void setGeneratorSessionFactory(
			GeneratorSessionFactory generatorSessionFactory) {
		this.generatorSessionFactory = generatorSessionFactory;
	}

	 /**
	  * Sets the content type and UTF-8 encoding before getWriter, because the servlet API applies
	  * the character encoding to a writer only if it is set before the writer is obtained.
	  */
	 private PrintWriter preparePrintWriter(ServletResponse response) throws IOException {
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		PrintWriter printWriter = response.getWriter();
		return printWriter;
	 }
}
