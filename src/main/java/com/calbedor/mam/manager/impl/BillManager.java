/*
 * Manages bills, the video rows attached to each bill, and a published copy of each bill with its
 * own video rows. A checker takes waiting bills from getCheckables and reports back through
 * onPassed, onUnpassed, onDeleted and onWaited. pass persists the bill, swaps out any earlier
 * published copy, and copies the current working video rows into the published tables. unpass
 * removes that copy and persists the new status. Bills use the accessor inherited from
 * BaseManager, and the other three accessors come from setters that must run before those methods
 * are used.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.wordfilter.MatchResult;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.BillVideo;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedBillVideo;
import com.calbedor.mam.check.ICheckProvider;
import com.calbedor.mam.check.ICheckable;
import com.calbedor.mam.constant.BillConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IBillManager;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * bill manager implements
 * 
 */
public class BillManager extends BaseManager<Bill> implements IBillManager, ICheckProvider, IConfigurable {

	/**
	 * Written only at debug level, from the check callbacks when a bill operation throws
	 * MAMException.
	 */
	private static final Logger LOG = Logger.getLogger(BillManager.class);

	/**
	 * Holds published copies of bills, which are looked up and deleted by the source bill's own
	 * id.
	 */
	IAccessor<PublishedBill> publishedBillDAO;
	
	/**
	 * Holds published bill-video rows, which are matched by billId.
	 */
	IAccessor<PublishedBillVideo> publishedBillVideoDAO;
	/**
	 * Holds the working (unpublished) bill-video rows that pass copies from.
	 */
	private IAccessor<BillVideo> billVideoAccessor;

	public String getPrefix() {
		return "bill";
	}
	/**
	 * Only the conditions the caller puts in the filter limit the result to a user.
	 */
	@Override
	public PagedList<Bill> findByUser(SearchFilter searchFilter) {
		return this.pagedObjects(searchFilter);
	}

	@Override
	public void start() throws MAMException {
	}

	@Override
	public void stop() throws MAMException {
	}
	@Override
	public PagedList<PublishedBill> pagedPublishedBills(SearchFilter searchFilter) {
		return this.publishedBillDAO.pagedObjects(searchFilter);
	}

	public void setPublishedBillDAO(IAccessor<PublishedBill> publishedBillDAO) {
		this.publishedBillDAO = publishedBillDAO;
	}

	@Override
	public PublishedBill getPublishedBill(int publishedBillId) {
		return this.publishedBillDAO.findFirst("id", publishedBillId);
	}

	@Override
	public void addNewBillVideo(BillVideo[] billVideos) {
		// An empty array returns here, so no empty batch insert is issued. A null array would
		// throw NullPointerException on length.
		if (billVideos.length == 0) {
			return;
		}
		billVideoAccessor.batchInsert(billVideos);
	}

	@Override
	public void deleteBillVideo(int billId) {
		// A single bulk HQL delete removes every working row of the bill without loading them
		// first.
		HQLBuilder builder = HQLBuilder.DELETE(BillVideo.class);
		builder.addEqCondition("billId", billId);
		billVideoAccessor.batchDelete(builder);
	}

	@Override
	public void deleteBillVideoByVideoId(int videoId) {
		// This removes the video from every working bill. Published rows are handled separately by
		// deletePublishedBillVideoByVideoId.
		HQLBuilder builder = HQLBuilder.DELETE(BillVideo.class);
		builder.addEqCondition("videoId", videoId);
		billVideoAccessor.batchDelete(builder);
		return;
	}
	@Override
	public void deletePublishedBillVideoByVideoId(int videoId) {
		HQLBuilder builder = HQLBuilder.DELETE(PublishedBillVideo.class);
		builder.addEqCondition("videoId", videoId);
		publishedBillVideoDAO.batchDelete(builder);
		return;
	}
	@Override
	public BillVideo[] getBillVideos(int billId) {
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addEqCondition("billId", billId);
		List<BillVideo> billVideoList = billVideoAccessor.listObjects(searchFilter);
		// A null list becomes an empty array, so pass always gets an array to copy.
		if (billVideoList != null) {
			BillVideo[] billVideos = new BillVideo[billVideoList.size()];
			return (BillVideo[]) billVideoList.toArray(billVideos);
		}else{
			BillVideo[] billVideos = new BillVideo[0];
			return (BillVideo[]) billVideos;
		}
		
	}

	@Override
	public PagedList<BillVideo> pagedBillVideos(SearchFilter searchFilter) {
		return billVideoAccessor.pagedObjects(searchFilter);
	}

	@Override
	public void updateBillVideo(int billId, int[] delVideosIdInBill, BillVideo[] addBillVideos) {
		// Deletes run before inserts, so a video in both lists stays in the bill. For example,
		// deleting video 7 and adding video 7 leaves one new row for 7.
		deleteBillVideo(billId, delVideosIdInBill);
		addNewBillVideo(addBillVideos);
	}

	private void deleteBillVideo(int billId, int[] delVideosIdInBill) {
		// Each id gets its own delete that matches both billId and videoId, so the same video in
		// other bills is untouched. For example, three ids cause three delete calls.
		if (delVideosIdInBill.length == 0) {
			return;
		}
		for (int i = 0; i < delVideosIdInBill.length; i++) {
			SearchFilter searchFilter = SearchFilter.getDefault();
			searchFilter.addEqCondition("billId", billId);
			searchFilter.addEqCondition("videoId", delVideosIdInBill[i]);
			billVideoAccessor.delete(searchFilter);
		}
	}

	public void setBillVideoAccessor(IAccessor<BillVideo> billVideoAccessor) {
		this.billVideoAccessor = billVideoAccessor;
	}

	public void setPublishedBillVideoDAO(IAccessor<PublishedBillVideo> publishedBillVideoDAO) {
		this.publishedBillVideoDAO = publishedBillVideoDAO;
	}
	@Override
	public PagedList<BillVideo> pagedBillVideosMap(SearchFilter searchFilter) {
		return billVideoAccessor.pagedObjects(searchFilter);
	}
	@Override
	public ICheckable[] getCheckables(int size) {
		// This gives page 1 holding up to size bills still in CHECK_WAIT, newest id first unless
		// an order is already set. For example, size 20 yields the 20 highest waiting ids.
		SearchFilter searchFilter = SearchFilter.getSearchFilter(1, size);
		searchFilter.addEqCondition("status", BillConst.BillEnum.CHECK_WAIT);
		if (searchFilter.getOrderBy()==null){
			searchFilter.setOrderBy("id desc");
		}
		return transBill2ICheckables(listBills(searchFilter));
	}
	
    private ICheckable[] transBill2ICheckables(List<Bill> list) {
        // This relies on every Bill being an ICheckable, otherwise toArray throws
        // ArrayStoreException.
        return (ICheckable[]) list.toArray(new ICheckable[list.size()]);
    }
    
    private List<Bill> listBills(SearchFilter searchFilter) {
        return super.listAllObjects(searchFilter);
    }
	@Override
	public int getConfigLiveValue() {
		return 0;
	}
	@Override
	public String getName() {
		return "billManager";
	}
	@Override
	public int onDeleted(ICheckable checkableObject, List<Map<String, MatchResult>> results) {
		int value = 1;
		Bill bill = (Bill) checkableObject;
		try {
			delete(bill);
		} catch (MAMException e) {
			value = 0;
			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("update failure.message is:").append(e).toString());
			}
		}
		return value;
	}
	/**
	 * Returns 1 when the bill was published and 0 when pass threw MAMException. The error is only
	 * logged at debug level.
	 */
	@Override
	public int onPassed(ICheckable checkableObj, List<Map<String, MatchResult>> results) {
		int value = 1;
		Bill bill = (Bill) checkableObj;
		bill.setStatus(BillConst.BillEnum.CHECK_PASS);
		try {
			pass(bill);
		} catch (MAMException e) {
			value = 0;
			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("update failure.message is:").append(e).toString());
			}
		}
		return value;
	}
	@Override
	public int onUnpassed(ICheckable checkableObj, List<Map<String, MatchResult>> results) {
		Bill bill = (Bill) checkableObj;
		try {
			unpass(bill, null);
		} catch (MAMException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("update failure.message is:").append(e).toString());
			}
			throw e;
		}
		return 0;
	}
	@Override
	public int onWaited(ICheckable checkableObject, List<Map<String, MatchResult>> results) {
		return 1;
	}
	@Override
	public void pass(Bill bill) {
        bill.setStatus(BillConst.BillEnum.CHECK_PASS);
        update(bill);
        PublishedBill oldPublishedBill = this.publishedBillDAO.findFirst("id",bill.getId());
        if(oldPublishedBill != null){
        	this.publishedBillDAO.delete(oldPublishedBill);
        }
        PublishedBill publishedBill = PublishedBill.copyFromBill(bill);
        this.publishedBillDAO.insert(publishedBill);
        BillVideo[] billVideos = getBillVideos(bill.getId());
        PublishedBillVideo[] publishedBillVideos = PublishedBillVideo.copyFromBillVideo(billVideos);
        SearchFilter searchFilter = SearchFilter.getDefault();
        searchFilter.addEqCondition("billId", bill.getId());
        this.publishedBillVideoDAO.delete(searchFilter);
        this.publishedBillVideoDAO.batchInsert(publishedBillVideos);
	}

	@Override
	public void unpass(Bill bill, String undo) {
        if (bill.getStatus() == BillConst.BillEnum.CHECK_PASS) {
            this.publishedBillDAO.delete(PublishedBill.copyFromBill(bill));
            HQLBuilder builder = HQLBuilder.DELETE(PublishedBillVideo.class).addEqCondition("billId", bill.getId());
            this.publishedBillVideoDAO.batchDelete(builder);
        }
        // This checks the published table by id, so a published copy is also removed when the
        // bill's status is not CHECK_PASS.
        SearchFilter sf = SearchFilter.getDefault();
        sf.addEqCondition("id", bill.getId());
        if(this.listPublishedBills(sf).size() != 0){
            this.publishedBillDAO.delete(PublishedBill.copyFromBill(bill));
            HQLBuilder builder = HQLBuilder.DELETE(PublishedBillVideo.class).addEqCondition("billId", bill.getId());
            this.publishedBillVideoDAO.batchDelete(builder);
            bill.setStatus(BillConst.BillEnum.CHECK_UNPASS);
        }
        if ("undo".equals(undo))
            bill.setStatus(BillConst.BillEnum.CHECK_WAIT);
        else
        	bill.setStatus(BillConst.BillEnum.CHECK_UNPASS);
        update(bill);
	}
	@Override
	public int[] listPublishedVideoIdByBill(Bill bill) {
		if (bill == null) {
			return new int[0];
		}
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("billId", bill.getId());
		sf.setOrderBy("sort asc");
		List<PublishedBillVideo> listPublishedBillVideos = this.publishedBillVideoDAO.listObjects(sf);
		int listPublishedBillVideosLen = listPublishedBillVideos.size();
		int[] videoIds = new int[listPublishedBillVideosLen];
		for (int i = 0; i < listPublishedBillVideosLen; i++) {
			videoIds[i] = listPublishedBillVideos.get(i).getVideoId();
		}
		return videoIds;
	}
	@Override
	public List<PublishedBill> listPublishedBills(SearchFilter searchFilter) {
		return this.publishedBillDAO.listObjects(searchFilter);
	}
	@Override
	public List<BillVideo> listBillVideos(SearchFilter searchFilter) {
		return this.billVideoAccessor.listObjects(searchFilter);
	}
	@Override
	public List<PublishedBillVideo> listPublishedBillVideos(SearchFilter searchFilter) {
		return this.publishedBillVideoDAO.listObjects(searchFilter);
	}

	@Override
	public void decreaseVideoCountInBill(Bill bill) {
		AssertUtil.notNull(bill, "bill is null!");
		changeVideoCount(bill.getId(), "videosTotal", -1);
	}
	
	@Override
	public void decreaseVideoCountInPublishedBill(PublishedBill publishedBill) {
		AssertUtil.notNull(publishedBill, "subject is null!");
		changeVideoCountInPublishedBill(publishedBill.getId(), "videosTotal", -1);
	}
	
	/**
	 * A non-positive id or an empty field name throws MAMException before any update. For example,
	 * billId 0 throws.
	 */
	private void changeVideoCount(int billId, String field, int delta) {
		if(billId <= 0){
			throw new MAMException("billId不大于0");
		}
		if(StringHelper.isEmpty(field)){
			throw new MAMException("filed is null or ''");
		}
		this.getAccessor().deltaUpdate(field, delta, billId);
	}
	/**
	 * This uses the same checks as changeVideoCount, but the delta is applied to the published
	 * bill table.
	 */
	private void changeVideoCountInPublishedBill(int publishedBillId, String field, int delta){
		if(publishedBillId <= 0){
			throw new MAMException("publishedBillId不大于0");
		}
		if(StringHelper.isEmpty(field)){
			throw new MAMException("filed is null or ''");
		}
		this.publishedBillDAO.deltaUpdate(field, delta, publishedBillId);
	}

	@Override
	public boolean existbill(Bill bill) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("name", bill.getName().trim().replaceAll("(^[ 　]*|[ 　]*$)", ""));
		sf.addNotEqCondition("id", bill.getId());
		if(this.getAccessor().total(sf) != 0){
			return true;
		}
		return false;
	}
}
