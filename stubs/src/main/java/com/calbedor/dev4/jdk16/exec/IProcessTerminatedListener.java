/* Stand-in for the maker's dev4 library interface IProcessTerminatedListener: told when a started process has ended, written from its callers. */
package com.calbedor.dev4.jdk16.exec;

public interface IProcessTerminatedListener {
	void afterExited(ProcessHelper processHelper);
}
