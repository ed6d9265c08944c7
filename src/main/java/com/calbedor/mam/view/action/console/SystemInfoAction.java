/*
 * Saves the maintainer text of one system-info record, found by request id, and answers the caller
 * with a JSON success value instead of rendering a view.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.xss.AntiXSSRequest;
import com.calbedor.mam.bo.SystemInfo;
import com.calbedor.mam.service.ISystemInfoService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.RequestTranslator;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class SystemInfoAction extends MultiActionBase {
	
	public ModelAndView editSystemInfo(
			HttpServletRequest request, HttpServletResponse response) {
		
		ISystemInfoService sytemInfoService = this.getSystemInfoService();
		SystemInfo systemInfo = sytemInfoService.getSystemInfoById(RequestTranslator.getId(request));
		// The cast requires the incoming request to be an AntiXSSRequest wrapper; any other
		// request type throws ClassCastException here.
		String content = ((AntiXSSRequest) request).getParameterAsDefaultVal("content");
		systemInfo.setMaintainerinfo(content);
		
		RequestContext requestContext = this.getRequestContext(request);
		
		this.getSystemInfoService().updateSystemInfo(requestContext, systemInfo);		
		
		
		try {
			ResponseUtil.json(response,"success");
		} catch (IOException e) {
			// A failure to write the JSON answer is only printed; the record has already been
			// saved at this point.
			e.printStackTrace();
		}
		
		// Returning null tells Spring the response has already been written, so no view is
		// resolved.
		return null;
	}
		

}
