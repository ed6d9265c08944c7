/*
 * Gives the CMS engine two base URLs: the application URL taken from the media asset server, and
 * the static resource URL taken from the UrlHelper. Both collaborators are injected through
 * setters, and each getter fails with a NullPointerException if its collaborator was never set.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.BaseurlExtractor;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.view.util.UrlHelper;

/**
 * 
 * <p>Title: MasBaseUrlExtractor</p>
 * <p>Description:用于描述获取baseurl的 </p>
 */

public class MasBaseUrlExtractor implements BaseurlExtractor{

	private UrlHelper urlHelper ;
	private IMediaAssetServer mediaAssetServer;

	public UrlHelper getUrlHelper() {
		return urlHelper;
	}

	/**
	 * @param urlHelper the urlHelper to set
	 */
	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}

	@Override
	public String getApplcationBaseUrl() {
		// Uses the server's context path URL as the application base.
		return mediaAssetServer.getContextPathURL();
	}

	public String getStaticResourceBaseUrl() {
		// Static resources resolve against the repository URL that UrlHelper returns.
		return urlHelper.getResponsityUrl();
	}
	public IMediaAssetServer getMediaAssetServer() {
		return mediaAssetServer;
	}

	public void setMediaAssetServer(IMediaAssetServer mediaAssetServer) {
		this.mediaAssetServer = mediaAssetServer;
	}
	
}
