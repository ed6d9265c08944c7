/*
 * Finds and saves page links by matching a stored urlPattern. The pattern is the request path
 * after the context path, plus an optional multi-action method query such as "?method=list". The
 * search can be limited to one site. find builds the pattern from a RequestContext and also
 * filters by HTTP method. getFromRequestURI builds it from a RequestWrapper and collapses doubled
 * slashes. Each lookup returns the first matching link.
 */
package com.calbedor.mam.view.cms.impl;

import com.calbedor.dev4.jdk16.cms.bo.PageLink;
import com.calbedor.dev4.jdk16.cms.bo.RequestWrapper;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.view.cms.IPageLinkManager;

public class PageLinkManagerImpl extends BaseManager<PageLink> implements IPageLinkManager {

	static final String HTTP_GET = "GET";

	static final String HTTP_POST = "POST";

	@Override
	public PageLink getByName(String urlPattern) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("urlPattern", urlPattern);
		return (PageLink)super.findFirst(sf);
	}

	@Override
	public PageLink save(PageLink newLink) {
		super.saveOrUpdate(newLink);
		return newLink;
	}

	/**
	 * 根据访问路径信息来查找PageLink
	 *
	 * urlPattern对应为uri + method part
	 */
	@Override
	public PageLink find(RequestContext reqCtx, String actionMethodPart, Site site) {
		SearchFilter sf = SearchFilter.getDefault();

		// For example, "/news/list.do" plus "?method=list" gives "/news/list.do?method=list".
		String urlPattern = reqCtx.getUriAfterContextPath();
		if (StringHelper.isNotEmpty(actionMethodPart))
			urlPattern += actionMethodPart;
		String httpMethod = reqCtx.getHttpMethod();

		sf.addEqCondition("urlPattern", urlPattern);
		// GET requires an exact stored value. Any other method is matched with LIKE "%POST" (for a
		// POST request), which accepts any stored value that ends with the request's method.
		if (HTTP_GET.equalsIgnoreCase(httpMethod)) {
			sf.addEqCondition("httpMethod", HTTP_GET);
		} else {
			sf.addLike("httpMethod", ("%" + httpMethod));
		}

		// A null site searches the links of every site.
		if (site != null) {
			sf.addEqCondition("siteId", site.getId());
		}

		return (PageLink)super.findFirst(sf);
	}

	/**
	 * 根据HttpServletRequest，提取Request URI中的URI信息，即ContextPath之后的URI
	 *
	 * @param site
	 *            该Request所属的站点
	 * @param requestWrapper
	 *            HttpServletRequest的包装
	 * @param actionMethodParam
	 *            Spring Multi Action中表示方法参数名
	 */
	public PageLink getFromRequestURI(Site site,
									  RequestWrapper requestWrapper, String actionMethodParam) {
		String methodPart = parseSpringMultiActionMethodPart(requestWrapper,
				actionMethodParam);

		String urlPattern = buidPageLinkUrlPattern(requestWrapper, methodPart);

		return getFromUrlPatternAndSite(urlPattern, site);
	}


	/**
	 * @param requestWrapper
	 *            HttpServletRequest的包装
	 * @param actionMethodParam
	 *            Spring Multi Action中表示方法参数名
	 */
	private String parseSpringMultiActionMethodPart(
			RequestWrapper requestWrapper, String actionMethodParam) {
		// Null is returned when either the parameter name or its value is empty, and the pattern
		// is then the bare URI.
		if (StringHelper.isEmpty(actionMethodParam))
			return null;

		String actionMethodValue = requestWrapper
				.getParameter(actionMethodParam);

		if (StringHelper.isEmpty(actionMethodValue))
			return null;

		// With actionMethodParam "method" and a request value "list", this returns "?method=list".
		return ("?" + actionMethodParam + "=" + actionMethodValue);
	}

	private PageLink getFromUrlPatternAndSite(String urlPattern, Site site) {
		SearchFilter sf = SearchFilter.getDefault();
		if (site != null)
			sf.addEqCondition("siteId", site.getId());
		// Doubled slashes are collapsed only on this path, so "/a//b.do" is looked up as
		// "/a/b.do".
		sf.addEqCondition("urlPattern", urlPattern.replaceAll("//", "/"));
		return (PageLink)findFirst(sf);
	}

	private String buidPageLinkUrlPattern(RequestWrapper requestWrapper,
										  String methodPart) {
		String urlPattern = requestWrapper.getUriAfterContextPath();
		if (StringHelper.isNotEmpty(methodPart))
			urlPattern = urlPattern + methodPart;

		return urlPattern;
	}

	@Override
	public int countUnderSite(Site site) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("siteId", site.getId());
		// The links are counted in the store rather than loaded.
		return getAccessor().total(sf);
	}


	/**
	 * Looks up a link by its name within one site, returning the first match.
	 */
	public PageLink get(int siteId, String name) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("siteId", siteId);
		sf.addEqCondition("name", name);
		return (PageLink)super.findFirst(sf);
	}
}
