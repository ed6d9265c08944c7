package com.calbedor.mam.sys.license;

public class WrongLicense extends MASLicense {

	private Throwable error;

	/**
	 * A null key info makes parse mark this invalid with TRIAL status. The invalid reason is set
	 * only when an exception is given.
	 */
	public WrongLicense(String key, String machineCode, Throwable e) {
		super(null, key, machineCode);
		if (e != null) {
			this.error = e;
			setInvalidReason(e.getMessage());
		}
	}

	public Throwable getError() {
		return error;
	}
}
