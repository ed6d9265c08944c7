package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.BillVideo;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedBillVideo;

import java.util.List;

/**
 * 点播单服务
 */
public interface IBillManager extends IBaseManager<Bill> {
    /**
     * 更新点播单与点播视频关系
     * @param billId 点播单ID
     * @param vidsAddNew 新增的点播视频ID
     * @param billVideoArray
     */
    void updateBillVideo(int billId, int[] vidsAddNew, BillVideo[] billVideoArray);

    /**
     * 增加点播单与点播视频关系
     * @param billVideoArray
     */
    void addNewBillVideo(BillVideo[] billVideoArray);

    /**
     * 删除点播单与点播视频关系
     * @param billId newsId
     */
    void deleteBillVideo(int billId);
    
    /**
     * 根据ID删除点播视频
     * @param RecordId
     */
    void deleteBillVideoByVideoId(int RecordId);
    
    /**
     * 根据ID删除发布的点播视频
     * @param RecordId 
     */
    void deletePublishedBillVideoByVideoId(int RecordId);
    
    
    /**
     * 获取点播单与点播视频关系
     * @param billId newsId
     * @return 关系大数组
     */
    BillVideo[] getBillVideos(int billId);
    /**
     * 分页查询点播版稿关系,依据点播单,优先级/页次/ID排序
     * @param filter 只考虑billId作为查询条件
     * @return 返回点播版稿关系的分页组件
     */
    PagedList<BillVideo> pagedBillVideos(SearchFilter filter);

    /**
     * Pages bills by the conditions in the filter; the user restriction must already be set in the
     * filter.
     */
    public PagedList<Bill> findByUser(SearchFilter filter);

    /**
     * Looks up the published copy by record id; it is a separate type from Bill.
     */
    public PublishedBill getPublishedBill(int recordId);

    /**
     * 点播单转换成点播新闻数组
     * @param bill
     */
    int[] listPublishedVideoIdByBill(Bill bill);
    
    /**
     * 分页查询发布的点播单
     * @param filter
     * @return
     */
    public PagedList<PublishedBill> pagedPublishedBills(SearchFilter filter);
    
    /**
     * 分页查询点播视频映射关系
     * @param filter
     * @return
     */
    public PagedList<BillVideo> pagedBillVideosMap(SearchFilter filter);
    
    /**
     * 设置点播单状态为已通过
     */
    public void pass(Bill bill);
    
    /**
     * 点播单打回
     * @param bill
     * @param remarks --备注评论信息
     */
    public void unpass(Bill bill,String remarks);
    /**
     * 按照给定的条件查询已发布的点播单
     * @param fltBill--条件
     * @return List<PublishedBill> pbls--查询结果
     */
    public List<PublishedBill> listPublishedBills(SearchFilter fltBill);
    
    /**
     * 查找已发布点播新闻
     */
    public List<PublishedBillVideo> listPublishedBillVideos(SearchFilter fltVideo);
    
    /**
     * 查找点播新闻点击率
     * @param filter
     * @return
     */
    public List<BillVideo> listBillVideos(SearchFilter filter);
    /**
     * 点播单删除一个视频时，处理需要进行的操作
     * @return
     */
    public void decreaseVideoCountInBill(Bill bill);
    
    /**
     * 已发布点播单删除一个视频时，处理需要进行的操作
     * @return
     */
    public void decreaseVideoCountInPublishedBill(PublishedBill pBill);
    
    /**
     * 判断该点播单名称是否重复
     * @param bill
     * @return
     */
    public boolean existbill(Bill bill);
}
