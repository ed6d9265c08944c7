/*
 * Uploads a file by FTP, reading the host, credentials and physical path from the target set
 * through setPublishTarget.
 */
package com.calbedor.mam.push.impl;

import com.calbedor.dev4.jdk16.utils.FTPUtil;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.push.IFileDeployer;

import java.io.File;

/**
 * ftp发布器
 *
 */
public class FTPDeployer extends BaseDeployer implements IFileDeployer
{
	@Override
	public void deploy(File publishFile)
	{
		String hostname = this.publishTarget.getIp();	//ftp服务器IP地址
		String username = this.publishTarget.getUserName();
		String password = this.publishTarget.getPassword();
		String base_path = this.publishTarget.getPhysicPath();
		// The absolute local path is the source, and the target's physic path is passed as the
		// base path.
		String save_path = publishFile.getAbsolutePath();
		FTPUtil.uploadFile(hostname, username, password, save_path, base_path, true);
		
	}

	@Override
	public boolean testConnection(PushTarget target) {
		return false;
	}
}
