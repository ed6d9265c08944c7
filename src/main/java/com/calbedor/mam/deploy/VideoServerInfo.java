/*
 * Result holder for one check of a video server. The status and detail are fixed in the
 * constructor, while the version can still be replaced later through its setter. toString prints
 * all three values, with null printed as "null".
 */
package com.calbedor.mam.deploy;

import com.calbedor.mam.constant.ServerConst;

/**
 * 检测视频服务器的结果: 版本、运行状态和检测详情.
 */
public class VideoServerInfo {
	private String version;
	private final ServerConst.ServerStatus serverStatus;
	private final String detail;

	/**
	 * version may be null when it could not be read.
	 */
	public VideoServerInfo(String version, ServerConst.ServerStatus serverStatus, String detail) {
		this.version = version;
		this.serverStatus = serverStatus;
		this.detail = detail;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * This is the only mutator, because status and detail are final.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public ServerConst.ServerStatus getServerStatus() {
		return serverStatus;
	}

	public String getDetail() {
		return detail;
	}

	@Override
	public String toString() {
		return "VideoServerInfo [version=" + version + ", serverStatus=" + serverStatus + ", detail=" + detail + "]";
	}
}
