/*
 * Synchronises one video's stored tags with a new tag set, matched by title, and offers an
 * existence check and bulk removal by video. update loads the current tags, pairs each one with
 * the first new tag of equal title, deletes old tags left unpaired, adds new tags left unpaired
 * and returns the titles it added.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.VideoTag;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IVideoTagManager;

import java.util.ArrayList;
import java.util.List;

public class VideoTagManager extends BaseManager<VideoTag> implements IVideoTagManager, IConfigurable {

	@Override
	public void start() throws MAMException {

	}

	@Override
	public void stop() throws MAMException {

	}

	public String getPrefix() {
		return "tag";
	}

	@Override
	public List<String> update(int videoId, VideoTag[] videoTags) {
		// A null or empty array returns an empty list and leaves the stored tags untouched, so
		// this cannot clear them.
		if( (videoTags == null) || (videoTags.length == 0) ) {
			return new ArrayList<String>(0);
		}
		List<String> newTags = new ArrayList<String>();
		SearchFilter sf = SearchFilter.getDefault();
		sf.addCondition("=", "videoId", videoId);
		List<VideoTag> list = listAllObjects(sf);
		List<Integer> noDelList = new ArrayList<Integer>();
		List<Integer> noAddList = new ArrayList<Integer>();
		// Stored [a, b] and new [b, c] pair old index 1 with new index 0, so a is deleted, c is
		// added and [c] is returned.
		for (int i = 0; i < list.size(); i++) {
			VideoTag tmpOldVT = list.get(i);
			for (int j = 0; j < videoTags.length; j++) {
				VideoTag tmpNewVT = videoTags[j];
				if (tmpOldVT.getTitle().equals(tmpNewVT.getTitle())) {
					noDelList.add(i);
					noAddList.add(j);
					break;
				}
			}
		}
		for (int i = 0; i < list.size(); i++) {
			if (!noDelList.contains(i)) {
				super.delete(list.get(i));
			}
		}
		for (int i =0; i < videoTags.length; i++) {
			if (!noAddList.contains(i)) {
				super.addNew(videoTags[i]);
				newTags.add(videoTags[i].getTitle());
			}
		}
		return newTags;
	}

	@Override
	public boolean isAddNew(int videoId) {
		// True when no tag row at all carries this videoId.
		boolean result = !super.getAccessor().exists("videoId", Integer.valueOf(videoId));
		return result;
	}

	@Override
	public void deleteByVideo(MASVideo video) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());
		delete(sf);
	}

}
