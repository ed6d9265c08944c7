/*
 * Guards open API requests in a fixed order. The appKey parameter must be present and must match a
 * cached push target that is not closed. For every endpoint except four exempt ones, the client IP
 * must also match the target's configured IP list. Each rejection is written as a JSON object with
 * an "err" field and stops the chain. pushService is fetched from the servlet context in
 * initInternal and cleared in destroyInternal.
 */
package com.calbedor.mam.view.filter;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.utils.IPUtil;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.manager.impl.VideoServerManager;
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

/**
 * OpenAPIFilter , 对于OPENAPI进行APPKEY，IP验证 
 */

public class OpenAPIFilter extends BaseFilter {

	@Override
	protected void doFilterInternal(ServletRequest sreq,
			ServletResponse sresp, FilterChain chain) throws IOException,
			ServletException {
		HttpServletResponse response = (HttpServletResponse)sresp;
		HttpServletRequest request = (HttpServletRequest)sreq;
		String appKey	= request.getParameter("appKey");
		String json = null;
		String clientIP = RequestUtil.getClientIP(request);
		//没有APPKEY，禁止访问
		if(appKey==null){
			json = new JSONBuilder()
				.add("err", "APPKEY is null")
				.toJSONObjString();
			ResponseUtil.json(response, json);
			return;
		}
		if(appKey!=null){
			// Looks the key up in the push service cache; a null result means no such third-party
			// system exists.
			PushTarget pushTarget = this.pushService.findByAppKeyFromCache(appKey);
			if(null != pushTarget){
				//如果有该第三方系统，判断该第三方系统有没有开通
				if(pushTarget.getStatus() == PushTarget.PushTargetStatus.CLOSED){
					//未开通，返回错误信息
					json = new JSONBuilder()
					.add("err", "该第三方系统并没有开通，请联系管理员，第三方系统为: "+pushTarget.getName())
					.toJSONObjString();
					ResponseUtil.json(response, json);
					return;
				}
			}else{
				//无，不通过
				json = new JSONBuilder()
					.add("err", "第三方系统不存在，APPKEY是： "+appKey)
					.toJSONObjString();
				ResponseUtil.json(response, json);
				return;
			}
			
			//对于返回本站点的页面不进行IP校验,包括上传接口
			String uri = request.getRequestURI();
			//去掉uri中的";jsessionid"等路径参数部分
			int indexOfSemicolon = uri.indexOf(";");
			// Strips path parameters, e.g. "/x/pages.do;jsessionid=AB" becomes "/x/pages.do", so
			// the suffix tests below still match.
			uri = indexOfSemicolon > -1 ? uri.substring(0, indexOfSemicolon) : uri;
			
			// These four suffixes skip the IP check; pushTarget is known to be non-null here
			// because null returned earlier.
			if(!(uri.endsWith("pages.do")||uri.endsWith("addNewVideo.do")||uri.endsWith("addNewVideoClip.do") || uri.endsWith("editVideo.do"))){
				//其余地址需要校验客户端IP
				if(!isValidRequestIp(clientIP, pushTarget.getClientIp())){
					json = new JSONBuilder()
						.add("err", "非法的客户端IP,如有需要请在MAS端第三方系统中配置此IP "+",此IP是:"+clientIP)
						.toJSONObjString();
					ResponseUtil.json(response, json);
					return;
				}
			}
		}
		
		// Passes the original request and response, not the cast references.
		chain.doFilter(sreq, sresp);
	}

	@Override
	protected void initInternal(FilterConfig config) throws ServletException {
		ServletContext application = config.getServletContext();
		this.pushService = MASContextUtil.getVideoPushService(application);
		
	}

	@Override
	protected void destroyInternal() {
		this.pushService=null;
	}

	private IVideoPushService pushService;
	
	/** <p>判断远程请求的IP地址是否是系统配置的合法的IP地址
	 * <p>支持的IP地址格式：
	 * <ol>
	 * <li>IPv4，如：192.168.1.1 ，203.0.113.37</li>
	 * <li>IPv4 CIDR，如：192.168.1.1/24 ， 203.0.113.0/24</li>
	 * </ol>
	 * @param remoteAddr 远程请求端IP地址
	 * @param targetIp 系统配置的合法IP地址，多个IP地址之间使用分号(;)进行分割
	 * <p>示例：192.168.1.1;192.168.1.1/24;192.168.2.2/24</p>
	 * @return boolean
	 */
	public static boolean isValidRequestIp(String remoteAddr,String targetIp){
		/*
		 * 对于IP这块，允许点分十进制的IP，也允许填写CIDR格式的网段
		 * 对于两种IP表示方法，对应的处理和验证方式
		 * 1、点分十进制的IP，使用与之关联的自定义IP工具类IPUtil进行验证(String IPAddress)
		 * 2、CIDR格式的网段，使用VideoserverManger中的自定义工具类ipIsCIDR 进行数据格式的判断，并通过isInNetRange进行
		 * ip 和网段的范围判定
		 */
		//使用";"进行分割，与VideoServer中的分割方式一致
		String[] ips = targetIp.split(";");
		// targetIp must not be null, since split is called on it. Entries are not trimmed, so a
		// space next to a ";" prevents a match.
		boolean isValid = false;
		if(ips == null){
			return false;
		}
		for (int i = 0; i < ips.length; i++) {
			if(IPUtil.isValidV4IP(ips[i])){
				//如果是点分十进制的IP
				if(ips[i].equalsIgnoreCase(remoteAddr)){
					//远程IP 与 合法的IP进行匹配，如果合法则返回true
					isValid = true;
					return isValid;
				}
			}
			if(VideoServerManager.ipIsCIDR(ips[i])){
				//如果是CIDR格式
				if(VideoServerManager.isInNetRange(remoteAddr, ips[i])){
					//远程IP 与 合法的IP进行匹配，如果合法则返回true
					isValid = true;
					return isValid;
				}
			}
		}
		return isValid;
	}
	
}
