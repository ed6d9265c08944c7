/*
 * Turns a query string of name=value pairs into search conditions and an ordering on a
 * SearchFilter. queryStringParserForString keeps only pairs whose names contain sField, sWord,
 * sOpr or orderBy. createSearchFilterByQueryString then adds one condition per indexed group that
 * has a keyword and sets the order, falling back to "id desc".
 */
package com.calbedor.mam.api;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.utils.StringHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SoapUtil 
{
	/**
	 * Accepts only comma-separated identifiers, dots allowed, each optionally followed by asc or
	 * desc in any case.
	 */
	private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
			"[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?)*");

	public static SearchFilter createSearchFilterByQueryString(String queryString, SearchFilter sf) 
	{
		Map<String, String> map = queryStringParserForString(queryString);
		if (map == null) map = new HashMap<String, String>();
		
		// orderBy and any sField/sWord/sOpr entries all count; a group may hold a single entry, so
		// one pass per entry covers indexes "", 1, 2 and onward for every group present.
		int searchIndex = map.size();

		String sField = null;// 字段名
		String oOpr = null;// 操作符
		String sWord = null;// 关键字

		// Example: "sField=title&sWord=tv&sWord1=5" gives a map of size 3, so groups "", 1 and 2
		// are read; group 1 adds a condition with a null field and operator, and group 2 is
		// skipped.
		for (int i = 0; i < searchIndex; i++) 
		{
			sField = map.get("sField" + (i == 0 ? "" : i));
			sWord = map.get("sWord" + (i == 0 ? "" : i));
			oOpr = map.get("sOpr" + (i == 0 ? "" : i));
			if (StringHelper.isEmpty(sWord)) 
			{
				continue;
			} 
			else 
			{
				sf.addCondition(oOpr, sField, sWord);
			}
		}

		String orderBy = map.get("orderBy");
		// Only an orderBy holding '+' is used, so "title+desc" becomes "title desc", while a bare
		// "title" is ignored.
		if (StringHelper.isNotEmpty(orderBy) && orderBy.contains("+")) {
			orderBy = orderBy.replace("+", " ").trim();
			if (ORDER_BY_PATTERN.matcher(orderBy).matches()) {
				sf.setOrderBy(orderBy);
			}
		}

		// Any ordering the caller already set on sf is kept.
		if (sf.getOrderBy() == null) {
			sf.setOrderBy("id desc");
		}
		return sf;
	}
	
	public static Map<String, String> queryStringParserForString(String queryString) 
	{
		if (queryString == null) 
		{
			return null;
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		String[] params = StringHelper.split(queryString, "&");
		for (int i = 0; i < params.length; i++) 
		{
			// Segments without '=' carry no name and value, so they are skipped.
			if (params[i].indexOf('=') < 0) continue;
			String name = params[i].substring(0, params[i].indexOf('='));
			// The value is everything after the first '=' and is not decoded here, so "sWord=a=b"
			// yields "a=b".
			String value = params[i].substring(params[i].indexOf('=') + 1);
			if (name.contains("sField") || name.contains("sWord")
					|| name.contains("sOpr") || name.contains("orderBy")) 
			{
				paramMap.put(name, value);
			}
		}
		return paramMap;
	}
}
