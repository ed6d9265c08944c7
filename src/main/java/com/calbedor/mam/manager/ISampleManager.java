/*
 * Sample contract: base operations plus path and title lookups, a validation hook and a same-name
 * check. Video and e-frame counters are raised by an int increment, and addNewSample returns an
 * int and can throw MAMException.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.exception.MAMException;

/**
 * 素材管理管理类
 */
public interface ISampleManager extends IBaseManager<Sample>
{
	public String getSamplePath(Sample sample);

	public Sample getSampleByTitle(String title);

	/**
	 * 根据菜单名为此菜单新建目录
	 */
	public void selfValidate(Sample object);

	/**
	 * 增加素材视频的数量
	 */
	public void addVideoCount(Sample sample, int increment);

	/**
	 * 增加素材可编辑界面留下的视频数量
	 */
	public void addEFrameCount(Sample sample, int increment);
	
	/**
	 * 判断同样名字的素材包是否存在
	 */
	boolean existSample(Sample object);
	
	int addNewSample(Sample object)throws MAMException;
}
