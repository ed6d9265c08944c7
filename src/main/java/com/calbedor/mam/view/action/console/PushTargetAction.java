/*
 * Spring multi-action controller for push targets, the third-party applications that receive
 * distributed videos, and for their push tasks. Most handlers read an id or search filter, call
 * the video push service, and return a view whose name is injected through the setters.
 * pingPushURL and synchronizeConfig instead call the remote application over HTTP and write JSON
 * directly, returning null so that no view is rendered. synchronizeConfig shares the static
 * tokenUrlMap and tokenIdMap in VideoPushService with whatever serves the token during the remote
 * callback, and it clears both entries on every path that reaches a response.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.http.PureClient;
import com.calbedor.dev4.jdk16.http.Response;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.CategoryAppSetting;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.PushTask;
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.service.ILogService;
import com.calbedor.mam.service.impl.LogService;
import com.calbedor.mam.service.impl.VideoPushService;
import com.calbedor.mam.sys.Version;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.web.servlet.ModelAndView;

/**
 * 分发列表Action
 * 
 */
public class PushTargetAction extends MultiActionBase {

	/**
	 * View names are set by configuration; listTasksView is shared by listTasks and
	 * listPushedVideos, so changing it affects both pages.
	 */
	private String listTasksView;
	private String trackView;
	private String detailTargetView;
	private String categoryAppSettingsView;
	private static final Logger LOG = Logger.getLogger(PushTargetAction.class);
	// 同步配置时向第三方应用发送请求的url后缀。
	private static final String CONSUMERURLSUFIX = "/app/thirdparty/masConsumer.jsp";
	// 同步配置时MAS向第三方应用读取或者向MAS写数据的url
	private static final String MASSERVICEURL = "/service/consumer";

	public String getDetailTargetView() {
		return detailTargetView;
	}

	public void setDetailTargetView(String detailTargetView) {
		this.detailTargetView = detailTargetView;
	}

	/**
	 * 分发目标列表
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter searchFilter = getSearchFilter(request);
		PagedList<PushTarget> list = getVideoPushService().pagedPublishTargets(
				searchFilter);
		// An errMsg request parameter, for example one passed back after a failed operation, is
		// attached as a page message on top of the paged target list.
		Object errMsg = request.getParameter("errMsg");
		if (errMsg != null) {
			return ModelAndViewUtil
					.MODEL(request, getListView(), list)
					.addMessage(errMsg.toString()).getModelAndView();
		} else
			return ModelAndViewUtil.MODEL(request, getListView(), list)
					.getModelAndView();
	}
 
	/**
	 * 任务列表
	 */
	public ModelAndView listTasks(HttpServletRequest request,
			HttpServletResponse response) {
		// 带有筛选等参数的搜索条件组装对象
		SearchFilter searchFilter = getSearchFilter(request);
		PagedList<PushTask> list = getVideoPushService().pagedTasks(
				searchFilter);
		return ModelAndViewUtil.MODEL(request, getListTasksView(), list)
				.getModelAndView();
	}

	/**
	 * 列表已推送稿件记录
	 */
	public ModelAndView listPushedVideos(HttpServletRequest request,
			HttpServletResponse response) {
		// 带有筛选等参数的搜索条件组装对象
		SearchFilter sf = this.getSearchFilter(request);
		// 新增一个查询条件：根据分发目标筛选。
		sf.addEqCondition("targetId",
				RequestUtil.getParameterAsInt(request, "id"));
		// Uses the same paged task query as listTasks, narrowed by the added targetId equality
		// condition, so only tasks pushed to the target from the id parameter are listed.
		PagedList<PushTask> list = getVideoPushService().pagedTasks(sf);
		return ModelAndViewUtil.MODEL(request, getListTasksView(), list)
				.getModelAndView();
	}

	/**
	 * 删除应用
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView delete(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		// The target is loaded before anything is deleted because its appKey is needed to delete
		// the matching user account. After that, the target itself is removed, and then every
		// record app linked to the same target id.
		int publishTargetId = getId(request);
		// 根据分发目标Id获取分发目标
		PushTarget target = getVideoPushService().get(publishTargetId);
		
		getUserService().deleteUser(requestContext, target.getAppKey());
		// 删除应用
		getVideoPushService().deletePublishTarget(requestContext, publishTargetId);
		
		//删除录制应用
		List<RecordApp> apps = getRecordAppService().getRecordAppByTarget(publishTargetId);
		// Null entries in the returned list are skipped rather than passed to deleteRecordApp.
		for(int i=0;i<apps.size();i++){
			RecordApp app = apps.get(i);
			if(app !=null){
				getRecordAppService().deleteRecordApp(app, requestContext);
			}
		}

		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.getModelAndView();
	}

	/**
	 * 开启应用
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView open(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		int publishTargetId = getId(request);
		// Enabling and disabling only switch the target's state through the service; both handlers
		// render the shared success view.
		getVideoPushService().openPublishTarget(requestContext, publishTargetId);
		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.getModelAndView();
	}

	/**
	 * 禁用应用
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView disable(HttpServletRequest request,
			HttpServletResponse response) {

		RequestContext requestContext = getRequestContext(request);
		int publishTargetId = getId(request);
		getVideoPushService().disablePublishTarget(requestContext,
				publishTargetId);
		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.getModelAndView();
	}
	/**
	 * 应用详细信息
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response) {

		int targetId = getId(request);

		// The target is passed as the model of the detail view without a null check.
		PushTarget target = getVideoPushService().get(targetId);
		return ModelAndViewUtil.MODEL(request, getDetailTargetView(),target)
				.getModelAndView();
	}

	/**
	 * 手动分发
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView manualPublish(HttpServletRequest request,
			HttpServletResponse response) {
		// The video is looked up by the request id and deployed only if a publish target exists. A
		// MAMException is not rethrown: its message is shown on the success view, and otherwise a
		// "成功分发" message with the video name is shown.
		int videoId=this.getId(request);
		MASVideo video=getVideoService().getMASVideo(videoId);
		RequestContext requestContext = this.getRequestContext(request);
		// 转发视频
		try{
			this.getVideoService().deployIfPublishTargetExist(requestContext, video);
		}
		catch(MAMException ex){
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(ex.getMessage())
				.getModelAndView();
		}
		String errMsg = "成功分发"+video.getName();
		return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(errMsg).getModelAndView();
	}

	/**
	 * 任务详情
	 */
	public ModelAndView track(HttpServletRequest request,
			HttpServletResponse response) {
		int id = getId(request);
		// The task's targetId is used to load its target, which is exposed as the "target" request
		// attribute next to the task model.
		PushTask task = getVideoPushService().getTask(id);
		// 获取分发目标
		PushTarget target = getVideoPushService().get(task.getTargetId());
		request.setAttribute("target", target);
		return ModelAndViewUtil.MODEL(request, getTrackView(), task)
				.getModelAndView();
	}

	/**
	 * 接收测试推送的信息，追加写入pushTest.txt，并返回固定的推送响应
	 */
	public ModelAndView testPush(HttpServletRequest request,
			HttpServletResponse response) {
	
		
		String pushInfo = request.getParameter("pushInfo");
		// pushTest.txt sits in the web application's root directory. Each call reads the whole
		// file, appends CRLF plus the new pushInfo, and rewrites the file as a single entry.
		String path = this.getServletContext().getRealPath("") +"/pushTest.txt";
		StringBuffer sb = new StringBuffer();
		if(FileUtil.fileExists(path)){
			sb.append(FileUtil.getFileText(path));
		}
		sb.append("\r\n").append(pushInfo);
		List<String> list = new  ArrayList<String>();
		list.add(sb.toString());
		try {
			FileUtil.forceWriteFile(path, list);
		} catch (Exception e) {
			// A write failure is only printed, so the fixed response below is still sent.
			e.printStackTrace();
		}

		try {
			// The reply is the same fixed XML whatever was received; the method returns null, so
			// no view is rendered after the writer is closed.
			response.getWriter( ).append("<pushResponse><responseType>Received_Failed</responseType><responseInfo>responseInfoValue</responseInfo></pushResponse>");
			response.getWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public ModelAndView pingPushURL(HttpServletRequest request, HttpServletResponse response ){
		// The pusher parameter picks a path suffix: "wcm" appends the receiveMAS.jsp path,
		// "generic" appends the ReceiveMASServlet path, and any other value leaves pushURL
		// unchanged.
		String url = request.getParameter("pushURL");
		//JS 层传递一个用来判断是wcm还是通用应用的参数
		String puser = request.getParameter("pusher");
		//若是WCM应用，则url应增加路径“/app/video/receiveMAS.jsp”
		 if(puser.equals("wcm")){
			url +="/app/video/receiveMAS.jsp";
			 }
		//若是通用应用，则url应增加路径“/app/video/ReceiveMASServlet”
		if(puser.equals("generic")){
			url +="/app/video/ReceiveMASServlet";
			}
		
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("app", "MAS");
		headers.put("url", url);
		// The current time in milliseconds is posted as XML in the pushInfo parameter. The
		// connection counts as working only when the response body equals that same string; for
		// example, time 12345 needs the body "12345".
		long time = System.currentTimeMillis();
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("time", String.valueOf(time));
		Map<String,String> parametersBody = getPairs(properties); 
		Response res = null;
		
		//发送一个post请求，传递当前时间，接收应用应原样返回该时间
		 res = PureClient.post(url, null, headers, parametersBody);
		if(LOG.isDebugEnabled()){
			LOG.debug("测试连接，URL是"+url);
		}
		
		try{
			//验证版本号是否过低
			if(res.getResponseHeaders().get("x-mas") != null ){
				String s = res.getResponseHeaders().get("x-mas").toString();
				if(s!=null){
					s= new Version().parseWCMRevision(s);
					if(Integer.valueOf(s.trim())<64460){
						ResponseUtil.json(response, "versionfalse");
						LOG.warn("连接失败：WCM版本过低，请更新最新的视频选件"+response);
						return null;
					}
				}
			}
			// A 404 is reported separately as "404". Any other status falls through to the echo
			// comparison, which reports "true" or "false".
			if(res.getStatusCode()==404){
				ResponseUtil.json(response, "404");
				LOG.warn("请求连接失败,："+res.getMainInfo());
				return null;
			}
			if(String.valueOf(time).equals(res.getMainInfo())){
				ResponseUtil.json(response, "true");
				LOG.info("连接成功！");
			}else{
				ResponseUtil.json(response, "false");
				LOG.warn("请求连接失败！"+res.getMainInfo()+url);
			}
		}catch(IOException e){
			LOG.error("测试连接错误：",e);
		}
		return null;
	}
	
	/**
	 * Wraps the XML built by getParams as the single pushInfo form field; an empty property map
	 * gives a null body instead.
	 */
	private Map<String, String> getPairs(Map<String, String> properties) {
		if (properties.isEmpty() || properties == null) {
			return null;
		} else {
			String params = getParams(properties);
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("pushInfo", params);
			return paramMap;
		}
	}

	
	public ModelAndView synchronizeConfig(HttpServletRequest request,
			HttpServletResponse response) throws IOException{
		//The address of the app which  mas send the synchronize request .
		String consumerUrl = RequestUtil.getParameterAndTrim(request, "appUrl");
		IMediaAssetServer mamServer = MASContextUtil.getMediaAssetServer(request);
		ILogService logService = getLogService();
		ILogManager actionLog = ((LogService)logService).getLogManager();
		// The token is the server's node key, a dash, and the current milliseconds; for example,
		// node key 3 at time 1000 gives "3-1000". It correlates this request with the remote
		// application's callback.
		String token =new StringBuilder(String.valueOf(mamServer.getNodeKey())).append("-").append(String.valueOf(System.currentTimeMillis())).toString();
		// targetId defaults to "0" when absent. It is forwarded to the remote application under
		// the key "targerId", and the remote side must use that exact spelling.
		String targerId = RequestUtil.getParameter(request, "targetId", "0");
		//Add token and url into map
		VideoPushService.tokenUrlMap.put(token, consumerUrl);
		String secretKey = "";
		// The remote application receives the intranet address plus /service/consumer as the
		// address for reading from or writing to this server.
		String masConsumerUrl =  new StringBuilder(String.valueOf(mamServer.getIntranetUrl())).append(MASSERVICEURL).toString();
		// A trailing slash is removed first so that the suffix does not produce a double slash; an
		// appUrl ending in "/" gives the same postUrl as one without it.
		consumerUrl = StringHelper.removeLastSlashChar(consumerUrl);
		String postUrl = new StringBuilder(String.valueOf(consumerUrl)).append(CONSUMERURLSUFIX).toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("masConsumerUrl", masConsumerUrl);
		params.put("secretKey", secretKey);
		params.put("consumerUrl", consumerUrl);
		params.put("targerId", targerId);
		
		// The remote response is checked in three steps, each of which stops with an {"err": ...}
		// JSON result: the status must be 200, the body must be valid JSON, and its "err" field
		// must be empty.
		Response res = PureClient.post(postUrl, null, null, params);
		
		//准备向前端返回json数据
		JSONBuilder jb = new JSONBuilder();
		
		//先判断http的返回码
		
		if(200 != res.getStatusCode()){
			//Record into log.
			actionLog.recordSystemError("MAS["+mamServer.getIntranetUrl()+"]发送同步第三方应用["+consumerUrl+"]请求失败", "应用服务地址: "+postUrl+",HTTP响应码:"+res.getStatusCode(), new Throwable(""));
			LOG.error("MAS["+mamServer.getIntranetUrl()+"]send synchronizeConfig request to thirdApp fail,appUrl is: "+consumerUrl+",response code is: "+res.getStatusCode(), new Throwable(""));
			
			jb.add("err", "发送同步第三方应用请求失败,应用没有正常响应， HTTP响应码: " +res.getStatusCode()+",请确认与TRS WCM7.0连接正常。");
			VideoPushService.tokenUrlMap.remove(token);
			VideoPushService.tokenIdMap.remove(token);
			ResponseUtil.json(response, jb.toJSONObjString());
			
			return null;
		}
		
		//再判断http返回的消息体的内容
		String result = res.getResponseBodyAsTrimStr();
		try{
			JSONUtil.assertValidJSON(result);
		} catch(Exception e){
			//Record into log
			actionLog.recordSystemError("发送同步第三方应用["+consumerUrl+"]请求失败", "应用返回的信息不是有效的JSON格式，应用地址: "+postUrl,e);
			LOG.error("send synchronizeConfig request to thirdApp fail,response is invalid JSON format,appUrl is: "+consumerUrl+"response : " + result , e);
			
			jb.add("err", "MAS["+mamServer.getIntranetUrl()+"]发送同步第三方应用请求失败,应用返回的信息不是有效的JSON格式");
			VideoPushService.tokenUrlMap.remove(token);
			VideoPushService.tokenIdMap.remove(token);
			ResponseUtil.json(response, jb.toJSONObjString());
			return null;
		}
		
		String err = JSONUtil.getValue(result, "err");
		if(StringHelper.isNotEmpty(err)){
			//Record into log
			actionLog.recordSystemError("第三方应用["+consumerUrl+"]没有正确地响应MAS["+mamServer.getIntranetUrl()+"]同步请求", "第三方应用响应地址: "+postUrl+",返回的错误响应信息: "+err, new Throwable(err));
			LOG.error("MAS["+mamServer.getIntranetUrl()+"] send synchronizeConfig request to thirdApp fail,appUrl is: "+consumerUrl+", app error response is : " + result ,new Throwable(err));
			jb.add("err", "第三方应用没有正确地响应 MAS["+mamServer.getIntranetUrl()+"]同步请求,应用返回的信息: "+err);
			VideoPushService.tokenUrlMap.remove(token);
			VideoPushService.tokenIdMap.remove(token);
			ResponseUtil.json(response, jb.toJSONObjString());
			return null;
		}
		
		// On success, the target id is read from tokenIdMap under this token; the entry must have
		// been stored while the remote application processed the POST. The stored target's key,
		// token, name, version, IP and callback URL are then returned.
		int pushTargetId = VideoPushService.tokenIdMap.get(token);
		
		PushTarget target = getVideoPushService().get(pushTargetId);
		//向前端返回数据
		jb.add("id",pushTargetId );
		jb.add("appKey",target.getAppKey());
		jb.add("token", target.getToken());
		jb.add("appName",target.getName());
		jb.add("appVersion", target.getVersion());
		jb.add("appIP", target.getIp());
		jb.add("callbackUrl",target.getUploadCallbackUrl());
		
		ResponseUtil.json(response, jb.toJSONObjString());
		
		//当同步完成了之后，把token从Map中清除掉
		VideoPushService.tokenUrlMap.remove(token);
		VideoPushService.tokenIdMap.remove(token);
		
		actionLog.recordSystemEvent("发送同步设置第三方应用["+consumerUrl+"]请求成功", "");
		return null;
	}

	/**
	 * Builds an info element with one child per key, using the key as the element name and the
	 * value as its text. For example, {time: "123"} produces an info element containing a time
	 * element with text 123, and asXML adds an XML declaration. The child order follows HashMap
	 * iteration.
	 */
	private String getParams(Map<String, String> properties) {
		if(properties.isEmpty() || properties == null){
			return "";
		}
		Document document = DocumentHelper.createDocument();
		Element infoElement = document.addElement("info");
		for (String str : properties.keySet()) {
			Element element = infoElement.addElement(str);
			element.setText(properties.get(str));
		}
		return document.asXML();
	}
	
	//配置属性的get set方法
	
	public String getListTasksView() {
		return listTasksView;
	}

	public void setListTasksView(String listTasksView) {
		this.listTasksView = listTasksView;
	}

	public String getTrackView() {
		return trackView;
	}

	public void setTrackView(String trackView) {
		this.trackView = trackView;
	}
	
	public ModelAndView synchronizePlayCount(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		int targetId = getId(request);
		// The target is loaded on the request thread and held in a final variable so the anonymous
		// Runnable can use it after the request has finished.
		final PushTarget target = getVideoPushService().get(targetId);
		// The notification runs on a new, unpooled thread, so the request returns at once. The
		// success log entry records only that the task was started, not its outcome; results
		// appear in the management log.
		Thread tmpThread = new Thread(new Runnable() {
			@Override
			public void run() {
				getVideoPushService().notifyPlayCountToThirdApp(target);
			}
		});
		// The thread name combines the client IP with the current milliseconds in hex, which makes
		// each run identifiable in thread dumps.
		tmpThread.setName("NotifyPlayCount-"
				+ RequestUtil.getClientIP(request) + "-"
				+ Long.toHexString(System.currentTimeMillis()));
		tmpThread.start();
		this.getLogService().recordSuccess(requestContext, target,
				"手动启动同步播放次数任务到[ " + target.getName() + "]", null);
		return ModelAndViewUtil
				.MODEL(request, getSuccessView())
				.addMessage("已启用同步播放次数任务，可在管理台日志查看详细信息").getModelAndView();
	}
	
	public ModelAndView listCategoryAppSettings(HttpServletRequest request, HttpServletResponse response) {
		// A missing publishTargetId becomes -1. If no target is found for the id, a MAMException
		// is thrown instead of rendering the page.
		int publishTargetId = RequestUtil.getParameterAsInt(request, "publishTargetId",-1);
		PushTarget pushTarget = this.getVideoPushService().get(publishTargetId);
		if (pushTarget==null) 
			throw new MAMException("不存在的第三方应用"); 
		List<CategoryAppSetting> categoryAppSettings = getCategoryService().listCategoryAppSettings(pushTarget);
		return ModelAndViewUtil.MODEL(request, this.categoryAppSettingsView)
			.add("pushTarget", pushTarget)
			.add("categoryAppSettings", categoryAppSettings)
			.getModelAndView();
	}
	public ModelAndView updateCategoryAppSettings(HttpServletRequest request, HttpServletResponse response) {
		int publishTargetId = RequestUtil.getParameterAsInt(request, "publishTargetId",-1);
		PushTarget pushTarget = this.getVideoPushService().get(publishTargetId);
		if (pushTarget==null) 
			throw new MAMException("不存在的第三方应用"); 
		// The whole request parameter map is handed to the category service, which decides which
		// parameters hold the settings; the result page is the fixed "include/return1" view rather
		// than an injected view name.
		this.getCategoryService().updateCategoryAppSettings(pushTarget, request.getParameterMap());
		return ModelAndViewUtil.MODEL(request, "include/return1").addMessage("更新操作已成功").getModelAndView();
	}
	public void setCategoryAppSettingsView(String categoryAppSettingsView) {
		this.categoryAppSettingsView = categoryAppSettingsView;
	}
	
}
