/*
 * Supplies push data for MASVideo objects. getVideo casts the pushable, getProperties reads five
 * media fields as text, and transTask copies the id and title into a new PushTask. Passing any
 * other IPushable fails at the cast with ClassCastException.
 */
package com.calbedor.mam.push.impl;

import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PushTask;
import com.calbedor.mam.push.IPropertyPushedProvider;
import com.calbedor.mam.push.IPushable;

import java.util.HashMap;
import java.util.Map;

public class MASVIdeoPropertyProvider implements IPropertyPushedProvider 
{
	/**
	 * 获取MAS视频，支持的属性有时长、码率、帧速、高、宽
	 */
	public Map<String, String> getProperties(IPushable objPushed) 
	{
		Map<String,String> properties = new HashMap<String, String>();
		MASVideo video = getVideo(objPushed);
		// append turns each value into text; for example, a width of 1280 becomes "1280".
		properties.put("duration", new StringBuilder().append(video.getDuration()).toString());
		properties.put("bitrate", new StringBuilder().append(video.getBitrate()).toString());
		properties.put("fps", new StringBuilder().append(video.getFps()).toString());
		properties.put("width", new StringBuilder().append(video.getWidth()).toString());
		properties.put("height", new StringBuilder().append(video.getHeight()).toString());
		return properties;
	}

	public PushTask transTask(final IPushable objPushed)
	{
		MASVideo video = getVideo(objPushed);
		// Only the class type, video id and title are set; other PushTask fields keep whatever the
		// constructor gives them.
		PushTask task = new PushTask();
		// Class.toString adds a "class " prefix, giving "class com.calbedor.mam.bo.MASVideo".
		task.setClassType(MASVideo.class.toString());
		task.setVideoId(video.getId());
		task.setObjTitle(video.getTitle());
		return task;
	}

	public MASVideo getVideo(IPushable objPushed) 
	{
		MASVideo video = (MASVideo)objPushed;	
		return video;
	}
}
