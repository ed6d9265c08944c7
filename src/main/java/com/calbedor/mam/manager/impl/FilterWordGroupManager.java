/*
 * Manages filter word groups: it validates group names, builds new group objects, lists group
 * names and creates a default group for a user. createFwg only builds an object, while
 * createDefaultGroup also saves it through addNew.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.FilterWordGroup;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IFilterWordGroupManager;

import java.util.List;

public class FilterWordGroupManager extends BaseManager<FilterWordGroup> 
		implements IFilterWordGroupManager, IConfigurable {

	@Override
	public void start() throws MAMException {
		
	}

	@Override
	public void stop() throws MAMException {
		
	}

	public String getPrefix() 
	{
		return "filterWordGroupManager";
	}

	@Override
	public ValidationErrors validate(FilterWordGroup fwg) 
	{
		ValidationErrors errors = new ValidationErrors();
		// The special-character check runs only on a non-empty name, so a group name gets at most
		// one error.
		if (StringHelper.isEmpty(fwg.getName()))
		{
			errors.error("element.name", "101", "分组名不能为空");
		} else {
			if (RegexUtil.hasCharOfStr2(fwg.getName(), "\"'\\/<>@#$%^&*;:+"))
				errors.error("element.name", "101", "名称中不能含有'和\"以及<>#$%^&*+;:等特殊字符");
		}
		return errors;
	}

	@Override
	public FilterWordGroup createFwg(String groupName, String createdUser,
			long createdTime) 
	{
		// The group is returned unsaved, and the caller must persist it.
		FilterWordGroup fwg = new FilterWordGroup();
		fwg.setName(groupName);
		fwg.setCreatedUser(createdUser);
		fwg.setCreatedTime(createdTime);
		return fwg;
	}

	@Override
	public String[] getGroupNamesArr() {
		List<FilterWordGroup> groups = this.listAllObjects();
		// The array keeps the order that listAllObjects returns, and an empty table gives an empty
		// array.
		String[] names = new String[groups.size()];
		for (int i = 0; i < groups.size(); i++)
		{
			names[i] = groups.get(i).getName();
		}
		return names;
	}

	@Override
	public FilterWordGroup getGroupByName(String groupName) {
		return super.findFirst("name", groupName);
	}

	@Override
	public String createDefaultGroup(User user) 
	{
		FilterWordGroup fwg = null;
		// The group is named "默认" after the user's name and is saved before its name is returned.
		// createdTime is not set here.
		fwg = new FilterWordGroup();
		fwg.setName("默认");
		fwg.setCreatedUser(user.getName());
		this.addNew(fwg);
		return fwg.getName();
	}

}
