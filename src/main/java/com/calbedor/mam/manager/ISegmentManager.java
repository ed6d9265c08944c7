/*
 * Segment contract built around a cut workflow. beginCut starts a cut, endCut finishes it for a
 * video with an autoMerge flag, and endAutoClip finishes a segment group with its segment list.
 * Validation, update and a boolean-returning save for an owning user sit alongside.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Segment;
import com.calbedor.mam.bo.SegmentGroup;
import com.calbedor.mam.bo.User;

import java.util.List;

/**
 * 片段业务类
 */
public interface ISegmentManager extends IBaseManager<Segment>
{
	void selfValidate(Segment segment);

	/**
	 * 开始截取
	 */
	void beginCut(Segment segment);

	/**
	 * 截取结束
	 */
	void endCut(Segment segment, MASVideo video, boolean autoMerge);
	
	/**
	 * 截取，结束
	 */
	void endAutoClip(SegmentGroup segGroup, List<Segment> segments);

	/**
	 * 更新片段
	 */
	void updateSegment(Segment segment);

	/**
	 * 保存片段
	 * 
	 * @param user
	 *            该片段所属的用户
	 * @param segment
	 *            片段
	 */
	public boolean saveSegment(User user, Segment segment);
}
