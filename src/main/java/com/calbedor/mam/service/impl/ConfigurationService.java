/*
 * Passes configuration paging, lookup and module-level updates straight to an injected
 * IConfigurationManager, so setConfigMgr has to run before any other method. Each method is a
 * single call whose result or effect comes entirely from the manager.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.GroupedConfiguration;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.service.IConfigurationService;

import java.util.List;
import java.util.Map;

public class ConfigurationService implements IConfigurationService {
	/**
	 * Set only through setConfigMgr; every method dereferences it without a null check, so calls
	 * made before injection throw NullPointerException.
	 */
	private IConfigurationManager configMgr;

	public PagedList<Configuration> pagedConfigurations(SearchFilter searchFilter) throws MAMException {
		return configMgr.pagedObjects(searchFilter);
	}

	public Configuration find(int id) {
		return configMgr.find(id);
	}

	public Map<String, Configuration> getModuleConfigs(String moduleName) {
		return configMgr.getModuleConfigs(moduleName);
	}
	/**
	 * The three update overloads take a module's configs keyed by name, as a list, or already
	 * grouped, and each forwards to the matching updateModuleConfigs overload.
	 */
	public void update(User currUser, String moduleName, Map<String, Configuration> configs) {
		configMgr.updateModuleConfigs(moduleName, configs);
	}

	@Override
	public List<Configuration> listModuleConfigs(String moduleName) {
		return configMgr.listModuleConfigs(moduleName);
	}
	
	@Override
	public void update(User currUser, String moduleName, List<Configuration> configs) {
		configMgr.updateModuleConfigs(moduleName, configs);
	}

	@Override
	public void update(User currUser, GroupedConfiguration groupedConfiguration) {
		configMgr.updateModuleConfigs(groupedConfiguration);
	}

	public void setConfigMgr(IConfigurationManager configMgr) {
		this.configMgr = configMgr;
	}
}
