/*
 * Hibernate entity for MAS_VIDEOPLAYERERROR rows, each recording a player error: the video id, a
 * client id, the client IP and a code string kept in FMSCODE. Values pass through plain accessors
 * unchanged, with no checks on format or presence.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name="MAS_VIDEOPLAYERERROR")
@GenericGenerator(name="idStrategy",strategy="native")
public class VideoPlayerError extends BaseEntity {

	@Column(name="`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;
	
	@Column(name="`CLIENTID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private String clientId;
	
	@Column(name="`IP`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private String ip;
	
	@Column(name="`FMSCODE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private String fmsCode;

	/**
	 * Delegates straight to the BaseEntity setter and adds no behaviour of its own, so the created
	 * time is handled exactly as the inherited setter handles it.
	 */
	@Override
	public void setCreatedTime(long createdTime) {
		super.setCreatedTime(createdTime);
	}
	
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}

	public void setFmsCode(String fmsCode) {
		this.fmsCode = fmsCode;
	}

	public String getFmsCode() {
		return fmsCode;
	}

	
	
	
	
}
