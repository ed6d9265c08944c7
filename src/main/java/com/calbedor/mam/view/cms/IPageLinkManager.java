/*
 * Manager interface for PageLink objects that joins the generic IBaseManager operations with the
 * CMS PageLinkManager contract. It adds saving a link, finding one by name, finding one for a
 * request and site, and counting the links under a site.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.PageLinkManager;
import com.calbedor.dev4.jdk16.cms.bo.PageLink;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.session.RequestContext;

/**
 * 页面映射管理器
 * 
 */
public interface IPageLinkManager extends IBaseManager<PageLink>,
		PageLinkManager {

	public abstract PageLink save(PageLink pagelink);

	public abstract PageLink getByName(String s);

	public abstract PageLink find(RequestContext webrequestcontext, String s,
			Site site);

	public int countUnderSite(Site site);

}
