/*
 * Form controller for user registration: formBackingObject wraps either an existing user, when the
 * request carries a nonzero object id, or a fresh User, and onSubmit passes the bound user with
 * the request context to the user service for registration before showing the success view.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class RegisterFormAction extends FormControllerBase {

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		
		RequestContext requestContext = this.getRequestContext(request);
		GenericForm<User> form = (GenericForm<User>) command;
		User user = form.getElement();
		getUserService().userRegister(requestContext,user);
		
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}

	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		int userId = getObjectId(request);

		// The second GenericForm argument is true only for the freshly created User.
		if (userId != 0) {
			return new GenericForm<User>(getUserService().get(userId), false);
		}

		return new GenericForm<User>(new User(), true);
	}
	
 
}
