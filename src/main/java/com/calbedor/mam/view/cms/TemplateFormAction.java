/*
 * A Spring form controller that creates or edits a site's template. formBackingObject loads the
 * template named by the request id, or starts a new one for the "objectId" site when the id is 0.
 * referenceData lists all sites for the form. onSubmit stamps the user and saves the template. It
 * then adds a placeholder template for each template name referenced in the content that the site
 * does not have yet. Finally it redirects according to the "view" parameter, where "pageletFrame"
 * uses the injected closeView.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.ITemplateManager;
import com.calbedor.dev4.jdk16.cms.bo.Template;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.xss.AntiXSSRequest;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class TemplateFormAction extends FormControllerBase {
    private ITemplateManager templateManager;
    private ISiteManager siteManager;
    private String closeView;

    public TemplateFormAction() {
        setCommandName("templateForm");
    }

    @Override
    protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {

		RequestContext reqCtx = getRequestContext(request);

		// The cast holds because formBackingObject always returns a GenericForm<Template>.
		GenericForm<Template> form = (GenericForm<Template>) command;

		Template template = form.getElement();
		// 请求经过XSS过滤时，模板内容(含标签)取提交的原值，同PageLinkAction.previewTempTemplate
		if (request instanceof AntiXSSRequest) {
			template.setContent(((AntiXSSRequest) request).getParameterAsDefaultVal("element.content"));
		}

		template.setLastModifiedUser(reqCtx.getUserName());
		template.setLastModifiedUserId(reqCtx.getUserId());

		// The created-by fields are stamped only on insert, while the last-modified fields above
		// are set on every save.
		if (form.isNewForm()) {
			template.setCreatedUser(reqCtx.getUserName());
			template.setCreatedUserId(reqCtx.getUserId());

			templateManager.addNew(template);
		} else {
			templateManager.update(template);
		}

		String content = template.getContent();
		// This matches text such as templateName="header" or loginedTemplateName="login". Because
		// \S+ cannot cross whitespace, a quoted name that contains spaces is not matched.
		List<String> regStrs = RegexUtil.getMatchRegStrs(content, "(loginedTemplateName|templateName)=\"\\S+\"");

		Iterator<String> iterator = regStrs.iterator();
		while (iterator.hasNext()) {
			String regStr = iterator.next();
			// This takes the text between the first and last quote, so templateName="header"
			// yields header.
			String tname = StringUtils.substring(regStr, StringUtils.indexOf(
					regStr, "\"") + 1, StringUtils.lastIndexOf(regStr, "\""));

			// construct pagelet
			boolean isExist = templateManager.existTemplate(template
					.getObjectId(), tname);
			// A name that already exists for this site is skipped, so a placeholder is never
			// created on top of an existing template.
			if (isExist) {
				continue;
			}

			Template pagelet = new Template();
			pagelet.setName(tname);
			pagelet.setObjectId(template.getObjectId());
			// The placeholder's content is just its own name, and it can be edited later.
			pagelet.setContent(tname);
			templateManager.addNew(pagelet);
		}

		// When "view" is missing it defaults to "template", which takes the final branch.
		String view = RequestUtil.getParameter(request, "view", "template");

		if (view.equalsIgnoreCase("pageLink")) {
			return ModelAndViewUtil.MODEL(
					"redirect:./main.do?method=list&siteId="
							+ RequestUtil.getParameterAsInt(request, "objectId", 0)).getModelAndView();
		} else if (view.equalsIgnoreCase("pageletFrame")) {
			return ModelAndViewUtil.MODEL(getCloseView()).getModelAndView();
		} else {
			// Only "&objectId=" is appended here, so the success view is expected to already carry
			// a query string. A missing objectId is sent as 0.
			return ModelAndViewUtil.MODEL(
					getSuccessView()
							+ "&objectId=" + RequestUtil.getParameterAsInt(request, "objectId", 0)).getModelAndView();
		}

	}

    protected Map<String, Object> referenceData(HttpServletRequest request) throws Exception {
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("sites", siteManager.listAllObjects());
        return model;
    }

    protected Object formBackingObject(HttpServletRequest request) throws Exception {
        int objectId = RequestTranslator.getId(request);
        // The template is looked up even for id 0, and that result is replaced by a new Template
        // below.
        Template template = (Template) templateManager.get(objectId);
        if (objectId == 0) {
			template = new Template();
			 template.setObjectId(RequestUtil.getParameterAsInt(request,
								"objectId", 0));
		}
        // The form counts as new exactly when the request id is 0.
        return new GenericForm<Template>(template, objectId == 0);
    }

    public void setTemplateManager(ITemplateManager templateManager) {
        this.templateManager = templateManager;
    }


    public void setSiteManager(ISiteManager siteManager) {
        this.siteManager = siteManager;
    }

    public String getCloseView() {
		return closeView;
	}

	public void setCloseView(String closeView) {
		this.closeView = closeView;
	}

}
