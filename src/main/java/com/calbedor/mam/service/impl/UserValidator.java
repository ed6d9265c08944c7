/*
 * Validates a whole User by casting the argument and returning the user manager's own
 * ValidationErrors, so setUserManager must have been called first; single-field validation and
 * getName both return null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.service.IValidator;

/**
 * 用户信息的校验器
 */
public class UserValidator implements IValidator {

    private IUserManager userManager;

    @Override
    public ValidationErrors validate(Object object) {
        return this.userManager.validate((User) object);
    }

    @Override
    public ValidationError validate(String name, String value) {
        return null;
    }

    @Override
    public String getName() {

        return null;
    }

    public void setUserManager(IUserManager userManager) {
        this.userManager = userManager;
    }
}
