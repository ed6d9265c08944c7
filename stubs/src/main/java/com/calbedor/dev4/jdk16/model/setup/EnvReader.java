/* Stand-in for the maker's dev4 library class EnvReader: what a module may read about its node and installation while preparing setup keys, written from the project's callers. */
package com.calbedor.dev4.jdk16.model.setup;

public class EnvReader {
	private final String nodeKey;
	private final String installHomeDir;
	private final String webInfDir;

	public EnvReader(String nodeKey, String installHomeDir, String webInfDir) {
		this.nodeKey = nodeKey;
		this.installHomeDir = installHomeDir;
		this.webInfDir = webInfDir;
	}

	public String getNodeKey() {
		return nodeKey;
	}

	/** The installer's home directory, or null when it is unknown. */
	public String getInstallHomeDir() {
		return installHomeDir;
	}

	public String getWebInfDir() {
		return webInfDir;
	}

	@Override
	public String toString() {
		return "EnvReader[node=" + nodeKey + ", installHome=" + installHomeDir + ", webInf=" + webInfDir + "]";
	}
}
