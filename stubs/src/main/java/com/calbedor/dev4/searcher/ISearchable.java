/* Stand-in for the maker's dev4 library interface ISearchable: an object a full-text search hit is turned into. */
package com.calbedor.dev4.searcher;

public interface ISearchable {

	String getTitle();

	void setTitle(String title);

	String getThumbName();

	void setThumbName(String thumbName);
}
