package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.mam.bo.Comment;
import com.calbedor.mam.bo.Recycle;

/**
 * 评论服务接口
 */
public interface ICommentManager extends IBaseManager<Comment> {
    /**
     * 获取配置管理器
     * 
     * @return 配置管理器
     */
    public IConfigurationManager getConfigurationManager();

    /**
     * 清除视频评论
     * @param recycle
     */
    public void clearVideoComments(Recycle recycle);
}
