/*
 * VideoCount contract with existence checks by video id and day, with or without a source id. It
 * also has an insure call, a top-N play list and a count lookup.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.VideoCount;

import java.util.List;

/**
 * 视频计数业务类
 */
public interface IVideoCountManager extends IBaseManager<VideoCount>
{
	public boolean exists(String videoId, Object day);

	public boolean exists(String videoId, String srcId, Object day);

	void insure(VideoCount videoCount);
	
	/**
	 * 列出播放次数最多的视频
	 * @param topCount 前N位
	 * @return
	 */
	List<VideoCount> listPlayMost(int topCount,String duration);

	int getCountByFiled(VideoCount videoCount, String srcId);

}
