/* Stand-in for the maker's dev4 library interface ISearcher: a full-text search over a search database, written from its callers. */
package com.calbedor.dev4.searcher;

import java.util.List;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;

public interface ISearcher {

	/** The columns searched as text; a condition on one of them is a full-text query. */
	void setKeywordFileds(List<String> fields);

	/** The font colour hits are marked with in the text columns; null marks nothing. */
	void setStrHitColor(String color);

	/** The page of hits the filter asks for, in the provider's database, built by the provider. */
	PagedList<ISearchable> search(SearchFilter filter, ISearcherProvider provider);
}
