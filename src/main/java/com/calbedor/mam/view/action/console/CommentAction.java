/*
 * Serves the console's comment-moderation screens: a filtered and paged list, bulk approval and
 * deletion of the comments named by every "cId" parameter, and a detail view of one comment. list
 * turns the request's SearchFilter plus the status and commentType parameters into a query for the
 * comment service. editCheck and delete pass the current user and request context to the service.
 * They then return the success view with the list's status ("reStatus") and search field, operator
 * and word, so the page can go back to the same filtered list.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Comment;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.service.ICommentService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.I18NHelper;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/** 评论管理 */
public class CommentAction extends MultiActionBase {
    public ModelAndView list(HttpServletRequest request,
                             HttpServletResponse response) {
        RequestContext rc = getRequestContext(request);
        User currUser = getCurrentUser(request);
        ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request,
                getListView());
        ICommentService commentService = getCommentService();
        SearchFilter sf = getSearchFilter(request);
        // Status defaults to "WAIT". "all" in any letter case adds no status condition. Any other
        // value must name a Comment.Status constant exactly, for example "WAIT", which adds the
        // condition status = WAIT.
        String status = rc.getParameterAndTrim("status", "WAIT", 1024);
        if (!status.equalsIgnoreCase("all")) {
            sf.addEqCondition("status", Comment.Status.valueOf(status));
        }
        // The raw string, "all" included, goes back to the view so its filter can show the current
        // choice.
        mvBuilder.add("status", status);

        // Unlike status, commentType has no "all" value: it defaults to "VIDEO" and is always
        // added as an equality condition, so one comment type is listed at a time.
        String commentType = rc.getParameterAndTrim("commentType", "VIDEO", 10);
        sf.addEqCondition("commentType", Comment.CommentType.valueOf(commentType));

        // Newest comments come first.
        sf.setOrderBy("createdTime desc");

        PagedList<Comment> comments = commentService.paged(rc, currUser, sf);
        mvBuilder.add(comments);
        return mvBuilder.getModelAndView();
    }

    public ModelAndView editCheck(HttpServletRequest request,
                                  HttpServletResponse response) {
        RequestContext rc = getRequestContext(request);
        // All ids are approved in a single service call.
        int[] cIds = rc.getParameterAsInArray("cId", 0);
        ICommentService commentService = getCommentService();
        ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request,
                getSuccessView());
        User currUser = getCurrentUser(request);
        commentService.checked(rc, currUser, cIds);

        // "reStatus" is the status filter of the list the user came from; it and the three search
        // values are passed through so the success view can lead back to that same list.
        mvBuilder.add("status", rc.getParameterAndTrim("reStatus", "WAIT", 10));
        mvBuilder.add("sField", RequestTranslator.getSearchField(request));
        mvBuilder.add("sOpr", RequestTranslator.getSearchOperator(request));
        mvBuilder.add("sWord", RequestTranslator.getSearchWord(request));
        return mvBuilder.getModelAndView();
    }

    public ModelAndView delete(HttpServletRequest request,
                               HttpServletResponse response) {
        // The deletion message is resolved in the session's locale before anything is deleted and
        // is handed to commentService.delete with the ids.
        String localeMessage = getSessionService().resolveLocale(request).toString();
        String content = I18NHelper.getI18NMessage(localeMessage, "CommentAction.commentDeleted");

        RequestContext rc = getRequestContext(request);
        int[] cIds = rc.getParameterAsInArray("cId", 0);
        ICommentService commentService = getCommentService();

        ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request,
                getSuccessView());
        User currUser = getCurrentUser(request);
        commentService.delete(rc, currUser, cIds, content);
        mvBuilder.add("status", rc.getParameterAndTrim("reStatus", "WAIT", 10));
        mvBuilder.add("sField", RequestTranslator.getSearchField(request));
        mvBuilder.add("sOpr", RequestTranslator.getSearchOperator(request));
        mvBuilder.add("sWord", RequestTranslator.getSearchWord(request));
        return mvBuilder.getModelAndView();
    }

    public ModelAndView detail(HttpServletRequest request,
                               HttpServletResponse response) {
        RequestContext rc = getRequestContext(request);
        // The id defaults to 0 when "id" is absent; the looked-up comment becomes the detail
        // view's model as is.
        int commentId = rc.getParameterAsInt("id", 0);
        ICommentService commentService = getCommentService();
        return ModelAndViewUtil.MODEL(request, getDetailView(),
                commentService.get(commentId))
                .getModelAndView();
    }
}
