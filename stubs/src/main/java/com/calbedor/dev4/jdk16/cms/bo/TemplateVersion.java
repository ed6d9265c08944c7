/* Stand-in for the maker's dev4 CMS entity TemplateVersion: the content of a template as saved once; written from its callers. */
package com.calbedor.dev4.jdk16.cms.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

import com.calbedor.dev4.jdk16.model.BaseEntity;

@Entity
@Table(name = "CMS_TEMPLATEVERSION")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class TemplateVersion extends BaseEntity {
	private static final long serialVersionUID = 1L;

	@Column(name = "`TEMPLATEID`")
	private int templateId;
	@Column(name = "`NAME`")
	private String name;
	@Lob
	@Column(name = "`CONTENT`", length = 10485760)
	private String content;
	/** 1 for the first save of the template, then counting up. */
	@Column(name = "`VERSION`")
	private int version;
	/** Set when the template is deleted. */
	@Column(name = "`ISDELETED`")
	private boolean isDeleted;

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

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

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean getIsDeleted() {
		return isDeleted;
	}
}
