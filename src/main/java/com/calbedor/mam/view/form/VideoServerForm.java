/*
 * Holds the editable settings of a video server for a form. The VideoServer constructor copies an
 * existing server's values into plain string and boolean fields and marks the form as not new. The
 * no-argument constructor starts from an empty VideoServer and marks it new. The accessors only
 * read and write these fields; nothing in this class writes them back to element.
 */
package com.calbedor.mam.view.form;

import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.mam.bo.ServerComputer;
import com.calbedor.mam.bo.VideoServer;

/**
 * 配置一个（非WCM的）视频服务器 信息包括：IP、名称 是否得到“视频目录”到MAS视频目录的路径关系 否：【MAS视频仓库路径】是：
 * [服务器能修改媒资系统上的视频文件的目录（即MAS端添加了备机硬盘；并供服务器读写）]-映射->[MAS视频目录]
 * 
 */
public class VideoServerForm {
	private boolean onMASComputer;
	private String serverIP;
	private String use; // 它的用途
	private String softName; // 服务器上装载的转码软件名称
	private boolean videoDirPathDiffToMAS;

	private String videoPathToMASRepo; // Video目录
	private VideoServer element;
	private boolean newForm;
	/**
	 * Defaults to true for both constructors, while videoDirPathDiffToMAS is never set by a
	 * constructor and starts false.
	 */
	private boolean autoRetriveOtherInfo = true;
	private String extranetURL;
	private String subnet;

	public VideoServerForm(VideoServer videoServer) {
		AssertUtil.notNull(videoServer, "videoServer is null.");
		this.element = videoServer;
		this.newForm = false;
		
		ServerComputer computer = videoServer.getComputer();
		// 是否与MAS在同一台机器上
		this.onMASComputer = (computer == null || computer.isLocalComputer());
		// 它的用途
		this.use = videoServer.getUse().name();
		this.softName = videoServer.getSoftName() == null ? null : videoServer.getSoftName().name();
		if (!this.onMASComputer) {
			this.serverIP = computer.getInternalIp();
		}else{
			this.serverIP = videoServer.getServerIP();
		}

		this.videoPathToMASRepo = videoServer.getVideoDir();
		// Streaming servers supply their internet streaming URL and others their plain internet
		// URL, both held in the one extranetURL field.
		if (videoServer.isStreamingServer()) {
			this.extranetURL = videoServer.getInternetStreamingURL();
		} else {
			this.extranetURL = videoServer.getInternetURL();
		}
		this.subnet = videoServer.getSubnet();
	}

	public VideoServerForm() {
		this.element = new VideoServer();
		this.newForm = true;
	}

	public boolean isNewForm() {
		return this.newForm;
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public VideoServer getElement() {
		return this.element;
	}

	public void setElement(VideoServer element) {
		this.element = element;
	}

	public boolean isOnMASComputer() {
		return this.onMASComputer;
	}

	public void setOnMASComputer(boolean isOnMASComputer) {
		this.onMASComputer = isOnMASComputer;
	}

	public String getVideoPathToMASRepo() {
		return this.videoPathToMASRepo;
	}

	public void setVideoPathToMASRepo(String videoPathToMASRepo) {
		this.videoPathToMASRepo = videoPathToMASRepo;
	}

	public boolean isVideoDirPathDiffToMAS() {
		return this.videoDirPathDiffToMAS;
	}

	public void setVideoDirPathDiffToMAS(boolean videoDirPathDiffToMAS) {
		this.videoDirPathDiffToMAS = videoDirPathDiffToMAS;
	}

	public boolean isAutoRetriveOtherInfo() {
		return autoRetriveOtherInfo;
	}

	public void setAutoRetriveOtherInfo(boolean autoRetriveOtherInfo) {
		this.autoRetriveOtherInfo = autoRetriveOtherInfo;
	}

	public String getExtranetURL() {
		return extranetURL;
	}

	public void setExtranetURL(String extranetUrl) {
		extranetURL = extranetUrl;
	}

	public String getSoftName() {
		return this.softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getUse() {
		return this.use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getSubnet() {
		return subnet;
	}

	public void setSubnet(String subnet) {
		this.subnet = subnet;
	}
}
