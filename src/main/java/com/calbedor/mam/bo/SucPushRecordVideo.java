/*
 * Maps one row of the MAS_SUCPUSHRECORDVIDEO table. Each row links a push plan, the target
 * application and its channel, a video id and a document id, and also holds the send time and the
 * plan's creation time. Hibernate reads and writes the fields through the
 * SafeDirectPropertyAccessor named at class level, and the table's ids come from the native
 * generator declared as idStrategy.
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
 * @Description:推送成功计划下存储中心的视频id
 */
@Entity
@Table(name = "MAS_SUCPUSHRECORDVIDEO")
@MappedSuperclass
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT, dynamicUpdate=true)
@GenericGenerator(name = "idStrategy", strategy = "native")
@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
public class SucPushRecordVideo extends BaseEntity{

	/**
	 * Hibernate needs a no-argument constructor to instantiate the entity when it loads rows. This
	 * one sets nothing, so every int and long field starts at 0 and the strings start at null.
	 */
	public SucPushRecordVideo(){
		
	}
	/**
	 * 当前推送计划id
	 */
	@Column(name="`PLANID`")
	private int planId; 
	
	/**
	 * 推送的应用id
	 */
	@Column(name="`APPID`")
	private int appId; 
	
	@Column(name="`APPNAME`")
	private String appName;
	
	@Column(name="`APPCHNLID`")
	private String appChnlId;
	
	/**
	 * Backquoted column names are quoted identifiers for Hibernate, so generated SQL keeps the
	 * exact case of VIDEOID.
	 */
	@Column(name="`VIDEOID`")
	private int videoId; 
	
	@Column(name="`SENDTIME`")
	private long sendTime;
	
	/**
	 * 推送计划创建时间
	 */
	@Column(name="`PLANCREATETIME`")
	private String planCreateTime;
	
	/**
	 * 文稿id
	 */
	@Column(name="`DOCID`")
	private int docId;
	
	
	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public int getDocId() {
		return docId;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPlanCreateTime() {
		return planCreateTime;
	}

	public void setPlanCreateTime(String planCreateTime) {
		this.planCreateTime = planCreateTime;
	}

	public String getAppChnlId() {
		return appChnlId;
	}

	public void setAppChnlId(String appChnlId) {
		this.appChnlId = appChnlId;
	}


}
