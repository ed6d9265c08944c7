/*
 * Keeps play counts and builds most-played rankings. Each play increments both the running and the
 * incremental counter on the video and on its published copy, using delta updates keyed by the
 * same id. Period rankings sum publishVodCount over the hourly samples in a half-open time range
 * and resolve the top ids to published videos. The all-time ranking sorts published videos by
 * playCount instead. A job scheduled once a day, and restarted by initCountVideo, pages through
 * all published videos and asks the sample manager to roll up each one.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.VideoSample;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IVideoSampleManager;
import com.calbedor.mam.service.ICountService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 点播量计数统计: 一次点播计入视频和已发布视频的播放数(playCount, incPlayCount); 按时间段的排行由每小时的视频采样
 * (VideoSample, 前台点播数 publishVodCount) 相加得出, 总排行按已发布视频的播放数.
 * getPlayMostVideosByDate 的 type 是 Calendar 的日期字段: DATE (那一天), WEEK_OF_YEAR (那一周, 周一起),
 * MONTH (那一月), 其他为全部.
 */
public class CountService implements ICountService {

	private static final Logger LOG = Logger.getLogger(CountService.class);

	/**
	 * Default ranking size, used only by getPlayMostVideosByDate; the other list methods take
	 * their own top.
	 */
	private static final int TOP = 10;

	/**
	 * 24*60*60 = 86400, passed to the scheduler as the job's period.
	 */
	private static final int DAY_SECONDS = 24 * 60 * 60;

	private IVideoSampleManager videoSampleManager;

	private IMASVideoMgr videoMgr;

	private IAccessor<MASVideo> masVideoAccessor;

	private IAccessor<PublishedVideo> publishedVideoAccessor;

	private SchedulablesMgr scheduleInfraMgr;

	/**
	 * Job whose every run calls countVideoSample. The same instance is stopped and started by
	 * initCountVideo.
	 */
	private final ISchedulable countProcessor = new ISchedulable() {
		public void runOnce() {
			countVideoSample();
		}

		public String getDisplayName() {
			return "视频统计";
		}
	};

	@Override
	public void videoPlayCountIncrease(int videoId) {
		// The same videoId is applied to both tables, so the counters only line up when the
		// published video carries the same id as its video.
		masVideoAccessor.deltaUpdate("playCount", 1, videoId);
		masVideoAccessor.deltaUpdate("incPlayCount", 1, videoId);
		publishedVideoAccessor.deltaUpdate("playCount", 1, videoId);
		publishedVideoAccessor.deltaUpdate("incPlayCount", 1, videoId);
	}

	@Override
	public List<Map<PublishedVideo, Integer>> getPlayMostVideosByDate(int type, String date) {
		// An empty date means now, and either way the time is cut back to midnight. For example,
		// any moment of a day becomes 00:00 of that day.
		long day = startOfDay(StringHelper.isEmpty(date) ? System.currentTimeMillis() : DateUtil.formatDate2Millis(date));
		Calendar start = Calendar.getInstance();
		// type chooses the start of the period, and through start.add(type, 1) also its length.
		// DATE gives one day from midnight, WEEK_OF_YEAR gives one week from Monday, and MONTH
		// gives one month from the first.
		switch (type) {
		case Calendar.DATE:
			start.setTimeInMillis(day);
			break;
		case Calendar.WEEK_OF_YEAR:
			start.setTimeInMillis(DateUtil.getMondayOFWeek(day));
			break;
		case Calendar.MONTH:
			start.setTimeInMillis(DateUtil.getFirstDayOfMonth(day));
			break;
		default:
			// Any other type ignores the date and returns the all-time top list.
			return listPlayMostTotal(TOP);
		}
		long from = start.getTimeInMillis();
		// The end bound is exclusive in listPlayMost, so a day covers midnight up to, but not
		// including, the next midnight.
		start.add(type, 1);
		return listPlayMost(from, start.getTimeInMillis(), TOP);
	}

	@Override
	public VideoSample getVideoSample(int videoId, String date) {
		// Sums every sample of the video from midnight up to the next midnight into one new
		// sample. It returns null when there are no samples that day.
		long from = startOfDay(DateUtil.formatDate2Millis(date));
		List<VideoSample> samples = listSamples(videoId, from, DateUtil.getMillisForDeltaDay(from, 1));
		if (samples.isEmpty()) {
			return null;
		}
		VideoSample day = new VideoSample();
		day.setVideoId(videoId);
		day.setTimeArea(from);
		day.setTimeAreaString(DateUtil.formatMillis2Date(from));
		for (VideoSample s : samples) {
			// The category fields are overwritten on each pass, so the day keeps the last sample's
			// category, while every counter is summed.
			day.setCategoryId(s.getCategoryId());
			day.setCategoryDn(s.getCategoryDn());
			day.setPlayCount(day.getPlayCount() + s.getPlayCount());
			day.setPublishVodCount(day.getPublishVodCount() + s.getPublishVodCount());
			day.setErrorCount(day.getErrorCount() + s.getErrorCount());
			day.setDingTimes(day.getDingTimes() + s.getDingTimes());
			day.setCaiTimes(day.getCaiTimes() + s.getCaiTimes());
			day.setRateTimes(day.getRateTimes() + s.getRateTimes());
			day.setCommentCount(day.getCommentCount() + s.getCommentCount());
			day.setCheckedCommentCount(day.getCheckedCommentCount() + s.getCheckedCommentCount());
		}
		return day;
	}

	/**
	 * Rolls the samples up into the statistics of every published video (hour, day, week and month totals).
	 */
	@Override
	public void countVideoSample() {
		// One timestamp is taken for all videos, so each video is rolled up against the same
		// moment.
		long now = System.currentTimeMillis();
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		PagedList<PublishedVideo> page = videoMgr.pagedPublishedVideo(sf);
		// Reads pages of 100 until a page comes back empty. n counts the pages already read, so
		// start positions run 0, 100, 200 and so on.
		for (int n = 1; page.size() > 0; n++) {
			for (PublishedVideo video : page.getPageItems()) {
				videoSampleManager.updateByStatSample(video.getId(), now);
			}
			sf.setStartPos(n * 100);
			page = videoMgr.pagedPublishedVideo(sf);
		}
		LOG.info("video samples counted");
	}

	@Override
	public void initCountVideo() {
		// The job is stopped first so that a repeated call restarts it instead of adding a second
		// schedule.
		scheduleInfraMgr.stop(countProcessor);
		scheduleInfraMgr.start(countProcessor, DAY_SECONDS);
	}

	@Override
	public List<Map<PublishedVideo, Integer>> listPlayMostVideosLastDay(int top) {
		long today = startOfDay(System.currentTimeMillis());
		// Yesterday: from midnight one day back up to today's midnight, exclusive.
		return listPlayMost(DateUtil.getMillisForDeltaDay(today, -1), today, top);
	}

	@Override
	public List<Map<PublishedVideo, Integer>> listPlayMostVideosLastWeek(int top) {
		long now = System.currentTimeMillis();
		// The range ends at this week's Monday, exclusive; its start comes from
		// DateUtil.getPreviousWeekday.
		return listPlayMost(DateUtil.getPreviousWeekday(now), DateUtil.getMondayOFWeek(now), top);
	}

	@Override
	public List<Map<PublishedVideo, Integer>> listPlayMostVideosLastMonth(int top) {
		long now = System.currentTimeMillis();
		// Previous month: from its first day up to this month's first day, exclusive.
		return listPlayMost(DateUtil.getPreviousMonthFirst(now), DateUtil.getFirstDayOfMonth(now), top);
	}

	@Override
	public List<Map<PublishedVideo, Integer>> listPlayMostTotal(int top) {
		// The database returns at most top published videos with playCount above 0, highest first,
		// so videos that were never played are left out.
		SearchFilter sf = SearchFilter.getSearchFilter(0, top);
		sf.addGreaterThan("playCount", 0L);
		sf.setOrderBy("playCount desc");
		List<Map<PublishedVideo, Integer>> result = new ArrayList<Map<PublishedVideo, Integer>>();
		for (PublishedVideo video : videoMgr.pagedPublishedVideo(sf).getPageItems()) {
			// playCount is narrowed to int here, so a count above Integer.MAX_VALUE would wrap.
			result.add(Collections.singletonMap(video, (int) video.getPlayCount()));
		}
		return result;
	}

	/** The published videos played most from the time from (inclusive) to to (exclusive), with their front plays. */
	private List<Map<PublishedVideo, Integer>> listPlayMost(long from, long to, int top) {
		// Sums the front plays per video id over every sample in the range. For example, samples
		// of 3 and 5 plays for video 7 give the entry 7 -> 8.
		final Map<Integer, Integer> plays = new HashMap<Integer, Integer>();
		for (VideoSample s : listSamples(-1, from, to)) {
			Integer count = plays.get(s.getVideoId());
			plays.put(s.getVideoId(), (count == null ? 0 : count) + s.getPublishVodCount());
		}
		List<Integer> ids = new ArrayList<Integer>(plays.keySet());
		// The comparator subtracts a's total from b's, so higher totals come first. The sort is
		// stable, so ties keep the key order of the HashMap.
		Collections.sort(ids, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return plays.get(b) - plays.get(a);
			}
		});
		List<Map<PublishedVideo, Integer>> result = new ArrayList<Map<PublishedVideo, Integer>>();
		for (int id : ids) {
			// Stops once top entries are collected, or at the first total of zero or below, since
			// every later id sorts below it.
			if (result.size() >= top || plays.get(id) <= 0) {
				break;
			}
			PublishedVideo video = videoMgr.getPublishedVideo(id);
			// An id whose published video is gone is skipped without using a slot, so a later id
			// can fill that place.
			if (video != null) {
				result.add(Collections.singletonMap(video, plays.get(id)));
			}
		}
		return result;
	}

	private static long startOfDay(long millis) {
		// Finds the midnight of the day by formatting millis to a date string and parsing it back,
		// so it depends on DateUtil's date-only format.
		return DateUtil.formatDate2Millis(DateUtil.formatMillis2Date(millis));
	}

	/** The samples (of one video, or of all for a negative id) whose hour lies from from (inclusive) to to (exclusive). */
	private List<VideoSample> listSamples(int videoId, long from, long to) {
		// No paging is applied: every matching sample row is loaded.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		// A negative id, such as the -1 from listPlayMost, means all videos. An id of 0 is
		// filtered like any real id.
		if (videoId >= 0) {
			sf.addEqCondition("videoId", videoId);
		}
		sf.addGreaterThanEquals("timeArea", from);
		sf.addLesserThan("timeArea", to);
		return videoSampleManager.listAllObjects(sf);
	}

	public void setVideoSampleManager(IVideoSampleManager videoSampleManager) {
		this.videoSampleManager = videoSampleManager;
	}

	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}

	public void setMasVideoAccessor(IAccessor<MASVideo> masVideoAccessor) {
		this.masVideoAccessor = masVideoAccessor;
	}

	public void setPublishedVideoAccessor(IAccessor<PublishedVideo> publishedVideoAccessor) {
		this.publishedVideoAccessor = publishedVideoAccessor;
	}

	public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
		this.scheduleInfraMgr = scheduleInfraMgr;
	}
}
