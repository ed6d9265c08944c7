/*
 * Holds a pusher's parsed reply: the constructor sets the request URL, and the setters fill in the
 * type and info text afterwards. canPublish and isSuccess read only the type. isSuccess picks its
 * rule by the target's pusher name: "generic" maps the type through getPushState, while "wcm"
 * needs the exact text Received_Successful.
 */
package com.calbedor.mam.push;

import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.PushTask;

/**
 * MAS推送响应结果
 *
 */
public class PushResponse {

	//响应类型
	private String responseType;
	
	//响应信息
	private String responseInfo;
	
	//请求地址
	private String requestUrl;
	
	public PushResponse(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	/**
	 * 判断本次请求是否表示服务器已经成功接收
	 * @return
	 */
	public boolean canPublish()
	{
		if("Received_Successful".equals(this.responseType))
			return true;
		else 
			return false;

	}
	
	public  boolean isSuccess(PushTarget target)
	{
 		boolean isSuccess = false;
		 
		// Example: a type of "SUCCESS" gives true for generic, because getPushState ignores case,
		// but false for wcm; any other pusher name leaves the result false.
		if(target.getPusher().equals("generic"))
			isSuccess =  PushTask.PushState.SUCCESSFUL.equals(getPushState(getResponseType()));
		
		if(target.getPusher().equals("wcm"))
			isSuccess =  "Received_Successful".equals(getResponseType());
		
		return isSuccess;
	}
	
	/**
	 * 响应类型
	 * @return
	 */
	public String getResponseType() {
		return responseType;
	}

	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}

	/**
	 * 响应消息
	 * @return
	 */
	public String getResponseInfo() {
		return responseInfo;
	}

	public void setResponseInfo(String responseInfo) {
		this.responseInfo = responseInfo;
	}

	/**
	 * 请求地址
	 * @return
	 */
	public String getRequestUrl() {
		return requestUrl;
	}
	
	private static PushTask.PushState getPushState(String state)
	{
		if("success".equalsIgnoreCase(state))
			return PushTask.PushState.SUCCESSFUL;
		
		if("fail".equalsIgnoreCase(state))
			return PushTask.PushState.FAILURE;
		
		if("disable".equalsIgnoreCase(state))
			return PushTask.PushState.DISABLED;
	 
		// Unknown or null text gives null, which never equals SUCCESSFUL, so isSuccess stays
		// false.
		return null;
	}
}
