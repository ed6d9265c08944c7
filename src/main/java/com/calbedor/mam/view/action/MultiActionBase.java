/*
 * Abstract Spring MultiActionController base that gives subclass handlers one-call access to the
 * application's services and to request parsing. Every service getter forwards to the injected
 * ServiceLocator on each call, so setServiceLocator has to run before any handler executes.
 * Request helpers delegate to RequestTranslator and session helpers to the session service. View
 * names come from setter-configured fields or from a "view" request parameter. When Spring finds
 * no handler method, the override logs and answers 404, and it routes requests with no resolved
 * method name through main, which subclasses may override.
 */
package com.calbedor.mam.view.action;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.User;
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
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;
import org.springframework.web.servlet.mvc.multiaction.NoSuchRequestHandlingMethodException;

/**
 * Action基类
 * <br><br>
 * <b>功能：</b>基类Action,同时基类内部定义getXXXService方法，来获取相关的service接口
 * <br><b>用法：</b>定义一个Controller继承自本类，配置文件中为其注入ServiceLocator。然后通过相应的
 * getXXXService方法获取service，对请求访问的该Controller做出相应的处理
 */
public abstract class MultiActionBase extends MultiActionController  {
	
	/**
	 * Used only for the debug trace of unmatched requests; the 404 warning itself goes to
	 * pageNotFoundLogger, inherited from MultiActionController.
	 */
	private final static Logger LOG = Logger
			.getLogger(MultiActionBase.class);
	/**
	 * Configured view names. This class only stores and returns them through its accessors, so
	 * what they mean depends on the subclasses that read them. Each one is null until its setter
	 * is called.
	 */
	private String successView;
	private String listView;
	private String jmesaListView;
	private String loginListView;
	private String userListView;
	private String detailView;
	
	/**
	 * Every service getter reads this afresh and never caches the result. A null locator makes the
	 * first service call throw NullPointerException, and replacing it redirects all later lookups.
	 */
	private ServiceLocator serviceLocator;
	/**
	 * 根据Request对象来获取当前用户
	 * @param req 请求对象
	 * @return Current  User
	 */
	protected User getCurrentUser(HttpServletRequest req){
		// The session service resolves the user for this request, so this call needs a locator
		// that holds a session service.
		return getSessionService().getCurrentUser(req);
	}
	
	/**
	 * 根据Request对象来生成RequestContext
	 * @param req 请求对象
	 * @return com.calbedor.dev4.jdk16.session.RequestContext
	 */
	protected RequestContext getRequestContext(HttpServletRequest req){
		return getSessionService().getRequestContext(req);
	}
	
	/**
	 * 获取int[]格式的ID数组
	 * @param req HttpServletRequest
	 * @return int[]
	 */
	protected int[] getIdArray(HttpServletRequest req){
		// Parsing of ids, filters and paging lives in RequestTranslator; these wrappers pass the
		// request through unchanged.
		return RequestTranslator.getIdArray(req);
	}
	
	/**
	 * 获取SearchFilter Object
	 * @param req HttpServletRequest
	 * @return SearchFilter
	 */
	protected SearchFilter getSearchFilter(HttpServletRequest req){
		return RequestTranslator.getSearchFilter(req);
	}
	
	/**
	 * 获取SearchFilter Object
	 * @param req HttpServletRequest
	 * @param intTypeAttributes 需要转换为int型的属性名称列表
	 * @return SearchFilter
	 */
	protected SearchFilter getSearchFilter(HttpServletRequest req,String... intTypeAttributes){
		// For a plain getSearchFilter(req) call, Java picks the fixed-arity overload above. This
		// one runs only when at least one attribute name, or an explicit array, is passed, and the
		// listed attributes are handed on for int conversion.
		return RequestTranslator.getSearchFilter(req,intTypeAttributes);
	}
	/**
	 * 获取用于分页的SearchFilter
	 * @param req HttpServletRequest
	 * @return SearchFilter
	 */
	protected SearchFilter getPageSearchFiler(HttpServletRequest req){
		return RequestTranslator.getPageSearchFiler(req);
	}
	
	
	/**
	 * The answer comes wholly from RequestTranslator; nothing here reads the request.
	 */
	protected boolean isAdvancedSearch(HttpServletRequest req){
		return RequestTranslator.isAdvancedSearch(req);
	}
	
	/**
	 * 从HttpServletRequest请求中获取id参数的值
	 * @param req HttpServletRequest
	 * @return int
	 */
	protected int getId(HttpServletRequest req){
		return RequestTranslator.getId(req);
	}
	
	
	/**
	 * Backs getCurrentUser and getRequestContext, so a locator without a session service breaks
	 * both.
	 */
	protected ISessionService getSessionService() {
		return this.serviceLocator.getSessionService();
	}

	/**
	 * Like every service getter in this class, this returns whatever the locator holds at call
	 * time, which is null if that service was never injected.
	 */
	protected IVideoService getVideoService() {
		return this.serviceLocator.getVideoService();
	}

	
	protected IImageService getImageService() {
		return this.serviceLocator.getImageService();
	}
	
	protected ITagService getTagService() {
		return this.serviceLocator.getTagService();
	}
	
	
	protected ISubjectService getSubjectService() {
		return this.serviceLocator.getSubjectService();
	}

	protected IBillService getBillService() {
		return this.serviceLocator.getBillService();
	}

	protected IUserService getUserService() {
		return this.serviceLocator.getUserService();
	}
	
	protected IAdvertiseService getAdvertiseService(){
		return this.serviceLocator.getAdvertiseService();
	}
	
	protected IRoleService getRoleService() {
		return this.serviceLocator.getRoleService();
	}
	
	
	protected IVideoPushService getVideoPushService(){
		return this.serviceLocator.getVideoPushService();
	}
	
	protected ICategoryService getCategoryService(){
		return this.serviceLocator.getCategoryService();
	}

	protected IThumbService getThumbService() {
		return this.serviceLocator.getThumbService();
	}
	
	protected ISystemInfoService getSystemInfoService() {
		return this.serviceLocator.getSystemInfoService();
	}
	
	protected IFilterWordService getFilterWordService() {
		return this.serviceLocator.getFilterWordService();
	}
	
	protected IRepositoryService getRepositoryService() {
		return this.serviceLocator.getRepositoryService();
	}
	
	
	protected ILiveService getLiveService() {
		return this.serviceLocator.getLiveService();
	}
	protected IRecordAppService getRecordAppService(){
		return this.serviceLocator.getRecordAppService();
	}
	
	protected IVideoServerService getVideoServerService() {
		return this.serviceLocator.getVideoServerService();
	}
	
	protected ICountService getCountService() {
		return this.serviceLocator.getCountService();
	}
	
	protected IConsumerAppService getConsumerAppService() {
		return this.serviceLocator.getConsumerAppService();
	}

	protected ILogService getLogService() {
		return this.serviceLocator.getLogService();
	}

	protected IDashboardService getDashboardService() {
		return this.serviceLocator.getDashboardService();
	}

	protected ISearchService getSearchService() {
		return this.serviceLocator.getSearchService();
	}
	
	protected ICommentService getCommentService() {
		return this.serviceLocator.getCommentService();
	}

	public String getSuccessView() {
		return successView;
	}

	public void setSuccessView(String successView) {
		this.successView = successView;
	}
	
	/**
	 * Spring calls this when no handler method matches the request. A null method name is routed
	 * to main. Any other name gets a warning on pageNotFoundLogger and a 404 carrying "no such
	 * method: " plus the name, e.g. "no such method: export".
	 */
	@Override
	protected ModelAndView handleNoSuchRequestHandlingMethod(
			NoSuchRequestHandlingMethodException ex,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String methodName = ex.getMethodName();
		// Guarded so that the message and the client URL are built only when debug output is on.
		if (LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder().append("methodName=")
				.append(methodName).append(", uri: ").append(
				RequestUtil.getClientRequestURL(request)).toString());
		}
		// With main as written, this path also ends in a 404, but with the URI as the message and
		// no warning logged. A subclass that overrides main turns it into a default action.
		if (methodName == null) return main(request,response);
		
		pageNotFoundLogger.warn(ex.getMessage());
		response.sendError(HttpServletResponse.SC_NOT_FOUND, 
				new StringBuilder().append("no such method: ").append(methodName).toString());
		// Returning null tells Spring the response has already been written, so no view is
		// rendered after sendError.
		return null;
	}

	/**
	 * 未指定处理方法时的默认处理，返回404
	 * @param request
	 * @param response
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView main(HttpServletRequest request,HttpServletResponse response) throws Exception
	{
		// The message is "uri: " followed by the client request URL from RequestUtil.
		response.sendError(
				HttpServletResponse.SC_NOT_FOUND, new StringBuilder().append(
						"uri: ")
					.append(RequestUtil.getClientRequestURL(request)).toString());
		return null;
	}
	
	/**
	 * Delegates wholly to ModelAndViewUtil.modelAsCoC with this request.
	 */
	protected ModelAndViewUtil model(HttpServletRequest request){
		return ModelAndViewUtil.modelAsCoC(request);
	}

	public String getListView() {
		return listView;
	}

	public void setListView(String listView) {
		this.listView = listView;
	}

	public String getJmesaListView() {
		return jmesaListView;
	}

	public void setJmesaListView(String jmesaListView) {
		this.jmesaListView = jmesaListView;
	}

	
	public String getUserListView() {
		return userListView;
	}

	public void setUserListView(String userListView) {
		this.userListView = userListView;
	}

	public String getLoginListView() {
		return loginListView;
	}

	public void setLoginListView(String loginListView) {
		this.loginListView = loginListView;
	}

	/**
	 * Must be called before any handler runs. Nothing checks for null, and every service getter
	 * dereferences the value passed here.
	 */
	public void setServiceLocator(ServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}
	
	public String getDetailView() {
		return detailView;
	}

	public void setDetailView(String detailView) {
		this.detailView = detailView;
	}

	
	/**
	 * Unlike the protected getters above, this one and the following ones through
	 * getPlayerConfigService are public. Code outside subclasses that holds a controller reference
	 * can therefore reach these services too.
	 */
	public IVideoImportService getVideoImportService(){
		return this.serviceLocator.getVideoImportService();
	}
	
	public ICatalogService getCatalogService(){
		return this.serviceLocator.getCatalogService();
	}
	
	public IRejectReasonService getRejectReasonService() {
		return this.serviceLocator.getRejectReasonService();
	}
	
	public IProcessService getProcessService(){
		return this.serviceLocator.getProcessService();
	}
	
	public IVideoSampleService getVideoSampleService(){
		return this.serviceLocator.getVideoSampleService();
	}
	
	public IPlayHistoryService getPlayHistoryService(){
		return this.serviceLocator.getPlayHistoryService();
	}
	
	public IMessageService getMessageService() {
		return this.serviceLocator.getMessageService();
	}
	
	public ILogoService getLogoService() {
		return this.serviceLocator.getLogoService();
	}
	
	
	public IPlayerConfigService getPlayerConfigService(){
		return this.serviceLocator.getPlayerConfigService();
	}

	/**
	 * Lets the request choose its view: ?view=grid returns "grid", while a missing parameter, or
	 * one that StringHelper.isEmpty treats as empty, returns defaultView. The parameter value is
	 * used exactly as given.
	 */
	protected String getView(HttpServletRequest req,String defaultView){
		String view = req.getParameter("view");
		return StringHelper.isEmpty(view)?defaultView:view;
	}
    /**
     * Gives subclasses the whole locator, which is the only route here to services such as
     * getServerService that have no wrapper in this class.
     */
    protected ServiceLocator getServiceLocator() {
        return serviceLocator;
    }
    
	protected ISampleService getSampleService() {
		return this.serviceLocator.getSampleService();
	}
	
}
