/*
 * Persistent record in MAS_LIVEVIDEO linking a live id to a video id with a position and a played
 * flag. Both ids are plain ints, so Hibernate neither loads nor checks either side.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

/**
* @Description :暂时无用 ，预留
* @ClassName: LiveVideo
*/
@Entity
@Table(name = "MAS_LIVEVIDEO")
@MappedSuperclass
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@GenericGenerator(name = "idStrategy", strategy = "native")
public class LiveVideo extends BaseEntity {
	
	@Column(name ="`LIVEID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int liveId;
	
	@Column(name ="`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;
	
	/**
	 * ORDER is an SQL reserved word, so the backtick quoting, which makes Hibernate quote the
	 * column name, is needed here for the generated SQL to parse.
	 */
	@Column(name ="`ORDER`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int order;
	
	/**
	 * Primitive boolean, so a new instance starts false.
	 */
	@Column(name ="`HASPLAYED`")
	private boolean hasPlayed;

	public boolean isHasPlayed() {
		return hasPlayed;
	}

	public void setHasPlayed(boolean hasPlayed) {
		this.hasPlayed = hasPlayed;
	}

	public int getLiveId() {
		return liveId;
	}

	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
