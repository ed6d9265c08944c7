package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.BillVideo;
import com.calbedor.mam.bo.PublishedBillVideo;

/**
 * Manages PublishedBillVideo records. The unpublished BillVideo type appears only as the input of
 * copyFromBillVideo, and nothing here returns one.
 */
public interface IPublishedBillVideoManager extends IBaseManager<PublishedBillVideo> {
    /**
     * 更新菜单对应视频数据
     * @param billId
     * @param videoIds
     * @param billVideos
     */
    void updateBillVideo(int billId, int[] videoIds, PublishedBillVideo[] billVideos);

    /**
     * 删除菜单对应视频数据
     * @param billId
     * @param videoIds
     */
    void deleteBillVideo(int billId, int[] videoIds);

    /**
     * 新增菜单对应视频数据
     * @param items
     */
    void addNewBillVideo(PublishedBillVideo[] items);

    /**
     * 从BillVideo复制
     * @param items
     * @return 成功复制的个数
     */
    int copyFromBillVideo(BillVideo[] items);

    /**
     * 根据菜单id查询PublishedBillVideo
     */
    PublishedBillVideo[] getPublishedBillVideo(int billId);

    /**
     * 根据菜单id删除PublishedBillVideo
     */
    void deletePublishedBillVideo(int billId);
}
