/*
 * Plain holder of service references for controllers: MultiActionBase forwards every service
 * lookup to one instance of this class. Each field is filled by its setter, with no defaults, null
 * checks or validation, so any service not injected stays null and its getter returns null.
 * Getters return the field as stored. Because MultiActionBase reads them on every call without
 * caching, a later setter call changes what every controller holding this locator sees. Nothing
 * here synchronizes access, so this class alone does not guarantee that a setter call on one
 * thread becomes visible to request threads.
 */
package com.calbedor.mam.view.action;

import com.calbedor.mam.service.IAdvertiseService;
import com.calbedor.mam.service.IBillService;
import com.calbedor.mam.service.ICatalogService;
import com.calbedor.mam.service.ICategoryService;
import com.calbedor.mam.service.ICommentService;
import com.calbedor.mam.service.IConsumerAppService;
import com.calbedor.mam.service.ICountService;
import com.calbedor.mam.service.IFilterWordService;
import com.calbedor.mam.service.IImageService;
import com.calbedor.mam.service.ILiveService;
import com.calbedor.mam.service.ILogService;
import com.calbedor.mam.service.ILogoService;
import com.calbedor.mam.service.IMessageService;
import com.calbedor.mam.service.IPlayHistoryService;
import com.calbedor.mam.service.IPlayerConfigService;
import com.calbedor.mam.service.IProcessService;
import com.calbedor.mam.service.IRecordAppService;
import com.calbedor.mam.service.IRejectReasonService;
import com.calbedor.mam.service.IRepositoryService;
import com.calbedor.mam.service.IRoleService;
import com.calbedor.mam.service.ISampleService;
import com.calbedor.mam.service.ISearchService;
import com.calbedor.mam.service.IServerService;
import com.calbedor.mam.service.ISubjectService;
import com.calbedor.mam.service.ISystemInfoService;
import com.calbedor.mam.service.ITagService;
import com.calbedor.mam.service.IThumbService;
import com.calbedor.mam.service.IUserService;
import com.calbedor.mam.service.IVideoImportService;
import com.calbedor.mam.service.IVideoPushService;
import com.calbedor.mam.service.IVideoSampleService;
import com.calbedor.mam.service.IVideoServerService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.service.session.ISessionService;

/**
 * Has only the implicit no-argument constructor, so an instance starts empty and is filled purely
 * through setters.
 */
public class ServiceLocator {
	/**
	 * Most fields are protected, so subclasses and classes in this package, MultiActionBase
	 * included, can read or replace them directly without the accessors. The three private ones
	 * (consumerAppService, processService, advertiseService) can be reached only through their
	 * getter and setter.
	 */
	protected ISessionService sessionService;
	protected IVideoService videoService;
	protected ISubjectService subjectService;
	protected IBillService billService;
	protected ITagService tagService;
	protected ISampleService sampleService;
	protected IRepositoryService repositoryService;
	protected IUserService userService;
	protected IRoleService roleService;
	protected ICategoryService categoryService;
	protected IFilterWordService filterWordService;
	protected ICountService countService;
	private IConsumerAppService consumerAppService;
	protected ICatalogService catalogService;
	protected ILiveService liveService;
	protected IRecordAppService recordAppService;
	protected IImageService imageService;
	protected ICommentService commentService;
	protected IThumbService   thumbService;
	protected ISystemInfoService systemInfoService;
	protected IPlayerConfigService playerConfigService;
	/**
	 * Has accessors here but no forwarding getter in MultiActionBase; controllers reach it through
	 * getServiceLocator().getServerService().
	 */
	protected IServerService serverService;
	protected IVideoServerService videoServerService;
	protected IVideoImportService videoImportService;
	protected IVideoPushService videoPushService;
	protected IMessageService messageService;
	protected ILogService logService;
	protected IDashboardService dashboardService;
	protected ISearchService searchService;
	protected IRejectReasonService rejectReasonService;
	protected ILogoService logoService;
	protected IVideoSampleService videoSampleService;
	protected IPlayHistoryService playHistoryService;
	private IProcessService processService;
	private IAdvertiseService advertiseService;
	/**
	 * The accessor pairs below are not in field order. Each pair touches only its own field, so
	 * the order in which setters are called does not matter.
	 */
	public ISystemInfoService getSystemInfoService() {
		return systemInfoService;
	}
	
	public void setSystemInfoService(ISystemInfoService systemInfoService) {
		this.systemInfoService = systemInfoService;
	}
	
	public IThumbService getThumbService() {
		return thumbService;
	}

	public void setThumbService(IThumbService thumbService) {
		this.thumbService = thumbService;
	}
	
	public IPlayerConfigService getPlayerConfigService() {
		return playerConfigService;
	}

	public void setPlayerConfigService(IPlayerConfigService playerConfigService) {
		this.playerConfigService = playerConfigService;
	}
	
	public IImageService getImageService() {
		return imageService;
	}

	public void setImageService(IImageService imageService) {
		this.imageService = imageService;
	}
	
	public ISearchService getSearchService() {
		return searchService;
	}

	public void setSearchService(ISearchService searchService) {
		this.searchService = searchService;
	}

	public IDashboardService getDashboardService() {
		return dashboardService;
	}

	public void setDashboardService(IDashboardService dashboardService) {
		this.dashboardService = dashboardService;
	}
	
	public IPlayHistoryService getPlayHistoryService() {
		return playHistoryService;
	}

	public void setPlayHistoryService(IPlayHistoryService playHistoryService) {
		this.playHistoryService = playHistoryService;
	}
	
	public IVideoSampleService getVideoSampleService() {
		return videoSampleService;
	}

	public void setVideoSampleService(IVideoSampleService videoSampleService) {
		this.videoSampleService = videoSampleService;
	}

	/**
	 * MultiActionBase exposes this service through a public getter, as it does for catalog, reject
	 * reason, process, video sample, play history, message, logo and player config. It wraps the
	 * others as protected.
	 */
	public IVideoImportService getVideoImportService() {
		return videoImportService;
	}

	public void setVideoImportService(IVideoImportService videoImportService) {
		this.videoImportService = videoImportService;
	}

	public ICountService getCountService() {
		return countService;
	}

	public void setCountService(ICountService countService) {
		this.countService = countService;
	}
	
	public IFilterWordService getFilterWordService() {
		return filterWordService;
	}

	public void setFilterWordService(IFilterWordService filterWordService) {
		this.filterWordService = filterWordService;
	}

	/**
	 * Source of MultiActionBase.getCurrentUser and getRequestContext; if this returns null, both
	 * throw NullPointerException on first use.
	 */
	public ISessionService getSessionService() {
		return sessionService;
	}
	
	public IRepositoryService getRepositoryService() {
		return repositoryService;
	}

	public void setRepositoryService(IRepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	/**
	 * Setters accept null and store it as is, which clears that service for every later lookup.
	 */
	public void setSessionService(ISessionService sessionService) {
		this.sessionService = sessionService;
	}
	
	/**
	 * MultiActionBase.getVideoService returns this unchanged. The same pass-through holds for
	 * every getter here except getServerService, which has no wrapper there.
	 */
	public IVideoService getVideoService() {
		return videoService;
	}

	public void setVideoService(IVideoService videoService) {
		this.videoService = videoService;
	}

	public IUserService getUserService() {
		return userService;
	}
	
	public void setUserService(IUserService userService) {
		this.userService = userService;
	}

	public ICategoryService getCategoryService() {
		return categoryService;
	}
	
	public void setCategoryService(ICategoryService categoryService) {
		this.categoryService = categoryService;
	}

	public IConsumerAppService getConsumerAppService() {
		return consumerAppService;
	}
	
	public void setConsumerAppService(IConsumerAppService consumerAppService) {
		this.consumerAppService = consumerAppService;
	}

	public ISubjectService getSubjectService() {
		return subjectService;
	}

	public void setSubjectService(ISubjectService subjectService) {
		this.subjectService = subjectService;
	}

	public IBillService getBillService() {
		return billService;
	}

	public void setBillService(IBillService billService) {
		this.billService = billService;
	}
	
	public ILiveService getLiveService() {
		return liveService;
	}

	public void setLiveService(ILiveService liveService) {
		this.liveService = liveService;
	}
	
	public ISampleService getSampleService() {
		return sampleService;
	}
	
	public void setSampleService(ISampleService sampleService) {
		this.sampleService = sampleService;
	}

	public IServerService getServerService() {
		return serverService;
	}

	public ILogoService getLogoService() {
		return logoService;
	}
	
	public void setLogoService(ILogoService logoService) {
		this.logoService = logoService;
	}
	
	public void setServerService(IServerService serverService) {
		this.serverService = serverService;
	}

	public IVideoServerService getVideoServerService() {
		return videoServerService;
	}

	public void setVideoServerService(IVideoServerService videoServerService) {
		this.videoServerService = videoServerService;
	}

	public IVideoPushService getVideoPushService() {
		return videoPushService;
	}
	
	public void setVideoPushService(IVideoPushService videoPushService) {
		this.videoPushService = videoPushService;
	}

	public IProcessService getProcessService() {
		return processService;
	}

	public void setProcessService(IProcessService processService) {
		this.processService = processService;
	}

	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}
	
	public IRoleService getRoleService() {
		return roleService;
	}

	public void setRoleService(IRoleService roleService) {
		this.roleService = roleService;
	}

	public ITagService getTagService() {
		return tagService;
	}

	public void setTagService(ITagService tagService) {
		this.tagService = tagService;
	}

	
	public ICatalogService getCatalogService() {
		return catalogService;
	}

	public void setCatalogService(ICatalogService catalogService) {
		this.catalogService = catalogService;
	}

	public IMessageService getMessageService() {
		return messageService;
	}

	public void setMessageService(IMessageService messageService) {
		this.messageService = messageService;
	}
	
	public IAdvertiseService getAdvertiseService() {
		return advertiseService;
	}

	public void setAdvertiseService(IAdvertiseService advertiseService) {
		this.advertiseService = advertiseService;
	}

	public IRejectReasonService getRejectReasonService() {
		return rejectReasonService;
	}

	public void setRejectReasonService(IRejectReasonService rejectReasonService) {
		this.rejectReasonService = rejectReasonService;
	}
	
	
	public ICommentService getCommentService() {
		return commentService;
	}

	public void setCommentService(ICommentService commentService) {
		this.commentService = commentService;
	}

	public void setRecordAppService(IRecordAppService recordAppService) {
		this.recordAppService = recordAppService;
	}
	public IRecordAppService getRecordAppService() {
		return recordAppService;
	}
}
