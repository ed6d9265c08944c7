/*
 * Records the outcome of pushing recorded videos, keeping failures and successes in separate
 * stores. Failures go through the inherited accessor, and successes go through
 * sucPushRecordVideoDAO, which must be set before any success method runs. Both addNew overloads
 * stamp creation and modification times before saving. Each kind can be paged or looked up by
 * videoId, and failures can also be listed unpaged, either all of them or by a RecordApp's plan.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.FailPushRecordVideo;
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.bo.SucPushRecordVideo;
import com.calbedor.mam.manager.IPushRecordVideoManager;

import java.util.List;

public class PushRecordVideoManager extends BaseManager<FailPushRecordVideo> implements IPushRecordVideoManager {

	private IAccessor<SucPushRecordVideo> sucPushRecordVideoDAO;

	public PagedList<FailPushRecordVideo> pagedFailPushVideos(SearchFilter sf) {
		return getAccessor().pagedObjects(sf);
	}

	public PagedList<SucPushRecordVideo> pagedSucPushVideos(SearchFilter sf) {
		return sucPushRecordVideoDAO.pagedObjects(sf);
	}

	public int addNew(FailPushRecordVideo failPushVideo) {
		// Two separate clock reads, so createdTime and lastModifiedTime can differ by a
		// millisecond.
		failPushVideo.setCreatedTime(System.currentTimeMillis());
		failPushVideo.setLastModifiedTime(System.currentTimeMillis());
		return super.addNew(failPushVideo);
	}

	public void addNew(SucPushRecordVideo susPushVideo) {
		susPushVideo.setCreatedTime(System.currentTimeMillis());
		susPushVideo.setLastModifiedTime(System.currentTimeMillis());
		// Only a new object is inserted; otherwise the timestamps are set on it but nothing is
		// saved, and the caller cannot tell because the method returns nothing.
		if(susPushVideo.isNew()){
			sucPushRecordVideoDAO.insert(susPushVideo);
		}
	}

	public void setSucPushRecordVideoDAO(IAccessor<SucPushRecordVideo> sucPushRecordVideoDAO) {
		this.sucPushRecordVideoDAO = sucPushRecordVideoDAO;
	}

	public FailPushRecordVideo getFailPushVideoByMASVideo(int videoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", videoId);
		return findFirst(sf);
	}

	public SucPushRecordVideo getSucPushVideoByMASVideo(int videoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", videoId);
		return (SucPushRecordVideo) sucPushRecordVideoDAO.findFirst(sf);
	}

	/**
	 * The no-paged filter returns every failure with the given planId instead of one page, and a
	 * null recordApp throws NullPointerException.
	 */
	public List<FailPushRecordVideo> getAllFailPushVideos(RecordApp recordApp) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("planId", recordApp.getPlanId());
		return getAccessor().listObjects(sf);
	}

	public List<FailPushRecordVideo> listAllFailPushVideos() {
		return listAllObjects();
	}

}
