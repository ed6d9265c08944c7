/*
 * Handles system announcements (Message). It creates, updates and deletes them through
 * IMessageManager, stamps the acting user and the current time, and writes an action-log entry
 * after each change. Console listings query the manager with a level filter built by getMessageSF.
 * Front listings come from the dashboard's front snapshot instead of a query. The three
 * collaborators are injected through setters.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.Message;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMessageManager;
import com.calbedor.mam.service.IMessageService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.service.dashboard.Snapshot;

import java.util.List;

public class MessageService implements IMessageService {
	private IMessageManager messageManager;
	private ILogManager actionlogManager;
	private IDashboardService dashboardService;

	// 添加新的公告
	@Override
	public void addNewMessage(Message message, RequestContext requestContext) {
		// The user and time stamps are set before addNew, so the stored row already carries them.
		message.setCreatedUser(requestContext.getUserName());
		message.setLastModifiedTime(DateUtil.getCurrentTimeMillis());
		message.setLastModifiedUser(requestContext.getUserName());
		messageManager.addNew(message);
		actionlogManager.recordSuccess(requestContext, message, "添加系统公告:" + message.getTitle(), null);
	}

	@Override
	public void updateMessage(Message message, RequestContext requestContext) {
		// Only the last-modified fields are refreshed; createdUser keeps its original value.
		message.setLastModifiedTime(DateUtil.getCurrentTimeMillis());
		message.setLastModifiedUser(requestContext.getUserName());
		messageManager.update(message);
		actionlogManager.recordSuccess(requestContext, message, "更新系统公告：" + message.getTitle(), null);
	}

	@Override
	public Message getMessage(int messageId) {
		return (Message) messageManager.get(messageId);
	}

	@Override
	public void deleteMessage(Message message, RequestContext requestContext) {
		// The log summary reads the title from the passed object after the delete has run.
		messageManager.delete(message);
		actionlogManager.recordSuccess(requestContext, message, "删除系统公告：" + message.getTitle(), null);
	}

	@Override
	public List<Message> listLatestConsoleMessages(int amount) {
		// Asks for level-20 messages, capped at amount, which getMessageSF orders by createdTime,
		// newest first.
		SearchFilter sf = getMessageSF(20, amount);
		return messageManager.listAllObjects(sf);
	}

	/*
	 * 从前台快照获取最新公告
	 */
	@Override
	public List<Message> listLatestfrontMessage(int amount) {
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();
		// Returns the snapshot's own message list; its length depends on how the snapshot was
		// built.
		return snapshot.getLastMessages();
	}

	/**
	 * Builds a default filter limited to amount rows for one level. Level 20 is ordered by
	 * createdTime desc and any other level by lastModifiedTime desc; for example, level 10 with
	 * amount 5 gives the 5 most recently modified level-10 messages.
	 */
	private SearchFilter getMessageSF(int level, int amount) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.setMaxResults(amount);
		if (level == 20)
			sf.setOrderBy("createdTime desc");
		else
			sf.setOrderBy("lastModifiedTime desc");

		sf.addEqCondition("level", level);
		return sf;
	}

	@Override
	public PagedList<Message> pagedMessages(SearchFilter sf) {
		return messageManager.pagedObjects(sf);
	}

	public void setMessageManager(IMessageManager messageManager) {
		this.messageManager = messageManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	public void setDashboardService(IDashboardService dashboardService) {
		this.dashboardService = dashboardService;
	}
}
