/*
 * Stand-in for the maker's dev4 library class PagedList: one page of a query result with its page index
 * (0-based), page size and the total number of matching items, written from the project's callers. It is
 * Iterable but deliberately not a List, so overloads taking a List or a PagedList stay apart.
 */
package com.calbedor.dev4.jdk16.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PagedList<T> implements Iterable<T>, Serializable {
	private static final long serialVersionUID = 1L;

	private int pageIndex;
	private int pageSize;
	private int totalItemCount;
	private List<T> pageItems;

	/** An empty list (used when the list is rebuilt from its serialized form). */
	public PagedList() {
		this(new ArrayList<T>());
	}

	/** All items on one page. */
	public PagedList(List<T> items) {
		this(items, items == null ? 0 : items.size());
	}

	/** items are page 0, of totalItemCount items in all. */
	public PagedList(List<T> items, int totalItemCount) {
		this(items, 0, items == null ? 0 : items.size(), totalItemCount);
	}

	/** items are page pageIndex (0-based) of pages of pageSize (0 or less: one page), totalItemCount in all. */
	public PagedList(List<T> items, int pageIndex, int pageSize, int totalItemCount) {
		this.pageItems = items == null ? new ArrayList<T>() : items;
		this.pageIndex = Math.max(pageIndex, 0);
		this.pageSize = pageSize > 0 ? pageSize : Math.max(totalItemCount, this.pageItems.size());
		this.totalItemCount = Math.max(totalItemCount, this.pageItems.size());
	}

	/** The serialized form's order; the trailing int is not used. */
	public PagedList(int pageIndex, int pageSize, int totalItemCount, List<T> items, int unused) {
		this(items, pageIndex, pageSize, totalItemCount);
	}

	public T get(int index) {
		return pageItems.get(index);
	}

	public int size() {
		return pageItems.size();
	}

	public Iterator<T> iterator() {
		return pageItems.iterator();
	}

	public List<T> getPageItems() {
		return pageItems;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalItemCount() {
		return totalItemCount;
	}

	/** Items on this page. */
	public int getThisPageTotal() {
		return pageItems.size();
	}

	/** Number of pages (at least 1). */
	public int getTotalPageCount() {
		return pageSize <= 0 || totalItemCount == 0 ? 1 : (totalItemCount + pageSize - 1) / pageSize;
	}

	public int getPageTotal() {
		return getTotalPageCount();
	}

	public int getFirstPageNo() {
		return 0;
	}

	public int getLastPageNo() {
		return getTotalPageCount() - 1;
	}

	public int getPrevPage() {
		return Math.max(pageIndex - 1, 0);
	}

	public int getNextPage() {
		return Math.min(pageIndex + 1, getLastPageNo());
	}

	@Override
	public String toString() {
		return "PagedList[page " + pageIndex + " of " + getTotalPageCount() + ", size " + pageSize + ", total "
				+ totalItemCount + ", items " + pageItems + "]";
	}
}
