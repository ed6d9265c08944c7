/*
 * Holds node-wide runtime objects: the scheduler manager, the hostname, this node's AppNode and
 * the loaded license. Other code reads them through plain getters.
 */
package com.calbedor.mam;

import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.mam.bo.AppNode;
import com.calbedor.mam.sys.license.MASLicense;

/**
 * MAS内部自己的东西(set方法包级别)
 *
 */
public class MASInfrastructure {
	private SchedulablesMgr scheduleMgr;
	private String hostname;
	private AppNode node;

	private MASLicense licenseInfo;

	public SchedulablesMgr getScheduleMgr() {
		return scheduleMgr;
	}

	/**
	 * Returns null until setNode has supplied a node. After that the key is taken from the node on
	 * every call and is not stored.
	 */
	public String getNodeKey() {
		if (node == null) {
			return null;
		}
		return node.toNodeKey();
	}

	public String getHostname() {
		return hostname;
	}

	public AppNode getNode() {
		return node;
	}

	public MASLicense getLicenseInfo() {
		return licenseInfo;
	}

	/**
	 * Setters are package-private, so only com.calbedor.mam fills these in and other packages get
	 * read-only access.
	 */
	void setScheduleMgr(SchedulablesMgr scheduleMgr) {
		this.scheduleMgr = scheduleMgr;
	}

	void setHostname(String hostname) {
		this.hostname = hostname;
	}

	void setNode(AppNode node) {
		this.node = node;
	}

	void setLicenseInfo(MASLicense licenseInfo) {
		this.licenseInfo = licenseInfo;
	}

}
