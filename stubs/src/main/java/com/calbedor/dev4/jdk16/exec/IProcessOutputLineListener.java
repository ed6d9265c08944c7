/* Stand-in for the maker's dev4 library interface IProcessOutputLineListener: gets each output line of a process as it comes, written from its callers. */
package com.calbedor.dev4.jdk16.exec;

public interface IProcessOutputLineListener {
	void onLine(ProcessHelper processHelper, String line);
}
