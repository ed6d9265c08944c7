/*
 * Persistent record of one event listener setting, mapped by Hibernate to the MAS_LISTENERCONFIG
 * table: the listener class name, the event key it is bound to, a display name, a position string,
 * an integer order, and three flags for async, halt-on-error and enabled. Each field maps to one
 * column and is read and written only through plain getters and setters, with no checks or
 * defaults beyond Java's own.
 */
package com.calbedor.mam.bo.ext;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 事件侦听器配置
 */
@Entity
@Table(name = "MAS_LISTENERCONFIG")
@GenericGenerator(name = "idStrategy", strategy = "native")
@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
public class ListenerConfig extends BaseEntity {
	/**
	 * Column names are wrapped in backquotes so Hibernate quotes them in generated SQL, which
	 * matters for names such as ORDER that are reserved SQL words.
	 */
	@Column(name = "`LISTENERCLASSNAME`")
	private String listenerClassName;

	@Column(name = "`EVENTKEY`")
	private String eventKey;

	@Column(name = "`NAME`")
	private String name;

	@Column(name = "`POSITION`")
	private String position;

	@Column(name = "`ORDER`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int order;

	/**
	 * Like the other two flags below, async is false on a new instance until it is set.
	 */
	@Column(name = "`ASYNC`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean async;

	@Column(name = "`HALTONERROR`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean haltOnError;

	@Column(name = "`ENABLED`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean enabled;

	public String getListenerClassName() {
		return listenerClassName;
	}

	public void setListenerClassName(String listenerClassName) {
		this.listenerClassName = listenerClassName;
	}

	public String getEventKey() {
		return eventKey;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public boolean isAsync() {
		return async;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public boolean isHaltOnError() {
		return haltOnError;
	}

	public void setHaltOnError(boolean haltOnError) {
		this.haltOnError = haltOnError;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
