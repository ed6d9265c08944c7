/*
 * Checks a PlayerConfig only when its mobile-app switch is on: the name and protocol must be
 * non-empty, and the iPhone and Android links must pass StringHelper.isHttpUrl. Each problem is
 * added to the returned ValidationErrors as a field key and message key, not thrown.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.PlayerConfig;
import com.calbedor.mam.exception.MAMException;

public class PlayerConfigValidator implements IValidator{

	public ValidationErrors validate(Object object) {
		// A null argument throws MAMException instead of returning errors; an object of another
		// type fails at the cast with ClassCastException.
		if(object==null){
			throw (new MAMException("要校验的播放器配置对象为空!"));
		}
		ValidationErrors errors=new ValidationErrors();
		PlayerConfig playerCfg=(PlayerConfig)object;
		// With the switch off, no checks run and an empty error set is returned.
		if(playerCfg.isMoAppOn()){
			if(StringHelper.isEmpty(playerCfg.getMoAppName())){
				errors.errorWithI18N("element.moAppName", "player.moAppName.required");
			}
			if(!StringHelper.isHttpUrl(playerCfg.getMoAppURL4iPhone())){
				errors.errorWithI18N("element.moAppURL4iPhone", "player.moAppURL4iPhone.invalid");
			}
			if(!StringHelper.isHttpUrl(playerCfg.getMoAppURL4Android())){
				errors.errorWithI18N("element.moAppURL4Android", "player.moAppURL4Android.invalid");
			}
			if(StringHelper.isEmpty(playerCfg.getMoAppProtocol())){
				errors.errorWithI18N("element.moAppProtocol", "player.moAppProtocol.required");
			}
			// These two are optional: an empty icon or iPad URL passes, and only a non-empty value
			// must pass isHttpUrl.
			if(StringHelper.isNotEmpty(playerCfg.getMoAppIconURL()) && !StringHelper.isHttpUrl(playerCfg.getMoAppIconURL())){
				errors.errorWithI18N("element.moAppIconURL", "player.moAppIconURL.invalid");
			}
			if(StringHelper.isNotEmpty(playerCfg.getMoAppURL4iPad()) && !StringHelper.isHttpUrl(playerCfg.getMoAppURL4iPad())){
				errors.errorWithI18N("element.moAppURL4iPad","player.moAppURL4iPad.invalid");
			}
		}
		return errors;
	}

	/**
	 * This single-field form always returns null, so the validator reports nothing through it.
	 */
	public ValidationError validate(String altName, String altValue) {
		return null;
	}
	
	@Override
	public String getName() {
		return "PlayerConfigValidator";
	}

}
