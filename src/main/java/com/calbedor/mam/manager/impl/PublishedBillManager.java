/*
 * Serves published bills to tag rendering through TagAware and IPublishedBillManager. Lookups by
 * filter, ID or page go straight to the inherited accessor. The one extra tag attribute,
 * billLogoUrl, is read from the mapped object.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.cms.bo.PublishObject;
import com.calbedor.dev4.jdk16.cms.bo.TagContext;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.manager.IPublishedBillManager;

/**
 * 已发布视频Manager
 * 
 * @see com.calbedor.dev4.jdk16.cms.TagAware
 * @see com.calbedor.mam.bo.PublishedBill
 * @see com.calbedor.mam.manager.IPublishedBillManager
 */
public class PublishedBillManager extends BaseManager<PublishedBill>
		implements IPublishedBillManager, TagAware<PublishedBill> {

	public Object getExtraProperty(PublishObject publishable,
			String property, TagContext tagContext) {
		Object obj = publishable.getMappedObject();
		// Any other mapped type or property name gives null; the property name is matched ignoring
		// case.
		if (obj instanceof PublishedBill) {
			PublishedBill bill = (PublishedBill) obj;
			if (property.equalsIgnoreCase("billLogoUrl"))
				return bill.getBillLogoUrl();
		}

		return null;
	}

	public String[] specialTagAttribute() {
		// Lists the only attribute getExtraProperty resolves.
		return new String[] { "billLogoUrl" };
	}

	@Override
	public PublishedBill getPublishObject(SearchFilter searchFilter) {
		// Returns the first bill matching the caller's filter.
		return getAccessor().findFirst(searchFilter);
	}

	@Override
	public PublishedBill getPublishObjectById(int objectId) {
		return getAccessor().getObject(objectId);
	}

	public Class<PublishedBill> getTagClass() {
		return PublishedBill.class;
	}

	public int objectCachedTime() {
		// The same fixed value is returned for every object.
		return 15;
	}

	public PagedList<PublishedBill> pagePublishObjects(SearchFilter searchFilter) {
		return getAccessor().pagedObjects(searchFilter);
	}

}
