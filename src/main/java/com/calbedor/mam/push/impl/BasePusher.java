/*
 * Shared pusher base that maps type codes to file deployers and publishes a file through the
 * deployer matching the target's type. It also converts between property maps and the XML
 * exchanged with the receiving system: getPairs wraps getParams' XML into a single form field, and
 * getPushResponse reads the XML reply. initDeployers must run before doPublish, since the map
 * starts empty.
 */
package com.calbedor.mam.push.impl;

import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.XmlReader;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.push.IFileDeployer;
import com.calbedor.mam.push.PushResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * @功能：推送抽象类
 *
 */

public class BasePusher
{
	protected Map<Integer,IFileDeployer> deployers = new HashMap<Integer, IFileDeployer>();

	/**
	 * 初始化文件推送器
	 * 允许推送到本地地址、FTP、SSH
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
	 * 按发布目标的类型获取发布器，并发布文件
	 * @param file，发布文件
	 */
	public String doPublish(File file, PushTarget target)
	{
		IFileDeployer deployer = getDeployer(target.getType());
		// Each type code has one deployer instance that is reused across calls, so its target is
		// replaced right before every deploy.
		deployer.setPublishTarget(target);
		deployer.deploy(file);
		return "successed";
	}
	
	/**
	 * 构造推送响应对象
	 */
	protected PushResponse getPushResponse(String result,String url)
	{
		PushResponse response = new PushResponse(url);
		
		if(StringHelper.isEmpty(result))
			return response;
		
		// Text after the closing tag is dropped: 15 is the length of "</pushResponse>", so the
		// substring ends just after it. A reply lacking the tag leaves type and info null.
		int index = result.indexOf("</pushResponse>");
		if(index < 0)
			return response;
		String xml = result.substring(0,index+15).trim();
		
		XmlReader xr = new XmlReader(xml);
		response.setResponseType(xr.getStringByXPath("/pushResponse/responseType").trim());
		response.setResponseInfo(xr.getStringByXPath("/pushResponse/responseInfo").trim());
		return response;

	}

	
	/**
	 * 获取推送时传递的参数，含有视频的属性。
	 * @return
	 */
	protected String getParams(Map<String, String> params) {
		if (params == null || params.isEmpty())
			return "";
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("info");

		// Each key becomes a child element of info holding its value, in the map's iteration
		// order; for example, {fps=25} gives an info element with one fps child.
		Iterator<String> keyIterator = params.keySet().iterator();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();
			Element e = root.addElement(key);
			e.setText(params.get(key));

		}
		return document.asXML();
	}

	/**
	 * 推送时参数map
	 * @param params
	 * @return
	 */
	protected Map<String, String> getPairs(Map<String, String> params) {
		if (params == null || params.isEmpty())
			return null;
		String requestParams = getParams(params);
		Map<String, String> pairs = new HashMap<String, String>();
		// The whole XML document travels as the single form value "pushInfo".
		pairs.put("pushInfo", requestParams);
		return pairs;
	}
}
