/* Stand-in for the maker's dev4 library class CommandExecUtil: runs a command line and returns its result, written from its callers. */
package com.calbedor.dev4.jdk16.exec;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class CommandExecUtil {

	private CommandExecUtil() {
	}

	/** Runs the command and waits for its end. */
	public static ExecuteResult executeCommand(String cmd) {
		return executeCommand(cmd, null, null, null);
	}

	/** Runs the command in workDir (the current directory when null) and waits for its end. */
	public static ExecuteResult executeCommand(String cmd, String workDir) {
		return executeCommand(cmd, workDir, null, null);
	}

	/**
	 * Runs the command in workDir and waits for its end; binDir is put in front of PATH and libDir
	 * in front of the library search path (LD_LIBRARY_PATH; PATH on Windows), each when not empty.
	 */
	public static ExecuteResult executeCommand(String cmd, String workDir, String binDir, String libDir) {
		ProcessHelper ph = new ProcessHelper(cmd, workDir, true);
		if (StringUtils.isNotBlank(binDir)) {
			ph.prependToEnv("PATH", binDir);
		}
		if (StringUtils.isNotBlank(libDir)) {
			ph.prependToEnv(File.separatorChar == '\\' ? "PATH" : "LD_LIBRARY_PATH", libDir);
		}
		ph.startAndWait();
		return new ExecuteResult(ph);
	}

	/** Starts the command and returns at once; the listener (may be null) is told when it has ended. */
	public static ProcessHelper justStartCommand(String cmd, String workDir, IProcessTerminatedListener listener) {
		ProcessHelper ph = new ProcessHelper(cmd, workDir, true);
		ph.startAndListenExit(listener);
		return ph;
	}
}
