/*
 * Configuration form restricted to mail settings: every request uses the prefix a new MailManager
 * reports.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.mam.mail.impl.MailManager;

import javax.servlet.http.HttpServletRequest;

public class MailConfigsFormAction extends ConfigurationFormAction
{

	@Override
	protected String foundPrefix(HttpServletRequest request)
	{
		return prefix;
	}

	private String prefix = new MailManager().getPrefix();
}
