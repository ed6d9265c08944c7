/*
 * Lists advertising positions one page at a time and deletes advertises. listAllPosition builds a
 * search filter from the request, gets a page of positions from the advertise service and renders
 * it in the view set through setListAllPositionView. delete loads an advertise by the request id
 * and removes it, always returning the success view.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.AdPosition;
import com.calbedor.mam.bo.Advertise;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class AdPositionAction extends MultiActionBase {
	/**
	 * Name of the view used by listAllPosition; it is set through the setter.
	 */
	private String listAllPositionView;

	/**
	 * @return the listAllPositionView
	 */
	public String getListAllPositionView() {
		return listAllPositionView;
	}

	/**
	 * @param listAllPositionView the listAllPositionView to set
	 */
	public void setListAllPositionView(String listAllPositionView) {
		this.listAllPositionView = listAllPositionView;
	}
	
	/**
	 * 获取所有广告位置信息
	 * @param request
	 * @param response
	 * @return ModelAndView 
	 */
	public ModelAndView listAllPosition(HttpServletRequest request, HttpServletResponse response) {
		PagedList<AdPosition> list = pagedAdPosition(request);
		return ModelAndViewUtil.MODEL(request, getListAllPositionView(), list)
				.getModelAndView();
	}
	
	/**
	 * 分页获取所有广告位置信息
	 * @param request
	 * @return PagedList<AdPosition>
	 */
    private PagedList<AdPosition> pagedAdPosition(HttpServletRequest request) {
        // 生成SearchFilter
        SearchFilter searchFilter = getSearchFilter(request);
        PagedList<AdPosition> list = getAdvertiseService().pagedAdPosition(searchFilter);
        return list;
    }
	
    /**
     * Deletes an Advertise, not a position, by the request id. A MAMException is shown as an error
     * message on the success view; any other exception propagates.
     */
    public ModelAndView delete(HttpServletRequest request, HttpServletResponse response) {
		Advertise ad = getAdvertiseService().getAdvertise(getId(request));
		try {
			getAdvertiseService().deleteAdvertise(getRequestContext(request), ad);
		} catch (MAMException ex) {
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(ex)
					.getModelAndView();
		}
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}
}
