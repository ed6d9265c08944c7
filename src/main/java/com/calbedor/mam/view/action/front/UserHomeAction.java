/*
 * Renders a user's home page: the user given by the userId parameter and a page of that user's
 * action log entries, newest first, both put into the success view's model.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.cis4.util.RequestUtil;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.Actionlog;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class UserHomeAction extends MultiActionBase {

    @Override
    public ModelAndView handleRequest(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        getRequestContext(request);
        int userId = RequestUtil.getParameterAsInt(request, "userId");
        User user = getUserService().get(userId);
        ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, getSuccessView());
        util.add("user", user);
        // The default filter keeps its paging, and the createdTime descending order puts recent
        // actions first.
        SearchFilter sf = SearchFilter.getDefault();
        sf.setOrderBy("createdTime desc");
        PagedList<Actionlog> list = getLogService().pagedActionlogByUser(sf, user);
        util.add("list", list);
        return util.getModelAndView();
    }
}
