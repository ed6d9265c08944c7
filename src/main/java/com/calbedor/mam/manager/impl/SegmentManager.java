package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Segment;
import com.calbedor.mam.bo.SegmentGroup;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ISegmentGroupManager;
import com.calbedor.mam.manager.ISegmentManager;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 片段业务类: 视频上的片段, 每个片段属于该视频的一个片段组(SegmentGroup).
 */
public class SegmentManager extends BaseManager<Segment> implements ISegmentManager {
	private static final Logger LOG = Logger.getLogger(SegmentManager.class);

	private ISegmentGroupManager segmentGroupManager;

	/**
	 * A segment needs a title and a group of its own video.
	 */
	@Override
	public void selfValidate(Segment segment) {
		if (segment == null) {
			throw new MAMException("片段不能为空");
		}
		if (StringHelper.isEmpty(segment.getTitle())) {
			throw new MAMException("片段名称不能为空");
		}
		SegmentGroup group = segmentGroupManager.get(segment.getGroupId());
		if (group == null || group.getParentVideoId() != segment.getParentVideoId()) {
			throw new MAMException("片段组(id=" + segment.getGroupId() + ")不属于视频(id="
					+ segment.getParentVideoId() + ")");
		}
	}

	/**
	 * The segment being cut is stamped with the time the cut began; it is stored when the cut ends.
	 */
	@Override
	public void beginCut(Segment segment) {
		segment.setCreatedTime(System.currentTimeMillis());
	}

	/**
	 * Ends the cut of a segment of the video and stores it; with autoMerge it joins the video's
	 * automatic group ("<title>_auto_group"), made when the video has none yet.
	 */
	@Override
	public void endCut(Segment segment, MASVideo video, boolean autoMerge) {
		segment.setParentVideoId(video.getId());
		if (autoMerge) {
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("parentVideoId", video.getId());
			sf.addEqCondition("title", video.getTitle() + "_auto_group");
			SegmentGroup group = segmentGroupManager.findFirst(sf);
			if (group == null) {
				User user = new User();
				user.setName(segment.getCreatedUser());
				group = segmentGroupManager.endAutoClip(user, video);
			}
			segment.setGroupId(group.getId());
		}
		store(segment);
	}

	/**
	 * Stores the segments an automatic clip found as segments of the group.
	 */
	@Override
	public void endAutoClip(SegmentGroup segGroup, List<Segment> segments) {
		for (Segment segment : segments) {
			segment.setGroupId(segGroup.getId());
			segment.setParentVideoId(segGroup.getParentVideoId());
			segment.setCreatedUser(segGroup.getCreatedUser());
			store(segment);
		}
	}

	@Override
	public void updateSegment(Segment segment) {
		selfValidate(segment);
		update(segment);
	}

	/**
	 * Adds a new segment (id 0) as the user's or updates the title and group of a stored one;
	 * false when the segment is refused.
	 */
	@Override
	public boolean saveSegment(User user, Segment segment) {
		try {
			if (segment.getId() == 0) {
				segment.setCreatedUser(user.getName());
				store(segment);
			} else {
				Segment stored = get(segment.getId());
				if (stored == null) {
					return false;
				}
				stored.setTitle(segment.getTitle());
				stored.setGroupId(segment.getGroupId());
				stored.setParentVideoId(segment.getParentVideoId());
				updateSegment(stored);
			}
			return true;
		} catch (MAMException e) {
			LOG.warn("segment not saved: " + segment.toJSON() + ", " + e.getMessage());
			return false;
		}
	}

	private void store(Segment segment) {
		selfValidate(segment);
		if (segment.getCreatedTime() == 0) {
			segment.setCreatedTime(System.currentTimeMillis());
		}
		addNew(segment);
	}

	public void setSegmentGroupManager(ISegmentGroupManager segmentGroupManager) {
		this.segmentGroupManager = segmentGroupManager;
	}
}
