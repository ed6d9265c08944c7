package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.StatDynamic;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.statistics.IStatDynamicRecordable;

/**
 * The playback overload takes a boxed Double, which may be null. The front-end overload takes a
 * primitive double plus the player and the play user number.
 */
public interface IStatDynamicManager extends IBaseManager<StatDynamic> {

    /**
     * 记录后台用户操作
     * @param request
     * @param operationType
     * @param target
     */
    public void record(RequestContext request, OperationType operationType,
                       IStatDynamicRecordable target);

    /**
     * 记录视频播放信息
     * @param request
     * @param operationType
     * @param target
     * @param playTime
     */
    public void record(RequestContext request, OperationType operationType,
                       IStatDynamicRecordable target, Double playTime);

    /**
     * Receives the MASInfrastructure.
     */
    public void start(MASInfrastructure infra);

    /**
     * 记录前台统计动态
     * @param request
     * @param operationType
     * @param target
     * @param operationTime
     * @param player
     * @param playUserNo
     */
    public void record(RequestContext request, OperationType operationType,
                       IStatDynamicRecordable target, double operationTime, StatDynamic.Player player, String playUserNo);
}
