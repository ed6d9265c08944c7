/*
 * Handles the login form. It binds a LoginForm and passes the trimmed user name, the password, a
 * remember flag and a console flag to the session service's login. On a LoginException or
 * NotAllowedException it shows the form view again with the exception's message. On success it
 * goes to a view taken from the request or from configuration, and redirects are kept only if they
 * point to an absolute path on the same site.
 */
package com.calbedor.mam.view.action;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.exception.LoginException;
import com.calbedor.mam.exception.NotAllowedException;
import com.calbedor.mam.service.session.ISessionService;
import com.calbedor.mam.view.form.LoginForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * description: 登录
 */
public class LoginAction extends FormControllerBase {
	
	/**
	 * Injected on its own, separate from the session service reached through the base class's
	 * locator.
	 */
	private ISessionService sessionService;
	private String frontLoginFailView;
	
	public LoginAction() {
		// Request parameters bind into a LoginForm, which formBackingObject creates.
		setCommandClass(LoginForm.class);
	}
	
	public void setSessionService(ISessionService sessionService) {
		this.sessionService = sessionService;
	}
	
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		LoginForm loginForm = (LoginForm)command;
		
		String consoleLogin = request.getParameter("consoleLogin");
		
		// The remember option is on only when the trimmed value is exactly "doRemember", and
		// console login only when the raw consoleLogin value is exactly "yes".
		String remember = RequestUtil.getParameterAndTrim(request, "remember");
		
		try {
			// The user name must be bound and non-null, because it is trimmed before login; the
			// password is passed as entered.
			sessionService.login(request, response,
								 loginForm.getUserName().trim(),
								 loginForm.getPassword(),
								 "doRemember".equals(remember),
								 "yes".equals(consoleLogin));
		} catch(LoginException e) {
			// The same form view comes back with the failure text so the user can retry.
			return ModelAndViewUtil.MODEL(request, getFormView()).addMessage(e.getMessage()).getModelAndView();
		} catch (NotAllowedException ex) {
			return ModelAndViewUtil.MODEL(request, getFormView()).addMessage(ex.getMessage()).getModelAndView();
		}

		// Reached only when login returned without throwing.
		String successView = resolveSuccessView(request);
		return ModelAndViewUtil.MODEL(request, successView).getModelAndView();
	}

	private String resolveSuccessView(HttpServletRequest request) {
		// A successView request parameter overrides the configured success view; when it is
		// absent, the configured one is used.
		String view = RequestUtil.getParameter(request, "successView", getSuccessView());
		if (view != null && view.trim().startsWith("redirect:")) {
			String target = view.trim().substring("redirect:".length()).trim();
			if (!target.startsWith("/") || target.startsWith("//") || target.startsWith("/\\")) {
				return getSuccessView();
			}
		}
		return view;
	}

	public String getFrontLoginFailView() {
		return frontLoginFailView;
	}

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		// Pre-fills the user name from the request, so a redisplayed form keeps what was typed.
		return new LoginForm(request.getParameter("userName"));
	}

	public void setFrontLoginFailView(String frontLoginFailView) {
		this.frontLoginFailView = frontLoginFailView;
	}
	

}
