package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 权限: 对某个对象(target)的某种操作(operate). insideId 由对象和操作的内在id算出, RoleRight 用它关联角色.
 */
@Entity
@Table(name = "MAS_RIGHT")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Right extends BaseEntity {
	/**
	 * 权限内在id
	 */
	@Column(name = "`INSIDEID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int insideId;

	/**
	 * 对象名, 如 video
	 */
	@Column(name = "`TARGET`")
	private String target;

	/**
	 * 操作名, 如 edit
	 */
	@Column(name = "`OPERATE`")
	private String operate;

	/**
	 * 描述
	 */
	@Column(name = "`DESCRIPTION`")
	private String description;

	/**
	 * Rights are equal when their insideId is, so a set of the rights of several roles holds
	 * each right once.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Right && ((Right) obj).insideId == insideId;
	}

	@Override
	public int hashCode() {
		return insideId;
	}

	public int getInsideId() {
		return insideId;
	}

	public void setInsideId(int insideId) {
		this.insideId = insideId;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
