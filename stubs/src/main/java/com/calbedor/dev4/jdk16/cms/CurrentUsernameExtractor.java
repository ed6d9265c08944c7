/* Stand-in for the maker's dev4 CMS interface CurrentUsernameExtractor: tells the engine who is logged in; written from its callers. */
package com.calbedor.dev4.jdk16.cms;

import javax.servlet.ServletRequest;

public interface CurrentUsernameExtractor {
	String getCurrentUsername(ServletRequest request);

	boolean isLogin(ServletRequest request);
}
