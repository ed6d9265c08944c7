package com.calbedor.mam.mail;

/**
 * 
 * 邮件发送组件的接口类。
 * 
 */
public interface IMailManager {
    /** 邮件服务器IP或域名*/
    public static final String MAILSERVER = "mailServer";
    /** 系统邮件地址*/
    public static final String SYSTEMMAIL = "systemMail";
    /** 用户名（也即@符前面的部分，如abc@mail.example里的abc部分）*/
    public static final String MAILUSERNAME = "mailUserName";
    /** 用户邮箱密码*/
    public static final String MAILUSERPWD = "mailUserPwd";

    /**
     * 初始化方法
     */
    public abstract void start();

    /**
     * 测试邮件服务配置
     * 
     * @return true/false 是否能够发送邮件成功
     */
    public abstract boolean testMailConfigs(String mailServer, String systemMail, String fromAddress, String userPwd,
            String toAddress);

    /**
     * 发送邮件
     * 
     * @param toAddress
     *            收件人地址
     * @param mailTitle
     *            邮件标题
     * @param attachmentNames
     *            邮件附件
     * @param mailContent
     *            邮件正文内容
     * @return boolean 是否发送成功
     */
    public abstract boolean sendMail(String toAddress, String mailTitle, String[] attachmentNames, String mailContent);

    /**
     * 取得当前系统邮件地址
     * 
     * @return 系统邮件地址
     */
    public abstract String getSystemEMailAddress();
}
