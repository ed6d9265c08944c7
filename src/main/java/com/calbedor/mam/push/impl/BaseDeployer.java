/*
 * Holds the publish target that subclasses read in deploy, so setPublishTarget must be called
 * first.
 */
package com.calbedor.mam.push.impl;

import com.calbedor.mam.bo.PushTarget;

/**
 * 抽象发布器
 *
 */
public class BaseDeployer {
	
	protected PushTarget publishTarget;		//发布目标
	
	/**
	 * 设置发布目标
	 */
	public void setPublishTarget(PushTarget publishTarget)
	{
		this.publishTarget = publishTarget;
	}

}
