/*
 * Persists one segment in MAS_SEGMENT and also converts it to and from a flat JSON object with the
 * keys id, title, groupId and parentVideoId. Both JSON methods use the same key names, so a
 * segment written by toJSON reads back with the same id and fields.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.mam.util.JSONHelper;
import com.calbedor.mam.view.servlet.clip.IJsonable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 视频的特征段落, 属于一个段落组(SegmentGroup).
 */
@Entity
@Table(name = "MAS_SEGMENT")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Segment extends BaseEntity implements IJsonable {
	/**
	 * 标题
	 */
	@Column(name = "`TITLE`")
	private String title;

	/**
	 * 所属段落组ID
	 */
	@Column(name = "`GROUPID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int groupId;

	/**
	 * 所属视频ID
	 */
	@Column(name = "`PARENTVIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int parentVideoId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getParentVideoId() {
		return parentVideoId;
	}

	public void setParentVideoId(int parentVideoId) {
		this.parentVideoId = parentVideoId;
	}

	@Override
	public String toJSON() {
		JSONHelper helper = new JSONHelper();
		// The id is written as well, so a client can send the segment back and fromJSON can
		// restore which row it is.
		helper.addFiled("id", getId());
		helper.addFiled("title", title);
		helper.addFiled("groupId", groupId);
		helper.addFiled("parentVideoId", parentVideoId);
		return helper.toString();
	}

	/**
	 * Reads id, title, groupId and parentVideoId; a missing number reads as 0.
	 */
	@Override
	public Object fromJSON(String json) {
		JSONHelper helper = new JSONHelper(json);
		// Goes through setId because the id field belongs to BaseEntity; the order of these four
		// reads does not matter.
		setId(helper.getInt("id"));
		this.title = helper.getString("title");
		this.groupId = helper.getInt("groupId");
		this.parentVideoId = helper.getInt("parentVideoId");
		return this;
	}
}
