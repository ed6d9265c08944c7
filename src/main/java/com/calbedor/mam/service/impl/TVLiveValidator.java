/*
 * Validates a TVLive before saving, gathering every failed rule into one ValidationErrors result.
 * Title and name share validateBase for length, forbidden characters and emptiness. The name must
 * also be unique among both TV lives and lives, and free of whitespace and CJK characters. Start
 * and end times are checked with isValidTime, and only when both pass does isTimeAreaValid check
 * the interval in same-day mode.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.TVLive;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.manager.ITVLiveManager;
import com.calbedor.mam.service.IValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TVLiveValidator implements IValidator {

    private ITVLiveManager tvliveManager;
    private ILiveManager liveManager;

    @Override
    public String getName() {
        return "TVLiveValidator";
    }

    /**
     * Full-width colons become ASCII colons before any time check, so '08：30' is read as '08:30'.
     * Start time, end time, endType and prediction are used directly, so a null in any of them
     * throws a NullPointerException.
     */
    @Override
    public ValidationErrors validate(Object object) {
        TVLive live = (TVLive)object;
        ValidationErrors errors = new ValidationErrors();
        String startTime = live.getStartTime().replace("：", ":");
        String endTime = live.getEndTime().replace("：", ":");

        /** title */
        validateBase("element.title", StringHelper.trimAllSpace(live.getTitle()), errors, 12);
        if(tvliveManager.existTitle(live)){
            errors.errorWithI18N("element.title", "live.title.alreadyExist");
        }
        /** name */
        validateBase("element.name", StringHelper.trimAllSpace(live.getName()), errors, 12);
        // Whitespace is tested on the raw name, while validateBase above sees the name with all
        // spaces removed.
        if(StringHelper.containsWhitespace(live.getName())){
            errors.errorWithI18N("element.name", "live.name.containsSpace");
        }
        if (tvliveManager.existName(live) ||  liveManager.exists("name", live.getName(), 0)) {
            errors.errorWithI18N("element.name", "live.name.alreadyExist");
        }
        if (StringHelper.regexFind(live.getName(),"[\u4e00-\u9fa5]")){
            errors.errorWithI18N("element.name", "live.name.containZH");
        }


        /** 时分 */
        if(live.getStartTime().isEmpty()){
        	errors.errorWithI18N("element.startTime", "common.object.required");
        }else if(!isValidTime(startTime)){
        	errors.errorWithI18N("element.startTime", "recordPlan.time.start");
        }
        if(live.getEndTime().isEmpty()){
        	errors.errorWithI18N("element.endTime", "common.object.required");
        }else if(!isValidTime(endTime)){
        	errors.errorWithI18N("element.endTime", "recordPlan.time.end");
        }


        /** 开始时间和结束时间必须区间合法 */
        if(isValidTime(startTime) && isValidTime(endTime)
                && !isTimeAreaValid(startTime,endTime,"false")){
            // Reached only when both times parse. Same-day mode needs the start strictly before
            // the end, so 08:00 to 08:00 or 22:00 to 02:00 puts an error on both fields.
            errors.errorWithI18N("element.startTime", "tvlive.beginAndEndtime");
            errors.errorWithI18N("element.endTime", "tvlive.beginAndEndtime");
        }

        /** endType */
        if (RegexUtil.hasXssChar(live.getEndType().toString())) {
            errors.errorWithI18N("element.endType", "xxs.disAllowChar",
                    new Object[]{"\"'\\/<>@#$%^&*;:+"});
        }

        /** prediction */
        if (RegexUtil.hasXssChar(live.getPrediction())) {
            errors.errorWithI18N("element.prediction", "live.intro.disAllowChar",
                    new Object[]{"\"'\\/<>@#$%^&*;:+"});
        }
        // Length is counted in UTF-16 chars, and more than 255 is rejected.
        if(live.getPrediction().length()>255){
            errors.errorWithI18N("element.prediction", "live.intro.length");
        }

        return errors;
    }

    /**
     * Accepts H:mm or HH:mm. Splitting on ':' must give exactly two parts, with no spaces anywhere
     * and minutes exactly two characters long; after parsing, the hour must be 0–23 and the minute
     * 0–59. For example '9:05' passes, while '09:5', '24:00', '12:' and '12:30:00' fail.
     */
    public static boolean isValidTime(String time){
        int hour = 0;
        int minute = 0;
        if(!(time.split(":").length==2)){
            return false;
        }
        if(time.contains(" ")){  //有空格直接检查出错
            return false;
        }
        if(time.split(":")[1].length()!=2){
            return false;
        }
        try{
            hour = Integer.parseInt(time.split(":")[0]);
            minute = Integer.parseInt(time.split(":")[1]);
        }catch (Exception e){
            return false;
        }

        if (hour < 0 || hour > 23) {
            return false;
        }
        if (minute < 0 || minute > 59) {
            return false;
        }
        return true;
    }

    /**
     * Parses both times as HH:mm and compares them in the mode named by isNextDay: 'false' needs
     * begin before end, and 'true' needs begin after end. Any other mode or a parse failure
     * returns false. For example 22:00 to 02:00 is valid only with 'true'.
     */
    public static boolean isTimeAreaValid(String beginTime, String endTime, String isNextDay){
        SimpleDateFormat date = new SimpleDateFormat("HH:mm");
        Date begin;
        Date end;
        try {
            begin = date.parse(beginTime);
            end = date.parse(endTime);
        } catch (ParseException e) {
            return false;
        }
        if("false".equals(isNextDay) && begin.before(end)){ //同一天，开始时间小于结束时间才合法
            return true;
        }else if("true".equals(isNextDay) && begin.after(end)){  //跨天，开始时间大于结束时间才合法
            return true;
        }
        return false;
    }

    @Override
    public ValidationError validate(String name, String value) {
        return null;
    }

    /**
     * 验证一些通用的规范
     */
    private void validateBase(String validatePath, String value, ValidationErrors errors, int characterCount){
            // The three checks are independent, so one value can collect several errors. The value
            // is read with length() and isEmpty(), so it must not be null.
            String field = validatePath;
            if (value.length() > characterCount) {
                errors.errorWithI18N(field, "common.char.length", new Object[]{characterCount});
            }
            if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+")) {
                errors.errorWithI18N(field, "common.char.disAllow");
            }
            if (value.isEmpty()) { //字段值为空
                errors.errorWithI18N(field, "common.object.required");
            }
    }

    public void setTvliveManager(ITVLiveManager tvliveManager) {
        this.tvliveManager = tvliveManager;
    }

    public void setLiveManager(ILiveManager liveManager) {
        this.liveManager = liveManager;
    }
}
