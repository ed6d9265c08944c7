/*
 * Serves PublishedLive objects to the tag-based publishing layer and computes tag attributes that
 * are not plain fields. specialTagAttribute lists six extra keys, and getExtraProperty answers
 * them. Three status flags come from the object itself, existRefVideo comes from the injected
 * publishedVideoDAO, and the two stream parts come from the injected urlHelper using the current
 * web request. Both helpers must be set through their setters before those keys are asked for.
 * Single lookups and paging go to the inherited accessor.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.cms.bo.PublishObject;
import com.calbedor.dev4.jdk16.cms.bo.RequestWrapper;
import com.calbedor.dev4.jdk16.cms.bo.TagContext;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.manager.IPublishedLiveManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.view.util.UrlHelper;

public class PublishedLiveManager extends BaseManager<PublishedLive> implements
		IPublishedLiveManager,TagAware<PublishedLive> {

	private UrlHelper urlHelper;
	private IAccessor<PublishedVideo> publishedVideoDAO;	
	/**
	 * These names must match the keys tested in getExtraProperty, which compares them ignoring
	 * case.
	 */
	public String[] specialTagAttribute() {
		return new String[]{"isLiving","isUnplay","isEnd","existRefVideo","streamUrl.streamingBaseUrl","streamUrl.streamName"};
	}

	/**
	 * Returns null when the mapped object is not a PublishedLive or when the key matches none of
	 * the six names.
	 */
	public Object getExtraProperty(PublishObject publishable,String key,TagContext tagContext) {
		Object obj = publishable.getMappedObject();
		if (obj instanceof PublishedLive) {
			PublishedLive publishedLive = (PublishedLive)obj;
			// The status keys return before any request is touched, so they work even without a
			// request in the tag context.
			if (key.equalsIgnoreCase("isLiving")) {				
				return publishedLive.isLiving();
			}
			if (key.equalsIgnoreCase("isUnplay")) {				
				return publishedLive.isUnplay();
			}
			if (key.equalsIgnoreCase("isEnd")) {				
				return publishedLive.isEnd();
			}			
			
			if(key.equalsIgnoreCase("existRefVideo")){
				// Checks whether a published video exists whose id equals the live's related video
				// id.
				return publishedVideoDAO.exists("id", publishedLive.getRelatedVideoId());
			}
			
			// Reached by any key other than the four above, including unknown ones. For example,
			// key "title" still builds a StreamUrl from the request and then returns null. This
			// path needs the tag context to carry a generator session with a request wrapper.
			RequestWrapper requestWrapper = tagContext.getGeneratorSession().getRequestWrapper();
			RequestContext requestContext = RequestContext.getWebRequestContext(requestWrapper.getRequest());
			StreamUrl streamUrl = urlHelper.getLiveUrl(publishedLive,requestContext.getRequest());
			
			if(key.equalsIgnoreCase("streamUrl.streamingBaseUrl")){
				return streamUrl.getStreamingBaseUrl();
			}			
			if(key.equalsIgnoreCase("streamUrl.streamName")){
				return streamUrl.getStreamName();
			}
		}
		return null;
	}
	
	

	public UrlHelper getUrlHelper() {
		return urlHelper;
	}



	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}



	public IAccessor<PublishedVideo> getPublishedVideoDAO() {
		return publishedVideoDAO;
	}



	public void setPublishedVideoDAO(IAccessor<PublishedVideo> publishedVideoDAO) {
		this.publishedVideoDAO = publishedVideoDAO;
	}



	/**
	 * Returns the first match of the filter.
	 */
	public PublishedLive getPublishObject(SearchFilter searchFilter) {
		return getAccessor().findFirst(searchFilter);
	}

	public PublishedLive getPublishObjectById(int objectId) {
		return getAccessor().getObject(objectId);
	}

	public Class<PublishedLive> getTagClass() {
		return PublishedLive.class;
	}

	@Override
	public int objectCachedTime() {
		// Fixed cached time reported for PublishedLive objects.
		return 15;
	}

	public PagedList<PublishedLive> pagePublishObjects(SearchFilter searchFilter) {
		return getAccessor().pagedObjects(searchFilter);
	}

}
