/*
 * Stand-in for the maker's dev4 library class BaseEntity: the JPA mapped superclass of every entity, with the
 * int id and the created/last-modified columns, written from the project's callers. Each entity declares the
 * generator "idStrategy" (@GenericGenerator) that the id uses.
 */
package com.calbedor.dev4.jdk16.model;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class BaseEntity implements ISerializableEntity {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "idStrategy")
	@Column(name = "`ID`")
	protected int id;

	@Column(name = "`CREATEDTIME`")
	protected long createdTime;

	@Column(name = "`CREATEDUSER`")
	protected String createdUser;

	@Column(name = "`CREATEDUSERID`")
	protected int createdUserId;

	@Column(name = "`CREATEDUSERNICKNAME`")
	protected String createdUserNickname;

	@Column(name = "`LASTMODIFIEDTIME`")
	protected long lastModifiedTime;

	@Column(name = "`LASTMODIFIEDUSER`")
	protected String lastModifiedUser;

	@Column(name = "`LASTMODIFIEDUSERID`")
	protected int lastModifiedUserId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** Not stored yet: no id has been given (ids start at 1). */
	public boolean isNew() {
		return id <= 0;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public String getCreatedUser() {
		return createdUser;
	}

	public void setCreatedUser(String createdUser) {
		this.createdUser = createdUser;
	}

	public int getCreatedUserId() {
		return createdUserId;
	}

	public void setCreatedUserId(int createdUserId) {
		this.createdUserId = createdUserId;
	}

	public String getCreatedUserNickname() {
		return createdUserNickname;
	}

	public void setCreatedUserNickname(String createdUserNickname) {
		this.createdUserNickname = createdUserNickname;
	}

	/** The creator's nickname, or the creator's user name when no nickname is stored. */
	public String getSmartNickName() {
		return createdUserNickname != null && createdUserNickname.trim().length() > 0 ? createdUserNickname : createdUser;
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getLastModifiedUser() {
		return lastModifiedUser;
	}

	public void setLastModifiedUser(String lastModifiedUser) {
		this.lastModifiedUser = lastModifiedUser;
	}

	public int getLastModifiedUserId() {
		return lastModifiedUserId;
	}

	public void setLastModifiedUserId(int lastModifiedUserId) {
		this.lastModifiedUserId = lastModifiedUserId;
	}

	/** A one-line description for logs; entities with a description column override it. */
	public String getDescription() {
		return getClass().getSimpleName() + "#" + id;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + id + "]";
	}
}
