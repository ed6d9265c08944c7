/*
 * Guards incoming HTTP requests by client IP. doFilterInternal looks the caller's IP up through
 * the push service. When no push target matches, it lets a fixed set of path suffixes through and
 * answers everything else with a JSON error plus a failure record in the log service. Requests
 * from a matched IP go down the chain, and their processing time is logged at debug level.
 * initInternal fills both service fields from the servlet context, and destroyInternal clears them
 * again.
 */
package com.calbedor.mam.view.filter;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.service.ILogService;
import com.calbedor.mam.service.IVideoPushService;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class WCMReceiveFilter extends BaseFilter {
    private final static Logger LOG = Logger
			.getLogger(WCMReceiveFilter.class);
	private ILogService logService;
	/**
	 * Looked up by client IP on every request; a null result marks the caller as unknown.
	 */
	private IVideoPushService pushService; // 媒资系统中的推送对象
	
    @Override
    protected void doFilterInternal(ServletRequest sreq, ServletResponse sresp, FilterChain chain)
            throws IOException, ServletException
    {
        HttpServletRequest request = (HttpServletRequest) sreq;
        HttpServletResponse response = (HttpServletResponse) sresp;
		String wcmIP = RequestUtil.getClientIP(request); // 获取客户端IP

        // Built before the lookup so it is ready for the reject path. org.json append stores the
        // text inside an array under "err", giving a body like {"err":["..."]}. A failure to build
        // it is only logged.
        JSONObject errJson = new JSONObject();
		try {
			errJson.append("err", "此IP不是MAS允许的IP，如有需要请在MAS端第三方系统中配置此IP ,此IP 是:" + wcmIP);
		} catch (JSONException e1) {
			LOG.error("fail to append errInfo to json; wcmIP: " + wcmIP, e1);
		}
        
		PushTarget consumerApp = pushService.findByAppIp(wcmIP);
		RequestContext requestContext = null;
		if (consumerApp == null) {
			// Matching is by suffix on servletPath plus pathInfo, so both /x/sysinfo and /ysysinfo
			// pass without a known IP.
			String requestPath = getRequestPath(request);
			if (requestPath.endsWith("sysinfo")) {
				chain.doFilter(sreq, sresp);
				return;
			}
			if (requestPath.endsWith("upload")) {
				chain.doFilter(sreq, sresp);
				return;
			}
			if (requestPath.endsWith("superUpload")) {
				chain.doFilter(sreq, sresp);
				return;
			}
			if (requestPath.endsWith("makeThumb")) {
				chain.doFilter(sreq, sresp);
				return;
			}
			if (requestPath.endsWith("masJobSubmit")) {
				chain.doFilter(sreq, sresp);
				return;
			}
			if (requestPath.endsWith("consumer")) {
				chain.doFilter(sreq, sresp);
				return;
			}
			// 在ipList内未找到 因此拒绝此次请求
			LOG.warn("IP is not Invalid,IP is:" + wcmIP);
			// The reject path writes the JSON error and returns without calling the chain, so the
			// target servlet never runs for this request.
			ResponseUtil.json(response, errJson.toString()); // 输出内容

			requestContext = RequestContext.getLocalRequestContext(
					"非法IP" + wcmIP);
			logService.recordFail(
					requestContext,
					null,
					"已拒绝HTTP请求(URI是" + request.getRequestURI() + "自称来自WCM)，原因是该IP("
							+ wcmIP + ")不在WCM服务器的IP列表中", "",
					new Throwable());
			return;
		}
        
        // Timing wraps only the downstream chain, so the debug figure covers the servlet and later
        // filters, not the IP lookup above.
        long begin = System.currentTimeMillis();
        chain.doFilter(sreq, sresp);
        long end = System.currentTimeMillis();
        // This check uses the full request URI, unlike the servletPath-based check on the reject
        // path; sysinfo calls skip the timing log.
        if(request.getRequestURI().endsWith("sysinfo")){
			return;
		}
        if(LOG.isDebugEnabled()){
        	LOG.debug(RequestUtil.getRequestBrief(request) + "; process " + (end - begin) + "ms.");
        }
    }

    /**
     * Concatenates servletPath and pathInfo, treating null parts as empty, so a servlet mapped to
     * /api with path info /upload yields /api/upload.
     */
    private static String getRequestPath(HttpServletRequest request)
    {
        String servletPath = request.getServletPath();
        String pathInfo = request.getPathInfo();
        return (servletPath == null ? "" : servletPath) + (pathInfo == null ? "" : pathInfo);
    }

    /**
     * Joins the method, the URI and RequestUtil's parameter string into one line, starting like
     * "GET /mas/sysinfo" followed by whatever getParamString returns.
     */
    static String dumpRequestBrief(HttpServletRequest request)
    {
        StringBuilder sb = new StringBuilder(256);
        sb.append(request.getMethod()).append(' ');
        sb.append(request.getRequestURI());
        sb.append(RequestUtil.getParamString(request));
        return sb.toString();
    }

    @Override
    protected void initInternal(FilterConfig config) throws ServletException
    {
    	// Both services are resolved once here and reused for every request until destroyInternal
    	// clears them.
    	ServletContext application = config.getServletContext(); 
    	this.pushService = MASContextUtil.getVideoPushService(application);
    	this.logService = MASContextUtil.getLogService(application);
    }

    @Override
    protected void destroyInternal()
    {
    	this.pushService = null;
    	this.logService = null;
    }
}
