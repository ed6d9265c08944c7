/*
 * Declares fetching, adding, updating, listing, deleting and paging RejectReason records, with
 * writes taking the RequestContext first.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.RejectReason;

import java.util.List;

public interface IRejectReasonService{
	public RejectReason getRejectReason(int rejectReasonID);
	/**
	 * Returns an int from the add call.
	 */
	public int addNewRejectReason(RequestContext requestContext,RejectReason bean);
	public void updateRejectReason(RequestContext requestContext,RejectReason bean);
	public List<RejectReason> listAllRejectReason(SearchFilter filter);
	/**
	 * Deletes by int id rather than by the RejectReason object.
	 */
	public void deleteRejectReason(RequestContext requestContext,int id);
	public PagedList<RejectReason> pagedRejectReason(SearchFilter filter);
}
