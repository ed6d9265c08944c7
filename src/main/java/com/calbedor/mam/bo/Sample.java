/*
 * Maps a sample row of MAS_SAMPLE holding a name, a title, video and event-frame counts and a list
 * of frames, and converts it to and from JSON through IJsonable. fromJSON restores only id and
 * title, while toJSON also writes the counts, the creation time and the frames, so a round trip
 * drops the counts and frames.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.mam.util.JSONArrayHelper;
import com.calbedor.mam.util.JSONHelper;
import com.calbedor.mam.util.JSONSerializer;
import com.calbedor.mam.view.servlet.clip.IJsonable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_SAMPLE")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Sample extends BaseEntity implements IJsonable {
	@Column(name = "`NAME`")
	private String name;
	@Column(name = "`TITLE`")
	private String title;
	@Column(name = "`VIDEOCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoCount;
	@Column(name = "`EFRAMECOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int eventFrameCount;
	@Column(name = "`CFRAMES`")
	private PagedList<CharacteredFrame> cFrames;//样本帧列表

	public PagedList<CharacteredFrame> getcFrames() {
		return cFrames;
	}

	public void setcFrames(PagedList<CharacteredFrame> cFrames) {
		this.cFrames = cFrames;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public int getEventFrameCount() {
		return eventFrameCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public void setEventFrameCount(int eventFrameCount) {
		this.eventFrameCount = eventFrameCount;
	}

	/**
	 * Overwrites id and title on this instance and returns it; name, counts and frames keep their
	 * current values.
	 */
	public Object fromJSON(String json) {
		JSONHelper helper = new JSONHelper(json);
		this.id = helper.getInt("id");
		this.title = helper.getString("title");
		return this;
	}

	public String toJSON() {
		JSONHelper helper = new JSONHelper();
		helper.addFiled("id", id);
		helper.addFiled("title", title);
		helper.addFiled("createdTime", createdTime);
		helper.addFiled("videoCount", videoCount);
		helper.addFiled("eventFrameCount", eventFrameCount);
		// The frame array is written only when the list is non-null and non-empty, so a sample
		// without frames has no "cFrames" key at all.
		if (cFrames != null && cFrames.size() > 0) {

			JSONArrayHelper arrHelper = new JSONArrayHelper();
			for (int i = 0; i < cFrames.size(); i++) {
				CharacteredFrame cFrame = (CharacteredFrame) cFrames.get(i);
				// Each frame goes through JSONSerializer and is rewrapped in a JSONHelper before
				// it is added to the array; the array is then stored in its string form.
				arrHelper.put(new JSONHelper(JSONSerializer.toJSON(cFrame)));
			}
			helper.addFiled("cFrames", arrHelper.toString());
		}
		return helper.toString();
	}
}
