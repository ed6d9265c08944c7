/*
 * Tests mail settings entered in the console by having the injected mail manager try the submitted
 * server, sender, credentials and recipient. Each missing parameter becomes an empty string. Any
 * exception from the test is stored as request attribute mailSendErr instead of being thrown. The
 * detail view is rendered in every case, so the page tells success apart by whether that attribute
 * is present.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.mail.IMailManager;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 邮件的测试
 */
public class MailConfigsAction extends MultiActionBase
{
	private IMailManager mailManager;

	public ModelAndView mailConfigsTest(HttpServletRequest request,
			HttpServletResponse response)
	{
		String mailServer = RequestUtil.getParameter(request, "mailServer", "");
		String systemMail = RequestUtil.getParameter(request, "systemMail", "");
		String userName = RequestUtil.getParameter(request, "userName", "");
		String userPwd = RequestUtil.getParameter(request, "userPassword", "");
		String email = RequestUtil.getParameter(request, "email", "");
		try
		{
			mailManager.testMailConfigs(mailServer, systemMail, userName,
					userPwd, email);
		}
		catch (Exception e)
		{
			request.setAttribute("mailSendErr", e);
		}
		return ModelAndViewUtil.MODEL(request, getDetailView()).getModelAndView();
	}

	public void setMailManager(IMailManager mailManager)
	{
		this.mailManager = mailManager;
	}
}
