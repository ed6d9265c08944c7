/*
 * Maps a row of MAS_PLAYERSKIN that pairs a display name with the name of the directory holding
 * the skin's files, plus a flag that marks built-in skins.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 播放器皮肤: 显示名和皮肤目录(在仓库的皮肤根目录下).
 */
@Entity
@Table(name = "MAS_PLAYERSKIN")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class PlayerSkin extends BaseEntity {
	/**
	 * 显示名
	 */
	@Column(name = "`DISPLAYNAME`")
	private String displayName;

	/**
	 * 皮肤目录名
	 */
	@Column(name = "`SKINDIRNAME`")
	private String skinDirName;

	/**
	 * 是否内置皮肤
	 */
	@Column(name = "`ISINTERNAL`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean isInternal;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSkinDirName() {
		return skinDirName;
	}

	public void setSkinDirName(String skinDirName) {
		this.skinDirName = skinDirName;
	}

	/**
	 * The accessors are named getIsInternal and setIsInternal, so bean tools see the property as
	 * isInternal; a new skin reads false until setIsInternal(true) is called.
	 */
	public boolean getIsInternal() {
		return isInternal;
	}

	public void setIsInternal(boolean isInternal) {
		this.isInternal = isInternal;
	}
}
