/*
 * Declares lookup, create, update, paging and deletion of RecordApp entries, paging of succeeded
 * and failed push videos, and a push call for a MASVideo.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.FailPushRecordVideo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.bo.SucPushRecordVideo;

import java.util.List;

public interface IRecordAppService{
	RecordApp getRecordApp(int id);
	void update(RecordApp recordapp,RequestContext rc);
	void addNew(RecordApp recordapp,RequestContext rc);
	/**
	 * Returns a single RecordApp for a plan id, while getRecordAppByTarget returns a List for a
	 * target id.
	 */
	RecordApp getRecordAppByPlan(int planId);
	PagedList<FailPushRecordVideo> pagedFailPushVideos(SearchFilter filter);
	PagedList<SucPushRecordVideo> pagedSucPushVideos(SearchFilter filter);
	
	FailPushRecordVideo getFailPushRecordVideo(int id);
	
	void push(MASVideo video,RequestContext rc);
	/**
	 * Takes no RequestContext, unlike deleteRecordApp.
	 */
	void delete(FailPushRecordVideo video);
	PagedList<RecordApp> pagedRecordApp(SearchFilter filter);
	
	void deleteRecordApp(RecordApp recordApp,RequestContext rc);
	
	public List<RecordApp> getRecordAppByTarget(int targetId);

	void updateFailPushVideo(RecordApp recordAPP);
}
