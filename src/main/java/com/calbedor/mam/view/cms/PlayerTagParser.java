/*
 * TagParser for player tags. It reads the tag's "type", selects the matching
 * PlayerContentGenerator and delegates to it, passing itself so the generator can use the injected
 * ServiceLocator and UrlHelper. Both setters must run before parse is called.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.TagParser;
import com.calbedor.dev4.jdk16.cms.bo.TagContext;
import com.calbedor.mam.view.action.ServiceLocator;
import com.calbedor.mam.view.util.UrlHelper;

public class PlayerTagParser implements TagParser {
	private ServiceLocator serviceLocator;
	private UrlHelper urlHelper;
	
	@Override
	public String parse(TagContext tagContext) {
		// A tag without a type renders as a video player.
		String type = tagContext.getStringValue("type", "video");//$NON-NLS-1$//$NON-NLS-2$
		PlayerContentGenerator playerContentGenerator = PlayerContentGenerator.getPlayerContentGenerator(type);
		return playerContentGenerator.generateContent(this, tagContext);
	}

	public ServiceLocator getServiceLocator() {
		return serviceLocator;
	}

	public void setServiceLocator(ServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}

	public UrlHelper getUrlHelper() {
		return urlHelper;
	}

	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}

}
