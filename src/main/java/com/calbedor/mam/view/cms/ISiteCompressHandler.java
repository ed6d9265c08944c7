/*
 * The contract the site compress handlers in this package implement. Export form validation
 * returns its own ValidationErrors, while import validation adds to one the caller passes in.
 * Building the site information from a servlet request may throw IOException. buildZipAndResponse
 * writes a site's zip to the HTTP response.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.session.RequestContext;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 压缩处理器的接口
 *
 */
public interface ISiteCompressHandler {
	public ValidationErrors validateExportForm(RequestContext webRequestContext, Site site);

	public void buildZipAndResponse(Site result, HttpServletResponse res);

	public void validateImportForm(ValidationErrors errors, Site site);

	public void compressZipAndBuildSiteInfo(Site site, HttpServletRequest req)
			throws IOException;

}
