/*
 * An IObjectListener that registers itself with the shared IObjectListener controller when it is
 * constructed, and logs each object passed to onCreated.
 */
package com.calbedor.mam.service.listener.impl;

import com.calbedor.dev4.jdk16.listener.IListenerController;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.service.listener.IObjectListener;
import com.calbedor.mam.service.listener.ListenerControllerFactory;

import org.apache.log4j.Logger;

/**
 * 对象新增和删除的监听器
 * 负责把这些信息记录下来
 * 
 */
public class ObjectCreationLogger implements IObjectListener
{
	private final static Logger LOG = Logger.getLogger(ObjectCreationLogger.class);

	private ILogManager actionlogManager;
	
	public ObjectCreationLogger()
	{
		// Every constructed instance registers itself, so creating two instances means each event
		// is handled twice.
		IListenerController lnsrctl = ListenerControllerFactory.getInstance(IObjectListener.class);
		lnsrctl.registerListener(this);
	}

	@Override
	public void onCreated(Object object)
	{
		// The message is written at info level but only built when debug logging is enabled.
		if(LOG.isDebugEnabled())
		{
			LOG.info(new StringBuilder("param: (").append(object).append(").").toString());
		}
	}


	@Override
	public void onRemoved(Object object)
	{
		
	}
	
	public void setActionlogManager(ILogManager actionlogManager)
	{
		this.actionlogManager = actionlogManager;
	}
}
