package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.model.IEntity;

/**
 * 模版：基本信息服务接口
 */
public interface IBaseSampleManager<T extends IEntity> extends IBaseManager<T> {
    /**
     * 获取加密或解析当前信息接口
     * @param videoId
     * @param encrypt 是否加密
     * @return
     */
    public T getCurrentSample(int videoId, long encrypt);

    /**
     * 统计最近一天的数量
     * @param videoId
     * @param encrypt 是否加密
     * @return
     */
    public long queryLastDayCount(int videoId, long encrypt);

    /**
     * 统计最近一周的数量
     * @param videoId
     * @param encrypt 是否加密
     * @return
     */
    public long queryLastWeekCount(int videoId, long encrypt);

    /**
     * 统计最近一个月的数量
     * @param videoId
     * @param encrypt 是否加密
     * @return
     */
    public long queryLastMonthCount(int videoId, long encrypt);

    /**
     * 统计最近一小时的数量
     * @param videoId
     * @param encrypt 是否加密
     * @return
     */
    public long queryLastHourCount(int videoId, long encrypt);

    /**
     * 总共的数量
     * @param videoId
     * @return
     */
    public long queryTotalCount(int videoId);

}
