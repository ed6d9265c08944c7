/*
 * Builds the subject lines and plain-text bodies of the application's automatic mails: a system
 * status report, a scheduled job failure, a scheduler start failure, task start and stop failures,
 * and a mail configuration test. Every body is assembled the same way: getHeading first, then the
 * message-specific text, then getFootNote, so changing either shared piece changes all mails. All
 * methods are static and keep no state beyond the constants for line breaks, tabs and the
 * byte-to-megabyte divisor. Each status line puts a tab between its label and its value.
 */
package com.calbedor.mam.mail.impl;

import com.calbedor.dev4.jdk16.dao.DBSummary;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.EnvConst;
import com.calbedor.dev4.jdk16.utils.NetUtil;
import com.calbedor.mam.MASSummary;
import com.calbedor.mam.sys.status.AppServerSummary;
import com.calbedor.mam.sys.status.JVMSummary;
import com.calbedor.mam.sys.status.Summary;

/**
 * 
 * 邮件内容格式化类。
 * 
 */
public class MailFormat {
    /**换行符*/
    private static String NEWLINE = EnvConst.NEWLINE;
    /**制表符*/
    private static String TAB = "\t";
    /** M与字节的转换单位 */
    private static long million = 1024 * 1024;

    /**
     * 某一类邮件的标题
     * */
    public static String getSummaryTitle() {
        return "系统状态信息报告（From媒资）";
    }

    /**
     * 系统信息统计邮件内容
     * 
     */
    public static String getSummaryContent(Summary summary) {
        // The report reads four sub-summaries from the given Summary in a fixed order
        // (application, server, database, JVM). Each appears as a titled block of tab-indented
        // lines ended by a blank line; the JVM block gets its blank line from the footnote's
        // leading break.
        StringBuilder sb = new StringBuilder();
        sb.append(getHeading());

        // 媒资系统信息
        MASSummary masSummary = summary.getAppSummary();
        sb.append("媒资系统信息：").append(NEWLINE);
        // Start time goes through DateUtil.formatMillis, while running time below uses
        // DateUtil.timeToString, and startup cost is printed as a raw millisecond count.
        sb.append(TAB).append("媒资启动时间：").append(TAB).append(DateUtil.formatMillis(masSummary.getStartupTime()))
                .append(NEWLINE);
        sb.append(TAB).append("启动消耗时间：").append(TAB).append(masSummary.getStartupElapsedTime()).append("毫秒")
                .append(NEWLINE);
        sb.append(TAB).append("已运行时间：").append(TAB).append(DateUtil.timeToString(masSummary.getRunningTime()))
                .append(NEWLINE);
        sb.append(TAB).append("发行版本：").append(TAB).append(masSummary.getVersion()).append(NEWLINE);
        sb.append(NEWLINE);

        // 服务器信息
        AppServerSummary serverSummary = summary.getAppServerSummary();
        sb.append("服务器信息：").append(NEWLINE);
        sb.append(TAB).append("服务器信息：").append(TAB).append(serverSummary.getServerInfo()).append(NEWLINE);
        sb.append(TAB).append("支持的Serlvet规范版本：").append(TAB).append(serverSummary.getServletSpecVersion())
                .append(NEWLINE);
        sb.append(NEWLINE);

        // 数据库信息
        DBSummary dbSummary = summary.getDbSummary();
        sb.append("数据库信息：").append(NEWLINE);
        sb.append(TAB).append("数据库名称：").append(TAB).append(dbSummary.getDbProductName()).append(NEWLINE);
        sb.append(TAB).append("数据库版本：").append(TAB).append(dbSummary.getDbProductVersion()).append(NEWLINE);
        // One line combines the driver name, the driver class in full-width brackets, then the
        // version and version detail, e.g. Name（Class）版本：1.0（detail）.
        sb.append(TAB).append("JDBC驱动信息：").append(TAB).append(dbSummary.getJdbcDriverName()).append("（")
                .append(dbSummary.getJdbcDriverClassName()).append("）").append("版本：")
                .append(dbSummary.getJdbcDriverVersion()).append("（").append(dbSummary.getJdbcDriverVersionDetail())
                .append("）").append(NEWLINE);
        sb.append(TAB).append("JDBC规范版本：").append(TAB).append(dbSummary.getJdbcVersion()).append(NEWLINE);
        sb.append(TAB).append("数据库方言：").append(TAB).append(dbSummary.getHibernateDialect()).append(NEWLINE);
        sb.append(TAB).append("连接数据库用户：").append(TAB).append(dbSummary.getJdbcUser()).append(NEWLINE);
        sb.append(TAB).append("数据库的保留关键字：").append(TAB).append(dbSummary.getSqlKeywords()).append(NEWLINE);
        sb.append(NEWLINE);

        // JVM信息
        JVMSummary jvmSummary = summary.getJvmSummary();
        sb.append("系统运行环境信息：").append(NEWLINE);
        sb.append(TAB).append("操作系统：").append(TAB).append(jvmSummary.getOsName()).append("（版本：")
                .append(jvmSummary.getOsVersion()).append("，").append(jvmSummary.getOsPackVersion()).append("）")
                .append(NEWLINE);
        sb.append(TAB).append("主机名/IP：").append(TAB).append(jvmSummary.getHostNameAndIP()).append(NEWLINE);
        // Byte counts are divided by 1024*1024 using long integer division, so fractions are
        // dropped: 8,589,934,592 bytes prints 8192 M and 1,572,864 bytes prints 1 M.
        sb.append(TAB).append("物理内存：").append(TAB)
                .append(jvmSummary.getOsPhysicalMemory() / (million)).append(" M").append(NEWLINE);
        sb.append(TAB).append("CPU个数：").append(TAB).append(jvmSummary.getAvailableProcessors()).append("个")
                .append(NEWLINE);
        sb.append(TAB).append("Java运行环境信息：").append(TAB).append(jvmSummary.getJreVendor()).append("，")
                .append(jvmSummary.getJreVersion()).append(NEWLINE);
        sb.append(TAB).append("Java虚拟机信息：").append(TAB).append(jvmSummary.getVmName()).append("，")
                .append(jvmSummary.getVmInfo()).append("，").append(jvmSummary.getVmVendor()).append(NEWLINE);
        sb.append(TAB).append("JavaHome路径：").append(TAB).append(jvmSummary.getHomeDir()).append(NEWLINE);
        sb.append(TAB).append("JVM启动时间：").append(TAB)
                .append(DateUtil.formatMillis(jvmSummary.getStartTime())).append(NEWLINE);
        sb.append(TAB).append("默认编码：").append(TAB).append(jvmSummary.getDefEncoding()).append(NEWLINE);
        sb.append(TAB).append("程序运行用户：").append(TAB).append(jvmSummary.getUserName()).append(NEWLINE);
        sb.append(TAB).append("用户主目录：").append(TAB).append(jvmSummary.getUserHome()).append(NEWLINE);
        sb.append(TAB).append("程序工作目录：").append(TAB).append(jvmSummary.getWorkingDir()).append(NEWLINE);
        sb.append(TAB).append("JVM临时目录：").append(TAB).append(jvmSummary.getTmpDir()).append(NEWLINE);
        // The JVM memory figures use the same truncating conversion, and each of the three lines
        // calls getCurrentJVMMemoryStatus separately.
        sb.append(TAB).append("JVM已分配内存:").append(TAB)
                .append(jvmSummary.getCurrentJVMMemoryStatus().getTotalMemory() / million)
                .append(" M").append(NEWLINE);
        sb.append(TAB).append("JVM最大内存：").append(TAB)
                .append(jvmSummary.getCurrentJVMMemoryStatus().getMaxMemory() / million)
                .append(" M").append(NEWLINE);
        sb.append(TAB).append("JVM空闲内存：").append(TAB)
                .append(jvmSummary.getCurrentJVMMemoryStatus().getFreeMemory() / million)
                .append(" M").append(NEWLINE);

        sb.append(getFootNote());
        return sb.toString();
    }

    /**
     * 任务实例运行失败邮件 标题
     * 
     */
    public static String getJobFailTitle() {
        return "计划任务运行失败（From媒资）";
    }

    /**
     * 任务实例运行失败邮件 内容
     * 
     */
    public static String getJobFailContent(String jobName, Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append(getHeading());
        sb.append("计划任务  ").append(jobName).append(" 运行时发生错误！").append(NEWLINE);
        sb.append(NEWLINE);
        // Appends the exception itself, that is, its toString (class name plus message), not a
        // stack trace.
        sb.append("异常信息：").append(NEWLINE).append(e).append(NEWLINE);

        sb.append(getFootNote());
        return sb.toString();
    }

    /**
     * 计划调度模块启动失败 标题
     * 
     */
    public static String getScheduStartFailTitle() {
        return "计划调度模块启动失败（From媒资）";
    }

    /**
     * 计划调度模块启动失败 内容
     * 
     */
    public static String getScheduStartFailContent(Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append(getHeading());

        sb.append("计划调度模块启动失败！").append(NEWLINE);
        // Unlike the job failure body, this body and the task start and stop bodies print
        // e.getCause(), so an exception without a cause appears as the text null.
        sb.append("异常信息：").append(NEWLINE).append(e.getCause()).append(NEWLINE);

        sb.append(getFootNote());
        return sb.toString();
    }

    
    /**
     * 任务启动异常，标题
     * 
     */
    public static String getTaskStartUpFailTitle() {
        return "任务启动失败（From媒资）";
    }
    

    /**
     * 任务启动异常，內容
     * 
     */
    public static String getTaskStartUpFailContent(String jobName, Exception e) {
        // The heading is appended in the builder's constructor chain. The body follows with no
        // blank line between the error line and the exception text.
        StringBuilder sb = new StringBuilder().append(getHeading());
        sb.append("计划任务  ").append(jobName).append(" 启动时发生错误！").append(NEWLINE);
        sb.append("异常信息：").append(NEWLINE).append(e.getCause()).append(NEWLINE);
        sb.append(getFootNote());
        return sb.toString();
    }

    /**
     * 任务停止异常， 标题
     * 
     */
    public static String getTaskStopFailTitle() {
        return "任务停止失败（From媒资）";
    }
    

    /**
     * 任务停止异常，內容
     * 
     */
    public static String getTaskStopFailContent(String jobName, Exception e) {
        StringBuilder sb = new StringBuilder().append(getHeading());
        // Same layout as the task start body, differing only in wording.
        sb.append("计划任务终止失败：计划任务").append(jobName).append(" 终止时发生错误！").append(NEWLINE);
        sb.append("异常信息：").append(NEWLINE).append(e.getCause()).append(NEWLINE);
        sb.append(getFootNote());
        return sb.toString();
    }

    /**
     * 邮件配置测试 标题
     * 
     */
    public static String getTestConfigsTitle() {
        return "邮件服务配置测试（From媒资）";
    }

    /**
     * 邮件配置测试 内容
     * 
     */
    public static String getTestConfigsContent() {
        StringBuilder sb = new StringBuilder();
        sb.append(getHeading());
        // Carries no configuration details, only a fixed confirmation sentence between heading and
        // footnote.
        sb.append("如果您收到这封邮件，表示您的邮件服务配置可正常使用。").append(NEWLINE);
        sb.append(getFootNote());
        return sb.toString();
    }

    /**
     * The heading ends with a blank line and a body label followed by a line break, so the message
     * text starts on its own line.
     */
    private static String getHeading() {
        StringBuilder sb = new StringBuilder("此邮件由媒资系统自动发送，请勿回复。").append(NEWLINE)
                .append(NEWLINE).append("邮件正文：").append(NEWLINE);
        return sb.toString();
    }

    private static String getFootNote() {
        StringBuilder sb = new StringBuilder();
        sb.append(NEWLINE);
        // The footnote opens with a line break to separate it from the body. The host comes from
        // NetUtil.getLocalHost, and the time is taken when the content is formatted, not when it
        // is sent, with no line break after it.
        sb.append("此邮件发送自：").append(NetUtil.getLocalHost()).append(NEWLINE);
        sb.append("邮件发送时间：").append(DateUtil.getCurrentDateTime());
        return sb.toString();
    }

}
