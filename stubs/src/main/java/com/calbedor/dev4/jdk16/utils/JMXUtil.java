/* Stand-in for the maker's dev4 library class JMXUtil: MBean registration on the platform server, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class JMXUtil {
	private static final Logger LOG = Logger.getLogger(JMXUtil.class);

	/** Registers the bean under the object name; a bean already registered under it is replaced. */
	public static void registerMBean(String objectName, Object mbean) {
		try {
			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			ObjectName name = new ObjectName(objectName);
			if (server.isRegistered(name)) {
				server.unregisterMBean(name);
			}
			server.registerMBean(mbean, name);
			LOG.info("MBean registered: " + objectName);
		} catch (Exception e) {
			throw new IllegalStateException("fail to register MBean " + objectName, e);
		}
	}
}
