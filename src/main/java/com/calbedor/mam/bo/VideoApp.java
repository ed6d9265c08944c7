/*
 * Hibernate entity for rows of MAS_VIDEOAPP, holding a server id, a name, a sub path and a
 * preferred flag, with the inherited id drawn from the native generator. Values pass through plain
 * accessors with no checks, so any rule on these fields belongs to callers.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_VIDEOAPP")
@GenericGenerator(name="idStrategy",strategy="native")
public class VideoApp extends BaseEntity {
	/**
	 * Backticks make Hibernate quote the column name in the SQL it generates, and every column in
	 * these entities is written this way.
	 */
	@Column(name="`SERVERID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int serverId;
	
	@Column(name="`NAME`")
	private String name;
	
	@Column(name="`SUBPATH`")
	private String subPath;
	
	@Column(name="`PREFERRED`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean preferred;

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubPath() {
		return subPath;
	}

	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	public boolean isPreferred() {
		return preferred;
	}

	public void setPreferred(boolean preferred) {
		this.preferred = preferred;
	}
	
	
}
