/*
 * Validates a VideoClip's name and time range, collecting every failed check into one
 * ValidationErrors rather than stopping at the first. The video manager, set through
 * setVideoManager, supplies both the duplicate-name check and the parent video whose duration
 * bounds the end time.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.service.IValidator;

/**
 * VideoClip应用的校验器
 */
public class VideoClipValidator implements IValidator {

    private IMASVideoMgr videoManager;

    public void setVideoManager(IMASVideoMgr videoManager) {
        this.videoManager = videoManager;
    }

    /**
     * 验证剪辑的信息，包括名称、时间等
     */
    @Override
    public ValidationErrors validate(Object object) {
        VideoClip videoClip = (VideoClip) object;
        ValidationErrors errors = new ValidationErrors();

        //名称不能为空
        String s = videoClip.getName() == null ? "" : videoClip.getName().trim().replaceAll("(^[ |　]*|[ |　]*$)", "");
        if (StringHelper.isEmpty(s)) {
            errors.error("element.name", "101", "名称不能为空");
        }
        if(RegexUtil.hasXssChar(s)){
            errors.errorWithI18N("element.name", "bill.name.containDisallowChar");
        }
        //名字不能已经存在
        if (videoClip.getName() != null && videoManager.existVideoClip(videoClip)) {
            // The existence check uses the raw name, not the trimmed one, and only runs when a
            // name is set.
            errors.error("element.name", "101", "该名称已经存在");
        }
        //时间验证
        if (0.0 == videoClip.getEndTime()) {
            // An end time of exactly 0.0 counts as missing.
            errors.errorWithI18N("element.endTimeStr", "videoClip.time.endEmpty");
        }
        MASVideo video = (MASVideo) videoManager.get(videoClip.getVideoId());
        // The end time may not exceed the parent video's duration, e.g. 95 against a duration of
        // 90 is rejected.
        if (videoClip.getEndTime() > video.getDuration()) {
            errors.errorWithI18N("element.endTimeStr", "videoClip.time.endBigger");
        }

        // Order is checked only when both times are positive, e.g. start 5, end 3 is rejected
        // while start 0, end 3 is not checked.
        if (0.0 != videoClip.getEndTime() && 0.0 != videoClip.getStartTime()
                && videoClip.getEndTime() > 0 && videoClip.getStartTime() > 0
                && videoClip.getStartTime() >= videoClip.getEndTime()) {
            errors.errorWithI18N("element.startTimeStr", "videoClip.time.startLate");
        }
        return errors;
    }

    @Override
    public ValidationError validate(String name, String value) {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

}
