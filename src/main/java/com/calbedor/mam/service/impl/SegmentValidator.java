/*
 * Applies a Segment's title rules and returns all errors in one ValidationErrors; the other two
 * interface methods return null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.bo.Segment;
import com.calbedor.mam.manager.ISegmentManager;
import com.calbedor.mam.service.IValidator;

public class SegmentValidator implements IValidator {
    private ISegmentManager segmentManager;

    @Override
    public ValidationErrors validate(Object object) {
        Segment segment = (Segment) object;
        ValidationErrors errors = new ValidationErrors();
        validateName(errors, "element.title", segment.getTitle());
        return errors;
    }

    /**
     * Length is measured with String.length, so a 21-character title fails. A null title gets only
     * the empty-name error, never both errors.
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

    public void setSegmentManager(ISegmentManager segmentManager) {
        this.segmentManager = segmentManager;
    }
}
