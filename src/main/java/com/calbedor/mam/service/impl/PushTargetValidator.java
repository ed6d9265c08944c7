/*
 * Checks a PushTarget form object and collects every problem it finds into one ValidationErrors,
 * keyed by form element path, instead of stopping at the first failure. It starts with local
 * format checks on the name, app key, URLs and client IPs. It then asks the injected
 * VideoPushManager and UserManager about duplicates, and finishes with rules that depend on the
 * target's type and on its published and receive flags. Both managers must be injected through the
 * setters before validate is called, because validate dereferences them without null checks.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.IPUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.manager.impl.UserManager;
import com.calbedor.mam.manager.impl.VideoPushManager;
import com.calbedor.mam.manager.impl.VideoServerManager;
import com.calbedor.mam.service.IValidator;

public class PushTargetValidator implements IValidator {

	private VideoPushManager pushManager;
	
	@Override
	public String getName() {
		return "PushTargetValidator";
	}
	
	private UserManager userMgr;
	
	public UserManager getUserMgr() {
		return userMgr;
	}
	public void setUserMgr(UserManager userMgr) {
		this.userMgr = userMgr;
	}
	

	public void setPushManager(VideoPushManager pushManager) {
		this.pushManager = pushManager;
	}

	public ValidationErrors validate(Object object) {
		// The cast assumes callers pass only PushTarget instances; any other type fails with
		// ClassCastException.
		PushTarget target = (PushTarget)object;
		ValidationErrors errors =  new ValidationErrors();
		// Trims the name, then strips any run of ASCII spaces, full-width spaces or '|' characters
		// from both ends, so a name made only of those characters is treated as empty below.
		String targetName = target.getName() == null ? "" : target.getName().trim().replaceAll("(^[ |　]*|[ |　]*$)", "");
		String appKey = target.getAppKey();
		target.getDefaultUserName();
		
		//	直发目标验证
		if (StringHelper.isEmpty(targetName)){
			errors.error("element.name","101","名称不能为空");
		}
		// This check runs even when the name was empty, and both errors are recorded on
		// element.name.
		if (RegexUtil.hasCharOfStr2(targetName, "\"'\\/<>@#$%^&*;:+")){
			errors.error("element.name", "101", "名称中不能含有\"'\\/<>@#$%^&*;:+等特殊字符");
		}
		
		// 逻辑目标类型校验
		if (target.getType() != 5) {
			
			// 校验AppKey
			validateAppkey(errors, appKey);
		}

		if (StringHelper.isEmpty(target.getUrl())){
			errors.error("element.url","101","URL不能为空");
		} else {
			// 校验URL
			if (!StringHelper.isHttpUrl(target.getUrl())) {
				errors.error("element.url","101","访问地址格式不正确");
			}
		}
		
		// 回调地址不为空时，才进行URL格式校验
		if (StringHelper.isNotEmpty(target.getUploadCallbackUrl())) {
			if (!StringHelper.isHttpUrl(target.getUploadCallbackUrl())){
				// 回调地址格式不正确
				errors.error("element.uploadCallbackUrl","101","上传回调地址格式不正确");
			}
		}

		// The name-uniqueness lookup only happens when a raw name was supplied.
		if(target.getName() != null && pushManager.existTarget(target)){
			errors.error("element.name","101","应用名称已经存在");
		}
		if(pushManager.existTargetByAppKey(target)){
			errors.error("element.appKey","101","应用标识重复");
		}
		if(StringHelper.isEmpty(target.getClientIp())){
			errors.error("element.clientIp","101","IP不能为空");
		}
		else if (!isValidateIPs(target.getClientIp())){
			errors.error("element.clientIp","101","不是正确的IP");
		}
		
		// An id of 0 marks a target that has not been saved yet, and only such targets are checked
		// against existing user accounts with the same app key.
		if(target.getId() == 0 && userMgr.get(appKey) != null){
				errors.error("element.appKey","101","应用标识重复");
		}
				
		// 自动分发时：校验必选项
		if(target.isPublished()) {
			// Type 0 is not handled by the if below, so it falls into the else branch; a published
			// type-0 target therefore also gets the user name, password and IP errors.
			if(target.getType() == 0){
				errors.error("element.type","101","必须选择分发类型");
			}
			if(1 == target.getType()){
				if(StringHelper.isEmpty(target.getPhysicPath())) {
					errors.error("element.physicPath","101","介质路径不能为空");
				}else if(!FileUtil.dirExists(target.getPhysicPath())){
					errors.error("element.physicPath","101","介质路径不存在");
				}else if(target.getPhysicPath().endsWith("/") || target.getPhysicPath().endsWith("\\")){
					errors.error("element.physicPath","101","介质路径不能以'/'或者'\'结束");
				}
			
			}else {
				if(StringHelper.isEmpty(target.getUserName())){
					errors.error("element.userName","101","介质服务器用户名不能为空");
				}
				if(StringHelper.isEmpty(target.getPassword())){
					errors.error("element.password","101","介质服务器密码不能为空");
				}
				if(StringHelper.isEmpty(target.getIp())) {
					errors.error("element.ip","101","介质服务器IP不能为空");
				} else if (!RegexUtil.isIPStyle(target.getIp())) {
					errors.error("element.ip", "101", "介质服务器IP格式不正确");
				}
			}
		}
		
		// The record and play-count callback URLs are required only when their matching receive
		// flag is on, and these errors use i18n keys instead of literal text.
		if (target.isNeedReceiveRecord()) {
			if (StringHelper.isEmpty(target.getRecordReceiveUrl())) {
				errors.errorWithI18N("element.recordReceiveUrl","common.object.required");
			} else if (!StringHelper.isHttpUrl(target.getRecordReceiveUrl())) {
				errors.errorWithI18N("element.recordReceiveUrl","common.char.httpUrl");
			}
		}
		
		if (target.isNeedReceivePlaycount()) {
			if (StringHelper.isEmpty(target.getPlayCountReceiveUrl())) {
				errors.errorWithI18N("element.playCountReceiveUrl","common.object.required");
			} else if (!StringHelper.isHttpUrl(target.getPlayCountReceiveUrl())) {
				errors.errorWithI18N("element.playCountReceiveUrl","common.char.httpUrl");
			}
		}
		
		return errors;
	}
	
	/**
	 * Each of the three rules adds its own error, so one bad key can produce several entries on
	 * element.appKey.
	 */
	private void validateAppkey(ValidationErrors errors, String appKey) {
		if (StringHelper.isEmpty(appKey)) {
			errors.error("element.appKey", "101", "应用标识不能为空");
		}

		if (RegexUtil.hasCharOfStr2(appKey, "\"'\\/<>@#$%^&*;:+")) {
			errors.error("element.appKey", "101", "应用标识不能含有\"'\\/<>@#$%^&*;:+等特殊字符");
		}
		// The character range covers the CJK Unified Ideographs block, so any Chinese character in
		// the key is rejected.
		if (StringHelper.regexFind(appKey, "[一-龥]")) {
			errors.error("element.appKey", "101", "应用标识不能含有中文");
		}
	}

	/**
	 * Single-field validation is not supported here; it returns null for every name and value.
	 */
	public ValidationError validate(String name, String value) {
		return null;
	}
	
	private boolean isValidateIPs(String ips){
		// Java's split drops trailing empty strings, so "a;" is checked as just "a". A leading or
		// doubled ';' produces an empty element that must still pass the checks below.
		String[] ipStr = ips.split(";");
		for (int i = 0; i < ipStr.length; i++) {
			String ip = ipStr[i];
			// Each piece must be either a plain IPv4 address or accepted by ipIsCIDR, and the
			// first piece that fails makes the whole field invalid.
			if (!IPUtil.isValidV4IP(ip) && !VideoServerManager.ipIsCIDR(ip)) {
				return false;
			}
		}
		return true;
	}

}
