/*
 * Serves tag paging, lookup and listing by passing calls to the tag manager, and removes a tag
 * from videos and published videos through the video manager. Removal finds the tag's link records
 * by title and rebuilds each linked video's space-separated tag string without that title. It then
 * saves the video and deletes the link record, in that order for each link. Both managers are set
 * through the setters and must be set before these methods are called.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PublishedVideoTag;
import com.calbedor.mam.bo.Tag;
import com.calbedor.mam.bo.VideoTag;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.ITagManager;
import com.calbedor.mam.service.ITagService;

import java.util.ArrayList;
import java.util.List;

public class TagService implements ITagService
{
	private ITagManager tagManager;
	
	private IMASVideoMgr videoMgr;
	public IMASVideoMgr getVideoMgr()
	{
		return videoMgr;
	}

	public void setVideoMgr(IMASVideoMgr videoMgr)
	{
		this.videoMgr = videoMgr;
	}

	public void setTagManager(ITagManager tagManager)
	{
		this.tagManager = tagManager;
	}
	private ILogManager actionlogManager;

    public void setActionlogManager(ILogManager actionlogManager) {
        this.actionlogManager = actionlogManager;
    }

    @Override
	public PagedList<Tag> pagedTags(SearchFilter searchFilter) {
		return tagManager.pagedObjects(searchFilter);
	}

	@Override
	public Tag getTag(String tag)
	{
		return (Tag)tagManager.findFirst("title", tag);
	}
	
	@Override
	public String getTagXMLStr(List<Tag> tg)
	{
		return tagManager.getTagXMLStr(tg);
	}

	@Override
	public List<Tag> listMaxUser(SearchFilter sf,Integer num)
	{
		// Orders by usedCount descending so the most used tags come first; the filter passed in is
		// changed in place, and the limit set here replaces any limit it already had.
		sf.setOrderBy("usedCount desc");
		sf.setMaxResults(20);
		List<Tag> tags=tagManager.listAllObjects(sf);
		return tags;
	}

	
	@Override
	public List<Tag> listAllTags()
	{
		return tagManager.listAllObjects();
	}

	@Override
	public List<Tag> listLastTags(int count)
	{
		List<Tag> tags=new ArrayList<Tag>();
		// The manager's result is copied element by element into a fresh ArrayList, so the caller
		// gets its own list.
		List<Tag> list=tagManager.listLatest(count);
		for(int i=0;i<list.size();i++){
			tags.add(list.get(i));
		}
		return tags;
	}

	@Override
	public void deleteVideoTag(Tag tag, RequestContext re)
	{
		if(tag == null){
			return;
		}
		SearchFilter searchFilter = SearchFilter.getDefault();
		// Link records are matched by the tag's title, not its id.
		searchFilter.addEqCondition("title", tag.getTitle());
		List<VideoTag> videoTags = videoMgr.listVideoTags(searchFilter);	
		if(CollectionUtil.isEmpty(videoTags))  //没有与该标签相关的视频
		{
			return;
		}		
		for(int i= 0; i < videoTags.size(); i++)
		{
			int videoId = videoTags.get(i).getVideoId();
			// Links whose video no longer exists are skipped, and their link record is left in
			// place.
			if(videoMgr.get(videoId) == null)
			{
				continue;
			}
	    	String tags = videoMgr.get(videoId).getTags();
	    	String[] s = StringHelper.split(tags, " ");
	    	// If the split yields no array the video is skipped and its link record is kept.
	    	if(s == null)
	    	{
	    		continue;
	    	}
	    	String vTags = "";
	    	for(int m= 0; m < s.length; m++)
	    	{
	    		// Matching is exact, so removing "news" from "news sport news2" gives "sport news2
	    		// ", keeping "news2"; every kept tag is followed by a space, so the result always
	    		// ends with one.
	    		if(!s[m].equals(tag.getTitle()))
	    		{
	    			vTags += s[m] + " ";
	    		}
	    	}
	    	MASVideo v = videoMgr.get(videoId);
	    	v.setTags(vTags);    	
	    	videoMgr.update(v, re);
	    	// The link record is deleted only after the video's tag string has been saved.
	    	videoMgr.deleteVideoTag(videoTags.get(i));	    	
		}
	}


	@Override
	public void deletePublishedVideoTag(Tag tag, RequestContext re)
	{
		if(tag == null){
			return;
		}
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addEqCondition("title", tag.getTitle());
		List<PublishedVideoTag> videoTags = videoMgr.listPublishedVideoTags(searchFilter);	
		if(CollectionUtil.isEmpty(videoTags))  //没有与该标签相关的视频
		{
			return;
		}		
		for(int i= 0; i < videoTags.size(); i++)
		{
			int videoId = videoTags.get(i).getVideoId();
			if(videoMgr.get(videoId) == null)
			{
				continue;
			}
	    	// The tag string is read from the MASVideo with this id, while the filtered result is
	    	// written to the published video fetched below.
	    	String tags = videoMgr.get(videoId).getTags();
	    	String[] s = StringHelper.split(tags, " ");
	    	if(s == null)
	    	{
	    		continue;
	    	}
	    	String vTags = "";
	    	for(int m= 0; m < s.length; m++)
	    	{
	    		if(!s[m].equals(tag.getTitle()))
	    		{
	    			vTags += s[m] + " ";
	    		}
	    	}
	    	PublishedVideo v = videoMgr.getPublishedVideo(videoId);
	    	v.setTags(vTags);    	
	    	videoMgr.update(v, re);
	    	videoMgr.deletePublishedVideoTag(videoTags.get(i));	    	
		}
	
	}
	
}
