/*
 * Supplies the process service prefix to the configuration form base class, fetching it on first
 * use and keeping it in an instance field shared by later requests.
 */
package com.calbedor.mam.view.action.console;

import javax.servlet.http.HttpServletRequest;

/**
 * 任务配置视图控制器
 */
public class ProcessConfigFormAction extends ConfigurationFormAction {
	
	@Override
	protected String foundPrefix(HttpServletRequest request) {
		if (this.prefix == null)
			this.prefix = getProcessService().getPrefix();

		return this.prefix;
	}

	private String prefix = null;
}
