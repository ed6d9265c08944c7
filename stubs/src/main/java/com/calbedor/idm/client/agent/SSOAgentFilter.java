/* Stand-in for the maker's SSO agent, the part of its client library that runs inside the application. It reads
 * /trsids-agent.properties (a filter init-parameter of the same name overrides a key) and does nothing unless
 * sso.on=true. Then it loads the actor class named by sso.actor, starts and stops it with the application, and on each
 * request signs the browser's SSOServer user (ticket cookie) on to the application, or out once that sign-on ended.
 * It also serves the stand-in server's pages: /sso/signOn (form; POST userName, password, mail, nickName) and
 * /sso/signOff. */
package com.calbedor.idm.client.agent;

import com.calbedor.idm.client.actor.AbstractServletAppActor;
import com.calbedor.idm.client.actor.SSOUser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SSOAgentFilter implements Filter {

	private static final Logger LOG = Logger.getLogger(SSOAgentFilter.class);

	private ServletContext application;

	private AbstractServletAppActor actor;

	@Override
	public void init(FilterConfig config) throws ServletException {
		Properties props = new Properties();
		InputStream in = SSOAgentFilter.class.getResourceAsStream("/trsids-agent.properties");
		try {
			if (in != null) {
				props.load(in);
				in.close();
			}
		} catch (IOException e) {
			throw new ServletException(e);
		}
		for (Enumeration<?> names = config.getInitParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			props.setProperty(name, config.getInitParameter(name));
		}
		if (!"true".equalsIgnoreCase(props.getProperty("sso.on", "").trim())) {
			return;
		}
		String actorClass = props.getProperty("sso.actor", "").trim();
		try {
			actor = (AbstractServletAppActor) Class.forName(actorClass).newInstance();
		} catch (Exception e) {
			throw new ServletException("cannot load the SSO actor [" + actorClass + "]", e);
		}
		application = config.getServletContext();
		actor.start(application);
		LOG.info("SSO agent started with " + actorClass);
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		if (actor == null) {
			chain.doFilter(req, resp);
			return;
		}
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		String path = request.getServletPath();
		if ("/sso/signOn".equals(path)) {
			signOn(request, response);
			return;
		}
		String ticket = ticketOf(request);
		boolean signOff = "/sso/signOff".equals(path);
		if (signOff) {
			SSOServer.signOff(ticket);
		}
		SSOUser ssoUser = SSOServer.getSignedOnUser(ticket);
		boolean localLogin = actor.checkLocalLogin(request);
		if (ssoUser != null && !localLogin) {
			if (!actor.userExist(ssoUser)) {
				actor.addUser(ssoUser, request);
			}
			actor.loadLoginUser(request, response, ssoUser);
		} else if (ssoUser == null && ticket != null && localLogin) {
			actor.logout(request, response);
		}
		if (signOff) {
			response.sendRedirect(request.getContextPath() + "/");
		} else {
			chain.doFilter(request, response);
		}
	}

	private void signOn(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (!"POST".equalsIgnoreCase(request.getMethod())) {
			response.setContentType("text/html;charset=UTF-8");
			response.getWriter().print("<html><body><form method=\"post\">user <input name=\"userName\"/> password "
					+ "<input type=\"password\" name=\"password\"/> mail <input name=\"mail\"/> nickname "
					+ "<input name=\"nickName\"/> <input type=\"submit\" value=\"sign on\"/></form></body></html>");
			return;
		}
		String ticket = SSOServer.signOn(request.getParameter("userName"), request.getParameter("password"),
				request.getParameter("mail"), request.getParameter("nickName"));
		if (ticket == null) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN, "sign-on refused");
			return;
		}
		Cookie cookie = new Cookie(SSOServer.TICKET_COOKIE, ticket);
		cookie.setPath(request.getContextPath() + "/");
		response.addCookie(cookie);
		response.sendRedirect(request.getContextPath() + "/");
	}

	private static String ticketOf(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (SSOServer.TICKET_COOKIE.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	@Override
	public void destroy() {
		if (actor != null) {
			actor.stop(application);
			actor = null;
		}
	}
}
