/*
 * JPA entity for one application node row in MAS_APPNODE, with ids generated natively, using
 * sequence SEQ_APPNODE where the database needs one. All properties are read and written through
 * the accessor class named at class level. It records host, install directory, current and
 * previous version, millisecond time stamps, start and setup counters and master flags. A node key
 * has the form host-id: toNodeKey builds it, extractIDFromNodeKey takes the id back out, and
 * toString embeds it.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "MAS_APPNODE")
@GenericGenerator(name="idStrategy" , strategy="native",
parameters={@Parameter(name="sequence",value="SEQ_APPNODE")})
@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
public class AppNode extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/** IP */
  	@Column(name = "`HOST`")
  	private String host;
  	
  	/** 
  	 * 应用目录 
  	 */
  	@Column(name = "`APPDIR`")
  	private String appDir;
  	
  	/** 
  	 * 应用版本 
  	 */
  	@Column(name = "`APPVERSION`")
  	private String appVersion;
  	
  	/** 前一版本号 */
  	@Column(name = "`PERVIOUSVERSION`")
  	private String previousVersion;

  	/**
  	 * 是否曾作为主控
  	 */
  	@Column(name = "`PREMASTER`")
  	private boolean preMaster;
  	
  	/**
  	 * 最后一次启动时间（至毫秒的时间戮） 
  	 */
  	@Column(name = "`LASTSTARTEDTIME`")
  	private long lastStartedTime;


  	/** 
  	 * 最后一次安装/升级的时间（至毫秒的时间戮） 
  	 */
  	@Column(name = "`SETUPTIME`")
  	private long setupTime;

  	/** 
  	 * 最后一次上报状态的时间
  	 */  
	@Column(name = "`LASTREPORTEDTIME`")
  	private long lastReportedTime;

  	/** 启动次数 */
  	@Column(name = "`STARTTIMES`")
  	private int startTimes;

  	/** 安装次数 */
  	@Column(name = "`SETUPTIMES`")
  	private int setupTimes;

  	/** 启动失败次数 */
  	@Column(name = "`STARTFAILTIMES`")
  	private int startFailTimes;
  	
  	/** 是否为主控 */
  	@Column(name = "`MASTER`")
  	private boolean master;
  	
  	/** 
  	 * 最后一次标记的时间 
  	 */
  	@Column(name = "`LASTMARKTIME`")
  	private long lastMarkTime;

	public String toNodeKey() {
		return new StringBuilder(String.valueOf(host)).append("-").append(this.getId()).toString();
	}
	
	// Only the text after the last '-' is parsed, so hosts containing dashes still work:
	// "app-01-7" gives 7. A key with no dash is parsed whole, so "7" gives 7, and a null key
	// returns -1. A trailing dash or a non-numeric tail throws NumberFormatException.
	public static int extractIDFromNodeKey(String nodeKey) {
		if(nodeKey == null) {
			return -1;
		}
		
		int pos = nodeKey.lastIndexOf('-');
		String sID = nodeKey.substring(pos+1);
		return Integer.parseInt(sID);
	}
	
	@Override
	public String toString() {
		return new StringBuilder("[AppNode: ").append(this.toNodeKey()).append("@").append(Integer.toHexString(this.hashCode())).append("]").toString();
	}
	
	// Returns the count after the increment, so 3 becomes 4 and 4 is returned. The new value
	// reaches the table only when the caller saves or flushes the entity.
	public int incStartTimes() {
		startTimes++;
		return startTimes;
	}

	// Same pattern as incStartTimes, applied to the setup counter.
	public int incSetupTimes() {
		setupTimes++;
		return setupTimes;
	}
	
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getAppDir() {
		return appDir;
	}

	public void setAppDir(String appDir) {
		this.appDir = appDir;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public long getLastStartedTime() {
		return lastStartedTime;
	}

	public void setLastStartedTime(long startedStamp) {
		this.lastStartedTime = startedStamp;
	}

	public long getLastReportedTime() {
		return lastReportedTime;
	}

	public void setLastReportedTime(long statusStamp) {
		this.lastReportedTime = statusStamp;
	}

	public int getStartTimes() {
		return startTimes;
	}

	public void setStartTimes(int startTimes) {
		this.startTimes = startTimes;
	}

	public int getStartFailTimes() {
		return startFailTimes;
	}

	public void setStartFailTimes(int startFailTimes) {
		this.startFailTimes = startFailTimes;
	}

	public int getSetupTimes() {
		return setupTimes;
	}

	public void setSetupTimes(int setupTimes) {
		this.setupTimes = setupTimes;
	}

	public long getSetupTime() {
		return setupTime;
	}

	public void setSetupTime(long setupTime) {
		this.setupTime = setupTime;
	}

	public String getPreviousVersion() {
		return previousVersion;
	}

	public void setPreviousVersion(String previousVersion) {
		this.previousVersion = previousVersion;
	}

	public boolean isMaster() {
		return master;
	}

	public void setMaster(boolean master) {
		this.master = master;
	}

	public long getLastMarkTime() {
		return lastMarkTime;
	}

	public void setLastMarkTime(long lastMarkTime) {
		this.lastMarkTime = lastMarkTime;
	}

	public boolean isPreMaster() {
		return preMaster;
	}

	public void setPreMaster(boolean preMaster) {
		this.preMaster = preMaster;
	}
}
