/*
 * Edits the search module's configuration entries and then starts a search task. formBackingObject
 * loads the module's Configuration map for a prefix taken from a new SearchManager and passes it
 * through addPrefixToModuleConfig before binding. onSubmit passes the bound map through
 * extractModuleConfig with the same prefix and saves the result. It then asks the search service
 * to add a task and shows the success view either way, with a message that says whether the task
 * was created.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.manager.impl.SearchManager;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 搜索任务设置
 * 
 */
public class SearchFormAction extends FormControllerBase { 
	 /**
	  * Injected through setConfigurationManager; both form methods dereference it, so it must be
	  * set before the first request.
	  */
	 private IConfigurationManager configurationManager; 
	 
	 private static final Logger LOG = Logger.getLogger(SearchFormAction.class); 

	 /** 
	     * configurationManager 为接口IConfigurationManager 的引用,通过他可以取得配置信息<br/> 
	     *  
	     * @param configurationManager 
	     */ 
	 public void setConfigurationManager(IConfigurationManager configurationManager)	{ 
		this.configurationManager = configurationManager; 
	 } 

	 /**
	  * A fresh SearchManager supplies the prefix on every call; the request argument is not read.
	  */
	 protected String foundPrefix(HttpServletRequest request) { 
		SearchManager manager = new SearchManager();
		return manager.getPrefix();
	 } 
	 
	 protected Object formBackingObject(HttpServletRequest request) throws Exception { 
		String prefix = foundPrefix(request);
		Map<String, Configuration> cfgMaps = configurationManager.getModuleConfigs(prefix);
		cfgMaps = configurationManager.addPrefixToModuleConfig(prefix, cfgMaps); 

		// The form is always flagged new; onSubmit never reads the flag.
		return new GenericForm<Map<String, Configuration>>(cfgMaps, true); 
	 } 

	 @Override
	 protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,BindException errors) throws Exception { 
		RequestContext reqCtx = getRequestContext(request); 

		GenericForm<Map<String, Configuration>> form = (GenericForm<Map<String, Configuration>>) command; 

		String prefix = this.foundPrefix(request);
		Map<String, Configuration> cfgMap = form.getElement();
		cfgMap = configurationManager.extractModuleConfig(prefix, cfgMap);

		// The configuration is saved before the task is added, so it stays stored even when
		// addTask fails.
		configurationManager.updateModuleConfigs(prefix, cfgMap);
		// sname is read from the saved map and used only in the failure log.
		String sname = configurationManager.getValueFromModuleConfigMap(cfgMap, "TRSDatabase");

		// Success and failure both render the success view and differ only in the message; the
		// exception is logged but not rethrown.
		try {
			getSearchService().addTask(reqCtx);
			return ModelAndViewUtil.MODEL(request, getSuccessView())
									.addMessage("创建任务成功").getModelAndView();
		} catch (Exception e) {
			LOG.error("fail to addTask, sname="+sname, e);
			return ModelAndViewUtil.MODEL(request, getSuccessView())
									.addMessage("创建任务失败").getModelAndView();
		}				
	 } 

}
