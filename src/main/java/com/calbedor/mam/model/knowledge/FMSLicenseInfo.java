/*
 * Immutable value holding a product name, version and build string, all set once in the
 * constructor. There are no setters, and null arguments are stored as given.
 */
package com.calbedor.mam.model.knowledge;

/**
 * FMS 管理接口 getLicenseInfo 返回的产品名、版本和构建号.
 */
public class FMSLicenseInfo {
	private final String name;
	private final String version;
	private final String build;

	public FMSLicenseInfo(String name, String version, String build) {
		this.name = name;
		this.version = version;
		this.build = build;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getBuild() {
		return build;
	}
}
