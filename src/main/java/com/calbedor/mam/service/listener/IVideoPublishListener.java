package com.calbedor.mam.service.listener;

import com.calbedor.dev4.jdk16.listener.IListener;
import com.calbedor.mam.bo.MASVideo;

/**
 * 视频发布监听接口
 *
 */
public interface IVideoPublishListener extends IListener
{

	/**
	 * 当一个节目被推送到发布服务器时回调
	 * @param video - 节目
	 */
	void onPublished(MASVideo video);

	/**
	 * 当一个节目被从发布服务器撤销时回调
	 * @param video - 节目
	 */
	void onCancelled(MASVideo video);
}
