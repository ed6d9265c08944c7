/* Stand-in for the maker's dev4 library interface ISearcherProvider: what a searcher asks of the module it searches for. */
package com.calbedor.dev4.searcher;

import java.util.Map;

public interface ISearcherProvider {

	/** The search database to look in. */
	String getSearcherDatabase();

	/** Turns one hit (column name to value) into the module's object. */
	ISearchable buildSearchedObject(Map<String, String> objectProperties);
}
