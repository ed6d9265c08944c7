/*
 * Checks a Bill before it is saved and collects field errors, each keyed by an element name with a
 * message key for i18n. It checks that a name is present, that the name is unique, that several
 * text fields contain no disallowed characters, and that a thumbnail, when given, is an HTTP URL.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.manager.IBillManager;
import com.calbedor.mam.service.IValidator;

public class BillValidator implements IValidator {

    private IBillManager billManager;

    public void setBillManager(IBillManager billManager) {
        this.billManager = billManager;
    }

    @Override
    public String getName() {
        return "BillValidator";
    }

    @Override
    public ValidationErrors validate(Object object) {
        Bill bill = (Bill) object;

        ValidationErrors errors = new ValidationErrors();
        // Strips leading and trailing runs of space, U+3000 and '|', so a name made only of
        // ideographic spaces counts as empty. The character check that follows uses the raw name.
        String s = bill.getName() == null ? "" : bill.getName().trim().replaceAll("(^[ |\u3000]*|[ |\u3000]*$)", "");
        if (StringHelper.isEmpty(s)) {
            errors.errorWithI18N("element.name", "bill.name.required");
        } else if (RegexUtil.hasXssChar(bill.getName())) {
            errors.errorWithI18N("element.name", "xxs.disAllowChar", new Object[]{"\"'\\<>#$%^&*+"});
        }

        // Runs even when the name already has an error, so one name can get two errors. It is
        // skipped when the name is null.
        boolean isExist = bill.getName() != null && billManager.existbill(bill);
        if (isExist) {
            errors.errorWithI18N("element.name", "bill.name.exist");
        }

        if (RegexUtil.hasXssChar(bill.getSummary())) {
            errors.errorWithI18N("element.summary", "xxs.disAllowChar", new Object[]{"\"'\\<>#$%^&*+"});
        }

        if (RegexUtil.hasXssChar(bill.getIntroduce())) {
            errors.errorWithI18N("element.introduce", "xxs.disAllowChar", new Object[]{"\"'\\<>#$%^&*+"});
        }

        if (RegexUtil.hasXssChar(bill.getPeople())) {
            errors.errorWithI18N("element.people", "xxs.disAllowChar", new Object[]{"\"'\\<>#$%^&*+"});
        }

        // An empty thumbnail is allowed; only a non-empty value has to be an HTTP URL.
        if (StringHelper.isNotEmpty(bill.getThumbUrl()) && !StringHelper.isHttpUrl(bill.getThumbUrl())) {
            errors.errorWithI18N("element.thumbUrl", "bill.thumb.isNotHttpUrl");
        }
        return errors;
    }

    @Override
    public ValidationError validate(String name, String value) {
        return null;
    }
}
