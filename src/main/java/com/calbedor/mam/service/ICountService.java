/*
 * Declares video play counting: increasing one video's count, sampling counts by video and date,
 * and returning ranked most-played published videos for a date or for the last day, week, month or
 * all time.
 */
package com.calbedor.mam.service;

import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.VideoSample;

import java.util.List;
import java.util.Map;

/**
 * 点播量计数统计接口类
 *
 */
public interface ICountService {
	
	/**
	 * 增加指定视频的点播量
	 * @param videoId
	 */
	void videoPlayCountIncrease(int videoId);
	
	/**
	 * 通过系统获取的日期字段去获取相应的十个视频
	 * @param type
	 * @param date
	 * @return
	 */
	List<Map<PublishedVideo, Integer>> getPlayMostVideosByDate(int type, String date);
	
	/**
	 * Takes the date as a String, so its format is decided by the implementation.
	 */
	VideoSample getVideoSample(int videoId, String date);
	
	/**
	 * 每隔24小时，执行相应的方法
	 */
	void countVideoSample();
	
	/**
	 * 服务器启动后，进行重新记时，并且开启线程
	 */
	void initCountVideo();
	
	/**
	 * 前台播放量播放排行榜，轮播图
	 * @param top
	 * @return
	 */
	List<Map<PublishedVideo, Integer>> listPlayMostVideosLastDay(int top);
	
	/**
	 * Each entry maps a published video to an Integer, the same shape as the last-day and by-date
	 * variants.
	 */
	List<Map<PublishedVideo, Integer>> listPlayMostVideosLastWeek(int top);
	
	List<Map<PublishedVideo, Integer>> listPlayMostVideosLastMonth(int top);
	
	List<Map<PublishedVideo, Integer>> listPlayMostTotal(int top);
}
