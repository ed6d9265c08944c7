/*
 * Builds the Chinese message for each failing SFTP step: session creation, connection, channel
 * open and connect, missing file, upload, mkdir, delete and listing. The two messages that take a
 * password pass it through maskPassword.
 */
package com.calbedor.mam.util;

/**
 * SFTP 操作失败时的提示信息. 密码不出现在信息中.
 */
public class FailInfoUtil {

	/**
	 * No instances are made; every method is static.
	 */
	private FailInfoUtil() {
	}

	public static String getSessionFailInfo(String userName, String host, int port) {
		return "创建SFTP会话失败, 用户[" + userName + "], 主机[" + host + ":" + port + "]";
	}

	/**
	 * The password is shown only as set or empty.
	 */
	public static String getConnectFailInfo(String userName, String host, int port, String password) {
		return "连接SFTP服务器失败, 请检查主机、端口、用户名和密码: 用户[" + userName + "], 主机[" + host + ":" + port
				+ "], 密码[" + maskPassword(password) + "]";
	}

	public static String getOpenChannelFailInfo(String channelType) {
		return "打开[" + channelType + "]通道失败";
	}

	public static String getChannelConnectFailInfo(String userName, String host, int port, String password,
			String channelType) {
		return "连接[" + channelType + "]通道失败: 用户[" + userName + "], 主机[" + host + ":" + port + "], 密码["
				+ maskPassword(password) + "]";
	}

	public static String getFileNotFoundInfo(String fileName) {
		return "文件[" + fileName + "]不存在";
	}

	public static String getUploadFailInfo(String fileName) {
		return "上传[" + fileName + "]失败";
	}

	public static String getMkdirFailInfo(String directory) {
		return "创建目录[" + directory + "]失败";
	}

	public static String getDeleteFailInfo(String fileName) {
		return "删除文件[" + fileName + "]失败";
	}

	public static String getListFilesFailInfo() {
		return "列出远程目录中的文件失败";
	}

	/**
	 * Null and empty give one fixed text and any other value gives one fixed mask, so the
	 * password's content and length do not appear in the message.
	 */
	private static String maskPassword(String password) {
		return password == null || password.length() == 0 ? "空" : "******";
	}
}
