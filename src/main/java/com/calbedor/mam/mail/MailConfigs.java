/*
 * Carries the four configuration entries a mail sender needs (server, system address, account name
 * and password) as a plain mutable bean. It does no validation or defaulting, so each field stays
 * null until its setter runs, and callers must fill all four before use.
 */
package com.calbedor.mam.mail;

import com.calbedor.dev4.jdk16.model.Configuration;

/**
 * 
 * 邮件配置信息类。
 * 
 */
public class MailConfigs {
    /**服务器*/
    private Configuration mailServer;
    /**系统邮件*/
    private Configuration systemMail;
    /**用户名*/
    private Configuration userName;
    /**用户密码*/
    private Configuration userPassword;

    public Configuration getMailServer() {
        return mailServer;
    }
    public void setMailServer(Configuration mailServer) {
        this.mailServer = mailServer;
    }
    public Configuration getSystemMail() {
        return systemMail;
    }
    public void setSystemMail(Configuration systemMail) {
        this.systemMail = systemMail;
    }
    public Configuration getUserName() {
        return userName;
    }
    public void setUserName(Configuration userName) {
        this.userName = userName;
    }
    public Configuration getUserPassword() {
        return userPassword;
    }
    public void setUserPassword(Configuration userPassword) {
        this.userPassword = userPassword;
    }
}
