/*
 * TV live contract that also extends IConfigurable. It manages TVLive entries and their
 * TVLiveCalendar entries, which carry the videos to play; calendars are added, updated, fetched by
 * id and deleted on their own. updateRelatedVideos sets the video list from an id array, while
 * getNextUnPlayedVideo and resetLiveVideoPlayStatus track play state. Paged or filtered queries
 * cover lives, calendars and related published videos.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.TVLive;
import com.calbedor.mam.bo.TVLiveCalendar;

import java.util.List;

/**
 * 电视直播业务类
 */
public abstract interface ITVLiveManager extends IBaseManager<TVLive>,IConfigurable
{

	/**
	 * pagedTVLives and listTVLive take the same SearchFilter; one returns a PagedList, the other a
	 * plain List.
	 */
	PagedList<TVLive> pagedTVLives(SearchFilter filter);

	List<TVLive> listTVLive(SearchFilter filter);

	/**
	 * 新建
	 */
	public abstract int addNew(TVLive object, String MarkArray);

	/**
	 * 分页获取指定直播的对应的关联视频
	 */
	public abstract List<PublishedVideo> pagedPVideosInTVLive(SearchFilter filter);

	/**
	 * 获取视频起始信息的列表
	 */
	public abstract List<TVLiveCalendar> listTVLiveCalendar(SearchFilter filter);

	/**
	 * 添加播放视频信息
	 */
	public abstract void addNew(TVLiveCalendar object);

	/**
	 * 更新播放视频信息
	 */
	public abstract void update(TVLiveCalendar object);

	/**
	 * 根据起始视频信息的id，获取起始视频信息
	 */
	public abstract TVLiveCalendar getTVLiveCalendar(int id);

	/**
	 * 删除起始视频信息
	 */
	public abstract void delete(TVLiveCalendar object);

	/**
	 * 按名字判断直播是否存在
	 *
	 * @param tel
	 *            要创建的直播
	 *
	 */
	public abstract boolean existName(TVLive tel);

	/**
	 * 按标题判断直播是否存在
	 *
	 */
	public abstract boolean existTitle(TVLive tel);

	/**
	 * 更新排期和视频列表的关系表
	 *
	 * @param tel
	 * @param videoIds
	 *            视频列表的id
	 */
	public abstract void updateRelatedVideos(TVLive tel, int[] videoIds);

	/**
	 * 获取指定直播还没播放过的未来的一个视频
	 *
	 * @param tel
	 *            指定直播
	 * @return 指定直播的未来的一个视频
	 */
	public abstract TVLiveCalendar getNextUnPlayedVideo(TVLive tel);

	/**
	 * 重置指定直播下的视频的播放状态
	 *
	 * @param tel
	 *            指定直播
	 */
	public abstract void resetLiveVideoPlayStatus(TVLive tel);

	/**
	 * 根据排期id获取其下所有视频列表的播放列表
	 *
	 * @param tel
	 * @return 排期下的视频列表
	 */
	public abstract List<TVLiveCalendar> getTVLiveRelatedVideos(TVLive tel);

	/**
	 * 分页获取直播排期列表
	 * 
	 * @param filter
	 * @return
	 */
	public abstract PagedList<TVLiveCalendar> pagedTVLivesCalendar(
			SearchFilter filter);
}
