/* Stand-in for the maker's SSO client library class AbstractServletAppActor: the callbacks an application gives the SSO agent,
 * written from the project's one subclass. No SSO service can be had here: the agent settings come from the class-path resource
 * trsids-agent.properties, and single sign-on stays off unless it says sso.on=true. */
package com.calbedor.idm.client.actor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public abstract class AbstractServletAppActor {

	private static final Logger LOG = Logger.getLogger(AbstractServletAppActor.class);

	private static final String AGENT_RESOURCE = "/trsids-agent.properties";

	private final Properties agentProperties = new Properties();

	protected AbstractServletAppActor() {
		try (InputStream in = AbstractServletAppActor.class.getResourceAsStream(AGENT_RESOURCE)) {
			if (in == null) {
				LOG.warn(AGENT_RESOURCE + " not found on the class path; SSO stays off");
				return;
			}
			agentProperties.load(in);
		} catch (IOException e) {
			LOG.error("cannot read " + AGENT_RESOURCE + "; SSO stays off", e);
			agentProperties.clear();
		}
	}

	/** True only when the agent settings say sso.on=true. */
	public boolean isSSOOn() {
		return "true".equalsIgnoreCase(agentProperties.getProperty("sso.on", "").trim());
	}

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
}
