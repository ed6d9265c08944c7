/*
 * Ad position manager built on the generic base manager, with one paging method of its own.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.AdPosition;
import com.calbedor.mam.manager.IAdPositionManager;

import java.util.ArrayList;
import java.util.List;

public class AdPositionManager extends BaseManager<AdPosition> implements IAdPositionManager 
{
	public AdPositionManager(){}
	
	@Override
	public PagedList<AdPosition> pagedAdPosition(SearchFilter searchFilter) {
		
		List<AdPosition> listPosition = new ArrayList<AdPosition>();
		// The list is always empty, so the page is start 0, size 20, total 0, whatever the filter
		// says.
		PagedList<AdPosition> position=new PagedList<AdPosition>(listPosition, 0, 20, listPosition.size());
		return position;
	}
}
