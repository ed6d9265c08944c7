/*
 * Tree node contract: id, parent id, name, level and dn.
 */
package com.calbedor.mam.util;

/**
 * 共用树接口
 *
 */
public interface TreeNode<T> {
    public int getId();
    public String getName();
    public int getParentId();
    public int getLevel();
	public String getDn();
}
