/*
 * Validates a CMS Template before it is saved: the name's length, characters and spaces, non-empty
 * content, and, for templates not yet saved, that no template with the same name exists for the
 * same objectId. The duplicate check counts matches through the template manager, which must be
 * set through its setter first.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.ITemplateManager;
import com.calbedor.dev4.jdk16.cms.bo.Template;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.service.IValidator;

public class TemplateValidator implements IValidator {

	private ITemplateManager templateManager;

	@Override
	public String getName() {
		return "TemplateValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		Template template = (Template)object;
		ValidationErrors errors = new ValidationErrors();
		// A null template gets a single error on "*" and returns at once, since every later check
		// reads from it.
		if (template == null)
		{
			errors.error("*", "100","对象为null!");
			return errors;
		}
		// Names are limited to 24 characters; this helper can add several errors to the same
		// field.
		validateBase("element.name", template.getName(), errors, 24);
		if (StringHelper.isEmpty(template.getContent()))
		{
			errors.error("element.content","101","不能为空");
		}
		
		// An id of 0 marks an unsaved template, so only new templates run the count query;
		// existing ones skip it.
		if (template.getId() == 0)
		{
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("name", template.getName());
			sf.addEqCondition("objectId", template.getObjectId());
			int total = templateManager.total(sf);
			if (total > 0)
			{
				errors.error("element.name","101","已存在同名模板");
			}
		}
		return errors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}
	private void validateBase(String validatePath, String value,
			ValidationErrors errors, int characterCount){	
		String field = validatePath;
		// A null value skips the length check here; the empty check below still reports it.
		if (value != null && value.length() > characterCount){
			errors.error(field, "101",
					"不能超过" + characterCount + "个字符.");
		}
		
		if (RegexUtil.hasCharOfStr2(value, "\"" + "'" + "\\" + "/" + "<" + ">" + "@" + "^" + ";" + "+"))
		{
			errors.error(field, "101",
					"不能含有'和\"以及<>#$%^&*+;:等特殊字符");
		}
		// An empty or null name is reported under the same no-spaces message as a name with
		// whitespace, so "my tpl" and "" both get it.
		if (StringHelper.isEmpty(value) || StringHelper.containsWhitespace(value)) {
			errors.error(field, "101", "模板名称不能包含空格");
		}
	}
		
	public void setTemplateManager(ITemplateManager templateManager) {
		this.templateManager = templateManager;
	}

}
