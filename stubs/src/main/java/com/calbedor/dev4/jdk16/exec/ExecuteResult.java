/* Stand-in for the maker's dev4 library class ExecuteResult: exit value, output and time of a finished process, written from its callers. */
package com.calbedor.dev4.jdk16.exec;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ExecuteResult {
	private final String command;
	private final int exitValue;
	private final long estimatedTimeMillis;
	private final List<String> output;
	private final List<String> errorOutput;

	/** A snapshot of the process as it is now (normally after it has ended). */
	public ExecuteResult(ProcessHelper processHelper) {
		this.command = processHelper.getCmd();
		this.exitValue = processHelper.getExitValue();
		this.estimatedTimeMillis = processHelper.getEstimatedTimeMillis();
		this.output = new ArrayList<String>(processHelper.getStdoutLines());
		this.errorOutput = new ArrayList<String>(processHelper.getStderrLines());
	}

	public String getCommand() {
		return command;
	}

	public int getExitValue() {
		return exitValue;
	}

	public long getEstimatedTimeMillis() {
		return estimatedTimeMillis;
	}

	/** The stdout lines, a copy the caller may consume (FFProbeParser pops its sections off it). */
	public List<String> getOutput() {
		return output;
	}

	/** The stderr lines. */
	public List<String> getErrorOutput() {
		return errorOutput;
	}

	/** The first n stdout lines joined by line feeds, or null when there is no output. */
	public String firstLinesOfStdout(int n) {
		return join(output.subList(0, Math.min(n, output.size())));
	}

	/** The last n stdout lines joined by line feeds, or null when there is no output. */
	public String lastLinesOfStdout(int n) {
		return join(output.subList(Math.max(0, output.size() - n), output.size()));
	}

	/** The last n stderr lines joined by line feeds, or null when there is no output. */
	public String lastLinesOfStderr(int n) {
		return join(errorOutput.subList(Math.max(0, errorOutput.size() - n), errorOutput.size()));
	}

	private static String join(List<String> lines) {
		return lines.isEmpty() ? null : StringUtils.join(lines, '\n');
	}

	@Override
	public String toString() {
		return "ExecuteResult [exitValue=" + exitValue + ", " + estimatedTimeMillis + "ms, cmd=[" + command + "], stdout(last 5)="
				+ lastLinesOfStdout(5) + ", stderr(last 5)=" + lastLinesOfStderr(5) + "]";
	}
}
