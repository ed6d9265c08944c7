package com.calbedor.mam.statistics;

import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.CategorySample;
import com.calbedor.mam.bo.MediaSample;
import com.calbedor.mam.bo.StatDynamic;
import com.calbedor.mam.bo.SystemSample;
import com.calbedor.mam.bo.UserSample;
import com.calbedor.mam.bo.VideoSample;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects one hour's samples per video, user, media key and category, plus one system sample, all
 * stamped with the hour's start time.
 */
public class DynamicWrapper {
	private long lastHourStartTime;
	private Map<Integer, VideoSample> videoSampleMap = new HashMap<Integer, VideoSample>();
	private Map<String, UserSample> userSampleMap = new HashMap<String, UserSample>();
	private Map<String, MediaSample> mediaSampleMap = new HashMap<String, MediaSample>();
	private Map<String, CategorySample> categorySampleMap = new HashMap<String, CategorySample>();
	private SystemSample systemSample = new SystemSample();

	public DynamicWrapper(long lastHourStartTime, long lastHourEndTime) {
		this.lastHourStartTime = lastHourStartTime;
	}

	/**
	 * Returns the stored sample for this object id, or a new one that is not yet stored. The
	 * caller must pass it to updateVideoSample to keep it, or its counts are lost.
	 */
	public VideoSample getVideoSample(StatDynamic statDynamic) {
		VideoSample videoSample = videoSampleMap.get(statDynamic.getObjectId());
		if (videoSample == null) {
			videoSample = new VideoSample();
			videoSample.setTimeArea(lastHourStartTime);
			// Formatted only to the hour, so every sample in one wrapper shares the same time-area
			// string.
			videoSample.setTimeAreaString(DateUtil.formatMillis(lastHourStartTime, "yyyy-MM-dd HH"));
			videoSample.setVideoId(statDynamic.getObjectId());
			videoSample.setCategoryId(statDynamic.getPCategoryId());
			videoSample.setCategoryDn(statDynamic.getCategoryDn());
			videoSample.setCreatedTime(System.currentTimeMillis());
			videoSample.setLastModifiedTime(System.currentTimeMillis());
		}
		return videoSample;
	}

	public void updateVideoSample(VideoSample videoSample) {
		videoSampleMap.put(videoSample.getVideoId(), videoSample);
	}
	
	/**
	 * Keyed by category DN rather than id. A new sample is stored only after updateCategorySample.
	 */
	public CategorySample getCategorySample(StatDynamic statDynamic) {
		CategorySample categorySample = categorySampleMap.get(statDynamic.getCategoryDn());
		if (categorySample == null) {
			categorySample = new CategorySample();
			categorySample.setTimeArea(lastHourStartTime);
			categorySample.setTimeAreaString(DateUtil.formatMillis(lastHourStartTime, "yyyy-MM-dd HH"));
			categorySample.setCategoryDn(statDynamic.getCategoryDn());
			categorySample.setCategoryId(statDynamic.getPCategoryId());
			categorySample.setCategoryName(statDynamic.getPCategoryName());
			categorySample.setCreatedTime(System.currentTimeMillis());
			categorySample.setLastModifiedTime(System.currentTimeMillis());
		}
		return categorySample;
	}
	/**
	 * Re-stamps the time area on every call, so a sample given through setSystemSample is moved
	 * into this wrapper's hour.
	 */
	public SystemSample getSystemSample() {
		systemSample.setTimeArea(lastHourStartTime);
		systemSample.setTimeAreaString(DateUtil.formatMillis(lastHourStartTime, "yyyy-MM-dd HH"));
		return systemSample;
	}
	
	public void updateSystemSample(SystemSample systemSample) {
		this.systemSample = systemSample;
	}

	public void updateCategorySample(CategorySample categorySample) {
		categorySampleMap.put(categorySample.getCategoryDn(), categorySample);
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public Map<Integer, VideoSample> getVideoSampleMap() {
		return videoSampleMap;
	}

	public void setVideoSampleMap(Map<Integer, VideoSample> videoSampleMap) {
		this.videoSampleMap = videoSampleMap;
	}
	
	public Map<String, CategorySample> getCategorySampleMap() {
		return categorySampleMap;
	}

	public void setCategorySampleMap(Map<String, CategorySample> categorySampleMap) {
		this.categorySampleMap = categorySampleMap;
	}

	public void setSystemSample(SystemSample systemSample) {
		this.systemSample = systemSample;
	}

	/**
	 * A new sample carries only time fields. The caller fills it in and stores it with
	 * updateMediaSample under the same key.
	 */
	public MediaSample getMediaSample(String mediaSampleKey) {
		MediaSample mediaSample = mediaSampleMap.get(mediaSampleKey);
		if (mediaSample == null) {
			mediaSample = new MediaSample();
			mediaSample.setTimeArea(lastHourStartTime);
			mediaSample.setTimeAreaString(DateUtil.formatMillis(lastHourStartTime, "yyyy-MM-dd HH"));
			mediaSample.setCreatedTime(System.currentTimeMillis());
			mediaSample.setLastModifiedTime(System.currentTimeMillis());
		}
		return mediaSample;
	}
	
	public void updateMediaSample(String key, MediaSample mediaSample) {
		 mediaSampleMap.put(key, mediaSample);
	}

	/**
	 * Keyed by creating user name. A new sample is kept only after updateUserSample.
	 */
	public UserSample getUserSample(String createdUser) {
		UserSample userSample = userSampleMap.get(createdUser);
		if (userSample == null) {
			userSample = new UserSample();
			userSample.setTimeArea(lastHourStartTime);
			userSample.setTimeAreaString(DateUtil.formatMillis(lastHourStartTime, "yyyy-MM-dd HH"));
			userSample.setCreatedTime(System.currentTimeMillis());
			userSample.setLastModifiedTime(System.currentTimeMillis());
		}
		return userSample;
	}
	
	public void updateUserSample(String username, UserSample userSample) {
		userSampleMap.put(username, userSample);
	}

	public long getLastHourStartTime() {
		return lastHourStartTime;
	}

	public void setLastHourStartTime(long lastHourStartTime) {
		this.lastHourStartTime = lastHourStartTime;
	}

	public Map<String, UserSample> getUserSampleMap() {
		return userSampleMap;
	}

	public void setUserSampleMap(Map<String, UserSample> userSampleMap) {
		this.userSampleMap = userSampleMap;
	}

	public Map<String, MediaSample> getMediaSampleMap() {
		return mediaSampleMap;
	}

	public void setMediaSampleMap(Map<String, MediaSample> mediaSampleMap) {
		this.mediaSampleMap = mediaSampleMap;
	}
}
