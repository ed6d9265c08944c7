/*
 * Lists, shows and enumerates configuration entries for the console. list narrows the paged search
 * to an optional "prefix" and always adds an exclusion of the "searchManager" prefix. detail looks
 * one entry up by the request id. listConfigurable shows the configurables known to the
 * configuration manager in the view named by listConfigurableView. The two services and that view
 * name come in through setters and must be set before the handlers that use them run.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.service.IConfigurationService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ConfigurationAction extends MultiActionBase {
	private IConfigurationService configService;
	private IConfigurationManager configurationManager;
	/**
	 * View name used only by listConfigurable.
	 */
	private String listConfigurableView;

    public void setListConfigurableView(String listConfigurableView) {
        this.listConfigurableView = listConfigurableView;
    }

    public void setConfigurationManager(IConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    public ModelAndView list(HttpServletRequest request, HttpServletResponse response) throws Exception {
		SearchFilter sf = getSearchFilter(request);
	    String prefix = RequestUtil.getParameter(request, "prefix", null);
	    // An absent or empty prefix adds no condition, so entries of every prefix are listed,
	    // apart from the exclusion below.
	    if (StringHelper.isNotEmpty(prefix))
	      sf.addEqCondition("prefix", prefix);
	    // Added whether or not a prefix was given, so "searchManager" entries are kept out of this
	    // list.
	    sf.addNotEqCondition("prefix", "searchManager");
		return ModelAndViewUtil.MODEL(request, getListView(), configService.pagedConfigurations(sf)).getModelAndView();
	}

	public ModelAndView detail(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return ModelAndViewUtil.MODEL(request, getDetailView(), configService.find(RequestTranslator.getId(request))).getModelAndView();
	}

	public ModelAndView listConfigurable(HttpServletRequest request, HttpServletResponse response){
        ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, listConfigurableView);
        mvBuilder.add(configurationManager.listKnownConfigurable());
        return mvBuilder.getModelAndView();
    }

	public void setConfigService(IConfigurationService configService) {
		this.configService = configService;
	}
}
