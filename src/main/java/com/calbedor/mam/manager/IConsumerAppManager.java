/*
 * Adds publishing-platform operations to base CRUD: validating an app, checking whether
 * manuscripts already reference it, paging apps by a state value, and looking up or testing an app
 * by name.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.bo.ConsumerApp;

/*****
 * 为了分离视频和发布平台
 * 服务器上需要配置视频与发布平台的对应关系  
 */
public interface IConsumerAppManager extends IBaseManager<ConsumerApp> {

    public ValidationErrors validate(ConsumerApp consumerApp);

    /***
     * 发布平台是否已经被稿件引用
     * @return
     */
    public boolean isPassed(ConsumerApp consumerApp);

    /**
     * 根据查询条件分页查询发布平台
     * @param filter
     * @param state
     * @return
     */
    public PagedList<ConsumerApp> pagedConsumerAppByStatus(SearchFilter filter, int state);

    ConsumerApp getConsumerAppByName(String appName);

	public boolean isExistByName(String appName);

}
