/*
 * Handles the front-end comment requests: listing approved comments on an object, listing the
 * current user's own approved comments, posting a comment and deleting comments. Each handler
 * reads request parameters and builds a SearchFilter or a Comment. It delegates the work to
 * ICommentService and hands the results to the view through a ModelAndViewUtil builder. send runs
 * its checks in a fixed order: comments open, video exists, logged in, content not empty, verify
 * code, duplicate, content validation. It returns at the first failure with a localized message,
 * and calls addNew only when every check passes. The commentType parameter defaults to "VIDEO" and
 * is mapped to a Comment.CommentType constant by name.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Comment;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.service.ICommentService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.I18NHelper;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 用户提交评论请求.
 */
public class CommentAction extends MultiActionBase {
	/**
	 * View name rendered by listComments, held only through the getter and setter at the end of
	 * the class.
	 */
	private String userCommentListView;
	
	/**
	 * Renders one page of approved comments on one object, newest first; objectId defaults to 0
	 * when the parameter is absent.
	 */
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response) {

		RequestContext rc = getRequestContext(request);
		User currUser = getCurrentUser(request);
		int objectId = rc.getParameterAsInt("objectId", 0);
		String commentType = rc.getParameterAndTrim("commentType", "VIDEO", 10);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getListView());

		ICommentService commentService = getCommentService();
		
		// A negative id, or an object the service reports as closed to comments, gives
		// canComment=false and no comment list in the model.
		if(objectId < 0) {
			mvBuilder.add("canComment", false);
		} 
		else {
			// getCommentType uses Enum.valueOf, so a commentType naming no constant throws
			// IllegalArgumentException here rather than setting canComment to false.
			if(!commentService.canComment(objectId, getCommentType(commentType))){ 
				mvBuilder.add("canComment", false);
			} 
			else
			{
				SearchFilter sf = this.getSearchFilter(request);
				sf.addEqCondition("objectId", objectId);
				// Only PASS comments are listed, so comments that buildComment put in WAIT status
				// stay hidden until their status changes.
				sf.addEqCondition("status", Comment.Status.PASS);
				sf.addEqCondition("commentType", getCommentType(commentType));
				sf.setOrderBy("createdTime desc");
				PagedList<Comment> comments = commentService.paged(rc, currUser, sf);
				mvBuilder.add(comments);
				mvBuilder.add("canComment", true);
			}
		}

		// These two values are added on every path so the view can draw the comment form even when
		// no list was loaded.
		mvBuilder.add("objectId", objectId);
		mvBuilder.add("isLogined", isLogined(request));
		return mvBuilder.getModelAndView();
	}

	/**
	 * Lists the current user's own approved comments of one type, newest first, optionally
	 * narrowed by a like-match of the content parameter.
	 */
	public ModelAndView listComments(HttpServletRequest request, HttpServletResponse response) {
		RequestContext rc = getRequestContext(request);
		User currUser = getCurrentUser(request);
		String commentType = RequestUtil.getParameterAndTrim(request, "commentType", "VIDEO", 10);
		String content = RequestUtil.getParameterAndTrim(request, "content");
		// The search text is cut to 100 characters before it is used in the filter.
		content = StringHelper.truncate(content, 100);
		
		ICommentService commentService = getCommentService();
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getUserCommentListView());
		SearchFilter sf = this.getSearchFilter(request);
		sf.addEqCondition("createdUserId", currUser.getId());
		sf.addEqCondition("commentType", getCommentType(commentType));
		if ( StringHelper.isNotEmpty(content) ){
			// The match runs against publicContent, the text filtered with replaceFilter mode 2 in
			// buildComment, not against the stored content.
			sf.addLike("publicContent", content);
		}
		sf.addEqCondition("status", Comment.Status.PASS);
		sf.setOrderBy("createdTime desc");
		PagedList<Comment> comments = commentService.paged(rc, currUser, sf);
		mvBuilder.add(comments);
		return mvBuilder.getModelAndView();
	}

	/**
	 * On the paths where objectId is not negative, the view always gets pageSize 5, objectId,
	 * commentType and isLogined, so a failure message can be shown beside a redrawn comment area.
	 */
	public ModelAndView send(HttpServletRequest request, HttpServletResponse response) {
		User currUser = this.getCurrentUser(request);
		String localeMessage = getSessionService().resolveLocale(request).toString();
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getSuccessView());

		RequestContext rc = getRequestContext(request);
		int objectId = RequestUtil.getParameterAsInt(request, "objectId", 0);
		String commentType = RequestUtil.getParameterAndTrim(request, "commentType", "VIDEO", 10);
		
		ICommentService commentService = getCommentService();
		
		if (objectId < 0) {
			mvBuilder.add("canComment", false);
		}
		else {
			mvBuilder.add("pageSize", 5);
			mvBuilder.add("objectId", objectId);
			mvBuilder.add("commentType", getCommentType(commentType));
			mvBuilder.add("isLogined", isLogined(request));
			if(!commentService.canComment(objectId, getCommentType(commentType))) {
				mvBuilder.add("canComment", false);
				return mvBuilder.addMessage(I18NHelper.
						getI18NMessage(localeMessage, "CommentAction.Closed")).getModelAndView();
			} 
			else
			{
				// The object is always looked up as a video, whatever commentType says, and its id
				// and title are copied into the comment.
				MASVideo video = getVideoService().getMASVideo(objectId);
				if (video == null)
				{
					return mvBuilder.addMessage(
							I18NHelper.getI18NMessage(localeMessage, "CommentAction.objectNotExist")).getModelAndView();
				}
				
				if(!isLogined(request))
				{
					return mvBuilder.addMessage(
							I18NHelper.getI18NMessage(localeMessage, "CommentAction.notLogin")).getModelAndView();
				}
				
				String content = RequestUtil.getParameterAndTrim(request, "content");
				if(StringHelper.isEmpty(content))
				{
					return mvBuilder.addMessage(
							I18NHelper.getI18NMessage(localeMessage, "CommentAction.empty")).getModelAndView();
				}
				
				// 将内容传递给视图
				mvBuilder.add("content", content);

				String verifyCode = "";
				verifyCode = RequestUtil.getParameterAndTrim(request, "verifyCode", "", 20);
				String realCode = "";
				// The expected code is taken from the session and removed before comparing, so
				// each stored code can be tried only once. A missing code or any mismatch fails,
				// and the comparison is exact and case-sensitive.
				realCode = (String) request.getSession().getAttribute("verifyCode");
				request.getSession().removeAttribute("verifyCode");
				if (realCode == null || (!realCode.equals(verifyCode))) {
					return mvBuilder.addMessage(
							I18NHelper.getI18NMessage(localeMessage, "CommentAction.verifyCodeWrong")).getModelAndView();
				}
				
				Comment comment = new Comment();
				// Fills in author, timestamps, filtered content and status; the duplicate check
				// below runs on this built comment.
				buildComment(request, comment, content, video);
				
				if (commentService.isExist(rc, currUser, comment))
				{
					return mvBuilder.addMessage(
							I18NHelper.getI18NMessage(localeMessage, "CommentAction.exist")).getModelAndView();
				}
				if (!commentService.isPassedValidate(content))
				{
					return mvBuilder.addMessage(
							I18NHelper.getI18NMessage(localeMessage, "CommentAction.notPassValidate")).getModelAndView();
				}
				
				// 只有全部检测通过，才会提交到数据库
				commentService.addNew(rc, currUser, comment);
				
				mvBuilder.add("canComment", true);
			}
		}
		
		// Reached only on success or when objectId is negative; every failure returned earlier
		// with the submitted content still in the model.
		mvBuilder.add("content", "");
		// After a save, the success message depends on the service's default status, not on the
		// status this comment was given.
		if (objectId >= 0 && getCommentService().getDefaultStatus().equalsIgnoreCase("WAIT"))
		{
			return mvBuilder.addMessage(
					I18NHelper.getI18NMessage(localeMessage, "CommentAction.success")).getModelAndView();
		}

		return mvBuilder.getModelAndView();
	}
	
	private boolean isLogined(HttpServletRequest request)
	{
		return getSessionService().isLogined(request);
	}
	
	/**
	 * Copies author fields from the current user and stores two filtered forms of the text, each
	 * cut to 140 characters. The status is decided on the full, untruncated content: PASS if
	 * canPass accepts it, otherwise WAIT. For example, a 200-character post stores 140 characters,
	 * but canPass checks all 200.
	 */
	private void buildComment(HttpServletRequest request, Comment comment, String content, MASVideo video){
		User currUser = getCurrentUser(request);
		// Parses commentType from the request again, with the same "VIDEO" default, rather than
		// taking it from send.
		comment.setCommentType(Comment.CommentType.valueOf(RequestUtil.getParameterAndTrim(
				request, "commentType", "VIDEO", 10)));
		// currentTimeMillis is read twice, so the created and last-modified times can differ by a
		// few milliseconds.
		comment.setCreatedTime(System.currentTimeMillis());
		comment.setCreatedUser(currUser.getUserName());
		comment.setCreatedUserNickname(currUser.getNickName());
		comment.setCreatedUserId(currUser.getId());
		comment.setLastModifiedTime(System.currentTimeMillis());
		comment.setLastModifiedUser(currUser.getUserName());
		comment.setLastModifiedUserId(currUser.getId());
		
		String commentContent = StringHelper.truncate(content, 140);
			
		// 默认回复字符过滤
		comment.setContent(getFilterWordService().replaceFilter(commentContent, 1));
		comment.setPublicContent(getFilterWordService().replaceFilter(commentContent, 2));
		comment.setStatus(getFilterWordService().canPass(content) ? Comment.Status.PASS : Comment.Status.WAIT);
		comment.setObjectId(video.getId());
		comment.setObjectTitle(video.getTitle());
	}

	/**
	 * Enum.valueOf needs the exact, case-sensitive constant name.
	 */
	private Comment.CommentType getCommentType(String commentType) {
		return Comment.CommentType.valueOf(commentType);
	}

	/**
	 * Deletes the comments whose ids arrive in the cId parameter, passing the localized "comment
	 * deleted" text to the service, then redirects to listComments.
	 */
	public ModelAndView delete(HttpServletRequest request, HttpServletResponse response) {
		String localeMessage = getSessionService().resolveLocale(request).toString();
		String content = I18NHelper.getI18NMessage(localeMessage, "CommentAction.commentDeleted");
		RequestContext rc = getRequestContext(request);
		int[] cIds = rc.getParameterAsInArray("cId", 0);
		ICommentService commentService = getCommentService();
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, "redirect:../front/comment.do?method=listComments");
		User currUser = getCurrentUser(request);
		commentService.delete(rc, currUser, cIds, content);
		return mvBuilder.getModelAndView();
	}

	public String getUserCommentListView() {
		return userCommentListView;
	}

	public void setUserCommentListView(String userCommentListView) {
		this.userCommentListView = userCommentListView;
	}
}
