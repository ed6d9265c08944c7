/*
 * Builds the JSON object that the jQuery DataTables grid reads from a server-side data source,
 * using one PagedList page. The one-argument form passes "*" to keep every field.
 */
package com.calbedor.mam.util.jquery;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;

/**
 * @功能 jQuery DataTables 工具类
 */
public class DataTableUtil {

	/**
	 * 不做字段选择，将PagedList中所有字段刷出。
	 * @param pl
	 * @return
	 */
	public static String toJSONFormat(PagedList<?> pl) {
		return DataTableUtil.toJSONFormat(pl, "*");
	}
	
	/**
	 * 根据条件对PagedList进行字段筛选
	 * @param pl
	 * @param selectedFields
	 * @return
	 */
	public static String toJSONFormat(PagedList<?> pl, String... selectedFields) {
		AssertUtil.notNull(pl, "PagedList is null.");
		JSONBuilder builder = new JSONBuilder();
		builder.add("iTotalRecords", pl.getTotalItemCount());//总记录数
		// Both totals use the same full count, so the grid shows no filtered-versus-total
		// difference.
		builder.add("iTotalDisplayRecords", pl.getTotalItemCount()); //总显示纪录数
		// sEcho is always sent as the fixed string "1".
		builder.add("sEcho", "1");
		builder.addArray("aaData", pl.getPageItems(), selectedFields);
		return builder.toJSONObjString();
	}
}
