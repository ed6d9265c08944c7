package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.VideoPlayerError;

/**
 * 视频在播放中推送排错服务
 */
public interface IVideoSampleService {
	/**
	 * ip采样服务
	 */
	public void start(MASInfrastructure iInfrastructure);

	/**
	 * 对于相同userID的ip和videoID创建关系
	 * @param data 传过来的json数据
	 */
	public void parseAndSaveCount(String data, RequestContext iContext, String type);

	/**
	 * 查询指定videoID、userID 连接失败原因和连接失败时间
	 * @param filter 查询条件
	 * @return 连接失败原因和连接失败时间
	 */
	public PagedList<VideoPlayerError> getVideoPlayerErrorDetail(SearchFilter filter);

}
