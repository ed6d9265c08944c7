/*
 * Sends plain-text system mail over SMTP using settings held by the configuration manager, and
 * takes part in the setup lifecycle. start marks the password key as a password field and loads
 * the four mail settings into fields. assertSetupped reloads and requires server and sender,
 * prepareSetupKeys registers the keys when either is missing, validateConfigs checks submitted
 * values, and setup stores them and reloads. sendMail reads only the cached fields, so a changed
 * setting takes effect only after loadConfigs runs again through start, setup, refreshConfigs or
 * assertSetupped.
 */
package com.calbedor.mam.mail.impl;

import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.model.setup.EnvReader;
import com.calbedor.dev4.jdk16.model.setup.INeedSetupV2;
import com.calbedor.dev4.jdk16.model.setup.WebSetupException;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.EnvConst;
import com.calbedor.dev4.jdk16.utils.NetUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.mail.IMailManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.util.MailUtil;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <li>标题: 邮件发送服务
 */

public class MailManager implements IMailManager, INeedSetupV2 {

    private final static Logger LOG = Logger.getLogger(MailManager.class);

    /**
     * Line separator used to build the host and time footer that sendMail appends to every body.
     */
    private static String NEWLINE = EnvConst.NEWLINE;

    /*** 邮件服务器名 */
    private String smtpServer;

    /*** 系统发件邮箱地址  */
    private String sysMailAddress;

    /*** 用户名  */
    private String mailUserName;

    /*** SMTP认证密码  */
    private String mailUserPwd;

    /*** * 系统配置管理器  */
    private IConfigurationManager configurationManager;

    /**
     * 获取配置管理器
     * 
     * @return 配置管理器
     */
    public IConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    /**
     * <p>
     * Description:设置系统配置管理器
     * </p>
     * 
     * @param configurationManager
     */
    public void setConfigurationManager(IConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    /**
     * Used only in the catch block of sendMail, so it must be injected before any send can fail.
     */
    private ILogManager actionlogManager;

    /**
     * 获取前缀
     */
    @Override
    public String getPrefix() {
        // Matches the prefix of the field names used in validateConfigs, for example
        // mailManager_mailServer.
        return "mailManager";
    }

    /**
     * 初始化，读取邮箱配置
     */
    @Override
    public void start() {
        // 密码设置为密码域
        configurationManager.updateConfigMetadata(this, "mailUserPwd", null, true);
        // Runs after the metadata update so the fields are filled before the first sendMail.
        loadConfigs();
    }

    /**
     * Configuration keys differ from field names: mailServer fills smtpServer and systemMail fills
     * sysMailAddress.
     */
    private void loadConfigs() {
        // 加载smtp, sysMailAdddress
        smtpServer = configurationManager.getConfiguration(this, "mailServer");
        sysMailAddress = configurationManager.getConfiguration(this, "systemMail");
        mailUserName = configurationManager.getConfiguration(this, "mailUserName");
        // Both credential values may stay empty, because authentication is optional for servers
        // that need none.
        mailUserPwd = configurationManager.getConfiguration(this, "mailUserPwd");
    }

    /**
     * 检测配置是否完整
     */
    @Override
    public void assertSetupped() throws WebSetupException {
        // 重新加载配置
        refreshConfigs();
        // Only server and sender are required; user name and password are not checked here.
        if (StringHelper.isEmpty(smtpServer)) {
            throw new WebSetupException("未配置smtpServer.");
        }
        if (StringHelper.isEmpty(sysMailAddress)) {
            throw new WebSetupException("未配置sysMailAddress.");
        }
    }

    /**
     * 未配置时添加配置项
     */
    @Override
    public void prepareSetupKeys(EnvReader envReader) {
        // Keys are registered only when the server or the sender is missing, so a configured
        // system shows no setup form.
        if (StringHelper.isNotEmpty(smtpServer) && StringHelper.isNotEmpty(sysMailAddress)) {
            return;
        }
        // 添加smtp配置项
        configurationManager.addSetupKey(this, "mailServer", "邮件服务器", "如mail.company.example");
        configurationManager.addSetupKey(this, "systemMail", "系统EMAIL", "填写系统的email，如support@company.example");
        configurationManager.addSetupKey(this, "mailUserName", "SMTP认证用户", "如果该邮件服务器发送邮件不需认证，则留空");
        configurationManager.addSetupKey(this, "mailUserPwd", "SMTP认证密码", "如果该邮件服务器发送邮件不需认证，则留空");
        // 密码设置为密码域
        configurationManager.updateConfigMetadata(this, "mailUserPwd", null, true);
    }

    /**
     * 使用配置项
     */
    @Override
    public void setup(Map<String, Configuration> configs) throws MAMException {
        configurationManager.updateConfigValue(this, configs.get("mailServer"));
        configurationManager.updateConfigValue(this, configs.get("systemMail"));
        configurationManager.updateConfigValue(this, configs.get("mailUserName"));
        // Each key is looked up in the submitted map and written back separately.
        configurationManager.updateConfigValue(this, configs.get("mailUserPwd"));

        // 重置
        loadConfigs();
    }

    /**
     * 校验配置项
     */
    @Override
    public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
        ValidationErrors errors = new ValidationErrors();
        String mailSmtp = configurationManager.getValueFromModuleConfigMap(configs, "mailServer");
        if (StringHelper.isEmpty(mailSmtp)) {
            errors.errorWithI18N("element[mailManager_mailServer].value", "mail.address.required");
        }
        String systemMail = configurationManager.getValueFromModuleConfigMap(configs, "systemMail");
        // The sender is checked only by address format, which also covers the empty case through
        // MailUtil.
        if (!MailUtil.isValidEMailAddress(systemMail)) {
            errors.errorWithI18N("element[mailManager_systemMail].value", "mail.format.notCorrect");
        }
        // 校验用户名密码
        String user = configurationManager.getValueFromModuleConfigMap(configs, "mailUserName");
        // A password is required only when a user is given; user "ops" with an empty password
        // yields an error on mailUserPwd.
        if (!StringHelper.isEmpty(user)) {
            String password = configurationManager.getValueFromModuleConfigMap(configs, "mailUserPwd");
            if (StringHelper.isEmpty(password)) {
                errors.errorWithI18N("element[mailManager_mailUserPwd].value", "mail.password.notCorrect");
            }
        }
        // An empty ValidationErrors means all checks passed.
        return errors;
    }

    /**
     * 获取系统MAIL地址
     */
    @Override
    public String getSystemEMailAddress() {
        return sysMailAddress;
    }

    /**
     * 发送邮件
     * @param subject 邮件标题
     * @param content 邮件正文
     * @param recipients 收件人
     * @param locale 邮件语言
     */
    @Override
    public boolean sendMail(String subject, String content, String[] recipients, String locale) {
        try {
            StringBuilder sb = new StringBuilder();
            // The footer starts with two blank lines. Only the exact locale "zh_CN" selects the
            // Chinese text; "en_US" or null falls to English.
            sb.append(NEWLINE).append(NEWLINE);
            if ("zh_CN".equals(locale)) {
                sb.append("此邮件发送自：").append(NetUtil.getLocalHost()).append(NEWLINE);
                sb.append("邮件发送时间：").append(DateUtil.getCurrentDateTime());
            } else {
                sb.append("The mail is sent from：").append(NetUtil.getLocalHost()).append(NEWLINE);
                sb.append("The mail send time：").append(DateUtil.getCurrentDateTime());
            }
            // Returns MailUtil's result; the body is the caller's content followed by the footer.
            return MailUtil.sendTextMail(smtpServer, sysMailAddress, recipients, null, mailUserName, mailUserPwd, subject, content + sb.toString());
        } catch (Exception e) {
            LOG.error("发送邮件失败(邮件标题: " + subject + "), 发件人: " + sysMailAddress, e);
            actionlogManager.recordSystemError("发送邮件失败(邮件标题: " + subject + ")", "发件人: " + sysMailAddress + ", 具体错误：" + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 刷新设置
     */
    public void refreshConfigs() {
        // Public entry that rereads the stored settings into the cached fields.
        loadConfigs();
    }

    /**
     * 检测邮箱设置是否正确
     * @param smtp
     * @param systemMail
     * @param user
     * @param userPassword
     * @param toMail
     * @return
     */
    @Override
    public boolean testMailConfigs(String smtp, String systemMail, String user, String userPassword, String toMail) {
        // Uses the passed values, not the stored fields, so settings can be tried before setup
        // saves them.
        try {
            // 发送测试邮件
            return MailUtil.sendTextMail(smtp, systemMail, toMail, user, userPassword, MailFormat.getTestConfigsTitle(), MailFormat.getTestConfigsContent());
        } catch (MAMException e) {
            // A MAMException reaches the caller, unlike sendMail, which turns failures into false.
            throw e;
        }
    }

    public void setActionlogManager(ILogManager actionlogManager) {
        this.actionlogManager = actionlogManager;
    }

}
