/*
 * Serves console pages for processing jobs. It offers three paged job lists (all, succeeded and
 * failed) built from the request's search filter, and a job detail page. It also lists
 * process-related configuration modules together with the available media tools. Each method puts
 * its data into a ModelAndViewUtil builder that modelAsCoC creates for the request.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.mam.service.IConfigurationService;
import com.calbedor.mam.service.IProcessService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 任务视图控制器
 */
public class ProcessAction extends MultiActionBase {
	
	/**
	 * Set through setConfigService. listConfigs needs it set before it runs.
	 */
	private IConfigurationService configService;

	/**
	 * 任务列表展示
	 */
	public ModelAndView listJobs (HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		mvBuilder.add(getProcessService().pagedJobs(sf));
		return mvBuilder.getModelAndView();
	}

	/**
	 * 成功任务列表展示
	 */
	public ModelAndView listSucceedJobs (HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		mvBuilder.add(getProcessService().pagedSucceedJobs(sf));
		return mvBuilder.getModelAndView();
	}

	/**
	 * 失败任务列表展示
	 */
	public ModelAndView listFailedJobs (HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		mvBuilder.add(getProcessService().pagedFailedJobs(sf));
		return mvBuilder.getModelAndView();
	}

	/**
	 * 列出与转码处理相关的配置模块
	 */
	public ModelAndView listConfigs (HttpServletRequest request, HttpServletResponse response) {
		IProcessService processService = getProcessService();
		// Module configs are looked up by the process service prefix, the same prefix
		// ProcessConfigFormAction supplies to its configuration form.
		List<Configuration> moduleConfigs = this.configService.listModuleConfigs(processService.getPrefix());
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		mvBuilder.add(moduleConfigs);
		// Tools are added under the explicit key "tools", unlike the config list, which is added
		// without a key.
		mvBuilder.add("tools", processService.allMediaTools());
		return mvBuilder.getModelAndView();
	}
	
	public ModelAndView jobDetail(HttpServletRequest request, HttpServletResponse response){
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		// The job id comes from getId on the request.
		return mvBuilder.add(getProcessService().getJob(getId(request))).getModelAndView();
	}

	/**
	 * 配置配置服务
	 *
	 * @param configService
	 */
	public void setConfigService(IConfigurationService configService) {
		this.configService = configService;
	}
}
