/*
 * Scheduled job that rebuilds every category's stored video counters from the video manager. For
 * each category it counts videos and published videos whose categoryDn equals the category's dn,
 * then those under descendant dns through a dn + "/" prefix match. It stores the own counts and
 * the own-plus-descendant totals and saves each category with saveOrUpdate.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.IMASVideoMgr;

import java.util.List;

public class CategoryShowProcessor implements ISchedulable {
	private ICategoryManager categoryMgr;
	private IMASVideoMgr videoMgr;
	
	public CategoryShowProcessor(IMASVideoMgr videoMgr,ICategoryManager categoryMgr){
		this.categoryMgr = categoryMgr;
		this.videoMgr = videoMgr;
	}
	
	@Override
	public void runOnce() {
		List<Category> list= this.categoryMgr.listAllObjects();
		for(Category category : list) {
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("categoryDn", category.getDn());
			int count = this.videoMgr.total(sf);
			int publishedCount = this.videoMgr.totalPublished(sf);
			
			category.setVideoCount(count);
			category.setPubVideoCount(publishedCount);
			
			// A new filter is needed because the first one still holds the exact-dn condition.
			sf = SearchFilter.getDefault();
			sf.addRightLike("categoryDn", category.getDn()+"/");
			int childrenCount = this.videoMgr.total(sf);
			int childrenPublishedCount = this.videoMgr.totalPublished(sf);
			
			// E.g. dn "3/5" with 4 own videos and 6 in descendants gives a videoCountWithChildren
			// of 10.
			category.setVideoCountWithChildren(childrenCount + count);
			category.setPubVideoCountWithChild(childrenPublishedCount + publishedCount);
			this.categoryMgr.saveOrUpdate(category);
			
		}
	}

	@Override
	public String getDisplayName() {
		return "分类视频数更新";
	}

}
