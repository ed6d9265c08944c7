package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.bo.User;

/**
 * 消费客户端接口类
 *
 */
public interface IConsumerAppService {
	/**
	 * 根据查询条件获取消费客户端的分页列表
	 * @param filter
	 * @return
	 */
	PagedList<ConsumerApp> pagedConsumerApps(SearchFilter filter);
	/**
	 * 添加新的消费客户端
	 * @param user
	 * @param consumerApp
	 * @return 是否返回错误
	 */
	int addNew(User user, ConsumerApp consumerApp);
	/**
	 * 更新消费客户端
	 * @param user
	 * @param consumerApp
	 */
	void update(User user, ConsumerApp consumerApp);
	/**
	 * 删除消费客户端
	 * @param user
	 * @param consumerApp
	 */
	void delete(User user, ConsumerApp consumerApp);
	/**
	 * 获取指定guid的消费客户端
	 * @param guid
	 * @return
	 */
	ConsumerApp get(int guid);
	/**
	 * 根据消费客户端的IP获取消费客户端
	 * @param ip
	 * @return
	 */
	ConsumerApp findByAppIp(String ip);
	/**
	 * 消费客户端是否已通过审核
	 * @param consumerApp
	 * @return
	 */
	boolean isPassed(ConsumerApp consumerApp);
	
	/**
	 * Status is an int passed beside the filter, not carried inside it.
	 */
	PagedList<ConsumerApp> pagedConsumerAppByStatus(SearchFilter filter,int status);
	
	/**
	 * Checks by name only; getConsumerAppByName returns the matching app itself.
	 */
	boolean isExistByName(String appName);
	
	ConsumerApp getConsumerAppByName(String appName);
	
	/**
	 * Distinct from isPassed, which reports an app's current review state.
	 */
	boolean canAutoPass(ConsumerApp consumerApp);
	/**
	 * 判断一些操作，比如转码回调，分享，评论，发起方是不是MASClient
	 * 如果不是：直接让其通过，同时改变消费端appId
	 * 是：判断appId是否拥有相应的操作权限
	 */
	boolean isConsumerAppIP(String appId,ConsumerApp localApp);
	/**
	 * 系统初始化，当前注册的MAS模块，它的消费端appId获得
	 * @return
	 */
	ConsumerApp getMASAppAsConsumer();
	
}
