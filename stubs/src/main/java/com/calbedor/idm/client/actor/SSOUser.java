/* Stand-in for the maker's SSO client library class SSOUser: a user as the SSO service hands it to the application,
 * a set of named properties with getters for the ones the project reads. */
package com.calbedor.idm.client.actor;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SSOUser {

	public static final String USER_NAME = "userName";
	public static final String MAIL = "mail";
	public static final String NICK_NAME = "nickName";
	public static final String ENCRYPTED_USER_PWD = "encryptedUserPwd";

	private final Map<String, String> properties = new TreeMap<String, String>();

	public String getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public Set<String> propertyNames() {
		return properties.keySet();
	}

	public String getUserName() {
		return getProperty(USER_NAME);
	}

	public String getMail() {
		return getProperty(MAIL);
	}

	/** An SSO user without a nickname has an empty one. */
	public String getNickName() {
		String nickName = getProperty(NICK_NAME);
		return nickName == null ? "" : nickName;
	}

	public String getEncryptedUserPwd() {
		return getProperty(ENCRYPTED_USER_PWD);
	}

	@Override
	public String toString() {
		return "SSOUser[" + getUserName() + "]";
	}
}
