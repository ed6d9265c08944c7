/*
 * Copies a file over SSH to the target's physical path, using the target's IP and credentials.
 */
package com.calbedor.mam.push.impl;

import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.push.IFileDeployer;
import com.calbedor.mam.util.SSHUtil;

import java.io.File;

/**
 * SSH发布器
 *
 */
public class SSHDeployer extends BaseDeployer implements IFileDeployer
{

	@Override
	public void deploy(File publishFile) 
	{
		SSHUtil ssh = new SSHUtil(this.publishTarget.getIp(),
				this.publishTarget.getUserName(), this.publishTarget.getPassword());
		// The finally block closes the session even when the copy throws.
		try {
			ssh.cpFile(publishFile, this.publishTarget.getPhysicPath());
		} finally {
			ssh.close();
		}
	}

	@Override
	public boolean testConnection(PushTarget target) {
		return false;
	}


}
