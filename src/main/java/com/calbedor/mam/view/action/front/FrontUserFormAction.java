/*
 * Form controller for registering a user or editing the logged-in user's profile.
 * formBackingObject builds the form from a clone of the session user, and Spring binds the
 * submitted values into that clone. onSubmit either creates a new user or, for an edit, checks
 * that the submitted id matches the session user's id. It then copies five fields onto the session
 * user, saves it and redirects to the information page. A MAMException from any of these steps is
 * shown as an error on the success view.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 门户用户表单控制器
 */
public class FrontUserFormAction extends FormControllerBase {

	private static final Logger LOG = Logger.getLogger(FrontUserFormAction.class);

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		RequestContext requestContext = getRequestContext(request);
		@SuppressWarnings("unchecked")
		GenericForm<User> form = (GenericForm<User>) command;
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, this.getSuccessView());

		try {
			if (form.isNewForm()) {
				// 在新建用户时，调用服务
				getUserService().addNewUser(requestContext, form.getElement());
			} else {
				// 只有当前登录用户本身，才能更改自己的信息。
				User userInSession = getSessionService().getCurrentUser(request);
				int idFromSession = userInSession.getId();
				int idFromForm = form.getElement().getId();
				if (LOG.isDebugEnabled()) {
					LOG.debug(new StringBuilder("idFromSession=")
							.append(idFromSession).append("; idFromForm=")
							.append(idFromForm).toString());
				}
				// This id comparison stops a posted form from editing another account by changing
				// the id field.
				if (idFromSession != idFromForm) {
					throw new MAMException("您不能修改他人的信息。");
				} else {
					/*
					 * 在此处做用户信息的修改，谨慎添加数据项！
					 */
					userInSession.setName(form.getElement().getName());
					// Only name, nickname, email, country and language are copied, so any other
					// bound field of the form is ignored.
					userInSession.setNickName(form.getElement().getNickName());
					userInSession.setEmail(form.getElement().getEmail());
					userInSession.setCountry(form.getElement().getCountry());
					userInSession.setLanguage(form.getElement().getLanguage());
					
					// 更新用户信息
					getUserService().updateUser(requestContext, userInSession);
					// 修改成功后重定向到个人信息页
					return ModelAndViewUtil.MODEL(request, "redirect:./information.do")
							.addMessage("修改个人信息成功").getModelAndView();
				}
			}
		} // 出现异常的情况
		catch (MAMException e) {
			// 出现异常后，传递异常事件和表单对象引用到视图
			return mvBuilder.addErrorMessage(e).getModelAndView();
		}

		// 传递form对象引用到视图
		return mvBuilder.getModelAndView();
	}

	/**
	 * Binding writes into a clone, so the session user changes only through the explicit copy in
	 * onSubmit. The clone is also set as the request attribute "user".
	 */
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		User userInSession = getSessionService().getCurrentUser(request);
		// 注意不要把用户信息的引用直接给到表单，请使用相关方法进行 bo = BO.cloneForFormEdit(currBo)形式进行赋值
		User user = User.cloneForFormEdit(userInSession);
		request.setAttribute("user",user);
		return new GenericForm<User>(user, false);
	}
}
