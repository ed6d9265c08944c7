/*
 * Records, lists and deletes the play history of the user named in the request context. addNew
 * parses a JSON payload and finds the video by id or by file name. It then adds a record, or
 * updates the one already kept for that user and video. Listing drops entries whose video can no
 * longer be found, and clearing or deleting writes an action log entry.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PlayHistory;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IPlayHistoryManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.service.IPlayHistoryService;

import java.util.List;

public class PlayHistoryService implements IPlayHistoryService{

	private IAccessor<MASVideo> MASVideoManager;
	
	private IPlayHistoryManager PlayHistoryManager;
	
	private IMASVideoMgr videoMgr;

	private IUserManager userMgr;
	
	private ILogManager actionlogManager;
	
	public IPlayHistoryManager getPlayHistoryManager() {
		return PlayHistoryManager;
	}

	public void setPlayHistoryManager(IPlayHistoryManager playHistoryManager) {
		PlayHistoryManager = playHistoryManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}


	public IMASVideoMgr getVideoMgr() {
		return videoMgr;
	}

	public IUserManager getUserMgr() {
		return userMgr;
	}

	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}
	

	public void setUserMgr(IUserManager userMgr) {
		this.userMgr = userMgr;
	}

	@Override
	public void addNew(RequestContext rc, String json) {
		this.parseAndSave(rc,json);
	}
	
	/**
	 * Reads beginTime, vid and videoFileName from the JSON; a non-empty vid takes priority and
	 * must be numeric, otherwise the video is looked up by the file-name part of videoFileName.
	 */
	private void parseAndSave(RequestContext rc, String jsons) {
		 User user =userMgr.get(rc.getUserName());
		 String playTime=JSONUtil.getValue(jsons, "beginTime");
		 String vidStr=JSONUtil.getValue(jsons, "vid");
		 String videoFileName=JSONUtil.getValue(jsons, "videoFileName");
		 MASVideo video=null;
		 if(StringHelper.isNotEmpty(vidStr)){
			 int videoId=Integer.parseInt(vidStr);
			  video= videoMgr.get(videoId);
		 }else{
			// Keeps the text after the last slash, so /media/a/clip.mp4 becomes clip.mp4; with no
			// slash, lastIndexOf gives -1 and the whole name is kept.
			videoFileName=videoFileName.substring(videoFileName.lastIndexOf("/")+1, videoFileName.length());
		 	video= videoMgr.getMASVideoByFileName(videoFileName);
		 }
		 // Nothing is saved when either the user or the video cannot be found.
		 if(video!=null && user!=null){
			 int recordId=PlayHistoryManager.seekRecordByUserIdAndVideoId(user.getId(), video.getId());
				// A result of -1 means this user has no record for this video yet, so each user
				// and video pair keeps one record that is refreshed with the latest client IP and
				// play time.
				if(-1==recordId){
					PlayHistoryManager.addNewRecord(video, rc.getClientIP(), playTime, user);
				}else{
					PlayHistoryManager.updateRecord(recordId, video, rc.getClientIP(), playTime, user);
				}
		 }
			 
	}
	@Override
	public void clearRecord(RequestContext rc) {
		User user =userMgr.get(rc.getUserName());
		if(user!=null){
			List<PlayHistory> pl =PlayHistoryManager.findRecordByUserId(user.getId(), false);
			for(PlayHistory ph:pl){
				PlayHistoryManager.delete(ph);
			}
			// The log entry is written only after every record of that user has been deleted.
			actionlogManager.recordSuccess(rc, null, "前台用户"+user.getName()+"清空播放记录", null);
		}

	}

	@Override
	public void delRecord(RequestContext rc, int recordId) {
		PlayHistory ph= PlayHistoryManager.findRecordById(recordId);
		PlayHistoryManager.delete(ph);
		// The deleted record is still used afterwards, so its creator and video title can go into
		// the log message.
		actionlogManager.recordSuccess(rc, ph, "删除播放记录："+ph.getCreatedUser()+"观看视频“"+ph.getVideoTitle()+"”", null);
		
	}

	@Override
	public List<PlayHistory> listRecord(RequestContext rc) {
		User user =userMgr.get(rc.getUserName());
		if(user!=null){
			List<PlayHistory> phList=PlayHistoryManager.findRecordByUserId(user.getId(),true);
			return notDelMASVideoList(phList);
		}
		// Returns null rather than an empty list when the user name matches no user.
		return null;
	}
	
	/**
	 * Filters the given list in place and returns that same list object.
	 */
	private List<PlayHistory> notDelMASVideoList(List<PlayHistory> phList){
		for(int i=0;i<phList.size();i++){
			PlayHistory ph=phList.get(i);
			MASVideo mv =videoMgr.get(ph.getVideoID());
			if(mv==null){
				phList.remove(i);
				// Stepping i back makes the loop check the index again, because the next element
				// has shifted into it after the removal.
				i--;
			}
		}
		return phList;
	}

	@Override
	public PagedList<PlayHistory> pagedRecords(SearchFilter searchFilter) {
		return PlayHistoryManager.pagedObjects(searchFilter);
	}

	@Override
	public PlayHistory getPlayHistory(int objId) {
		PlayHistory ph =PlayHistoryManager.get(objId);
		return ph;
	}

	@Override
	public PlayHistory getPlayHistoryByUse(RequestContext rc, int videoid) {
		User user=userMgr.get(rc.getUserName());
		int id= PlayHistoryManager.seekRecordByUserIdAndVideoId(user.getId(), videoid);
		return PlayHistoryManager.get(id);
	}

}
