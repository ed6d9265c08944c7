/*
 * Lists reject reasons page by page, newest id first, and deletes one by id. An optional errMsg
 * request parameter is shown as the list page's message, and deletion runs under the caller's
 * request context before the success view is rendered.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class RejectReasonAction extends MultiActionBase
{
    public ModelAndView list(HttpServletRequest request, HttpServletResponse response)
    {
        SearchFilter sf = RequestTranslator.getSearchFilter(request);

        // 按ID逆序排列
        sf.setOrderBy("id desc");

        // An absent errMsg becomes an empty string, so addMessage is always called.
        Object masMsg = request.getParameter("errMsg");
        String msg = "";
        if (masMsg != null)
        {
            msg = masMsg.toString();
        }

        return ModelAndViewUtil.MODEL(
            request,
            getListView(),
            getRejectReasonService().pagedRejectReason(sf)).addMessage(msg).getModelAndView();
    }

    /**
     * Deletes the reject reason named by the request id, then shows the success view.
     */
    public ModelAndView delete(HttpServletRequest request, HttpServletResponse response)
    {
        RequestContext requestContext = getRequestContext(request);

        int rejectReasonId = getId(request);

        getRejectReasonService().deleteRejectReason(requestContext, rejectReasonId);

        return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
    }
}
