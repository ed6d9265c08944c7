/*
 * Handles the add and edit form for an advertiser. formBackingObject decides the mode from the
 * request id, and onSubmit sends the bound advertiser to the add or update service call, showing
 * service errors on the success view.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.AdvertiseUser;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 广告主的Action
 * 
 * 
 * 
 */
public class AdUserFormAction extends FormControllerBase {

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) throws Exception {
		RequestContext requestContext = getRequestContext(request);
		@SuppressWarnings("unchecked")
		GenericForm<AdvertiseUser> form = (GenericForm<AdvertiseUser>) command;
		AdvertiseUser adUser = form.getElement();
		if (form.isNewForm()) { // 如果是添加广告主
		try {
			getUserService().addNewAdUser(requestContext, adUser);
		} catch (MAMException e) {
			// Only MAMException is turned into an error message on the page; other exceptions
			// leave the method.
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(e).getModelAndView();
			}
		} else { // 修改广告主		
		try {
			getUserService().updateAdUser(requestContext,  form.getElement());
		} catch (MAMException e) {
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(e).getModelAndView();
			}
		}
		// On success a fresh view is returned without a message.
		return new ModelAndView(getSuccessView());
	}

	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		int aduserId = getId(request);
		// An id of 0 means a new advertiser; any other id loads the stored one, which is also
		// exposed to the page as the adUser request attribute.
		if (aduserId != 0) { // 编辑此广告主
			AdvertiseUser aduser = getUserService().getAdUser(aduserId);
			request.setAttribute("adUser", aduser);
			return new GenericForm<AdvertiseUser>(aduser, false);
		} else { // 添加一个新广告主
			return new GenericForm<AdvertiseUser>(new AdvertiseUser(), true);
		}
	}

}
