/* Stand-in for the maker's dev4 library class EnvReader: what a module may read about its node and installation while preparing setup keys, written from the project's callers. */
package com.calbedor.dev4.jdk16.model.setup;

public class EnvReader {
	private final String nodeKey;
	private final String installHomeDir;

	public EnvReader(String nodeKey, String installHomeDir, String webInfDir) {
		this.nodeKey = nodeKey;
		this.installHomeDir = installHomeDir;
	}

	public String getNodeKey() {
		return nodeKey;
	}

	/** The installer's home directory, or null when it is unknown. */
	public String getInstallHomeDir() {
		return installHomeDir;
	}
}
