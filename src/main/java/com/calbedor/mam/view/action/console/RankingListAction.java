/*
 * Serves the console pages for ranking lists: listing with an optional group filter, showing one
 * list's computed data, deleting, and running a list's task. Each id-based action loads the
 * RankingList through the injected manager and throws MAMException when none exists, before doing
 * anything else. Delete and run both redirect back to the list action, which reads an errMsg
 * request parameter into its page message.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.RankingList;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IRankingListManager;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.UrlHelper;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class RankingListAction extends MultiActionBase {
	private IRankingListManager rankingListManager;
	private UrlHelper urlHelper;
	
	private String listView;
	private String detailView;
	
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response){
		// An empty or missing group leaves the filter without conditions, so every ranking list is
		// returned in one unpaged list.
		String group = RequestUtil.getParameter(request, "group", "");
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		if (!StringHelper.isEmpty(group)) {
			sf.addEqCondition("group", group);
		}
		List<RankingList> rankingLists = rankingListManager.listAllObjects(sf);
		// errMsg is how delete's confirmation reaches this page; on a plain visit the parameter is
		// absent.
		return ModelAndViewUtil.MODEL(request, listView)
				.add("rankingLists", rankingLists)
				.addMessage(request.getParameter("errMsg"))
				.add("masvodPath", urlHelper.getResponsityUrl()).getModelAndView();
	}
	
	public ModelAndView delete(HttpServletRequest request, HttpServletResponse response){
		int id = getId(request);
		RankingList rankingList = (RankingList)rankingListManager.get(id);
		if (rankingList == null) {
			throw new MAMException("不存在的统计图");
		}
		rankingListManager.delete(rankingList);
		// The redirect goes back to list, carrying errMsg so that list can show it as its message.
		return ModelAndViewUtil.MODEL(request, "redirect:./main.do?method=list").add("errMsg", "已成功删除").getModelAndView();
	}
	
	public ModelAndView detailDatas(HttpServletRequest request, HttpServletResponse response){
		int id = getId(request);
		RankingList rankingList = (RankingList)rankingListManager.get(id);
		if (rankingList == null) {
			throw new MAMException("不存在的排行榜");
		}
		// The manager builds the model from the request and the ranking list; the list itself is
		// put in afterwards, so it replaces any value dealModel stored under rankingList.
		Map<String, Object> model = rankingListManager.dealModel(request, rankingList);
		model.put("rankingList", rankingList);
		return new ModelAndView(detailView, model);
	}
	
	@SuppressWarnings("deprecation")
	public ModelAndView running(HttpServletRequest request, HttpServletResponse response){
		int id = getId(request);
		RankingList rankingList = (RankingList)rankingListManager.get(id);
		if (rankingList == null) {
			throw new MAMException("不存在的排行榜");
		}
		// Starts the ranking list's task through the manager, then redirects to the list without a
		// message.
		rankingListManager.executeRankingListTask(rankingList);
		return ModelAndViewUtil.MODEL(request, "redirect:./main.do?method=list").getModelAndView();
	}
	
	public void setRankingListManager(IRankingListManager rankingListManager) {
		this.rankingListManager = rankingListManager;
	}

	public void setListView(String listView) {
		this.listView = listView;
	}

	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}

	public String getDetailView() {
		return detailView;
	}

	public void setDetailView(String detailView) {
		this.detailView = detailView;
	}
	
}
