/*
 * Renders template pages on request. A servlet path ending in ".tt" is served from the same path
 * with ".html". That file is read as UTF-8 and passed through MASContentGenerator with the current
 * request. The result is written as UTF-8 text/html, with a header naming the tag engine and the
 * server release. Non-template paths and missing files go down the chain unchanged, and each
 * render logs its elapsed milliseconds.
 */
package com.calbedor.mam.view.filter;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.view.cms.MASContentGenerator;

import java.io.File;
import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Filter implements class ，页面生成filter. 步骤是：
 * <ol>
 * <li>识别uri是否是模板页面，若不是，直接放行</li>
 * <li>若是，则找出真正的文件,若不存在，则放行</li>
 * <li>从文件中读取真正的内容</li>
 * <li>生成最终内容并输出结果</li>
 * </ol>
 * 
 */
public class PageGenerator implements Filter {
	
	private final static Logger LOG = Logger.getLogger(PageGenerator.class);
	
	private ServletContext application;
	
	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain chain)	throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest)servletRequest;
		// A null result means the path is not a template and the request is passed on untouched.
		String templatePage = isTagPageAndReturn(request);
		if(templatePage == null) {
			chain.doFilter(servletRequest, servletResponse);
			return;
		}
		
		//获取统计开始时间
		long begin = System.currentTimeMillis();
		// Resolved through the servlet context; when no real file exists, later handlers in the
		// chain answer the request.
		File templatePageFile = RequestUtil.getRealFile(this.application, templatePage);
		if(templatePageFile == null) {
			//template page not found...
			LOG.warn("template page not found: " + templatePage);
			chain.doFilter(servletRequest, servletResponse);
			return;
		}
		// Used here only to read the version for the response header.
		IMediaAssetServer mamServer = MASContextUtil.getMediaAssetServer(application);
		//固定使用UTF-8编码读取模板文件
		String srcEncoding = "UTF-8";
		String srcContent = FileUtil.readTextFile(templatePageFile, srcEncoding);
		// A new generator is created for each request and receives the context, template text and
		// request.
		String finalContent = parseAndReplace(srcContent, RequestContext.getWebRequestContext(request));
		HttpServletResponse response = (HttpServletResponse)servletResponse;
		response.setHeader("TRSTag", "TagEngine: v1.0; MAS: "+ mamServer.getVersion().getReleaseInfo());
		ResponseUtil.response(response, finalContent, srcEncoding, 
						"text/html" + ";charset=" + srcEncoding);
		//获取结束时间
		long end = System.currentTimeMillis();
		LOG.info("render " + request.getRequestURI() + ", use " + (end-begin) + " ms.");
	}
	
	private String isTagPageAndReturn(HttpServletRequest request) {
		String servletPath = request.getServletPath();
		// Only the suffix is checked, e.g. "/news/index.tt" maps to "/news/index.html".
		if(!servletPath.endsWith(".tt")) {
			return null;
		}
		return StringHelper.replaceAll(servletPath, ".tt", ".html");
	}
	
	private String parseAndReplace(String srcContent,RequestContext requestContext){
		return new MASContentGenerator().generate(application, srcContent, requestContext.getRequest());
	}
	
	public void init(FilterConfig config) throws ServletException {
		// Needed both for file lookup and for the server lookup in doFilter.
		this.application = config.getServletContext();
	}
	
	public void destroy() {
		this.application = null;
	}
}
