/* Stand-in for the maker's dev4 CMS entity Site: a site of the CMS (its templates and page links hang off its id); written from its callers. */
package com.calbedor.dev4.jdk16.cms.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

import com.calbedor.dev4.jdk16.model.BaseEntity;

@Entity
@Table(name = "CMS_SITE")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Site extends BaseEntity {
	private static final long serialVersionUID = 1L;

	@Column(name = "`NAME`")
	private String name;
	@Column(name = "`DESCRIPTION`", length = 1024)
	private String description;
	/** Folder name of the site's files under the templates directory. */
	@Column(name = "`SITEMARK`")
	private String siteMark;
	/** Archive type: common, static, no or compatible. */
	@Column(name = "`EXPORTTYPE`")
	private String exportType;
	/** Non-empty: default page links are created on import. */
	@Column(name = "`INITTYPE`")
	private String initType;
	/** 1 marks the current site. */
	@Column(name = "`STATUS`")
	private int status;

	// Filled in per request by the export form and the site list.
	@Transient
	private String zipName;
	@Transient
	private String cssLocation;
	@Transient
	private String jsLocation;
	@Transient
	private String imagesLocation;
	@Transient
	private int pagelinkNum;
	@Transient
	private int templateNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSiteMark() {
		return siteMark;
	}

	public void setSiteMark(String siteMark) {
		this.siteMark = siteMark;
	}

	public String getExportType() {
		return exportType;
	}

	public void setExportType(String exportType) {
		this.exportType = exportType;
	}

	public String getInitType() {
		return initType;
	}

	public void setInitType(String initType) {
		this.initType = initType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getZipName() {
		return zipName;
	}

	public void setZipName(String zipName) {
		this.zipName = zipName;
	}

	public String getCssLocation() {
		return cssLocation;
	}

	public void setCssLocation(String cssLocation) {
		this.cssLocation = cssLocation;
	}

	public String getJsLocation() {
		return jsLocation;
	}

	public void setJsLocation(String jsLocation) {
		this.jsLocation = jsLocation;
	}

	public String getImagesLocation() {
		return imagesLocation;
	}

	public void setImagesLocation(String imagesLocation) {
		this.imagesLocation = imagesLocation;
	}

	public int getPagelinkNum() {
		return pagelinkNum;
	}

	public void setPagelinkNum(int pagelinkNum) {
		this.pagelinkNum = pagelinkNum;
	}

	public int getTemplateNum() {
		return templateNum;
	}

	public void setTemplateNum(int templateNum) {
		this.templateNum = templateNum;
	}
}
