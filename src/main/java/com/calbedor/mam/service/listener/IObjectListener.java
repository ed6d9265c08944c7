package com.calbedor.mam.service.listener;

import com.calbedor.dev4.jdk16.listener.IListener;

/**
 * 描述对象创建和删除的监听接口
 */
public interface IObjectListener extends IListener
{
	/**
	 * 当一个新的对象被创建时回调
	 * @param object - 被创建的对象(如视频、转码器、用户...)
	 */
	void onCreated(Object object);

	/**
	 * 当一个对象被删除时被回调
	 * @param object - 被删除的对象
	 */
	void onRemoved(Object object);
}
