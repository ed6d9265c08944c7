/*
 * Tests run against the program that MASTestSupport starts once for the class. Without a licence,
 * console paths are forwarded to the version page while front paths pass. A typed licence code is
 * refused and leaves no key file. Console login and logout set and clear the admin user in the
 * session. Each filter check uses a fresh MASFilter, so no filter state carries from one check to
 * the next.
 */
package com.calbedor.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calbedor.dev4.exception.LicenseException;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.service.session.SessionService;
import com.calbedor.mam.view.filter.MASFilter;

import java.io.File;

import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

/** Jobs 3 (licence gate) and 5 (log in and log out) on the started program. */
public class AccessJobsTest {

	@BeforeClass
	public static void startMAS() throws Exception {
		MASTestSupport.start();
	}

	/**
	 * Returns the chain, whose getRequest is non-null only if the filter passed the request on. A
	 * request that was stopped must have been forwarded to the version page.
	 */
	private static MockFilterChain filter(String servletPath) throws Exception {
		MASFilter filter = new MASFilter();
		filter.init(new MockFilterConfig(MASTestSupport.getServletContext()));
		MockFilterChain chain = new MockFilterChain();
		MockHttpServletResponse resp = new MockHttpServletResponse();
		filter.doFilter(MASTestSupport.request(MASTestSupport.getServletContext(), "GET", servletPath), resp, chain);
		if (chain.getRequest() == null) {
			assertEquals("/console/version.jsp", resp.getForwardedUrl());
		}
		return chain;
	}

	@Test
	public void withoutLicenceConsoleEndsAtVersionPageAndFrontPasses() throws Exception {
		// The checks below depend on the licence being invalid.
		assertFalse(MASTestSupport.getMamServer().getLicenseInfo().isValid());
		assertNull(filter("/console/home.do").getRequest());
		assertNotNull(filter("/front/index.do").getRequest());
	}

	@Test
	public void typedLicenceCodeIsRefused() throws Exception {
		MockServletContext application = new MockServletContext();
		try {
			// The code is wrapped in spaces and must still be refused.
			MASTestSupport.getMamServer().register(" MAS@0123456789abcdef ", application);
			fail("a licence code was accepted");
		} catch (LicenseException e) {
			// A refused registration also records the exception in the given context's
			// startupError attribute.
			assertTrue(application.getAttribute("startupError") instanceof LicenseException);
		}
		assertFalse(MASTestSupport.getMamServer().getLicenseInfo().isValid());
		// A refusal must not write a key file under the test context's WEB-INF.
		assertFalse(new File(MASTestSupport.getServletContext().getRealPath("/WEB-INF/trsmas.key")).exists());
	}

	private static MockHttpServletRequest login(String password) throws Exception {
		MockHttpServletRequest req = MASTestSupport.request(MASTestSupport.getServletContext(), "POST", "/console/login.do");
		req.addParameter("userName", "admin");
		req.addParameter("password", password);
		req.addParameter("consoleLogin", "yes");
		// Sent straight to the dispatcher, without MASFilter in front of it.
		MASTestSupport.getDispatcher().service(req, new MockHttpServletResponse());
		return req;
	}

	@Test
	public void loginWithRightPasswordSetsSessionUserAndLogoutClearsIt() throws Exception {
		HttpSession session = login("admin1234").getSession();
		User user = (User) session.getAttribute(SessionService.ATTRIBUTE_ADMIN_USER);
		assertEquals("admin", user.getName());

		MockHttpServletRequest logout = MASTestSupport.request(MASTestSupport.getServletContext(), "GET", "/console/logout.do");
		// The logout request reuses the login's session, so the attribute it clears is the one
		// login set.
		logout.setSession(session);
		MASTestSupport.getDispatcher().service(logout, new MockHttpServletResponse());

		assertNull(session.getAttribute(SessionService.ATTRIBUTE_ADMIN_USER));
	}

	@Test
	public void loginWithWrongPasswordFails() throws Exception {
		MockHttpServletRequest req = login("wrong-password");
		// A wrong password leaves no admin user in the session.
		assertNull(req.getSession().getAttribute(SessionService.ATTRIBUTE_ADMIN_USER));
	}
}
