/* Stand-in for the maker's dev4 CMS class PageLinkFilter: answers a request whose URL a page link of the current site maps, with the generated page; other requests pass on. */
package com.calbedor.dev4.jdk16.cms.filter;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.calbedor.dev4.jdk16.cms.GeneratorSession;
import com.calbedor.dev4.jdk16.cms.GeneratorSessionFactory;
import com.calbedor.dev4.jdk16.cms.bo.PageLink;
import com.calbedor.dev4.jdk16.cms.bo.RequestWrapper;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.cms.exp.RequestParameterNotFoundException;
import com.calbedor.dev4.jdk16.cms.exp.TemplateException;

public class PageLinkFilter implements Filter {
	private static final Logger LOG = Logger.getLogger(PageLinkFilter.class);
	/** Request parameter that names the method of a multi-action controller; part of a link's URL pattern. */
	private static final String METHOD_PARAM = "method";

	private ServletContext servletContext;

	public void init(FilterConfig config) throws ServletException {
		servletContext = config.getServletContext();
	}

	public void destroy() {
		servletContext = null;
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		doFilterInternal(request, response, chain);
	}

	protected void doFilterInternal(ServletRequest sreq, ServletResponse sresp, FilterChain chain)
			throws IOException, ServletException {
		GeneratorSessionFactory factory = getFactory();
		if (factory == null || !(sreq instanceof HttpServletRequest)) {
			chain.doFilter(sreq, sresp);
			return;
		}
		RequestWrapper requestWrapper = RequestWrapper.getWebRequestContext((HttpServletRequest) sreq);
		Site site = factory.getSiteManager().getCurrent();
		PageLink pageLink = site == null ? null : factory.getPageLinkManager().getFromRequestURI(site, requestWrapper, METHOD_PARAM);
		// A link answers only the HTTP methods it lists (GET when none), so form posts still reach their controller.
		String methods = pageLink == null || pageLink.getHttpMethod() == null ? "GET" : pageLink.getHttpMethod();
		if (pageLink == null || !StringUtils.containsIgnoreCase(methods, ((HttpServletRequest) sreq).getMethod())) {
			chain.doFilter(sreq, sresp);
			return;
		}
		// The page is built first, so a broken template leaves the response untouched for the normal handler.
		StringWriter html = new StringWriter();
		GeneratorSession session = factory.getCurrentSession();
		String failure = null;
		try {
			session.bind(site, pageLink, requestWrapper, new PrintWriter(html));
			session.responseGeneratedHTML();
		} catch (TemplateException e) {
			failure = e.getMessage();
		} catch (RequestParameterNotFoundException e) {
			failure = e.getMessage();
		} finally {
			session.clear();
		}
		if (failure != null) {
			LOG.warn("page link " + pageLink.getUrlPattern() + " not generated: " + failure);
			chain.doFilter(sreq, sresp);
			return;
		}
		sresp.setContentType("text/html;charset=UTF-8");
		sresp.getWriter().write(html.toString());
	}

	/** The engine from the root Spring context; null until that context is started. */
	private GeneratorSessionFactory getFactory() {
		WebApplicationContext ctx = servletContext == null ? null : WebApplicationContextUtils.getWebApplicationContext(servletContext);
		if (ctx == null || ctx.getBeanNamesForType(GeneratorSessionFactory.class).length == 0)
			return null;
		return ctx.getBean(GeneratorSessionFactory.class);
	}
}
