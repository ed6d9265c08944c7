/*
 * Serves the console pages for saved statistics charts. list filters by an optional group, index
 * shows all charts in id order with the first one singled out, detailResult renders one chart for
 * a chosen category and date, and delete removes a chart and redirects back to list. Every handler
 * goes through the injected statisticsManager, and the three view names come from setters.
 * detailResult takes its date from the YYYY, MM and DD parameters, each of which defaults to
 * today's value.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.Statistics;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IStatisticsManager;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class StatisticsAction extends MultiActionBase {
	
	private IStatisticsManager statisticsManager;
	private String listView;
	private String resultView;
	private String indexView;

	/**
	 * @return the statisticsManager
	 */
	public IStatisticsManager getStatisticsManager() {
		return statisticsManager;
	}

	/**
	 * @param statisticsManager the statisticsManager to set
	 */
	public void setStatisticsManager(IStatisticsManager statisticsManager) {
		this.statisticsManager = statisticsManager;
	}
	
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response)
	{
		// An empty or absent group adds no condition, so every statistics row is listed.
		String group = RequestUtil.getParameter(request, "group", "");
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		if (!StringHelper.isEmpty(group))
		{
			sf.addEqCondition("group", group);
		}
		List<Statistics> statisticsList = statisticsManager.listAllObjects(sf);
		// errMsg is read from the request; delete puts its confirmation under that name on the
		// redirect it returns.
		return ModelAndViewUtil.MODEL(request, listView)
				.add("statisticsList", statisticsList)
				.addMessage(request.getParameter("errMsg"))
				.getModelAndView();
	}
	
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response)
	{
		ModelAndViewUtil modelAndViewUtil = ModelAndViewUtil.MODEL(request, indexView);
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.setOrderBy("id asc");
		List<Statistics> statisticsList = statisticsManager.listAllObjects(sf);
		
		// statistics_first is added only when at least one row exists, so an empty list leaves it
		// out of the model.
		if(statisticsList.size()>0)
		{
			modelAndViewUtil.add("statistics_first",statisticsList.get(0));
		}
		return modelAndViewUtil.add("statisticsList", statisticsList)
				.getModelAndView();
	}
	
	@SuppressWarnings("unchecked")
	public ModelAndView detailResult(HttpServletRequest request, HttpServletResponse response)
	{
		int id = getId(request);
		// categoryId defaults to -1 when absent, and the category lookup is still made with that
		// value.
		int categoryId = RequestUtil.getParameterAsInt(request, "categoryId", -1);
		Category category = this.getCategoryService().getCategory(categoryId);
		Statistics statistics = statisticsManager.get(id);
		Map<String, Object> model = new HashMap<String, Object>();
		// Puts year, month and day into the model and returns the matching calendar that the chart
		// query uses.
		Calendar calendar = this.getAssignedTimestamp(request, model);
		model.put("echartJs", statisticsManager.detailResult(statistics, calendar, category));
		model.put("statistics", statistics);
		return new ModelAndView(resultView, model);
	}
	
	public ModelAndView delete(HttpServletRequest request, HttpServletResponse response)
	{
		int id = getId(request);
		Statistics statistics =	statisticsManager.get(id);
		// An unknown id throws MAMException instead of deleting anything.
		if(statistics==null)
		{
			throw new MAMException("不存在的统计图");
		}
		statisticsManager.delete(statistics);
		// Redirects to list, which shows the confirmation through addMessage(errMsg).
		return ModelAndViewUtil.MODEL(request, "redirect:./main.do?method=list")
				.add("errMsg", "已成功删除")
				.getModelAndView();
	}
	
	@SuppressWarnings("unchecked")
	private Calendar getAssignedTimestamp(HttpServletRequest request,	Map<String, Object> model)
	{
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if(RequestUtil.getParameterAsInt(request, "YYYY", 0)!=0)
		{
			year = RequestUtil.getParameterAsInt(request, "YYYY", 0);
		}
		if(RequestUtil.getParameterAsInt(request, "MM", 0)!=0)
		{
			month = RequestUtil.getParameterAsInt(request, "MM", 0);
		}
		if(RequestUtil.getParameterAsInt(request, "DD", 0)!=0)
		{
			day = RequestUtil.getParameterAsInt(request, "DD", 0);
		}
		model.put("year", year);
		model.put("month", month);
		model.put("day", day);
		// clear() zeroes the time fields so the result is midnight of the chosen day, and month-1
		// converts to Calendar's 0-based month. Default leniency rolls overflow forward, so MM=2
		// with DD=30 lands in March.
		calendar.clear();
		calendar.set(year, month-1, day);
		return calendar;
	}

	@Override
	public void setListView(String listView)
	{
		this.listView = listView;
	}

	public void setResultView(String resultView)
	{
		this.resultView = resultView;
	}

	public void setIndexView(String indexView)
	{
		this.indexView = indexView;
	}
}
