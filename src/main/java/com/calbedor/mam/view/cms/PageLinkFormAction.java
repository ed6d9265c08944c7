/*
 * Spring form controller that creates and edits page links belonging to a site. formBackingObject
 * loads the link named by the request id, or builds a new one carrying the request's siteId when
 * the id is 0, and wraps it in a GenericForm. referenceData adds that site's templates and the
 * full site list for the form view. onSubmit adds or updates the bound link through the page-link
 * manager and returns the success view with the link's site id appended. All three managers are
 * set through setters, and the handlers dereference them without checks.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.ITemplateManager;
import com.calbedor.dev4.jdk16.cms.bo.PageLink;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class PageLinkFormAction extends FormControllerBase {
	
	private static final Logger LOG = Logger.getLogger(PageLinkFormAction.class);

	private IPageLinkManager pageLinkManager;
	private ITemplateManager templateManager;
	private ISiteManager siteManager;
	
	public PageLinkFormAction() {
		super();
		// The bound GenericForm is exposed to the form view under this name.
		setCommandName("pageLinkForm");
	}
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		@SuppressWarnings("unchecked")
		GenericForm<PageLink> form = (GenericForm<PageLink>) command;
		
		// For a link with site id 3, "&siteId=3" is appended to the configured success view, so
		// the next view knows which site the link belongs to.
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getSuccessView() + "&siteId=" + form.getElement().getSiteId());

		PageLink pageLink = form.getElement();
		boolean newForm = form.isNewForm();
		LOG.info("isNew: " + newForm + ", pageLink: " + (pageLink == null ? "" : pageLink.getUrlPattern()));
		// The add or update choice comes only from the form's isNewForm flag, not from the link's
		// id.
		if (newForm) {//add
			pageLinkManager.addNew(pageLink);
		} else {//edit
			pageLinkManager.update(pageLink);
		}
		
		return mvBuilder.getModelAndView();
	}
	
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		int linkId = RequestTranslator.getId(request);
		// The lookup runs even for id 0. Its result is then replaced by a fresh link whose siteId
		// comes from the siteId parameter, which defaults to 0.
		PageLink pageLink = pageLinkManager.get(linkId);
		if (linkId == 0) {//New
			pageLink = new PageLink();
			pageLink.setSiteId(RequestUtil.getParameterAsInt(request, "siteId", 0));
		}
		
		GenericForm<PageLink> form = new GenericForm<PageLink>(pageLink, false);
		return form;
	}
	
	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		int siteId = RequestUtil.getParameterAsInt(request, "siteId", 0);
		Map<String, Object> model = new HashMap<String, Object>();
		// Templates are limited to those whose objectId equals the request's siteId (0 when the
		// parameter is absent), with the highest objectId first.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("objectId", siteId);
		sf.setOrderBy("objectId desc");
		model.put("templates", templateManager.listAllObjects(sf));
		model.put("sites", siteManager.listAllObjects());
		return model;
	}
	
	public void setPageLinkManager(IPageLinkManager pageLinkManager) {
		this.pageLinkManager = pageLinkManager;
	}
	
	public void setTemplateManager(ITemplateManager templateManager) {
		this.templateManager = templateManager;
	}
	
	public void setSiteManager(ISiteManager siteManager) {
		this.siteManager = siteManager;
	}
}
