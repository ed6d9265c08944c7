/*
 * Validates a Statistics definition against the class whose fields its table samples. Name,
 * frequency fields and their descriptions go through validateBase for presence, length and special
 * characters. Each frequency field must also be found by reflection on the table's sample class,
 * and the number of fields must equal the number of descriptions. When grouping is by an assigned
 * value, the group-by condition gets the same base checks and must name a sample-class field. A
 * non-empty where condition is capped at 250 characters.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.ReflectUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Statistics;
import com.calbedor.mam.bo.ext.StatisticsTable;
import com.calbedor.mam.service.IValidator;

public class StatisticsValidator implements IValidator {

	@Override
	public String getName() {
		return "StatisticsValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		ValidationErrors errors = new ValidationErrors();
		Statistics statistics = (Statistics) object;
		if (statistics == null) {
			errors.error("*", "100", "对象为null!");
			return errors;
		}
		// The table is read once because the frequency-field and group-by lookups both resolve
		// names against its sample class; it must be non-null for those checks.
		StatisticsTable statisticsTable = statistics.getTableName();
		validateBase("element.name", statistics.getName(), errors, 24);
		validateBase("element.frequencyFields", statistics.getFrequencyFields(), errors, 250);
		String[] xFileds = statistics.getFrequencyFieldArray();
		// Each unknown field adds its own error, so two bad names in the list produce two
		// identical errors on element.frequencyFields.
		for (String xField : xFileds) {
			if (!containField(statisticsTable.getSampleClass(), xField)) {
				errors.error("element.frequencyFields", "101", "统计频数属性必须是统计表的属性");
			}
		}
		validateBase("element.frequencyFieldDescriptions", statistics.getFrequencyFieldDescriptions(), errors, 250);
		// For example, two frequency fields with one description gives 2 != 1, and the error is
		// attached to the fields element, not the descriptions.
		if (statistics.getFrequencyFieldArray().length != statistics.getFrequencyFieldDescriptionList().size()) {
			errors.error("element.frequencyFields", "101", "统计频数的个数与描述的个数不一致");
		}
		if (statistics.getGroupPolicy() == Statistics.GroupPolicy.BYASSIGNVALUE) {// 按指定属性值
			validateBase("element.groupByCondition", statistics.getGroupByCondition(), errors, 250);
			if (!StringHelper.isEmpty(statistics.getGroupByCondition())
					&& !containField(statisticsTable.getSampleClass(), statistics.getGroupByCondition().trim())) {
				errors.error("element.groupByCondition", "101", "应为统计表的一个属性");
			}
		}
		if (!StringHelper.isEmpty(statistics.getWhereCondition()) && statistics.getWhereCondition().length() > 250) {
			errors.error("element.whereCondition", "101", "不应超过250个字符");
		}
		return errors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

	/**
	 * 校验字段非空、长度及特殊字符
	 */
	private void validateBase(String validatePath, String value, ValidationErrors errors, int characterCount) {
		String field = validatePath;
		String code = "101";
		// Whitespace is not rejected here; length and special-character errors can both be added
		// for the same value.
		if (StringHelper.isEmpty(value)) {
			errors.error(field, code, "不能为空");
		} else {
			if (value.length() > characterCount) {
				errors.error(field, code, "不能超过" + characterCount + "个字符.");
			}
			if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+")) {
				errors.error(field, code, "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
			}
		}
	}

	/**
	 * Any exception from ReflectUtil.getField is read as "no such field", so a lookup that fails
	 * for another reason also yields false.
	 */
	private boolean containField(Class clazz, String field) {
		try {
			ReflectUtil.getField(clazz, field);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
