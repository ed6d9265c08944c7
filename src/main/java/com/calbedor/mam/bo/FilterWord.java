/*
 * Persists a filter word in MAS_FILTERWORD with its group ID and name, a replacement word, and a
 * flag saying whether to replace it; groupId and the flag are read through a custom Hibernate
 * property accessor.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 过滤词汇
 */
@Entity
@Table(name = "MAS_FILTERWORD")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class FilterWord extends BaseEntity{
	/**
	 * 名称
	 */
	@Column(name = "`NAME`")
	private String name;
	
	/**
	 * 组ID
	 */
	@Column(name = "`GROUPID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int groupId;
	
	/**
	 * 分组名
	 */
	@Column(name = "`GROUPNAME`")
	private String groupName;
	
    /**
     * 替换词
     */
    @Column(name = "`REPLACEMENT`")
    private String replacement;
    
	/**
	 * 是否替换
	 */
	@Column(name = "`ISREPLACEMENT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean isReplacement;
	
	/**
	 * Omits replacement and the flag, so two words that differ only in those fields print the
	 * same.
	 */
	@Override
	public String toString() {
		return "FilterWord [groupId=" + groupId + ", groupName=" + groupName + ", name=" + name + "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

    public String getReplacement() {
        return replacement;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    /**
     * Returns the flag, not the replacement word, which getReplacement returns.
     */
    public boolean isReplacement() {
        return isReplacement;
    }

    /**
     * Overloads setReplacement by parameter type: a boolean sets the flag and a String sets the
     * word. So setReplacement(null) resolves to the String form and clears the word, not the flag.
     */
    public void setReplacement(boolean isReplacement) {
        this.isReplacement = isReplacement;
    }

}
