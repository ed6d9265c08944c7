package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.TVLive;

/**
 * 电视直播后台管理Service接口
 */
public interface ITVLiveService {
	/**
	 * <p>修改直播内容</p>
	 * @param tvLive tvLive 直播信息
	 * @param oContext 操作环境
	 */
	public void update(TVLive tvLive,RequestContext oContext);
	
	/**
	 * <p>新增直播内容</p>
	 * @param tvLive 直播信息
	 * @param oContext 操作环境
	 */
	public void addNew(TVLive tvLive, RequestContext oContext);
	
	/**
	 * <p>根据ID获取直播信息</p>
	 * @param id 直播ID
	 * @return 直播信息
	 */
	public TVLive getTVLive(int id);
	
	/**
	 * <p>根据筛选条件分页返回直播信息集合</p>
	 * @param filter 筛选条件
	 * @return PagedList<TVLive> 直播信息集合
	 */
	public PagedList<TVLive> pagedTVLives(SearchFilter filter);

	/**
	 * <p>根据信息中的ID删除直播信息</p>
	 * @param tvlive 直播信息
	 * @param oContext 操作环境
	 */
	public void delete(TVLive tvlive, RequestContext oContext);

}
