/*
 * Manages comments through the comment manager and detects repeats through an MD5 digest of
 * "user:content" stored as a CommentRecord. Events are reported to the dynamic statistics manager
 * only when a comment's object id resolves to a published video. Default statuses for new and
 * deleted comments come from configuration keys under the "comment" prefix, falling back to PASS.
 * Console users review or delete in one HQL batch update; other users delete by loading each
 * comment, and only their own comments change.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DigestUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.mam.bo.Comment;
import com.calbedor.mam.bo.CommentRecord;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.manager.ICommentManager;
import com.calbedor.mam.manager.ICommentRecordManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.manager.ISubjectManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.service.ICommentService;

import java.util.Map;

public class CommentService implements ICommentService, IConfigurable {

    private ICommentManager commentManager;
    private ICommentRecordManager commentRecordManager;
    private IMASVideoMgr videoManager;
    private ISubjectManager subjectManager;
    private IUserManager userManager;
    private IStatDynamicManager statDynamicManager;

    @Override
    public PagedList<Comment> paged(RequestContext requestContext, User currUser, SearchFilter searchFilter) {
        return commentManager.pagedObjects(searchFilter);
    }

    @Override
    public boolean isExist(RequestContext requestContext, User currUser, Comment comment) {
        // Only the same user posting the same text matches: for user u1 and content "hi" the
        // digest is of "u1:hi", so another user posting "hi" is not a repeat.
        CommentRecord result = (CommentRecord) commentRecordManager.findFirst("md5Sum",
                DigestUtil.md5Hex(comment.getCreatedUser() + ":" + comment.getContent()));
        return result != null;
    }

    @Override
    public void addNew(RequestContext requestContext, User currUser, Comment comment) {
        // A WAIT status is kept; any other status is replaced by the configured default, and a
        // null status throws here.
        if (!comment.getStatus().equals(Comment.Status.WAIT)) {
            com.calbedor.mam.bo.Comment.Status status = Comment.Status.valueOf(getDefaultStatus());
            comment.setStatus(status);
        }
        commentManager.addNew(comment);
        // 记录评论的摘要，用于判断重复评论
        String md5Sum = DigestUtil.md5Hex(comment.getCreatedUser() + ":" + comment.getContent());
        // The digest is stored after the comment, which is what isExist looks up later.
        commentRecordManager.addNew(new CommentRecord(md5Sum));

        increaseCommentCount(requestContext, comment);
    }

    private void increaseCommentCount(RequestContext requestContext, Comment comment) {
        // The object id is used as a video id whatever the comment type; statistics are recorded
        // only when a published video is found.
        int videoId = comment.getObjectId();
        PublishedVideo publishedVideo = videoManager.getPublishedVideo(videoId);
        if (publishedVideo != null) {
            statDynamicManager.record(requestContext, OperationType.COMMENT, publishedVideo);
        }
    }

    @Override
    public void checked(RequestContext requestContext, User currUser, int[] cIds) {
        // Users who cannot log in to the console return without any change.
        if (!currUser.canLoginConsole()) {
            return;
        }
        // The status parameter defaults to PASS and is cut to 10 characters; a name that is not a
        // Comment.Status makes valueOf throw before anything is updated.
        Comment.Status status = Comment.Status.valueOf(requestContext.getParameterAndTrim("status", "PASS", 10));
        // Prior PASS states are captured before the batch update, since afterwards every row holds
        // the new status.
        boolean[] wasPassed = new boolean[cIds.length];
        for (int i = 0; i < cIds.length; i++) {
            wasPassed[i] = Comment.Status.PASS.equals(((Comment) commentManager.get(cIds[i])).getStatus());
        }
        HQLBuilder builder = HQLBuilder.UPDATE(Comment.class).setNewValue("checkedTime",
                System.currentTimeMillis()).setNewValue("checkedUser", currUser.getName()).setNewValue("checkedUserId",
                        currUser.getId()).setNewValue("lastModifiedTime", System.currentTimeMillis()).setNewValue("lastModifiedUser",
                                currUser.getName()).setNewValue("lastModifiedUserId", currUser.getId()).setNewValue("status",
                                        status).addInCondition("id",
                                                cIds);
        commentManager.batchUpdate(builder);
        // The count rises only for comments moving into PASS from another status. Each
        // id must exist, since the result of get is dereferenced.
        for (int i = 0; i < cIds.length; i++) {
            Comment comment = (Comment) commentManager.get(cIds[i]);
            PublishedVideo publishedVideo = videoManager.getPublishedVideo(comment.getObjectId());
            if (publishedVideo != null) {
                statDynamicManager.record(requestContext, OperationType.CHECKCOMMENT, publishedVideo);
                if (Comment.Status.PASS.equals(status) && !wasPassed[i]) {
                    videoManager.increaseCommentCount(publishedVideo);
                }
            }
        }
    }

    @Override
    public void delete(RequestContext requestContext, User currUser, int[] cIds, String content) {
        // The configured value must be a Comment.Status name, or valueOf throws.
        com.calbedor.mam.bo.Comment.Status status = Comment.Status.valueOf(getDefaultDeleteStatus());
        if (currUser.canLoginConsole()) {// 可登录控制台的用户：批量更新
            // Every listed id gets the reviewer fields, the new public content and the delete
            // status in one statement.
            HQLBuilder builder = HQLBuilder.UPDATE(Comment.class).setNewValue("checkedTime",
                    System.currentTimeMillis()).setNewValue("checkedUser", currUser.getName()).setNewValue("checkedUserId",
                            currUser.getId()).setNewValue("publicContent", content).setNewValue("lastModifiedTime",
                                    System.currentTimeMillis()).setNewValue("lastModifiedUser", currUser.getName()).setNewValue(
                                            "lastModifiedUserId", currUser.getId()).setNewValue("status", status).addInCondition("id",
                                                    cIds);
            commentManager.batchUpdate(builder);
        } else { // 其他用户：只修改自己的评论
            // Both branches fill a slot, so the array holds one comment per id with no null
            // entries.
            Comment[] comments = new Comment[cIds.length];
            int i = 0;
            for (int cId : cIds) {
                Comment comment = (Comment) commentManager.get(cId);
                // A missing comment throws here, since get's result is dereferenced.
                if (currUser.getId() != comment.getCreatedUserId()) {
                    comments[i++] = comment;// 不是自己的评论，原样保存
                } else {// 是自己的评论，更新内容和状态
                    comment.setPublicContent(content);
                    comment.setLastModifiedTime(System.currentTimeMillis());
                    comment.setLastModifiedUser(currUser.getName());
                    comment.setLastModifiedUserId(currUser.getId());
                    comment.setStatus(status);
                    comments[i++] = comment;
                }
            }
            // Other users' comments are passed back unchanged, alongside the ones that were
            // edited.
            commentManager.batchSaveOrUpdate(comments);
        }
    }

    /**
     * 用户和专题永远可评论，其他按视频的可评论设置判断，视频不存在时不可评论。
     * @param objectId
     * @param commentType
     * @return
     */
    @Override
    public boolean canComment(int objectId, Comment.CommentType commentType) {
        if (Comment.CommentType.USER.equals(commentType) || Comment.CommentType.SUBJECT.equals(commentType)) {// 专题永远可评 用户永远可评
            return true;
        }
        // 视频
        MASVideo video = (MASVideo) videoManager.get(objectId);
        if (video == null) {
            return false;
        }
        return video.isCanComment();
    }

    public ICommentManager getCommentManager() {
        return commentManager;
    }

    public void setCommentManager(ICommentManager commentManager) {
        this.commentManager = commentManager;
    }

    // 以下是实现对应接口要实现的方法
    public IConfigurationManager getConfigurationManager() {
        // Configuration is read through the comment manager's configuration manager.
        return commentManager.getConfigurationManager();
    }

    /**
     * Scopes both status keys, commentDefaultStatus and deletedCommentDefaultStatus.
     */
    public String getPrefix() {
        return "comment";
    }

    public void refreshConfigs() {

    }

    @Override
    public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
        return null;
    }

    public IMASVideoMgr getVideoManager() {
        return videoManager;
    }

    public void setVideoManager(IMASVideoMgr videoManager) {
        this.videoManager = videoManager;
    }

    public ISubjectManager getSubjectManager() {
        return subjectManager;
    }

    public void setSubjectManager(ISubjectManager subjectManager) {
        this.subjectManager = subjectManager;
    }

    public IUserManager getUserManager() {
        return userManager;
    }

    public void setUserManager(IUserManager userManager) {
        this.userManager = userManager;
    }

    public ICommentRecordManager getCommentRecordManager() {
        return commentRecordManager;
    }

    public void setCommentRecordManager(ICommentRecordManager commentRecordManager) {
        this.commentRecordManager = commentRecordManager;
    }

    @Override
    public String getDefaultStatus() {
        // addNew passes this value to Comment.Status.valueOf, so it must name a status.
        return getConfigurationManager().getConfiguration(this, "commentDefaultStatus", "PASS");
    }

    private String getDefaultDeleteStatus() {
        return getConfigurationManager().getConfiguration(this, "deletedCommentDefaultStatus",
                "PASS");
    }

    @Override
    public boolean isPassedValidate(String content) {
        // Content fails if it holds any of backslash, slash, angle brackets, ^, ; or +.
        if (RegexUtil.hasCharOfStr2(content, "\\/<>^;+")) {
            return false;
        }
        return true;
    }

    @Override
    public Comment get(int commentId) {
        return (Comment) commentManager.get(commentId);
    }

    public void setStatDynamicManager(IStatDynamicManager statDynamicManager) {
        this.statDynamicManager = statDynamicManager;
    }

}
