/*
 * Console handlers for catalog metadata: a paged list, a detail view by id, and a trigger that
 * makes the catalog service generate video JSPs from the web application's root directory. Each
 * handler returns a view built by ModelAndViewUtil.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.CatalogMetadata;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * CatalogMetadata的Action。
 * 
 */
public class CatalogMetadataAction extends MultiActionBase {

	/**
	 * 显示统一元数据的列表
	 */
	public ModelAndView listMetadatas(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		return ModelAndViewUtil
				.MODEL(request, getListView())
				.add(getCatalogService().pagedMetadatas(sf))
				.getModelAndView();
	}
	
	
	public ModelAndView generateVideoJsp(
			HttpServletRequest request, HttpServletResponse response) {
		try {
			// getRealPath("") resolves the web application's root directory on disk, and that path
			// is passed to the service.
			getCatalogService().generateVideoJsp(getServletContext().getRealPath(""));
		} catch(MAMException ex) {
			// A MAMException does not propagate: the request still lands on the success view, with
			// the exception attached as an error message.
			return ModelAndViewUtil.MODEL(request,getSuccessView()).addErrorMessage(ex).getModelAndView();
		}
		
		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.getModelAndView();
	}

	

	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response) {
		int id = getId(request);
		CatalogMetadata meta = getCatalogService().getCatalogMetadata(id);
		return 
			ModelAndViewUtil.MODEL(request, getDetailView(), meta).getModelAndView();
	}

}
