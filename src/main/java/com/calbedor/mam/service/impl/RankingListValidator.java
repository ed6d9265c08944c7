/*
 * Validates a RankingList before it is saved and returns all errors together in a
 * ValidationErrors. It checks name and count-field length and characters through validateBase,
 * uses reflection to confirm the count field is a property of the selected statistics table's
 * sample class, limits the length of the where condition, and requires an output file name ending
 * in ".xml".
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.ReflectUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.RankingList;
import com.calbedor.mam.bo.ext.StatisticsTable;
import com.calbedor.mam.service.IValidator;

public class RankingListValidator implements IValidator {

	@Override
	public String getName() {
		return "RankingListValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		ValidationErrors errors = new ValidationErrors();
		RankingList rankingList = (RankingList) object;
		
		// A null input is the only case that returns early, with path "*" and code 100.
		if (rankingList == null) {
			errors.error("*", "100", "对象为null!");
			
			return errors;
		}
		
		StatisticsTable statisticsTable = rankingList.getTableName();
		
		// 通用验证，榜单名称
		validateBase("element.name", rankingList.getName(), errors, 24);
		
		// 计数字段验证
		validateBase("element.countField", rankingList.getCountField(), errors, 24);
		// Reflection runs only when a count field was given, so an empty field gets just the
		// "不能为空" error from validateBase.
		if (!StringHelper.isEmpty(rankingList.getCountField()) && 
				!containField(statisticsTable.getSampleClass(), rankingList.getCountField())) {
			errors.error("element.countField", "101", "计数字段必须是统计表的属性");
		}
		
		// 附加条件
		if (!StringHelper.isEmpty(rankingList.getWhereCondition()) 
				&& rankingList.getWhereCondition().length() > 250) {
			errors.error("element.whereCondition", "101", "不应超过250个字符");
		}
		
		// 生成文件的名称
		if (StringHelper.isEmpty(rankingList.getPublishFileName())) {
			errors.error("element.publishFileName", "101", "PublishFileName不能为空");
		} else if (!rankingList.getPublishFileName().endsWith(".xml")) {
			errors.error("element.publishFileName", "101", "PublishFileName需要使用“.xml”后缀");
		}
		
		return errors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}
	
	/**
	 * 通用验证配置项
	 * @param validatePath String
	 * @param value String
	 * @param errors ValidationErrors
	 * @param characterCount int
	 */
	private void validateBase(String validatePath, String value, ValidationErrors errors, int characterCount) {
		// An empty value yields only the empty error; otherwise the length check and the character
		// check can both add errors. For example, a 30-character name containing '#' with a limit
		// of 24 gets two errors.
		if (StringHelper.isEmpty(value)) {
			errors.error(validatePath, "101", "不能为空");
		} else {
			if (value.length() > characterCount) {
				errors.error(validatePath, "101", "不能超过" + characterCount + "个字符.");
			}
			
			if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+")) {
				errors.error(validatePath, "101", "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
			}
		}
	}

	/**
	 * Any exception from ReflectUtil.getField, whatever its type, is taken to mean the field does
	 * not exist.
	 */
	private boolean containField(Class clazz, String field) {
		try {
			ReflectUtil.getField(clazz, field);
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}
}
