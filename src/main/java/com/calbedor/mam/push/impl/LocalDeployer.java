/*
 * Copies a file into the target's physical folder on this machine, keeping the file's name.
 */
package com.calbedor.mam.push.impl;

import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.push.IFileDeployer;

import java.io.File;

/**
 * 本地发布器
 *
 */
public class LocalDeployer extends BaseDeployer implements IFileDeployer
{

	
	/**
	 * Lets a caller fix the target at construction; the pushers use the no-argument form and set
	 * the target later.
	 */
	public LocalDeployer(PushTarget publishTarget) 
	{
		super();
		this.publishTarget =  publishTarget;
	}

	public LocalDeployer() 
	{
		super();
	}

	@Override
	public void deploy(File publishFile)
	{
		// String.valueOf turns a null physic path into the text "null" rather than throwing.
		File targetFile = new File(new StringBuilder(String.valueOf(publishTarget.getPhysicPath())).append("/")
				.append(publishFile.getName()).toString());
		FileUtil.copyFile(publishFile, targetFile);
		
	}

	@Override
	public boolean testConnection(PushTarget target)
	{
		return false;
	}


}
