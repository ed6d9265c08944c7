/*
 * Keeps per-video play sample counters and rolls them up into period totals. Counters on a
 * VideoSample row are bumped in place through deltaUpdate, and player errors are stored as
 * separate VideoPlayerError rows. updateByStatSample reads one video's samples for five time
 * windows around a given instant and sums play, publish-VOD and error counts per window. It writes
 * the totals to the MASVideo row, to the PublishedVideo row when one exists, and to a
 * VideoStatistics row it creates on first use. The DAOs and the video manager are injected through
 * setters and must all be set before updateByStatSample runs.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.VideoPlayerError;
import com.calbedor.mam.bo.VideoSample;
import com.calbedor.mam.bo.VideoStatistics;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IVideoSampleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class VideoSampleManager extends BaseManager<VideoSample> implements IVideoSampleManager {

	/**
	 * Logger for this class
	 */
	protected static final Logger LOG = Logger.getLogger(VideoSampleManager.class);
	
	/**
	 * 3,600,000 ms, the step back from the derived hour value to the previous hour's sample.
	 */
	private static final int MILLIS_OF_HOUR = 60 * 60 * 1000;
	
	/**
	 * 86,400,000 ms, still within int range; subtracting it from a long time promotes the result
	 * to long.
	 */
	private static final int MILLIS_OF_DAY = 24 * 60 * 60 * 1000;
	
	private IAccessor<VideoPlayerError> errorInfoDAO;
	
	private IAccessor<VideoStatistics> videoStatisticsDAO;
	
	private IMASVideoMgr videoMgr;
	
	private IAccessor<PublishedVideo> publishedVideoDAO;
	
	private IAccessor<MASVideo> masvideoDAO;

	public IAccessor<VideoPlayerError> getErrorInfoDAO() {
		return errorInfoDAO;
	}

	public void setErrorInfoDAO(IAccessor<VideoPlayerError> errorInfoDAO) {
		this.errorInfoDAO = errorInfoDAO;
	}

	public String getPrefix() {
		return "sampleManager";
	}

	@Override
	public void stop() throws MAMException {
	}

	/**
	 * Adds 1 to the PUBLISHVODCOUNT column of the sample row with this id and returns whatever
	 * deltaUpdate returns; the sample must already carry its id.
	 */
	public int addPublishVodCount(VideoSample vs) {
		return super.getAccessor().deltaUpdate("PUBLISHVODCOUNT", 1L, vs.getId());
	}

	/**
	 * The same delta of 1, applied to the ERRORCOUNT column instead.
	 */
	public int addErrorCount(VideoSample vs) {
		return super.getAccessor().deltaUpdate("ERRORCOUNT", 1L, vs.getId());
	}

	@Override
	public PagedList<VideoPlayerError> getVideoPlayerErrorDetail(SearchFilter sf) {
		return this.errorInfoDAO.pagedObjects(sf);
	}

	@Override
	public void addErrorResult(int videoId, String ip, String clientId, String code) {
		// Each call inserts a new row; repeated errors from the same ip or client are not merged.
		VideoPlayerError error = new VideoPlayerError();
		error.setVideoId(videoId);
		error.setIp(ip);
		error.setClientId(clientId);
		error.setFmsCode(code);
		// This is a second clock read, so the created and last-modified times can differ by a
		// millisecond.
		error.setCreatedTime(System.currentTimeMillis());
		error.setLastModifiedTime(System.currentTimeMillis());
		
		this.errorInfoDAO.insert(error);
	}
	
	@Override
	public void updateByStatSample(int videoId, long date) {
		// Every window is summed the same way: each sample's play, publish-VOD and error counts
		// are added to long totals, and an empty result leaves all three at zero.
		long currWeekCount = 0l;
		long currWeekPublishVodCount = 0l;
		long currWeekErrorCount = 0l;
		List<VideoSample> thisWeeks = this.getCurrWeekVideo(videoId, date);
		for (VideoSample videoSample : thisWeeks) {
			currWeekCount += videoSample.getPlayCount();
			currWeekPublishVodCount += videoSample.getPublishVodCount();
			currWeekErrorCount += videoSample.getErrorCount();
		}
		
		long lastHourCount = 0l;
		long lastHourPublishVodCount = 0l;
		long lastHourPlayErrorCount = 0l;
		// A single sample is looked up for the previous hour; when none is found the hour totals
		// stay at zero rather than failing.
		VideoSample lastHourSample = this.getLastHourVideo(videoId, date);
		if (lastHourSample != null) {
			lastHourCount += lastHourSample.getPlayCount();
			lastHourPublishVodCount += lastHourSample.getPublishVodCount();
			lastHourPlayErrorCount += lastHourSample.getErrorCount();
		}
		
		long lastDayCount = 0l;
		long lastDayPublishVodCount = 0l;
		long lastDayPlayErrorCount = 0l;
		List<VideoSample> lastDayVideos = this.getLastDayVideo(videoId, date);
		for (VideoSample videoSample : lastDayVideos) {
			lastDayCount += videoSample.getPlayCount(); 
			lastDayPublishVodCount += videoSample.getPublishVodCount(); 
			lastDayPlayErrorCount += videoSample.getErrorCount(); 
		}
		
		long lastWeekCount = 0l;
		long lastWeekPublishVodCount = 0l;
		long lastWeekPlayErrorCount = 0l;
		List<VideoSample> lastWeekVideos = this.getLastWeekVideo(videoId, date);
		for (VideoSample videoSample : lastWeekVideos) {
			lastWeekCount += videoSample.getPlayCount(); 
			lastWeekPublishVodCount += videoSample.getPublishVodCount(); 
			lastWeekPlayErrorCount += videoSample.getErrorCount(); 
		}
		
		long lastMonthCount = 0l;
		long lastMonthPublishVodCount = 0l;
		long lastMonthPlayErrorCount = 0l;
		List<VideoSample> lastMonthVideos = this.getLastMonthVideo(videoId, date);
		for (VideoSample videoSample : lastMonthVideos) {
			lastMonthCount += videoSample.getPlayCount(); 
			lastMonthPublishVodCount += videoSample.getPublishVodCount(); 
			lastMonthPlayErrorCount += videoSample.getErrorCount(); 
		}
		
		// One map is reused. At this point it holds only the two current-week values written to
		// MASVideo and PublishedVideo, and the remaining keys are added afterwards for
		// VideoStatistics only, so moving the later puts above these updates would send the extra
		// fields to those tables too.
		Map<String, Object> updatedFields = new HashMap<String, Object>();
		//update MASVideo and PublishedVideo:
		updatedFields.put("currWeekCount", new Long(currWeekCount));
		updatedFields.put("currWeekPublishVodCount", new Long(currWeekPublishVodCount));
		masvideoDAO.update(videoId, updatedFields);
		// The published-video row is written only when the video manager returns one for this id.
		PublishedVideo publishedVideo = videoMgr.getPublishedVideo(videoId);
		if (publishedVideo != null) {
			publishedVideoDAO.update(videoId, updatedFields);
		}
		
		updatedFields.put("currWeekErrorCount", new Long(currWeekErrorCount));
		updatedFields.put("lastHourCount", new Long(lastHourCount));
		updatedFields.put("lastHourPlayErrorCount", new Long(lastHourPlayErrorCount));
		updatedFields.put("lastHourPublishVodCount", new Long(lastHourPublishVodCount));
		updatedFields.put("lastDayCount", new Long(lastDayCount));
		updatedFields.put("lastDayPlayErrorCount", new Long(lastDayPlayErrorCount));
		updatedFields.put("lastDayPublishVodCount", new Long(lastDayPublishVodCount));
		updatedFields.put("lastWeekCount", new Long(lastWeekCount));
		updatedFields.put("lastWeekPlayErrorCount", new Long(lastWeekPlayErrorCount));
		updatedFields.put("lastWeekPublishVodCount", new Long(lastWeekPublishVodCount));
		updatedFields.put("lastMonthCount", new Long(lastMonthCount));
		updatedFields.put("lastMonthPlayErrorCount", new Long(lastMonthPlayErrorCount));
		updatedFields.put("lastMonthPublishVodCount", new Long(lastMonthPublishVodCount));
				
		//insert
		if (!videoStatisticsDAO.exists("id", Integer.valueOf(videoId))) {
			VideoStatistics videoStatistics = new VideoStatistics();
			videoStatistics.setId(videoId);
			videoStatisticsDAO.insert(videoStatistics);
		}
		
		videoStatisticsDAO.update(videoId, updatedFields);
	}
	
	// 获取上一小时的Video
	private VideoSample getLastHourVideo(int videoId, long date) {
		// The instant is formatted to a time-area string and parsed back to millis, and the filter
		// then asks for a timeArea exactly MILLIS_OF_HOUR below that value; a derived time T looks
		// up the sample at T - 3,600,000. A failure in either conversion is logged with its inputs
		// and rethrown as MAMException, which this method does not declare.
		String dateStr = null; long time = 0l;
		try {
			dateStr = DateUtil.formatTimeArea(date);
			time = DateUtil.formatTimeArea(dateStr);
		} catch(Exception e) {
			LOG.error(" fail to formatHour" + ": dateStr:" + dateStr + ", date:" + date + ", time:" + time + ", id: " + videoId, e);
			throw new MAMException(e);
		}
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", videoId);
		sf.addEqCondition("timeArea", time - MILLIS_OF_HOUR);
		// Only the first match is used, so if several samples share that timeArea just one is
		// counted.
		return getAccessor().findFirst(sf);
	}
	
	// 获取上一天的Video
	private List<VideoSample> getLastDayVideo(int videoId, long date) {
		// The same string round trip as getLastHourVideo, here through the date form. The window
		// runs from time - 86,400,000 up to time - 1, so a sample stamped exactly at time is left
		// out of it.
		String dateStr = null; long time = 0l;
		try {
			dateStr = DateUtil.formatMillis2Date(date);
			time = DateUtil.formatDate2Millis(dateStr);
		} catch(Exception e) {
			LOG.error(" fail to formatMillis2Date" + ": dateStr:" + dateStr + ", date:" + date + ", time:" + time + ", id: " + videoId, e);
			throw new MAMException(e);
		}
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", videoId);
		sf.addBetweenCondition("timeArea", time - MILLIS_OF_DAY, time - 1);
		List<VideoSample> list = listAllObjects(sf);
		return list;
	}
	
	// 获取这一周的Video
	private List<VideoSample> getCurrWeekVideo(int videoId, long date) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", videoId);
		// The bound is the value returned by getMondayOFWeek(date), inclusive, so the window
		// starts where the last-week window ends.
		sf.addGreaterThanEquals("timeArea", DateUtil.getMondayOFWeek(date));
		List<VideoSample> list = listAllObjects(sf);
        return list ;
	}
	
	// 获取上一周的Video
	private List<VideoSample> getLastWeekVideo(int videoId, long date) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", videoId);
		// The upper bound is one millisecond below the value getMondayOFWeek returns, which is
		// where the current-week window starts, so a sample on that boundary is counted in only
		// one of the two windows.
		sf.addBetweenCondition("timeArea", DateUtil.getPreviousWeekday(date), DateUtil.getMondayOFWeek(date) - 1L);
		List<VideoSample> list = listAllObjects(sf);
        return list ;
	}

	// 获取上一个月的Video
	private List<VideoSample> getLastMonthVideo(int videoId, long date) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", videoId);
		// Runs from the value of getPreviousMonthFirst up to one millisecond below
		// getFirstDayOfMonth, keeping the boundary sample out of this window in the same way.
		sf.addBetweenCondition("timeArea", DateUtil.getPreviousMonthFirst(date), DateUtil.getFirstDayOfMonth(date) - 1L);
		List<VideoSample> list = listAllObjects(sf);
        return list ;
	}
	
	

	public void setVideoStatisticsDAO(IAccessor<VideoStatistics> videoStatisticsDAO) {
		this.videoStatisticsDAO = videoStatisticsDAO;
	}

	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}

	public void setPublishedVideoDAO(IAccessor<PublishedVideo> publishedVideoDAO) {
		this.publishedVideoDAO = publishedVideoDAO;
	}

	public void setMasvideoDAO(IAccessor<MASVideo> masvideoDAO) {
		this.masvideoDAO = masvideoDAO;
	}
	
}
