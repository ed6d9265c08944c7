package com.calbedor.mam.push;

import com.calbedor.mam.bo.PushTarget;

import java.io.File;
import java.util.Map;

/**
 * Call initDeployers before doPublish, because the deployer map starts out empty.
 */
public interface IPusher 
{
	//初始化文件推送器
	void initDeployers();
	
	
	/**
	 * 发布文件到发布目标
	 * @param publishFile
	 */
	String doPublish(File publishFile,PushTarget target);

	/**
	 * 推送，并返回服务响应结果
	 * @param target
	 * @param properties
	 * @return
	 */
	PushResponse doPush(PushTarget target,Map<String,String> properties);
}
