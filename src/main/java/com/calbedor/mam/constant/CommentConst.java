package com.calbedor.mam.constant;

/**
 * Both values are key names looked up in the configuration, not the statuses themselves.
 */
public class CommentConst {
	/**
	 * 评论默认审核类型 - 在mam配置文件 中
	 */
	public static final String COMMENT_DEFAULT_STATUS = "commentDefaultStatus";
	
	/**
	 * 被删除评论默认审核类型 - 在mam配置文件 中
	 */
	public static final String DELETED_COMMENT_DEFAULT_STATUS = "deletedCommentDefaultStatus";
}
