/*
 * Multi-action console controller for video catalogs. list pages the catalogs with the request's
 * search filter and shows them on the list view. deleteVideoCatalog looks up the catalog by the
 * request id and deletes it, rendering the success view in both outcomes.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.service.ICatalogService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class VideoCatalogAction extends MultiActionBase {

    public ModelAndView list(HttpServletRequest request,
            HttpServletResponse response) {
        SearchFilter sf = getSearchFilter(request);
        return ModelAndViewUtil.MODEL(request, getListView())
                .add(getCatalogService().pagedVideoCatalogs(sf))
                .getModelAndView();
    }

    public ModelAndView deleteVideoCatalog(HttpServletRequest request,
            HttpServletResponse response) {
        RequestContext requestContext = this.getRequestContext(request);
        ICatalogService service = getCatalogService();
        try {
            // The lookup and the delete share one try block, so a MAMException from either one
            // ends up as the error message on the success view.
            service.deleteVideoCatalog(requestContext, service
                    .getVideoCatalog(getId(request)));
        } catch (MAMException ex) {
            return ModelAndViewUtil.MODEL(request, getSuccessView())
                    .addErrorMessage(ex).getModelAndView();
        }
        return ModelAndViewUtil.MODEL(request, getSuccessView())
                .getModelAndView();
    }
}
