/* Stand-in for the maker's dev4 library class GroupedConfiguration: the submitted keys of one module (plain key to Configuration), written from the project's callers. */
package com.calbedor.dev4.jdk16.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class GroupedConfiguration {
	private String prefix;
	private Map<String, Configuration> configs = new LinkedHashMap<String, Configuration>();

	public String getPrefix() {
		return prefix;
	}

	public Map<String, Configuration> getConfigs() {
		return configs;
	}
}
