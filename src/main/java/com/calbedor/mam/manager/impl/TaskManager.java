/*
 * Manages Task records on top of the base manager, with lookups by name and by status built as
 * equality conditions on a default SearchFilter. The start and stop hooks do nothing, and
 * getPrefix supplies the fixed key taskManager.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.mam.bo.Task;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ITaskManager;

import java.util.List;

public class TaskManager extends BaseManager<Task> implements ITaskManager,IConfigurable {

	
	@Override
	public void start() throws MAMException {
		
	}
	
	@Override
	public void stop() throws MAMException {
		
	}
	
	public String getPrefix() {
		return "taskManager";
	}
	
	@Override
	public List<Task> listObjects(SearchFilter sf) {
		List<Task> list = this.listAllObjects(sf);
		return list;
	}
	
	@Override
	public boolean exists(String field, Object value) {
		boolean result = super.getAccessor().exists(field, value);
		return result;
	}
	
	@Override
	public Task getTaskByName(String name) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("name", name);
		List<Task> list = this.listObjects(sf);
		// Returns null when no task has that name; if several share the name, only the first row
		// of the list is returned.
		if(list == null || list.size() == 0)
			return null;
		Task task = list.get(0);
		return task;
	}
	
	@Override
	public List<Task> getTasksByStatus(int status) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("status", status);
		List<Task> list = this.listAllObjects(sf);
		return list;
	}

}
