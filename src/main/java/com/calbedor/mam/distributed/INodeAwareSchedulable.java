/*
 * Schedulable task that is also told, with the local node record, when that node becomes master or
 * backup.
 */
package com.calbedor.mam.distributed;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.bo.AppNode;

public interface INodeAwareSchedulable extends ISchedulable
{
	void afterBecomeMaster(AppNode local);
	void afterBecomeBackup(AppNode local);
}
