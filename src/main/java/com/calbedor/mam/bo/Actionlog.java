/*
 * Persistent record of one operation, mapped by Hibernate to MAS_ACTIONLOG. It stores who acted,
 * from which address and client, on which object and with what result, plus detail, failure text,
 * the triggering command, node key, caller stack and thread. The request URL, byte counts, HTTP
 * status line and string creation time are transient and live only in memory. The boolean helpers
 * are derived on each call from result, userName and proxyIPs, and the two nested enums supply the
 * values stored in the type and result columns.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.StringHelper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

/**
 * ActionLog 日志记录
 */
@Entity
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@Table(name = "MAS_ACTIONLOG")
@MappedSuperclass
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Actionlog extends BaseEntity {

	/**
	 * 操作用户的名称
	 */
	@Column(name = "`USERNAME`")
	private String userName;
	/**
	 * 日志类型
	 */
	@Column(name = "`LOGTYPE`")
	@Enumerated(EnumType.STRING)
	private Type logType;
	/**
	 * 操作标题
	 */
	@Column(name = "`TITLE`")
	private String title;

	/**
	 * 操作结果
	 */
	@Column(name = "`RESULT`")
	@Enumerated(EnumType.STRING)
	private Result result;

	/**
	 * 记录详情，可能是JSON格式或短文字信息
	 */
	@Column(name = "`DETAIL`", length = 512)
	private String detail;

	/**
	 * 操作失败时的错误信息，如异常堆栈信息
	 */
	@Column(name = "`FAILINFO`", length = 512)
	private String failInfo;

	/**
	 * 登录IP
	 */
	@Column(name = "`LOGINIP`")
	private String loginIP;
	/**
	 * HTTP请求经过的反向代理的IP列表
	 */
	@Column(name = "`PROXYIPS`", length = 512)
	private String proxyIPs;
	/**
	 * 浏览器的标识信息，用于区分不同的客户端，例如Internet Explorer、Chrome等
	 */
	@Column(name = "`USERAGENT`", length = 512)
	private String userAgent;

	/**
	 * 目标对象类名-即被操作对象的类名 类名
	 */
	@Column(name = "`OBJECTTYPE`")
	private String objectType;
	/**
	 * 目标对象ID
	 */
	@Column(name = "`OBJECTID`")
	@org.hibernate.annotations.AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int objectId;

	/**
	 * 目标对象的Key
	 */
	@Column(name = "`OBJECTKEY`")
	private String objectKey;

	/**
	 * 引发本次记录的OSCommand
	 */
	@Column(name = "`OSCMD`", length = 1024)
	private String osCmd;

	/**
	 * 所在分布式主机(Node)的唯一识别Key
	 */
	@Column(name = "`NODEKEY`")
	private String nodeKey;
	/**
	 * 请求URL
	 */
	@Transient
	private String requestURL;
	/**
	 * Transient fields like this one are never written to or read from the table, so they hold
	 * values only for the life of the object.
	 */
	@Transient
	private int sendBytes;
	@Transient
	private int receiveBytes;
	@Transient
	private String httpStatusLine;
	
	/**
	 * 字符串形式的创建时间，用于查询
	 */
	@Transient
	private String strCreatedTime;
	
	/**
	 * 简化的调用栈信息
	 */
	@Column ( name = "`CALLERSTACKBRIEF`", length = 1024)
	private String callerStackBrief;
	
	/**
	 * JVM线程
	 */
	@Column ( name = "`JVMTHREAD`")
	private String jvmThread;

	/**
	 * Stored by constant name through EnumType.STRING, so the column holds S, F, W, E or FE rather
	 * than the Chinese text; renaming a constant breaks existing rows.
	 */
	public enum Result {
		S, F, W, E, FE;// Success, Failure, Warning, Error, FatalError

		public String getText() {
			switch (this) {
			case S:
				return "成功";
			case F:
				return "失败";
			case W:
				return "警告";
			case E:
				return "错误";
			case FE:
				return "严重";
			// Reached only by a constant added without its own case.
			default:
				return "无效值";
			}
		}

		/**
		 * Makes concatenation and printing show the Chinese text; name() still returns the code.
		 */
		@Override
		public String toString() {
			return getText();
		}
	}

	/** 操作日志类型 */
	public enum Type {
		// Web请求触发
		WEB,
		// 系统工作线程触发
		SYS,
		// 从命令行发起的操作
		CMD,
		// 代理上报的HTTP日志
		HTTP ;
	};

	/**
	 * A null result counts as not successful.
	 */
	public boolean isSuccess() {
		if (result == Result.S) {
			return true;
		}
		return false;
	}

	/**
	 * Both E and FE count as errors, while F is neither an error nor a warning, so a failed log
	 * answers false to all three helpers.
	 */
	public boolean isError() {
		if (result == Result.E || result == Result.FE) {
			return true;
		}
		return false;
	}

	public boolean isWarning() {
		if (result == Result.W) {
			return true;
		}
		return false;
	}

	/**
	 * The opposite of StringHelper.isEmpty on userName; viaReverseProxy applies the same rule to
	 * proxyIPs.
	 */
	public boolean operatedByUser() {
		if (StringHelper.isEmpty(userName)) {
			return false;
		}
		return true;
	}

	public boolean viaReverseProxy() {
		if (StringHelper.isEmpty(proxyIPs)) {
			return false;
		}
		return true;
	}
	/**
	 * The getter passes detail through StringHelper.avoidNull while the setter stores it raw, so
	 * the value read back can differ from what was set; getProxyIPs does the same.
	 */
	public String getDetail() {
		return StringHelper.avoidNull(detail);
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginIP() {
		return loginIP;
	}

	public void setLoginIP(String loginIP) {
		this.loginIP = loginIP;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String targetObjectType) {
		this.objectType = targetObjectType;
	}

	public String getObjectKey() {
		return objectKey;
	}

	public void setObjectKey(String targetObjectKey) {
		this.objectKey = targetObjectKey;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int targetObjectId) {
		this.objectId = targetObjectId;
	}

	public String getProxyIPs() {
		return StringHelper.avoidNull(proxyIPs);
	}

	public void setProxyIPs(String proxyIPs) {
		this.proxyIPs = proxyIPs;
	}



 
	public String getCallerStackBrief() {
		return callerStackBrief;
	}

	/**
	 * 设置调用栈信息
	 */
	public void setCallerStackBrief(String mainCallerStack) {
		// Stored unchanged in a column declared with length 1024.
		this.callerStackBrief = mainCallerStack;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	
	public String getOsCmd() {
		return osCmd;
	}

	public void setOsCmd(String osCmd) {
		this.osCmd = osCmd;
	}

	public String getNodeKey() {
		return nodeKey;
	}
	public void setNodeKey(String nodeKey) {
		this.nodeKey = nodeKey;
	}

	public Type getLogType() {
		return logType;
	}

	/**
	 * Stored by constant name, like result.
	 */
	public void setLogType(Type logType) {
		this.logType = logType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRequestURL() {
		return requestURL;
	}

	public void setRequestURL(String requestURL) {
		// Transient, so a log loaded from the table has a null request URL until something sets
		// it.
		this.requestURL = requestURL;
	}
	/** 
	 * 向服务器发送的字节数
	 */
	public int getSendBytes() {
		return sendBytes;
	}
	/**
	 * 向服务器发送的字节数
	 * @param sendBytes
	 */
	public void setSendBytes(int sendBytes) {
		this.sendBytes = sendBytes;
	}
	/**
	 * 从服务器接收的字节数
	 */
	public int getReceiveBytes() {
		return receiveBytes;
	}
	/**
	 * 从服务器接收的字节数
	 */
	public void setReceiveBytes(int receiveBytes) {
		this.receiveBytes = receiveBytes;
	}
	/**
	 * HTTP返回状态行
	 */
	public String getHttpStatusLine() {
		return httpStatusLine;
	}
	/**
	 * HTTP返回状态行
	 */
	public void setHttpStatusLine(String httpStatusLine) {
		this.httpStatusLine = httpStatusLine;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
	/**
	 * 字符串形式的创建时间
	 */
	public String getStrCreatedTime() {
		return strCreatedTime;
	}
	/**
	 * 字符串形式的创建时间
	 */
	public void setStrCreatedTime(String strCreatedTime) {
		this.strCreatedTime = strCreatedTime;
	}
	/**
	 * 如果执行不成功，这里会是堆栈信息
	 */
	public String getFailInfo() {
		return failInfo;
	}
	/**
	 * 如果执行不成功，这里会是堆栈信息
	 */
	public void setFailInfo(String failInfo) {
		this.failInfo = failInfo;
	}


	/**获取jvm线程 */
	public String getJvmThread() {
		return jvmThread;
	}

	/**设置jvm线程 */
	public void setJvmThread(String jvmThread) {
		this.jvmThread = jvmThread;
	}

}
