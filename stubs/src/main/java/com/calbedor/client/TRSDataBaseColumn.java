/* Stand-in for the maker's full-text client library class TRSDataBaseColumn: one column of a database to create. */
package com.calbedor.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class TRSDataBaseColumn {

	private final String name;
	private final Map<String, Integer> properties = new LinkedHashMap<String, Integer>();

	public TRSDataBaseColumn(String databaseName, String name) {
		this.name = name;
	}

	/** e.g. TYPE, the column's type code. */
	public void setIntProperty(String property, int value) {
		properties.put(property, value);
	}

	public String getName() {
		return name;
	}

	public Integer getIntProperty(String property) {
		return properties.get(property);
	}
}
