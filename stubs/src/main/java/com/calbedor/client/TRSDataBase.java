/* Stand-in for the maker's full-text client library class TRSDataBase: defines a database and creates it on the server. */
package com.calbedor.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class TRSDataBase {

	private final TRSConnection connection;
	private final String name;
	private final Map<String, Integer> columns = new LinkedHashMap<String, Integer>();

	public TRSDataBase(TRSConnection connection, String name) {
		this.connection = connection;
		this.name = name;
	}

	/** e.g. LANGUAGE. The in-process store has no database options, so the value is not kept. */
	public void setIntProperty(String property, int value) {
	}

	/** Adds the columns; a column's type is its TYPE property (0 when unset). */
	public void addColumn(TRSDataBaseColumn[] cols) {
		for (TRSDataBaseColumn c : cols) {
			Integer type = c.getIntProperty("TYPE");
			columns.put(c.getName(), type == null ? 0 : type);
		}
	}

	public void create() throws TRSException {
		try {
			connection.store().createDatabase(name, columns);
		} catch (RuntimeException e) {
			throw new TRSException(TRSException.ERR_DATABASE, e.getMessage());
		}
	}
}
