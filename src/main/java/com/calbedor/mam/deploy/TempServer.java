/*
 * Holds connection details for the computer node a video server runs on: address, OS login, OS
 * name, install and root paths, and a local flag. The static `get` factory fills one from a
 * `ServerComputer` and a `VideoServer`. It takes IP, OS name and credentials from the computer,
 * and port, install path and local flag from the server. The root path comes from the caller.
 * `isLinux` and `isWindows` derive the platform from the stored OS name.
 */
package com.calbedor.mam.deploy;

import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.ServerComputer;
import com.calbedor.mam.bo.VideoServer;

/**
 * 用途：server所在的计算机节点基本信息
 * <li>理由：工具类
 */
public class TempServer {
	private String ip;
	private String port;
	private String userName;
	private String password;
	private String osName;
	private String rootPath;
	private String physicalPath; //服务安装的路径
	private boolean isLocal;
	

	/**
	 * Only ip, isLocal, osName and physicalPath appear in the text.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TempServer [ip=");
		builder.append(this.ip);
		builder.append(", isLocal=");
		builder.append(this.isLocal);
		builder.append(", osName=");
		builder.append(this.osName);
		builder.append(", physicalPath=");
		builder.append(this.physicalPath);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * The match is exact and case-sensitive, so "Linux" gives false, as does a null or empty name.
	 */
	public boolean isLinux(){
		if(StringHelper.isEmpty(osName)){
			return false;
		}
		
		return "linux".equals(osName);
	}
	
	/**
	 * Same rule as `isLinux`: only the exact lowercase "windows" gives true.
	 */
	public boolean isWindows(){
		if(StringHelper.isEmpty(osName)){
			return false;
		}
		return "windows".equals(osName);
	}

	public String getIp() {
		return this.ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return this.port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOsName() {
		return this.osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getPhysicalPath() {
		return this.physicalPath;
	}

	public void setPhysicalPath(String mediaDir) {
		this.physicalPath = mediaDir;
	}


	public String getRootPath() {
		return this.rootPath;
	}


	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}


	public boolean isLocal() {
		return this.isLocal;
	}


	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	/**
	 * The numeric server port is stored as text, e.g. 1935 becomes "1935"; the local flag follows
	 * the server rather than the computer.
	 */
	public static TempServer get(ServerComputer sc ,VideoServer server,String rootPath){
		TempServer ts = new TempServer();
		ts.setIp(sc.getInternalIp());
		ts.setOsName(sc.getOsName());
		ts.setPassword(sc.getOsPassword());
		ts.setUserName(sc.getOsUser());
		ts.setPort(server.getPort()+"");
		ts.setPhysicalPath(server.getPhysicalPath());
		ts.setRootPath(rootPath);
		ts.setLocal(server.isLocal());
		return ts; 
	}
}
