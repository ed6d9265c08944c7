/*
 * Validates a Site before it is saved and collects field-keyed errors: code 100 for a null site,
 * code 101 otherwise. For a new site (id 0), the export type is checked first. An empty type is
 * reported through validateBase; otherwise the handler that siteCompressHandlerCreater returns for
 * that type validates the import form. The name always goes through validateBase with a
 * 24-character limit, and the description only when present. A new site's name must also not
 * already exist according to siteManager, so both collaborators must be set before validate is
 * called.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.service.IValidator;
import com.calbedor.mam.view.cms.ISiteCompressHandler;
import com.calbedor.mam.view.cms.ISiteManager;
import com.calbedor.mam.view.cms.SiteCompressHandlerCreater;

public class SiteValidator implements IValidator {
	private ISiteManager siteManager;
	private SiteCompressHandlerCreater siteCompressHandlerCreater;

	public ISiteManager getSiteManager() {
		return siteManager;
	}

	public void setSiteManager(ISiteManager siteManager) {
		this.siteManager = siteManager;
	}

	private boolean exsitSite(String name) {
		return siteManager.exists("name", name, -1);
	}

	@Override
	public String getName() {
		return "SiteValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		ValidationErrors errors = new ValidationErrors();
		Site site = (Site) object;
		// A null site returns at once with the wildcard field "*" and code 100, since every later
		// check reads its properties.
		if (site == null) {
			errors.error("*", "100", "对象为null!");
			return errors;
		}
		if (site.getId() == 0) {
			// Here validateBase can only record its empty-value message, because the value is
			// already known to be empty; the 250 limit is never reached on this branch.
			if (StringHelper.isEmpty(site.getExportType())) {
				validateBase("element.exportType", site.getExportType(), errors, 250);
			} else {
				ISiteCompressHandler siteExporter = siteCompressHandlerCreater.getSiteExporter(site.getExportType());
				siteExporter.validateImportForm(errors, site);
			}
		}
		validateBase("element.name", site.getName(), errors, 24);
		if (!StringHelper.isEmpty(site.getDescription())) {
			validateBase("element.description", site.getDescription(), errors, 250);
		}
		// The duplicate-name lookup runs only for new sites, so a site with a non-zero id is never
		// checked against stored names.
		if (site.getId() == 0 && exsitSite(site.getName())) {
			errors.error("element.name", "101", "已存在的站点名");
		}
		return errors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

	/**
	 * 校验字段非空、不含空格、长度及特殊字符
	 */
	private void validateBase(String validatePath, String value, ValidationErrors errors, int characterCount) {
		String field = validatePath;
		String code = "101";
		// An empty value or one containing whitespace stops the chain. Length and special
		// characters are checked independently, so a 30-character name containing '#' with a limit
		// of 24 gets both errors.
		if (StringHelper.isEmpty(value)) {
			errors.error(field, code, "不能为空");
		} else if (StringHelper.containsWhitespace(value)) {
			errors.error(field, code, "不能包含空格");
		} else {
			if (value.length() > characterCount) {
				errors.error(field, code, "不能超过" + characterCount + "个字符.");
			}
			if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+")) {
				errors.error(field, code, "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
			}
		}
	}

	public SiteCompressHandlerCreater getSiteCompressHandlerCreater() {
		return siteCompressHandlerCreater;
	}

	public void setSiteCompressHandlerCreater(SiteCompressHandlerCreater siteCompressHandlerCreater) {
		this.siteCompressHandlerCreater = siteCompressHandlerCreater;
	}
}
