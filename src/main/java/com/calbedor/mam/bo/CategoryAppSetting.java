/*
 * Persistent per-app permission row in MAS_CATEGORYAPPSETTING that ties an app key to one
 * category, by id and name, with a flag saying whether that app may upload into the category.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * App应用的栏目权限控制表。
 * 比如App视频上传，有的栏目可以上传，有的栏目不可以上传。
 *
 */
@Entity
@Table(name="MAS_CATEGORYAPPSETTING")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class CategoryAppSetting extends BaseEntity{
	private static final long serialVersionUID = 1L;

	@Column(name = "`APPKEY`")
	private String appKey;
	
	/**
	 * A plain int id, not a mapped association; categoryName is a separate copy and nothing here
	 * keeps the two in step.
	 */
	@Column(name = "`CATEGORYID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int categoryId;
	
	/**
	 * Defaults to true, so a row built with either constructor allows upload until
	 * setCanUpload(false) is called.
	 */
	@Column(name = "`CANUPLOAD`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean canUpload=true;
	
	@Column(name = "`APPNAME`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private String appName;
   
	@Column(name= "`CATEGORYNAME`")
	 @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private String categoryName;
	
	/**
	 * Hibernate needs a no-argument constructor to build instances when loading rows.
	 */
	public CategoryAppSetting(){}
	
	/**
	 * Sets only the key, category name and id; appName stays null and canUpload keeps its default
	 * of true.
	 */
	public CategoryAppSetting(String appKey, String categoryName , int categoryId){
		this.appKey = appKey;
		this.categoryName = categoryName;
		this.categoryId = categoryId;
	}
	
    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isCanUpload() {
        return canUpload;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }
	
    public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
}
