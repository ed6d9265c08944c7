/*
 * Browses and maintains advertiser accounts: paged listing, detail, deletion, and paged lists of
 * one advertiser's ads and ad materials. Each handler builds its model with the shared view
 * builder, taking view names from the inherited settings or from the two settable view fields
 * here. The ad and material lists both select by the indcoope request parameter and add the
 * advertiser to the model as adUser.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Advertise;
import com.calbedor.mam.bo.AdvertiseMeterial;
import com.calbedor.mam.bo.AdvertiseUser;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 广告主的Action
 * 
 * 
 * 
 */
public class AdUserAction extends MultiActionBase {

	/**
	 * View paths for the two per-advertiser lists, set through the setters below and read by
	 * listAds and listAdMeterials.
	 */
	private String listAdView;
	private String listAdMeterialView;

	public String getListAdMeterialView() {
		return listAdMeterialView;
	}

	public void setListAdMeterialView(String listAdMeterialView) {
		this.listAdMeterialView = listAdMeterialView;
	}

	public void setListAdView(String listAdView) {
		this.listAdView = listAdView;
	}

	public String getListAdView() {
		return listAdView;
	}

	/**
	 * 广告主列表
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		// An errMsg parameter, when present, is added as a message on top of the same paged list.
		String masMsg = request.getParameter("errMsg");
		if (masMsg != null)
			return ModelAndViewUtil.MODEL(request, getListView(), getUserService().pagedAdUsers(sf)).addMessage(masMsg.toString()).getModelAndView();
		return ModelAndViewUtil.MODEL(request, getListView()).add(getUserService().pagedAdUsers(sf)).getModelAndView();

	}

	/**
	 * 删除广告主
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView delete(HttpServletRequest request, HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		int userId = getId(request);
		AdvertiseUser adUser = getUserService().getAdUser(userId);
		// The message is built in two parts: the advertiser's indcoope first, then a success or
		// failure suffix chosen by the branch below; both outcomes return the success view.
		StringBuffer sb = new StringBuffer();
		sb.append("删除广告主[").append(adUser.getIndcoope());
		if (getUserService().canDeleteAdUser(userId)) { // 说明此广告主下有广告，其他的业务对象
			sb.append("]失败，该广告主内有广告或广告素材，请先删除该广告主的广告或者广告素材");
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(sb.toString()).getModelAndView();

		} else { // 说明此广告主下无其他业务对象
			getUserService().deleteAdUser(requestContext, adUser);
			sb.append("]成功!");
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(sb.toString()).getModelAndView(); 
		}

	}

	/**
	 * 广告主详情
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView detail(HttpServletRequest request, HttpServletResponse response) {
		int userId = getId(request);
		AdvertiseUser adUser = getUserService().getAdUser(userId);
		// The advertiser is passed directly as the detail view's model.
		return ModelAndViewUtil.MODEL(request, getDetailView(), adUser).getModelAndView();
	}

	public ModelAndView listAds(HttpServletRequest request, HttpServletResponse response){
		 String indcoope = request.getParameter("indcoope");
		 AdvertiseUser adUser = getUserService().getAdUserByName(indcoope);
		 SearchFilter searchFilter = getSearchFilter(request);
		 // Ads are paged by the indcoope string itself, while the material list below puts the
		 // same value into the search filter as an adUserIndcoope equality condition.
		 PagedList<Advertise> adsInUser = getAdvertiseService().pagedAdsByUser(indcoope, searchFilter);
		return ModelAndViewUtil.MODEL(request,getListAdView(),adsInUser).add("adUser",adUser).getModelAndView();
	 }
	 public ModelAndView listAdMeterials(HttpServletRequest request, HttpServletResponse response){
		 String indcoope = request.getParameter("indcoope");
		 AdvertiseUser adUser = getUserService().getAdUserByName(indcoope);
		 SearchFilter sf=getSearchFilter(request);
		 // The condition is added to the filter parsed from the request, so the page's own search
		 // terms still apply alongside it.
		 sf.addEqCondition("adUserIndcoope", indcoope);
		 PagedList<AdvertiseMeterial> adMetesInUser = getAdvertiseService().pagedAdMeterial(sf);
		return ModelAndViewUtil.MODEL(request,getListAdMeterialView(),adMetesInUser).add("adUser",adUser).getModelAndView();
		 
	 }

}
