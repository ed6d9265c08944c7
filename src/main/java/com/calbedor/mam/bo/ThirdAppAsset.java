/*
 * Links an object in a third-party system to a MAS video or live item in MAS_THIRDAPPASSET, and
 * records in appId which third-party system the link belongs to. Equality and hashing use only the
 * three key fields, not the database id or appId.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 第三方媒资与MAS媒资的关联: 键是 ThirdAppAssetPK 的三个字段(appObjectId, masId, type), 按字段名查询.
 */
@Entity
@Table(name = "MAS_THIRDAPPASSET")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class ThirdAppAsset extends BaseEntity {
	/** 第三方系统中的对象id */
	@Column(name = "`APPOBJECTID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int appObjectId;

	/** MAS中的视频或直播id */
	@Column(name = "`MASID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int masId;

	/** 点播或直播 */
	@Column(name = "`TYPE`")
	@Enumerated(EnumType.STRING)
	private ThirdAppAssetPK.MASTypeEnum type;

	/** 第三方系统(PushTarget)的id */
	@Column(name = "`APPID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int appId;

	/**
	 * A new key object holding the three key fields.
	 */
	public ThirdAppAssetPK getAppAssetPK() {
		// Built fresh on each call, so changes made to the returned key are not written back; use
		// setAppvideoPK to change the key fields.
		return new ThirdAppAssetPK(appObjectId, masId, type);
	}

	public void setAppvideoPK(ThirdAppAssetPK pk) {
		// Copies the three parts out of pk; a null pk throws NullPointerException at the first
		// getter.
		this.appObjectId = pk.getAppObjectId();
		this.masId = pk.getMasId();
		this.type = pk.getType();
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	/**
	 * Equal when the keys are, as ThirdAppAssetPK compares them (appObjectId, masId and type).
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof ThirdAppAsset && getAppAssetPK().equals(((ThirdAppAsset) obj).getAppAssetPK());
	}

	@Override
	public int hashCode() {
		// The hash changes with the key fields, so do not change appObjectId, masId or type while
		// the object is in a hash-based set or map.
		return getAppAssetPK().hashCode();
	}
}
