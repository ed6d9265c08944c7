/*
 * Form controller for creating and editing a site. The backing object wraps a new site when the
 * request id is 0, or the stored site otherwise. On submit, a new site is imported by the ZIP
 * handler registered under its export type, and that handler also saves the site; an existing site
 * is simply updated.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class SiteFormAction extends FormControllerBase {

	private ISiteManager siteManager;
	private SiteCompressHandlerCreater siteCompressHandlerCreater;
	
	public ISiteManager getSiteManager() {
		return siteManager;
	}

	public SiteFormAction(){
		setCommandName("siteForm");
	}
	
	public void setSiteManager(ISiteManager siteManager) {
		this.siteManager = siteManager;
	}

	@Override
    protected ModelAndView onSubmit(HttpServletRequest request,
	  HttpServletResponse response, Object command, BindException errors)throws Exception {
		GenericForm<Site> form = (GenericForm<Site>)command;
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(
				request, getSuccessView());
		Site site = form.getElement();
		boolean newForm = form.isNewForm();
		if(newForm){
			// exportType must be one of the names registered in SiteCompressHandlerCreater; the
			// import both reads the uploaded zipFile from this request and saves the new site.
			ISiteCompressHandler siteCompressor = siteCompressHandlerCreater.getSiteExporter(site.getExportType());
			siteCompressor.compressZipAndBuildSiteInfo(site, request);
		}else{
			siteManager.update(site);
		}
		return mvBuilder.getModelAndView();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		int objectId = RequestTranslator.getId(request);
		// The lookup runs even for id 0, but its result is only used for an existing site.
		Site site = siteManager.get(objectId);
		if(objectId==0){
			return new GenericForm<Site>(new Site(), true);
		}else
			return new GenericForm<Site>(site, false);
	}

	public SiteCompressHandlerCreater getSiteCompressHandlerCreater() {
		return siteCompressHandlerCreater;
	}

	public void setSiteCompressHandlerCreater(
			SiteCompressHandlerCreater siteCompressHandlerCreater) {
		this.siteCompressHandlerCreater = siteCompressHandlerCreater;
	}
}
