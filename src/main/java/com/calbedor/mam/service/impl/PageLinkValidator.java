/*
 * Checks a PageLink before it is saved and collects every problem into one ValidationErrors
 * instead of stopping at the first failure. validate runs the field checks in turn. For a new link
 * it uses exist to query the injected page link manager for the same URL on the same site.
 * validateBase applies the shared empty, length and special-character rules to the name and the
 * template name.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.bo.PageLink;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.service.IValidator;
import com.calbedor.mam.view.cms.IPageLinkManager;

public class PageLinkValidator implements IValidator{
	
	/**
	 * Must be set before validate runs on a new link, because exist queries it.
	 */
	private IPageLinkManager pageLinkManager;
	
	
	public IPageLinkManager getPageLinkManager() {
		return pageLinkManager;
	}

	public void setPageLinkManager(IPageLinkManager pageLinkManager) {
		this.pageLinkManager = pageLinkManager;
	}

	@Override
	public String getName() {
		return "PageLinkValidator";
	}
	
	@Override
	public ValidationErrors validate(Object object) {
		PageLink pageLink=(PageLink) object;
		
		ValidationErrors errors = new ValidationErrors();
		
		// A null object gives the single code 100 error on path * and skips every field check.
		if(pageLink == null) {
			errors.error("*", "100", "对象为null!");
			return errors;
		}
		
		// The name is checked only when present, while the template name below is always checked,
		// so a missing template name reports 不能为空.
		if (pageLink.getName() != null) {
			this.validateBase("element.name", pageLink.getName(), errors, 24);
		}
		if (StringHelper.isEmpty(pageLink.getUrlPattern())) {
			errors.error("element.urlPattern", "101", "链接不能为空");
		}
		if (StringHelper.containsWhitespace(pageLink.getUrlPattern())) {
			errors.error("element.urlPattern", "101", "链接中不能包含空格");
		}
		// For example /front/index and /my/videos pass, but /admin/x or front/index fail; a null
		// pattern skips this check because the empty check above already reported it.
		if (pageLink.getUrlPattern() != null && !pageLink.getUrlPattern().startsWith("/front/") && !pageLink.getUrlPattern().startsWith("/my/")) {
			errors.error("element.urlPattern", "101", "链接的格式不正确，需要以/front/,/my/为开头");
		}
		// 新加不可与已有的链接重复
		if(pageLink.getId() == 0){
			// Id 0 marks an unsaved link, so editing an existing link skips the lookup and is not
			// reported as a duplicate of itself.
			if(exist(pageLink.getUrlPattern(),pageLink.getSiteId())){
				errors.error("element.urlPattern", "101", "已存在的链接");
			}
		}
		
		if(pageLink.getSiteId() <= 0){
			errors.error("element.siteId", "101", "请指明siteId");
		}
		
		this.validateBase("element.templateName", pageLink.getTemplateName(), errors, 24);
		
		return errors;
	}
	
	/**
	 * Returns true when the manager finds any PageLink whose urlPattern and siteId both equal the
	 * given values.
	 */
	private boolean exist(String urlpattern,int siteId){
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("urlPattern", urlpattern);
		sf.addEqCondition("siteId", siteId);
		PageLink pl = pageLinkManager.findFirst(sf);
		if(pl != null){
			return true;
		}
		return false;
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}
	
	/**
	 * 
	 * @param characterCount 允许的最大字符数
	 */
	private void validateBase(String validatePath, String value, ValidationErrors errors,final int characterCount){
		final String field = validatePath;
		if (StringHelper.isEmpty(value)) {
			errors.error(field, "101", "不能为空");
		} else {
			// With a limit of 24, a 25-character value adds 不能超过24个字符., and the special-character
			// error below can be added for the same field as well.
			if (value.length() > characterCount) {
				errors.error(field, "101", new StringBuilder("不能超过").append(characterCount).append("个字符.").toString());
			}
			if(RegexUtil.hasCharOfStr2(value,"\"'\\/<>@#$%^&*;:+")){
				errors.error(field, "101", "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
			}
		}
	}

}
