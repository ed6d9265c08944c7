/*
 * Manages comments: it registers two review-status settings, backfills missing nicknames at
 * startup, validates setting changes and deletes a video's comments. start must run after the
 * configuration manager is injected, because refreshConfigs calls it. start registers the two keys
 * first and then runs the nickname backfill. validateConfigs checks the same two keys that
 * refreshConfigs declares, and reports errors under field paths built as
 * "element[comment_<key>].value" from the "comment" prefix.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Comment;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.manager.ICommentManager;

import java.util.Map;

/**
 * 评论管理实现类
 */
public class CommentManager extends BaseManager<Comment> implements ICommentManager,
        IConfigurable {
    private IConfigurationManager configurationManager;
    
    @Override
    public void start() {
        refreshConfigs();
        check4Start();
    }
    
    /**
     * refreshConfigs:(刷新配置项). 
     */
    public void refreshConfigs() {
        // Each key gets a display name, a description and the default "PASS". New comments default
        // to PASS (shown) or WAIT (held for review); deleted comments default to PASS (shown as
        // deleted) or UNPASS (hidden).
        configurationManager.addConfigKey(this, "commentDefaultStatus", "评论默认的审核状态",
                "审核通过：审核通过，在前台显示；待审核：前台不显示，进入后台待审核列表中", "PASS");
        configurationManager.addConfigKey(this, "deletedCommentDefaultStatus", "删除的评论默认状态",
                "审核通过：删除后的评论能在前台显示‘该评论已删除’；不通过：删除后的评论不在前台显示", "PASS");
    }

    /**
     * check4Start:(检查启动). 
     */
    public void check4Start() {
        // 将所有createdUserNickname字段为空的记录加上昵称
        SearchFilter sf = SearchFilter.getNoPagedFilter();
        // Only records whose nickname is null are selected, so each record that has been updated
        // falls out of the next query.
        sf.addIsNullCondition("createdUserNickname");
        // The same unpaged query is re-run after each batch, and the loop stops only when it
        // returns no rows.
        for (PagedList<Comment> comments = this
                .pagedObjects(sf); comments.size() > 0; comments = this
                .pagedObjects(sf)) {
            for (int i = 0; i < comments.size(); i++) {
                Comment comment = comments.get(i);
                // The creator's account value is copied in as the nickname.
                comment.setCreatedUserNickname(comment.getCreatedUser());
                this.update(comment);
            }
        }

    }

    /**
     * The prefix is joined to each key with an underscore in the error field paths that
     * validateConfigs reports.
     */
    public String getPrefix() {
        return "comment";
    }

    @Override
    public IConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    /**
     * configurationManager.
     *
     * @param configurationManager
     *            the configurationManager to set
     */
    public void setConfigurationManager(IConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    @Override
    public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
        ValidationErrors errors = new ValidationErrors();

        //非空验证
        if (StringHelper.isEmpty(configs.get("commentDefaultStatus").getValue())) {
            errors.error("element[comment_commentDefaultStatus].value", "101", "不能为空!");
        }
        if (StringHelper.isEmpty(configs.get("deletedCommentDefaultStatus").getValue())) {
            errors.error("element[comment_deletedCommentDefaultStatus].value", "101", "不能为空!");
        }

        //审核状态只能为PASS和WAIT
        if (!"PASS".equals(configs.get("commentDefaultStatus").getValue())
                && !"WAIT".equals(configs.get("commentDefaultStatus").getValue())) {
            errors.error("element[comment_commentDefaultStatus].value", "101",
                    "只能为PASS或WAIT");
        }
        // Deleted comments accept UNPASS instead of WAIT, so "WAIT" is rejected here but accepted
        // for commentDefaultStatus.
        if (!"PASS".equals(configs.get("deletedCommentDefaultStatus").getValue())
                && !"UNPASS".equals(configs.get("deletedCommentDefaultStatus").getValue())) {
            errors.error("element[comment_deletedCommentDefaultStatus].value", "101",
                    "只能为PASS或UNPASS");
        }

        return errors;
    }
    
    @Override
    public void clearVideoComments(Recycle recycle) {
        SearchFilter sf = SearchFilter.getDefault();
        // The recycle entry's id is matched as the comment's objectId, and only VIDEO-type
        // comments are deleted.
        sf.addEqCondition("objectId", recycle.getId());
        sf.addEqCondition("commentType", Comment.CommentType.VIDEO);
        this.getAccessor().delete(sf);
    }
    

}
