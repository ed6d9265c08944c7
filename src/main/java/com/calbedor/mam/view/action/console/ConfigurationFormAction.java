/*
 * Edits all configuration entries of one module, chosen by the "prefix" request parameter, in one
 * form. formBackingObject loads the module's entries, passes them through addPrefixToModuleConfig
 * and picks the JSP. The JSP is console/configuration/form plus the capitalized prefix when that
 * file exists under /WEB-INF/jsps, and defFormView otherwise. The choice is left in a request
 * attribute that showForm reads back, so showForm depends on formBackingObject having run earlier
 * in the same request. onSubmit passes the bound map through extractModuleConfig, saves it with
 * updateModuleConfigs and records a success entry in the action log.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class ConfigurationFormAction extends FormControllerBase {
	private static final Logger LOG = Logger.getLogger(ConfigurationFormAction.class);
	private ILogManager actionlogManager;
	private IConfigurationManager configurationManager;
	private String defFormView;
	/**
	 * Request-attribute key, qualified by the class name to keep it apart from other attributes,
	 * under which formBackingObject leaves the chosen form view for showForm.
	 */
	private static final String FORM_VIEW_ATTR = ConfigurationFormAction.class.getName() + ".formView";

	/**
	 * 从requet中获取前缀, 例如 console/configuration/form.do?prefix=pageControl <BR>
	 * 读取jsp名称为form + prefix的jsp, 例如: "console/configuration/formPageControl"
	 * 如果找不到该jsp, 则使用defFormView作为表单视图.
	 */
	@Override
	protected final Object formBackingObject(HttpServletRequest request) throws Exception {
		String prefix = foundPrefix(request);
		Map<String, Configuration> cfgMaps = configurationManager.getModuleConfigs(prefix);
		cfgMaps = configurationManager.addPrefixToModuleConfig(prefix, cfgMaps);

		// Example: prefix "pageControl" gives the view "console/configuration/formPageControl" and
		// the file "/WEB-INF/jsps/console/configuration/formPageControl.jsp".
		String moduleFormView = new StringBuilder("console/configuration/form")
			.append(StringHelper.capitalize(prefix)).toString();
		String realtivePathOfJsp = new StringBuilder("/WEB-INF/jsps/")
			.append(moduleFormView).append(".jsp").toString();

		File formViewFile = RequestUtil.getRealFile(request.getSession().getServletContext(),
				realtivePathOfJsp);
		// A null result from getRealFile, or a path that is not a regular file, counts as missing
		// and selects defFormView.
		boolean moduleFormViewExists = formViewFile != null && formViewFile.isFile();
		if (moduleFormViewExists)
			request.setAttribute(FORM_VIEW_ATTR, moduleFormView);
		else
			request.setAttribute(FORM_VIEW_ATTR, defFormView);

		if(LOG.isDebugEnabled()){
			LOG.debug(new StringBuilder(moduleFormView).append(" exist=")
					.append(moduleFormViewExists).append(", so actualFormView: [")
					.append(request.getAttribute(FORM_VIEW_ATTR)).append("], cfgMap keys: ")
					.append(CollectionUtil.toString(cfgMaps)).toString());
		}
		return new GenericForm<Map<String,Configuration>>(cfgMaps, true);
	}

	@Override
	protected ModelAndView showForm(HttpServletRequest request, HttpServletResponse response,
			BindException errors) throws Exception {
		// When the attribute is absent, the controller's configured form view is used instead.
		String formView = (String) request.getAttribute(FORM_VIEW_ATTR);
		return showForm(request, errors, formView != null ? formView : getFormView());
	}

	/**
	 * Both formBackingObject and onSubmit get the module through this method, so a subclass
	 * overriding it changes the prefix for loading and saving alike.
	 */
	protected String foundPrefix(HttpServletRequest request){
		return request.getParameter("prefix");
	}

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response,
			Object command, BindException errors) throws Exception {
		RequestContext requestContext = getRequestContext(request);
		if (LOG.isDebugEnabled()) {
			// Logs the "mainForm" request attribute next to the command object Spring passed in,
			// for comparison.
			LOG.debug(new StringBuilder("commandObj in resuest: ").append(
					request.getAttribute("mainForm")).toString());
			LOG.debug(new StringBuilder("commandObj by spring: ").append(command).toString());
			LOG.debug(RequestUtil.dumpParameters(request));
		}
		
		String prefix = this.foundPrefix(request);
		@SuppressWarnings("unchecked")
		GenericForm<Map<String, Configuration>> form = (GenericForm<Map<String, Configuration>>) command;
		Map<String, Configuration> cfgMap = form.getElement();
		if(LOG.isDebugEnabled())
			LOG.debug(CollectionUtil.toString(cfgMap));
		
		// Both this call and updateModuleConfigs use the prefix of the submitting request, so the
		// form must post the same "prefix" parameter that loaded it.
		cfgMap = configurationManager.extractModuleConfig(prefix, cfgMap);
		
		configurationManager.updateModuleConfigs(prefix, cfgMap);
		// The log entry reads, in Chinese, "modified the configuration of module <prefix>".
		this.actionlogManager.recordSuccess(requestContext, null, new StringBuilder("修改").append(prefix)
				.append("模块的配置").toString(), null);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request,
				getSuccessView());
		return mvBuilder.getModelAndView();
	}
	
	public void setConfigurationManager(IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	public void setDefFormView(String defFormView) {
		this.defFormView = defFormView;
	}
}
