/*
 * Enumerates the kinds of operations that are counted for statistics, each with a Chinese
 * description. Each constant implements dynamicToWrapper, which takes one recorded operation
 * (StatDynamic) and raises the matching counters in samples held by a DynamicWrapper, always by
 * getting a sample, changing it, then handing it to the matching update method. Only PLAYVIDEO,
 * PLAYBILL, PLAYSUBJECT and PLAYLIVE override updateObjectCount, which applies batched increments
 * to stored objects through accessors looked up by name; every other constant inherits the empty
 * default. Both methods work only on state supplied by the caller and keep none of their own.
 */
package com.calbedor.mam.bo.ext;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.mam.bo.CategorySample;
import com.calbedor.mam.bo.MediaSample;
import com.calbedor.mam.bo.StatDynamic;
import com.calbedor.mam.bo.SystemSample;
import com.calbedor.mam.bo.UserSample;
import com.calbedor.mam.bo.VideoSample;
import com.calbedor.mam.statistics.DynamicWrapper;

import java.util.Map;

/**
 * 操作名称的枚举类型
 */
public enum OperationType {
	/**
	 * Each play adds 1 at three levels, but to differently named fields: publishVodCount on the
	 * video and category samples and playCount on the system sample, so a video sample at 4
	 * becomes 5 and a system playCount of 100 becomes 101.
	 */
	PLAYVIDEO("播放视频") {
		@Override
		public void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics) {
			// getVideoSample and getCategorySample take the whole StatDynamic, while the media and
			// user samples further down are looked up by a single key taken from it.
			VideoSample videoSample = dynamicStatistics.getVideoSample(statDynamic);
			videoSample.setPublishVodCount(videoSample.getPublishVodCount() + 1);
			// Every changed sample is handed back to its update method, so the code does not rely
			// on the getter returning the wrapper's stored object itself.
			dynamicStatistics.updateVideoSample(videoSample);

			CategorySample categorySample = dynamicStatistics.getCategorySample(statDynamic);
			categorySample.setPublishVodCount(categorySample.getPublishVodCount() + 1);
			dynamicStatistics.updateCategorySample(categorySample);

			SystemSample systemSample = dynamicStatistics.getSystemSample();
			systemSample.setPlayCount(systemSample.getPlayCount() + 1);
			dynamicStatistics.updateSystemSample(systemSample);
		}

		@Override
		public void updateObjectCount(Map<String, IAccessor<?>> accesserMap, Map<String, Integer> countMap, int id) {
			// 更新视频表的VOD统计
			IAccessor<?> masVideoAccessor = accesserMap.get("masVideoAccessor");
			// The delta is read from countMap under name() + "_" + id, e.g. PLAYVIDEO_7 for video
			// 7; a batch of 12 plays adds 12 to playCount and to incPlayCount here, and again on
			// the published row.
			masVideoAccessor.deltaUpdate("playCount", countMap.get(name() + "_" + id), id);
			masVideoAccessor.deltaUpdate("incPlayCount", countMap.get(name() + "_" + id), id);

			// 更新发布表的VOD统计
			IAccessor<?> publishedVideoAccessor = accesserMap.get("publishedVideoAccessor");
			// accesserMap must hold an entry under this exact name; a missing one makes get return
			// null, and the deltaUpdate call then throws NullPointerException.
			publishedVideoAccessor.deltaUpdate("playCount", countMap.get(name() + "_" + id), id);
			publishedVideoAccessor.deltaUpdate("incPlayCount", countMap.get(name() + "_" + id), id);
		}
    },
	/**
	 * Only the system-wide error counter changes; no video or category sample is fetched, and
	 * updateObjectCount stays the empty default, so play errors never reach stored objects.
	 */
	PLAYVIDEOERROR("播放视频出错") {
		@Override
		public void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics) {
			SystemSample systemSample = dynamicStatistics.getSystemSample();
			systemSample.setPlayErrorCount(systemSample.getPlayErrorCount() + 1);
			dynamicStatistics.updateSystemSample(systemSample);
		}
	},
	/**
	 * Video and category samples keep this count in dingTimes and the system sample in dingCount;
	 * INCREASECAI below follows the same pattern with caiTimes and caiCount.
	 */
	INCREASEDING("顶视频") {
		@Override
		public void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics) {
			VideoSample videoSample = dynamicStatistics.getVideoSample(statDynamic);
			videoSample.setDingTimes(videoSample.getDingTimes() + 1);
			dynamicStatistics.updateVideoSample(videoSample);

			CategorySample categorySample = dynamicStatistics.getCategorySample(statDynamic);
			categorySample.setDingTimes(categorySample.getDingTimes() + 1);
			dynamicStatistics.updateCategorySample(categorySample);

			SystemSample systemSample = dynamicStatistics.getSystemSample();
			systemSample.setDingCount(systemSample.getDingCount() + 1);
			dynamicStatistics.updateSystemSample(systemSample);
		}
	},
	INCREASECAI("踩视频") {
		@Override
		public void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics) {
			VideoSample videoSample = dynamicStatistics.getVideoSample(statDynamic);
			videoSample.setCaiTimes(videoSample.getCaiTimes() + 1);
			dynamicStatistics.updateVideoSample(videoSample);

			CategorySample categorySample = dynamicStatistics.getCategorySample(statDynamic);
			categorySample.setCaiTimes(categorySample.getCaiTimes() + 1);
			dynamicStatistics.updateCategorySample(categorySample);

			SystemSample systemSample = dynamicStatistics.getSystemSample();
			systemSample.setCaiCount(systemSample.getCaiCount() + 1);
			dynamicStatistics.updateSystemSample(systemSample);
		}
    },
	/**
	 * Only the number of ratings is counted; no score is read from statDynamic here.
	 */
	GRADEVIDEO("评分视频") {
		@Override
		public void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics) {
			VideoSample videoSample = dynamicStatistics.getVideoSample(statDynamic);
			videoSample.setRateTimes(videoSample.getRateTimes() + 1);
			dynamicStatistics.updateVideoSample(videoSample);

			CategorySample categorySample = dynamicStatistics.getCategorySample(statDynamic);
			categorySample.setRateTimes(categorySample.getRateTimes() + 1);
			dynamicStatistics.updateCategorySample(categorySample);

			SystemSample systemSample = dynamicStatistics.getSystemSample();
			systemSample.setRateCount(systemSample.getRateCount() + 1);
			dynamicStatistics.updateSystemSample(systemSample);
		}
	},
	/**
	 * Bill plays are kept in a media sample looked up by statDynamic.getMediaSampleKey(), and the
	 * same key is used to write it back, so the two calls must agree.
	 */
	PLAYBILL("播放节目单") {
		@Override
		public void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics) {
			MediaSample mediaSample = dynamicStatistics.getMediaSample(statDynamic.getMediaSampleKey());
			mediaSample.setPlayCount(mediaSample.getPlayCount() + 1);
			// objectType and objectId are set on every play, not only when the sample is first
			// made.
			mediaSample.setObjectType(MediaSample.ObjectType.BILL);
			mediaSample.setObjectId(statDynamic.getObjectId());
			dynamicStatistics.updateMediaSample(statDynamic.getMediaSampleKey(), mediaSample);

			SystemSample systemSample = dynamicStatistics.getSystemSample();
			systemSample.setBillPlayCount(systemSample.getBillPlayCount() + 1);
			dynamicStatistics.updateSystemSample(systemSample);
		}

		@Override
		public void updateObjectCount(Map<String, IAccessor<?>> accesserMap, Map<String, Integer> countMap, int id) {
			// 更新发布表的查看统计
			IAccessor<?> publishedBillAccessor = accesserMap.get("publishedBillAccessor");
			// The published bill row and the bill row both receive the same delta, read from key
			// PLAYBILL_<id>.
			publishedBillAccessor.deltaUpdate("playCount", countMap.get(name() + "_" + id), id);

			// 更新节目单表的查看统计
			IAccessor<?> billAccessor = accesserMap.get("billAccessor");
			billAccessor.deltaUpdate("playCount", countMap.get(name() + "_" + id), id);
		}
	},
	PLAYSUBJECT("播放专题") {
		@Override
		public void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics) {
			// Unlike PLAYBILL, the subject sample only gets its type set; objectId keeps whatever
			// value the sample already had.
			MediaSample mediaSample = dynamicStatistics.getMediaSample(statDynamic.getMediaSampleKey());
			mediaSample.setPlayCount(mediaSample.getPlayCount() + 1);
			mediaSample.setObjectType(MediaSample.ObjectType.SUBJECT);
			dynamicStatistics.updateMediaSample(statDynamic.getMediaSampleKey(), mediaSample);


			SystemSample systemSample = dynamicStatistics.getSystemSample();
			systemSample.setSubjectPlayCount(systemSample.getSubjectPlayCount() + 1);
			dynamicStatistics.updateSystemSample(systemSample);
		}

		@Override
		public void updateObjectCount(Map<String, IAccessor<?>> accesserMap, Map<String, Integer> countMap, int id) {
			// 更新专题表的查看统计
			IAccessor<?> subjectAccessor = accesserMap.get("subjectAccessor");
			// Only one table is updated for subjects, using the delta from key PLAYSUBJECT_<id>.
			subjectAccessor.deltaUpdate("playCount", countMap.get(name() + "_" + id), id);
		}
	},
	PLAYLIVE("播放直播") {
		@Override
		public void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics) {
			// Handled like PLAYSUBJECT: type LIVE is set, but objectId is left as it is.
			MediaSample mediaSample = dynamicStatistics.getMediaSample(statDynamic.getMediaSampleKey());
			mediaSample.setPlayCount(mediaSample.getPlayCount() + 1);
			mediaSample.setObjectType(MediaSample.ObjectType.LIVE);
			dynamicStatistics.updateMediaSample(statDynamic.getMediaSampleKey(), mediaSample);

			SystemSample systemSample = dynamicStatistics.getSystemSample();
			systemSample.setLivePlayCount(systemSample.getLivePlayCount() + 1);
			dynamicStatistics.updateSystemSample(systemSample);
		}

		@Override
		public void updateObjectCount(Map<String, IAccessor<?>> accesserMap, Map<String, Integer> countMap, int id) {
			// 更新发布表的直播查看数统计
			IAccessor<?> publishedLiveAccessor = accesserMap.get("publishedLiveAccessor");
			// As with bills, the published row and the live row both get the delta from key
			// PLAYLIVE_<id>.
			publishedLiveAccessor.deltaUpdate("playCount", countMap.get(name() + "_" + id), id);

			// 更新直播表的直播查看数统计
			IAccessor<?> liveAccessor = accesserMap.get("liveAccessor");
			liveAccessor.deltaUpdate("playCount", countMap.get(name() + "_" + id), id);
		}
	},
	LOGINUSER("登录用户") {
		@Override
		public void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics) {
			// The user sample is found and stored under statDynamic.getCreatedUser(), while userId
			// is taken from getObjectId().
			UserSample userSample = dynamicStatistics.getUserSample(statDynamic.getCreatedUser());
			userSample.setLoginTimes(userSample.getLoginTimes() + 1);
			userSample.setUserId(statDynamic.getObjectId());
			dynamicStatistics.updateUserSample(statDynamic.getCreatedUser(), userSample);

			SystemSample systemSample = dynamicStatistics.getSystemSample();
			// This counts login events, not distinct users, so one user logging in 3 times adds 3.
			systemSample.setLoginedUserCount(systemSample.getLoginedUserCount() + 1);
			dynamicStatistics.updateSystemSample(systemSample);
		}
	},
	/**
	 * Counts every comment made; approved comments are counted separately by CHECKCOMMENT, so a
	 * comment that is later approved is counted once in each.
	 */
	COMMENT("评论") {
		@Override
		public void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics) {
			VideoSample videoSample = dynamicStatistics.getVideoSample(statDynamic);
			videoSample.setCommentCount(videoSample.getCommentCount() + 1);
			dynamicStatistics.updateVideoSample(videoSample);

			CategorySample categorySample = dynamicStatistics.getCategorySample(statDynamic);
			categorySample.setCommentCount(categorySample.getCommentCount() + 1);
			dynamicStatistics.updateCategorySample(categorySample);

			SystemSample systemSample = dynamicStatistics.getSystemSample();
			systemSample.setCommentCount(systemSample.getCommentCount() + 1);
			dynamicStatistics.updateSystemSample(systemSample);
		}
	},
	/**
	 * No video sample is touched on upload; the count goes to the category's createdCount, the
	 * uploader's uploadedVideos and the system's sourceVideos.
	 */
	NEWVIDEOS("上传视频") {
		@Override
		public void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics) {
			CategorySample categorySample = dynamicStatistics.getCategorySample(statDynamic);
			categorySample.setCreatedCount(categorySample.getCreatedCount() + 1);
			dynamicStatistics.updateCategorySample(categorySample);

			UserSample userSample = dynamicStatistics.getUserSample(statDynamic.getCreatedUser());
			userSample.setUploadedVideos(userSample.getUploadedVideos() + 1);
			dynamicStatistics.updateUserSample(statDynamic.getCreatedUser(), userSample);

			SystemSample systemSample = dynamicStatistics.getSystemSample();
			systemSample.setSourceVideos(systemSample.getSourceVideos() + 1);
			dynamicStatistics.updateSystemSample(systemSample);
		}
	},
	CHECKCOMMENT("审核通过评论") {
		@Override
		public void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics) {
			VideoSample videoSample = dynamicStatistics.getVideoSample(statDynamic);
			videoSample.setCheckedCommentCount(videoSample.getCheckedCommentCount() + 1);
			dynamicStatistics.updateVideoSample(videoSample);

			CategorySample categorySample = dynamicStatistics.getCategorySample(statDynamic);
			categorySample.setCheckedCommentCount(categorySample.getCheckedCommentCount() + 1);
			dynamicStatistics.updateCategorySample(categorySample);

			SystemSample systemSample = dynamicStatistics.getSystemSample();
			systemSample.setCheckedCommentCount(systemSample.getCheckedCommentCount() + 1);
			dynamicStatistics.updateSystemSample(systemSample);
		}
	},
	/**
	 * An approved video raises checkedVideoCount on its category, checkedVideos for the user from
	 * getCreatedUser(), and publishedVideos system-wide.
	 */
	CHECKVIDEO("审核通过视频") {
		@Override
		public void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics) {
			CategorySample categorySample = dynamicStatistics.getCategorySample(statDynamic);
			categorySample.setCheckedVideoCount(categorySample.getCheckedVideoCount() + 1);
			dynamicStatistics.updateCategorySample(categorySample);

			UserSample userSample = dynamicStatistics.getUserSample(statDynamic.getCreatedUser());
			userSample.setCheckedVideos(userSample.getCheckedVideos() + 1);
			dynamicStatistics.updateUserSample(statDynamic.getCreatedUser(), userSample);

			SystemSample systemSample = dynamicStatistics.getSystemSample();
			systemSample.setPublishedVideos(systemSample.getPublishedVideos() + 1);
			dynamicStatistics.updateSystemSample(systemSample);
		}
	};
	/**
	 * Chinese display text, fixed per constant through the constructor and read back by
	 * getDescription.
	 */
	String description;

	OperationType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * 当一个动态记录生成后，此方法向dynamicStatistics中增加动态统计数
	 * @param statDynamic
	 * @param dynamicStatistics
	 */
	public abstract void dynamicToWrapper(StatDynamic statDynamic, DynamicWrapper dynamicStatistics);

	/**
	 * 更新对象统计
	 * @param accesserMap 存放对象统计更新用到的accesser对象Map
	 * @param countMap 所有对象在操作上的增量统计Map，其中key值为：操作类型_对象ID，如：PLAYVIDEO_1
	 * @param id 要更新的对象ID
	 */
	public void updateObjectCount(Map<String, IAccessor<?>> accesserMap, Map<String, Integer> countMap, int id) {

    }
}
