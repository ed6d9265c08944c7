/* Stand-in for the maker's crypt library class KeyInfo: the signed values of a verified key.
 * Only a real key verifier may build one, so it has no public constructor and no defaults. */
package com.calbedor.crypt;

public final class KeyInfo {

	private String license;
	private String version;
	private String deadline;
	private String custom;

	private KeyInfo() {
	}

	public String getLicense() {
		return license;
	}

	public String getVersion() {
		return version;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getCustom() {
		return custom;
	}
}
