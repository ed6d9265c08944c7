/*
 * Offers two read-only repository pages. list passes the request's search filter to the repository
 * service and renders the paged result in the list view, and detail loads one repository by the
 * request id into the detail view.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class RepositoryAction extends MultiActionBase
{
    public ModelAndView list(HttpServletRequest request, HttpServletResponse response)
    {
        // Paging and filtering come entirely from the request's search filter.
        PagedList<Repository> pl = getRepositoryService().pagedRepositries(getSearchFilter(request));
        return ModelAndViewUtil.MODEL(request, getListView(), pl).getModelAndView();
    }

    public ModelAndView detail(HttpServletRequest request, HttpServletResponse response)
    {
        // Loads the repository matching the request id and adds it to the detail view's model.
        Repository repository = getRepositoryService().getRepositoryById(getId(request));
        return ModelAndViewUtil.MODEL(request, getDetailView()).add(repository).getModelAndView();
    }
}
