/*
 * Declares adding, fetching, updating, paging and deleting Message records, with writes taking a
 * RequestContext.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Message;

import java.util.List;

public interface IMessageService{
	public void addNewMessage(Message message, RequestContext requestContext);
	
	public Message getMessage(int messageID);
	
	public void updateMessage(Message message, RequestContext requestContext);
	
	public PagedList<Message> pagedMessages(SearchFilter sf);

	/**
	 * This and listLatestfrontMessage both take a count and return a plain List rather than a
	 * PagedList.
	 */
	List<Message> listLatestConsoleMessages(int count);

	List<Message> listLatestfrontMessage(int count);

	public void deleteMessage(Message bean, RequestContext requestContext);
}
