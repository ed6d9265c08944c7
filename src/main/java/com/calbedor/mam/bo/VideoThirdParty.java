/*
 * Maps a row of MAS_VIDEOTHIRDPARTY that links a MAS video id and a document id to a third-party
 * application named by appKey, tagged with a MAS type. It holds only persisted columns with plain
 * accessors; because polymorphism is explicit, Hibernate returns it only from queries that name
 * this class directly.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

/**
 * MAS与第三方的业务对象对照关系表
 * 
 */
@Entity
@MappedSuperclass
@Table(name = "MAS_VIDEOTHIRDPARTY")
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@GenericGenerator(name = "idStrategy", strategy = "native")
public class VideoThirdParty extends BaseEntity {

	@Column(name = "`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;

	@Column(name = "`DOCID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int docId;

	/**
	 * Stored as the enum constant's name, so renaming a ThirdAppAssetPK.MASTypeEnum constant no
	 * longer matches rows already stored.
	 */
	@Column(name = "`TYPE`")
	@Enumerated(EnumType.STRING)
	private ThirdAppAssetPK.MASTypeEnum type;

	@Column(name = "`APPKEY`")
	private String appKey;

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getDocId() {
		return docId;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	public ThirdAppAssetPK.MASTypeEnum getType() {
		return type;
	}

	public void setType(ThirdAppAssetPK.MASTypeEnum type) {
		this.type = type;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

}
