/*
 * Describes a source location for batch imports, stored in MAS_IMPORTRECORD: either a server-local
 * directory or a remote host with port, login, encoded password and control encoding. It builds
 * two URL forms from these fields. getUrl is for display and shows the type label and port but no
 * credentials. getUrlWithUserInfo is for connecting and decodes and embeds the password. An
 * ImportJob copies this record's id, display URL and control encoding.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.CipherUtil;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.exception.MAMException;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "`MAS_IMPORTRECORD`")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class ImportRecord extends BaseEntity {

	public static final int LOCAL_TYPE = 0;
	public static final int FTP_TYPE = 1;
	public static final int SFTP_TYPE = 2;
	public static final int SCP_TYPE = 3;
	
	/**
	 * Stored by constant name because of EnumType.STRING, so renaming a constant would stop
	 * existing rows from loading; only LOCAL and FTP are handled by the URL builders.
	 */
	public static enum Type {
		LOCAL, FTP, SSH, SMB
	}
	
	/**
	 * Defaults to FTP, so a new record is remote until set otherwise.
	 */
	@Column(name = "`DIRTYPE`")
	@Enumerated(EnumType.STRING)
	/**
	 * 目录类型
	 */
	private Type dirType = Type.FTP;

	@Column(name = "`DIRECTORY`")
	/***
	 * 当类型为服务器本地时，为路径名。如果为FTP等，为登录后的路径
	 */
	private String directory;
	
	/**
	 * Both node keys start as the literal "%" until set.
	 */
	@Column(name = "`MARKERNODEKEY`")
	/***
	 * 该记录所属组织
	 */
	private String markerNodeKey = "%";
	
	@Column(name = "`CREATORNODEKEY`")
	/***
	 * 该记录创建节点
	 */
	private String creatorNodeKey = "%";

	@Column(name = "`HIP`")
	private String hostIp;

	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`HPORT`")
	private int hostPort;

	@Column(name = "`LNAME`")
	private String loginName;
	
	@Column(name = "`PWD`")
	private String password;
	
	@Column(name = "`CONTROLENCODING`")
	/**
	 * 控制通道的编码，即FTP文件名在JAVA FTP库下的的编码
	 */
	private String controlEncoding;
	
	/**包含用户名和密码的URL*/
	public String getUrlWithUserInfo(){
		// LOCAL returns the raw directory field, which can be null, unlike getDirectory; FTP
		// builds a URL with credentials on default port 21; SSH and SMB throw MAMException.
		switch (this.dirType) {
		case LOCAL:
			return this.directory;
		case FTP:
			return this.computeUrl("ftp", 21);
		default:
			throw new MAMException("unsupported dirType: " + dirType);
		}
	}
	
	/**URL*/
	public String getUrl(){
		if (isLocal()) {
			return this.getDirectory();
		} else {
			StringBuilder fullPath = new StringBuilder();
			fullPath.append(this.getTypeString())
					.append("://")
					.append(this.getHostIp())
					.append(':')
					.append(this.getHostPort())
					.append(this.getDirectory());
			
			return fullPath.toString(); 
		}
	}

	public boolean isLocal() {
		if (dirType == Type.LOCAL) {
			return true;
		}
		return false;
	}
	
	public boolean isFTP() {
		if (dirType == Type.FTP) {
			return true;
		}
		return false;
	}
	
	/**
	 * The stored password is treated as encoded: setPassword keeps its argument unchanged and this
	 * method decodes it with CipherUtil, so values passed to setPassword must already be encoded.
	 * Local records never yield a password.
	 */
	public String getOriginPassword(){
		if (this.dirType == Type.LOCAL) {
			return null;
		}
		
		if (password == null) {
			return null;
		}
		
		return new CipherUtil().doDeCode(password);
	}

	public int getHostPort() {
		return hostPort;
	}

	public String getDirectory() {
		// Null reads as empty, so getUrl appends nothing for a missing directory.
		if (directory == null) {
			return "";
		}
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getHostIp() {
		return hostIp;
	}

	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setHostPort(int hostPort) {
		this.hostPort = hostPort;
	}

	/**
	 * Only FTP gives a protocol-like label; getUrl handles LOCAL before reaching this, and SSH or
	 * SMB give Unkwon.
	 */
	String getTypeString() {
		switch (dirType) {
		case LOCAL:
			return "服务器本地";
		case FTP:
			return "FTP";
		default:
			return "Unkwon";
		}
	}

	String computeUrl(String protocol, int defaultPort) {

		StringBuilder sb = new StringBuilder(128);

		// 先添加协议类型
		sb.append(protocol);
		sb.append("://");

		// 处理登录名和密码
		if (!StringHelper.isEmpty(this.loginName)) {
			// 如果name不为空，则添加
			sb.append(this.loginName);

			// 如果密码不为空，则添加
			String originPassword = getOriginPassword();
			if (!StringHelper.isEmpty(originPassword)) {
				sb.append(":");
				sb.append(originPassword);
			}
			sb.append("@");
		}

		// 处理主机名和端口
		sb.append(this.hostIp);
		if (this.hostPort != defaultPort) {
			sb.append(":");
			sb.append(this.hostPort);
		}

		// 处理路径名
		if (!StringHelper.isEmpty(directory)) {
			sb.append(directory);
		}
		
		return sb.toString();
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		// Sums up creator, creation date and time, and the display URL, which carries no
		// credentials.
		sb.append("创建者：" + this.getCreatedUser());
		sb.append("；创建时间：" + DateUtil.formatMillis2Date(this.getCreatedTime()) + "," + DateUtil.formatMillis2Time(this.getCreatedTime()));
		sb.append("；导入位置：" + this.getUrl());
		
		return sb.toString();
	}
	
	public void setControlEncoding(String controlEncoding) {
		this.controlEncoding = controlEncoding;
	}

	public String getControlEncoding() {
		return controlEncoding;
	}

	public Type getDirType() {
		return dirType;
	}

	public void setDirType(Type dirType) {
		this.dirType = dirType;
	}

	public String getMarkerNodeKey() {
		return markerNodeKey;
	}

	public void setMarkerNodeKey(String markerNodeKey) {
		this.markerNodeKey = markerNodeKey;
	}

	public String getCreatorNodeKey() {
		return creatorNodeKey;
	}

	public void setCreatorNodeKey(String creatorNodeKey) {
		this.creatorNodeKey = creatorNodeKey;
	}
	
	
}
