package com.calbedor.mam.util;

import com.calbedor.mam.exception.MAMException;

import java.util.List;

public class SFTPUtil {

	/**
	 * 默认端口的方式,上传文件到默认目录
	 * @param host
	 * @param userName
	 * @param password
	 * @param localFilePath
	 * @throws MAMException
	 */
	public static void uploadFileToDefault(String host, String userName,
			String password, String localFilePath) throws MAMException {
		uploadFileToDefault(host, 22, userName, password, localFilePath);
	}

	/**
	 * 指定端口的方式,上传文件到默认目录
	 * @param host
	 * @param port
	 * @param userName
	 * @param password
	 * @param localFilePath
	 * @throws MAMException
	 */
	public static void uploadFileToDefault(String host, int port,
			String userName, String password, String localFilePath)
			throws MAMException {

		SFTPClient sftpClient = new SFTPClient();

		sftpClient.login(host, port, userName, password);

		try {
			sftpClient.uploadFile(localFilePath);
		} finally {
			sftpClient.logout();
		}

	}

	/**
	 * 默认端口的方式,上传文件到指定路径
	 * @param host
	 * @param userName
	 * @param password
	 * @param localFilePath
	 * @param destPath
	 * @throws MAMException
	 */
	public static void uploadFile(String host, String userName,
			String password, String localFilePath, String destPath)
			throws MAMException {
		uploadFile(host, 22, userName, password, localFilePath, destPath);
	}


	/**
	 * 指定端口的方式,上传文件到指定路径
	 * @param host
	 * @param port
	 * @param userName
	 * @param password
	 * @param localFilePath
	 * @param destPath
	 * @throws MAMException
	 */
	public static void uploadFile(String host, int port, String userName,
			String password, String localFilePath, String destPath)
			throws MAMException {

		SFTPClient sftpClient = new SFTPClient();

		sftpClient.login(host, port, userName, password);

		try {
			if (!sftpClient.directoryExist(destPath)) {
				throw new MAMException("destPath is not exist:" + destPath);
			}
			sftpClient.uploadFile(localFilePath, destPath);
		} finally {
			sftpClient.logout();
		}
	}

	/**
	 * 默认端口的方式,上传文件到指定路径，
	 * destPath目录不存在的话不抛异常，而是自动创建目录
	 * @param host
	 * @param userName
	 * @param password
	 * @param localFilePath
	 * @param destPath
	 * @throws MAMException
	 */
	public static void uploadFileIgnoreDirNotExist(String host, String userName,
			String password, String localFilePath, String destPath)
			throws MAMException {
		uploadFileIgnoreDirNotExist(host, 22, userName, password, localFilePath, destPath);
	}


	/**
	 * 指定端口的方式,上传文件到指定路径
	 * destPath目录不存在的话不抛异常，而是自动创建目录
	 * @param host
	 * @param port
	 * @param userName
	 * @param password
	 * @param localFilePath
	 * @param destPath
	 * @throws MAMException
	 */
	public static void uploadFileIgnoreDirNotExist(String host, int port, String userName,
			String password, String localFilePath, String destPath)
			throws MAMException {

		SFTPClient sftpClient = new SFTPClient();

		sftpClient.login(host, port, userName, password);

		try {
			sftpClient.uploadFile(localFilePath, destPath);
		} finally {
			sftpClient.logout();
		}
	}


	/**
	 * 默认端口的方式,从默认目录删除文件
	 * @param host
	 * @param userName
	 * @param password
	 * @param fileName
	 * @throws MAMException
	 */
	public static void deleteFileFromDefault(String host, String userName,
			String password, String fileName)
			throws MAMException {
		deleteFile(host, 22, userName, password, fileName);
	}


	/**
	 * 指定端口的方式,从默认目录删除文件
	 * @param host
	 * @param port
	 * @param userName
	 * @param password
	 * @param fileName
	 * @throws MAMException
	 */
	public static void deleteFile(String host, int port, String userName,
			String password, String fileName)
			throws MAMException {

		SFTPClient sftpClient = new SFTPClient();

		sftpClient.login(host, port, userName, password);

		try {
			sftpClient.deleteFile(fileName);
		} finally {
			sftpClient.logout();
		}
	}

	/**
	 * 默认端口的方式,获得默认目录文件列表
	 * @param host
	 * @param userName
	 * @param password
	 * @return
	 * @throws MAMException
	 */
	public static List<String> listFileFromDefault(String host, String userName,
			String password)
			throws MAMException {
		return listFileFromDefault(host, 22, userName, password);
	}


	/**
	 * 指定端口的方式,获得默认目录文件列表
	 * @param host
	 * @param port
	 * @param userName
	 * @param password
	 * @return
	 * @throws MAMException
	 */
	public static List<String> listFileFromDefault(String host, int port, String userName,
			String password)
			throws MAMException {

		SFTPClient sftpClient = new SFTPClient();

		sftpClient.login(host, port, userName, password);

		List<String> list;
		try {
			list = sftpClient.list();
		} finally {
			sftpClient.logout();
		}

		return list;
	}

}
