/* Stand-in for the maker's dev4 library class NetUtil: local host name and address, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.log4j.Logger;

public class NetUtil {

	private static final Logger LOG = Logger.getLogger(NetUtil.class);

	/**
	 * The IPv4 address of this machine: the first non-loopback address of an interface that is up,
	 * else the address the host name resolves to, else 127.0.0.1.
	 */
	public static String getLocalHost() {
		try {
			Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces();
			while (nics != null && nics.hasMoreElements()) {
				NetworkInterface nic = nics.nextElement();
				if (!nic.isUp() || nic.isLoopback()) {
					continue;
				}
				Enumeration<InetAddress> addrs = nic.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			LOG.warn("fail to find the local address: " + e);
			return "127.0.0.1";
		}
	}

	/** The host name of this machine, or "localhost" when it cannot be found. */
	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			String env = System.getenv("HOSTNAME");
			LOG.warn("fail to find the local host name: " + e);
			return env == null || env.length() == 0 ? "localhost" : env;
		}
	}
}
