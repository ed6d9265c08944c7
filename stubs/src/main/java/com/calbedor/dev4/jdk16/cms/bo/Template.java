/* Stand-in for the maker's dev4 CMS entity Template: a named page template of a site (objectId = site id); written from its callers. */
package com.calbedor.dev4.jdk16.cms.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

import com.calbedor.dev4.jdk16.model.BaseEntity;

@Entity
@Table(name = "CMS_TEMPLATE")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Template extends BaseEntity {
	private static final long serialVersionUID = 1L;

	@Column(name = "`NAME`")
	private String name;
	@Lob
	@Column(name = "`CONTENT`", length = 10485760)
	private String content;
	@Column(name = "`OBJECTID`")
	private int objectId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
}
