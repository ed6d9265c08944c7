/*
 * Hibernate entity for one row of MAS_USERROLE linking a user id to a role id, so a user with
 * several roles has several rows. Both ids are plain int columns rather than entity associations,
 * and each defaults to 0 until set.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 用户和角色的多对多中间表.
 */
@Entity
@Table(name = "MAS_USERROLE")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class UserRole extends BaseEntity {
	/**
	 * 用户ID
	 */
	@Column(name = "`USERID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int userId;

	/**
	 * 角色ID
	 */
	@Column(name = "`ROLEID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int roleId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}
}
