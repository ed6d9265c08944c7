/*
 * Stand-in for the maker's dev4 library entity Configuration: one configuration key of a module (prefix), with
 * its value and what forms show about it, written from the project's callers. nodeKey "%" means every node;
 * needSetup marks keys the setup page asks for; hidden keys are left out of module forms; password keys are
 * shown as password fields.
 */
package com.calbedor.dev4.jdk16.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "`MAS_CONFIGURATION`")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Configuration extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public static final String ALL_NODES = "%";

	@Column(name = "`PREFIX`", length = 100)
	private String prefix;

	@Column(name = "`NAME`", length = 100)
	private String name;

	@Column(name = "`VALUE`", length = 2000)
	private String value;

	@Column(name = "`DISPLAYNAME`")
	private String displayName;

	@Column(name = "`DESCRIPTION`", length = 2000)
	private String description;

	@Column(name = "`DEFAULTVALUE`", length = 2000)
	private String defaultValue;

	@Column(name = "`NODEKEY`")
	private String nodeKey = ALL_NODES;

	@Column(name = "`NEEDSETUP`")
	private boolean needSetup;

	@Column(name = "`HIDDEN`")
	private boolean hidden;

	@Column(name = "`PASSWORD`")
	private boolean password;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getNodeKey() {
		return nodeKey;
	}

	public void setNodeKey(String nodeKey) {
		this.nodeKey = nodeKey;
	}

	public boolean isNeedSetup() {
		return needSetup;
	}

	public void setNeedSetup(boolean needSetup) {
		this.needSetup = needSetup;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isPassword() {
		return password;
	}

	public void setPassword(boolean password) {
		this.password = password;
	}

	/** The form name of this key: prefix_name. */
	public String getFullName() {
		return prefix + "_" + name;
	}

	@Override
	public String toString() {
		return getFullName() + "@" + nodeKey + "=" + (password ? "***" : value);
	}
}
