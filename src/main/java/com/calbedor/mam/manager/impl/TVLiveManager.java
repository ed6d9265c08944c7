/*
 * Manages live channels through the inherited accessor and their calendar entries through
 * tvliveCalendarDAO, with videoMgr supplying video details. On start, the status of every stored
 * live is reset from the current time. Calendar entries flagged isRelatedVideo form a live's play
 * list: getNextUnPlayedVideo picks an entry with status 0, and resetLiveVideoPlayStatus sets every
 * entry back to 0. Both setters must run before any calendar or video method is used.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.TVLive;
import com.calbedor.mam.bo.TVLiveCalendar;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.ITVLiveManager;

import java.util.List;

import org.apache.log4j.Logger;

public class TVLiveManager extends BaseManager<TVLive> implements ITVLiveManager {

	private IAccessor<TVLiveCalendar> tvliveCalendarDAO;

	private IMASVideoMgr videoMgr;

	private static final Logger LOG = Logger.getLogger(TVLiveManager.class);

	public TVLiveManager() {
	}

	@Override
	public List<TVLive> listTVLive(SearchFilter sf) {
		return getAccessor().listObjects(sf);
	}

	@Override
	public PagedList<TVLive> pagedTVLives(SearchFilter sf) {
		return getAccessor().pagedObjects(sf);
	}

	@Override
	public int addNew(TVLive tvlive, String user) {
		// The user argument is ignored, and the call goes to the inherited addNew.
		return addNew(tvlive);
	}

	@Override
	public List<PublishedVideo> pagedPVideosInTVLive(SearchFilter searchFilter) {
		List<TVLiveCalendar> liveCalendars = tvliveCalendarDAO.listObjects(searchFilter);
		// The video ids are collected in the order of the matching calendar entries and passed to
		// videoMgr with null as its second argument.
		int[] videoIds = new int[liveCalendars.size()];
		for (int i = 0; i < liveCalendars.size(); i++) {
			videoIds[i] = liveCalendars.get(i).getVideoId();
		}
		List<PublishedVideo> publishedVideos = videoMgr.pagedPublishedVideoByIds(videoIds, null);
		return publishedVideos;
	}

	@Override
	public void start() throws MAMException {
		resetTVLiveStatus();
	}

	private void resetTVLiveStatus() {
		List<TVLive> lives = listAllObjects();
		for (TVLive live : lives) {
			if (live == null) {
				continue;
			}
			// The window includes its start and excludes its end: with start 1000 and end 2000, a
			// time of 1500 gives LIVEBREAK, while 2000 gives UNLIVE.
			if (System.currentTimeMillis() >= live.getStartTimeMillis() && System.currentTimeMillis() < live.getEndTimeMillis()) {
				// 未播完
				live.setLiveStatus(LiveConst.liveStatusEnum.LIVEBREAK);
				// Every non-null live is updated, whether or not its status changed.
				update(live);

			} else {
				live.setLiveStatus(LiveConst.liveStatusEnum.UNLIVE);
				update(live);
			}
		}
	}

	public void setTvliveCalendarDAO(IAccessor<TVLiveCalendar> tvliveCalendarDAO) {
		this.tvliveCalendarDAO = tvliveCalendarDAO;
	}

	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}

	@Override
	public List<TVLiveCalendar> listTVLiveCalendar(SearchFilter sf) {
		return tvliveCalendarDAO.listObjects(sf);
	}

	@Override
	public void addNew(TVLiveCalendar tvliveCalendar) {
		tvliveCalendarDAO.insert(tvliveCalendar);
	}
	
	@Override
	public void update(TVLiveCalendar liveCalendar) {
		tvliveCalendarDAO.update(liveCalendar);
	}

	@Override
	public TVLiveCalendar getTVLiveCalendar(int id) {
		return tvliveCalendarDAO.getObject(id);
	}
	
	@Override
	public void delete(TVLiveCalendar liveCalendar){
		tvliveCalendarDAO.delete(liveCalendar);
	}
	
	@Override
	public boolean existName(TVLive live) {
		// The live's own id goes to exists along with the name, and existTitle does the same for
		// the title.
		return exists("name", live.getName(), live.getId());
	}
	
	@Override
	public boolean existTitle(TVLive live){
		return exists("title", live.getTitle(), live.getId());
	}
	
	@Override
	public void updateRelatedVideos(TVLive live, int[] vids) {
		int videosCount = vids.length;
		TVLiveCalendar[] liveVideos = new TVLiveCalendar[videosCount];
		for (int i = 0; i < vids.length; i++) {
			int videoId = vids[i];
			// An id with no video leaves video null, and the getTitle call below then throws.
			MASVideo video = videoMgr.get(videoId);
			liveVideos[i] = new TVLiveCalendar();
			liveVideos[i].setLiveId(live.getId());
			liveVideos[i].setLiveTitle(live.getTitle());
			liveVideos[i].setVideoId(videoId);
			liveVideos[i].setVideoTitle(video.getTitle());
			liveVideos[i].setRelatedVideo(true);
		}
		// All entries are written in a single batchUpdate after the loop.
		tvliveCalendarDAO.batchUpdate(liveVideos);
	}
	
	@Override
	public TVLiveCalendar getNextUnPlayedVideo(TVLive live){
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveId", live.getId());
		sf.addEqCondition("isRelatedVideo", true);
		// 0: 未播放
		sf.addEqCondition("status", 0);
		// Ordering by id descending makes the unplayed entry with the highest id the one that is
		// returned, and null comes back when none is left.
		sf.setOrderBy("id desc");
		TVLiveCalendar calendar = tvliveCalendarDAO.findFirst(sf);
		if(calendar != null){
			LOG.info(new StringBuilder("getNextUnPlayedVideo: ").append(calendar.getVideoTitle()).append(",live=").append(live).toString());
		}
		return calendar;
	}
	
	@Override
	public void resetLiveVideoPlayStatus(TVLive live){
		List<TVLiveCalendar> videos = getTVLiveRelatedVideos(live);
		for (TVLiveCalendar video : videos) {
			// Each entry is updated on its own, and afterwards every related entry can be picked
			// again by getNextUnPlayedVideo.
			video.setStatus(0);
			tvliveCalendarDAO.update(video);
		}
	}
	
	@Override
	public List<TVLiveCalendar> getTVLiveRelatedVideos(TVLive live) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveId", live.getId());
		sf.addEqCondition("isRelatedVideo", true);
		return tvliveCalendarDAO.listObjects(sf);
	}
	
	@Override
	public PagedList<TVLiveCalendar> pagedTVLivesCalendar(SearchFilter sf){
		return tvliveCalendarDAO.pagedObjects(sf);
	}
}
