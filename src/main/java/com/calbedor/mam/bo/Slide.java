/*
 * Maps one carousel entry in MAS_SLIDE. The entry points at its object through a numeric id plus a
 * class string rather than a mapped relation, so title, image and url are columns of their own,
 * held apart from that object.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 走马灯中的一项: 指向一个视频(objId 和 classType), 带标题、图片和链接.
 */
@Entity
@Table(name = "MAS_SLIDE")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Slide extends BaseEntity {
	/**
	 * 对象ID
	 */
	@Column(name = "`OBJID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int objId;

	/**
	 * 对象类型, 即对象 getClass().toString() 的值
	 */
	@Column(name = "`CLASSTYPE`")
	private String classType;

	/**
	 * 标题
	 */
	@Column(name = "`TITLE`")
	private String title;

	/**
	 * 图片地址
	 */
	@Column(name = "`IMAGE`")
	private String image;

	/**
	 * 链接地址
	 */
	@Column(name = "`URL`")
	private String url;

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	/**
	 * Holds the text of getClass().toString(), which is "class " followed by the fully qualified
	 * class name. Moving or renaming that class therefore leaves existing rows unmatched.
	 */
	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
