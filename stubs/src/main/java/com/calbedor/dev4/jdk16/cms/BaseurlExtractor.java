/* Stand-in for the maker's dev4 CMS interface BaseurlExtractor: tells the engine the application's base URL; written from its callers. */
package com.calbedor.dev4.jdk16.cms;

public interface BaseurlExtractor {
	String getApplcationBaseUrl();
}
