/*
 * Validates, looks up and filters registered consumer applications. An application counts as
 * approved only when its status equals PASS_STATUS, which is 1. The name-based lookups reject an
 * empty name with MAMException rather than returning null or false. getMASAppAsConsumer builds a
 * new, unsaved entry for the local server instead of reading one from storage.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.constant.ServerConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IConsumerAppManager;

public class ConsumerAppManager extends BaseManager<ConsumerApp> implements IConsumerAppManager {
    /**
     * This is the only status value that isPassed accepts. Because the field is static and not
     * final, a change here affects every instance.
     */
    protected static int PASS_STATUS = 1;
    private static final int MAXLENGTH_OF_NAME = 10;

    @Override
    public void start() throws MAMException {
    }

    @Override
    public void stop() throws MAMException {
    }

    @Override
	public ValidationErrors validate(ConsumerApp consumerApp) {
        final ValidationErrors errors = new ValidationErrors();
        if (consumerApp == null) {
            // A null object produces a single whole-object error, and field checks are skipped.
            errors.error("*", "101", "对象为null!");
            return errors;
        }
        validateName(errors, "element.name", consumerApp.getName());

        return errors;
    }

    private void validateName(ValidationErrors errors, String name, String value) {
        // A missing or empty name returns at once. The length and character checks both run, so an
        // 11-character name containing '#' collects two errors.
        if (value == null || value.isEmpty()) {
            errors.error(name, "101", "名称不能为空");
            return;
        }
        if (value.length() > MAXLENGTH_OF_NAME) {
            errors.error(name, "101", "名称长度不能超过" + MAXLENGTH_OF_NAME + "个字符!");
        }
        if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+")) {
            errors.error(name, "101", "名称中不能含有'和\"以及<>#$%^&*+;:等特殊字符");
        }
    }

    @Override
    public ConsumerApp getConsumerAppByName(String name) {
        // An empty name throws instead of querying, and isExistByName passes this exception on to
        // its caller.
        if (StringHelper.isEmpty(name)) {
            throw new MAMException("name值为空！");
        }
        return this.findUnique("name", name);
    }
    
    @Override
    public boolean isPassed(ConsumerApp consumerApp) {
        if (consumerApp == null) {
            throw new MAMException("consumerApp为空！");
        }
        if (PASS_STATUS == consumerApp.getStatus()) {
            return true;
        }
        return false;
    }

    @Override
    public PagedList<ConsumerApp> pagedConsumerAppByStatus(SearchFilter sf, int status) {
        if (status < 0) {
            throw new MAMException("参数错误，status 是：" + status);
        }
        sf.addEqCondition("status", status);
        return this.pagedObjects(sf);
    }

    @Override
    public boolean isExistByName(String name) {
        if (this.getConsumerAppByName(name) != null) {
            return true;
        }
        return false;
    }

    public ConsumerApp getMASAppAsConsumer() {
        //本地消费者统一注册
        ConsumerApp ca = new ConsumerApp();
        // id 0 and the local IP list identify the server itself. A new object is built on every
        // call.
        ca.setId(0);
        ca.setIpList(ServerConst.LOCAL_IP);
        return ca;
    }
}
