/*
 * Persistent record of an event type, mapped to MAS_MASEVENT, that pairs an event key with a
 * display name and a stored listener count. The two-argument constructor fills only the key and
 * the name, leaving listenerCount at 0. The no-argument constructor leaves all fields unset, as
 * JPA entities require.
 */
package com.calbedor.mam.bo.ext;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_MASEVENT")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class MASEvent extends BaseEntity {
	@Column(name = "`EVENTKEY`")
	private String eventKey;

	@Column(name = "`DISPLAYNAME`")
	private String displayName;

	/**
	 * Stored as a plain number; nothing here derives it from listener rows, and it changes only
	 * through setListenerCount.
	 */
	@Column(name = "`LISTENERCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int listenerCount;

	public MASEvent(String eventKey, String displayName) {
		this.eventKey = eventKey;
		this.displayName = displayName;
	}

	public MASEvent() {

	}

	public String getEventKey() {
		return eventKey;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getListenerCount() {
		return listenerCount;
	}

	public void setListenerCount(int listenerCount) {
		this.listenerCount = listenerCount;
	}
}
