/*
 * Validates an Advertise before saving, checking its name, on and off times, and ad position.
 * Times are millisecond longs where 0 means unset, and their string forms are checked separately
 * for format. All failures are collected and returned together rather than stopping at the first.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Advertise;
import com.calbedor.mam.service.IValidator;

public class AdvertiseValidator implements IValidator{

	@Override
	public String getName() {
		return "AdValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		Advertise ad = (Advertise)object;
		ValidationErrors errors = new ValidationErrors();
		if(ad.getAdName()!=null){
		   validateBase("element.adName",ad.getAdName(), errors,20);
		}else{
		   errors.error("element.adName", "101", "广告名不能为空！");
		}
		//广告上线时间不能晚于结束时间
		if(0L!=ad.getAdOfftime()&&0L!=ad.getAdOntime()&&ad.getAdOntime()>ad.getAdOfftime()){
			errors.error("element.adOntimeStr", "101", "广告上线时间不能晚于结束时间！");
		}
		//广告上线时间和下线时间是否为空的判断
		if(0L==ad.getAdOntime()){
			errors.error("element.adOntimeStr", "101", "广告上线时间不能为空！");
		}else if(!RegexUtil.isTimeStyle(ad.getAdOntimeStr())){
				errors.error("element.adOntimeStr", "101", "广告上线时间格式不正确");
		}
		if(0L==ad.getAdOfftime()){
			errors.error("element.adOfftimeStr", "101", "广告结束时间不能为空！");
		}else if(!RegexUtil.isTimeStyle(ad.getAdOfftimeStr())){
				errors.error("element.adOfftimeStr", "101", "广告结束时间格式不正确");
		}else{
			//已过期的广告，不允许再次修改
			if(ad.getAdOfftime()<System.currentTimeMillis()){
				errors.error("element.adOfftimeStr", "101", "广告结束时间必须晚于当前时间！");
			}							
		}			
		//广告位不能为空和是否包含特殊字符的校验
		if(StringHelper.isEmpty(ad.getAdPosition())){
			errors.error("element.adPosition", "101", "广告位不能为空");
		}else if(RegexUtil.hasXssChar(ad.getAdPosition())){
			errors.error("element.adPosition", "101", "广告位不能包含特殊字符");
		}
		return errors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}
	 /**
	  * An empty name passes the null check above and is reported here instead.
	  */
	 private void validateBase(String validatePath, String value, ValidationErrors errors,int characterCount) {
			StringBuilder errorMessage = new StringBuilder();
			// 验证长度
			if (value.length() > characterCount)
				errors.error(validatePath, "101", errorMessage.append("不能超过").append(characterCount).append("个字符.").toString());
			// 验证字符合法性
			if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+")) {
				errors.error(validatePath, "101", "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
			}
			if (value.isEmpty()) {
				errors.error(validatePath, "101", "广告名不能为空！");
			}
		}
}
