/* Stand-in for the maker's dev4 library interface ISchedulable: a task that SchedulablesMgr runs again and again, written from its callers. */
package com.calbedor.dev4.jdk16.schedule;

public interface ISchedulable {
	/** One pass of the task. */
	void runOnce();

	String getDisplayName();
}
