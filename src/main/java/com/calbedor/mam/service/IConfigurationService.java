package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.GroupedConfiguration;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;

import java.util.List;
import java.util.Map;

/**
 * 配置项目接口
 *
 */
public interface IConfigurationService {
	/**
	 * 根据查询条件获取配置项目分页列表
	 * @param filter
	 * @return
	 */
	PagedList<Configuration> pagedConfigurations(SearchFilter filter) throws MAMException;
	/**
	 * 获取指定Id的配置项目
	 * @param id
	 * @return
	 */
	Configuration find(int id);
	/**
	 * 获取指定模块的配置项目Map
	 * @param module
	 * @return
	 */
	Map<String,Configuration> getModuleConfigs(String module);
	/**
	 * 更新指定模块配置项目
	 * @param user
	 * @param module
	 * @param configs
	 */
	void update(User user,String module,Map<String,Configuration> configs);
	/**
	 * 列出指定模块的配置项目
	 * @param module
	 * @return
	 */
	List<Configuration> listModuleConfigs(String module);
	/**
	 * 更新指定的配置项目数组
	 * @param user
	 * @param moduleName
	 * @param configList
	 */
	void update(User user,String moduleName,List<Configuration> configList);


	/**
	 * Third update overload: one GroupedConfiguration with no separate module name, unlike the map
	 * and list forms.
	 */
	void update(User user, GroupedConfiguration groupedConfig);
}
