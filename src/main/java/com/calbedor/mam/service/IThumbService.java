package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.exception.MAMException;

/**
 * Only pagedThumbs declares MAMException. addNewThumb returns the new id, while update and delete
 * return nothing, and delete takes just the id.
 */
public interface IThumbService {

	/**
	 * <p>增加一个新的视频缩略图截取</p>
	 * @param ctx 请求上下文
	 * @param thumb 视频缩略图
	 * @return 视频缩略图ID
	 */
	public int addNewThumb(RequestContext ctx, Thumb thumb);

	/**
	 * <p>根据条件查询缩略图信息</p>
	 * @param filter 查询条件
	 * @return 视频截取列表
	 * @throws MAMException 错误异常
	 */
	public PagedList<Thumb> pagedThumbs(SearchFilter filter) throws MAMException;

	/**
	 * <p>根据缩略图ID查找实例</p>
	 * @param thumbId 缩略图ID
	 * @return 缩略图实例
	 */
	public Thumb getThumb(int thumbId);

	/**
	 * <p>修改一个已有的视频缩略图截取</p>
	 * @param ctx 请求上下文
	 * @param thumb 视频缩略图实例
	 */
	public void updateThumb(RequestContext ctx, Thumb thumb);

	/**
	 * <p>删除一个已有的视频缩略图截取</p>
	 * @param ctx 请求上下文
	 * @param thumbId 缩略图ID
	 */
	public void deleteThumb(RequestContext ctx, int thumbId);

}
