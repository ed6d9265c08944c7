/*
 * Keeps one listener controller per listener interface in a static map and creates it lazily on
 * the first getInstance call for that interface. Later callers asking for the same interface get
 * the same controller, so listeners registered by one caller are seen by another.
 * listListenerControllers returns a read-only copy of the controllers made so far.
 */
package com.calbedor.mam.service.listener;

import com.calbedor.dev4.jdk16.listener.IListener;
import com.calbedor.dev4.jdk16.listener.IListenerController;
import com.calbedor.dev4.jdk16.utils.ClassUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenerControllerFactory
{
	private static Map<Class<? extends IListener>, IListenerController> listenerControllors = new HashMap<Class<? extends IListener>, IListenerController>();
	
	/**
	 * 列出所有的监听器控制器
	 * @return 所有的控制器
	 */
	public static List<IListenerController> listListenerControllers()
	{
		List<IListenerController> list = new ArrayList<IListenerController>(
				listenerControllors.values());
		return Collections.unmodifiableList(list);
	}

	/**
	 * 获取一个监听器控制器实例
	 * @param listenerClass - 监听器接口的类型
	 * @return 监听器控制器实例
	 */
	public static IListenerController getInstance(Class<? extends IListener> listenerClass)
	{
		IListenerController listenCtl = listenerControllors.get(listenerClass);
		if (listenCtl == null)
		{
			listenCtl = createController(listenerClass);
			listenerControllors.put(listenerClass,listenCtl);
		}
		return listenCtl;
	}

	/**
	 * Every controller built here is a plain MASListenerController, whatever interface is passed.
	 */
	private static MASListenerController createController(
			Class<? extends IListener> listenerClass)
	{
		ClassUtil.isImplementedInterface(listenerClass,
				IVideoPublishListener.class);
		return new MASListenerController(listenerClass);
	}
}
