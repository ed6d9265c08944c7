/* Stand-in for the maker's dev4 CMS interface TagAware: a manager that hands its objects to templates under a tag name; written from the project's implementers. */
package com.calbedor.dev4.jdk16.cms;

import com.calbedor.dev4.jdk16.cms.bo.PublishObject;
import com.calbedor.dev4.jdk16.cms.bo.TagContext;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;

public interface TagAware<T> {
	/** First object matching the filter the tag's attributes built. */
	T getPublishObject(SearchFilter searchFilter);

	T getPublishObjectById(int objectId);

	PagedList<T> pagePublishObjects(SearchFilter searchFilter);

	/** Value of one of the names listed by specialTagAttribute(), or null. */
	Object getExtraProperty(PublishObject publishable, String key, TagContext tagContext);

	/** Names of the computed properties templates may use besides the bean properties. */
	String[] specialTagAttribute();

	/** Class of the objects; tag attributes used as conditions are converted to its property types. */
	Class<T> getTagClass();

	/** Seconds a looked-up object may be reused by later pages. */
	int objectCachedTime();
}
