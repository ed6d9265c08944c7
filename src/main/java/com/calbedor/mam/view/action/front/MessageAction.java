/*
 * Handles a front-end request that shows one message: it reads the numeric id parameter, loads the
 * message through the message service and hands it to the configured detail view under the model
 * key msg.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.Message;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class MessageAction extends MultiActionBase {

	/**
	 * Injected view name that detail renders.
	 */
	private String detailView;

	@Override
	public String getDetailView() {
		return detailView;
	}

	@Override
	public void setDetailView(String detailView) {
		this.detailView = detailView;
	}

	public ModelAndView detail(HttpServletRequest request, HttpServletResponse response){

		int msgId = RequestUtil.getParameterAsInt(request, "id");
		Message msg = getMessageService().getMessage(msgId);

		return ModelAndViewUtil.MODEL(request, getDetailView()).add("msg", msg).getModelAndView();
	}
}
