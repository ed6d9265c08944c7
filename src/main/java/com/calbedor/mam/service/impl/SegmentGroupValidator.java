/*
 * Validates only a segment group's title and records errors under element.title with code 101; the
 * single-field validate and getName return null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.bo.SegmentGroup;
import com.calbedor.mam.manager.ISegmentGroupManager;
import com.calbedor.mam.service.IValidator;

public class SegmentGroupValidator implements IValidator {

    private ISegmentGroupManager segmentGroupManager;

    @Override
    public ValidationErrors validate(Object object) {
        SegmentGroup segmentGroup = (SegmentGroup) object;
        ValidationErrors errors = new ValidationErrors();
        validateName(errors, "element.title", segmentGroup.getTitle());
        return errors;
    }

    /**
     * A null or empty value fails. Otherwise a value longer than 20 UTF-16 units fails, so 20
     * common Chinese characters pass and 21 fail. A title made only of spaces is neither empty nor
     * too long, so it passes.
     */
    private void validateName(ValidationErrors errors, String name, String value) {
        if (value == null || value.isEmpty()) {
            errors.error(name, "101", "名称不能为空");
        } else if (value.length() > 20) {
            errors.error(name, "101", "名称长度不能超过20个汉字");
        }
    }

    @Override
    public ValidationError validate(String name, String value) {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    public void setSegmentGroupManager(ISegmentGroupManager segmentGroupManager) {
        this.segmentGroupManager = segmentGroupManager;
    }
}
