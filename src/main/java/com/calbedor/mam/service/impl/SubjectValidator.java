/*
 * Checks a subject before it is saved, collecting every problem with the name and cover URL into
 * one ValidationErrors result instead of stopping at the first. The name must not be blank, must
 * not hold disallowed characters, must fit in 32 characters and must not already exist. A
 * non-empty cover must be an http URL. The single-field validate and getName return null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.manager.ISubjectManager;
import com.calbedor.mam.service.IValidator;

public class SubjectValidator implements IValidator {
    private ISubjectManager subjectManager;

    @Override
    public ValidationErrors validate(Object object) {
        Subject sub = (Subject) object;
        ValidationErrors errors = new ValidationErrors();
        // Strips leading and trailing ASCII spaces, full-width spaces and '|' for the blank test,
        // so a name made only of full-width spaces counts as empty.
        String s = sub.getName() == null ? "" : sub.getName().trim().replaceAll("(^[ |　]*|[ |　]*$)", "");
        if (StringHelper.isEmpty(s)) {
            errors.errorWithI18N("element.name", "subject.name.required");
        } else
        if (RegexUtil.hasXssChar(sub.getName())) {
			errors.errorWithI18N("element.name", "xxs.disAllowChar",new Object[]{
					"\"'\\<>#$%^&*+"
			});
		}
        // The length uses trim(), which keeps full-width spaces, so full-width padding counts
        // toward the 32-character limit.
        if (sub.getName() != null && sub.getName().trim().length() > 32) {
            errors.errorWithI18N("element.name", "common.char.length", new Object[]{32});
        }
        // The uniqueness check runs for any given name, so one name can collect several errors.
        if (sub.getName() != null && subjectManager.existSub(sub)) {
            errors.errorWithI18N("element.name", "subject.name.alreadyExist");
        }
        if (StringHelper.isNotEmpty(sub.getThumbUrl()) && !StringHelper.isHttpUrl(sub.getThumbUrl())) {
            errors.error("element.thumbUrl", "101", "\ufeff封面url不是有效的http地址");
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

    public void setSubjectManager(ISubjectManager subjectManager) {
        this.subjectManager = subjectManager;
    }
}
