/*
 * Mutable tree node: plain properties plus a child list that grows only through addChild and is
 * handed out as the list itself, so changes to it show in the node.
 */
package com.calbedor.mam.util;

import java.util.ArrayList;
import java.util.List;

/**
 * TreeWrapper 构造的树节点, 带子节点列表; 用于生成下拉框或 JSON 树.
 */
public class TreeElement {
	private int id;
	private String name;
	private int parentId;
	private int level;
	private String dn;
	/**
	 * Elements start enabled, and only setEnable changes that.
	 */
	private boolean enable = true;
	/**
	 * Final and created here, so getChildren never returns null and hasChild is just an emptiness
	 * test.
	 */
	private final List<TreeElement> children = new ArrayList<TreeElement>();

	public void addChild(TreeElement child) {
		children.add(child);
	}

	public boolean hasChild() {
		return !children.isEmpty();
	}

	/**
	 * The live list, in the order children were added.
	 */
	public List<TreeElement> getChildren() {
		return children;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	/**
	 * False for elements TreeWrapper was given as disabled.
	 */
	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
