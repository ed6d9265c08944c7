package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.FilterWord;
import com.calbedor.mam.bo.FilterWordGroup;

import java.util.List;

/**
 * A filter word is found by its name together with its group name; the one-argument exists checks
 * the name alone.
 */
public interface IFilterWordManager extends IBaseManager<FilterWord> {

    /**
     * 是否存在被使用的敏感词分类分组
     * @param groupId
     * @return
     */
    public boolean existUsedGroup(int groupId);

    /**
     * 通过敏感词分组获取所有这一组下的敏感词
     * @param filter
     * @return
     */
    public List<FilterWord> listObjects(SearchFilter filter);

    /**
     * 根据敏感词和敏感词分组名称判断该敏感词是否存在
     * @param name
     * @param groupName
     * @return
     */
    public boolean exists(String name, String groupName);

    /**
     * 通过分组名称获取敏感词
     * @param name
     * @param groupName
     * @return
     */
    public FilterWord findUniqueByNameGroup(String name, String groupName);

    /**
     * 创建敏感词
     * @param name
     * @param fwtype
     * @param groupName
     * @param remark
     * @param user_id
     * @return
     */
    public FilterWord createFilterWord(String name, int fwtype, String groupName, String remark, long user_id);

    /**
     * 查找并更新该分组下的敏感词
     * @param group
     */
    public void findAndUpdate(FilterWordGroup group);

    /**
     * Group-level delete check on the whole group, next to existUsedGroup, which takes only the
     * group id.
     */
    public boolean canDelete(FilterWordGroup group);

    /**
     * 通过分组名称判断该敏感词是否存在
     * @param name
     * @return
     */
    public boolean exists(String name);
}
