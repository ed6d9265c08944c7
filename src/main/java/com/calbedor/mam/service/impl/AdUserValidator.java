/*
 * Validates an AdvertiseUser and returns all failures together in one ValidationErrors object. For
 * a new user with id 0, it first asks the user manager whether a matching advertiser already
 * exists. It then checks the advertiser name and contact through validateBase, the email through
 * MailUtil, and the phone as a landline or a mobile number. The user manager must be set before
 * validate is called on a new user.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.AdvertiseUser;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.service.IValidator;
import com.calbedor.mam.util.MailUtil;

public class AdUserValidator implements IValidator{
	private IUserManager userManager;
	
	
	public IUserManager getUserManager() {
		return userManager;
	}

	public void setUserManager(IUserManager userManager) {
		this.userManager = userManager;
	}

	@Override
	public String getName() {
		return "AdUserValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		AdvertiseUser adUser = (AdvertiseUser)object;
		ValidationErrors errors = new ValidationErrors();
		
		// An id of 0 marks a user not yet saved, so only creation runs the existence check and
		// edits of existing users skip it.
		if(adUser.getId()==0){
         if(userManager.existAdUser(adUser)){
        	 errors.error("element.indcoope","101","该广告主已存在");
         }
		}
		//广告主去掉两端空格之后的长度，长度范围1-56个字符
		if(adUser.getIndcoope()!=null){
			String indcoope = adUser.getIndcoope().trim().replaceAll("(^[ |　]*|[ |　]*$)", "");
			validateBase("element.indcoope",indcoope, errors,56);
		}
		
		//联系人长度范围 1-12个字符
		if(adUser.getContact()!=null){
			validateBase("element.contact",adUser.getContact(), errors,12);
		}
		
		if (!MailUtil.isValidEMailAddress(adUser.getEmail())) {
			errors.error("element.email", "102", "电子邮件为空或者格式不正确");
		}
		//校验电话电话号码
		if(!StringHelper.isTelphone(adUser.getTel())&&!StringHelper.isMobile(adUser.getTel())){
			// This error is raised only when the value matches neither the telephone format nor
			// the mobile format.
			errors.error("element.tel", "101", "不是正确的电话号码！");
		}
		
		return errors;
	}
	/**
	 * 验证广告主名和联系人的合法性
	 */
	private void validateBase(String validatePath, String value, ValidationErrors errors,int characterCount) {
		// Each check adds its own error, so one value can collect several. A 60-character name
		// containing '#' gets both the length and the character error, while an empty string
		// passes those two and gets only the empty error.
		StringBuilder errorMessage = new StringBuilder();
		// 验证长度
		if (value.length() > characterCount)
			errors.error(validatePath, "101", errorMessage.append("不能超过").append(characterCount).append("个字符.").toString());
		// 验证字符合法性
		if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+")) {
			errors.error(validatePath, "101", "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
		}
		if (value.isEmpty()) {
			errors.error(validatePath, "101", "不能为空");

		}

	}

	/**
	 * Only whole-object validation is implemented here, and this single-field form returns null.
	 */
	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

}
