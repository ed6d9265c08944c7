/*
 * Multi-action controller for bills: playing a bill's videos, listing and showing bills, deleting
 * them, and the review workflow that passes or rejects them. Each public handler reads ids and
 * options from request parameters, calls the bill, video, player, advertise and user services
 * inherited from MultiActionBase, and builds its result through ModelAndViewUtil, often also
 * putting data on request attributes. View names come from injected properties or inherited
 * getters, while some paths use fixed names such as "front/close" and "include/return1". Review
 * pages are all rendered in listCheckBillsView from searches filtered on one status: CHECK_WAIT,
 * CHECK_PASS or CHECK_UNPASS.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.constant.BillConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.service.IBillService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class BillAction extends MultiActionBase
{

    /**
     * View used by playBill and playAll; playBill4MyView below is the counterpart used by
     * playBill4My and playAll4My.
     */
    private String playBillView;
    
    private String playBill4MyView;
    
	private String listCheckBillsView;
	
	/**
	 * 播放节目单的界面
	 * 
	 * @return
	 */
	public String getPlayBillView()
	{
		return this.playBillView;
	}

	public void setPlayBillView(String playBillView)
	{
		this.playBillView = playBillView;
	}
	
	public String getPlayBill4MyView()
    {
        return playBill4MyView;
    }

    public void setPlayBill4MyView(String playBill4MyView)
    {
        this.playBill4MyView = playBill4MyView;
    }

    /**
	 * 待审核节目单列表
	 * 
	 * @return
	 */
	public String getListCheckBillsView()
	{
		return this.listCheckBillsView;
	}

	public void setListCheckBillsView(String listCheckBillsView)
	{
		this.listCheckBillsView = listCheckBillsView;
	}
    
    /**
     * 播放节目单的列表
     * @param request
     * @param response
     * @return
     */
    public ModelAndView billPlayer(HttpServletRequest request, HttpServletResponse response)
    {
    	// Picks the video to play: with no currentId parameter the default -1 selects the bill's
    	// first video, otherwise the id is fetched as a published video.
    	PublishedVideo currentVideo = null;
    	int billId = RequestUtil.getParameterAsInt(request, "billId");
		Bill bill = this.getBillService().getBill(billId);
		if (bill == null)
		{
			throw new MAMException("不存在的节目单");
		}
		List <PublishedVideo> billVideos = this.getBillService().listVideosByBill(bill);
		int currentId = RequestUtil.getParameterAsInt(request, "currentId", -1);
		// When the bill has no videos, currentVideo stays null even if currentId was given, so the
		// exception below is thrown.
		if (billVideos.size() != 0)
		{
			if (currentId < 0)
			{
				currentVideo = billVideos.get(0);
			}
			else
			{
				currentVideo = this.getVideoService().getPublishedVideo(currentId);
			}
		}
		// Null here means either an empty bill or a currentId that matched no published video.
		if (currentVideo == null)
		{
			throw new MAMException("不存在的当前视频");
		}

		// The player page needs the default player, the whole bill list, the current video and its
		// thumbnail, plus the advertisement chosen by time.
		request.setAttribute("player", this.getPlayerConfigService().getDefaultPlayer());
		request.setAttribute("videosInBill", billVideos);
		request.setAttribute("bill", bill);
		request.setAttribute("playVideo", currentVideo);
        request.setAttribute("serviceLocator", this.getServiceLocator());
		request.setAttribute("thumb", this.getVideoService().getThumbByVideo(currentVideo));
		request.setAttribute("advertise", this.getAdvertiseService().getAdvertiseByTime());
		// Rendered in the fixed view "front/bill/billPlayer" with the current video as model.
		ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, "front/bill/billPlayer", currentVideo);
		return mav.getModelAndView();
    }
    
    /**
     * Same selection as billPlayer, but for a PublishedBill and ending on the "front/close" page
     * with a message instead of throwing.
     */
    public ModelAndView publishedbillPlayer(HttpServletRequest request, HttpServletResponse response)
    {
    	PublishedVideo currentVideo = null;
    	int billId = RequestUtil.getParameterAsInt(request, "billId");
		PublishedBill bill = this.getBillService().getPublishedBill(billId);
		if (bill == null)
		{
			// A missing bill shows a close page with a message rather than raising MAMException as
			// billPlayer does.
			return ModelAndViewUtil.MODEL(request, "front/close").addMessage("此节目单已删除").getModelAndView();
		}
		List <PublishedVideo> billVideos = this.getBillService().listVideosByBill(bill);
		int currentId = RequestUtil.getParameterAsInt(request, "currentId", -1);
		if (billVideos.size() != 0)
		{
			if (currentId < 0)
			{
				currentVideo = billVideos.get(0);
			}
			else
			{
				currentVideo = this.getVideoService().getPublishedVideo(currentId);
			}
		}
		if (currentVideo == null)
		{
			// Reached for an empty bill or an unknown currentId, as in billPlayer.
			return ModelAndViewUtil.MODEL(request, "front/close").addMessage("此视频已删除").getModelAndView();
		}

		request.setAttribute("player", this.getPlayerConfigService().getDefaultPlayer());
		request.setAttribute("videosInBill", billVideos);
		request.setAttribute("bill", bill);
		request.setAttribute("playVideo", currentVideo);
        request.setAttribute("serviceLocator", this.getServiceLocator());
		request.setAttribute("thumb", this.getVideoService().getThumbByVideo(currentVideo));
		request.setAttribute("advertise", this.getAdvertiseService().getAdvertiseByTime());
		// Uses the same player view as billPlayer, so both bill types share one template.
		ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, "front/bill/billPlayer", currentVideo);
		return mav.getModelAndView();
    }
	
	/**
	 * 删除节目单
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView delete(HttpServletRequest request, HttpServletResponse response)
	{
		int billId = this.getId(request);
		IBillService videoService = this.getBillService();
		// The bill is loaded first so that a missing id returns a message page without calling
		// deleteBill, and its name is kept for the success message after deletion.
		Bill bill = videoService.getBill(RequestTranslator.getId(request));
		if (bill == null)
		{
			return ModelAndViewUtil.MODEL(request, "include/return1").addMessage("不存在的节目单").getModelAndView();
		}
		RequestContext requestContext = this.getRequestContext(request);
		// Deletion goes through the service with the request context, which carries the current
		// user.
		this.getBillService().deleteBill(requestContext, billId);
		ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, "include/return1").addMessage("成功删除节目单：[" + bill.getName() + "]");
		return mav.getModelAndView();
	}
	
	/**
	 * 节目单详细信息
	 */
	public ModelAndView detail(HttpServletRequest request, HttpServletResponse response)
	{
		IBillService videoService = this.getBillService();
		// A missing bill is replaced by an empty Bill so the detail view always receives a model
		// object.
		Bill bill = videoService.getBill(RequestTranslator.getId(request));
		if (bill == null)
		{
			bill = new Bill();
		}
		ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, this.getDetailView(), bill);
		return mav.getModelAndView();
	}
	
	/**
	 * 节目单列表
	 */
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response)
	{
		SearchFilter sf = this.getSearchFilter(request);
		// The status condition comes from the "status" parameter parsed as a BillConst.BillEnum,
		// on top of the paging and conditions already in the request's filter.
		sf.addEqCondition("status", RequestUtil.getParameterAsEnum(request, "status", BillConst.BillEnum.class));
		PagedList<Bill> bills = this.getBillService().pagedBills(sf);
		ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, this.getListView(), bills);
		return mav.getModelAndView();
	}

	public ModelAndView userList(HttpServletRequest request, HttpServletResponse response)
	{
		// Lists the current user's bills, found through the user name in the request context,
		// together with the user record, the total video count and the echoed search word.
		RequestContext requestContext = this.getRequestContext(request);
		String sWord=RequestUtil.getParameter(request, "sWord", "");
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, this.getUserListView());
		SearchFilter searchFilter=this.getSearchFilter(request);
		User user = this.getUserService().get(requestContext.getUserName());
		// The service takes the request context, so the paged result depends on who is logged in.
		PagedList<Bill> userList = this.getBillService().pagedUserBills(requestContext, searchFilter);
		util.add("videoCount", this.getVideoService().totalMASVideoCount());
		util.add("billName", userList.size());
		util.add("list", userList);
		util.add("user", user);
		util.add("sWord", sWord);
		return util.getModelAndView();
	}
	
	/**
	 * 节目单里的视频列表
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView detailAll(HttpServletRequest request, HttpServletResponse response)
	{
		// Shows a bill with one page of its published videos, paged by the request's search
		// filter; detailAllForUser does the same in videosForUserView.
		int billId = this.getId(request);
		Bill bill = this.getBillService().getBill(billId);
		SearchFilter searchFilter=this.getSearchFilter(request);
		List<PublishedVideo> videoList = this.getVideoService().pagedPublishedVideoByBill(billId, searchFilter);
		ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, this.getDetailView(), bill).add("videosInBill", videoList);
		return mav.getModelAndView();
	}
	
	/**
	 * View used by detailAllForUser in place of the inherited detail view.
	 */
	private String videosForUserView;
	
	public String getVideosForUserView()
    {
        return videosForUserView;
    }

    public void setVideosForUserView(String videosForUserView)
    {
        this.videosForUserView = videosForUserView;
    }

	public ModelAndView detailAllForUser(HttpServletRequest request, HttpServletResponse response)
	{
		int billId = this.getId(request);
		Bill bill = this.getBillService().getBill(billId);
		SearchFilter searchFilter=this.getSearchFilter(request);
		List<PublishedVideo> videoList = this.getVideoService().pagedPublishedVideoByBill(billId, searchFilter);
		ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, this.getVideosForUserView(), bill).add("videosInBill", videoList);
		return mav.getModelAndView();
	}
	
	/**
	 * playBill and playBill4My share preparePlayBill and differ only in the view they pass.
	 */
	public ModelAndView playBill(HttpServletRequest request, HttpServletResponse response)
	{
		return this.preparePlayBill(request, getPlayBillView());
	}
	
	public ModelAndView playBill4My(HttpServletRequest request, HttpServletResponse response)
    {
        return this.preparePlayBill(request, getPlayBill4MyView());
    }

	private ModelAndView preparePlayBill(HttpServletRequest request, String view)
    {
        // The request id names the video to play and the billId parameter names the bill it is
        // played from.
        int videoId = this.getId(request);
        PublishedVideo video = this.getVideoService().getPublishedVideo(videoId);
        int billId = RequestUtil.getParameterAsInt(request, "billId");
        Bill bill = this.getBillService().getBill(billId);
        // A missing bill ends on the close page with a message instead of the play view.
        if (bill == null)
        {
            return ModelAndViewUtil.MODEL(request, "front/close").addMessage("此节目单已删除").getModelAndView();
        }
        List<PublishedVideo> videosInBill = this.getBillService().listVideosByBill(bill);
        if (bill.getStatus() != BillConst.BillEnum.CHECK_PASS)
        {
            videosInBill = this.getBillService().listVideosByBill(bill);
        }
        // The bill and its video list go on the request; the chosen video is the model of the
        // given view.
        request.setAttribute("videosInBill", videosInBill);
        request.setAttribute("bill", bill);
        return ModelAndViewUtil.MODEL(request, view, video).getModelAndView();
    }
	
	/**
	 * playAll and playAll4My share doPlayAll and differ only in the view they pass.
	 */
	public ModelAndView playAll(HttpServletRequest request, HttpServletResponse response)
	{
		return this.doPlayAll(request, getPlayBillView());
	}
	
	public ModelAndView playAll4My(HttpServletRequest request, HttpServletResponse response)
    {
        return this.doPlayAll(request, getPlayBill4MyView());
    }
	
	private ModelAndView doPlayAll(HttpServletRequest request, String view)
    {
        int billId = RequestUtil.getParameterAsInt(request, "billId");
        Bill bill = this.getBillService().getBill(billId);
        List<PublishedVideo> videosInBill = this.getBillService().listVideosByBill(bill);
        // An empty bill shows the close page with a message; otherwise playback starts at the
        // first video in the list.
        if (videosInBill.isEmpty())
        {
            return ModelAndViewUtil.MODEL(request, "front/close").addMessage("此节目单中没有视频").getModelAndView();
        }
        PublishedVideo video = videosInBill.get(0);
        request.setAttribute("videosInBill", videosInBill);
        request.setAttribute("bill", bill);
        return ModelAndViewUtil.MODEL(request, view, video).getModelAndView();
    }
	
	 /***************************************节目单审核部分******************************************/
	
    /**
     * 等待审核的节目单
     * 
     * @param request
     * @return
     */
    private PagedList<Bill> getWaitCheckBills(HttpServletRequest request)
    {
        // Each of these helpers adds one status equality to the request's search filter and
        // returns one page of bills with that status.
        SearchFilter sf = this.getSearchFilter(request);
        sf.addEqCondition("status", BillConst.BillEnum.CHECK_WAIT);
        PagedList<Bill> bills = this.getBillService().pagedBills(sf);
        return bills;
    }

    private PagedList<Bill> getPassedBills(HttpServletRequest request)
    {
        SearchFilter sf = RequestTranslator.getSearchFilter(request);
        sf.addEqCondition("status", BillConst.BillEnum.CHECK_PASS);
        PagedList<Bill> bills = this.getBillService().pagedBills(sf);
        return bills;
    }

    private PagedList<Bill> getUnpassedBills(HttpServletRequest request)
    {
        SearchFilter sf = RequestTranslator.getSearchFilter(request);
        sf.addEqCondition("status", BillConst.BillEnum.CHECK_UNPASS);
        PagedList<Bill> bills = this.getBillService().pagedBills(sf);
        return bills;
    }

    /**
     * 等待审核的节目单
     * @param request
     * @param response
     * @return
     */
    public ModelAndView listBills(HttpServletRequest request, HttpServletResponse response)
    {
        // Shows bills waiting for review in the shared review list view.
        PagedList<Bill> bills = getWaitCheckBills(request);
        ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, this.getListCheckBillsView(), bills);
        return mav.getModelAndView();
    }

    public ModelAndView listPassedBills(HttpServletRequest request, HttpServletResponse response)
    {
    	// Same query as getPassedBills, but built from the inherited getSearchFilter.
    	SearchFilter sf = this.getSearchFilter(request);
        sf.addEqCondition("status", BillConst.BillEnum.CHECK_PASS);
        PagedList<Bill> bills = this.getBillService().pagedBills(sf);
        ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, this.getListCheckBillsView(), bills);
        return mav.getModelAndView();
    }
    
    public ModelAndView listUnpassedBills(HttpServletRequest request, HttpServletResponse response)
    {
    	// Same query as getUnpassedBills, rendered in the shared review list view.
    	SearchFilter sf = RequestTranslator.getSearchFilter(request);
        sf.addEqCondition("status", BillConst.BillEnum.CHECK_UNPASS);
        PagedList<Bill> bills = this.getBillService().pagedBills(sf);
        ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, this.getListCheckBillsView(), bills);
        return mav.getModelAndView();
    }
    
    /**
     * 允许通过节目单
     * @param request
     * @param response
     * @return
     */
    public ModelAndView checkPass(HttpServletRequest request, HttpServletResponse response)
    {
        RequestContext requestContext = this.getRequestContext(request);
        int billId = this.getId(request);
        // The bill is loaded so the service can pass it and its name can appear in the result
        // message.
        Bill bill = this.getBillService().getBill(billId);
        this.getBillService().passBill(requestContext, bill);
        ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, "include/return1").addMessage("成功通过节目单：[" + bill.getName() + "]");
        return mav.getModelAndView();
    }
    
    /**
     * 不允许通过
     * @param request
     * @param response
     * @return
     */
    public ModelAndView checkForbid(HttpServletRequest request, HttpServletResponse response)
    {
        RequestContext requestContext = this.getRequestContext(request);
        int billId = this.getId(request);
        Bill bill = this.getBillService().getBill(billId);
        // Option "undo" withdraws the bill by passing the reason "undo" to unpassBill; any other
        // option rejects it with a null reason, and each case has its own message.
        if ("undo".equals(RequestUtil.getParameter(request, "option", "")))
        {
            this.getBillService().unpassBill(requestContext, bill, "undo");
            ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, "include/return1").addMessage("成功撤回节目单：[" + bill.getName() + "]");
            return mav.getModelAndView();
        }
        this.getBillService().unpassBill(requestContext, bill, null);
        ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, "include/return1").addMessage("成功不通过节目单：[" + bill.getName() + "]");
        return mav.getModelAndView();
    }
	
    /**
     * 多个允许通过 
     * @param request
     * @param response
     * @return
     */
    public ModelAndView checkMultiPass(HttpServletRequest request, HttpServletResponse response)
    {
        RequestContext requestContext = this.getRequestContext(request);
        // Bill ids come from the checked "checkbox" values; after passing, option "recycle" shows
        // the unpassed list and anything else shows the waiting list.
        int[] billIds = RequestUtil.getCheckBoxValuesAsInt(request, "checkbox");
        this.getBillService().passBills(requestContext, billIds);
        if ("recycle".equals(RequestUtil.getParameter(request, "option", "")))
        {
            PagedList<Bill> bills = getUnpassedBills(request);
            ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, this.getListCheckBillsView(), bills);
            return mav.getModelAndView();
        }
        else
        {
            PagedList<Bill> bills = getWaitCheckBills(request);
            ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, this.getListCheckBillsView(), bills);
            return mav.getModelAndView();
        }
    }
    
    public ModelAndView checkMultiForbid(HttpServletRequest request, HttpServletResponse response)
    {
        RequestContext requestContext = this.getRequestContext(request);
        int[] billIds = RequestUtil.getCheckBoxValuesAsInt(request, "checkbox");
        // Option "undo" withdraws the checked bills and then shows the passed list; otherwise they
        // are rejected with a null reason and the waiting list is shown.
        if ("undo".equals(RequestUtil.getParameter(request, "option", "")))
        {
            this.getBillService().unpassBills(requestContext, billIds, "undo");
            PagedList<Bill> bills = getPassedBills(request);
            ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, this.getListCheckBillsView(), bills);
            return mav.getModelAndView();
        }
        this.getBillService().unpassBills(requestContext, billIds, null);
        PagedList<Bill> bills = getWaitCheckBills(request);
        ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, this.getListCheckBillsView(), bills);
        return mav.getModelAndView();
    }
}
