/* Stand-in for the maker's dev4 CMS entity PageLink: maps a URL of the application to a template of a site; written from its callers. */
package com.calbedor.dev4.jdk16.cms.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

import com.calbedor.dev4.jdk16.cms.enu.InterpreterType;
import com.calbedor.dev4.jdk16.model.BaseEntity;

@Entity
@Table(name = "CMS_PAGELINK")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class PageLink extends BaseEntity {
	private static final long serialVersionUID = 1L;

	@Column(name = "`NAME`")
	private String name;
	@Column(name = "`SITEID`")
	private int siteId;
	/** URI after the context path, plus "?method=x" for a multi-action method, e.g. "/front/video/main.do?method=detail4Front". */
	@Column(name = "`URLPATTERN`")
	private String urlPattern;
	@Column(name = "`TEMPLATENAME`")
	private String templateName;
	/** "GET", "POST" or both, e.g. "GET,POST". */
	@Column(name = "`HTTPMETHOD`")
	private String httpMethod = "GET";
	@Enumerated(EnumType.STRING)
	@Column(name = "`INTERPRETERTYPE`")
	private InterpreterType interpreterType;

	public PageLink() {
	}

	public PageLink(int siteId, String templateName) {
		this.siteId = siteId;
		this.templateName = templateName;
	}

	public PageLink(int siteId, String templateName, InterpreterType interpreterType) {
		this(siteId, templateName);
		this.interpreterType = interpreterType;
	}

	public static PageLink createInstance(int siteId, String name, String urlPattern, String templateName) {
		PageLink link = new PageLink(siteId, templateName);
		link.setName(name);
		link.setUrlPattern(urlPattern);
		return link;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public String getUrlPattern() {
		return urlPattern;
	}

	public void setUrlPattern(String urlPattern) {
		this.urlPattern = urlPattern;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public InterpreterType getInterpreterType() {
		return interpreterType;
	}

	public void setInterpreterType(InterpreterType interpreterType) {
		this.interpreterType = interpreterType;
	}
}
