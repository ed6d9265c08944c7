/*
 * Copies local files and directory trees to a remote host and runs shell commands there, all over
 * the single connection of its SSHClient. Each copy first runs mkdir -p for the target directory
 * in its own session, then sends the files with SCP. Each command runs in a fresh session, and its
 * exit status decides the result. Sessions are closed after each step, while the connection stays
 * open until close is called.
 */
package com.calbedor.mam.util;

import ch.ethz.ssh2.ChannelCondition;
import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.SCPClient;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.exception.MAMException;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 工具类:传递文件或文件夹到远程服务器，执行SSH命令
 */
public class SSHUtil {

	static final Logger LOG = Logger.getLogger(SSHClient.class);

	private SSHClient client = null;

	public SSHUtil(String ip, String userName, String password) {
		client = new SSHClient(ip, userName, password);
	}

	/**
	 * cp文件夹到远程服务器
	 * 
	 * @param srcPath
	 * @param dstPath
	 * @return
	 */
	public boolean cpDirToRemoteServer(final String srcPath, final String dstPath) {
		boolean result = false;

		// 判断srcPath是不是目录，不是就抛异常
		if (!(new File(srcPath).isDirectory())) {
			throw new IllegalArgumentException("srcPath is not a dir!");
		}

		// The target directory is created before any file goes in; each subdirectory recurses and
		// creates its own.
		Connection conn = createRemoteDstPath(dstPath);
		String dstPathStr = dstPath + "/";
		File[] files = new File(srcPath).listFiles();
		for (File file : files) {
			// Each file's target is dstPath/name, e.g. /opt/app/a.txt for dstPath /opt/app, and
			// cpFile cuts the name off again to get the directory.
			String dstPathNew = dstPathStr + file.getName();
			if (file.isDirectory()) {
				cpDirToRemoteServer(file.getAbsolutePath(), dstPathNew);
			}
			else {
				cpFile(conn, file, dstPathNew);
			}
		}
		result = true;
		return result;
	}
	private Connection createRemoteDstPath(String dstPath) {
		Connection conn = client.getConn();
		Session se = null;
		// 创建目录
		try {
			se = conn.openSession();
			se.execCommand("mkdir -p " + dstPath);
			// Waits for mkdir to end, so the copy that follows finds the directory in place.
			se.waitForCondition(ChannelCondition.EXIT_STATUS, 0);
		} catch (IOException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("can not find dir!Info is:" + e.getMessage());
			}
			throw new MAMException("can not find dir!Info is:" + e.getMessage());
		} finally {
			if (se != null) {
				client.closeSession(se);
			}
		}
		return conn;
	}
	/**
	 * cp单个文件到远程服务器
	 * 
	 * @param file
	 * @param dstPath
	 */
	public boolean cpFile(File file, String dstPath) {
		System.out.println("dstPath is:" + dstPath);
		boolean result = false;
		// 创建目录
		Connection conn = createRemoteDstPath(dstPath);
		// The trailing slash lets the private cpFile cut at the last slash and get dstPath back,
		// e.g. /opt/app becomes /opt/app/ and then /opt/app.
		dstPath = dstPath + "/";
		cpFile(conn, file, dstPath);
		result = true;
		return result;
	}
	private void cpFile(Connection conn, File file, String dstPathNew) {
		// 拷贝文件
		SCPClient scp = null;
		try {
			scp = conn.createSCPClient();
			// SCP puts the file into the directory part of the target, under its local name.
			scp.put(file.getAbsolutePath(),
					dstPathNew.substring(0, dstPathNew.lastIndexOf("/")));
		} catch (IOException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("can not copy file!Info is:" + e.getMessage());
			}
			throw new MAMException("can not copy file!Info is:" + e.getMessage());
		}
	}

	/**
	 * 远程服务器上执的命令
	 * 
	 * @param afterCommand
	 */
	public boolean executeCommand(String afterCommand) {
		boolean resutl = false;
		// Empty commands are refused before any session is opened.
		if (StringHelper.isEmpty(afterCommand)) {
			throw new MAMException("afterCommand is empty!");
		}

		Connection conn = client.getConn();
		Session se = null;
		try {
			se = conn.openSession();
			se.execCommand(afterCommand);
			// the output is read aside, so a command that writes much of it does not stall before its end
			new StreamGobbler(se.getStdout());
			new StreamGobbler(se.getStderr());
			se.waitForCondition(ChannelCondition.EXIT_STATUS, 0);
			// True only for exit status 0; a missing status (null) or any other code gives false.
			resutl = Integer.valueOf(0).equals(se.getExitStatus());
		} catch (IOException e) {
			if(LOG.isDebugEnabled()){
				LOG.debug("Command after deployed execute failed!Info is:"+e.getMessage());
			}
			throw new MAMException("Command after deployed execute failed!Info is:"
					+ e.getMessage());
		} finally {
			if (se != null) {
				client.closeSession(se);
			}
		}
		
		return resutl;
	}
	
	/**
	 * 关闭连接
	 */
	public void close(){
		// After this the shared connection is gone, so further copies or commands need a new
		// SSHUtil.
		client.closeConn();
	}

}
