/* Stand-in for the maker's gateway client library class GWManager: opens a connection to the gateway, which copies a relational
 * table into a full-text database. No gateway can be had, so it runs in process (see GWConnection); it is on this machine only. */
package com.calbedor.gateway.client;

import java.util.Properties;

import com.calbedor.client.FullTextStore;

public final class GWManager {

	private GWManager() {
	}

	/** props: property_gw_host, property_gw_port, property_gw_username, property_gw_password. */
	public static GWConnection getConnection(Properties props) throws GWException {
		try {
			FullTextStore.checkAddress(props.getProperty("property_gw_host"), props.getProperty("property_gw_port"));
		} catch (IllegalArgumentException e) {
			throw new GWException(e.getMessage());
		}
		String user = props.getProperty("property_gw_username");
		if (user == null || user.trim().length() == 0) {
			throw new GWException("user name is empty");
		}
		return new GWConnection(user.trim());
	}
}
