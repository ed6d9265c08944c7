/*
 * Validates a RecordPlan: a live source and type must be chosen, start and end must be well-formed
 * HH:mm:ss times that form a sensible interval given the cross-day flag, weekly plans need a day
 * of week, and a custom naming rule must contain a date or start-time placeholder. Several text
 * fields are also checked for disallowed characters. The two static helpers can be used on their
 * own, and validate calls them on times where full-width colons have already been turned into
 * ASCII ones.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.service.IValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录制计划验证器实现类。
 * 
 */
public class RecordPlanValidator implements IValidator {

	@Override
	public ValidationErrors validate(Object object) {
		RecordPlan plan = (RecordPlan) object;
		ValidationErrors errors = new ValidationErrors();
		// 将全角冒号替换为半角冒号
		String startTime = plan.getStartTime().replace("：", ":");
		String endTime = plan.getEndTime().replace("：", ":");

		if (plan.getLiveId() == 0) {
			errors.errorWithI18N("element.liveName", "recordPlan.live.liveName");
		}

		if (plan.getTypeId() == 0) {
			errors.errorWithI18N("element.typeName", "recordPlan.live.typeName");
		}

		// 时间区间必须合理
		if (!isValidTime(startTime)) {
			errors.errorWithI18N("element.startTime", "recordPlan.time.start");
		}

		if (!isValidTime(endTime)) {
			errors.errorWithI18N("element.endTime", "recordPlan.time.end");
		}
		// 时间格式不正确时，不验证时间区间
		if (isValidTime(startTime) && isValidTime(endTime)
				&& !isTimeAreaValid(startTime, endTime, plan.getIsNextDay())) {
			errors.errorWithI18N("element.startTime",
					"recordPlan.NextDay.beginAndEndtime");
			errors.errorWithI18N("element.endTime",
					"recordPlan.NextDay.beginAndEndtime");
		}

		if (RegexUtil.hasXssChar(plan.getIsNextDay())) {
			errors.errorWithI18N("element.isNextDay", "xxs.disAllowChar",
					new Object[] { "\"'\\/<>@#$%^&*;:+" });
		}

		// 每周录制必须指定录制日期
		if (LiveConst.FrequencyEnum.WEEKLY == plan.getFrequency()) {
			if (StringHelper.isEmpty(plan.getDayOfWeek())) {
				errors.errorWithI18N("element.dayOfWeek", "recordPlan.freq.day");
				
			}
		}
		if (RegexUtil.hasXssChar(plan.getDayOfWeek())) {
			errors.errorWithI18N("element.dayOfWeek", "xxs.disAllowChar",
					new Object[] { "\"'\\/<>@#$%^&*;:+" });
		}

		// 当文件命名规则为自定义时，文件名必须含%日期%或者%开始时间%
		if (LiveConst.namingRuleTypeEnum.CUSTOM.equals(plan.getNamingRuleType())) {
			// The naming rule must hold at least one of the two placeholders. For example,
			// "rec_%日期%" passes and "rec_001" fails.
			if (!plan.getNamingRule().contains("%日期%")
					&& !plan.getNamingRule().contains("%开始时间%")) {
				errors.errorWithI18N("element.namingRule",
						"recordPlan.namingRule.format");
			}
		}

		if (RegexUtil.hasXssChar(plan.getTypeName())) {
			errors.errorWithI18N("element.typeName", "xxs.disAllowChar",
					new Object[] { "\"'\\/<>@#$%^&*;:+" });
		}
		
		// '%' is not in this set, so the placeholders above are allowed.
		if (RegexUtil.hasCharOfStr2(plan.getNamingRule(), "\"'\\/<>@^;+")) {
			errors.errorWithI18N("element.namingRule", "xxs.disAllowChar",
					new Object[] { "\"'\\/<>@^;+" });
		}
		
		return errors;
	}

	@Override
	public String getName() {
		return "RecordPlanValidator";
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

	/**
	 * 校验时间格式字符串的合理性。
	 * 
	 * @param time
	 *            时间字符串
	 * @return 如果是合法的，true
	 */
	public static boolean isValidTime(String time) {
		try {
			// 先判断格式是否合法
			new SimpleDateFormat("HH:mm:ss").parse(time);
		} catch (Exception e) {
			return false;
		}
		// 再判断时间是否合理
		String[] parts = time.split(":");
		for (int i = 0; i < parts.length; i++) {
			int num = StringHelper.parseInt(parts[i]);
			if (i == 0) {
				// The hour must be 0 to 23, so "24:00:00" parses but is rejected here; minutes and
				// seconds must be 0 to 59.
				if (num >= 24 || num < 0) {
					return false;
				}
			} else {
				if (num >= 60 || num < 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 校验时间区间的合理性。
	 * 
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param isNextDay
	 *            是否跨天
	 * @return 如果不合理，则返回false
	 */
	public static boolean isTimeAreaValid(String beginTime, String endTime,
			String isNextDay) {
		SimpleDateFormat date = new SimpleDateFormat("HH:mm:ss");
		Date beginDate;
		Date endDate;
		try {
			beginDate = date.parse(beginTime);
			endDate = date.parse(endTime);
		} catch (ParseException e) {
			return false;
		}
		// 不跨天的必须开始时间小于结束时间
		if ("false".equals(isNextDay) && beginDate.before(endDate)) {
			return true;
		}
		// 跨天的必须开始时间大于结束时间
		if ("true".equals(isNextDay) && beginDate.after(endDate)) {
			return true;
		}
		return false;
	}
}
