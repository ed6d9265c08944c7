/*
 * Persists a consuming application in MAS_CONSUMERAPP with a unique name, an IP list kept as one
 * string, a review policy, a status and a request counter; the setters store any value without
 * checks.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 消费者应用
 */
@Entity
@Table(name = "MAS_CONSUMERAPP")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class ConsumerApp extends BaseEntity {

	/**
	 * Policy value meaning every request is reviewed by a person; setPolicy accepts any int, so
	 * these two constants are the only named choices.
	 */
	public static final int CHECK_MUST_CHECK = 0;
	/**
	 * Policy value for automatic pass; a policy that was never set stays 0, which is
	 * CHECK_MUST_CHECK.
	 */
	public static final int CHECK_AUTO_PASS = 1;
	/**
	 * 应用名
	 */
	@Column(name = "`NAME`", unique = true)
	private String name;

	/**
	 * IP地址列表
	 */
	@Column(name = "`IPLIST`")
	private String ipList;

	/**
	 * 策略
	 * 0-必须人审核 1-自动校验通过
	 */
	@Column(name = "`POLICY`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int policy;

	/**
	 * 状态
	 */
	@Column(name = "`STATUS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int status;
	
	/**
	 * 请求次数
	 */
	@Column(name = "`REQUESTCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int requestCount;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpList() {
		return ipList;
	}

	public void setIpList(String ipList) {
		this.ipList = ipList;
	}

	public int getPolicy() {
		return policy;
	}

	public void setPolicy(int policy) {
		this.policy = policy;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRequestCount() {
		return requestCount;
	}

	/**
	 * Plain assignment; any counting is done by callers.
	 */
	public void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}
}
