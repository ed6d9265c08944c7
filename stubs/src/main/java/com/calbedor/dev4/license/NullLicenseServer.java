/* Stand-in for the maker's dev4 library class NullLicenseServer: the server in place before any licence is read. It reports no licence. */
package com.calbedor.dev4.license;

import com.calbedor.dev4.exception.LicenseException;

public class NullLicenseServer implements ILicenseServer {

	@Override
	public void startServer(String basePath) {
	}

	/** There is no licence: null, never a valid one. */
	@Override
	public LicenseInfo getLicenseInfo() {
		return null;
	}

	@Override
	public String getRegUserCode() {
		throw new LicenseException("no licence server is running");
	}

	@Override
	public void writeLicenseCode(String basePath, String licenseCode) {
	}
}
