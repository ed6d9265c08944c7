/*
 * Builds page navigation for list pages. At construction, init reads the PagedList that
 * ModelAndViewUtil left in the request attributes, along with the client request URL. Each link
 * method then rewrites the page-number parameter of that URL to a page number taken from the list,
 * so prev, next, first and last links need the list attribute to be present. getCurrentPage and
 * getOutlineList read the request directly each time they are called.
 */
package com.calbedor.mam.view.util;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.utils.UrlUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 简要页辅助。
 */

public class OutlinePageHelper {

	/**
	 * 请求分页参数名。
	 */
	private static final String DEFAULT_PAGENO_PARAMNAME = "pageNo";
	
	/**
	 * 默认的每页显示数量。
	 */
	private static final int DEFAULT_PAGESIZE = 20;

	/**
	 * 当前的请求。
	 */
	private HttpServletRequest request;

	/**
	 * 请求分页参数名。
	 */
	private String paramPageNo;

	/**
	 * 每页显示数量。
	 */
	private int pageSize;

	/**
	 * 请求地址。
	 */
	private String clientRequestURL;

	/**
	 * 数据结果集。
	 */
	private PagedList<? extends Object> pagedList;

	// 请求语言环境是否为中文
	private boolean isRequestLocaleZH;
	
	/**
	 * 创建简要页辅助。
	 * 
	 * @param request 请求
	 */
	public OutlinePageHelper(HttpServletRequest request) {
		this.request = request;
		// paramPageNo is still null at this point, so init falls back to "pageNo" with a page size
		// of 20.
		init(paramPageNo, DEFAULT_PAGESIZE);
	}

	/**
	 * 返回当前页。
	 * 
	 * @return 当前页。
	 */
	public int getCurrentPage() {
		// Reads the page number live from the request rather than from the paged list.
		return RequestUtil.getParameterAsInt(request, paramPageNo);
	}

	/**
	 * 返回指定页的链接。
	 * 
	 * @param pageNo 页号
	 * @return 返回指定页的链接。
	 */
	public String getPageLink(int pageNo) {
		return UrlUtil.addOrReplaceParam(clientRequestURL, paramPageNo, pageNo);
	}

	/**
	 * 返回上一页的链接。
	 * 
	 * @return 返回上一页的链接。
	 */
	public String getPrevPageLink() {
		return UrlUtil.addOrReplaceParam(clientRequestURL, paramPageNo, pagedList.getPrevPage());
	}

	/**
	 * 返回下一页的链接。
	 * 
	 * @return 返回下一页的链接。
	 */
	public String getNextPageLink() {
		return UrlUtil.addOrReplaceParam(clientRequestURL, paramPageNo, pagedList.getNextPage());
	}

	/**
	 * 返回首页的链接。
	 * 
	 * @return 返回首页的链接。
	 */
	public String getFirstPageLink() {
		return UrlUtil.addOrReplaceParam(clientRequestURL, paramPageNo, pagedList.getFirstPageNo());
	}
	
	/**
	 * 返回末页的链接。
	 * 
	 * @return 返回末页的链接。
	 */
	public String getLastPageLink() {
		return UrlUtil.addOrReplaceParam(clientRequestURL, paramPageNo, pagedList.getLastPageNo());
	}

	/**
	 * 返回数据结果集。
	 * 
	 * @return 返回数据结果集。
	 */
	public PagedList<? extends Object> getOutlineResult() {
		return pagedList;
	}

	/**
	 * 返回请求地址。
	 * 
	 * @return 返回请求地址。
	 */
	public String getClientRequestURL() {
		return clientRequestURL;
	}

	/**
	 * 返回每页显示数量。
	 * 
	 * @return 返回每页显示数量。
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * 返回具体的列表信息。
	 * 
	 * @return 返回具体的列表信息。
	 */
	public List<?> getOutlineList() {
		// Reads the plain ATTR_LIST attribute at call time, unlike pagedList, which is captured
		// once.
		return ModelAndViewUtil.getOutlineList(request);
	}

	/**
	 * 创建简要页辅助。
	 * 
	 * @param request 请求
	 * @param paramName 请求分页参数名
	 * @param pageSize 每页显示数量
	 */
	OutlinePageHelper(HttpServletRequest request, String paramName, int pageSize) {
		this.request = request;
		init(paramName, pageSize);
	}

	private void init(String paramName, int pageSize) {
		// A null or empty parameter name becomes "pageNo". A page size below 1, such as 0, becomes
		// 20.
		this.paramPageNo = (paramName != null && !paramName.isEmpty()) ? paramName : DEFAULT_PAGENO_PARAMNAME;
		this.pageSize = pageSize < 1 ? DEFAULT_PAGESIZE : pageSize;

		// Captured only once, so a list stored after construction is never seen.
		this.pagedList = ModelAndViewUtil.getOutlinePagedList(request);

		// Every generated link starts from this URL with only the page parameter added or
		// replaced.
		this.clientRequestURL = RequestUtil.getClientRequestURL(request, "UTF-8");
	}

	/**
	 * 只供包内访问，内部使用
	 */
	HttpServletRequest getRequest() {
		return this.request;
	}
	
	public boolean isRequestLocaleZH() {
		return isRequestLocaleZH;
	}

	/**
	 * The constructors never set this flag, so it stays false until the setter is called.
	 */
	public void setRequestLocaleZH(boolean isRequestLocaleZH) {
		this.isRequestLocaleZH = isRequestLocaleZH;
	}

}
