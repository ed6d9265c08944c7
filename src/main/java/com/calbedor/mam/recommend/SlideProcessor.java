/*
 * Registers a scheduled task that does nothing: the constructor ignores its video manager, the
 * display name marks the task as disabled, and runOnce returns at once.
 */
package com.calbedor.mam.recommend;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.manager.IMASVideoMgr;

public class SlideProcessor implements ISchedulable {

	public SlideProcessor(IMASVideoMgr videoManger) {
	}

	/* (非 Javadoc) 
	 * @see com.calbedor.dev4.jdk16.schedule.ISchedulable#getDisplayName() 
	 */
	public String getDisplayName() {
		return "(已停用)更新走马灯数据";
	}

	/* (非 Javadoc) 
	 * @see com.calbedor.dev4.jdk16.schedule.ISchedulable#runOnce() 
	 */
	public void runOnce() {
		// 已停用，不做任何处理
	}
}
