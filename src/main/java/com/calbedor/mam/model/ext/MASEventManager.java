/*
 * Keeps event definitions and their listener configurations in storage, and holds the live
 * listener instances for each event key, which the dispatch methods call. start() first inserts
 * any built-in events that are missing, then registers every stored event and builds its listeners
 * from the enabled configs by class name. Each create, update or delete of a listener config goes
 * through the DAO and is then followed by reloadListeners for that event key, so later dispatches
 * see the change. The dispatch methods look up the current list by key and call each listener in
 * turn, catching and logging each failure so the rest still run.
 */
package com.calbedor.mam.model.ext;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.ext.ListenerConfig;
import com.calbedor.mam.bo.ext.MASEvent;
import com.calbedor.mam.exception.MAMExtException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.view.action.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class MASEventManager extends BaseManager<MASEvent> implements IMASEventManager {
	private static final Logger LOG = Logger.getLogger(MASEventManager.class); 
	/**
	 * Filled only by registerEvent; maps an event key to an in-memory event object built from its
	 * key and display name.
	 */
	private Map<String, MASEvent> events = new HashMap<String, MASEvent>();
	/**
	 * Maps an event key to its live listener list. reloadListeners swaps in a whole new list with
	 * one put, so a dispatch already running keeps iterating the list it fetched.
	 */
	private Map<String, List<IEventListener>> eventListeners = new ConcurrentHashMap<String, List<IEventListener>>();
	private IAccessor<ListenerConfig> listenerConfigDAO;
	private ILogManager actionlogManager;
	private ServiceLocator serviceLocator;

	@Override
	public List<ListenerConfig> listAllListenerConfigs() {
		return listenerConfigDAO.listObjects();
	}

	@Override
	public void addNewListenerConfig(ListenerConfig listenerConfig) {
		listenerConfigDAO.insert(listenerConfig);
	}

	@Override
	public void addNewListenerConfig(RequestContext requestContext,ListenerConfig listenerConfig) {
		// The insert comes first, so the config has a stored row before counts and orders are
		// updated and the listeners are rebuilt from storage.
		addNewListenerConfig(listenerConfig);
		// 监听器个数加1
		addListenerCountOnEvent(1,listenerConfig);
		// 更新其他监听器顺序
		updateOtherListenerOrder(listenerConfig);
		reloadListeners(listenerConfig.getEventKey());
		actionlogManager.recordSuccess(requestContext, listenerConfig,
				"新建[" + listenerConfig.getEventKey() + "]事件的监听器："+listenerConfig.getName(),
				null);
	}
	
	@Override
	public void updateListenerConfig(RequestContext requestContext,ListenerConfig listenerConfig) {
		// Unlike adding, an update does not shift the other listeners' orders; it only saves and
		// reloads.
		updateListenerConfig(listenerConfig);
		reloadListeners(listenerConfig.getEventKey());
		actionlogManager.recordSuccess(requestContext, listenerConfig,
				"更新[" + listenerConfig.getEventKey() + "]事件的监听器："+listenerConfig.getName(),
				null);
	}
	/**
	 * 更新之前判断顺序是否一致，如果不一致更改其他监听器的顺序，确保顺序唯一性
	 * @param listenerConfig
	 */
	private void updateOtherListenerOrder(ListenerConfig listenerConfig){
		// 如果事件下监听器顺序不唯一，更新事件下其他监听器顺序
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("eventKey", listenerConfig.getEventKey());
		// The config itself is excluded by id, so it is neither shifted nor taken as the current
		// maximum.
		sf.addNotEqCondition("id", listenerConfig.getId());
		// Descending order puts the highest-order listener first, which the else branch relies on.
		sf.setOrderBy("order desc");
		List<ListenerConfig> listeners = listAllListener(sf);
		// Any order other than 100 is a requested position: every other listener of the event at
		// that order or higher moves up by one. For example, if others have orders 1, 2 and 3 and
		// the new config has order 2, the others end up with 1, 3 and 4.
		if(listenerConfig.getOrder()!=100){
			// Narrows the same filter, so the event key and the id exclusion still apply.
			sf.addGreaterThanEquals("order", listenerConfig.getOrder());
			listeners = listAllListener(sf);
			for (int i = 0; i < listeners.size(); i++) {
				ListenerConfig listener = listeners.get(i);
				listener.setOrder(listener.getOrder()+1);
				updateListenerConfig(listener);
			}
		}else{
			// With order 100 the config goes after the highest existing order: if the maximum is 5
			// it gets 6, and with no other listeners it gets 1.
			int newOrder = 1;
			if(listeners==null || listeners.size()==0){
				// 当前事件下还没有创建监听器
				newOrder = 1;
			}else{
				// 获取order最大的那个监听器
				ListenerConfig maxListener = listeners.get(0);
				newOrder = maxListener.getOrder()+1;
			}
			listenerConfig.setOrder(newOrder);
			// Saved a second time because the order is changed after the config was inserted.
			updateListenerConfig(listenerConfig);
		}
	}

	@Override
	public void updateListenerConfig(ListenerConfig listenerConfig) {
		listenerConfigDAO.update(listenerConfig);
	}

	@Override
	public void deleteListenerConfig(ListenerConfig listenerConfig) {
		listenerConfigDAO.delete(listenerConfig);
	}
	
	public IAccessor<ListenerConfig> getListenerConfigDAO() {
		return listenerConfigDAO;
	}

	public void setListenerConfigDAO(IAccessor<ListenerConfig> listenerConfigDAO) {
		this.listenerConfigDAO = listenerConfigDAO;
	}
	
	

	/**
	 * Runs on every start; createEvent skips keys already stored, so repeated starts add no second
	 * row for the same key.
	 */
	private void smartAddInternalEvent() {
		createEvent("videoUpload", "视频上传");
		createEvent("videoEdit", "视频修改");
		createEvent("videoDelete", "视频删除");
		createEvent("videoPublish", "视频发布");
		createEvent("categoryDelete", "分类删除");
		createEvent("categoryEdit", "分类修改");
	}

	private void createEvent(String eventKey, String displayName) {
		if (!getAccessor().exists("eventKey", eventKey)) {
			MASEvent event = new MASEvent();
			event.setEventKey(eventKey);
			event.setDisplayName(displayName);
			// A failed insert is only logged, so start() carries on with the remaining events.
			try {
				getAccessor().insert(event);
			} catch (Exception e) {
				LOG.error("createEvent error:[" + eventKey + "]");
			}
		}
	}

	@Override
	public void start() {
		// Built-in events are stored first, so startListeners, which reads events from storage,
		// registers them too.
		smartAddInternalEvent();
		startListeners();
	}

	@Override
	public PagedList<ListenerConfig> pagedListenerConfigs(SearchFilter sf) {
		return listenerConfigDAO.pagedObjects(sf);
	}

	@Override
	public ListenerConfig getListenerConfig(int id) {
		return listenerConfigDAO.getObject(id);
	}

	/**
	 * Puts an empty listener list for the key, which registerEventListener checks to decide that
	 * the event exists.
	 */
	void registerEvent(String eventKey, String displayName) {
		MASEvent event = new MASEvent(eventKey, displayName);
		events.put(eventKey, event);
		eventListeners.put(eventKey, new ArrayList<IEventListener>());
	}

	List<IEventListener> listListeners(String eventKey) {
		List<IEventListener> list = eventListeners.get(eventKey);
		LOG.debug("listeners:" + list + ";eventKey:"+eventKey);
		// An unknown key yields a new empty list, so dispatching it calls nothing.
		return (list == null) ? new ArrayList<IEventListener>() : list;
	}

	private void startListeners() {
		List<MASEvent> events = getAccessor().listObjects();
		for (MASEvent event : events) {
			String eventKey = event.getEventKey();
			// Registration must come before reloadListeners, since registerEventListener records
			// an error when the key has no list.
			registerEvent(eventKey, event.getDisplayName());
			reloadListeners(eventKey);
		}
	}

	@SuppressWarnings("unused")
	private void reloadListeners(String eventKey) {
		List<IEventListener> listeners = new ArrayList<IEventListener>();
		// Only enabled configs come back, in descending order, and the live list keeps that order,
		// so dispatch calls higher-order listeners first.
		List<ListenerConfig> listenerConfigs = listListenerConfigs(eventKey);
		for (ListenerConfig listenerConfig : listenerConfigs) {
			String listenerClassName = listenerConfig.getListenerClassName();
			IEventListener listener = null;
			try {
				// The config holds a fully qualified class name. The class needs a no-argument
				// constructor that newInstance can call, and must implement IEventListener or the
				// cast fails.
				Class<?> c = Class.forName(listenerClassName);
				listener = (IEventListener) c.newInstance();
				if(LOG.isDebugEnabled()){
					LOG.info("serviceLocator: "+serviceLocator);	
				}
				listener.setServiceFinder(new ServiceFinder(serviceLocator));
			} catch (Throwable e) {
				LOG.error("create listener instance fail! listenerClassName: ["+listenerClassName+"]", e);
				String detail = new StringBuilder().append("事件：").append(eventKey).append("，扩展类：").append(listenerClassName).append("。").toString();
				actionlogManager.recordSystemError("加载事件扩展失败", detail, e);
				continue;
			}
			listeners.add(listener);
			registerEventListener(eventKey, listener, listeners,
					listenerConfig.isAsync(), listenerConfig.isHaltOnError());
		}
		// Replaces the whole list at once; configs that failed to load are simply absent from it.
		eventListeners.put(eventKey, listeners);
	}

	/**
	 * Only checks that the key has been registered, logging and recording an error against the
	 * stored event when it has not; the caller adds the listener to the list.
	 */
	void registerEventListener(String eventKey, IEventListener listener,
			List<IEventListener> listeners, boolean async, boolean haltOnError) {
		List<IEventListener> registered = eventListeners.get(eventKey);
		RequestContext requestContext = RequestContext.getLocalRequestContext("MAS.SYSTEM");
		// May be null for an unknown key, so the error message falls back to the raw key.
		MASEvent event = getAccessor().findFirst("eventKey", eventKey);
		if (registered == null) {
			LOG.warn("no such event: [" + eventKey + "]");
			MAMExtException exception = new MAMExtException(
					"no such event: [" + eventKey + "] exception");
			actionlogManager.recordError(requestContext, event,
					"注册监听器失败",
					"给事件[" + (event == null ? eventKey : event.getDisplayName())+ "]注册监听器失败",
					exception);
			return;
		}
	}

	private List<ListenerConfig> listListenerConfigs(String eventKey) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("eventKey", eventKey);
		sf.addEqCondition("enabled", true);
		sf.setOrderBy("order desc");
		return listenerConfigDAO.listObjects(sf);
	}

	@Override
	public void dispatchBefore(String eventKey, EventContext eventCtx)
			throws MAMExtException {
		// The stored event is fetched for the action log, which gets a success or error entry for
		// each listener call.
		MASEvent event = getAccessor().findFirst("eventKey", eventKey);
		LOG.debug("dispatchBefore ! the event and eventKey:" + eventKey + ",eventCtx:" + eventCtx);
		List<IEventListener> listeners = listListeners(eventKey);
		for (IEventListener listener : listeners) {
			LOG.debug("dispatchBefore ! the event and eventKey:" + eventKey + ",listener:" + listener);
			// Each listener runs in its own try block, so a failing listener is logged and the
			// next one still runs; nothing is rethrown.
			try {
				listener.onBefore(eventCtx);
				actionlogManager.recordSuccess(eventCtx.getRequestContext(), event, "系统调用[" + event.getDisplayName() + "]事件的扩展：" + listener.getClass().getName(), null);
			} catch (Throwable e) {
				LOG.error("fail when execute listener.onBefore: " + listener, e);
				actionlogManager.recordError(eventCtx.getRequestContext(), event,"扩展事件失败",
						"系统调用[" + event.getDisplayName() + "]事件发生前的扩展："+ listener.getClass().getName()+"失败。", e);
			}
		}
	}

	@Override
	public void dispatchFinish(String eventKey, EventContext eventCtx)
			throws MAMExtException {
		MASEvent event = getAccessor().findFirst("eventKey", eventKey);
		List<IEventListener> listeners = listListeners(eventKey);
		for (IEventListener listener : listeners) {
			try {
				listener.onFinish(eventCtx);
				actionlogManager.recordSuccess(eventCtx.getRequestContext(), event, "系统调用[" + event.getDisplayName() + "]事件的扩展：" + listener.getClass().getName(), null);
			} catch (Throwable e) {
				LOG.error("fail when execute listener.onFinish: " + listener, e);
				actionlogManager.recordError(eventCtx.getRequestContext(), event,"扩展事件失败",
						"系统调用[" + event.getDisplayName() + "]事件完成后的扩展："+ listener.getClass().getName()+"失败。", e);
				
			}
		}
	}

	@Override
	public void dispatchException(String eventKey, EventContext eventCtx,
			Throwable ex) throws MAMExtException {
		// Unlike the other dispatch methods, listener failures here are only written to the log,
		// with no action-log entry.
		List<IEventListener> listeners = listListeners(eventKey);
		for (IEventListener listener : listeners) {
			try {
				listener.onException(eventCtx, ex);
			} catch (Throwable e) {
				LOG.error("fail when execute listener.onException: " + listener, e);
			}
		}
	}

	public ILogManager getActionlogManager() {
		return actionlogManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	public ServiceLocator getServiceLocator() {
		return serviceLocator;
	}

	public void setServiceLocator(ServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}

	@Override
	public boolean existListenerConfigOnEvent(ListenerConfig listener) {
		SearchFilter sf = SearchFilter.getDefault();
		// 去除首尾的半角和全角空格
		sf.addEqCondition("name",listener.getName().trim().replaceAll("(^[ 　]*|[ 　]*$)", ""));
		// Excluding the config's own id lets an edited config keep its name without counting as a
		// duplicate; the match is limited to one event, so the same name may exist on another
		// event.
		sf.addNotEqCondition("id", listener.getId());
		sf.addEqCondition("eventKey", listener.getEventKey());
		if (listenerConfigDAO.total(sf) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public void addListenerCountOnEvent(int i, ListenerConfig listenerConfig) {
		// Adds i to the stored listener count of the config's event, 1 on add and -1 on delete;
		// the count is not recomputed from the stored configs.
		MASEvent event = this.getEventByListener(listenerConfig);
		event.setListenerCount(event.getListenerCount()+i);
		update(event);
	}

	@Override
	public MASEvent getEventByListener(ListenerConfig listenerConfig) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("eventKey", listenerConfig.getEventKey());
		// Returns the first stored event whose key matches the config's event key.
		return (MASEvent)findFirst(sf);
	}

	@Override
	public List<ListenerConfig> listAllListener(SearchFilter sf) {
		return listenerConfigDAO.listObjects(sf);
	}

	@Override
	public void deleteListener(RequestContext requestContext,ListenerConfig listener, User currentUser) {
		// The count and the live list follow the delete; the other listeners' orders are left as
		// they are.
		listenerConfigDAO.delete(listener);
		addListenerCountOnEvent(-1, listener);
		reloadListeners(listener.getEventKey());
		actionlogManager.recordSuccess(requestContext, listener,
				"删除[" + listener.getEventKey() + "]事件的监听器："+listener.getName(),
				null);
	}

	@Override
	public int totalListener(SearchFilter sf) {
		return listenerConfigDAO.total(sf);
	}
}
