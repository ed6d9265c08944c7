package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.CommentRecord;

/**
 * 评论反馈服务接口
 * 
 */
public interface ICommentRecordManager extends IBaseManager<CommentRecord> {

}
