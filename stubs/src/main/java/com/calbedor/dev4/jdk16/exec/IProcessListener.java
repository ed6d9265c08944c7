/* Stand-in for the maker's dev4 library interface IProcessListener: told when a process has started and when it has ended, written from its callers. */
package com.calbedor.dev4.jdk16.exec;

public interface IProcessListener {
	void afterStarted(ProcessHelper processHelper);

	void afterExited(ProcessHelper processHelper);
}
