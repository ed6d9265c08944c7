/*
 * Pushes properties to a WCM subsystem. It builds the receiveMAS.jsp URL from the target root,
 * wraps the properties into the pushInfo XML field via getPairs, posts them, and parses the XML
 * reply with the inherited getPushResponse. Deployers and doPublish come from BasePusher.
 */
package com.calbedor.mam.push.impl;

import com.calbedor.dev4.jdk16.http.PureClient;
import com.calbedor.dev4.jdk16.http.Response;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.push.IPusher;
import com.calbedor.mam.push.PushResponse;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @功能：WCM推送逻辑
 */
public class WCMPusher extends BasePusher implements IPusher 
{
	protected static final Logger LOG = Logger.getLogger(WCMPusher.class);
	
	/**
	 * 推送到wcm，并返回服务响应结果
	 */
	public PushResponse doPush(PushTarget target, Map<String, String> properties) 
	{
		String url = target.getUrl().trim();		//子系统根路径
		if(StringHelper.isEmpty(url))
		{
			throw new MAMException("url is empty!");
		}
		//pushInfo 对应子系统与MAS交互时提供的约定 
		url = new StringBuilder(url).append("/app/video/receiveMAS.jsp").toString();			//请求地址
		// Null or empty properties give a null body map from getPairs.
		Map<String,String> parametersBody = getPairs(properties);
		Map<String,String> headers = new HashMap<String,String>();
		headers.put("app", "MAS");//请求来源标识
		headers.put("url", url);//子系统提供的url
		//通过http post 方式,将推送参数作为pair推给子系统并接收子系统响应.
		Response res = PureClient.post(url, null, headers, parametersBody);
		LOG.info(new StringBuilder("push response is:").append(res.toString()).toString());
		
		// There is no separate 404 branch. A failed status yields Received_Failed, which
		// canPublish and the wcm rule of isSuccess treat as not successful.
		if(res.isFail())
		{
			PushResponse resp = new PushResponse(url);
			resp.setResponseType("Received_Failed");
			resp.setResponseInfo(new StringBuilder("请求[").append(url).append("]失败: ").append(res.getStatusCode()).toString());
			LOG.error(new StringBuilder("push requset[").append(url).append("]failed:").toString());
			return resp;
		}
			
 	
		String result = res.getResponseBodyAsTrimStr();
		LOG.info(new StringBuilder("push response is:").append(result).toString());
		// A reply without </pushResponse> yields a response whose type is null.
		return getPushResponse(result,url);
	} 
}
