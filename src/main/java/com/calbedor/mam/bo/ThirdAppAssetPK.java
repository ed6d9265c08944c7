/*
 * Composite key linking a third-party application object to a MAS object by three values: the
 * app-side id, the MAS id and a LIVE or VOD type. equals and hashCode compare exactly these three
 * fields. The class is Serializable, as Hibernate requires of composite identifiers.
 */
package com.calbedor.mam.bo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.annotations.AccessType;

/**
 * Description : 第三方媒资与MAS媒资关联关系的联合主键
 * 
 */
public class ThirdAppAssetPK implements Serializable {

	/**
	 * Keeping this value fixed lets serialized keys stay readable after recompiling; changing it
	 * makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 3486705785852130969L;

	/**
	 * 对应客户端的id.
	 * 如果是VOD，此值对应客户端视频id;
	 * 如果是LIVE，此值对应客户端的直播id;
	 */
	@Column(name="`APPOBJECTID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int appObjectId; 
	
	/**
	 * 对应MAS中System_id;
	 * 如果是VOD，此值对应Video表中SystemId;
	 * 如果是LIVE，此值对应MASLive表中SystemId;
	 */
	@Column(name="`MASID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int masId;
	
	/**
	 * The type is stored as the constant name, so renaming LIVE or VOD breaks existing rows while
	 * reordering them does not.
	 */
	@Column(name="`TYPE`")
	@Enumerated(EnumType.STRING)
	private MASTypeEnum type;
	
	
	public enum MASTypeEnum{
		/**直播**/
		LIVE,
		/**点播**/
		VOD
	}
	
	/**
	 * type is part of both hashCode and equals, so keys (5, 7, LIVE) and (5, 7, VOD) are not equal.
	 * The fields used here must match those compared in equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + appObjectId;
		result = prime * result + masId;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the exact classes are compared, a subclass instance never equals a
		// ThirdAppAssetPK, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		ThirdAppAssetPK other = (ThirdAppAssetPK) obj;
		if (appObjectId != other.appObjectId)
			return false;
		if (masId != other.masId)
			return false;
		if (type != other.type)
			return false;
		return true;
	}
	
	public int getMasId() {
		return masId;
	}

	public void setMasId(int masId) {
		this.masId = masId;
	}
	
	public int getAppObjectId() {
		return appObjectId;
	}

	public void setAppObjectId(int appObjectId) {
		this.appObjectId = appObjectId;
	}

	public ThirdAppAssetPK() {
		super();
	}
	
	/**
	 * The second argument is stored as masId whatever the type, so for a LIVE key it holds the
	 * live's MAS id rather than a video id.
	 */
	public ThirdAppAssetPK(int appObjectId, int videoId, MASTypeEnum type){
		this.appObjectId = appObjectId;
		this.masId = videoId;
		this.type = type;
	}

	public MASTypeEnum getType() {
		return type;
	}

	public void setType(MASTypeEnum type) {
		this.type = type;
	}
	
}
