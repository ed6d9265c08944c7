/*
 * Serves the console's action-log pages: paged lists of live and archived action logs, the current
 * user's own logs, single-entry details and the page for archiving. Every list handler builds its
 * query through getLogSearchFilter. That method reads begin and end times from the request, adds a
 * createdTime range and writes the formatted times back as request attributes so the form can show
 * them. list and listArchivedActionlog also add an equality condition on the result enum. The log
 * service runs each query, and ModelAndViewUtil wraps the result into the view named by the
 * matching view-name field.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.Actionlog;
import com.calbedor.mam.bo.ArchivedActionlog;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 日志管理的Controller。
 */
public class LogAction extends MultiActionBase
{
	/**
	 * View names for the pages, set through the setters below; list and detail do not use these
	 * fields and take their views from ModelAndViewUtil and the base class instead.
	 */
	private String listByUserView;
	private String toArchiveView;
	private String listArchivedlogView;
	private String detailArchivedlogView;

	/**
	 * 按条件查找系统日志信息。
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		// Paging from the request and the optional time range are both already on this filter
		// before the result condition is added.
		SearchFilter sf = getLogSearchFilter(request);
		Actionlog.Result result = (Actionlog.Result) RequestUtil.getParameterAsEnum(request, "result",
				Actionlog.Result.class);
		sf.addEqCondition("result", result);
		PagedList<Actionlog> list = getLogService().pagedActionlog(sf);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request).add(
				list);
		return mvBuilder.getModelAndView();
	}

	/**
	 * 按当前用户查找操作日志信息。
	 */
	public ModelAndView listByUser(HttpServletRequest request,
			HttpServletResponse response)
	{
		User user = getCurrentUser(request);
		// The same time-range filter is used, and the user restriction is applied by the service
		// call rather than as a filter condition.
		SearchFilter searchFilter = getLogSearchFilter(request);
		PagedList<Actionlog> list = getLogService().pagedActionlogByUser(
				searchFilter, user);
		return ModelAndViewUtil.MODEL(request, getListByUserView(), list)
				.getModelAndView();
	}

	/**
	 * 增加时间过滤条件的查询服务。
	 */
	private SearchFilter getLogSearchFilter(HttpServletRequest request)
	{
		SearchFilter searchFilter = getSearchFilter(request);
		// A value of 0 means that time was not given, and the branches below choose a case by
		// which of the two values is zero.
		long beginDate = RequestTranslator.getBeginDateAsLong(request);
		long endDate = RequestTranslator.getEndDateAsLong(request);
		// When both times are given, the smaller one becomes the lower bound: begin 2000 and end
		// 1000 give a createdTime range from 1000 to 2000.
		if (0 != beginDate && 0 != endDate)// 均不为0
		{
			// The attributes keep the order the user submitted, so swapped inputs are shown back
			// unchanged even though the filter is ordered.
			setAttribute(request, beginDate, endDate);
			if (beginDate < endDate)// 起始时间小于结束时间
				searchFilter.addBetweenCondition("createdTime", beginDate,
						endDate);
			else
				// 起始时间大于结束时间
				searchFilter.addBetweenCondition("createdTime", endDate,
						beginDate);
		}
		// With only one time given: begin 5000 and end 0 give a range from 5000 to the current
		// time; begin 0 and end 9000 give a range from 0 to 9000. When both are 0, no range and no
		// attributes are added.
		if ((0 != beginDate && 0 == endDate)
				|| (0 == beginDate && 0 != endDate))// 只给定一个时间
		{
			if (0 == endDate) // 缺结束时间时以当前时间为准
			{
				searchFilter.addBetweenCondition("createdTime", beginDate,
						System.currentTimeMillis());
				setAttribute(request, beginDate, System.currentTimeMillis());
			}
			if (0 == beginDate) // 起始时间
			{
				searchFilter.addBetweenCondition("createdTime", beginDate,
						endDate);
				setAttribute(request, beginDate, endDate);
			}
		}
		return searchFilter;
	}

	private void setAttribute(HttpServletRequest request, long beginDate,
			long endDate)
	{
		// Each attribute holds DateUtil's date text and time text joined by a space.
		request.setAttribute(
				"beginDate",
				DateUtil.formatMillis2Date(beginDate) + " "
						+ DateUtil.formatMillis2Time(beginDate));
		request.setAttribute(
				"endDate",
				DateUtil.formatMillis2Date(endDate) + " "
						+ DateUtil.formatMillis2Time(endDate));
	}

	public ModelAndView listArchivedActionlog(HttpServletRequest request,
			HttpServletResponse response)
	{
		SearchFilter sf = getLogSearchFilter(request);
		Actionlog.Result result = (Actionlog.Result) RequestUtil.getParameterAsEnum(request, "result",
				Actionlog.Result.class);
		sf.addEqCondition("result", result);
		PagedList<ArchivedActionlog> list = getLogService()
				.pagedArchivedActionlogs(sf);
		return ModelAndViewUtil
				.MODEL(request, getListArchivedlogView(), list)
				.getModelAndView();
	}

	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		// getId reads the log id from the request, and the entry is loaded from the live log
		// table.
		int logId = getId(request);
		Actionlog actionlog = getLogService().getActionlog(logId);
		return ModelAndViewUtil.MODEL(request, getDetailView(), actionlog)
				.getModelAndView();
	}

	public ModelAndView detailArchived(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		int logId = getId(request);
		ArchivedActionlog archivedActionlog = getLogService()
				.getArchivedActionlog(logId);
		return ModelAndViewUtil
				.MODEL(request, getDetailArchivedlogView(), archivedActionlog)
				.getModelAndView();
	}

	public ModelAndView toArchive(HttpServletRequest request,
			HttpServletResponse response)
	{
		// Only the archive page is rendered here, with no data loaded.
		return ModelAndViewUtil.MODEL(request, getToArchiveView())
				.getModelAndView();
	}
	
	public String getListByUserView()
	{
		return listByUserView;
	}

	public void setListByUserView(String listByUserView)
	{
		this.listByUserView = listByUserView;
	}

	public String getToArchiveView()
	{
		return toArchiveView;
	}

	public void setToArchiveView(String toArchiveView)
	{
		this.toArchiveView = toArchiveView;
	}

	public String getListArchivedlogView()
	{
		return listArchivedlogView;
	}

	public void setListArchivedlogView(String listArchivedlogView)
	{
		this.listArchivedlogView = listArchivedlogView;
	}

	public void setDetailArchivedlogView(String detailArchivedlogView)
	{
		this.detailArchivedlogView = detailArchivedlogView;
	}

	public String getDetailArchivedlogView()
	{
		return detailArchivedlogView;
	}
}
