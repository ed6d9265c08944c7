/*
 * Hibernate entity for one media server row in MAS_VIDEOSERVER: its listen addresses, login,
 * software type, last check result, storage paths and public URLs. protocolFamily drives most
 * behaviour: setUrls, getPort, isStreamingServer and getApplication each branch on it. A serverId
 * of 0 marks the server as local, and getComputer then returns the shared local computer.
 * Otherwise it returns the ServerComputer stored by appendComputer. That field is transient, so a
 * loaded remote server has no computer until appendComputer is called again.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.constant.ServerConst.ProtocolFamily;
import com.calbedor.mam.constant.ServerConst.ServerEnum;
import com.calbedor.mam.constant.ServerConst.ServerStatus;
import com.calbedor.mam.constant.ServerConst.UseEnum;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IDeployable;

import java.io.File;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.log4j.Logger;
import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_VIDEOSERVER")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class VideoServer extends BaseEntity implements IDeployable {
	/**
	 * Used only by getPort, to log a server whose selected listen address is empty.
	 */
	private static final Logger LOG = Logger.getLogger(VideoServer.class);
	/**
	 * Listen addresses are parsed by parsePort as "host:port", optionally several joined by
	 * commas; only the RTMP and HTTP ones are read by getPort.
	 */
	@Column(name = "`RTMPLISTENADDR`")
	private String rtmpListenAddr;
	@Column(name = "`RTMPSLISTENADDR`")
	private String rtmpsListenAddr;
	@Column(name = "`RTMPTLISTENADDR`")
	private String rtmptListenAddr;
	@Column(name = "`HTTPLISTENADDR`")
	private String httpListenAddr;
	@Column(name = "`NAME`")
	private String name;
	/**
	 * 服务器本身的IP；<br>
	 * 域名等
	 */
	@Column(name = "`SERVERIP`")
	private String serverIP;
	@Column(name = "`MONITORPORT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int monitorPort;
	@Column(name = "`SERVICEPORT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int servicePort;
	@Column(name = "`SERVERUSER`")
	private String serverUser;
	@Column(name = "`SERVERPASSWORD`")
	private String serverPassword;
	@Column(name = "`PROTOCOLFAMILY`")
	@Enumerated(EnumType.STRING)
	private ProtocolFamily protocolFamily;
	/**
	 * 0, the default for a new instance, is what isLocal treats as local, so a server stays local
	 * until a nonzero id is set.
	 */
	@Column(name = "`SERVERID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int serverId;
	@Column(name = "`ONMASCOMPUTER`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean onMASComputer;

	/**
	 * Not stored in the database; only appendComputer sets it, and getComputer ignores it for
	 * local servers.
	 */
	@Transient
	private ServerComputer computer;

	@Column(name = "`SOFTNAME`")
	@Enumerated(EnumType.STRING)
	private ServerEnum softName;
	/**
	 * 版本厂商、版本号、平台；例如FMS4.0以上版本<br>
	 * 或<b>FMIS3.5</b>_for_win;<br>
	 * Red5 Open Source Project, Inc.<b>0.8M6</b>_for_win;<br>
	 * <b>Apache</b>/2.2.22 (Ubuntu);<br>
	 * <b>Wowza</b> Media Server 3
	 */
	@Column(name = "`VERSION`")
	private String version;
	/**
	 * 详尽的版本描述，可有企业版、开发版等
	 */
	@Column(name = "`VERSIONDETAIL`")
	private String versionDetail;
	/**
	 * 服务器状态;<br>
	 * 可能服务器连接不上，也可能服务停止状态
	 */
	@Column(name = "`SERVERSTATUS`")
	@Enumerated(EnumType.STRING)
	private ServerStatus serverStatus = ServerStatus.UNKNOWN;
	/**
	 * 最近一次请求返回的信息；<br>
	 * 服务器连接不上或宕机
	 */
	@Column(name = "`LASTCHECKRESPONSE`")
	private String lastCheckResponse;
	/**
	 * 最近一次检查时间
	 */
	@Column(name = "`LASTCHECKTIME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastCheckTime;
	/**
	 * VOD导入时是否优先访问此服务器 <br>
	 * @deprecated
	 */
	@Deprecated
	@Column(name = "`PREFERRED`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean preferred;
	/**
	 * 服务器子网范围
	 */
	@Column(name = "`SUBNET`")
	private String subnet;
	/**
	 * 子网属性类型，对应到其Id
	 */
	@Column(name = "`IPLOCATIONID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int ipLocationId;
	/**
	 * 服务器模块分类
	 */
	@Column(name = "`USE`")
	@Enumerated(EnumType.STRING)
	private UseEnum use;
	/**
	 * 视频文件存储路径;<br>
	 * /usr/local/u6Server/Red5InstanX
	 */
	@Column(name = "`PHYSICALPATH`")
	private String physicalPath;
	/**
	 * 视频目录
	 */
	@Column(name = "`VIDEODIR`")
	private String videoDir;
	/**
	 * 请求的根URL（含端口）；<br>
	 * 不同服务的请求根URL可能不一样，例如访问wowza时端口不同
	 */
	@Column(name = "`INTERNETURL`")
	private String internetURL;
	/**
	 * 用于播放串流（节目）服务器的URL
	 */
	@Column(name = "`INTERNETSTREAMINGURL`")
	private String internetStreamingURL;
	/**
	 * 是否已注册
	 */
	@Column(name = "`REGISTERED`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean registered;

	@Override
	public boolean isLocal() {
		// Only a serverId of exactly 0 counts as local; any other value, negative ones included,
		// is remote.
		if (serverId == 0)
			return true;

		return false;
	}

	public boolean isStarted() {
		// Calling equals on the constant makes a null status give false rather than throw; with
		// the UNKNOWN default a new server is neither started nor stopped.
		return ServerStatus.RUNNING.equals(this.getServerStatus());
	}

	public boolean isStopped() {
		return ServerStatus.STOPPED.equals(this.getServerStatus());
	}

	/**
	 * 场景视频服务器和节目服务器使用同一组参数
	 * 
	 * @param majorUrl
	 */
	public void setUrls(String majorUrl) {
		// Only the field matching the family is written and the other keeps its value; an RTMP
		// server updates the streaming URL, while any other family, or null, updates internetURL.
		if (isStreamingServer())
			setInternetStreamingURL(majorUrl);
		else
			setInternetURL(majorUrl);
	}

	/**
	 * 维护计算机对象
	 * 
	 * @param computer
	 */
	public void appendComputer(ServerComputer computer) {
		this.computer = computer;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Identifies the row by id, software and location; user, password and URLs are left out of
		// the text.
		builder.append("[").append(getClass().getSimpleName()).append("@")
				.append(hashCode());
		builder.append(", id=").append(getId());
		builder.append(", ").append(softName);
		builder.append(", homeDir=").append(physicalPath);
		builder.append(", ip=").append(serverIP);
		builder.append(", subnet=").append(subnet);
		builder.append(", use=").append(use);
		builder.append(", onMASComputer=").append(onMASComputer);
		builder.append("]");
		return builder.toString();
	}

	public ProtocolFamily getProtocolFamily() {
		return protocolFamily;
	}

	public void setProtocolFamily(ProtocolFamily protocolFamily) {
		this.protocolFamily = protocolFamily;
	}

	/**
	 * 是否是串流（节目）服务器
	 * 
	 * @return
	 */
	public boolean isStreamingServer() {
		// A null protocolFamily yields false, so setUrls then writes internetURL.
		return ProtocolFamily.RTMP.equals(protocolFamily);
	}

	/**
	 * 判断是否为FMS
	 * 
	 * @return
	 */
	public boolean isFMSServer() {
		// Like the other type checks, comparing from the constant makes a null softName give
		// false.
		return ServerEnum.FMS.equals(softName);
	}

	/**
	 * 判断是否为Wowza
	 * 
	 * @return
	 */
	public boolean isWowzaServer() {
		return ServerEnum.Wowza.equals(softName);
	}

	/**
	 * 判断是否为Red5
	 * 
	 * @return
	 */
	public boolean isRed5() {
		return ServerEnum.Red5.equals(softName);
	}

	/**
	 * 判断是否为Apache，图片服务器类型；<br>
	 * @return
	 */
	public boolean isApache() {
		return ServerEnum.Apache.equals(softName);
	}

	/**
	 * 根据物理路径获取主目录
	 * 
	 * @return
	 */
	public File getHomeDir() {
		// Derived from physicalPath on each call; the result is not cached.
		return FileUtil.assertIsDir(getPhysicalPath());
	}

	/**
	 * 获取用于播放的IP地址或域名<br>
	 * 
	 * @deprecated
	 * @return
	 */
	@Deprecated
	public String getPlayIp() {
		// An empty or null streaming URL gives "" before any substring is taken; otherwise the
		// text between "//" and the next "/" is returned.
		if (StringHelper.isEmpty(internetStreamingURL))
			return "";

		return StringHelper.substring(internetStreamingURL, "//", "/");
	}

	/**
	 * 通过MAM管理服务器的IP地址
	 * 
	 * @return
	 */
	public String getManagerIp() {

		ServerComputer aComputer = getComputer();
		// A remote server with no appended computer has no manager IP, so callers receive null.
		if (aComputer == null)
			return null;

		return aComputer.getInternalIp();
	}

	/**
	 * 获取此节点的宿主计算机
	 * 
	 * @return
	 */
	public ServerComputer getComputer() {
		// The local check comes first, so for serverId 0 an appended computer is never returned.
		if (isLocal())
			return ServerComputer.getLocalComputer();

		return computer;
	}

	/**
	 * 视频文件实际存储路径
	 * 
	 * @return
	 */
	@Override
	public String getPhysicalPath() {
		return physicalPath;
	}

	public void setPhysicalPath(String physicalPath) {
		this.physicalPath = physicalPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getServerUser() {
		return serverUser;
	}

	public void setServerUser(String serverUser) {
		this.serverUser = serverUser;
	}

	public String getServerPassword() {
		return serverPassword;
	}

	public void setServerPassword(String serverPassword) {
		this.serverPassword = serverPassword;
	}

	@Override
	public String getOsName() {
		// The IDeployable OS name, user and password are always null for video servers; serverUser
		// and serverPassword are separate and are not returned here.
		return null;
	}

	@Override
	public String getOsPassword() {
		return null;
	}

	@Override
	public String getOsUser() {
		return null;
	}

	public String getInternetURL() {
		return internetURL;
	}

	public void setInternetURL(String internetURL) {
		this.internetURL = internetURL;
	}

	public String getInternetStreamingURL() {
		return internetStreamingURL;
	}

	public void setInternetStreamingURL(String internetStreamingURL) {
		this.internetStreamingURL = internetStreamingURL;
	}

	public boolean isPreferred() {
		return preferred;
	}

	public void setPreferred(boolean preferred) {
		this.preferred = preferred;
	}

	public ServerEnum getSoftName() {
		return softName;
	}

	public void setSoftName(ServerEnum softName) {
		this.softName = softName;
	}

	public ServerStatus getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(ServerStatus serverStatus) {
		this.serverStatus = serverStatus;
	}

	public long getLastCheckTime() {
		return lastCheckTime;
	}

	public void setLastCheckTime(long lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public String getRtmpListenAddr() {
		return rtmpListenAddr;
	}

	public void setRtmpListenAddr(String mainListenAddr) {
		this.rtmpListenAddr = mainListenAddr;
	}

	public String getHttpListenAddr() {
		return httpListenAddr;
	}

	public void setHttpListenAddr(String mgmtListenAddr) {
		this.httpListenAddr = mgmtListenAddr;
	}

	public String getRtmpsListenAddr() {
		return rtmpsListenAddr;
	}

	public void setRtmpsListenAddr(String rtmpsListenAddr) {
		this.rtmpsListenAddr = rtmpsListenAddr;
	}

	public String getRtmptListenAddr() {
		return rtmptListenAddr;
	}

	public void setRtmptListenAddr(String rtmptListenAddr) {
		this.rtmptListenAddr = rtmptListenAddr;
	}

	/**
	 * 获取服务器端口号；<br>
	 * 限制：rtmp server只能使用一个吧？ <br>
	 * @return
	 */
	@Override
	public int getPort() {
		String listenAddr = null;
		// Switching on a null protocolFamily throws NullPointerException; any family other than
		// HTTP or RTMP raises MAMException instead of returning a port.
		switch (protocolFamily) {
		case HTTP:
			listenAddr = this.httpListenAddr;
			break;
		case RTMP:
			listenAddr = this.rtmpListenAddr;
			break;
		default:
			throw new MAMException("invalid protocol: " + protocolFamily);
		}
		// An empty address returns -1 as a sentinel instead of being parsed, so callers must check
		// for it.
		if (StringHelper.isEmpty(listenAddr)) {
			LOG.error("listenAddr is null; videoServer: " + this);
			return -1;
		}

		return parsePort(listenAddr);
	}

	/**
	 * 解析出端口；多个地址以逗号分隔时取第一个地址的端口
	 * 
	 * @param listenAddr
	 * @return
	 */
	static int parsePort(String listenAddr) {
		int beginIndex = listenAddr.lastIndexOf(":");
		int endIndex = listenAddr.indexOf(",");
		String sPort;
		// Without a colon, lastIndexOf returns -1, so the whole string, or all of it up to the
		// first comma, goes to parseInt.
		if (endIndex == -1)
			sPort = listenAddr.substring(beginIndex + 1);
		else
			sPort = listenAddr.substring(listenAddr.lastIndexOf(":", endIndex) + 1, endIndex);

		int portAfterIndex = StringHelper.parseInt(sPort);
		return portAfterIndex;
	}

	public String getVideoDir() {
		return videoDir;
	}

	public void setVideoDir(String videoDir) {
		this.videoDir = videoDir;
	}

	/**
	 * 返回服务器类型：图片浏览、视频播放< br>
	 * @return
	 */
	public String getApplication() {
		// The labels read "image browsing" for HTTP and "video playback" for RTMP; other families
		// get an empty string, and a null family throws NullPointerException.
		switch (protocolFamily) {
		case HTTP:
			return "图片浏览";
		case RTMP:
			return "视频播放";
		default:
			return "";
		}
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	/**
	 * 服务器的监控端口，例如1099<br>
	 * @return
	 */
	public int getMonitorPort() {
		return monitorPort;
	}

	public void setMonitorPort(int monitorPort) {
		this.monitorPort = monitorPort;
	}

	/**
	 * 服务器的服务端口，例如554，用于TCP/IP通信
	 * 
	 * @return
	 */
	public int getServicePort() {
		return servicePort;
	}

	public void setServicePort(int servicePort) {
		this.servicePort = servicePort;
	}

	public boolean isOnMASComputer() {
		return onMASComputer;
	}

	public void setOnMASComputer(boolean onMASComputer) {
		this.onMASComputer = onMASComputer;
	}

	public String getVersionDetail() {
		return versionDetail;
	}

	public void setVersionDetail(String versionDetail) {
		this.versionDetail = versionDetail;
	}

	public String getLastCheckResponse() {
		return lastCheckResponse;
	}

	public void setLastCheckResponse(String lastCheckResponse) {
		this.lastCheckResponse = lastCheckResponse;
	}

	public UseEnum getUse() {
		return use;
	}

	public void setUse(UseEnum use) {
		this.use = use;
	}

	public String getSubnet() {
		return subnet;
	}

	public void setSubnet(String subnet) {
		this.subnet = subnet;
	}

	public int getIpLocationId() {
		return ipLocationId;
	}

	public void setIpLocationId(int ipLocationId) {
		this.ipLocationId = ipLocationId;
	}

}
