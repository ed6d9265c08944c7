/*
 * Pushes properties to a subsystem over HTTP POST and builds a PushResponse from its JSON reply.
 * It also publishes files through its own map of deployers, keyed by the same type codes as
 * BasePusher. doPush derives the URL from the target root and sends the map as form parameters
 * with app and url headers. A 404 or other failed status becomes type "fail", which getPushState
 * reads as FAILURE. initDeployers must run before doPublish.
 */
package com.calbedor.mam.push.impl;

import com.calbedor.dev4.jdk16.http.PureClient;
import com.calbedor.dev4.jdk16.http.Response;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.push.IFileDeployer;
import com.calbedor.mam.push.IPusher;
import com.calbedor.mam.push.PushResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * http推送
 *
 */
public class HttpPusher implements IPusher
{
	protected static final Logger LOG = Logger.getLogger(HttpPusher.class);

	/**
	 * Starts empty; initDeployers fills codes 1, 2 and 4.
	 */
	protected Map<Integer,IFileDeployer> deployers = new HashMap<Integer, IFileDeployer>();
	
	/**
	 * 发布器初始化
	 */
	public void initDeployers() {
		deployers.put(1, new LocalDeployer());	//本地
		deployers.put(4, new SSHDeployer());	//SSH
		deployers.put(2, new FTPDeployer());	//FTP
	}
	
	/**
	 * 获取发布器
	 * @param type 发布类型
	 * @return
	 */
	protected IFileDeployer getDeployer(int type)
	{
		IFileDeployer deployer = deployers.get(type);
		AssertUtil.notNull(deployer,new StringBuilder("deployer type:").append(type).append("can not be supported!").toString());
		return deployer;

	}
	
	/**
	 * 发布文件到发布目标
	 */
	public String doPublish(File file, PushTarget target) {
		IFileDeployer deployer = getDeployer(target.getType());
		// The shared deployer's target is replaced on every call, right before deploy.
		deployer.setPublishTarget(target);
		deployer.deploy(file);
		return "successed";
	}
	
	
	/**
	 * 由业务系统返回构建response对象
	 */
	public PushResponse doPush(PushTarget target, Map<String, String> properties) {
		String pushUrl = getPushUrl(target);
		PushResponse resp = new PushResponse(pushUrl);
		
		Map<String,String> headers = new HashMap<String,String>();
		headers.put("app", "MAS");//请求来源标识
		headers.put("url", pushUrl);//子系统提供的url
		//通过http post 方式,将推送参数推给子系统并接收子系统响应.
		Response res = PureClient.post(pushUrl, null, headers, properties);
		LOG.info(new StringBuilder("push response is:").append(res.toString()).toString());
		
		// This block returns, so a 404 keeps its own info.
		if(res.getStatusCode()==404)
		{
			resp.setResponseType("fail");
			resp.setResponseInfo(new StringBuilder("请求[").append(pushUrl).append("]失败，目标不存在").toString());
			LOG.error(new StringBuilder("push response code 404,pushUrl[").append(pushUrl).append("] not exits and json is ").append(properties).toString());
			return resp;
		}
		
		if(res.isFail())
		{
			resp.setResponseType("fail");
			// The status code ends the info text, for example "请求[url]失败: 500".
			resp.setResponseInfo(new StringBuilder("请求[").append(pushUrl).append("]失败: ").append(res.getStatusCode()).toString());
			LOG.error(new StringBuilder("push requset[").append(pushUrl).append("]failed:").toString());
			return resp;
		}	
		
		String result = res.getResponseBodyAsTrimStr();
		LOG.info(new StringBuilder("push response result is:").append(result).toString());
		return getPushResponse(result,pushUrl);
	}
	
	protected PushResponse getPushResponse(String result,String url)
	{
		PushResponse response = new PushResponse(url);
		// An empty body leaves type and info null, so canPublish and isSuccess return false.
		if(StringHelper.isEmpty(result))
			return response;
		
		String res = result;
		LOG.info(new StringBuilder("push response is: ").append(res).toString());
		
		// The keys "state" and "reponseInfo" are read as spelled here; getPushState recognises the
		// state values success, fail and disable.
		response.setResponseType(JSONUtil.getValue(res, "state"));
		response.setResponseInfo(JSONUtil.getValue(res, "reponseInfo"));
		return response;
	}
	
	private String getPushUrl(PushTarget target)
	{
		// Trimming before the check also rejects a whitespace-only root. The servlet path is then
		// appended as-is, so a root without a trailing slash gives
		// root/app/video/ReceiveMASServlet.
		String url = target.getUrl().trim();		//子系统根路径
		if(StringHelper.isEmpty(url))
		{
			throw new MAMException("url is empty!");
		}
		url = new StringBuilder(url).append("/app/video/ReceiveMASServlet").toString();			//请求地址
		return url;
	}
}
