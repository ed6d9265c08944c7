/* Stand-in for the maker's dev4 library class LicenseInfo: the facts of one licence, written from its callers.
 * It starts invalid with no expiry date; isValid() returns only the stored flag. */
package com.calbedor.dev4.license;

import java.util.Date;

public class LicenseInfo {

	private boolean valid;
	private Date expireDate;
	private String invalidReason;
	private int maxConnection;
	private String licenseCode;
	private String machineCode;
	private int nodeAmount;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public String getInvalidReason() {
		return invalidReason;
	}

	public void setInvalidReason(String invalidReason) {
		this.invalidReason = invalidReason;
	}

	public void setMaxConnection(int maxConnection) {
		this.maxConnection = maxConnection;
	}

	public void setLicenseCode(String licenseCode) {
		this.licenseCode = licenseCode;
	}

	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}

	public int getNodeAmount() {
		return nodeAmount;
	}
}
