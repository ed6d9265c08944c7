/*
 * Validates a live stream definition, collecting every failure as a localized error. It checks
 * title and name format and uniqueness, the source type and URL, the schedule fields for the live
 * type, and the prediction text. Name uniqueness is checked against both the live manager and the
 * TV live manager, so both setters must be called before validate.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.manager.ITVLiveManager;
import com.calbedor.mam.service.IValidator;

import org.quartz.CronExpression;

/**
 * 直播流校验器
 */
public class LiveValidator implements IValidator{

	private ILiveManager liveManager;
	
	@Override
	public String getName() {
		return "LiveValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		Live live = (Live) object;
		ValidationErrors errors = new ValidationErrors();
		
		//1.校验标题 
		this.validateBase("element.title", StringHelper.trimAllSpace(live.getTitle()),errors, 24);
		//2. 校验标题已经存在
		if (this.liveManager.existTitle(live)) {
			errors.errorWithI18N("element.title", "live.title.alreadyExist");
		}
		
		//3. 校验名称
		this.validateBase("element.name", StringHelper.trimAllSpace(live.getName()), errors, 24);
		// The whitespace check uses the raw name, since validateBase above received it after
		// trimAllSpace.
		if(StringHelper.containsWhitespace(live.getName())){
			errors.errorWithI18N("element.name", "live.name.containsSpace");
		}
		if(this.liveManager.existName(live) || this.tvliveManager.exists("name", live.getName(), 0))
		{
			errors.errorWithI18N("element.name", "live.name.alreadyExist");
		}
		//校验是否包含中文
		if(StringHelper.regexFind(live.getName(), "[\u4e00-\u9fa5]")){
			errors.errorWithI18N("element.name", "live.name.containZH");
		}
		// Only a saved live (id above 0) that the manager reports as multistream must end its name
		// with %i.
		if(live.getId()>0 && liveManager.isMultistream(live) && !live.getName().endsWith("%i")){
				//判断是否多码流直播,如果是的话，直播名以%i结尾 
				errors.errorWithI18N("element.name", "live.name.multistream");
		}
		
		//4. 直播源类型为空
		if(live.getSrcType() == null){
				errors.errorWithI18N("element.srcType", "live.srctType.select");
		} else {
			// STD sources need no source URL; every other type needs one free of characters U+4E00
			// to U+9FA5, the range also used for the name. srcTransParam is checked for these
			// whenever a source type is set.
			if (!LiveConst.LiveSrcTypeEnum.STD.equals(live.getSrcType())) {
				if(StringHelper.isEmpty(live.getSrcUrl())){
					errors.errorWithI18N("element.srcUrl", "live.srcUrl.empty");
				}
				//判断播放地址是否包含中文
				if(StringHelper.regexFind(live.getSrcUrl(), "[\u4e00-\u9fa5]")){
					errors.errorWithI18N("element.srcUrl", "live.srcUrl.containZH");
				}
			}
			//判断播放参数是否包含中文
			if(StringHelper.regexFind(live.getSrcTransParam(), "[\u4e00-\u9fa5]")){
				errors.errorWithI18N("element.srcTransParam", "live.srcTransParam.containZH");
			}
		}
		
		//6. 类型是否选择 
		if(live.getLiveType()==null){
			errors.errorWithI18N("element.liveType", "live.type.select");
		}else{
			//一次性直播
			if(live.getLiveType().equals(LiveConst.liveTypeEnum.NORMAL)){
				// For NORMAL lives a time of 0 means unset. Start after end is reported only when
				// both are set, and each unset time is reported on its own. The past-end check
				// applies only to a set end time, so start 2000 and end 1000 yield startLate and
				// endLate.
				if(0L!=live.getEndTime() && 0L!=live.getStartTime() && live.getStartTime()>live.getEndTime()){
					errors.errorWithI18N("element.startTimeStr", "live.time.startLate");
				}
				if(0L==live.getStartTime()){
					errors.errorWithI18N("element.startTimeStr", "live.time.startEmpty");
				}
				if(0L==live.getEndTime()){
					errors.errorWithI18N("element.endTimeStr", "live.time.endEmpty");
				}else if(live.getEndTime() < System.currentTimeMillis() ){
					errors.errorWithI18N("element.endTimeStr", "live.time.endLate");
				}
			}
			//定时直播
			if(live.getLiveType().equals(LiveConst.liveTypeEnum.TIMING)){
				//校验CRON表达式
				if (!CronExpression.isValidExpression(live.getTimingStart())) {
					// TIMING lives check both expressions with Quartz's
					// CronExpression.isValidExpression and ignore the NORMAL start and end times.
					errors.errorWithI18N("element.TimingStart", "live.time.timingStart");
				}
				if (!CronExpression.isValidExpression(live.getTimingEnd())) {
					errors.errorWithI18N("element.TimingEnd", "live.time.timingEnd");
				}
			}
		}
		
		if (RegexUtil.hasCharOfStr2(live.getPrediction(),"\"'\\/<>@#$%^&*;:+")) {
			errors.errorWithI18N("element.prediction", "live.intro.disAllowChar",new Object[] { "\"'\\/<>@#$%^&*;:+" });
		}
		// The prediction is read without a null check, so it must be non-null when validation
		// runs.
		if (live.getPrediction().length() > 255) {
			errors.errorWithI18N("element.prediction", "live.intro.length");
		}
		return errors;
	}
	
	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

	public void setLiveManager(ILiveManager liveManager) {
		this.liveManager = liveManager;
	}
	
	/**
	 * 校验基础功能
	 * 
	 * @param validatePath
	 * @param value
	 * @param errors
	 * @param characterCount
	 */
	private void validateBase(String validatePath, String value, ValidationErrors errors ,int characterCount) {
		// The three checks run independently, so an over-long value can also report disallowed
		// characters, while an empty value reports only the required error.
		String field = validatePath;
		// 1.长度不能超过characterCount个字符
		if (value.length() > characterCount) {
			errors.errorWithI18N(field, "common.char.length", new Object[] {characterCount});
		}
		// 2.不能包含 "'\/<>@^;+ 字符
		if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@^;+")) {
			errors.errorWithI18N(field, "xxs.disAllowChar", new Object[] { "\"'\\/<>@^;+" });
		}
		// 3.不能为空
		if (value.isEmpty()) {
			errors.errorWithI18N(field, "common.object.required");
		}
	}
	
	private ITVLiveManager tvliveManager;
	public void setTvliveManager(ITVLiveManager tvliveManager) {
		this.tvliveManager = tvliveManager;
	}
}
