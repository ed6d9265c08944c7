/*
 * Service layer for record apps, which link a push target to a channel, and for the video push
 * records tied to them. Most methods pass straight through to one of four injected managers.
 * addNew and update first copy the notify URL and app name from the PushTarget whose id equals the
 * record app's appId, so those fields follow the target instead of client input.
 * updateFailPushVideo pushes a record app's current channel, app id and name onto all of its
 * failed push records.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.FailPushRecordVideo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.bo.SucPushRecordVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IPushRecordVideoManager;
import com.calbedor.mam.manager.IRecordAppManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.manager.impl.RecordAppManager;
import com.calbedor.mam.service.IRecordAppService;

import java.util.List;

import org.apache.log4j.Logger;

public class RecordAppService implements IRecordAppService {

	private IRecordAppManager recordAppManager;
	private IVideoPushManager videoPushManager;
	private IPushRecordVideoManager pushRecordVideoManager;
	private IMASVideoMgr videoMgr;
	private static final Logger LOG = Logger.getLogger(RecordAppService.class);

	@Override
	public void addNew(RecordApp recordApp, RequestContext reqCtx) {
		String user = reqCtx.getUserName();
		// When no push target matches appId, the notify URL and app name are left as the caller
		// set them.
		PushTarget pushTarget = videoPushManager.get(recordApp
				.getAppId());
		if (pushTarget != null) {
			recordApp.setNotifyUrl(pushTarget.getRecordReceiveUrl());
			recordApp.setAppName(pushTarget.getName());
		}
		// A MAMException is logged and passed on to the caller so the failed insert is visible.
		try {
			this.recordAppManager.addNew(recordApp, user);
		} catch (MAMException ex) {
			LOG.error("create recordApp fail! recordApp=" + recordApp, ex);
			throw new RuntimeException("create recordApp fail! recordApp=" + recordApp, ex);
		}
	}

	@Override
	public RecordApp getRecordApp(int id) {
		// The manager returns an untyped object, so the cast fails if the id does not belong to a
		// RecordApp.
		return (RecordApp) this.recordAppManager.get(id);
	}

	@Override
	public RecordApp getRecordAppByPlan(int planId) {
		// The filter is unpaged and matches on planId. Only the first match is returned, so if
		// several apps share a plan, which one comes back depends on the manager's ordering.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("planId", planId);
		return (RecordApp) this.recordAppManager.findFirst(sf);
	}

	@Override
	public void update(RecordApp recordApp, RequestContext reqCtx) {
		PushTarget pushTarget = videoPushManager.get(recordApp
				.getAppId());
		if (pushTarget != null) {
			recordApp.setNotifyUrl(pushTarget.getRecordReceiveUrl());
			recordApp.setAppName(pushTarget.getName());
		}
		recordApp.setLastModifiedUser(reqCtx.getUserName());
		// The modification time is stored as epoch milliseconds.
		recordApp.setLastModifiedTime(System.currentTimeMillis());
		// Unlike addNew, this does not pass the user name to the manager; the user is set on the
		// object just above instead.
		this.recordAppManager.update(recordApp);
	}

	@Override
	public void push(MASVideo video, RequestContext requestContext) {
		videoMgr.pushRecordVideo(video, requestContext);
	}

	@Override
	public PagedList<FailPushRecordVideo> pagedFailPushVideos(SearchFilter sf) {
		return pushRecordVideoManager.pagedFailPushVideos(sf);
	}

	@Override
	public PagedList<SucPushRecordVideo> pagedSucPushVideos(SearchFilter sf) {
		return pushRecordVideoManager.pagedSucPushVideos(sf);
	}

	@Override
	public FailPushRecordVideo getFailPushRecordVideo(int id) {
		return (FailPushRecordVideo) this.pushRecordVideoManager.get(id);
	}

	/**
	 * Two overloads set the same field; this one accepts the concrete RecordAppManager type.
	 */
	public void setRecordAppManager(RecordAppManager recordAppManager) {
		this.recordAppManager = recordAppManager;
	}

	public void setRecordAppManager(IRecordAppManager recordAppManager) {
		this.recordAppManager = recordAppManager;
	}

	public void setVideoPushManager(IVideoPushManager videoPushManager) {
		this.videoPushManager = videoPushManager;
	}

	public void setPushRecordVideoManager(
			IPushRecordVideoManager pushRecordVideoManager) {
		this.pushRecordVideoManager = pushRecordVideoManager;
	}

	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}

	@Override
	public void delete(FailPushRecordVideo pushRecordVideo) {
		this.pushRecordVideoManager.delete(pushRecordVideo);
	}

	@Override
	public PagedList<RecordApp> pagedRecordApp(SearchFilter sf) {
		return this.recordAppManager.pagedObjects(sf);
	}

	@Override
	public void deleteRecordApp(RecordApp app, RequestContext reqCtx) {
		// The request context is accepted but not used; the app is deleted without recording who
		// deleted it.
		this.recordAppManager.delete(app);

	}

	@Override
	public List<RecordApp> getRecordAppByTarget(int pushTargetId) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		// Matches record apps whose appId equals the push target id, unpaged, so every linked app
		// is returned.
		sf.addEqCondition("appId", pushTargetId);
		return this.recordAppManager.listAllObjects(sf);
	}

	@Override
	public void updateFailPushVideo(RecordApp recordApp) {
		List<FailPushRecordVideo> failVideos = pushRecordVideoManager
				.getAllFailPushVideos(recordApp);
		// Each failed record is updated in its own manager call, so a failure partway through
		// leaves the earlier records already changed.
		for (int i = 0; i < failVideos.size(); i++) {
			FailPushRecordVideo failVideo = failVideos.get(i);
			failVideo.setAppChnlId(recordApp.getAppChnlId());
			failVideo.setAppId(recordApp.getAppId());
			failVideo.setAppName(recordApp.getAppName());
			pushRecordVideoManager.update(failVideo);
		}
	}
}
