/*
 * Turns HTTP request parameters into SearchFilter query objects, ids, epoch-style dates and
 * reusable search query strings for view-layer links. The paged and non-paged filter entry points
 * both pass through buildSearchFilter. It pairs indexed sField/sWord/sOpr parameters into
 * conditions and accepts an orderBy value only if it passes a pattern check. The query-string
 * helpers drop navigation parameters from the current or referring URL so that search criteria can
 * be carried onto other links. Every member is static and shares no state except the logger.
 */
package com.calbedor.mam.view.util;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.UrlUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.sojo.interchange.json.JsonSerializer;

import org.apache.log4j.Logger;

public class RequestTranslator {
	/**
	 * 操作类型：大于（）、等于（）、小于（）
	 */
	private static final String S_OPR = "sOpr";
	/**
	 * 查询关键字词
	 */
	private static final String S_WORD = "sWord";
	/**
	 * 查询字段的参数
	 */
	private static final String S_FIELD = "sField";
	/**
	 * 页大小参数名称
	 */
	private static final String PARAM_PAGESIZE = "pageSize";
	/**
	 * 当前页码参数名称
	 */
	private static final String PARAM_PAGENO = "pageNo";
	/**
	 * 排序字段名称
	 */
	private static final String PARAM_ORDER = "orderBy";
	/**
	 * 查询字符串名称
	 */
	private static final String PARAM_SEARCH = "searchStr";
	/**
	 * ID参数
	 */
	private static final String PARAM_ID = "id";
	/**
	 * ID数组参数名称
	 */
	private static final String PARAM_ID_ARRAY = "ids";

	private static final Logger LOG = Logger.getLogger(RequestTranslator.class);

	/**
	 * Builds the paging part first, so conditions and ordering from the request are layered on a
	 * filter that already has page number, size and a default order.
	 */
	public static SearchFilter getSearchFilter(HttpServletRequest request, String... intTypeAttributes) {
		// 获取标准的分页查询对象
		SearchFilter sf = getPageSearchFiler(request);
		// 将本对象的搜索条件参数 追加到通用的标准查询对象中
		return buildSearchFilter(request, sf, intTypeAttributes);

	}
	
	/**
	 * 获取分页查询参数集合（page链接后面的查询参数）
	 * @param request
	 * @return
	 */
	private static Map<String, String> getSearchParameterNames(HttpServletRequest request) {
	
		String name = null;
		Map<String,String> searchParameterNames = new HashMap<String,String>();
		// Collects every parameter whose name contains sField, sWord or sOpr, including indexed
		// variants such as sField1, mapped to its raw value.
		Enumeration<String> searchParameterNamesEun = request.getParameterNames();
		while (searchParameterNamesEun.hasMoreElements()) {
			name = searchParameterNamesEun.nextElement();
			if(name.contains(RequestTranslator.S_FIELD) || name.contains(RequestTranslator.S_WORD) || name.contains(RequestTranslator.S_OPR)){
				searchParameterNames.put(name, request.getParameter(name));
			}
		}
		return searchParameterNames;
	}

	/**
	 * 根据Http的request返回查询应该的基本参数
	 * 
	 * @param request
	 * @return
	 */
	public static SearchFilter getPageSearchFiler(HttpServletRequest request) {
		// Page number and size come from pageNo and pageSize, with 0 and 20 passed as the fallback
		// arguments.
		int pageNo = getPageNo(request);
		int pageSize = getPageSize(request);
		SearchFilter sf = SearchFilter.getSearchFilter(pageNo, pageSize);

		// 如果没有排序，则默认按ID降序
		if (sf.hasNotSetOrderBy()) {
			// The default order is applied only when the freshly created filter reports that no
			// order is set.
			sf.setOrderBy("id desc");
		}
		return sf;
	}

	/**
	 * 获取当前查询时的操作符，比如是大于、等于、小于
	 * 
	 * @param request
	 * @return
	 */
	public static String getSearchOperator(HttpServletRequest request) {
		return RequestUtil.getParameterAsTrimed(request, S_OPR, null);
	}

	/**
	 * 当前的操作符是否为operator
	 * 
	 * @param request
	 * @param operator
	 * @return
	 */
	public static boolean isSearchOperator(HttpServletRequest request, String operator) {
		String actual = getSearchOperator(request);
		// A missing operator parameter yields false rather than throwing.
		return actual == null ? false : actual.equals(operator);
	}

	/**
	 * 获取请求的ID参数
	 * 
	 * @param request
	 * @return
	 */
	public static int getId(HttpServletRequest request) {
		return RequestUtil.getParameterAsInt(request, PARAM_ID, 0);
	}

	/**
	 * 获取请求的ID数组参数
	 * 
	 * @param request
	 * @return
	 */
	public static int[] getIdArray(HttpServletRequest request) {
		// Reads the raw ids parameter; conversion to int[] is left entirely to
		// StringHelper.split2IntArray.
		String ids = request.getParameter(PARAM_ID_ARRAY);
		return StringHelper.split2IntArray(ids);
	}

	/**
	 * 获取当前查询的字段
	 * 
	 * @param request
	 * @return
	 */
	public static String getSearchField(HttpServletRequest request) {
		return RequestUtil.getParameterAsTrimed(request, S_FIELD, null);
	}

	/**
	 * 当前字段是否为field
	 * 
	 * @param request
	 * @param field
	 * @return
	 */
	public static boolean isSearchField(HttpServletRequest request, String field) {
		String actual = getSearchField(request);
		return actual == null ? false : actual.equals(field);
	}

	/**
	 * 获取查询的词
	 * 
	 * @param request
	 * @return
	 */
	public static String getSearchWord(HttpServletRequest request) {
		return RequestUtil.getParameterAsTrimed(request, S_WORD, "");
	}

	/**
	 * 获取当前查询中一些特定字符，比如htId,tempId,tempName等等
	 * 
	 * @param request
	 * @param seatchName要获取的特殊字符名称
	 * @return String htId
	 */
	public static String getSearchCharacters(HttpServletRequest request, String seatchName) {
		return RequestUtil.getParameterAsTrimed(request, seatchName, "");
	}

	public static int getPageNo(HttpServletRequest request) {
		return RequestUtil.getParameterAsInt(request, PARAM_PAGENO, 0);
	}

	public static int getPageSize(HttpServletRequest request) {
		return RequestUtil.getParameterAsInt(request, PARAM_PAGESIZE, 20);
	}

	/**
	 * 获取在权限设置时传递的参数
	 * 
	 * @param request
	 * @return
	 */
	public static int getFormId(HttpServletRequest request) {
		// Reads the element.id parameter rather than id, with 0 as the fallback argument.
		return RequestUtil.getParameterAsInt(request, "element.id", 0);
	}
	

	/**
	 * 获取字符串类型的日期参数 转换为 长整型时间
	 * 
	 * @param request
	 * @return
	 */
	public static long getBeginDateAsLong(HttpServletRequest request) {
		String beginDate = request.getParameter("beginDate");
		// An absent parameter maps to 0 instead of a parsed time.
		if (beginDate == null) {
			return 0l;
		}
		// 常规的格式化日期字符串
		beginDate = beginDate + ":00";
		// The request value is expected without seconds, so ":00" is appended before parsing.
		return DateUtil.formatDateTime(beginDate);
	}

	/**
	 * 获取字符串类型的日期参数 转换为 长整型时间
	 * 
	 * @param request
	 * @return
	 */
	public static long getEndDateAsLong(HttpServletRequest request) {
		String endDate = request.getParameter("endDate");
		if (endDate == null) {
			return 0l;
		}
		// 常规的格式化日期字符串
		endDate = endDate + ":00";
		// Same conversion as getBeginDateAsLong, applied to endDate.
		return DateUtil.formatDateTime(endDate);
	}

	/**
	 * 转换json字符串到对应的对象
	 * 
	 * @param request
	 * @param param
	 * @param clazz
	 * @return
	 */
	public static final Object getJsonToObject(HttpServletRequest request, String param, Class<? extends Object> clazz) {
		try {
			Object object = new JsonSerializer().deserialize(RequestUtil.getParameterAsTrimed(request, param, ""),
					clazz);
			return object;
		} catch (Exception e) {
			// Any failure while deserializing is logged, and the caller receives null.
			LOG.error(e);
		}
		return null;
	}

	/**
	 * 追加query string中的查询参数中
	 * 
	 * @param request
	 * @param targetURL
	 * @return
	 */
	public static String appendSearchString(HttpServletRequest request, String targetURL) {
		// The URL is returned unchanged when the current query string yields no search parameters.
		String searchString = getSearchString(request);
		if (StringHelper.isEmpty(searchString))
			return targetURL;

		return addSearchString(targetURL, searchString);
	}

	private static String addSearchString(String targetURL, String searchString) {
		// Joins with '&', so targetURL is expected to carry a query string already.
		return new StringBuilder(String.valueOf(targetURL)).append('&').append(searchString).toString();
	}

	private static String getSearchStringFromRefer(HttpServletRequest request) {
		// Applies the same parameter filtering to the referring page's URL instead of the current
		// request.
		String refer = RequestUtil.getReferUrl(request);
		return parseAndBuildSearchStringFromQryStr(refer);
	}

	public static String getSearchString(HttpServletRequest request) {
		String queryString = RequestUtil.getQueryString(request);
		return parseAndBuildSearchStringFromQryStr(queryString);
	}

	/**
	 * 获取特定参数的查询字符串，比如我们需要将htId等特定参数传递到树形结构页
	 * 
	 * @param request
	 * @return
	 */
	public static String parseAndBuildSearchStringFromQryStr(String queryString) {
		String[] arrSplit = (String[]) null;
		int i = 0;
		StringBuffer sb = new StringBuffer();
		// Empty or null input returns an empty string before any splitting.
		if (StringHelper.isEmpty(queryString)) {
			return "";
		}
		arrSplit = queryString.split("[&]");
		for (String strSplit : arrSplit) {
			i++;
			String[] arrSplitEqual = (String[]) null;
			// Splitting on '=' is used only to get the key and to test that a value exists; "x="
			// splits to one element and is dropped.
			arrSplitEqual = strSplit.split("[=]");
			// 跳过method、view、id、assignTypeId、element.id、typeView等参数，只保留有值的其余参数
			if (arrSplitEqual.length > 1 && !arrSplitEqual[0].equals("method") && !arrSplitEqual[0].equals("view")
					&& !arrSplitEqual[0].equals("id") && !arrSplitEqual[0].equals("assignTypeId")
					&& !arrSplitEqual[0].equals("element.id") && !arrSplitEqual[0].equals("typeView")) {
				// The value is taken as everything after the first '=', so "sWord=a=b" keeps "a=b"
				// intact.
				sb = sb.append(arrSplitEqual[0]).append("=").append(strSplit.substring(arrSplitEqual[0].length() + 1));
				// A separator is added after every kept pair except the input's last one. For
				// example, "method=list&sField=name&pageNo=2" gives "sField=name&pageNo=2".
				if (i < arrSplit.length) {
					sb.append("&");
				}
			}
		}
		// If the input's last pair was skipped, a separator is left behind, and it is trimmed
		// here.
		return sb.toString().endsWith("&") ? sb.substring(0, sb.length() - 1) : sb.toString();
	}

	static String buildLinkUrl(HttpServletRequest request, String preUrl) {
		String afterUrl = getSearchString(request);
		LOG.info("buildlinkurl preurl后面一半" + afterUrl);
		// The two halves are joined with "&" even when the search string is empty.
		String totalUrl = preUrl + "&" + afterUrl;
		LOG.info("buildlinkurl 总的URL" + totalUrl);
		return totalUrl;
	}

	public static boolean isAdvancedSearch(HttpServletRequest request) {
		return RequestUtil.getParameterAsBool(request, "isAdvancedSearch");
	}

	public static String getSearchStringForAuditTemp(HttpServletRequest request) {
		// Returns the query-string tail starting at the first "sField", so
		// "method=a&sField=n&sOpr=eq&sWord=x" yields "sField=n&sOpr=eq&sWord=x". It returns null
		// unless all three names appear.
		String queryString = RequestUtil.getQueryString(request);
		// 查询字符串中不含有查询条件，返回null
		if (StringHelper.isEmpty(queryString) || !queryString.contains(S_FIELD) || !queryString.contains(S_OPR)
				|| !queryString.contains(S_WORD)) {
			return null;
		}
		// sField这个字符串的位置
		int startIndex = queryString.indexOf(S_FIELD);
		// 截取sField（查询条件）后面的查询字符串
		String searchString = queryString.substring(startIndex);
		return searchString;
	}

	public static String getSearchStringUrl(HttpServletRequest request) {
		String sField = request.getParameter(S_FIELD);
		String sOpr = request.getParameter(S_OPR);
		String sWord = request.getParameter(S_WORD);
		if (LOG.isDebugEnabled()) {
			LOG.debug("sField=" + sField + ",sOpr=" + sOpr + ",sWord=" + sWord);
		}
		String searchStringUrl = null;
		// Only sWord is URL-encoded; with no sWord the method returns null.
		if (sWord != null)
			searchStringUrl = "sField=" + sField + "&sOpr=" + sOpr + "&sWord=" + UrlUtil.encode(sWord);
		return searchStringUrl;
	}

	/**
	 * 获取搜索字符串中指定字段的值
	 * 
	 * @param searchString
	 * @param field
	 * @return
	 */
	public static String getSearchStringField(String searchString, String field) {
		if (!StringHelper.isEmpty(searchString)) {
			// The appended '&' lets the last field end at a separator too. For example,
			// "sField=n&sWord=abc" with field sWord yields "abc".
			searchString += "&";
			String fieldPart = null, result = null;
			if (searchString.indexOf(field + "=") >= 0) {
				fieldPart = searchString.substring(searchString.indexOf(field + "="));
				if (fieldPart.indexOf("&") >= 0) {
					// The value is cut between "field=" and the next '&'; a field that is not
					// found yields null.
					result = fieldPart.substring(field.length() + 1, fieldPart.indexOf("&"));
				}
			}
			return result;
		}
		return null;
	}
	
	/**
	 * 获取没有分页查询条件
	 * 
	 * @param request
	 * @param intTypeAttributes
	 *            如果传递了些参数，则这些参数的值全为等于号 ==
	 * @return
	 */
	public static SearchFilter getNoPagedSearchFilter(HttpServletRequest request, String... intTypeAttributes) {
		// Uses a filter without paging, so only the request's conditions and ordering are added.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		// 将本对象的搜索条件参数 追加到通用的标准查询对象中
		return buildSearchFilter(request, sf, intTypeAttributes);
	}

	/**
	 * 从request里面获取搜索条件参数 追加标准查询对象中
	 * 
	 * @param request
	 * @param sf
	 * @param intTypeAttributes
	 * @return
	 */
	private static SearchFilter buildSearchFilter(HttpServletRequest request, SearchFilter sf,
			String... intTypeAttributes) {
		// Assumes each condition contributes all three parameters. For example, sField, sWord,
		// sOpr, sField1, sWord1 and sOpr1 give 6/3 = 2 conditions.
		int length = getSearchParameterNames(request).size() / 3 ;
		if (LOG.isDebugEnabled()) {
			LOG.debug("ParameterMap=" + request.getParameterMap());
		}

		String key = null;
		String value = null;
		String operator = null;

		for (int i = 0; i < length; i++) {
			// 处理第一个搜索条件的时候，为了和前台保持一致，key值需要显示为sField
			key = getSearchParameterNames(request).get(S_FIELD + (i == 0 ? "" : i));
			// Index 0 uses the bare names and later conditions use numbered suffixes, so condition
			// 1 reads sField1, sWord1 and sOpr1.
			value = getSearchParameterNames(request).get(S_WORD + (i == 0 ? "" : i));
			operator = getSearchParameterNames(request).get(S_OPR + (i == 0 ? "" : i));
			// A condition with an empty or missing word is skipped.
			if (!StringHelper.isEmpty(value)) {
				// Fields listed in intTypeAttributes get their value parsed to int and their
				// operator replaced by "=", ignoring the requested sOpr.
				Object valueObj = value;
				// int类型字段的断定
				if (ArrayUtil.contain(intTypeAttributes, key)) {
					// 转换为int值
					valueObj = StringHelper.parseInt(value);
					// 强制约束为等号
					operator = "=";
				}
				sf.addCondition(operator, key, valueObj);
			}
		}

		// An explicit orderBy is used only if it is a comma-separated list of identifiers
		// (letters, digits, '_' or '.'), each optionally followed by asc or desc in any case. For
		// example, "name asc, t.id DESC" passes and "name;x" does not.
		String sOrderBy = (String) request.getParameter(RequestTranslator.PARAM_ORDER);
		if (StringHelper.isEmpty(sOrderBy)) {
			if (sf.hasNotSetOrderBy()) {
				sf.setOrderBy("id desc");
			}
		} else if (sOrderBy.matches("\\s*[A-Za-z_][\\w.]*(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z_][\\w.]*(\\s+(?i:asc|desc))?)*\\s*")) {
			sf.setOrderBy(sOrderBy);
		} else if (sf.hasNotSetOrderBy()) {
			// A rejected orderBy falls back to "id desc" only when the filter has no order yet.
			sf.setOrderBy("id desc");
		}
		return sf;
	}
}
