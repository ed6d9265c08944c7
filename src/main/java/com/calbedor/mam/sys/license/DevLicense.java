package com.calbedor.mam.sys.license;

public class DevLicense extends MASLicense {

	/**
	 * Always valid and enterprise, whatever key is present.
	 */
	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public int getAvailableTrialDays() { return 30; }

	@Override
	public boolean isEnterpriseEdition() {
		return true;
	}
}
