/*
 * Form controller for creating or editing a Bill. formBackingObject wraps either a fresh Bill (id
 * 0) or the stored one in a GenericForm. onSubmit saves it through the bill service and renders
 * the next-step view with a page of published videos and the bill's current videos. videoList
 * renders a page of published videos and echoes back the search word.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * <pre>
 * 功能说明：节目单表单设置类
 * </pre>
 * 
 */
public class BillFormAction extends FormControllerBase {

    private String nextStepView;

    /**
     * The command name "billForm" is the model key that the form view binds to.
     */
    public BillFormAction() {
        super();
        this.setCommandName("billForm");
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response,
            Object command, BindException errors) throws Exception {

        ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, this.getNextStepView());
        // The command is always the GenericForm that formBackingObject built for this request.
        GenericForm<Bill> billForm = (GenericForm<Bill>) command;
        RequestContext requestContext = getRequestContext(request);
        SearchFilter searchFilter = getSearchFilter(request);
        Bill bill = billForm.getElement();
        // A new form is inserted and its generated id is copied back onto the bill, so the
        // per-bill video query below uses the real id. An existing form is updated instead.
        if (billForm.isNewForm()) {
            int id = getBillService().addNewBill(requestContext, billForm.getElement());
            bill.setId(id);
        } else {
            getBillService().updateBill(requestContext, billForm.getElement());
        }
        // Both lists are paged with filters read from the same request.
        PagedList<PublishedVideo> videoList = this.getVideoService().pagedPublishedVideos(
                searchFilter);
        List<PublishedVideo> videosInBill = getVideoService().pagedPublishedVideoByBill(
                bill.getId(), this.getSearchFilter(request));
        util.add("list", videoList);
        util.add("bill", bill);
        util.add("videosInBill", videosInBill);
        return util.getModelAndView();
    }

    public ModelAndView videoList(HttpServletRequest request, HttpServletResponse response) {
        // sWord defaults to an empty string and is only echoed back to the view; the actual
        // filtering comes from getSearchFilter.
        String sWord = RequestUtil.getParameter(request, "sWord", "");
        ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, getVideoListView());
        SearchFilter searchFilter = getSearchFilter(request);
        PagedList<PublishedVideo> videoList = this.getVideoService().pagedPublishedVideos(
                searchFilter);
        util.add("list", videoList);
        util.add("sWord", sWord);
        return util.getModelAndView();
    }

    @Override
    protected Object formBackingObject(HttpServletRequest request) throws Exception {
        int id = getId(request);
        // Id 0 means create: it yields a blank Bill with isNewForm true. Any other id, say 7,
        // loads bill 7 or throws MAMException when no such bill exists.
        if (id == 0) {
            return new GenericForm<Bill>(new Bill(), true);
        } else {
            Bill bill = this.getBillService().getBill(id);
            if (bill == null) {
                throw new MAMException("不存在的节目单");
            }
            return new GenericForm<Bill>(bill, false);
        }
    }

    /**
     * View name rendered by videoList.
     */
    private String videoListView;

    public String getNextStepView() {
        return nextStepView;
    }

    public void setNextStepView(String nextStepView) {
        this.nextStepView = nextStepView;
    }

    public String getVideoListView() {
        return videoListView;
    }

    public void setVideoListView(String videoListView) {
        this.videoListView = videoListView;
    }
}
