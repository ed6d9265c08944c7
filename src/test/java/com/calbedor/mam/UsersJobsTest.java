/*
 * Drives user and role features end to end through the dispatched web layer. It covers front
 * self-registration, login, password change and mailed reset; console creation, role listing and
 * deletion of users; rights that gate console URLs; the single sign-on agent filter; and validator
 * refusals. Every test runs on the one program started by MASTestSupport.start(), so accounts and
 * roles one test makes stay in the shared database unless it deletes them, as the editor1 test
 * does. A GreenMail SMTP server started beside the program catches the reset mail. Requests are
 * built by request() and sent by MASTestSupport.dispatch, and login() hands its session on to
 * later requests.
 */
package com.calbedor.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.idm.client.agent.SSOAgentFilter;
import com.calbedor.idm.client.agent.SSOServer;
import com.calbedor.mam.bo.Role;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.service.IRoleService;
import com.calbedor.mam.service.IUserService;
import com.calbedor.mam.service.session.SessionService;
import com.calbedor.mam.view.util.UrlHelper;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;
import javax.servlet.http.Cookie;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.validation.BindingResult;

/** Jobs 6 (front self-service account), 7 (console users), 8 (roles and rights) and the SSO part of job 5. */
public class UsersJobsTest {

	/**
	 * Shared by the whole class: started after the program in startMAS and stopped after all
	 * tests.
	 */
	private static GreenMail smtp;

	@BeforeClass
	public static void startMAS() throws Exception {
		MASTestSupport.start();
		// the setup wizard stored mail server 127.0.0.1; MailUtil sends to its standard SMTP port
		smtp = new GreenMail(new ServerSetup(25, MASTestSupport.MAIL_HOST, "smtp"));
		// Started once for the class, so mail from every test lands on the same server; counts are
		// therefore taken relative to a snapshot, as the front-user test does with before.
		smtp.start();
	}

	@AfterClass
	public static void stopSmtp() {
		smtp.stop();
	}

	/**
	 * Looked up from the root context on every call rather than cached.
	 */
	private static IUserService users() {
		return (IUserService) MASTestSupport.getRootContext().getBean("userService");
	}

	/** A request in the given session (a new one when null), with parameters given as name, value, ... */
	private static MockHttpServletRequest request(MockHttpSession session, String method, String path, String... params) {
		// A null session leaves the request to create its own on the first getSession call.
		MockHttpServletRequest req = MASTestSupport.request(MASTestSupport.getServletContext(), method, path);
		if (session != null) {
			req.setSession(session);
		}
		// Arguments are read as name, value pairs; a trailing name without a value is dropped,
		// e.g. (a, 1, b) adds only a=1.
		for (int i = 0; i + 1 < params.length; i += 2) {
			req.addParameter(params[i], params[i + 1]);
		}
		return req;
	}

	/** Logs in through the front or console login form; returns the session. */
	private static MockHttpSession login(String loginPath, String name, String password) throws Exception {
		// consoleLogin is yes for paths under /console/ and empty otherwise, so one helper drives
		// both login forms; the session the dispatch bound to the request is returned for later
		// requests.
		MockHttpServletRequest req = request(null, "POST", loginPath, "userName", name, "password", password, "consoleLogin",
				loginPath.startsWith("/console/") ? "yes" : "");
		MASTestSupport.dispatch(req);
		return (MockHttpSession) req.getSession();
	}

	private static User sessionUser(MockHttpSession session) {
		// Both front logins and the SSO agent are checked through this one session key.
		return (User) session.getAttribute(SessionService.ATTRIBUTE_ADMIN_USER);
	}

	private static User newConsoleUser(String name, int roleInsideId) throws Exception {
		// Creates the user through the console edit form as admin, with password name + "-pass";
		// e.g. videoeditor gets videoeditor-pass, which the rights test then logs in with. roles
		// carries the role's inside id.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/user/edit.do", "element.name", name,
				"element.password", name + "-pass", "element.nickName", name, "element.email", name + "@mas.example", "roles",
				String.valueOf(roleInsideId)));
		return users().get(name);
	}

	@Test
	public void frontUserRegistersLogsInChangesPasswordAndGetsANewOneByMail() throws Exception {
		MockHttpServletResponse registered = MASTestSupport.dispatch(request(null, "POST", "/front/register.do",
				"element.name", "reader1", "element.password", "reader-pass-1", "element.nickName", "reader1",
				"element.email", "reader1@mas.example"));
		// Self-registration forwards to the registered page and stores the account as CLOSED.
		assertEquals("/WEB-INF/jsps/front/user/registered.jsp", registered.getForwardedUrl());
		User user = users().get("reader1");
		assertEquals(User.CLOSED, user.getStatus());
		// an administrator opens the account by giving it the front user role
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/user/main.do", "method", "setRoles", "id",
				String.valueOf(user.getId()), "roleIds", "6"));
		// The original password is used here; the session's user shows the login succeeded.
		MockHttpSession session = login("/front/login.do", "reader1", "reader-pass-1");
		assertEquals("reader1", sessionUser(session).getName());

		// A wrong old password must forward back to the password page with errMsg set and leave
		// the stored password unchanged; authenticate with the original one checks that.
		MockHttpServletRequest wrongOld = request(session, "POST", "/my/user.do", "method", "changePassword", "oldPassword",
				"not-my-password", "newPassword", "reader-pass-2");
		assertEquals("/WEB-INF/jsps/front/user/password.jsp", MASTestSupport.dispatch(wrongOld).getForwardedUrl());
		assertEquals("输入的旧密码不正确", wrongOld.getAttribute("errMsg"));
		assertTrue(users().get("reader1").authenticate("reader-pass-1"));

		MockHttpServletResponse changed = MASTestSupport.dispatch(request(session, "POST", "/my/user.do", "method",
				"changePassword", "oldPassword", "reader-pass-1", "newPassword", "reader-pass-2"));
		// Success redirects relative to /my with method=detail4ConsoleUser among the query
		// parameters; the pattern allows any other parameters around it.
		assertTrue(changed.getRedirectedUrl(), changed.getRedirectedUrl().matches("\\./user\\.do\\?.*method=detail4ConsoleUser.*"));
		assertTrue(users().get("reader1").authenticate("reader-pass-2"));

		// Messages already received are counted first, so the reset mail is the one at index
		// before, whatever earlier tests sent.
		int before = smtp.getReceivedMessages().length;
		MASTestSupport.dispatch(request(null, "POST", "/front/findPassword.do", "userName", "reader1",
				"userEmail", "reader1@mas.example"));
		// Waits up to 5000 ms for the received count to reach before + 1.
		assertTrue(smtp.waitForIncomingEmail(5000, before + 1));
		MimeMessage mail = smtp.getReceivedMessages()[before];
		assertEquals("reader1@mas.example", mail.getAllRecipients()[0].toString());
		// The mailed password is the body text after new password: up to the first whitespace, and
		// it must work for a fresh front login.
		Matcher newPassword = Pattern.compile("new password:(\\S+)").matcher((String) mail.getContent());
		assertTrue(newPassword.find());
		assertEquals("reader1", sessionUser(login("/front/login.do", "reader1", newPassword.group(1))).getName());

		// the visitor's URL of UserAction answers its own handler only, whatever ?method= names
		assertEquals("/WEB-INF/jsps/front/user/findPassword.jsp", MASTestSupport.dispatch(request(null, "POST",
				"/front/password.do", "method", "delete", "id", String.valueOf(user.getId()))).getForwardedUrl());
		// The account still exists, so the delete named by method was not run through this URL.
		assertNotNull(users().get("reader1"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void consoleUserIsCreatedWithARoleListedByThatRoleAndDeleted() throws Exception {
		// Given role inside id 2 at creation; a console-made user is OPEN and of admin type at
		// once, unlike the self-registered one.
		User user = newConsoleUser("editor1", 2);
		assertEquals(User.OPEN, user.getStatus());
		assertEquals(User.USERTYPE_ADMIN, user.getType());

		MockHttpServletRequest byRole = MASTestSupport.adminRequest("GET", "/console/user/main.do", "method", "listUserByRole",
				"id", "2");
		// The page is expected to hold editor1 alone, under the request attribute videoObjects.
		assertEquals("/WEB-INF/jsps/console/user/list.jsp", MASTestSupport.dispatch(byRole).getForwardedUrl());
		List<User> listed = ((PagedList<User>) byRole.getAttribute("videoObjects")).getPageItems();
		assertEquals(1, listed.size());
		assertEquals("editor1", listed.get(0).getName());

		// Deletion is sent as a GET; afterwards neither the lookup by name nor role 2's listing
		// under the default filter finds the user.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("GET", "/console/user/main.do", "method", "delete", "id",
				String.valueOf(user.getId())));
		assertNull(users().get("editor1"));
		assertTrue(users().listUserByRole(2, SearchFilter.getDefault()).getPageItems().isEmpty());
	}

	@Test
	public void roleWithRightsLetsItsUsersThroughTheTargetsItGrantsOnly() throws Exception {
		IRoleService roles = (IRoleService) MASTestSupport.getRootContext().getBean("roleService");
		// The role is created with right 102 only; the form returns no id, so the new role is
		// found by its description among all roles.
		MASTestSupport.dispatch(MASTestSupport.adminRequest("POST", "/console/role/edit.do", "element.description", "视频编辑",
				"element.description_en", "Video editor", "rightIds", "102"));
		Role role = null;
		// No break: if several roles share the description, the last one listed is used.
		for (Role r : roles.listRoles()) {
			if ("视频编辑".equals(r.getDescription())) {
				role = r;
			}
		}
		assertNotNull(role);
		// The granted right's target is video; the checks below expect the console video list
		// allowed and the /console/live/ list refused.
		assertEquals("video", roles.listRights(role).get(0).getTarget());

		newConsoleUser("videoeditor", role.getInsideId());
		MockHttpSession session = login("/console/login.do", "videoeditor", "videoeditor-pass");
		UrlHelper urlHelper = (UrlHelper) MASTestSupport.getRootContext().getBean("urlHelper");
		// Checked directly on the url helper with the logged-in session, without dispatching the
		// request.
		assertTrue(urlHelper.assertUserOperate(request(session, "GET", "/console/video/main.do", "method", "list")));
		assertFalse(urlHelper.assertUserOperate(request(session, "GET", "/console/live/main.do", "method", "list")));
	}

	@Test
	public void ssoAgentAddsASignedOnUserWithRole6AndLogsThemInAndOut() throws Exception {
		// The ticket is for a user name the database does not yet hold.
		String ticket = SSOServer.signOn("ssoreader", "sso-pass-1", "ssoreader@mas.example", "");
		// Initialised without sso.on, the agent must ignore the ticket: no user is created.
		SSOAgentFilter shipped = new SSOAgentFilter();
		shipped.init(new MockFilterConfig(MASTestSupport.getServletContext()));
		MockHttpServletRequest ignored = request(null, "GET", "/my/home.do");
		ignored.setCookies(new Cookie(SSOServer.TICKET_COOKIE, ticket));
		shipped.doFilter(ignored, new MockHttpServletResponse(), new MockFilterChain());
		assertNull(users().get("ssoreader"));

		MockFilterConfig config = new MockFilterConfig(MASTestSupport.getServletContext());
		// With sso.on true the agent honours the ticket: it adds the user with role inside id 6
		// alone, puts the user in the session and passes the request down the chain.
		config.addInitParameter("sso.on", "true");
		SSOAgentFilter agent = new SSOAgentFilter();
		agent.init(config);
		try {
			MockHttpServletRequest req = request(null, "GET", "/my/home.do");
			req.setCookies(new Cookie(SSOServer.TICKET_COOKIE, ticket));
			MockFilterChain chain = new MockFilterChain();
			agent.doFilter(req, new MockHttpServletResponse(), chain);
			User user = users().get("ssoreader");
			List<Role> userRoles = users().listRolesByUser(user);
			assertEquals(1, userRoles.size());
			assertEquals(6, userRoles.get(0).getInsideId());
			MockHttpSession session = (MockHttpSession) req.getSession();
			assertEquals("ssoreader", sessionUser(session).getName());
			// The request the agent handed down the chain is dispatched, and the user attribute is
			// then read from the original request.
			MASTestSupport.dispatch((MockHttpServletRequest) chain.getRequest());
			assertEquals("ssoreader", ((User) req.getAttribute("user")).getName());

			// After sign-off, the same ticket on a request in the old session must make the agent
			// invalidate that session.
			SSOServer.signOff(ticket);
			MockHttpServletRequest next = request(session, "GET", "/my/home.do");
			next.setCookies(new Cookie(SSOServer.TICKET_COOKIE, ticket));
			agent.doFilter(next, new MockHttpServletResponse(), new MockFilterChain());
			assertTrue(session.isInvalid());
		} finally {
			// Runs even when an assertion fails, so the enabled agent does not outlive this test.
			agent.destroy();
		}
	}

	@Test
	public void registeringATakenUserNameIsRefused() throws Exception {
		// admin is the built-in account's name, so registration must forward back to the form with
		// a field error on element.name and leave admin's password admin1234 working.
		MockHttpServletRequest req = request(null, "POST", "/front/register.do", "element.name", "admin", "element.password",
				"another-pass-1", "element.nickName", "otheradmin", "element.email", "other@mas.example");
		assertEquals("/WEB-INF/jsps/front/user/register.jsp", MASTestSupport.dispatch(req).getForwardedUrl());
		BindingResult errors = (BindingResult) req.getAttribute(BindingResult.MODEL_KEY_PREFIX + "mainForm");
		assertNotNull(errors.getFieldError("element.name"));
		assertTrue(users().get("admin").authenticate("admin1234"));
	}

	@Test
	public void roleWithoutANameIsRefusedByTheValidator() throws Exception {
		IRoleService roles = (IRoleService) MASTestSupport.getRootContext().getBean("roleService");
		// Counted before the post so the check holds whatever roles earlier tests made, e.g. the
		// video editor role.
		int before = roles.listRoles().size();
		MockHttpServletRequest req = MASTestSupport.adminRequest("POST", "/console/role/edit.do", "element.description", "",
				"rightIds", "102");
		assertEquals("/WEB-INF/jsps/console/role/form.jsp", MASTestSupport.dispatch(req).getForwardedUrl());
		BindingResult errors = (BindingResult) req.getAttribute(BindingResult.MODEL_KEY_PREFIX + "mainForm");
		// An empty element.description is reported under the validator code role.name.required,
		// and the role count stays as it was.
		assertEquals("role.name.required", errors.getFieldError("element.description").getCode());
		assertEquals(before, roles.listRoles().size());
	}
}
