package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.EdgeOriginLive;

/**
 * <p>Title: 边缘源直播关系服务接口</p>
 *
 */
public interface IEdgeOriginLiveManager extends IBaseManager<EdgeOriginLive> {

    /**
     * 获取边缘源直播状态
     * @param edgeId
     * @param originId
     * @return
     */
    public EdgeOriginLive getEdgeOriginLive(int edgeId, int originId);
}
