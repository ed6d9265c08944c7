package com.calbedor.mam.sys.license;

import com.calbedor.dev4.license.BaseLicenseServer;

public class MACLicenseServer extends BaseLicenseServer {
	public boolean noValidLicense() { return false; }
	public boolean isClusterEdition() { return false; }

	@Override
	public void writeLicenseCode(String basePath, String lc) {
		// Do nothing
	}

	@Override
	public MASLicense getLicenseInfo() { return new DevLicense(); }

	@Override
	public String getRegUserCode() { return "OSX"; }

	public int getAvailableTrialDays() { return 0; }

	public void updateTrialRemainDays() {

	}

	protected void startServerInternal(String basePath) {

	}

	public int getLicenseStatus() { return 0; }
}
