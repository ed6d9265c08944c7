/*
 * Manages subjects and the videos assigned to them. Each create, update and delete goes through
 * the subject manager and is then recorded as a success in the action log, using the request
 * context. Video membership is changed by updateSubjectVideo: it stores the new count, compares
 * the requested ids with the stored mappings to get additions and deletions, writes both in one
 * manager call, and fills an empty cover from the first mapped video. Read paths resolve published
 * videos through the video manager and build playback JSON through PlayHelper. Managers are
 * injected by setters before use, and start backfills creator details.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.bo.SubjectVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.manager.ISubjectManager;
import com.calbedor.mam.manager.ISubjectVideoManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.impl.SubjectManager;
import com.calbedor.mam.service.ISubjectService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.service.dashboard.Snapshot;
import com.calbedor.mam.view.util.UrlHelper;

import java.util.ArrayList;
import java.util.List;

public class SubjectService implements ISubjectService {
	private ISubjectManager subjectManager;
	private ILogManager actionlogManager;
	private UrlHelper urlHelper;
	private IMASVideoMgr videoMgr;
	private IUserManager userManager;
	private IVideoServerManager videoServerManager;
	private IStatDynamicManager statDynamicManager;
	private IDashboardService dashboardService;
	private ISubjectVideoManager subjectVideoManager;

	public UrlHelper getUrlHelper() {
		return urlHelper;
	}

	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}

	public IUserManager getUserManager() {
		return userManager;
	}

	public void setUserManager(IUserManager userManager) {
		this.userManager = userManager;
	}

	public ISubjectVideoManager getSubjectVideoManager() {
		return subjectVideoManager;
	}

	public void setSubjectVideoManager(ISubjectVideoManager subjectVideoManager) {
		this.subjectVideoManager = subjectVideoManager;
	}

	public void setStatDynamicManager(IStatDynamicManager statDynamicManager) {
		this.statDynamicManager = statDynamicManager;
	}

	/**
	 * Stamps the creator from the request context and the current time, trims the name, then
	 * saves; the id comes from the manager and the log entry shows the trimmed name.
	 */
	@Override
	public int addNewSubject(RequestContext requestContext, Subject subject) {
		subject.setCreatedUser(requestContext.getUserName());
		subject.setCreatedTime(System.currentTimeMillis());
		subject.setName(StringHelper.trim(subject.getName()));
		int subjectId = subjectManager.addNew(subject);
		actionlogManager.recordSuccess(requestContext, subject,
				new StringBuilder().append("添加专题：").append(subject.getName()).toString(),
				null);
		return subjectId;
	}

	/**
	 * Builds one unsaved mapping per video id in input order, each tied to the subject and user;
	 * an empty id array gives an empty result, and each entry reads the clock separately, so
	 * creation times can differ by a millisecond.
	 */
	private SubjectVideo[] createSubjectVideo(String userName,int subjectId,
			int[] videoIds) {
		int videosCount = videoIds.length;
		SubjectVideo[] subjectVideos = new SubjectVideo[videosCount];
		for(int i=0; i<videosCount; i++) {
			subjectVideos[i] = new SubjectVideo();
			subjectVideos[i].setSubjectId(subjectId);
			subjectVideos[i].setVideoId(videoIds[i]);
			subjectVideos[i].setCreatedTime(System.currentTimeMillis());
			subjectVideos[i].setCreatedUser(userName);
		}
		return subjectVideos;
	}

	@Override
	public Subject getSubject(int subjectId) {
		return subjectManager.get(subjectId);
	}

	/**
	 * Loads the subject before deleting so its name is still available for the log entry; the
	 * subject row is removed first, then its video mappings.
	 */
	@Override
	public void deleteSubject(RequestContext requestContext, int subjectId) {
		Subject subject = getSubject(subjectId);
		subjectManager.delete(subject);
		subjectManager.deleteSubjectVideo(subjectId);
		actionlogManager.recordSuccess(requestContext, subject,
				new StringBuilder().append("删除专题：").append(subject.getName()).toString(),
				null);
	}

	@Override
	public void updateSubject(RequestContext requestContext,
			Subject subject) {
		subject.setName(StringHelper.trim(subject.getName()));
		subjectManager.update(subject);
		actionlogManager.recordSuccess(requestContext, subject,
				new StringBuilder().append("更新专题：").append(subject.getName()).toString(),
				null);
	}

	/**
	 * The count is written first and goes through updateSubject, so one call leaves two log
	 * entries. Additions and deletions must be computed before subjectManager.updateSubjectVideo
	 * runs, because both read the stored mappings that this call replaces.
	 */
	@Override
	public void updateSubjectVideo(RequestContext requestContext,
			int subjectId, int[] videoIds) {
		updateVideosTotalInSubject(requestContext, subjectId, videoIds);
		int[] addVideosInSubject = getAddVideosInSubject(subjectId, videoIds);
		int[] delVideosInSubject = getDelVideosInSubject(subjectId, videoIds);
		SubjectVideo[] addSubjectVideos = createSubjectVideo(
				requestContext.getUserName(),subjectId,addVideosInSubject);
		//更新专题和视频的映射
		subjectManager.updateSubjectVideo(subjectId,
				delVideosInSubject, addSubjectVideos);
		
		//专题封面为空时，更新为专题下第一个视频的缩略图地址
		//每次添加或删除一个视频的时候，都需要判断是否更新封面
		//update sub.thumbUrl
		SubjectVideo subjectVideo = new SubjectVideo();
		// The mapping object only carries the subject id for the log entry. The subject is
		// reloaded so the check below sees the count just stored: passing two ids sets videosTotal
		// to 2, and a subject with no cover then takes the thumbnail of the first mapping found
		// for it.
		subjectVideo.setSubjectId(subjectId);
		Subject sub = subjectManager.get(subjectId);
		if (StringHelper.isEmpty(sub.getThumbUrl()) && sub.getVideosTotal() != 0) {
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("subjectId", sub.getId());
			SubjectVideo firstSubjectVideo = subjectVideoManager.findFirst(sf);
			PublishedVideo publishedVideo = videoMgr.getPublishedVideo(firstSubjectVideo.getVideoId());
			String thumbUrl = urlHelper.getThumbUrl(publishedVideo);
			sub.setThumbUrl(thumbUrl);
			subjectManager.update(sub);
		}
		actionlogManager.recordSuccess(requestContext, subjectVideo,
				new StringBuilder().append("更新专题和视频的映射：").append(subjectId).toString(),
				null);
	}

	/**
	 * Passes the requested ids first and the stored ids second; getDelVideosInSubject makes the
	 * same call with the arguments reversed, and that order is the only difference between the
	 * two.
	 */
	private int[] getAddVideosInSubject(int subjectId, int[] videoIds) {
		int[] oldVideosInSubject = getOldVideosInSubject(subjectId);
		int[] addVideosInSubject = ArrayUtil.getArrayValuesExceeded(
				videoIds, oldVideosInSubject);
		return addVideosInSubject;
	}

	private int[] getDelVideosInSubject(int subjectId, int[] videoIds) {
		int[] oldVideosInSubject = getOldVideosInSubject(subjectId);
		int[] delVideosInSubject = ArrayUtil.getArrayValuesExceeded(
				oldVideosInSubject, videoIds);
		return delVideosInSubject;
	}

	/**
	 * Sets videosTotal to the number of requested ids rather than a stored count, so an id
	 * repeated in videoIds is counted each time it appears.
	 */
	private void updateVideosTotalInSubject(RequestContext requestContext,
			int subjectId, int[] videoIds) {
		Subject subject = subjectManager.get(subjectId);
		subject.setVideosTotal(videoIds.length);
		updateSubject(requestContext, subject);
	}

	/**
	 * Reads the stored mappings for the subject and keeps only their video ids, in the order the
	 * manager returns them.
	 */
	private int[] getOldVideosInSubject(int subjectId) {
		SubjectVideo[] oldSubjectVideos = subjectManager.getSubjectVideos(subjectId);
		int[] oldVideosInSubject = new int[oldSubjectVideos.length];
		for(int i = 0;i<oldSubjectVideos.length;i++) {
			oldVideosInSubject[i] = oldSubjectVideos[i].getVideoId();
		}
		return oldVideosInSubject;
	}

	public void setSubjectManager(SubjectManager subjectManager) {
		this.subjectManager = subjectManager;
	}

	@Override
	public PagedList<Subject> pagedSubjects(SearchFilter searchFilter) {
		return subjectManager.pagedObjects(searchFilter);
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}
	
	/**
	 * Fetches each published video with one lookup per id; the list keeps the id order and has
	 * exactly as many entries as ids, holding whatever the video manager returns for each.
	 */
	@Override
	public List<PublishedVideo> listVideosBySubject(Subject subject) {
		int[] videoIdsBySubject = subjectManager.listPublishedVideoIdBySubject(subject);
		int videoIdsBySubjectLen = videoIdsBySubject.length;
		List<PublishedVideo> listPublishedVideos = new ArrayList<PublishedVideo>(videoIdsBySubjectLen);
		for(int i=0;i< videoIdsBySubjectLen;i++){
			listPublishedVideos.add(videoMgr.getPublishedVideo(videoIdsBySubject[i]));
		}

		return listPublishedVideos;
	}

	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}

	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}

	/**
	 * A new PlayHelper is built on every call from the loaded subject and the subject, video and
	 * video-server managers, and it produces the JSON string.
	 */
	@Override
	public String buildJSonArrStr(int subjectId) {
		Subject subject = getSubject(subjectId);
		PlayHelper playHelper = new PlayHelper(subject, subjectManager, videoMgr, videoServerManager);
		String playInfoJsonStr = playHelper.buildSubjectVideoJson();
		return playInfoJsonStr;
	}

	@Override
	public List<Subject> listAllSubject() {
		return subjectManager.listAllObjects();
	}

	/**
	 * Returns the last subjects held by the dashboard's front snapshot, so the result is only as
	 * current as that snapshot.
	 */
	@Override
	public List<Subject> listLastSubjects(int count) {
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();
		return snapshot.getLastSubjects();
	}

	/**
	 * Nothing is incremented here; the play is recorded as a PLAYSUBJECT operation through the
	 * stat manager, with the web request context.
	 */
	@Override
	public void increaseSubjectPlayCount(RequestContext webRequestContext,
			Subject subject) {
		statDynamicManager.record(webRequestContext, OperationType.PLAYSUBJECT, subject);
	}

	@Override
	public void start() {
		//为已关联系统用户的专题补全创建人的用户id和昵称
		checkUserNickNameForBill();
	}

	public void setDashboardService(IDashboardService dashboardService) {
		this.dashboardService = dashboardService;
	}
	
	/**
	 * Walks every subject and looks up the user whose name matches the stored creator name. When
	 * such a user exists, it copies that user's id and nickname onto the subject and saves it;
	 * subjects whose creator has no user are left unchanged.
	 */
	void checkUserNickNameForBill(){
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addIsNullCondition("CREATEDUSERNICKNAME");
		List<Subject> subjects = subjectManager.listAllObjects();
		String userName;
		for (Subject subject : subjects) {
			userName = subject.getCreatedUser();
			User user = userManager.get(userName);
			if(user != null){
				subject.setCreatedUserId(user.getId());
				subject.setCreatedUserNickname(user.getNickName());
				subjectManager.update(subject);
			}
		}
	}
	
	
}
