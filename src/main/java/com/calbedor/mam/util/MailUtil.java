/*
 * Sends plain-text mail over SMTP with JavaMail. The full sendTextMail checks the sender and
 * recipients, sets SMTP properties, builds a GBK-encoded MimeMessage and sends it, logging in only
 * when a user name or password is given. A missing sender or missing recipients return false,
 * while address errors and send failures are logged and rethrown as MAMException, so true means
 * the message was handed to the server. The remaining helpers check an address's shape and take
 * the part before '@'.
 */
package com.calbedor.mam.util;

import com.sun.mail.smtp.SMTPSendFailedException;
import com.calbedor.dev4.jdk16.utils.NetUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.exception.MAMException;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * <p>Title: MAM</p>
 * <p>Description: MAM EMail Utility</p>
 */
public class MailUtil {
	public static boolean sendTextMail(String smtpServer, String from,
			 String to,String usr, String pwd, String subject,
			String msgBody){
		// Wraps the single recipient in an array and passes no CC list.
		return sendTextMail(smtpServer,from,new String[]{to},null,usr,pwd,subject,msgBody);
	}
	/**
	 * 多收件人发送邮件
	 * @param smtpServer SMTP服务器
	 * @param from 发件人
	 * @param toList 收件人列表
	 * @param ccList cc 抄送名单
	 * @param usr STMP用户名
	 * @param pwd STMP密码
	 * @param subject 邮件标题
	 * @param msgBody 邮件内容
	 * @return
	 */
	public static boolean sendTextMail(String smtpServer, String from,
			String[] toList,String[] ccList,String usr, String pwd, String subject,
			String msgBody) {
		InternetAddress internetAddrFrom = null;
		// An empty sender returns false without an exception.
		if ((from == null) || (from.length() == 0)){
			return false;
		}
		boolean missTo = toList == null || toList.length == 0;
		boolean missCc = ccList == null || ccList.length == 0;
		// At least one of the two lists must be non-empty; entries StringHelper.isEmpty reports as
		// empty are skipped later, so a list of such entries still passes here.
		if(missTo && missCc){
			return false;
		}
		try {
			internetAddrFrom = new InternetAddress(from);
		}
		catch (AddressException ex) {
			// A malformed sender raises an exception rather than returning false.
			throw new MAMException(ex);
		}

		// SMTP properties
		Properties prop = new Properties();
		prop.put("mail.smtp.host", smtpServer);
		// Auth is enabled when either the user or the password is non-empty, as decided by
		// shouldAuthn.
		if(shouldAuthn(usr,pwd)){
			prop.put("mail.smtp.auth", "true");
		}

		// Get session
		Session session = Session.getInstance(prop, null);




		// Define message
		MimeMessage message = new MimeMessage(session);

		// Build Mail
		try {
			message.setHeader("X-Dev4Mailer-ClientIP", NetUtil.getLocalHost());
			message.setHeader("Content-Transfer-Encoding", "base64");
			message.setFrom(internetAddrFrom);
			if(!missTo){
				for(int i = 0;i < toList.length;i++){
					if(StringHelper.isEmpty(toList[i])){
						continue;
					}
					message.addRecipient(Message.RecipientType.TO, new InternetAddress(toList[i]));
				}
			}
			if(!missCc){
				for(int i = 0;i < ccList.length;i++){
					if(StringHelper.isEmpty(ccList[i])){
						continue;
					}
					message.addRecipient(Message.RecipientType.CC, new InternetAddress(ccList[i]));
				}
			}
			// Subject and body both use the GBK charset.
			message.setSubject(subject,"GBK");
			message.setText(msgBody,"GBK");
			
			if(shouldAuthn(usr,pwd)){
				Transport t = session.getTransport("smtp");
				try {
					// With an empty user but a password, the login name is the sender's local
					// part, so a sender of the form name@host logs in as name.
					t.connect(smtpServer, StringHelper.isEmpty(usr)?extractUser(from):usr, pwd);
					t.sendMessage(message, message.getAllRecipients());
				} finally {
					// Closes the connection even when sending throws.
					t.close();
				}
			}else{
			// Send Mail
				Transport.send(message);
			}
		}
		catch (SMTPSendFailedException ex) {
			LOG.error("send mail failed! ReturnCode = " + ex.getReturnCode()
					+ ", command: " + ex.getCommand() + ", message: "
					+ ex.getMessage());
			throw new MAMException(ex);
		}
		catch (Exception ex) {
			// Every other failure, including a recipient address that fails to parse, is logged
			// with the session properties and rethrown.
			LOG.error("send mail failed! smtpProps=" + session.getProperties()
					+ ", from=" + from + ", subject=" + subject + "", ex);
			throw new MAMException(ex);
		}
		return true;
	}
	private static boolean shouldAuthn(String usr, String pwd) {
			// Credentials count as present if either part is non-empty.
			if(StringHelper.isEmpty(usr) && StringHelper.isEmpty(pwd)){
				return false;
			}
			return true;
	}
	/**
	 * 检查邮箱地址的合法性
	 * @param email
	 * @return
	 */
	public static boolean isValidEMailAddress(String email) {
			if(email == null){
				return false;
			}
			Pattern pattern = Pattern
					.compile("^[\\w-_]+(\\.[\\w-_]+)*@[\\w-]+(\\.[\\w-_]+)+$");
			Matcher matcher = pattern.matcher(email);	
			return matcher.find();
	}

	static String extractUser(String email) {
		int pos = email.indexOf('@');
		// Only an '@' after the first character splits the address; no '@' or a leading one
		// returns the input unchanged.
		if(pos >0){
			return email.substring(0,pos);
		}
		return email;
	}
	
	/**
	 * Private constructor; the class is used only through its static methods.
	 */
	private MailUtil() {
	}

	private static final Logger LOG = Logger.getLogger(MailUtil.class);

}
