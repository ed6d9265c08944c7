/*
 * Manages filter words that belong to named groups, matching them either by group id or by group
 * name. addNew avoids duplicate name/group pairs by returning the existing word's id.
 * findAndUpdate copies a group's new name onto its words so that the name-based lookups stay in
 * step after a rename.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.mam.bo.FilterWord;
import com.calbedor.mam.bo.FilterWordGroup;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IFilterWordManager;

import java.util.List;

public class FilterWordManager extends BaseManager<FilterWord> 
			implements IFilterWordManager, IConfigurable
{
	@Override
	public void start() throws MAMException 
	{
		//no implement
	}

	@Override
	public void stop() throws MAMException 
	{
		//no implement
	}

	public String getPrefix() 
	{
		return "filterWordManager";
	}

	@Override
	public boolean existUsedGroup(int groupId) 
	{
		// This matches words by group id.
		return super.getAccessor().exists("groupId", groupId);
	}

	@Override
	public List<FilterWord> listObjects(SearchFilter sf) 
	{
		return super.getAccessor().listObjects(sf);
	}

	@Override
	public boolean exists(String name, String groupName) {
        SearchFilter sf = SearchFilter.getDefault();
        sf.addEqCondition("name", name);
        sf.addEqCondition("groupName", groupName);
        // Any non-zero count of matching name/group rows counts as existing.
        if (super.total(sf) != 0)
        {
        	return true;
        }
        else 
        {
        	return false;
        }
	}

	@Override
	public int addNew(FilterWord newFw) {
		// If the same name is already in the same group, nothing is inserted and the existing id
		// is returned, so adding a word twice gives the same id.
		FilterWord fw = this.findUniqueByNameGroup(newFw.getName(), newFw.getGroupName());
		return (fw == null) ? super.addNew(newFw) : fw.getId();
	}

	@Override
	public FilterWord findUniqueByNameGroup(String name, String groupName) 
	{
		SearchFilter sf = SearchFilter.getDefault();
        sf.addEqCondition("name", name);
        sf.addEqCondition("groupName", groupName);
        List<FilterWord> list = this.listAllObjects(sf);
        // With no matches this returns null, and with several it returns the first listed.
        return (list.size() == 0) ? null : list.get(0);
	}

	@Override
	public FilterWord createFilterWord(String name, int groupId,
			String groupName, String createdUser, long createdTime) {
		FilterWord fw = new FilterWord(); 
		fw.setName(name);
		fw.setGroupId(groupId);
		fw.setGroupName(groupName);
		fw.setCreatedUser(createdUser);
		fw.setCreatedTime(createdTime);
		return fw;
	}

	@Override
	public void findAndUpdate(FilterWordGroup fwg) {
		SearchFilter sf = SearchFilter.getDefault();
	    // Words are found by group id, so they are still found after the group's name has changed.
	    // Each matching word is updated separately.
	    sf.addEqCondition("groupId", fwg.getId());
	    List<FilterWord> list = this.listAllObjects(sf);
	    for (FilterWord filterWord : list) 
	    {
	    	filterWord.setGroupName(fwg.getName());
	    	this.update(filterWord);
		}
	}

	@Override
	public boolean canDelete(FilterWordGroup fwg) {
		// This returns true when at least one word still carries the group's name. It matches by
		// name rather than by the id that existUsedGroup uses.
		return super.getAccessor().exists("groupName", fwg.getName());
	}

	@Override
	public boolean exists(String name) {
		return super.exists("name", name, 0);
	}
}
