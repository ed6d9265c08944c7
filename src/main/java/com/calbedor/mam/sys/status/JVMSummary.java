/*
 * Snapshot of the JVM and its host for a status view. Fixed facts are read once into final fields
 * when the object is built. The getCurrent*, thread-count and free-memory getters query the
 * management beans on every call. The physical memory, free physical memory and open-file figures
 * need the com.sun.management extensions of the OS bean and report -1 when the running JVM lacks
 * them.
 */
package com.calbedor.mam.sys.status;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

/**
 * java运行环境摘要: 构造时读入操作系统、JRE、虚拟机和目录等不变的信息; getCurrent* 方法每次调用都读取当前值.
 */
public class JVMSummary {
	private static final Logger LOG = Logger.getLogger(JVMSummary.class);

	private final String osName = System.getProperty("os.name");
	private final String osVersion = System.getProperty("os.version");
	/**
	 * This is the empty string when the JVM has no sun.os.patch.level property.
	 */
	private final String osPackVersion = System.getProperty("sun.os.patch.level", "");
	/**
	 * Field initializers run before the constructor body, so the local host lookup happens during
	 * every construction.
	 */
	private final String hostNameAndIP = readHostNameAndIP();
	/**
	 * Assigned in the constructor: the total physical memory in bytes, or -1.
	 */
	private final long osPhysicalMemory;
	private final int availableProcessors = Runtime.getRuntime().availableProcessors();
	private final String jreVendor = System.getProperty("java.vendor");
	private final String jreVersion = System.getProperty("java.version");
	private final String vmName = System.getProperty("java.vm.name");
	private final String vmInfo = System.getProperty("java.vm.info");
	private final String vmVendor = System.getProperty("java.vm.vendor");
	private final String homeDir = System.getProperty("java.home");
	private final long startTime;
	private final String defEncoding = Charset.defaultCharset().name();
	private final String userName = System.getProperty("user.name");
	private final String userHome = System.getProperty("user.home");
	private final String workingDir = System.getProperty("user.dir");
	private final String tmpDir = System.getProperty("java.io.tmpdir");

	/**
	 * Package-private: Summary creates it.
	 */
	JVMSummary() {
		RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
		// The JVM's start time, in milliseconds since the epoch, taken from the runtime bean.
		startTime = runtime.getStartTime();
		OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		// The cast is guarded by instanceof, so an OS bean without the com.sun extension gives -1
		// instead of a ClassCastException.
		osPhysicalMemory = os instanceof com.sun.management.OperatingSystemMXBean
				? ((com.sun.management.OperatingSystemMXBean) os).getTotalPhysicalMemorySize() : -1;
	}

	private static String readHostNameAndIP() {
		try {
			InetAddress local = InetAddress.getLocalHost();
			// The result has the form "hostname/address".
			return local.getHostName() + "/" + local.getHostAddress();
		} catch (UnknownHostException e) {
			LOG.warn("cannot resolve local host", e);
			return "unknown";
		}
	}

	/**
	 * 当前JVM的内存情况, 单位字节.
	 */
	public static class JVMMemoryStatus {
		private final long freeMemory;
		private final long totalMemory;
		private final long maxMemory;

		/**
		 * The three values are read one after another, so they can reflect slightly different
		 * moments.
		 */
		JVMMemoryStatus(Runtime runtime) {
			this.freeMemory = runtime.freeMemory();
			this.totalMemory = runtime.totalMemory();
			this.maxMemory = runtime.maxMemory();
		}

		public long getFreeMemory() {
			return freeMemory;
		}

		public long getTotalMemory() {
			return totalMemory;
		}

		public long getMaxMemory() {
			return maxMemory;
		}
	}

	/**
	 * Each call takes a fresh reading; the returned object never changes afterwards.
	 */
	public JVMMemoryStatus getCurrentJVMMemoryStatus() {
		return new JVMMemoryStatus(Runtime.getRuntime());
	}

	/**
	 * 系统最近一分钟的平均负载; 不支持时为负数.
	 */
	public double getCurrentSystemLoadAverage() {
		return ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
	}

	/**
	 * 操作系统空闲的物理内存(字节); 不支持时为 -1.
	 */
	public long getOsFreePhysicalMemory() {
		OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		return os instanceof com.sun.management.OperatingSystemMXBean
				? ((com.sun.management.OperatingSystemMXBean) os).getFreePhysicalMemorySize() : -1;
	}

	/**
	 * 本进程打开的文件数; 非Unix系统为 -1.
	 */
	public int getCurrentOpenFile() {
		OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		// Only the Unix variant of the bean has a descriptor count, and its long is narrowed to
		// int.
		return os instanceof com.sun.management.UnixOperatingSystemMXBean
				? (int) ((com.sun.management.UnixOperatingSystemMXBean) os).getOpenFileDescriptorCount() : -1;
	}

	public int getJVMCurrentThreadCount() {
		return threads().getThreadCount();
	}

	public int getJVMPeakThreadCount() {
		return threads().getPeakThreadCount();
	}

	public int getJVMTotalStartedThreadCount() {
		// The total number of started threads is a long narrowed to int, so it wraps once it
		// passes Integer.MAX_VALUE.
		return (int) threads().getTotalStartedThreadCount();
	}

	/**
	 * Fetches the platform thread bean on each call instead of keeping it in a field.
	 */
	private static ThreadMXBean threads() {
		return ManagementFactory.getThreadMXBean();
	}

	public String getOsName() {
		return osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getOsPackVersion() {
		return osPackVersion;
	}

	public String getHostNameAndIP() {
		return hostNameAndIP;
	}

	/**
	 * 物理内存(字节); 不支持时为 -1.
	 */
	public long getOsPhysicalMemory() {
		return osPhysicalMemory;
	}

	public int getAvailableProcessors() {
		return availableProcessors;
	}

	public String getJreVendor() {
		return jreVendor;
	}

	public String getJreVersion() {
		return jreVersion;
	}

	public String getVmName() {
		return vmName;
	}

	public String getVmInfo() {
		return vmInfo;
	}

	public String getVmVendor() {
		return vmVendor;
	}

	public String getHomeDir() {
		return homeDir;
	}

	/**
	 * JVM启动时间(毫秒).
	 */
	public long getStartTime() {
		return startTime;
	}

	public String getDefEncoding() {
		return defEncoding;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHome() {
		return userHome;
	}

	public String getWorkingDir() {
		return workingDir;
	}

	public String getTmpDir() {
		return tmpDir;
	}
}
