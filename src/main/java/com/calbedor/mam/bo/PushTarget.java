/*
 * Persists one third-party system in MAS_PUSHTARGET: where videos are pushed, how files are
 * distributed to it, which pusher handles it, and the key, token and allowed client addresses it
 * uses when it calls in. Several flags switch optional flows on (file publishing, manual check,
 * play-count and recording callbacks, hiding its videos), and each flag sits beside the URL or
 * settings that flow uses. The booleans and the distribution type are primitives, so a new object
 * starts with every flag false and type 0, while status stays null until it is set.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 推送目标(第三方系统): 视频推送到这里, 第三方系统也用它的 appKey 调用 OPENAPI.
 */
@Entity
@Table(name = "MAS_PUSHTARGET")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class PushTarget extends BaseEntity {

	/**
	 * 第一版推送方式(WCM), WCMPusher 负责
	 */
	public static final String V1_PUSHER = "wcm";

	/**
	 * 第二版推送方式(通用HTTP), HttpPusher 负责
	 */
	public static final String V2_PUSHER = "generic";

	/**
	 * 开通状态
	 */
	public enum PushTargetStatus {
		OPEN, CLOSED
	}

	/** 名称 */
	@Column(name = "`NAME`")
	private String name;

	/** 接收推送的地址 */
	@Column(name = "`URL`")
	private String url;

	/** 分发文件的服务器地址 */
	@Column(name = "`IP`")
	private String ip;

	/** 分发用户名 */
	@Column(name = "`USERNAME`")
	private String userName;

	/** 分发密码 */
	@Column(name = "`PASSWORD`")
	private String password;

	/** 分发到的物理路径 */
	@Column(name = "`PHYSICPATH`")
	private String physicPath;

	/** 分发方式, 见 PushTargetConst */
	@Column(name = "`TYPE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int type;

	/** 推送方式: V1_PUSHER 或 V2_PUSHER */
	@Column(name = "`PUSHER`")
	private String pusher;

	/** 是否分发文件 */
	@Column(name = "`PUBLISHED`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean published;

	/** 推送前是否须人工审核 */
	@Column(name = "`MANUALCHECK`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean manualCheck;

	/** 第三方系统的 appKey */
	@Column(name = "`APPKEY`")
	private String appKey;

	/** 第三方系统的令牌 */
	@Column(name = "`TOKEN`")
	private String token;

	/** 第三方系统的版本 */
	@Column(name = "`VERSION`")
	private String version;

	/** 第三方系统的产品名, 如 TRSWCM */
	@Column(name = "`APPPRODUCTNAME`")
	private String appProductName;

	/** 允许的客户端IP, 以分号分隔 */
	@Column(name = "`CLIENTIP`")
	private String clientIp;

	/** 第三方系统调用时使用的默认用户名 */
	@Column(name = "`DEFAULTUSERNAME`")
	private String defaultUserName;

	/** 推送时附带的字段, 以分号分隔 */
	@Column(name = "`PARAMFIELDS`")
	private String paramFields;

	/** 上传完成后的回调地址 */
	@Column(name = "`UPLOADCALLBACKURL`")
	private String uploadCallbackUrl;

	/** 是否接收播放次数 */
	@Column(name = "`NEEDRECEIVEPLAYCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean needReceivePlaycount;

	/** 接收播放次数的地址 */
	@Column(name = "`PLAYCOUNTRECEIVEURL`")
	private String playCountReceiveUrl;

	/** 是否接收录制视频 */
	@Column(name = "`NEEDRECEIVERECORD`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean needReceiveRecord;

	/** 接收录制视频的地址 */
	@Column(name = "`RECORDRECEIVEURL`")
	private String recordReceiveUrl;

	/** 其视频是否在控制台中隐藏 */
	@Column(name = "`NEEDHIDDEN`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean needHidden;

	/** 开通状态, 旧数据为空 */
	@Column(name = "`STATUS`")
	@Enumerated(EnumType.STRING)
	private PushTargetStatus status;

	/**
	 * Password and token are left out.
	 */
	@Override
	public String toString() {
		// Any new secret field must also be kept out of this string; ip, userName and physicPath
		// are not printed either.
		return "PushTarget [id=" + getId() + ", name=" + name + ", url=" + url + ", appKey=" + appKey
				+ ", pusher=" + pusher + ", status=" + status + "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhysicPath() {
		return physicPath;
	}

	public void setPhysicPath(String physicPath) {
		this.physicPath = physicPath;
	}

	/**
	 * Raw int code whose values are the constants of PushTargetConst; a target whose type was
	 * never set holds 0.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Plain string, not an enum: compare it with V1_PUSHER or V2_PUSHER using equals. Any other
	 * value, or null, matches neither.
	 */
	public String getPusher() {
		return pusher;
	}

	public void setPusher(String pusher) {
		this.pusher = pusher;
	}

	/**
	 * Gates file distribution; ip, userName, password, physicPath and type describe how that
	 * distribution is done.
	 */
	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public boolean isManualCheck() {
		return manualCheck;
	}

	public void setManualCheck(boolean manualCheck) {
		this.manualCheck = manualCheck;
	}

	/**
	 * Identifies this system when it calls the OPENAPI. It is separate from the id, which the
	 * database generates.
	 */
	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * Returns the token in full; toString is the only shown view that leaves it out.
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAppProductName() {
		return appProductName;
	}

	public void setAppProductName(String appProductName) {
		this.appProductName = appProductName;
	}

	/**
	 * Semicolon-separated list, for example "a;b;c" for three allowed addresses. No splitting or
	 * matching happens here; that is left to the caller.
	 */
	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getDefaultUserName() {
		return defaultUserName;
	}

	public void setDefaultUserName(String defaultUserName) {
		this.defaultUserName = defaultUserName;
	}

	/**
	 * Same semicolon-separated form as clientIp, for example two field names joined by ";". It is
	 * stored exactly as given.
	 */
	public String getParamFields() {
		return paramFields;
	}

	public void setParamFields(String paramFields) {
		this.paramFields = paramFields;
	}

	/**
	 * Stored as given, with no format check; null means no callback URL is set.
	 */
	public String getUploadCallbackUrl() {
		return uploadCallbackUrl;
	}

	public void setUploadCallbackUrl(String uploadCallbackUrl) {
		this.uploadCallbackUrl = uploadCallbackUrl;
	}

	/**
	 * The flag and playCountReceiveUrl are separate columns, and nothing here requires the URL to
	 * be set when this flag is true.
	 */
	public boolean isNeedReceivePlaycount() {
		return needReceivePlaycount;
	}

	public void setNeedReceivePlaycount(boolean needReceivePlaycount) {
		this.needReceivePlaycount = needReceivePlaycount;
	}

	public String getPlayCountReceiveUrl() {
		return playCountReceiveUrl;
	}

	public void setPlayCountReceiveUrl(String playCountReceiveUrl) {
		this.playCountReceiveUrl = playCountReceiveUrl;
	}

	/**
	 * Pairs with recordReceiveUrl in the same way as the play-count flag pairs with its URL;
	 * neither setter checks the other.
	 */
	public boolean isNeedReceiveRecord() {
		return needReceiveRecord;
	}

	public void setNeedReceiveRecord(boolean needReceiveRecord) {
		this.needReceiveRecord = needReceiveRecord;
	}

	public String getRecordReceiveUrl() {
		return recordReceiveUrl;
	}

	public void setRecordReceiveUrl(String recordReceiveUrl) {
		this.recordReceiveUrl = recordReceiveUrl;
	}

	public boolean isNeedHidden() {
		return needHidden;
	}

	public void setNeedHidden(boolean needHidden) {
		this.needHidden = needHidden;
	}

	/**
	 * Can return null for older rows. Test it with PushTargetStatus.OPEN.equals(getStatus()), or
	 * check for null before a switch, because a switch on a null enum throws NullPointerException.
	 */
	public PushTargetStatus getStatus() {
		return status;
	}

	public void setStatus(PushTargetStatus status) {
		this.status = status;
	}
}
