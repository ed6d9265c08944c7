/*
 * Declares adding, listing, paging, deleting and clearing PlayHistory entries. Calls that act for
 * the caller take a RequestContext, while pagedRecords and getPlayHistory take only a filter or an
 * id.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.PlayHistory;

import java.util.List;

public interface IPlayHistoryService{
	/**
	 * Takes a String url, not a PlayHistory object.
	 */
	void addNew(RequestContext requestContext,String url);

	List<PlayHistory> listRecord(RequestContext requestContext);

	PagedList<PlayHistory> pagedRecords(SearchFilter filter);

	void delRecord(RequestContext requestContext, int playHistoryID);

	void clearRecord(RequestContext requestContext);

	PlayHistory getPlayHistory(int id);

	/**
	 * Looks up by the caller's context together with an int video id.
	 */
	PlayHistory getPlayHistoryByUse(RequestContext requestContext,int videoId);
}
