/*
 * Holds the listeners registered for one listener interface and calls a named method on each by
 * reflection. registerListener adds to a list, which sets dispatch order, and to a map keyed by
 * the listener's class name. dispatchEvent walks the list in registration order. A failure is
 * caught and logged for each listener on its own, so one failing listener does not stop the rest
 * from being called.
 */
package com.calbedor.mam.service.listener;

import com.calbedor.dev4.jdk16.listener.IListener;
import com.calbedor.dev4.jdk16.listener.IListenerController;
import com.calbedor.mam.exception.MAMException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 默认监听器调度实现
 * 通过反射按事件名调用各监听器的方法，调用失败时只记录错误日志
 */
public class MASListenerController implements IListenerController
{
	private final static Logger LOG = Logger
			.getLogger(MASListenerController.class);


	private Map<String, IListener> listenersMap = new HashMap<String, IListener>();
	private List<IListener> listenersList = new ArrayList<IListener>();
	private Class<? extends IListener> listenerType;

	MASListenerController(Class<? extends IListener> listenerClass)
	{
		this.listenerType = listenerClass;
	}

	public void dispatchEvent(String eventName, Class<?>[] type, Object[] value)
	{
		for (IListener listener : listenersList)
		{
			invokeEvent(listener, eventName, type, value);
		}
	}

	private void invokeEvent(IListener listener, String eventName,
			Class<? extends Object>[] type, Object[] value)
	{
		try
		{
			invokeInternal(listener, eventName, type, value);
		}
		catch (Exception e)
		{
			LOG.error(new StringBuilder("invoke event [").append(eventName)
					.append("] failed on object [").append(listener)
					.append("], types: ")
					.append(Arrays.toString(type))
					.append("; err: ")
					.append(e.toString()).toString());
		}
	}

	private void invokeInternal(IListener listener, String eventName,
			Class<? extends Object>[] type, Object[] value)
	{
		try
		{
			// getDeclaredMethod looks only at methods declared on the listener's own class with
			// exactly these parameter types, so a method inherited from a superclass is not found
			// and the call ends in a logged NoSuchMethodException.
			Method method = listener.getClass().getDeclaredMethod(eventName,
					type);
			method.invoke(listener, value);
			return;
		} catch (SecurityException e)
		{
			throw new MAMException(e);
		} catch (NoSuchMethodException e)
		{
			throw new MAMException(e);
		} catch (IllegalArgumentException e)
		{
			throw new MAMException(e);
		} catch (IllegalAccessException e)
		{
			throw new MAMException(e);
		} catch (InvocationTargetException e)
		{
			throw new MAMException(e);
		} catch (Exception e)
		{
			throw new MAMException(e);
		}
	}


	public final void dispatchEvent(String eventName)
	{
		// getDeclaredMethod treats a null type array as no parameters, and null arguments suit a
		// no-argument method, so this calls eventName() with no arguments.
		dispatchEvent(eventName, null, null);
	}

	@Override
	public void registerListener(IListener listener)
	{
		listenersList.add(listener);
		// Two listeners of the same class both stay in the list, but the map keeps only the last
		// one, and unregistering either of them removes that map entry.
		listenersMap.put(listener.getClass().getName(), listener);
	}

	public void unregisterListener(IListener listener)
	{
		listenersList.remove(listener);
		listenersMap.remove(listener.getClass().getName());
	}

	public String getDisplayName()
	{
		return "基础监听调度";
	}

	public String getListenerTypeName()
	{
		return listenerType.getSimpleName();
	}
	
	public List<IListener> listListeners(){
		return Collections.unmodifiableList(listenersList);
	}

	protected Map<String, IListener> getListenersMap()
	{
		return listenersMap;
	}

	protected List<IListener> getListenersList()
	{
		return listenersList;
	}

}
