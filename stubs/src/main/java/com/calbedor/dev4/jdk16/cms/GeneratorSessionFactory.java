/* Stand-in for the maker's dev4 CMS class GeneratorSessionFactory: hands each thread its generator session and holds the engine's settings and managers; written from its callers. */
package com.calbedor.dev4.jdk16.cms;

import com.calbedor.dev4.jdk16.cms.impl.MemoryCacheProvider;

public class GeneratorSessionFactory {
	private final ThreadLocal<GeneratorSession> current = new ThreadLocal<GeneratorSession>();
	private final CacheProvider cacheProvider = new MemoryCacheProvider();
	private GeneratorSettings settings = new GeneratorSettings();
	private ITemplateManager templateManager;
	private SiteManager siteManager;
	private PageLinkManager pageLinkManager;

	/** The calling thread's session; GeneratorSession.clear() ends it. */
	public GeneratorSession getCurrentSession() {
		GeneratorSession session = current.get();
		if (session == null) {
			session = new GeneratorSession(this);
			current.set(session);
		}
		return session;
	}

	void release(GeneratorSession session) {
		if (current.get() == session)
			current.remove();
	}

	/** The cache sessions use unless one is assigned to them. */
	public CacheProvider getCacheProvider() {
		return cacheProvider;
	}

	public GeneratorSettings getSettings() {
		return settings;
	}

	public void setSettings(GeneratorSettings settings) {
		this.settings = settings;
	}

	public ITemplateManager getTemplateManager() {
		return templateManager;
	}

	public void setTemplateManager(ITemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public SiteManager getSiteManager() {
		return siteManager;
	}

	public void setSiteManager(SiteManager siteManager) {
		this.siteManager = siteManager;
	}

	public PageLinkManager getPageLinkManager() {
		return pageLinkManager;
	}

	public void setPageLinkManager(PageLinkManager pageLinkManager) {
		this.pageLinkManager = pageLinkManager;
	}
}
