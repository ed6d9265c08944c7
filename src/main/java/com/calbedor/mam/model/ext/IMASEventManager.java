/*
 * Manages MASEvent records and the listener configurations attached to them, and dispatches each
 * event phase along with an EventContext.
 */
package com.calbedor.mam.model.ext;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.ext.ListenerConfig;
import com.calbedor.mam.bo.ext.MASEvent;

import java.util.List;

public interface IMASEventManager extends IBaseManager<MASEvent>{
	public List<ListenerConfig> listAllListenerConfigs();
	public PagedList<ListenerConfig> pagedListenerConfigs(SearchFilter orderBySearchFilter);
	public void addNewListenerConfig(ListenerConfig config);
	public void updateListenerConfig(ListenerConfig config);
	public void deleteListenerConfig(ListenerConfig config);
	public ListenerConfig getListenerConfig(int configId);
	/**
	 * The three dispatch methods are named after IEventListener's phases. Unlike those callbacks,
	 * they declare no checked exception, whereas ExtensionCtrl's wrappers declare MAMExtException.
	 */
	public void dispatchBefore(String eventName, final EventContext ctx);
	public void dispatchFinish(String eventName, final EventContext ctx);
	public void dispatchException(String eventName, final EventContext ctx, final Throwable ex);
	public boolean existListenerConfigOnEvent(ListenerConfig config);
	public void addListenerCountOnEvent(int listenerId, ListenerConfig config);
	public MASEvent getEventByListener(ListenerConfig config);
	/**
	 * listAllListener and totalListener both take a SearchFilter and return, respectively, a list
	 * and a count.
	 */
	public List<ListenerConfig> listAllListener(SearchFilter filter);
	public void deleteListener(RequestContext request, ListenerConfig config, User user);
	/**
	 * These add and update overloads take a RequestContext and sit alongside the context-free
	 * versions declared above.
	 */
	public void addNewListenerConfig(RequestContext request, ListenerConfig listenerCfg);
	public void updateListenerConfig(RequestContext request, ListenerConfig config);
	public int totalListener(SearchFilter filter);

}
