/*
 * Maps a row of MAS_IPLOCATION that names a network segment. The subnet is stored as free text
 * with no parsing or format check here, so any matching of an address against it has to be done by
 * the code that reads it.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 网段位置: 视频服务器按网段(subnet)绑定到它.
 */
@Entity
@Table(name = "MAS_IPLOCATION")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class IPLocation extends BaseEntity {
	/**
	 * 名称
	 */
	@Column(name = "`NAME`")
	private String name;

	/**
	 * 网段
	 */
	@Column(name = "`SUBNET`")
	private String subnet;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubnet() {
		return subnet;
	}

	public void setSubnet(String subnet) {
		this.subnet = subnet;
	}
}
