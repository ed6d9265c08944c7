/*
 * Hibernate entity for one row of MAS_TRANSCODELOG. Its only own column is the int id of the
 * transcoded object, and the id comes from the native generator named idStrategy.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 转码日志, 按转码对象(targetId)分页查看.
 */
@Entity
@Table(name = "MAS_TRANSCODELOG")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class TranscodeLog extends BaseEntity {
	/**
	 * 转码对象ID
	 */
	@Column(name = "`TARGETID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int targetId;

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
}
