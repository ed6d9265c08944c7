/*
 * Declares tag handling per video: replacing a video's tags from an array, asking isAddNew, and
 * deleting an asset's tags.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.VideoTag;

import java.util.List;

public interface IVideoTagManager extends IBaseManager<VideoTag>{
	/**
	 * As an interface field it is implicitly public static final, holding one space.
	 */
	String tagToken = " ";
	
	/**
	 * 更新视频的标签
	 * @param videoId
	 * @param tagAry
	 */
	public List<String> update(int videoId, VideoTag[] tagAry);
	
	public boolean isAddNew(int videoId);
	
	/**
	 * 删除视频关联的标签
	 * @param asset
	 */
	public void deleteByVideo(MASVideo asset);

}
