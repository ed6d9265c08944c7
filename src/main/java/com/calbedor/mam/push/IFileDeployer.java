/*
 * Contract for deployers that copy a file to a target, which must be set through setPublishTarget
 * before deploy is called.
 */
package com.calbedor.mam.push;

import com.calbedor.mam.bo.PushTarget;

import java.io.File;

public interface IFileDeployer 
{
	//设置发布目标
	void setPublishTarget(PushTarget publishTarget);
	
	void deploy(File publishFile);

	boolean testConnection(PushTarget target);
	
}
