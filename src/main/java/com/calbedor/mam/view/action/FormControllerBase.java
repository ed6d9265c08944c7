/*
 * Base class for the Spring form controllers. It names the bound command "mainForm", holds an
 * injected ServiceLocator, and offers protected getters that forward to it, plus helpers that read
 * ids and search filters through RequestTranslator. The current user and request context come from
 * the locator's session service. setServiceLocator must run before any getter is used, or the
 * forwarding calls meet a null locator. onSubmit and handleInvalidSubmit only pass through to the
 * superclass, leaving subclasses a place to override.
 */
package com.calbedor.mam.view.action;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.service.IAdvertiseService;
import com.calbedor.mam.service.IBillService;
import com.calbedor.mam.service.ICatalogService;
import com.calbedor.mam.service.ICategoryService;
import com.calbedor.mam.service.IConsumerAppService;
import com.calbedor.mam.service.IFilterWordService;
import com.calbedor.mam.service.IImageService;
import com.calbedor.mam.service.ILiveService;
import com.calbedor.mam.service.ILogoService;
import com.calbedor.mam.service.IMessageService;
import com.calbedor.mam.service.IPlayerConfigService;
import com.calbedor.mam.service.IProcessService;
import com.calbedor.mam.service.IRecordAppService;
import com.calbedor.mam.service.IRejectReasonService;
import com.calbedor.mam.service.IRepositoryService;
import com.calbedor.mam.service.IRoleService;
import com.calbedor.mam.service.ISampleService;
import com.calbedor.mam.service.ISearchService;
import com.calbedor.mam.service.ISubjectService;
import com.calbedor.mam.service.IThumbService;
import com.calbedor.mam.service.IUserService;
import com.calbedor.mam.service.IVideoImportService;
import com.calbedor.mam.service.IVideoPushService;
import com.calbedor.mam.service.IVideoServerService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.service.session.ISessionService;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * description: 封装了常用的ServiceLocator属性和操作
 */
public abstract class FormControllerBase extends SimpleFormController {
	
	/**
	 * Null until setServiceLocator is called; every service getter below reads it at call time.
	 */
	private ServiceLocator serviceLocator;
	
	protected FormControllerBase() {
		// Form views find the bound command object under this model name.
		setCommandName("mainForm");
	}
	
	public void setServiceLocator(ServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {		
		// Passes through unchanged; LoginAction replaces this with its own handling.
		return super.onSubmit(request, response, command, errors);
	}
	protected boolean isAddNewRequest(HttpServletRequest request) {
		// A form id of 0 means the request names no existing object, so it is treated as a create:
		// id 0 gives true, id 15 gives false.
		if(getObjectId(request) == 0) {
			return true;
		}
		return false;
	}
	@Override
	protected ModelAndView handleInvalidSubmit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Keeps the superclass behavior for a submit with no existing form object.
		return super.handleInvalidSubmit(request, response);
	}

	
	// --------------------------------
	// 帮助方法
	// --------------------------------

	protected int getObjectId(HttpServletRequest request) {
		// Reads the form's object id, which isAddNewRequest compares with 0; getId below uses a
		// separate RequestTranslator lookup.
		return RequestTranslator.getFormId(request);
	}
	
	protected SearchFilter getSearchFilter(HttpServletRequest request){
		// Builds the search criteria for list pages from the request parameters.
		return RequestTranslator.getSearchFilter(request);
	}
	
	protected int getId(HttpServletRequest request) {
		return RequestTranslator.getId(request);
	}
	
	protected User getCurrentUser(HttpServletRequest request) {
		// The user comes from the locator's session service, not from any session service a
		// subclass injects for itself.
		return getSessionService().getCurrentUser(request);
	}
	
	protected RequestContext getRequestContext(HttpServletRequest request) {
		// Obtained through the same session service as the current user, so both reflect one
		// session.
		return getSessionService().getRequestContext(request);
	}  
	
	protected ISessionService getSessionService() {
		return serviceLocator.getSessionService();
	}
	
	/**
	 * Each getter from here down returns the matching service straight from the locator, with no
	 * caching, so a replaced locator takes effect on the next call.
	 */
	protected ISampleService getSampleService() {
		return  serviceLocator.getSampleService();
	}
	
	protected IVideoService getVideoService() {		
		return serviceLocator.getVideoService();
	}
	protected IImageService getImageService(){
		return serviceLocator.getImageService();
	}
	
	protected IRoleService getRoleService(){
		return serviceLocator.getRoleService();
	}
	
	protected ISubjectService getSubjectService() {
		return serviceLocator.getSubjectService();
	}
	
	protected IBillService getBillService() {
		return serviceLocator.getBillService();
	}
	
	protected IThumbService getThumbService() {
		return serviceLocator.getThumbService();
	}
	
	protected IAdvertiseService getAdvertiseService() {
		return serviceLocator.getAdvertiseService();
	}
	
	protected IUserService getUserService() {
		// User accounts are read through this service; the advertise-user getter below does not
		// return it.
		return serviceLocator.getUserService();
	}
	

	protected IAdvertiseService getAdvertiseUserService() {
		// Returns the same advertise service as getAdvertiseService, not a separate user-specific
		// one.
		return serviceLocator.getAdvertiseService();
	}
	
	protected IVideoPushService getVideoPushService(){
		return serviceLocator.getVideoPushService();
	}
	
	protected ICategoryService getCategoryService() {
		return serviceLocator.getCategoryService();
	}
	
	protected IFilterWordService getFilterWordService() {
		return serviceLocator.getFilterWordService();
	}
	
	protected IRepositoryService getRepositoryService() {
		return serviceLocator.getRepositoryService();
	}
	
	protected ILiveService getLiveService(){
		return serviceLocator.getLiveService();
	}
	
	protected ISearchService getSearchService(){
		return serviceLocator.getSearchService();
	}
	
	protected IVideoServerService getVideoServerService() {
		return serviceLocator.getVideoServerService();
	}
	
	protected IConsumerAppService getConsumerAppService() {
		return serviceLocator.getConsumerAppService();
	}
	
	protected IVideoImportService getVideoImportService() {
		return serviceLocator.getVideoImportService();
	}
	
	protected IProcessService getProcessService() {
		return serviceLocator.getProcessService();
	}
	
	protected ICatalogService getCatalogService() {
		return serviceLocator.getCatalogService();
	}

	protected IMessageService getMessageService() {
		return serviceLocator.getMessageService();
	}
	
	protected IRejectReasonService getRejectReasonService() {
		return serviceLocator.getRejectReasonService();
	}
	
	protected IPlayerConfigService getPlayerConfigService() {
		return serviceLocator.getPlayerConfigService();
	}
	
	protected ILogoService getLogoService() {
		return serviceLocator.getLogoService();
	}
	 
	protected IRecordAppService getRecordAppService(){
		// Last of the forwarding getters; a new service needs both a locator getter and a matching
		// one here.
		return serviceLocator.getRecordAppService();
	}

}
