/* Stand-in for the maker's SSO client library class AbstractServletAppActor: the callbacks an application gives the SSO agent,
 * written from the project's one subclass. */
package com.calbedor.idm.client.actor;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractServletAppActor {

	public abstract boolean checkLocalLogin(HttpServletRequest request) throws ActorException;

	public abstract void loadLoginUser(HttpServletRequest request, HttpServletResponse response, SSOUser ssoUser)
			throws ActorException;

	public abstract void logout(HttpServletRequest request, HttpServletResponse response) throws ActorException;

	public abstract String extractUserName(HttpServletRequest request) throws ActorException;

	public abstract String extractUserPwd(HttpServletRequest request) throws ActorException;

	public abstract String getSessionId(HttpServletRequest request, HttpServletResponse response, boolean create)
			throws ActorException;

	public abstract void loadAnonymous(HttpServletRequest request) throws ActorException;

	public abstract boolean addUser(SSOUser ssoUser, HttpServletRequest request) throws ActorException;

	public abstract boolean removeUser(SSOUser ssoUser, HttpServletRequest request) throws ActorException;

	public abstract boolean updateUser(SSOUser ssoUser, HttpServletRequest request) throws ActorException;

	public abstract boolean userExist(SSOUser ssoUser) throws ActorException;

	public abstract boolean useStandardHttpSession();

	/** Called by the agent when the application starts (SSOAgentFilter.init). */
	public void start(ServletContext application) {
	}

	/** Called by the agent when the application stops (SSOAgentFilter.destroy). */
	public void stop(ServletContext application) {
	}
}
