/*
 * Creates and saves SegmentGroup records through the base manager, filling in the creator and
 * creation time; start and stop do nothing.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.SegmentGroup;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ISegmentGroupManager;

public class SegmentGroupManager extends BaseManager<SegmentGroup> implements ISegmentGroupManager, IConfigurable {

	public String getPrefix() {
		return "SegmentGroup";
	}

	@Override
	public void start() throws MAMException {
		
	}

	@Override
	public void stop() throws MAMException {
		
	}
	
	@Override
	public SegmentGroup endAutoClip(User user, MASVideo video) {
		SegmentGroup group = new SegmentGroup();
		group.setCreatedTime(System.currentTimeMillis());
		group.setCreatedUser(user.getName());
		group.setParentVideoId(video.getId());
		group.setTitle(new StringBuilder().append(video.getTitle()).append("_auto_group").toString());
		addNew(group);
		return group;
	}

	@Override
	public void addNew(User currUser, SegmentGroup group) {
		// Overwrites any creator or time the caller set before the group is saved.
		group.setCreatedUser(currUser.getName());
		group.setCreatedTime(System.currentTimeMillis());
		addNew(group);
	}

}
