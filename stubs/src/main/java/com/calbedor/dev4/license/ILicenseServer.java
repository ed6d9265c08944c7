/* Stand-in for the maker's dev4 library interface ILicenseServer: what the project asks of a licence server, written from its callers. */
package com.calbedor.dev4.license;

public interface ILicenseServer {

	/** Starts the server on the directory holding the licence file; errors pass through. */
	void startServer(String basePath);

	/** The licence in force, or null when there is none. */
	LicenseInfo getLicenseInfo();

	/** The machine code a licence is bound to. */
	String getRegUserCode();

	void writeLicenseCode(String basePath, String licenseCode);
}
