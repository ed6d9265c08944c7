/*
 * Recycle-bin record stored as a MASVideo in table MAS_RECYCLE, with ids supplied by the caller
 * instead of generated; copyToMASVideo copies it into a new MASVideo, marking it AVAILABLE if it
 * was already published.
 */
package com.calbedor.mam.bo;

import com.calbedor.mam.constant.VideoConst;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 回收站
 */
@Entity
@Table(name = "MAS_RECYCLE")
@GenericGenerator(name="idStrategy", strategy = "assigned")
public class Recycle extends MASVideo {
	
	public MASVideo copyToMASVideo(){
		final MASVideo video = new MASVideo();
		copy(this, video);
		if(video.alreadyPublish()){
			video.setStatus(VideoConst.VideoStatusEnum.AVAILABLE);
		}
		return video;
	}
	
}
