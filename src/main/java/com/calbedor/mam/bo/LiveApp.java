/*
 * Persistent record in MAS_LIVEAPP that adds only a videoAppId column to BaseEntity's inherited
 * fields. The class is marked @Deprecated, so uses of it draw compiler warnings.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
* @Description :预留，暂时无用
* @ClassName: LiveApp
*/
@Deprecated
@Entity
@Table(name = "MAS_LIVEAPP")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class LiveApp extends BaseEntity {
	
	/**
	 * Primitive int, so a row or instance with no value set reads as 0.
	 */
	@Column(name ="`VIDEOAPPID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoAppId;

	public int getVideoAppId() {
		return videoAppId;
	}

	public void setVideoAppId(int videoAppId) {
		this.videoAppId = videoAppId;
	}

}
