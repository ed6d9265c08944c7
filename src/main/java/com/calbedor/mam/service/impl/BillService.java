/*
 * Handles bills, which are ordered lists of published videos: creating, editing, review pass and
 * withdraw, deletion, replacing a bill's video list, and the listings used by front and user
 * pages. Writes go to the bill manager, and each state change is then logged through the action
 * log manager. Edits by non-admin users put the bill back into CHECK_WAIT, while admins have their
 * additions and video changes passed at once. Collaborators are injected through setters and must
 * all be set before any method that uses them is called. start() refreshes creator ids and
 * nicknames on every stored bill.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.BillVideo;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.constant.BillConst;
import com.calbedor.mam.mail.IMailManager;
import com.calbedor.mam.manager.IBillManager;
import com.calbedor.mam.manager.IBillVideoManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.service.IBillService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.service.dashboard.Snapshot;
import com.calbedor.mam.view.util.UrlHelper;

import java.util.ArrayList;
import java.util.List;

public class BillService implements IBillService {

    private IBillManager billManager;

    private IBillVideoManager billVideoManager;

    private UrlHelper urlHelper;

    private IUserManager userManager;

    private IMailManager mailManager;

    private IVideoServerManager videoServerManager;

    private ILogManager actionlogManager;

    /**
     * Resolves published videos by id, both for titles when building bill rows and for thumbnails
     * and playback.
     */
    private IMASVideoMgr videoMgr;

    private IStatDynamicManager statDynamicManager;

    /**
     * Supplies the cached snapshot that the latest published bills are read from.
     */
    private IDashboardService dashboardService;

    public IBillVideoManager getBillVideoManager() {
        return billVideoManager;
    }

    public void setBillVideoManager(IBillVideoManager billVideoManager) {
        this.billVideoManager = billVideoManager;
    }

    /**
     * Builds one row per id in videoIds, in array order, with a sort of i + 1, so ids {7, 3} get
     * sorts 1 and 2. The bill's name and each video's published title are copied into the row. An
     * empty array gives an empty array, but the bill is still loaded.
     */
    private BillVideo[] createBillVideo(String userName, int billId, int[] videoIds) {
        int videosCount = videoIds.length;
        String billName = billManager.get(billId).getName();
        BillVideo[] billVideos = new BillVideo[(videosCount)];
        for (int i = 0; i < videosCount; i++) {
            billVideos[i] = new BillVideo();
            billVideos[i].setName(billName);
            billVideos[i].setBillId(billId);
            billVideos[i].setVideoId(videoIds[i]);
            billVideos[i].setVideoTitle(videoMgr.getPublishedVideo(videoIds[i]).getTitle());
            // Read once per row, so rows in one batch can carry slightly different times.
            billVideos[i].setCreatedTime(System.currentTimeMillis());
            billVideos[i].setCreatedUser(userName);
            billVideos[i].setSort(i + 1);
        }
        return billVideos;
    }

    public UrlHelper getUrlHelper() {
        return urlHelper;
    }

    public void setUrlHelper(UrlHelper urlHelper) {
        this.urlHelper = urlHelper;
    }

    @Override
    public void deleteBill(RequestContext requestContext, int billId) {
        Bill bill = getBill(billId);
        // Withdraws the bill with no withdraw note before deleting it, so its published form is
        // taken down along with the bill.
        billManager.unpass(bill, null);
        billManager.delete(bill);
        // The bill's video rows are removed separately, after the bill itself.
        billManager.deleteBillVideo(billId);
        actionlogManager.recordSuccess(requestContext, bill, "删除节目单：" + bill.getName(), null);
    }

    @Override
    public Bill getBill(int billId) {
        return billManager.get(billId);
    }

    @Override
    public List<Bill> listLatesBills() {
        return listLatesBills(5);
    }

    @Override
    public List<Bill> listLatesBills(int amount) {
        return billManager.listLatest(amount);
    }

    @Override
    public List<PublishedBill> listLatesPublishedBills() {
        return listLatesPublishedBills(5);
    }

    @Override
    public PagedList<BillVideo> pagedBillVideosMap(SearchFilter sf) {
        // Overwrites any ordering the caller set, so rows come grouped by bill name and then in
        // each bill's own sequence.
        sf.setOrderBy("name asc, sort asc");
        return billManager.pagedBillVideosMap(sf);
    }

    @Override
    public PagedList<Bill> pagedBills(SearchFilter sf) {
        return billManager.pagedObjects(sf);
    }

    @Override
    public PagedList<Bill> pagedUserBills(RequestContext requestContext, SearchFilter searchFilter) {
        // Adds conditions to the caller's filter, limiting the page to passed bills created by the
        // current user.
        searchFilter.addEqCondition("createdUser", requestContext.getUserName());
        searchFilter.addEqCondition("status", BillConst.BillEnum.CHECK_PASS);
        return billManager.findByUser(searchFilter);
    }

    @Override
    public void passBill(RequestContext requestContext, Bill bill) {
        billManager.pass(bill);
        actionlogManager.recordSuccess(requestContext, bill, "发布节目单" + bill.getName(), null);
    }

    @Override
    public void passBills(RequestContext requestContext, int[] billIds) {
        // A null array does nothing; otherwise each id is loaded and passed on its own, with one
        // log entry per bill.
        if (billIds != null) {
            for (int i = 0; i < billIds.length; i++) {
                Bill bill = getBill(billIds[i]);
                passBill(requestContext, bill);
            }
        }
    }

    @Override
    public void unpassBill(RequestContext requestContext, Bill bill, String undo) {
        billManager.unpass(bill, undo);
        actionlogManager.recordSuccess(requestContext, bill, "撤回节目单：" + bill.getName(), null);
    }

    @Override
    public void unpassBills(RequestContext requestContext, int[] billIds, String undo) {
        if (billIds != null) {
            for (int i = 0; i < billIds.length; i++) {
                Bill bill = getBill(billIds[i]);
                unpassBill(requestContext, bill, undo);
            }
        }
    }

    @Override
    public void updateBill(RequestContext requestContext, Bill bill) {
        // 去掉节目单名称的首尾空格
        bill.setName(StringHelper.trim(bill.getName()));
        // 如果当前用户不是管理员，则需要将其状态设为待审核状态
        if (!userManager.isAdminUser(requestContext.getUserName())) {
            bill.setStatus(BillConst.BillEnum.CHECK_WAIT);
        }
        billManager.update(bill);
        actionlogManager.recordSuccess(requestContext, bill, "更新节目单：" + bill.getName(), null);
    }

    @Override
    public int addNewBill(RequestContext requestContext, Bill bill) {
        bill.setCreatedUser(requestContext.getUserName());
        bill.setCreatedTime(System.currentTimeMillis());
        // 把当前用户的昵称保存到节目单中
        bill.setCreatedUserNickname(userManager.get(requestContext.getUserName()).getNickName());
        bill.setCreatedUserId(userManager.get(requestContext.getUserName()).getId());
        // 去掉节目单名称的首尾空格
        bill.setName(StringHelper.trim(bill.getName()));
        // Admins skip review: the bill is saved and passed right away, and the id is read from the
        // saved bill rather than from addNew's return.
        if (userManager.isAdminUser(requestContext.getUserName())) {
            billManager.addNew(bill);
            billManager.pass(bill);
            actionlogManager.recordSuccess(requestContext, bill, "添加并通过节目单：" + bill.getName(), null);
            return bill.getId();
        }

        // Non-admin bills wait for review, and addNew's result is returned as is.
        bill.setStatus(BillConst.BillEnum.CHECK_WAIT);
        int addNewResult = billManager.addNew(bill);
        actionlogManager.recordSuccess(requestContext, bill, "添加节目单：" + bill.getName(), null);
        return addNewResult;
    }

    public IBillManager getBillManager() {
        return billManager;
    }

    public void setBillManager(IBillManager billManager) {
        this.billManager = billManager;
    }

    public IMailManager getMailManager() {
        return mailManager;
    }

    public void setMailManager(IMailManager mailManager) {
        this.mailManager = mailManager;
    }

    public IUserManager getUserManager() {
        return userManager;
    }

    public void setUserManager(IUserManager userManager) {
        this.userManager = userManager;
    }

    public ILogManager getActionlogManager() {
        return actionlogManager;
    }

    public void setActionlogManager(ILogManager actionlogManager) {
        this.actionlogManager = actionlogManager;
    }

    @Override
    public List<PublishedVideo> listPublishedVideosByBill(PublishedBill bill) {
        return videoMgr.pagedVideoByPublishedBill(billFilter(bill));
    }

    @Override
    public List<PublishedVideo> listUserPublishedVideosByBill(Bill bill) {
        return videoMgr.pagedPublishedVideoByBill(billFilter(bill));
    }

    /** The rows of the bill's videos, in the bill's order. */
    private static SearchFilter billFilter(Bill bill) {
        SearchFilter sf = SearchFilter.getNoPagedFilter();
        sf.addEqCondition("billId", bill.getId());
        sf.setOrderBy("sort asc");
        return sf;
    }

    @Override
    public List<PublishedVideo> listVideosByBill(Bill bill) {
        // Resolves videos one by one, keeping the order of the ids the manager returns.
        int[] videoIdsByBill = billManager.listPublishedVideoIdByBill(bill);
        int videoIdsByBillLen = videoIdsByBill.length;
        List<PublishedVideo> listPublishedVideos = new ArrayList<>(videoIdsByBillLen);
        for (int i = 0; i < videoIdsByBillLen; i++) {
            listPublishedVideos.add(videoMgr.getPublishedVideo(videoIdsByBill[i]));
        }
        return listPublishedVideos;
    }

    @Override
    public PagedList<PublishedVideo> pagedPublishedVideos(SearchFilter sf) {
        return videoMgr.pagedPublishedVideo(sf);
    }

    @Override
    public List<PublishedBill> listLatesPublishedBills(int amount) {
        Snapshot snapshot = dashboardService.retriveSnapshotForFront();
        List<PublishedBill> lastPublishedBills = snapshot.getLastPublishedBills();
        // Copies at most amount items from the snapshot's list, so amount 5 over 3 stored bills
        // returns 3. The copy is a new list, so changing it leaves the snapshot untouched. A
        // negative amount makes subList throw.
        return new ArrayList<>(lastPublishedBills.subList(0, Math.min(amount, lastPublishedBills.size())));
    }

    @Override
    public PagedList<PublishedBill> pagedPublishedBills(SearchFilter sf) {
        return billManager.pagedPublishedBills(sf);
    }

    @Override
    public void updateBillVideo(RequestContext requestContext, int billId, int[] videoIds) {
        // Replaces the whole video list: old rows are deleted first, then the new rows are
        // inserted with sorts 1..n in the order of videoIds.
        billManager.deleteBillVideo(billId);
        billManager.addNewBillVideo(getAddBillVideos(requestContext, billId, videoIds));
        // Sets videosTotal to the new count and goes through updateBill, which saves, logs, and
        // for non-admins resets the status to CHECK_WAIT.
        Bill bill = updateVideosTotalInBill(requestContext, billId, videoIds);
        // A thumbnail is only filled in when the bill has none and now holds videos; an existing
        // thumbnail is kept.
        if (StringHelper.isEmpty(bill.getThumbUrl()) && bill.getVideosTotal() != 0) {
            // 此处需要设置节目单的缩略图信息
            SearchFilter sf = SearchFilter.getDefault();
            sf.addEqCondition("billId", bill.getId());
            sf.setOrderBy("sort asc");
            // The row with the lowest sort is the first id passed in videoIds, so that video's
            // thumbnail becomes the bill's.
            BillVideo billVideo = billVideoManager.findFirst(sf);
            PublishedVideo publishedVideo = videoMgr.getPublishedVideo(billVideo.getVideoId());
            String thumbUrl = urlHelper.getThumbUrl(publishedVideo);
            bill.setThumbUrl(thumbUrl);
        }
        // Saves a second time so that a thumbnail set just above is stored.
        billManager.update(bill);
        // 如果当前用户是管理员，无需审核，默认通过。
        if (userManager.isAdminUser(requestContext.getUserName())) {
            // Reloads the bill before passing it, so the pass works on the stored state.
            billManager.pass(billManager.get(billId));
        }
        actionlogManager.recordSuccess(requestContext, bill, "更新节目单[" + bill.getName() + "]中的视频", null);
    }

    private BillVideo[] getAddBillVideos(
            RequestContext requestContext, int billId, int[] videoIds) {
        BillVideo[] addBillVideos = createBillVideo(
                requestContext.getUserName(), billId, videoIds);
        return addBillVideos;
    }

    private Bill updateVideosTotalInBill(
            RequestContext requestContext, int billId, int[] videoIds) {
        Bill bill = billManager.get(billId);
        bill.setVideosTotal(videoIds.length);
        // 更新节目单的发布状态
        updateBill(requestContext, bill);
        return bill;
    }

    @Override
    public PublishedBill getPublishedBill(int publishedBillId) {
        return billManager.getPublishedBill(publishedBillId);
    }

    public void setVideoMgr(IMASVideoMgr videoMgr) {
        this.videoMgr = videoMgr;
    }

    public void setVideoServerManager(IVideoServerManager videoServerManager) {
        this.videoServerManager = videoServerManager;
    }

    @Override
    public String buildJSonArrStr(int billId, int size, boolean shuffle) {
        Bill bill = getBill(billId);
        if (bill != null) {
            // Returns the JSON built from the bill's videos, shuffled if asked; an id with no bill
            // gives an empty string.
            return new PlayHelper(bill, billManager, videoMgr, videoServerManager).buildBillVideoJson(shuffle);
        }
        return "";
    }

    @Override
    public PagedList<PublishedBill> pagedTrueBills(SearchFilter searchFilter) {
        // Bills with no videos are left out of the page.
        searchFilter.addNotEqCondition("videosTotal", 0);
        return billManager.pagedPublishedBills(searchFilter);
    }

    @Override
    public void increaseBillPlayCount(RequestContext webRequestContext, PublishedBill publishedBill) {
        statDynamicManager.record(webRequestContext,
                OperationType.PLAYBILL, publishedBill);
    }

    public void setStatDynamicManager(IStatDynamicManager statDynamicManager) {
        this.statDynamicManager = statDynamicManager;
    }

    @Override
    public void start() {
        checkUserNickNameForBill();
    }
    /**
     * 用创建者的用户信息刷新节目单及已发布节目单中的创建者ID和昵称。
     */
    void checkUserNickNameForBill() {
        // Walks every stored bill and copies the current id and nickname of its creator onto it
        // and onto the matching published bill. Bills whose creator no longer exists are skipped.
        SearchFilter sf = SearchFilter.getNoPagedFilter();
        sf.addIsNullCondition("CREATEDUSERNICKNAME");
        List<Bill> bills = billManager.listAllObjects();

        for (Bill bill : bills) {
            String userName = bill.getCreatedUser();
            User user = userManager.get(userName);
            if (user != null) {
                bill.setCreatedUserId(user.getId());
                bill.setCreatedUserNickname(user.getNickName());
                billManager.update(bill);

                // Looked up with the bill's own id; when no published bill is found, only the bill
                // is updated.
                PublishedBill publishedBill = billManager.getPublishedBill(
                        bill.getId());
                if (publishedBill != null) {
                    publishedBill.setCreatedUserId(user.getId());
                    publishedBill.setCreatedUserNickname(user.getNickName());
                    billManager.update(publishedBill);
                }
            }

        }
    }

    public void setDashboardService(IDashboardService dashboardService) {
        this.dashboardService = dashboardService;
    }
}
