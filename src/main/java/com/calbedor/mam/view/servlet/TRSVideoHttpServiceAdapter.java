/*
 * Exposes video asset operations over HTTP: a single servlet routes each request by HTTP method
 * and path info to a handler that reads parameters, calls the video, push-target, user and log
 * services, and writes a JSON or plain-text reply. The services are looked up from the servlet
 * context in init, so every handler, and every static method near the end, relies on init having
 * run first. Callers identify themselves with an appKey that must match a registered push target;
 * a user with that name is looked up or created as a virtual user and placed in the session as
 * "currentUser". Job submission and update honour a client-supplied request encoding before any
 * parameter is read.
 */
package com.calbedor.mam.view.servlet;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.api.SoapUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.service.ICategoryService;
import com.calbedor.mam.service.IImageService;
import com.calbedor.mam.service.ILogService;
import com.calbedor.mam.service.IUserService;
import com.calbedor.mam.service.IVideoPushService;
import com.calbedor.mam.service.IVideoServerService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.service.impl.VideoPushService;
import com.calbedor.mam.util.SpringUtil;
import com.calbedor.mam.view.action.console.SourceVideoAction;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MAS http服务适配器, 基于servlet的R.E.S.T
 */
public class TRSVideoHttpServiceAdapter extends HttpServlet {

	// staticConfiguration的配置项
	// 录制文件上传的地址
	public static final String CFGKEY_RECORD_FMSURL = "fma.recordFMSUrl";
	// 上传视频的地址
	public static final String CFGKEY_VOD_URL = "fma.uploadFMSUrl";

	// MAS的公开访问地址
	public static final String CFGKEY_PUBLIC_SYSURL = "fma.publicSysUrl";
	// 与视频上传、录制中心大小有关的配置
	public static final String CFGKEY_MAX_POSTSIZE = "fma.maxPostMBSize";

	// 得到视频缩略图所在的路径的前缀
	public static final String KEY_THUMB_HOMEURL = "fma.publicThumbHomeUrl";
	// 获取TRSMAS版本号
	public static final String KEY_TRSMAS_VERSION = "trsmas.version";

	/**
	 * Reported as QUALITY in the transcode query reply; it sits beside QUALIRY_HIGH as the pair 0
	 * and 1.
	 */
	public static final int QUALIRY_LOW = 0;
	public static final int QUALIRY_HIGH = 1;

	// 视频删除失败
	private static final String VIDEO_DELETE_FAILED = "videoDeleteFailed";

	// 操作成功
	private static final String OK = "ok";
	// 部分通过
	private static final String PARTLY = "partly";
	// 操作失败
	private static final String FAILED = "failed";
	// 操作结果
	private static final String RESULT = "result";

	/**
	 * Instance service references, all assigned in init from the servlet context.
	 */
	private IVideoServerService videoServerService;
	private ILogService logService;
	private IUserService userService;
	/**
	 * Static, unlike the other services, because the static entry points at the end of the class
	 * also use it; it stays null until init runs.
	 */
	private static IVideoService videoService;
	private IMediaAssetServer mamServer;
	private IVideoPushService pushService;
	private ICategoryService categoryService;
	private IDashboardService dashboardService;
	/**
	 * Static for the same reason as videoService; only zoomImage reads it.
	 */
	private static IImageService imageService;

	/**
	 * Taken from the servlet context attribute "MAS.urlHelper"; turns thumbnails into app-relative
	 * URLs.
	 */
	private UrlHelper urlHelper;

	/**
	 * 用于处理各种请求, 按请求方法和pathInfo分发
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		// While the asset server is not running, every request gets {"err":["not ready!"]},
		// because JSONObject.append wraps the value in an array, and no routing takes place.
		if (!mamServer.isRunning()) {
			LOG.info("not ready!");
			JSONObject errJson = new JSONObject();
			try {
				errJson.append("err", "not ready!");
			} catch (Exception e) {
				e.printStackTrace();
			}
			response.getWriter().print(errJson.toString());
			return;
		}

		String pathInfo = request.getPathInfo();// 路由地址

		String httpMethod = request.getMethod();
		// Only an OPTIONS request on /upload gets the cross-origin header here; any method other
		// than GET or POST falls through both branches and writes no body.
		if ("OPTIONS".equalsIgnoreCase(httpMethod)
				&& "/upload".equals(pathInfo))
			response.setHeader("Access-Control-Allow-Origin", "*");

		if ("GET".equalsIgnoreCase(httpMethod)) {
			// A GET on either upload path is forwarded to /service/sysinfo, so the caller receives
			// the same configuration JSON that the sysinfo handler builds.
			if ("/upload".equals(pathInfo) || "/superUpload".equals(pathInfo)) {
				// 转发到/service/sysinfo
				request.getRequestDispatcher("/service/sysinfo").forward(
						request, response);
			} else if ("/record".equals(pathInfo)) {

			} else if ("/query".equals(pathInfo)) {
				// Reports transcoding state for the "transcode" option.
				query(request, response);

			} else if ("/makeThumb".equals(pathInfo)) {
				// Creates a still frame at the requested time point and returns its URL.
				makeThumb(request, response);
			} else if ("/sysinfo".equals(pathInfo)) {
				// the forward of GET upload above
				sysinfo(request, response);
			} else {
				// Unknown GET paths echo the path info in an "err" array so the caller can see
				// what was received.
				JSONObject errJson = new JSONObject();
				try {
					errJson.append("err", "illegal request! pathInfo=["
							+ pathInfo + "]");
				} catch (Exception e) {
					e.printStackTrace();
				}
				response.getWriter().print(errJson.toString());
			}

		} else if ("POST".equalsIgnoreCase(httpMethod)) {

			if ("/upload".equals(pathInfo)) {
				// The boolean selects single or multi-point upload; it is handed on to the upload
				// action through a request attribute.
				upload(request, response, false);
			} else if ("/superUpload".equals(pathInfo)) {
				upload(request, response, true);
			} else if ("/jobSubmit".equals(pathInfo)) {
				// Replies in plain text ("OK" or an error message), while masJobSubmit replies
				// with the full JSON for the same work.
				jobSubmit(request, response);
			} else if ("/masJobSubmit".equals(pathInfo)) {
				masJobSubmit(request, response);
			} else if ("/update".equals(pathInfo)) {
				update(request, response);
			} else if ("/delete".equals(pathInfo)) {
				delete(request, response);
			} else if ("/sysinfo".equals(pathInfo)) {
				sysinfo(request, response);
			} else if ("/cutVideo".equals(pathInfo)) {
				// 切割视频
				cutVideo(request, response);
			} else if ("/autoSegment".equals(pathInfo)) {
				// 自动标引段的解析
				autoSegment(request, response);
			} else if ("/consumer".equals(pathInfo)) {
				// 保存其他系统的视频请求同步设置
				consumer(request, response);
			} else {
				// Same error shape as the GET branch, printed through JSONObject's string form.
				JSONObject errJson = new JSONObject();
				try {
					errJson.append("err", "illegal request! pathInfo="
							+ "[" + pathInfo + "]");
				} catch (Exception e) {
					e.printStackTrace();
				}
				response.getWriter().print(errJson);
			}
		}

	}

	/**
	 * Deletes each video named in a semicolon-separated "tokens" list and reports the outcome in
	 * JSON. An empty or missing list is only logged and the response body stays empty.
	 */
	private void delete(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String tokens = RequestUtil.getParameterAsTrimed(request, "tokens", "");
		if("".equals(tokens)) {
			LOG.error("tokens parameter is empty, request from " + RequestUtil.getClientIP(request));
			return;
		}

		JSONObject json = new JSONObject();//存放传递过来的结果
		StringBuilder videoFailed = new StringBuilder();//存放失败的结果

		// Example: "a;b;c" gives three tokens; if only b throws, the reply is
		// {"videoDeleteFailed":"b;","result":"partly"}.
		String[] tokenArray = tokens.split(";");
		if (LOG.isDebugEnabled()) {
			LOG.debug("tokens=" + tokens + "; after parse is: " + ArrayUtil.toString(tokenArray));
		}

		int total = tokenArray.length;

		int successedCount = 0;

		for(int i = 0; i < total; i++) {
			// A fresh WCM context is built for every token, so each deletion is recorded with the
			// caller's IP.
			RequestContext reqCtx = buildWCMRequestContext(request);
			try {
				videoService.deleteByFilenameAndSupportTRSVideo(reqCtx, tokenArray[i]);
				// Failures are caught per token, so one bad token does not stop the remaining
				// deletions.
				successedCount ++;
			} catch (Exception e) {
				LOG.error("delete video fail: " + tokenArray[i], e);
				videoFailed.append(tokenArray[i]).append(';');
			}
		}
		// 把失败的id存放在json中返回回去

		if (videoFailed.length() > 0)
			jsonPutString(json, VIDEO_DELETE_FAILED, videoFailed.toString());
		// All deleted gives "ok", some gives "partly", none gives "failed"; the failed-token key
		// is present only when something failed.
		if (successedCount == total)
			jsonPutString(json, RESULT, OK);
		else if (successedCount != 0)
			jsonPutString(json, RESULT, PARTLY);
		else
			jsonPutString(json, RESULT, FAILED);

		// Both keys are written with put, so each holds a plain string rather than the array that
		// append would produce.
		response.getWriter().println(json);
	}

	/**
	 * Builds a local request context under the name "WCM" and stamps it with the client IP; used
	 * wherever an action should be logged as coming from that integration.
	 */
	RequestContext buildWCMRequestContext(HttpServletRequest request) {
		RequestContext reqCtx = RequestContext.getLocalRequestContext("WCM");
		reqCtx.setClientIP(RequestUtil.getClientIP(request));
		return reqCtx;
	}

	/**
	 * Wraps JSONObject.put so callers need not handle JSONException; a failed put is logged and
	 * the key is simply missing from the reply.
	 */
	private void jsonPutString(JSONObject json, String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			LOG.error("append JSON fail: ", e);
		}
	}

	/**
	 * Creates a thumbnail at a time point of a video and prints {"curThumbName": url}, or the
	 * serialized exception if creation fails.
	 */
	void makeThumb(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		String fileName = RequestUtil
				.getParameterAsTrimed(request, "fileName", "");
		// A positive id takes precedence; with id missing or non-positive the video is found by
		// fileName instead.
		int videoId = RequestUtil.getParameterAsInt(request, "id");

		double timePoint = RequestUtil.getParameterAsDouble(request, "timePoint");

		// A time point of exactly 0 is treated as missing, so a frame at the very start cannot be
		// requested; in that case, or with no fileName, nothing is written.
		if ("".equals(fileName) || timePoint == 0) {
			LOG.info("request parameter error, fileName[" + fileName
					+ "],timePoint[" + timePoint + "]");
			return;
		}
		MASVideo video = null;
		if(videoId > 0) {
			video = videoService.getMASVideo(videoId);
		} else {
			video = videoService.getMASVideoByFileName(fileName);
		}
		JSONObject j = new JSONObject();
		try {

			// Runs under the system request context rather than a per-caller one.
			Thumb thumb = videoService.createFrameByTimePoint(MASContextUtil.getSystemRequestContext(),video, timePoint);
			StreamUrl assetUrl = urlHelper.getUrl(thumb, request);

			// The URL is relative to the application path, so the client must prefix the MAS
			// address itself.
			j.put("curThumbName", assetUrl.getUrlRelativeToAppPath());
		} catch (Exception e) {
			LOG.error("makeThumb fail", e);
			response.getWriter().print(JSONUtil.toJSON(e));
			return;
		}
		response.getWriter().print(j.toString());

	}

	/**
	 * 用来查询转码状态
	 * 
	 * @param request
	 * @param response
	 * @throws MAMException
	 * @throws IOException
	 */
	void query(HttpServletRequest request, HttpServletResponse response)
			throws MAMException, IOException {

		// Only "transcode" produces data; "cut" just logs the file name and returns an empty
		// array, and any other option returns an "err" entry.
		String option = RequestUtil.getParameterAsTrimed(request, "option", "");
		JSONArray jAry = new JSONArray();
		JSONObject j = new JSONObject();
		try {

			// The reply is a JSON array: the first element carries CONVERT_STATUS ("0" not
			// finished, "-1" failed, "1" published), and for an accepted source a second element
			// carries the video's details.
			if ("transcode".equals(option)) {

				String fileName = RequestUtil.getParameterAsTrimed(request,
						"v", "");
				// The "v" parameter is the stored source file name.
				SourceVideo sourceVideo = videoService.getSourceVideoByFileName(fileName);
				if (sourceVideo == null) {
					j.append("err", "no such srcVideo, v: " + fileName);
					jAry.put(j);
				} else {
					if (sourceVideo.getStatus() == null) {
						j.put("CONVERT_STATUS", "0");// 还未转码
						jAry.put(j);
					}
					// Only an ACCEPT source has a MAS video to inspect; other non-null statuses
					// produce no status element at all.
					if (sourceVideo.getStatus() == VideoConst.VideoStatusEnum.ACCEPT) {
						SearchFilter sf = SearchFilter.getDefault();
						sf.addEqCondition("sourceVideoId", sourceVideo.getId());
						PagedList<MASVideo> results = videoService
								.pagedVideos(sf);
						List<MASVideo> list = results.getPageItems();
						// Takes the first MAS video created from this source in the default first
						// page of results.
						MASVideo video = list.get(0);// 取第一个转码视频
						if (LOG.isDebugEnabled()) {
							LOG.debug("[option=transcode] " + video + ", from "
									+ RequestContext
											.getWebRequestContext(request));
						}

						JSONObject json = new JSONObject();

						if (video.getStatus() == null) {
							j.put("CONVERT_STATUS", "0");// 未转码完
							jAry.put(j);
						}
						if (video.getStatus() == VideoConst.VideoStatusEnum.PROCESS_FAILED
								|| video.getStatus() == VideoConst.VideoStatusEnum.FAIL_CONVERT) {
							j.put("CONVERT_STATUS", "-1");// 转码失败
							jAry.put(j);
						} else if (video.getStatus() == VideoConst.VideoStatusEnum.PUBLISHED) {// 已发布

							j.put("CONVERT_STATUS", "1");// 转码完
							jAry.put(j);
							Thumb thumb = videoService.getThumbByVideo(video);
							StreamUrl streamUrl = urlHelper.getUrl(thumb,
									request);
							json.put("THUMB",
									streamUrl.getUrlRelativeToAppPath());
							json.put("FILENAME", video.getRelativePath());

						} else {
							j.put("CONVERT_STATUS", "0");// 未转码完
							jAry.put(j);
						}
						// Duration, size and bitrate are reported whatever the status, and QUALITY
						// is always the low value.
						json.put("DURATION", video.getDuration());
						json.put("WIDTH", video.getWidth());
						json.put("HEIGHT", video.getHeight());
						json.put("BITRATE", video.getBitrate());
						json.put("QUALITY", QUALIRY_LOW);
						jAry.put(json);
					}
				}
			} else if ("cut".equals(option)) {
				String fileName = RequestUtil.getParameterAsTrimed(request,
						"v", "");
				LOG.info("The cut video's fileName is:" + fileName);
			} else {
				j.append("err", "UnSupport Query Option: " + option);
				jAry.put(j);
			}
			response.getWriter().print(jAry.toString());
		} catch (JSONException e) {
			LOG.error(e.getMessage());
		}
	}

	/**
	 * Authenticates an upload by appKey and then hands the whole request to the console upload
	 * action, which does the actual file handling.
	 */
	void upload(final HttpServletRequest request,
			final HttpServletResponse response, boolean isMulti)
			throws IOException {
		// The Spring MVC action bean is looked up by its request mapping path, so the upload logic
		// is shared with the console.
		SourceVideoAction action = (SourceVideoAction) SpringUtil
				.getSpringMVCActionBean(getServletContext(),
						"/console/video/sourceVideo.do");
		RequestContext context = RequestContext.getWebRequestContext(request);
		String appKey = request
				.getParameter("appKey");

		// Set before any reply so that cross-origin browser uploads can read error replies as well
		// as successful ones.
		response.setHeader("Access-Control-Allow-Origin", "*");

		String json = null;
		if(isMulti){
			// The attribute name "isMuti" is what the upload action reads; it is only set, never
			// cleared, for multi-point uploads.
			request.setAttribute("isMuti","true");//存放是否是多点的状态
		}

		if (appKey == null) {
			json = new JSONBuilder().add("err", "APPKEY is null").toJSONObjString();

			ResponseUtil.json(response,json);
			return;
		}
		// The push target's appKey identifies the calling system; an unknown key is logged as a
		// failure and rejected.
		PushTarget push = pushService.findByAppKey(appKey);// 判断appKey输入是否正确
		if (push == null) {
			logService.recordFail(context, new PushTarget(), "推送目标(" + appKey + ")不存在", "推送目标不存在，APPKEY为：" + appKey, null);
			json = new JSONBuilder().add("err", "推送目标不存在，APPKEY是： " + appKey).toJSONObjString();
			ResponseUtil.json(response,json);
			return;
		}
		// The user is named after the appKey; on the first upload a virtual user is created and
		// reloaded by its new id.
		User user = userService.get(push.getAppKey());// 判断用户名是否存在
		if (user == null) {
			int userId = userService.addNewUser(context, User.buildVirtualUser(appKey));
			push.setDefaultUserName(appKey);
			user = userService.get(userId);
		}
		// The action reads the acting user from the session, so this must be set before
		// delegating.
		request.getSession().setAttribute("currentUser", user);
		action.upload(request, response);// 分别进行单点或多点上传
	}

	/**
	 * Returns the upload and streaming URLs, public address, size limit and allowed extensions,
	 * and when an appKey is given also registers or refreshes that caller as a push target.
	 */
	void sysinfo(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		JSONBuilder json = new JSONBuilder();
		json.add(KEY_TRSMAS_VERSION,
				"TRSMAS " + mamServer.getVersion().getReleaseInfo());

		IVideoServerManager videoServerManager = videoServerService
				.getVideoServerManager();

		// Both the upload and recording URLs come from the preferred RTMP server with "/masvod"
		// appended; the thumbnail home comes from the preferred HTTP server.
		json.add(CFGKEY_VOD_URL, videoServerManager.getPreferRtmpServer().getInternetStreamingURL() + "/masvod");
		json.add(CFGKEY_RECORD_FMSURL, videoServerManager.getPreferRtmpServer()
				.getInternetStreamingURL() + "/masvod");

		json.add(KEY_THUMB_HOMEURL, videoServerManager.getPreferHttpServer().getInternetURL() + "/masvod");
		json.add(CFGKEY_PUBLIC_SYSURL, mamServer.getContextPathURL());

		json.add("maxPostSize", String.valueOf(videoService.getMaxVideoSize()));
		json.add("extUpload", videoService.getExtUpload());


		String wcmIP = RequestUtil.getClientIP(request);

		String userAgent = request.getHeader("user-agent");

		String appKey = RequestUtil.getParameterAndTrim(request, "appKey");
		String consumerUrl = RequestUtil.getParameterAndTrim(request, "consumerUrl");
		// Without an appKey the configuration is returned and nothing is registered.
		if (StringHelper.isEmpty(appKey)) {
			response.getWriter().print(json.toJSONObjString());
			return;
		}
		PushTarget consumerApp = pushService.findByAppKey(appKey);
		PushTarget consumerRefind = null;

		RequestContext requestContext = buildWCMRequestContext(request);

		// First contact: a closed push target is created with the caller's IP followed by ";",
		// named "WCM" plus that IP, plus a virtual user named after the appKey.
		if (consumerApp == null) {
			PushTarget pushTarget = new PushTarget();
			pushTarget.setClientIp(RequestUtil.getClientIP(request) + ";");
			pushTarget.setName("WCM" + RequestUtil.getClientIP(request));
			pushTarget.setAppKey(appKey);
			pushTarget.setPusher(PushTarget.V2_PUSHER);
			User user = userService.get(appKey);
			// An existing user with that name blocks registration, so a push target is never
			// created over an existing account name.
			if (user != null) {

				logService.recordFail(MASContextUtil.getSystemRequestContext(), new PushTarget(), "创建虚拟用户失败，用户名重复，用户名为(" + appKey + ")", "创建虚拟用户失败，用户名重复，用户名为：" + appKey, null);
				JSONObject errJson = new JSONObject();
				try {
					errJson.append("err", "创建虚拟用户失败，用户名重复，用户名为: " + appKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
				response.getWriter().print(errJson);
				return;
			}
			userService.addNewUser(requestContext, User.buildVirtualUser(appKey));
			pushTarget.setDefaultUserName(appKey);
			pushTarget.setStatus(PushTarget.PushTargetStatus.CLOSED);
			// 判断是否为同步的合并版本的wcm,若不为同步的合并版本，consumerUrl为空
			if (StringHelper.isNotEmpty(consumerUrl))
				pushTarget.setUrl(consumerUrl);
			pushService.addNewPublishTarget(requestContext, pushTarget);
			// Looks the new target up again by the caller's IP; the result only decides whether
			// the second log entry below is written.
			consumerRefind = pushService.findByAppIp(wcmIP);
			logService.recordSuccess(requestContext, null, "注册WCM完毕", "客户端IP: " + wcmIP + ", User-Agent: [" + userAgent + "]");

		} else {
			// The stored IP list is semicolon-terminated, so wrapping both sides in ";" matches
			// whole entries only: stored "ipA;" becomes ";ipA;;", which contains ";ipA;", so ipA
			// is not added twice, while a new ipB is appended as "ipA;ipB;".
			if (!(";" + consumerApp.getClientIp() + ";").contains(
					";" + RequestUtil.getClientIP(request) + ";")) {
				consumerApp.setClientIp(consumerApp.getClientIp()
						+ RequestUtil.getClientIP(request) + ";");
			}
			consumerApp.setAppKey(appKey);
			pushService.update(requestContext, consumerApp);
			logService.recordSuccess(requestContext, null, "注册WCM完毕", "客户端IP: " + wcmIP + ", User-Agent: [" + userAgent + "]");
		}
		// On the update path consumerRefind is never assigned, so this entry is always written
		// there.
		if (consumerRefind == null) {

			logService.recordSuccess(requestContext, null, "处理WCM的请求完毕", "第三方系统: " + consumerApp);
		}

		response.getWriter().print(json.toJSONObjString());
	}

	/**
	 * WCM-style submission: the appKey defaults to "WCM" and only the error text, or "OK", is sent
	 * back as plain text.
	 */
	void jobSubmit(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		// The default appKey applies only when the request has no appKey parameter of its own.
		String json = _jobSubmit0(request, response, "WCM");
		response.setContentType("text/plain");
		String err = JSONUtil.getValue(json, "err");
		if(StringHelper.isNotEmpty(err)) {
			response.getWriter().print(err);
		} else {
			response.getWriter().print("OK");
		}
	}

	/**
	 * Same submission with no default appKey, replying with the JSON built by _jobSubmit0.
	 */
	void masJobSubmit(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		String json = _jobSubmit0(request, response, null);
		ResponseUtil.json(response, json);
	}

	/**
	 * Turns one or more uploaded source videos into MAS videos for a push target and returns JSON
	 * describing the result, or an "err" object when the appKey or source is invalid.
	 */
	private String _jobSubmit0(HttpServletRequest request, HttpServletResponse response, String appKeyInRequest)
			throws UnsupportedEncodingException, IOException {
		String json = null;
		// The encoding must be set before the first parameter is read, or the servlet container
		// decodes parameters with its default; a "wcm-defEncoding" header overrides the
		// system-property default.
		String wcmJvmEncoding = request.getHeader("wcm-defEncoding");
		if (wcmJvmEncoding == null || "".equals(wcmJvmEncoding)) {
			setCharacterEncoding(request);
		} else {
			request.setCharacterEncoding(wcmJvmEncoding);
		}

		boolean isLightIntegrate = RequestUtil.getParameterAsBool(request, "isLightIntegrate", false);

		String fileName = RequestUtil.getParameterAndTrim(request, "token");
		String title = RequestUtil.getParameterAndTrim(request, "title");
		String appKey = RequestUtil.getParameterAsTrimed(request, "appKey", appKeyInRequest);

		// "isMuti" as a parameter here mirrors the request attribute name used by upload.
		String isMutil = RequestUtil.getParameter(request,"isMuti","false");

		if (appKey == null) {
			json = new JSONBuilder().add("err", "APPKEY is null").toJSONObjString();
			return json;
		}
		// 去掉appKey末尾附带的"?needFinalSubmit=true"
		if (appKey.endsWith("?needFinalSubmit=true")){
			// Strips the 21-character suffix "?needFinalSubmit=true" that can be appended to the
			// appKey value, e.g. "k1?needFinalSubmit=true" becomes "k1".
			appKey = appKey.substring(0, appKey.length() - 21);
		}

		RequestContext reqCtx = RequestContext.getWebRequestContext(request);

		PushTarget push = pushService.findByAppKey(appKey);
		if (push == null) {
			logService.recordFail(reqCtx, new PushTarget(), "第三方系统(" + appKey + ")不存在", null, null);
			// 判断第三方系统是否存在,并记录日志
			json = new JSONBuilder().add("err", "pushTarget is Invalid, APPKEY is： " + appKey).toJSONObjString();
			return json;
		}
		// When no user carries the appKey's name, a transient user named "WCM" is used and the
		// context switches to the WCM local context instead of the web one.
		User user = userService.get(push.getAppKey());
		if (user == null) {
			user = new User("WCM");
			reqCtx = buildWCMRequestContext(request);
		}
		// Stored in the session the same way upload does.
		request.getSession().setAttribute("currentUser", user);

		SourceVideo sourceVideo = null;
		LOG.info("reqCtx: " + reqCtx);

		MASVideo video;
		String[] fileNames;

		// Multi mode takes a comma-separated list of tokens and returns a JSON array with one
		// object per token, in input order.
		if ("true".equals(isMutil)) {
			//判断是单点还是多点的,并进行相应的加入操作
			fileNames = fileName.split(",");
			List<Object> vids = new ArrayList<>();
			for(String name:fileNames) {
				sourceVideo = videoService.getSourceVideoByFileName(name);
				if (sourceVideo == null) {
					// A missing source yields id -1 for that entry instead of aborting the batch;
					// the key is "masId" with type "vod" in light integration, otherwise "MASVID".
					if (isLightIntegrate)
						json = new JSONBuilder().add("masId", -1).add("type", "vod").toJSONObjString();
					else
						json = new JSONBuilder().add("MASVID", -1).toJSONObjString();
				} else {
					LOG.info("vitual user is: " + user);
					video = addMASVideoFromSrcVideo(reqCtx, title, isLightIntegrate, push, user, sourceVideo);
					if (LOG.isDebugEnabled())
						LOG.debug("add video ok: " + video + ", reqCtx: " + reqCtx);
					if (isLightIntegrate)
						json = new JSONBuilder().add("masId", video.getId()).add("type", "vod").toJSONObjString();
					else
						json = new JSONBuilder().add("MASVID", video.getId()).toJSONObjString();
				}

				// Each entry is a JSON string, so the array holds serialized objects produced by
				// JSONUtil.toJSONArray.
				vids.add(json);
			}
			return JSONUtil.toJSONArray(vids);
		}

			// Single mode: a missing source is logged and returned as an error rather than as id
			// -1.
			sourceVideo = videoService.getSourceVideoByFileName(fileName);
			if (sourceVideo == null) {
				LOG.error("no such srcVideo! fileName: " + fileName);
				// 加入一条错误日志的进入
				logService.recordFail(reqCtx, new PushTarget(), "源视频(" + fileName + ")不存在", "源视频不存在，fileName为：" + fileName, null);
				json = new JSONBuilder().add("err", "sourceVideo is null, fileName is: " + fileName).toJSONObjString();
				return json;
			}

			video = addMASVideoFromSrcVideo(reqCtx, title, isLightIntegrate, push, user, sourceVideo);
			if (LOG.isDebugEnabled())
				LOG.debug("add video ok: " + video + ", reqCtx: " + reqCtx);

			if (isLightIntegrate)
				json = new JSONBuilder().add("masId", video.getId()).add("type", "vod").toJSONObjString();
			else
				json = new JSONBuilder().add("MASVID", video.getId()).toJSONObjString();
			return json;


	}

	/**
	 * Registers or updates an external application as a push target from its sync request and
	 * replies with its appKey and the server's version and URLs.
	 */
	void consumer(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		JSONBuilder json = new JSONBuilder();
		String token = request.getParameter("token");
		String appName = request.getParameter("appName");
		String appVersion = request.getParameter("appVersion");
		String appIP = request.getParameter("appIP");
		// The parameter is read under the name "targerId"; 0, which is also the default when it is
		// absent, means a new installation.
		int targetId = RequestUtil.getParameterAsInt(request, "targerId", 0);
		String callbackUrl = request.getParameter("callbackUrl");
		RequestContext rctCtx = RequestContext.getWebRequestContext(request);

		if(StringHelper.isEmpty(token)) {
			json.add("err", "token is null");
			logService.recordFail(rctCtx, null, "非法的第三方系统同步设置请求", "没有传入token参数", new Throwable("parameter token is null"));
			LOG.error("illegal request,token is null");
			ResponseUtil.json(response, json.toJSONObjString());
			return;
		}

		// The application URL is not taken from the request but from the static token-to-URL map
		// kept by VideoPushService, keyed by the token.
		String appUrl = VideoPushService.tokenUrlMap.get(token);

		PushTarget target = null;

		// id=0，则是应用首次安装，生成一个新的应用记录，并把应用的appkey返回
		if(targetId == 0) {
			target = new PushTarget();
			target.setType(5);
			target.setStatus(PushTarget.PushTargetStatus.OPEN);
			target.setToken(token);

			target.setUrl(appUrl);
			target.setName(appName);
			target.setAppProductName(appName);
			target.setVersion(appVersion);
			target.setIp(appIP);
			target.setUploadCallbackUrl(callbackUrl);
			target.setPusher(PushTarget.V2_PUSHER);

			pushService.addNewPublishTarget(rctCtx, target);

		} else {
			// 修改已经存在的应用记录
			target = pushService.get(targetId);
			target.setType(5);
			target.setStatus(PushTarget.PushTargetStatus.OPEN);
			target.setToken(token);

			target.setUrl(appUrl);
			target.setAppProductName(appName);
			target.setVersion(appVersion);
			target.setIp(appIP);
			target.setUploadCallbackUrl(callbackUrl);
			target.setPusher(PushTarget.V2_PUSHER);

			pushService.update(rctCtx, target);
		}

		logService.recordSuccess(rctCtx, null, "成功响应第三方系统同步设置请求", "token="+token);

		// The appKey is read after saving, so a newly created target returns whatever key the push
		// service assigned.
		json.add("appKey", target.getAppKey());
		json.add("MASVersion", "TRSMAS "
				+ mamServer.getVersion().getReleaseInfo());
		json.add("internetUrl", mamServer.getContextPathURL());
		json.add("intranetUrl", mamServer.getIntranetUrl());
		ResponseUtil.json(response, json.toJSONObjString());

		// 把token为key，targetId为value，放入map
		VideoPushService.tokenIdMap.put(token, target.getId());
	}

	/**
	 * Fills in the creation metadata of a source video and creates the MAS video from it. The
	 * video is always filed under the first level-one category returned.
	 */
	private MASVideo addMASVideoFromSrcVideo(RequestContext reqCtx,
			String title, boolean isLightIntegrate, PushTarget push, User user,
			SourceVideo sourceVideo) {
		List<Category> categories = categoryService
				.listFirstThousandLevelOneCategory(false);
		Category category = categories.get(0);
		sourceVideo.setCategoryIdOnCreated(category.getId());
		sourceVideo.setCategoryNameOnCreated(category.getName());
		// Full integration records the caller as the consumer app by key and id; light integration
		// records only the push target's id as the creating app.
		if (!isLightIntegrate) {
			sourceVideo.setConsumerApp(push.getAppKey());
			sourceVideo.setConsumerAppId(push.getId());
		} else {
			// 轻度集成
			sourceVideo.setCreatedAppId(push.getId()); // 推送目标的id就是AppId
		}

		// The submitted title replaces the source title only when non-empty.
		if (StringHelper.isNotEmpty(title)) {
			sourceVideo.setTitle(title);
		}

		sourceVideo.setCreatedUser(user.getName());
		sourceVideo.setCreatedUserId(user.getId());

		// 由源视频创建MAS视频
		MASVideo video = videoService.addNewMASVideo(reqCtx, sourceVideo, null);
		return video;
	}

	/**
	 * Renames a source video and, if one exists, its MAS video, replying "OK" as plain text.
	 */
	void update(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		String wcmJvmEncoding = request.getHeader("wcm-defEncoding");
		if (wcmJvmEncoding == null || "".equals(wcmJvmEncoding)) {
			setCharacterEncoding(request);
		} else {
			request.setCharacterEncoding(wcmJvmEncoding);
		}

		// An absent title becomes "" and is still written to both records.
		String fileName = RequestUtil.getParameterAsTrimed(request, "token", "");
		String title = RequestUtil.getParameterAsTrimed(request, "title", "");

		SourceVideo sourceVideo = videoService
				.getSourceVideoByFileName(fileName);
		if (sourceVideo == null) {
			LOG.error("no such srcVideo! fileName: " + fileName);
			response.getWriter().print("no such srcVideo: " + fileName);
			return;
		}

		MASVideo video = videoService.getMASVideoBySourceVideoId(sourceVideo
				.getId());

		sourceVideo.setTitle(title);

		if (video != null) {
			video.setTitle(title);

			// Only the title changed, so no parameter conversion is passed; the update is logged
			// under the WCM context.
			videoService.updateMASVideo(buildWCMRequestContext(request), video, null);//update 只更新title，所以没有必要进行参数转换
		}
		videoService.updateSrcVideo(sourceVideo);
		response.setContentType("text/plain");
		response.getWriter().print("OK");
	}

	/**
	 * Container lifecycle hook; assigns every service field, including the two static ones, from
	 * the servlet context.
	 */
	public void init() throws ServletException {

		// 获取各服务
		ServletContext sc = getServletContext();
		videoService = MASContextUtil.getVideoService(sc);
		videoServerService = MASContextUtil.getVideoServerService(sc);
		mamServer = MASContextUtil.getMediaAssetServer(sc);
		categoryService = MASContextUtil.getCategoryService(sc);
		urlHelper = (UrlHelper)sc.getAttribute("MAS.urlHelper");
		pushService = MASContextUtil.getVideoPushService(sc);
		userService = MASContextUtil.getUserService(sc);
		logService = MASContextUtil.getLogService(sc);
		dashboardService = MASContextUtil.getDahboardService(sc);
		imageService = MASContextUtil.getImageService(sc);
	}

	public IDashboardService getDashboardService() {
		return dashboardService;
	}

	public void setDashboardService(IDashboardService dashboardService) {
		this.dashboardService = dashboardService;
	}

	private static final Logger LOG = Logger.getLogger(TRSVideoHttpServiceAdapter.class);

	/**
	 * 请求中所带的AppId或AppKey是否有权限访问
	 * 
	 * @param request
	 * @return
	 */
	boolean passConsumerApp(HttpServletRequest request) {
		return true;
	}

	/**
	 * 获取AppKey不正确时使用的一个虚拟Consumer App
	 * 
	 * @return
	 */
	ConsumerApp getDummyConsumer() {
		ConsumerApp consumerApp = new ConsumerApp();
		consumerApp.setName("DummyConsumer");
		return consumerApp;
	}

	/**
	 * Default for requests without a "wcm-defEncoding" header: the "mas.wcmHttpEncoding" system
	 * property, or UTF-8 when it is unset.
	 */
	private void setCharacterEncoding(HttpServletRequest request)
			throws UnsupportedEncodingException {
		String wcmHttpEncoding = System.getProperty("mas.wcmHttpEncoding",
				"UTF-8");
		request.setCharacterEncoding(wcmHttpEncoding);
	}

	/**
	 * 返回视频的自动标引段
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void autoSegment(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String fileName = RequestUtil.getParameterAsTrimed(request, "fileName", "");

		// Only the last path segment is used, e.g. "a/b/v.mp4" becomes "v.mp4".
		String[] pathParts = fileName.split("/");
		fileName = pathParts[pathParts.length - 1];
		LOG.info("wcm请求MAS获取视频的自动标引段! the video's fileName is:" + fileName);
		if (!"".endsWith(fileName)) {
			MASVideo video = videoService.getMASVideoByFileName(fileName);
			if (video == null) {
				return;
			}
			List<VideoClip> segments = videoService.getVideoClipByVideoId(video
					.getId());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < segments.size(); i++) {
				VideoClip segment = segments.get(i);
				sb.append(segment.getName()).append(',').append(segment.getStartTime())
						.append(',').append(segment.getEndTime()).append(';');
			}
			if (sb.length() > 0) {
				// Removes the trailing ";" left by the loop, so "c1,0,5;c2,5,9;" becomes
				// "c1,0,5;c2,5,9".
				sb.deleteCharAt(sb.length() - 1);
				response.getWriter().write(
						URLEncoder.encode(sb.toString(), "UTF-8"));
			}
		}
	}

	/**
	 * 根据回传的视频信息切割视频
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void cutVideo(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// 读取servletRequest中的数据流
		ServletInputStream servletIs = request.getInputStream();
		// The body is read raw instead of through getParameter, using the platform default
		// charset, and line breaks are dropped as lines are joined.
		BufferedReader br = new BufferedReader(new InputStreamReader(servletIs));
		StringBuffer data = new StringBuffer();
		String line = null;
		while ((line = br.readLine()) != null) {
			data.append(line);
		}
		br.close();
		servletIs.close();
		// 解析数据流中的参数
		// 读取第一个参数的值作为fileName
		int valueEnd = data.indexOf("&");
		if (valueEnd < 0) {
			valueEnd = data.length();
		}
		String fileName = data.substring(data.indexOf("=") + 1,
				valueEnd);
		String[] pathParts = fileName.split("/");
		fileName = pathParts[pathParts.length - 1];

		LOG.info("wcm请求MAS切割视频! the video's fileName is:" + fileName);
		if ("".equals(fileName)) {
			response.getWriter().print("failed: fileName wrong");
			return;
		}
		boolean successed = false;
		if (!"".endsWith(fileName)) {
			MASVideo video = videoService.getMASVideoByFileName(fileName);
			if (video == null) {
				response.getWriter().print("failed: no such video");
				return;
			}
			List<VideoClip> segments = videoService.getVideoClipByVideoId(video.getId());
			for (int i = 0; i < segments.size(); i++) {
				VideoClip videoClip = segments.get(i);
				// Each of the video's clips is marked with state -2 and saved individually.
				videoClip.setState(-2);
				videoService.update(videoClip);
				successed = true;
			}
		}
		// With no clips stored for the video the reply is the format-error message even though the
		// video exists.
		if (successed)
			response.getWriter().print("successed");
		else
			response.getWriter().print("failed: segments format error");
	}

	/**
	 * Lists published videos as JSON for a caller without an HTTP request; userName and type are
	 * not used.
	 */
	public static String list(String userName, String type, String psAndpn,
			String queryString) {
		SearchFilter sf = SearchFilter.getDefault();
		// psAndpn格式: ps=页大小&pn=页号
		if (StringHelper.isNotEmpty(psAndpn)) {
			// Expects exactly two parts in the order "ps=size&pn=number"; positions decide the
			// meaning, not key names, so "ps=20&pn=3" gives page 3 of size 20. A non-numeric value
			// throws NumberFormatException.
			String[] params = StringHelper.split(psAndpn, "&");
			if (params.length == 2) {
				String[] pageSizeKv = StringHelper.split(params[0], "=");
				String[] pageNoKv = StringHelper.split(params[1], "=");
				int pageNo = Integer.parseInt(pageNoKv[1]);
				int pageSize = Integer.parseInt(pageSizeKv[1]);
				sf = SearchFilter.getSearchFilter(pageNo, pageSize);
			}
		}

		// Further conditions from the query string are applied on top of the paging filter.
		sf = SoapUtil.createSearchFilterByQueryString(queryString, sf);

		PagedList<PublishedVideo> pvs = videoService
				.pagedPublishedVideos(sf);/* 获取视频列表 */
		return JSONUtil.toJSONObj(pvs, null);
	}

	/**
	 * Static entry point that passes the upload straight to the video service, returning its reply
	 * string.
	 */
	public static String createByUpload(String userName, byte[] file,
			String fileName, String title, String content, String type,
			String jsonOrXml) {

		return videoService.createByUpload(userName, file, fileName, title,
				content, type, jsonOrXml);
	}

	/**
	 * Delegates image resizing to the image service, which is set only by init.
	 */
	public static String zoomImage(String userName, byte[] imageFile,
								   String imageName, int width, int height) {
		return imageService.zoomImage(userName, imageFile, imageName, width, height);
	}

	/**
	 * Runs the complete deletion under a local context named after the given user.
	 */
	public static String deleteVideo(String userName, int masId) {
		RequestContext requestContext = RequestContext.getLocalRequestContext(userName);
		return videoService.completeDeleteByVideoId(requestContext, masId);
	}

	public static String getMetadata(String userName, int masId) {
		RequestContext requestContext = RequestContext
				.getLocalRequestContext(userName);
		return videoService.getMetadata(requestContext, masId);
	}

	public static String updateVideo(String userName, int masId, String json) {
		RequestContext requestContext = RequestContext
				.getLocalRequestContext(userName);
		return videoService.updateMASVideoForSoap(requestContext, masId, json);
	}

    /**
     * Returns the service's schedule value for the video, evaluated under the given user's local
     * context.
     */
    public static int queryScheduleByVideo(String userName, int masId) {
        RequestContext requestContext = RequestContext
                .getLocalRequestContext(userName);
        return videoService.queryScheduleByVideoId(requestContext, masId);
    }

}
