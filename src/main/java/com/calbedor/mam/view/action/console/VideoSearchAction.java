/*
 * Search controller with two entry points that share getSearchFilter but differ in scope and view.
 * mySearch passes the current user and the filter to privateSearch and renders mySuccessView.
 * personSearch runs publishedSearch on the filter alone and renders persionSuccessView. Both view
 * names are plain properties with setters and stay null until set. Each result is placed in the
 * model through ModelAndViewUtil.MODEL.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * <p>
 * 视频管理应用的搜索控制器
 * 
 * 
 */

public class VideoSearchAction extends MultiActionBase {
    /**
     * 我的空间搜索成功后跳转的view
     */
    private String mySuccessView;

    /**
     * 个人中心模块搜索成功后跳转的View
     */
    private String persionSuccessView;

    public ModelAndView mySearch(HttpServletRequest request,
            HttpServletResponse response) {
        User currUser = getCurrentUser(request);
        IVideoService videoService = getVideoService();

        SearchFilter sf = getSearchFilter(request);

        // The result is scoped to the current user, because the user is passed along with the
        // filter.
        ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request,
                this.getMySuccessView(), videoService.privateSearch(currUser,
                        sf));

        return mav.getModelAndView();
    }

    public ModelAndView personSearch(HttpServletRequest request,
            HttpServletResponse response) {
        getCurrentUser(request);
        IVideoService videoService = getVideoService();

        SearchFilter sf = getSearchFilter(request);

        // Unlike mySearch, the published search takes no user, so the results depend only on the
        // filter.
        ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request,
                this.getPersionSuccessView(), videoService.publishedSearch(sf));

        return mav.getModelAndView();

    }

    /**
     * @return the mySuccessView
     */
    public String getMySuccessView() {
        return mySuccessView;
    }

    /**
     * @param mySuccessView the mySuccessView to set
     */
    public void setMySuccessView(String mySuccessView) {
        this.mySuccessView = mySuccessView;
    }

    /**
     * @return the personsuccessview
     */
    public String getPersionSuccessView() {
        return persionSuccessView;
    }

    /**
     * @param personsuccessview the personsuccessview to set
     */
    public void setPersionSuccessView(String personsuccessview) {
        this.persionSuccessView = personsuccessview;
    }
}
