package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.BillVideo;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedVideo;

import java.util.List;

/**
 * Bill is the editable programme entity. PublishedBill and PublishedVideo are the published forms
 * used for front listings and play counts.
 */
public interface IBillService {
	/**
	 * 根据filter获取分页列表
	 * @param filter
	 * @return
	 */
	PagedList<Bill> pagedBills(SearchFilter filter);
	/**
	 * 根据filter和当前用户获取我的节目分页列表
	 * @param context
	 * @param filter
	 * @return
	 */
	PagedList<Bill> pagedUserBills(RequestContext context,SearchFilter filter);
	/**
	 * 获取指定id的节目实体对象
	 * @param id
	 * @return
	 */
	Bill getBill(int id);
	
	/**
	 * Returns the published form for the id, distinct from getBill, which returns the editable
	 * entity.
	 */
	PublishedBill getPublishedBill(int id);
	/**
	 * 添加新节目
	 * @param context
	 * @param bill
	 */
	int addNewBill(RequestContext context, Bill bill);
	/**
	 * 更新节目信息
	 * @param context
	 * @param bill
	 */
	void updateBill(RequestContext context,Bill bill);
	/**
	 * 删除节目及所属视频，视频占有的存储位置，水印，播放任务，截图等全部删除
	 * @param context
	 * @param billId
	 */
	void deleteBill(RequestContext context,int billId);
	/**
	 * 更改节目所属的视频
	 * @param context
	 * @param billId
	 * @param videoIds
	 */
	void updateBillVideo(RequestContext context,int billId,int[] videoIds);
	/**
	 * 用SearchFilter获取Bill_Video对象（节目关联视频的中间表）分页对象
	 * @param filter
	 * @return
	 */
	PagedList<BillVideo> pagedBillVideosMap(SearchFilter filter);
	
	/**
	 * Approves one bill object; passBills does the same for an array of ids.
	 */
	void passBill(RequestContext context,Bill bill);
	
	/**
	 * Rejection carries a reason string; the reason is passed in, not built here.
	 */
	void unpassBill(RequestContext context,Bill bill,String reason);
	
	void passBills(RequestContext context,int[] billIds);
	
	/**
	 * One reason string is applied to every id in the array.
	 */
	void unpassBills(RequestContext context,int[] billIds,String reason);
	/**
	 * 查看最新添加的5条节目
	 * @return
	 */
	List<Bill> listLatesBills();
	/**
	 * 查看最新添加的count条节目
	 * @return
	 */
	List<Bill> listLatesBills(int count);
	/**
	 * 根据filter获取发布分页列表
	 * @param filter
	 * @return
	 */
	PagedList<PublishedVideo> pagedPublishedVideos(SearchFilter filter);
	/**
	 * 根据filter获取发布分页列表
	 * @param filter
	 * @return
	 */
	PagedList<PublishedBill> pagedPublishedBills(SearchFilter filter);
	
	/**
	 * Takes the same SearchFilter input as pagedPublishedBills and returns the same element type.
	 */
	PagedList<PublishedBill> pagedTrueBills(SearchFilter filter);
	/**
	 * 查看最新添加的5条节目
	 * @return
	 */
	List<PublishedBill> listLatesPublishedBills();
	/**
	 * 查看最新添加的length条节目
	 * @return
	 */
	List<PublishedBill> listLatesPublishedBills(int length);
	/**
	 * 根据节目ID查询相关发布视频
	 * @param bill
	 */
	List<PublishedVideo> listPublishedVideosByBill(PublishedBill bill);
	/**
	 * 根据节目ID查询用户拥有的相关发布视频
	 * @param bill
	 */
	public List<PublishedVideo> listUserPublishedVideosByBill(Bill bill);
	List<PublishedVideo> listVideosByBill(Bill bill);
	/**
	 * 根据查询状态和长度，获取发布节目列表
	 * @param status
	 * @param length
	 * @param flag true为随机，false不随机
	 */
	String buildJSonArrStr(int status,int length, boolean flag);
	/**
	 * 添加节目播放量
	 * @param context
	 * @param bill
	 */
	void increaseBillPlayCount(RequestContext context,PublishedBill bill);
	
	/**
	 * Takes no arguments and returns nothing, so a caller cannot tell from the call whether any
	 * work began.
	 */
	void start();
}
