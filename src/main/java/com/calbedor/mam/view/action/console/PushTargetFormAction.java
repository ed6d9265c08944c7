/*
 * Handles the console form for adding and editing push targets. formBackingObject builds the
 * command, a GenericForm wrapping either a fresh PushTarget or one loaded by request id, and its
 * new-form flag decides which branch onSubmit takes. For targets of type 5, selected form fields
 * are copied onto the stored target, sent through updatePushTarget and logged as a success; other
 * types go straight to the push service's add or update. Each new target is also paired with a
 * virtual user built from an app key.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 推送目标添加修改
 */
public class PushTargetFormAction extends FormControllerBase{
	/**
	 * 编辑表单URL
	 */
	private String editView;
	
	public String getEditView() {
		return editView;
	}

	public void setEditView(String editView) {
		this.editView = editView;
	}
	public PushTargetFormAction(){
		super();
		// The command is exposed to the view under this name, so the form's field bindings must
		// use publishTargetForm.
		setCommandName("publishTargetForm");
	}
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		RequestContext requestContext = getRequestContext(request);
		@SuppressWarnings("unchecked")
		GenericForm<PushTarget> publishTargetForm = (GenericForm<PushTarget>) command;
		PushTarget targetForm = publishTargetForm.getElement();
		ServletContext sc = request.getSession().getServletContext();
		// Loaded before branching so that both type-5 paths write onto the stored record instead
		// of onto the bound copy.
		PushTarget target = getVideoPushService().get(targetForm.getId());
		if (publishTargetForm.isNewForm()) {//新建
			if (5 == targetForm.getType()) {
				//同步添加回推入库系统
				getUserService().addNewUser(requestContext, User.buildVirtualUser(targetForm.getAppKey()));
				// For type 5 the virtual user is created from the form's app key before this
				// update, and only the fields below are copied, so anything else on the stored
				// target keeps its saved value.
				target.setName(targetForm.getName());
				target.setNeedHidden(targetForm.isNeedHidden());
				target.setNeedReceivePlaycount(targetForm.isNeedReceivePlaycount());
				target.setPlayCountReceiveUrl(targetForm.getPlayCountReceiveUrl());
				target.setNeedReceiveRecord(targetForm.isNeedReceiveRecord());
				target.setRecordReceiveUrl(targetForm.getRecordReceiveUrl());
				target.setUrl(targetForm.getUrl());
				//发起同步请求，将目标系统信息添加至入库系统
				getVideoPushService().updatePushTarget(requestContext, target);
				MASContextUtil.getLogService(sc).recordSuccess(requestContext, target, "同步添加第三方系统["+target.getName()+"]", target.toString());
			} else {
				// Here the target is saved first, and the virtual user takes its app key from the
				// returned object rather than from the form.
				PushTarget addTarget = getVideoPushService().addNewPublishTarget(requestContext, targetForm);
				//同步添加回推入库系统
				getUserService().addNewUser(requestContext, User.buildVirtualUser(addTarget.getAppKey()));
			}
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage("添加第三方系统["+publishTargetForm.getElement().getName()+"]").getModelAndView();
		}
		if (5 == targetForm.getType()) {
			// Editing also copies the client IP, which the creation branch above leaves as stored.
			target.setClientIp(targetForm.getClientIp());
			target.setName(targetForm.getName());
			target.setNeedHidden(targetForm.isNeedHidden());
			target.setNeedReceivePlaycount(targetForm.isNeedReceivePlaycount());
			target.setPlayCountReceiveUrl(targetForm.getPlayCountReceiveUrl());
			target.setNeedReceiveRecord(targetForm.isNeedReceiveRecord());
			target.setRecordReceiveUrl(targetForm.getRecordReceiveUrl());
			target.setUrl(targetForm.getUrl());
			//发起同步请求，将目标系统信息更新至入库系统
			getVideoPushService().updatePushTarget(requestContext, target);
			MASContextUtil.getLogService(sc).recordSuccess(requestContext, target, "同步修改第三方系统["+target.getName()+"]", target.toString());
		} else {
			// Edits of other types save the bound form object as a whole.
			getVideoPushService().update(requestContext, targetForm);
		}
		// Unlike creation, an edit returns the success view without a message.
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}
	
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		int targetId = getId(request);
		// Id 0 means a new target: it starts hidden and OPEN, and the true flag sends onSubmit
		// into its creation branch.
		if (targetId == 0) {
			PushTarget pushTarget = new PushTarget();
			pushTarget.setNeedHidden(true);
			pushTarget.setStatus(PushTarget.PushTargetStatus.OPEN);
			return new GenericForm<PushTarget>(pushTarget, true);
		}
		PushTarget target = getVideoPushService().get(targetId);
		return new GenericForm<PushTarget>(target, false);
	}
	
}
