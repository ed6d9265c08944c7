/*
 * Form controller for checking a video server. formBackingObject loads the server by the request
 * id, referenceData flags whether it is an FMS server, and onSubmit saves the submitted admin
 * details before asking the service for the server's information. Each step reads the id from the
 * request, and referenceData loads the server again on its own.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.constant.ServerConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.NotAllowedException;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

/**
 * 检阅FMS表单，目前来说只能检阅FMS表单<br>
 * 
 */
public class CheckFMSFormAction extends FormControllerBase {

	@SuppressWarnings("unchecked")
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		RequestContext reqCtx = getRequestContext(request);
		GenericForm<VideoServer> form = (GenericForm<VideoServer>) command;
		VideoServer server = form.getElement();
		// The admin info is updated first, so getServerInfo runs after the submitted details have
		// been saved.
		getVideoServerService().updateFMSAdminInfo(reqCtx, server);
		getVideoServerService().getServerInfo(getRequestContext(request), server);
		return 
			ModelAndViewUtil.MODEL(request, getSuccessView()).
			getModelAndView();
	}

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		int id = getId(request);
		// Id 0 is rejected with NotAllowedException before any lookup.
		if (id == 0) {
			throw new NotAllowedException("视频服务器为空!");
		}
		VideoServer server = null;
		try {
			server = getVideoServerService().get(id);			
		} catch(MAMException e) {
			// A MAMException is wrapped in a plain Exception, the type that formBackingObject
			// declares.
			throw new Exception(e);
		}
		return new GenericForm<VideoServer>(server, false);
	}

	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		//如果是FMS服务器，则开启系统检阅按钮
		int id = getId(request);
		VideoServer server = this.getVideoServerService().get(id);
		// isFMSServer is set to true or false in every case, so the page can rely on it being
		// present.
		if (ServerConst.ServerEnum.FMS.equals(server.getSoftName())) {
			model.put("isFMSServer", true);
		} else {
			model.put("isFMSServer", false);
		}
		return model;
	}
}
