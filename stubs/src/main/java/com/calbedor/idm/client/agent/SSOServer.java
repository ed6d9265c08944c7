/* Stand-in for the single-sign-on server the maker's SSO agent talks to, kept in this JVM: its own accounts (name,
 * MD5 hex of the password, mail, nickname) and the tickets of the users signed on. */
package com.calbedor.idm.client.agent;

import com.calbedor.idm.client.actor.SSOUser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;

public final class SSOServer {

	/** The cookie that carries a browser's sign-on ticket. */
	public static final String TICKET_COOKIE = "ssoTicket";

	private static final Map<String, SSOUser> ACCOUNTS = new ConcurrentHashMap<String, SSOUser>();

	private static final Map<String, SSOUser> SIGNED_ON = new ConcurrentHashMap<String, SSOUser>();

	private SSOServer() {
	}

	/**
	 * Signs a user on and returns the new ticket, or null when refused. The first sign-on of a name opens its account;
	 * later ones must give the same password.
	 */
	public static synchronized String signOn(String userName, String password, String mail, String nickName) {
		if (userName == null || userName.trim().length() == 0 || password == null || password.length() == 0) {
			return null;
		}
		String encrypted = DigestUtils.md5Hex(password);
		SSOUser account = ACCOUNTS.get(userName);
		if (account == null) {
			account = new SSOUser();
			account.setProperty(SSOUser.USER_NAME, userName);
			account.setProperty(SSOUser.ENCRYPTED_USER_PWD, encrypted);
			account.setProperty(SSOUser.MAIL, mail);
			account.setProperty(SSOUser.NICK_NAME, nickName);
			ACCOUNTS.put(userName, account);
		} else if (!encrypted.equals(account.getEncryptedUserPwd())) {
			return null;
		}
		String ticket = UUID.randomUUID().toString();
		SIGNED_ON.put(ticket, account);
		return ticket;
	}

	/** The user the ticket signed on, or null when it is unknown or signed off. */
	public static SSOUser getSignedOnUser(String ticket) {
		return ticket == null ? null : SIGNED_ON.get(ticket);
	}

	public static void signOff(String ticket) {
		if (ticket != null) {
			SIGNED_ON.remove(ticket);
		}
	}
}
