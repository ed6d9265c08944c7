package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.FilterWordGroup;
import com.calbedor.mam.bo.User;

/**
 * Groups are fetched by name, and filter words refer to their group by name, so a group name works
 * as a key.
 */
public interface IFilterWordGroupManager extends IBaseManager<FilterWordGroup> {

    /**
     * 创建敏感词分组
     * @param groupName
     * @param description
     * @param userId
     * @return
     */
    public FilterWordGroup createFwg(String groupName, String description, long userId);

    /**
     * 获取分组名称数组
     * @return
     */
    public String[] getGroupNamesArr();

    /**
     * 根据分组名称获取分组
     * @param groupName
     * @return
     */
    public FilterWordGroup getGroupByName(String groupName);

    /**
     * 创建默认的分组
     * @param user
     * @return
     */
    public String createDefaultGroup(User user);

}
