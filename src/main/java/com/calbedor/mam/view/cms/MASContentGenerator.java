/*
 * Renders a piece of template content to an HTML string with the CMS generator engine. Each call
 * looks up the generatorSessionFactory bean from the servlet context and takes the current site
 * and the factory's current session. It binds the site, the request and a writer that collects the
 * output, then renders. The session is always cleared afterwards.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.GeneratorSession;
import com.calbedor.dev4.jdk16.cms.GeneratorSessionFactory;
import com.calbedor.dev4.jdk16.cms.bo.PageLink;
import com.calbedor.dev4.jdk16.cms.bo.RequestWrapper;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.mam.util.SpringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * MAS版内容文件生成器
 */
public class MASContentGenerator {

	public MASContentGenerator() {
		super();
	}

	/**
	 * 用模板引擎生成页面内容(如*.tt对应的html文件), 页面片段取自当前站点
	 */
	public String generate(ServletContext application, String content, HttpServletRequest request) {
		// The bean is looked up on every call instead of being held in a field, so the generator
		// needs no setup beyond construction.
		GeneratorSessionFactory factory = (GeneratorSessionFactory) SpringUtil.getSpringBean(application, "generatorSessionFactory");
		Site site = factory.getSiteManager().getCurrent();
		StringWriter html = new StringWriter();
		GeneratorSession generatorSession = factory.getCurrentSession();
		try {
			generatorSession.setAssignedParsedContent(content);
			// When there is no current site, the page link is created with site id 0 and an empty
			// name, so generation can still run without a site.
			generatorSession.bind(site, new PageLink(site == null ? 0 : site.getId(), ""),
					RequestWrapper.getWebRequestContext(request), new PrintWriter(html));
			generatorSession.responseGeneratedHTML();
		} finally {
			// Clearing in finally releases the bound site, request and writer even if rendering
			// throws, so the next use of the current session does not see stale state.
			generatorSession.clear();
		}
		return html.toString();
	}
}
