package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.SiteManager;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.model.IBaseManager;

/**
 * 站点管理器
 */
public interface ISiteManager extends SiteManager,IBaseManager<Site> {

}
