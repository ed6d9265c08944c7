/* Stand-in for the maker's dev4 library interface IConfigurable: a module owning configuration keys under its prefix, written from the project's callers. */
package com.calbedor.dev4.jdk16.model;

import java.util.Map;

public interface IConfigurable {
	/** The module name; its keys are stored under it and shown in forms as prefix_key. */
	String getPrefix();

	/** Checks the module's keys (plain key to Configuration) before they are stored. */
	ValidationErrors validateConfigs(Map<String, Configuration> configs);
}
