package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.SegmentGroup;
import com.calbedor.mam.bo.User;

/**
 * 片段组业务类
 */
public interface ISegmentGroupManager extends IBaseManager<SegmentGroup>
{
	/**
	 * 多片段编辑结束
	 */
	SegmentGroup endAutoClip(User user, MASVideo video);
	
	/**
	 * 保存多片段
	 * 
	 * @param object
	 *            该多片段所属的用户
	 * @param segGroup
	 *            多片段
	 */
	public void addNew(User object, SegmentGroup segGroup);
}
