/*
 * Checks a VideoApp's name: an empty name, or one containing any character of the listed set, adds
 * an error on element.name with code 101, and at most one of the two is reported. Single-field
 * validation always returns null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.VideoApp;
import com.calbedor.mam.service.IValidator;

/**
 * VideoApp应用的校验器
 */
public class VideoAppValidator implements IValidator {

    /**
     * @see com.calbedor.mam.service.IValidator#getName()
     */
    @Override
    public String getName() {
        return "VideoAppValidator";
    }

    /**
     * @see com.calbedor.mam.service.IValidator#validate(java.lang.Object)
     */
    @Override
    public ValidationErrors validate(Object object) {
        VideoApp app = (VideoApp) object;
        ValidationErrors errors = new ValidationErrors();

        if (StringHelper.isEmpty(app.getName())) {
            errors.error("element.name", "101", "名称不能为空");
        } else if (RegexUtil.hasCharOfStr2(app.getName(), "\"'\\/<>@#$%^&*;:+")) {
            errors.error("element.name", "101", "名称中不能含有\"'\\/<>@#$%^&*;:+等特殊字符");
        }
        return errors;
    }

    @Override
    public ValidationError validate(String name, String value) {
        return null;
    }

}
