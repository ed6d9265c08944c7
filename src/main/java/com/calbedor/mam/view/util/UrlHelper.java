/*
 * Serves JSP pages and actions as one helper for media URLs, permission checks, request
 * classification, locale choice and front-page settings. URL getters hand work to the video server
 * manager, video, bill, subject and logo services, often turning the servlet request into a
 * RequestContext first. Permission checks split a servlet path and method into an operate/target
 * pair with getCheckFromUrl, then match it against the rights and role rights from the role
 * manager. As an IConfigurable it registers its title and footer keys through the configuration
 * manager in start and refreshConfigs, and validates edits in validateConfigs. All collaborators
 * arrive through setters, so each must be set before the methods that use it run.
 */
package com.calbedor.mam.view.util;

import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.AdvertiseMeterial;
import com.calbedor.mam.bo.BaseLive;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.Logo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PlayerConfig;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.Right;
import com.calbedor.mam.bo.RoleRight;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.constant.AdvertiseConst;
import com.calbedor.mam.manager.IAuthorIdentifierBuilder;
import com.calbedor.mam.manager.ILockManager;
import com.calbedor.mam.manager.ILogoManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRoleManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.service.IBillService;
import com.calbedor.mam.service.ICategoryService;
import com.calbedor.mam.service.ILogoService;
import com.calbedor.mam.service.IPlayerConfigService;
import com.calbedor.mam.service.ISubjectService;
import com.calbedor.mam.service.IUserService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.service.session.ISessionService;
import com.calbedor.mam.view.action.ServiceLocator;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class UrlHelper implements IConfigurable {

	public static final String KEY_IN_SC = "MAS.urlHelper";
	private static final Logger LOG = Logger.getLogger(UrlHelper.class);
	private static final String COPYRIGHTYEAR = "2013";
	
	/**
	 * Locale strings that count as Chinese; only isLocaleZH reads this list, and it compares
	 * without regard to case.
	 */
	static final String[] ZH_LOCALE = {"zh_CN", "zh-Hans", "zh-Hans-CN", "zh-Hant"};
	
	private  IVideoServerManager videoServerManager;

	private  IAssetFileAccessor assetFileAccessor;
	
	private  IVideoPushManager videoPushManager;
	
	private  IMASVideoMgr videoMgr;
	
	private ISessionService sessionService;
	
	private IRoleManager roleManager;
	
	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}

	public void setVideoPushManager(IVideoPushManager videoPushManager) {
		this.videoPushManager = videoPushManager;
	}


	public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor) {
		this.assetFileAccessor = assetFileAccessor;
	}

	/**
	 * Identifier builders keyed by target name plus "_identifier", for example
	 * "course_identifier"; hasPermissionByRoleRight looks one up per check, and
	 * setIdentifierBuilders replaces the whole map.
	 */
	Map<String, IAuthorIdentifierBuilder> identifierBuilders = new HashMap<String, IAuthorIdentifierBuilder>();
	
	private ILockManager lockManager;
	
	private ILogoManager logoManager;

	private IPlayerConfigService playerService;
	
	private IVideoService videoService;
	
	private IConfigurationManager configMgr;

	private IUserService userService;
	
	private IBillService billService;
	
	private ILogoService logoService;
	
	private ICategoryService categoryService;
	
	private ISubjectService subService;
	
	private ServiceLocator serviceLocator;
	
	public void setPlayerService(IPlayerConfigService playerService) {
		this.playerService = playerService;
	}

	public ILogoManager getLogoManager() {
		return logoManager;
	}

	public void setLogoManager(ILogoManager logoManager) {
		this.logoManager = logoManager;
	}

	public void setCategoryService(ICategoryService categoryService) {
		this.categoryService = categoryService;
	}

	public ILogoService getLogoService() {
		return logoService;
	}

	public void setLogoService(ILogoService logoService) {
		this.logoService = logoService;
	}

	public void setBillService(IBillService billService) {
		this.billService = billService;
	}

	public void setSubService(ISubjectService subService) {
		this.subService = subService;
	}

	public IUserService getUserService() {
		return userService;
	}

	public void setUserService(IUserService userService) {
		this.userService = userService;
	}

	public IConfigurationManager getConfigMgr() {
		return configMgr;
	}

	public void setConfigMgr(IConfigurationManager configMgr) {
		this.configMgr = configMgr;
	}

	/**
	 * These prefixes are public and not final, and the isXxxRequest methods read them at each
	 * call, so reassigning one changes how every later request is classified.
	 */
	public static String prefixOfFrontURI = "/front/";
	public static String prefixOfOpenApiURI = "/openapi/";
	public static String prefixOfSysApiURI = "/sysapi/";

	public static String prefixOfConsoleURI = "/console/";

	public static String prefixOfMyURI = "/my/";
	public static String servicesOfURI = "/services/";
	
	/**
	 * Configuration keys under this configurable; the two _OLD keys are only deleted in start,
	 * never read.
	 */
	private static final String FRONTTITLE = "frontTitle";
	private static final String FRONTFOOT = "frontFoot";
	private static final String FRONTFOOT_FIRST_OLD = "frontFoot_First";
	private static final String FRONTFOOT_SECOND_OLD = "frontFoot_Second";
	
	public StreamUrl getUrl(IFileable asset,HttpServletRequest request) {
		RequestContext reqCtx =  RequestContext.getWebRequestContext(request);
		return videoServerManager.getAssetUrl(asset, reqCtx);
	}
	public String getLogoUrl(Logo logo) {
		String url = null;
		url = videoServerManager.getLogoUrl(logo);
		return url;
	}

	public String getLogoUrl(String logoName) {
		String url = null;
		url = videoServerManager.getLogoUrlByLogoName(logoName);
		return url;
	}
	
	public String getResponsityUrl(){
		return videoServerManager.getFrontUrl();
	}

	public String getLogoUrlById(int logoId){
		return getLogoUrl(logoService.getLogo(logoId));
	}
	
	public String getPlayerSkinDir(PlayerConfig player){
		return playerService.getPlayerSkinDir(player);
	}
	
	public String getPlayerSkinRootUrl(PlayerConfig player){
		String rootUrl = videoServerManager.getPlayerSkinRootUrl(getPlayerSkinDir(player));
		return rootUrl;
	}
	
	
	public String getPlayerSkinRootUrl(String dir){
		String rootUrl = videoServerManager.getPlayerSkinRootUrl(dir);
		return rootUrl;
	}

	/**
	 * Uses the relative bundled image when logoService reports no logo, and the server's
	 * front-logo URL otherwise.
	 */
	public String getFrontLogoUrl(){
		String url = null;
		if(logoService.getLogo() == null){
			url = "../../front/image/front-logo.png";
		}else{
			url = videoServerManager.getFrontLogoUrl();
		}
		return url;
	}
	
	public String getWatermarkLogoUrl(){
		return videoServerManager.getWaterMarkLogoUrl();
	}

	public String getThumbUrl(MASVideo video, HttpServletRequest request) {
		
		// A null request gives a null context rather than failing, so callers without a request,
		// such as getThumbUrl(MASVideo) and the bill and subject thumbnails, can still get a URL.
		RequestContext reqCtx=request==null?null:RequestContext.getWebRequestContext(request);
		
		return videoService.getThumbUrl(video,reqCtx);
	}
	
	public String getThumbUrl(MASVideo video) {
		
		return getThumbUrl(video,null);
	}
	
	/**
	 * Returns an empty string instead of null when no video has this id, so page output stays
	 * blank.
	 */
	public String getThumbUrlFromHttpToPrivateOrPublic(int videoId) {
		MASVideo video=videoService.getMASVideo(videoId);
		if(video==null){
			return "";
		}
		String thumbBaseUrl = videoServerManager.getThumbBaseUrl(video);
		return thumbBaseUrl;
	}
	
	
	
	public String getThumbUrlForList(MASVideo video, HttpServletRequest request) {
		
		
		RequestContext reqCtx= request==null?null:RequestContext.getWebRequestContext(request);
		
		return videoService.getThumbUrlForList(video,reqCtx);
	}
	
	
	public String getThumbUrlForHDList(MASVideo video) {

		return videoService.getThumbUrlForHDList(video);
	}
	
	/**
	 * The request context here comes from the session service via serviceLocator, and the lock
	 * manager decides whether another context holds the lock.
	 */
	public boolean isLocked(MASVideo video, HttpServletRequest request){
		RequestContext requestContext = getSessionService().getRequestContext(request);
		return this.lockManager.isLocked(video, requestContext);		
	}
	
	public RequestContext getLockContext(MASVideo video){
		return this.lockManager.getLockContext(video);
	}

	private ISessionService getSessionService(){
		return this.serviceLocator.getSessionService();
	}

	public StreamUrl getLiveUrl(BaseLive live,HttpServletRequest request) {
		return videoServerManager.getLiveUrl(live,RequestContext.getWebRequestContext(request));
	}

	/**
	 * 仅供前台对JSP中链接的权限进行判断之用.
	 * 该方法不适用于除界面权限控制外的任何地方.
	 * 此处假设JSP中链接的格式肯定为*.do?..
	 * 
	 * @param url
	 * @param ph
	 * @return
	 */
	public boolean canAccess(String url,OutlinePageHelper ph) {
		
		HttpServletRequest request = ph.getRequest();
		
		return canAccess(url, request);
	}

	/**
	 * canAccess
	 * @param url
	 * @param request
	 * @return
	 */
	public boolean canAccess(String url, HttpServletRequest request) {
		// Cuts the URL after the first ".do" to get the servlet path, then takes the method
		// parameter if present: "/console/course/list.do?method=edit&id=3" gives path
		// "/console/course/list.do" and method "edit"; "x.do?method=save" gives "save"; with no
		// "method=" the method stays null and getCheckFromUrl derives it from the path.
		String servlertPathEnd=".do";
		String servletPath=url.substring(0,url.indexOf(servlertPathEnd)+servlertPathEnd.length());
		boolean moreParameter= url.contains("&");

		String methodEnd="method=";
		String method=null;
		// Without "&" the method value runs to the end of the URL; with "&" it stops at the first
		// "&" after it, or at the end if none follows.
		if(!moreParameter&&url.contains(methodEnd)){
			method=url.substring(url.indexOf(methodEnd)+methodEnd.length());
		}else{
			if(moreParameter&&url.contains(methodEnd)){
				int methodStart=url.indexOf(methodEnd)+methodEnd.length();
				int methodStop=url.indexOf("&",methodStart);
				method=methodStop<0?url.substring(methodStart):url.substring(methodStart,methodStop);
			}
		}
		
		return canOperateTarget(request,servletPath,method);
	}
	/**
	 * 返回CSS样式名称
	 * @param url
	 * @param request
	 * @return
	 */
	public String getPermissionCSS(String url,HttpServletRequest request){
		if(canAccess(url,request)){
			return "hasPermission";
		}else{
			return "noPermission";
		}
	}
	/**
	 * 判断是否为后台页面请求
	 * @param requestURI 请求目标，为Action或者Servlet path
	 * @return 是返回true；否则，返回false.
	 */
	public static boolean isConsoleRequest(String requestURI){
		return requestURI.startsWith(prefixOfConsoleURI);
	}

	/**
	 * 判断是否为前台页面请求
	 * @param requestURI 请求目标，为Action或者Servlet path
	 * @return 是返回true；否则，返回false.
	 */
	public static boolean isFrontRequest(String requestURI){
		// An empty servlet path, as for the site root, counts as a front request.
		if("".equals(requestURI)){
			return true;
		}
		return requestURI.startsWith(prefixOfFrontURI);
	}
	
	public static boolean isMyRequest(String requestURI){
		return requestURI.startsWith(prefixOfMyURI);
	}

	/**
	 * 判断req是否为后台页面请求
	 * @param req 请求
	 * @return 是返回true；否则，返回false.
	 */
	public static boolean isConsoleRequest(HttpServletRequest req) {
		return isConsoleRequest(getStandardRelativePath(req));
	}

	public boolean isConsoleRequest(RequestContext requestContext) {
		// Requests that do not come from the web, such as background work, are treated as console
		// requests.
		if (requestContext.isWebRequest()) {
			return isConsoleRequest(requestContext.getRequest());
		} else {
			return true;
		}
	}

	/**
	 * Strips leading slashes one at a time until one remains: "///a" becomes "/a"; null and
	 * strings not starting with "//" come back unchanged.
	 */
	public static String replaceMultiSlashInPrefixToSingle(String str) {
		if (str == null || !str.startsWith("//"))
			return str;
		do {
			str = str.substring(1);
			if (!str.startsWith("//"))
				break;
		}while(true);
		return str;
	}

	public static boolean isFrontRequest(HttpServletRequest req){
		String servletPath = getStandardRelativePath(req);
		return isFrontRequest(servletPath);
	}
	
	@Deprecated
	public static boolean isFrontRequestUrl(HttpServletRequest req){
		return isFrontRequest(req);
	}
	
	public static boolean isMyRequest(HttpServletRequest req) {
		return isMyRequest(getStandardRelativePath(req));
	}
	
	/**
	 * Normalises the servlet path before prefix tests: collapses leading slashes, then passes the
	 * result to StringHelper.removeBeginPart with "/WEB-INF/jsps". Tracing costs nothing unless
	 * TRACE is on.
	 */
	static String getStandardRelativePath(HttpServletRequest req){
		String servletPath = req.getServletPath();
		String result = replaceMultiSlashInPrefixToSingle(servletPath);

		result = StringHelper.removeBeginPart(result, "/WEB-INF/jsps");
		if(LOG.isTraceEnabled()){
			LOG.trace(new StringBuilder("return ").append(result).append("; servletPath=").append(servletPath).append(", browser url: ").append(RequestUtil.getClientRequestURL(req)).toString());
		}
		return result;
	}


	/**
	 * 判断用户是否有权限操作该页面功能
	 * 
	 * @param req
	 * @return
	 */
	public boolean assertUserOperate(HttpServletRequest req){
		// Unlike canAccess, the path and method come straight from the request, so the raw servlet
		// path is used without the slash normalisation of getStandardRelativePath.
		String servletPath = req.getServletPath();
		String method = req.getParameter("method");
		
		return canOperateTarget(req, servletPath, method);
		
	}

	private boolean canOperateTarget(HttpServletRequest req, String servletPath,
			String method) {
		return hasPermissionByRoleRight(req,servletPath,method);
	}

	/**
	 * @param req
	 * @param servletPath
	 * @param method
	 * @return
	 */
	private boolean hasPermissionByRoleRight(HttpServletRequest req,String servletPath, String method) {
		// A null operate or target means there is nothing to check, so access is allowed.
		Map<String, String> operateAndTarget = getCheckFromUrl(servletPath, method);
		String operate = operateAndTarget.get("operate");
		String target = operateAndTarget.get("target");
		if(target==null||operate==null){
			return true;
		}
		// The right counts as defined if any Right has this target ignoring case and either the
		// same operate or the wildcard "*".
		boolean defined=false;
		List<Right> allRights=roleManager.listAllRights();
		for(Right right:allRights){
			if(target.equalsIgnoreCase(right.getTarget())){
				if(operate.equalsIgnoreCase(right.getOperate())||right.getOperate().equalsIgnoreCase("*")){
					defined=true;
				}
			}
		}
		// Only defined rights are enforced; from here on a missing user means refusal.
		if(!defined){
			return true;//在未定义该权限的情况下，默认没有监控
		}
		User user=sessionService.getCurrentUser(req);
		if(user==null){
			return false;
		}
		
		// Ids of all roles the user holds; a matching role right must belong to one of them.
		int []ids=roleManager.getRoleIdArray(user);
		
		int insideId=roleManager.getInsideId(operate, target);
		if(insideId==0){//先查找该修改权限course_edit,若没有,再查找course权限:course_*
			insideId=roleManager.getInsideId("*", target);
		}
		
		String identifier="";
		// The object id from the request decides which object-level identifier applies; with no id
		// the form id is used.
		int id=RequestTranslator.getId(req);
		if(id==0){//若id为0,则可能存在formId
			id=RequestTranslator.getFormId(req);
		}
		
		// Targets without a builder keep the empty identifier, so only role rights stored with an
		// empty identifier can match them.
		IAuthorIdentifierBuilder identifierBuilder=identifierBuilders.get(target+"_identifier");
		if(identifierBuilder!=null){
			identifier=identifierBuilder.buildIdentifier(id);
		}

		// roleRight records whether a role right exists for this exact identifier and right;
		// isLegalCondition uses it to choose between an object-level and a right-level match.
		List<RoleRight> roleRights = roleManager.listAllRoleRight();
		RoleRight roleRight = null;
		for (RoleRight rr : roleRights) {
			if (rr.getIdentifier().equalsIgnoreCase(identifier) && rr.getInsideRightId()==insideId) {
				roleRight = rr;
				break;
			}
		}
		RoleRight userRoleRight = null;

		List<RoleRight> userRoleRights = roleManager.listUserRoleRights(user);
		// The inner break leaves only the role-id loop, so scanning goes on, but any single match
		// is enough for access.
		for( RoleRight rr : userRoleRights) {
			if(isLegalCondition(roleRight, insideId, identifier, rr)){
				for(int i=0;i<ids.length;i++){
					if(rr.getInsideRoleId()==ids[i]){
						userRoleRight = rr;
						break;
					}
				}
			}

		}
		
		if(userRoleRight==null){
			return false;
		}else{
			return true;
		}
		
	}

	
	/**
	 * 是否满足判断条件
	 * @param roleRight
	 * @param insideId
	 * @param identifier
	 * @param rr
	 * @return
	 */
	private boolean isLegalCondition(RoleRight roleRight, int insideId,
			String identifier, RoleRight rr) {
		// rr must point at the same right id. If no role right was found for this identifier, any
		// identifier on rr is accepted; otherwise rr's identifier must equal it ignoring case.
		// Example: a target with no builder has identifier "", so when roleRight is null every
		// role right on that right matches.
		if(rr.getInsideRightId() == insideId){
			//如果没有定义过该操作直接找insideId
			//如果定义了该操作找rightInsideId 与 identifier
			if(roleRight == null){
				return true;
			}else{
				if(rr.getIdentifier().equalsIgnoreCase(identifier)){
					return true;
				}else{
					return false;
				}
			} 
		}else{
			return false;
		}
	}
	
	

	/**
	 * 判断是否拥有系统管理权限
	 * @param user
	 * @return
	 */
	public boolean hasSystemAdminPermission(User user){
		// System administration is judged by the right to edit the console configuration page,
		// with the operate taken from the path since method is null.
		return hasPermissionByUrl("/console/config/edit.do", null, user);
	}

	/**
	 * 判断用户是否有权限操作该URL对应的功能
	 * @param servletPath
	 * @param method
	 * @param user
	 * @return
	 */
	public boolean hasPermissionByUrl(String servletPath, String method,User user) {
		// Works from a User instead of a request, so no session lookup and no object identifier
		// are involved; undefined rights and unparsable paths are allowed just as in
		// hasPermissionByRoleRight.
		Map<String, String> operateAndTarget = getCheckFromUrl(servletPath, method);
		String operate = operateAndTarget.get("operate");
		String target = operateAndTarget.get("target");
		if(target==null||operate==null){
			return true;
		}
		boolean defined=false;
		List<Right> allRights=roleManager.listAllRights();
		for(Right right:allRights){
			if(target.equalsIgnoreCase(right.getTarget())){
				if(operate.equalsIgnoreCase(right.getOperate())||right.getOperate().equalsIgnoreCase("*")){
					defined=true;
				}
			}
		}
		if(!defined){
			return true;
		}

		// Passes when any user right has this target and either this operate or "*"; here target
		// and operate are compared with case, while the defined check above ignores it.
		List<Right> userRights = roleManager.listUserRights(user);
		boolean pass=false;

		for(int i=0;i<userRights.size();i++){
			Right right=userRights.get(i);
			if(target.equals(right.getTarget())){
				for(int j=0;j<userRights.size();j++){
					if(target.equals(userRights.get(j).getTarget())&&(operate.equals(userRights.get(j).getOperate())||userRights.get(j).getOperate().equalsIgnoreCase("*"))){
						pass=true;
						break;
					}
				}
			}
			if(pass){
				break;
			}
		}
		
		return pass;
	}
	

	/**
	 * With no method the operate is the last path segment without its extension:
	 * "/console/config/edit.do" gives "edit". The target is what StringHelper.substring returns
	 * for the markers "console/" and "/". Both go into a fresh map under "operate" and "target",
	 * and either may be null.
	 */
	static Map<String, String> getCheckFromUrl(String servletPath,
			String method) {
		String operate;
		if(method==null){
			int lastSlashPos = servletPath.lastIndexOf('/');
			String last = servletPath.substring(lastSlashPos+1);
			int posOfDot = last.indexOf('.');
			operate = posOfDot == -1 ? last : last.substring(0,posOfDot);
		}else{
			operate = method;
		}
		
		String target = StringHelper.substring(servletPath, "console/", "/");
		Map<String, String> operateAndTarget = new HashMap<String, String>();
		operateAndTarget.put("operate", operate);
		operateAndTarget.put("target", target);
		return operateAndTarget;
	}

	public boolean inDebugMode() {
		return MASContextUtil.inDebugMode();
	}

	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}
	public void setSessionService(ISessionService sessionService) {
		this.sessionService = sessionService;
	}
	public void setRoleManager(IRoleManager roleManager) {
		this.roleManager = roleManager;
	}

	/**
	 * Registers both keys with their labels and defaults; getFrontTitle and getFrontFoot pass the
	 * same defaults when reading.
	 */
	void loadconfig() {
		this.configMgr.addConfigKey(this, FRONTTITLE, "首页TITLE", "首页TITLE", "媒资首页");
		this.configMgr.addConfigKey(this, FRONTFOOT, "页尾", "页尾", "<p>Copyright &copy; " +UrlHelper.COPYRIGHTYEAR + " Example Corp.</p><p>版权所有.保留所有权</p>");
	}

	public String getFrontTitle() {
		return configMgr.getConfiguration(this, FRONTTITLE,"媒资首页");
	}

	public String getFrontFoot() {
		return configMgr.getConfiguration(this, FRONTFOOT,"<p>Copyright &copy; " +UrlHelper.COPYRIGHTYEAR + " Example Corp.</p>" +
				"<p>版权所有.保留所有权</p>");
	}

	public String getPrefix() {
		return "urlHelper";
	}

	/* (non-Javadoc)
	 * @see com.calbedor.dev4.jdk16.model.IConfigurable#refreshConfigs()
	 */
	public void refreshConfigs() {
		loadconfig();
	}

	/* (non-Javadoc)
	 * @see com.calbedor.dev4.jdk16.model.IConfigurable#validateConfigs(java.util.Map)
	 */
	@Override
	public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
		ValidationErrors errors = new ValidationErrors();
		if (StringHelper.isEmpty(configs.get(FRONTTITLE).getValue())) {
			errors.error("element[urlHelper_" + FRONTTITLE + "].value", "101",
					"首页title不能为空!");
		}
        if (RegexUtil.hasCharOfStr2(configs.get(FRONTTITLE).getValue(),
				"\"'\\/<>@#$%^&*;:+")) {
			errors.error("element[urlHelper_" + FRONTTITLE + "].value", "101",
					"不能含有'和\"以及<>#$%^&*+;:等特殊字符");
		}
		// The foot is HTML, so its markup characters (<>/&;) are allowed.
		if (RegexUtil.hasCharOfStr2(configs.get(FRONTFOOT).getValue(),
		        "\"'\\@#$%^*:+")) {
			errors.error("element[urlHelper_" + FRONTFOOT + "].value", "101",
					"不能含有'和\"以及#$%^*+:等特殊字符");
		}
		// 页尾不能超过1024个字符
		if(configs.get(FRONTFOOT).getValue() != null && configs.get(FRONTFOOT).getValue().length()>1024){
			errors.error("element[urlHelper_" + FRONTFOOT + "].value", "101",
					"页尾不能超过1024个字符！");
		}
		return errors;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.dev4.jdk16.model.IConfigurable#start()
	 */
	public void start() {

		// Old footer keys are deleted before refreshConfigs registers the current keys.
		this.configMgr.deleteKey(this, FRONTFOOT_FIRST_OLD);
		this.configMgr.deleteKey(this, FRONTFOOT_SECOND_OLD);

		this.refreshConfigs();
	}

	public void setVideoService(IVideoService videoService) {
		this.videoService = videoService;
	}

	public void setLockManager(ILockManager lockManager) {
		this.lockManager = lockManager;
	}
	
	public ServiceLocator getServiceLocator() {
		return serviceLocator;
	}

	public void setServiceLocator(ServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}
	
	  public String getNickName(String userName) {
        return userService.getNickName(userName);
   }

	public String getBillThumbUrl( PublishedBill bill) {
		// Falls back to the default thumbnail when the bill is null, reports zero videos, or the
		// service lists none; otherwise uses the first listed video's thumbnail with no request
		// context.
		String imgUrl = "../../image/status/defaultVideoThumb.png";
		if(bill==null||bill.getVideosTotal()==0){
			return imgUrl;
		}
		List<PublishedVideo> vl = this.billService.listVideosByBill(bill);
		if(!CollectionUtil.isEmpty(vl)){
			PublishedVideo pv = vl.get(0);
			imgUrl = getThumbUrl(pv,null);
		}
		return imgUrl;
	}
	
	public String getSubjectThumbUrl( Subject sub) {
		// Same fallback rule as getBillThumbUrl, with videos listed through the subject service.
		String imgUrl = "../../image/status/defaultVideoThumb.png";
		if(sub==null||sub.getVideosTotal()==0){
			return imgUrl;
		}
		List<PublishedVideo> subs = this.subService.listVideosBySubject(sub);
		if(!CollectionUtil.isEmpty(subs)){
			PublishedVideo pv = subs.get(0);
			imgUrl = getThumbUrl(pv,null);
		}
		return imgUrl;
	}
	
	public String getThumbUrlByBill( Bill bill) {
		String imgUrl = "../../image/status/defaultVideoThumb.png";
		if(bill==null||bill.getVideosTotal()==0){
			return imgUrl;
		}
		List<PublishedVideo> vl = this.billService.listVideosByBill(bill);
		if(!CollectionUtil.isEmpty(vl)){
			PublishedVideo pv = vl.get(0);
			imgUrl = getThumbUrl(pv,null);
		}
		return imgUrl;
	}
	
	public boolean isSSOEnabled() {
		return this.userService.isSSOEnabled();
	}
	
	public String getFoot() {
		// Unlike getFrontFoot this passes no default value to the configuration manager.
		String url = this.configMgr.getConfiguration(this,FRONTFOOT);
		return url;
	}
	
	public boolean isHDSMode(MASVideo video){
		return assetFileAccessor.isHDSEnabled(video);
	}

	public String getValue(String key, HttpServletRequest request) {
		// The locale string from getLocale selects the message bundle, so every Chinese locale
		// reads the "zh_CN" messages.
		String locale = getLocale(request);
		String value = I18NHelper.getI18NMessage(locale, key);
		return value;
	}
	
	public boolean isRTMPPlay(){
		return assetFileAccessor.isRTMPPlay();
	}
	
	/**
	 * 推送目标是否可删除
	 */
	public boolean isPushTargetCanDelete(PushTarget pushTarget) {
		return videoPushManager.isPushTargetCanDelete(pushTarget);	
	}
	
	
	public String getAdPreviewUrl(AdvertiseMeterial adMeterial ){
		// Video ads stored in the library show that video's thumbnail and external video links
		// show the default image; image ads show their own content as the URL; text ads show the
		// default image; any other type gives null.
		String url = null;
		if(AdvertiseConst.adTypeEnum.VIDEO.equals(adMeterial.getAdType())){
			if(!adMeterial.isOutLink()){
				MASVideo video = videoService.getMASVideo(adMeterial.getMasVideoId());
				url = getThumbUrl(video,null);
			}else{
				url = "../../image/status/defaultVideoThumb.png";
			}
		}
		if(AdvertiseConst.adTypeEnum.IMAGE.equals(adMeterial.getAdType())){
			url = adMeterial.getAdContent();
		}
		if(AdvertiseConst.adTypeEnum.CHAR.equals(adMeterial.getAdType())){
			url = "../../image/status/defaultVideoThumb.png";
		}
		return url;
	}

	public void setIdentifierBuilders(
			Map<String, IAuthorIdentifierBuilder> identifierBuilders) {
		this.identifierBuilders = identifierBuilders;
	}
	
	public boolean videoCanEdit(MASVideo video, HttpServletRequest request) {
		// Editing needs all four conditions: not locked by another context, removable, not an
		// advertisement video and not a failed transcode.
		if(!isLocked(video, request) && video.canRemove() && !video.isAdvertiseVideo() && !video.isTranscodeFailed()){
			return true;
		}
		return false;
	}
	
	public boolean videoCanDelete(MASVideo video, HttpServletRequest request) {
		if( !isLocked(video, request) && this.videoService.canRemove(video)){
			return true;
		}
		return false;
	}
	
	public boolean isHTTPPseudo(){
		return assetFileAccessor.isHTTPPseudo();
	}
	
	public String getLocale(HttpServletRequest request){
		Locale locale = resolveLocale(request);
		// Any locale whose language is "zh" becomes "zh_CN": zh_TW gives "zh_CN", en_US gives
		// "en_US".
		if(locale != null && !isRequestLocaleZH(request)){
			return locale.toString();
		}else{
			return "zh_CN";
		}

	}

	/**
	 * resolveLocale
	 * @param request
	 * @return
	 */
	Locale resolveLocale(HttpServletRequest request) {
		// Falls back to simplified Chinese, so this method does not return null.
		Locale locale = this.sessionService.resolveLocale(request);
		if(locale == null){
			locale = Locale.SIMPLIFIED_CHINESE;
		}
		return locale;
	}
	
	public boolean isRequestLocaleZH(HttpServletRequest request) {
		Locale locale = resolveLocale(request);
		return "zh".equals(locale.getLanguage());
	}
	/**
	 * 由于locale存在多个标识表示中文界面
	 * @param locale
	 * @return
	 */
	static boolean isLocaleZH(String locale) {
		for(String zhLocale: ZH_LOCALE){
			if(locale.equalsIgnoreCase(zhLocale)){
				return true;
			}
		}
		return false;
	}
	
	public String buildVideoCategoryDNNames(MASVideo video){
		// Joins the names of the categories listed for the video's DN with "/" and drops the
		// trailing slash: categories A and B give "A/B"; a null video gives an empty string.
		if(video != null){
			List<Category> categories = categoryService.listByDN(video.getCategoryDN());
			StringBuilder builder = new StringBuilder();
			for (Category category : categories) {
				builder.append(category.getName()).append("/");
			}
			if(builder.length() > 0){
				builder.deleteCharAt(builder.lastIndexOf("/"));
			}
			return builder.toString();
		}
		return "";
	}
	
	public String buildVideoCategoryDNNames(Category cate){
		if(cate != null){
			List<Category> categories = categoryService.listByDN(cate.getCateoryDn());
			StringBuilder builder = new StringBuilder();
			for (Category category : categories) {
				builder.append(category.getName()).append("/");
			}
			if(builder.length() > 0){
				builder.deleteCharAt(builder.lastIndexOf("/"));
			}
			// An empty list yields the fixed root-node label rather than an empty string, unlike
			// the MASVideo overload.
			if(builder.length()==0){
				return "根节点";
			}
			return builder.toString();
		}
		return "";
	}

}
