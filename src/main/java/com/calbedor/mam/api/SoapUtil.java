package com.calbedor.mam.api;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.utils.StringHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SoapUtil 
{
	private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
			"[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?)*");

	public static SearchFilter createSearchFilterByQueryString(String queryString, SearchFilter sf) 
	{
		Map<String, String> map = queryStringParserForString(queryString);
		
		// orderBy and any sField/sWord/sOpr entries all count, so seven entries (three numbered
		// groups plus orderBy) give 7 / 3 + 1 = 3 passes over indexes "", 1 and 2.
		int searchIndex = map.size() / 3 + 1;

		String sField = null;// 字段名
		String oOpr = null;// 操作符
		String sWord = null;// 关键字

		for (int i = 0; i < searchIndex; i++) 
		{
			// The first group uses bare names such as "sField"; later groups append their index,
			// as in "sField1".
			sField = map.get("sField" + (i == 0 ? "" : i));
			sWord = map.get("sWord" + (i == 0 ? "" : i));
			oOpr = map.get("sOpr" + (i == 0 ? "" : i));
			// A group without a keyword is skipped; field and operator may still be null when a
			// keyword is present.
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
		// A "+" stands for the space in values like "name+asc"; the pattern then lets through only
		// names, each with an optional asc or desc.
		if (StringHelper.isNotEmpty(orderBy) && orderBy.contains("+")) {
			orderBy = orderBy.replace("+", " ").trim();
			if (ORDER_BY_PATTERN.matcher(orderBy).matches()) {
				sf.setOrderBy(orderBy);
			}
		}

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
			// Every pair must contain '='; otherwise indexOf returns -1 and substring throws.
			String name = params[i].substring(0, params[i].indexOf('='));
			String value = params[i].substring(params[i].indexOf('=') + 1);
			// Names are matched with contains, so any name holding one of these words is kept.
			if (name.contains("sField") || name.contains("sWord")
					|| name.contains("sOpr") || name.contains("orderBy")) 
			{
				paramMap.put(name, value);
			}
		}
		return paramMap;
	}
}
