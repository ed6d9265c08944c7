/* Stand-in for the maker's dev4 library class BaseLicenseServer: the start-up frame of a licence server, written from its subclasses.
 * It keeps no licence state of its own; the subclass alone answers getLicenseInfo. */
package com.calbedor.dev4.license;

public abstract class BaseLicenseServer implements ILicenseServer {

	protected BaseLicenseServer() {
	}

	@Override
	public void startServer(String basePath) {
		startServerInternal(basePath);
	}

	protected abstract void startServerInternal(String basePath);
}
