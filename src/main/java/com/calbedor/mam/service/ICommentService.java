package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Comment;
import com.calbedor.mam.bo.User;

/**
 * 评论接口类
 * 
 */
public interface ICommentService {
	
	/**
	 * Status is a String. Per addNew's contract, new comments take the status configured in the
	 * back end.
	 */
	String getDefaultStatus();
	
	/**
	 * 根据过滤规则获取所有评论的分页列表
	 * @param filter
	 * @return
	 */
	PagedList<Comment> paged(RequestContext currentUser,User user, SearchFilter filter);
	
	/**
	 * 评论的内容在系统中是否已经存在
	 * @param entity
	 * @return
	 */
	boolean isExist(RequestContext currentUser,User user, Comment entity);
	
	/**
	 * 存在：查询相应的评论，并将状态设置为已审核，隐藏；不存在：添加改评论，状态设置为后台设置的状态
	 * @param currentUser
	 * @param user
	 * @param comment
	 */
	void addNew(RequestContext currentUser,User user, Comment comment);
	
	/**
	 * 设置相关参数并且省略不需要的字段，传到gce
	 * @param currentUser
	 * @param user
	 * @param commentId
	 */
	void checked(RequestContext currentUser,User user, int []commentId);
	
	/**
	 * 如果评论没有任何回复，删除评论表中对应记录
	 * 如果评论被回复，只是将它隐藏
	 * @param currentUser
	 * @param user
	 * @param commentId
	 */
	void delete(RequestContext currentUser,User user, int []commentId,String isPassed);

	/**
	 * 根据用户及评论类型判断是否可以评论
	 * @param userId
	 * @param type
	 * @return
	 */
	boolean canComment(int userId, Comment.CommentType type);

	/**
	 * Judges a status string; delete also receives its isPassed flag as a String.
	 */
	boolean isPassedValidate(String status);
	
	/**
	 * Lookup by int id only, with no user or request context, unlike the other methods here.
	 */
	Comment get(int id);
}
