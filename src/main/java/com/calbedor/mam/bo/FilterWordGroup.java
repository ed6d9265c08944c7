/*
 * Maps one row of MAS_FILTERWORDGROUP: a named group of filter words. Its id and audit fields come
 * from BaseEntity, and the database's native strategy generates the id.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 过滤词分组
 */
@Entity
@Table(name = "MAS_FILTERWORDGROUP")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class FilterWordGroup extends BaseEntity {
	/**
	 * 分组名
	 */
	@Column(name = "`NAME`")
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
