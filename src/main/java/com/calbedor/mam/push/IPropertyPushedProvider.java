/*
 * Turns a pushable object into the string properties sent with a push, and into a PushTask record.
 */
package com.calbedor.mam.push;

import com.calbedor.mam.bo.PushTask;

import java.util.Map;

public interface IPropertyPushedProvider {

	/**
	 * 获取推送的额外属性
	 * @param objPushed
	 * @return
	 */
	Map<String, String> getProperties(IPushable objPushed);

	PushTask transTask(final IPushable objPushed);
	
	
}
