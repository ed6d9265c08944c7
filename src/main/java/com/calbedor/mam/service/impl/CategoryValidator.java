/*
 * Checks a category's Chinese and English names before saving: each is stripped of edge spaces,
 * held to 20 characters and checked for forbidden characters, then the manager is asked whether
 * the category already exists. Errors are keyed by form field path with i18n message keys; the
 * single-field validate and getName return null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.service.IValidator;

/**
 * 
 * <li/> Validator for category.
 */
public class CategoryValidator implements IValidator {
    private ICategoryManager categoryManager;

    @Override
    public ValidationErrors validate(Object object) {
        Category category = (Category)object;
        ValidationErrors errors = new ValidationErrors();
        // 校验前去掉两端的空字符。
        String s = category.getName().trim().replaceAll("(^[ |\u3000]*|[ |\u3000]*$)", "");
        String s1 = category.getName_en().trim().replaceAll("(^[ |\u3000]*|[ |\u3000]*$)", "");
        validateName(errors, "element.name", s);
        validateName_en(errors, "element.name_en", s1);
        // An existing category marks both name fields with the same message.
        if (categoryManager.existCategory(category)) {
            errors.errorWithI18N("element.name", "category.name.alreadyExist");
            errors.errorWithI18N("element.name_en", "category.name.alreadyExist");
        }
        return errors;
    }

    /**
     * The English name is optional: only length and forbidden characters are checked, so an empty
     * value passes.
     */
    private void validateName_en(ValidationErrors errors, String name, String value) {
        if (value.length() > 20) {
            errors.errorWithI18N(name, "category.name.length");
        }
        if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+")) {
            errors.errorWithI18N(name, "common.char.disAllow");
        }

    }

    private void validateName(ValidationErrors errors, String name, String value) {
        // An empty name gets the required error and then passes the length and character checks.
        if (value == null || value.isEmpty()) {
            errors.errorWithI18N(name, "category.name.required");
        }

        if (value.length() > 20) {
            errors.errorWithI18N(name, "category.name.length");
        }

        // Rejects any of the listed characters: double or single quote, backslash, slash, angle
        // brackets, @ # $ % ^ & * ; : and +.
        if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+")) {
            errors.errorWithI18N(name, "common.char.disAllow");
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

    public ICategoryManager getCategoryManager() {
        return categoryManager;
    }

    public void setCategoryManager(ICategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }

}
