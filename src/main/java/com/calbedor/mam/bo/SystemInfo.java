/*
 * Entity for MAS_SYSTEMINFO holding one free-text field, stored in a nullable TEXT column; ids
 * come from the native generator.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_SYSTEMINFO")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class SystemInfo extends BaseEntity{
	/**
	 * 运维信息
	 */
	@Column(name="`MAINTAINERINFO`",columnDefinition = "TEXT", nullable = true)
	private String maintainerinfo;

	public String getMaintainerinfo() {
		return maintainerinfo;
	}

	/**
	 * No length check is made here; null is allowed and is stored as NULL.
	 */
	public void setMaintainerinfo(String maintainerinfo) {
		this.maintainerinfo = maintainerinfo;
	}
}
