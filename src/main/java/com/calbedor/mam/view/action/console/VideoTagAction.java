/*
 * Console list page for video tags. The request's search filter goes to the video service, and the
 * paged list of tags it returns is added to the model of the configured list view.
 */
package com.calbedor.mam.view.action.console;

import static com.calbedor.mam.view.util.ModelAndViewUtil.MODEL;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.mam.bo.VideoTag;
import com.calbedor.mam.view.action.MultiActionBase;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 视频标签
 */
public class VideoTagAction extends MultiActionBase {

    public ModelAndView list(HttpServletRequest request,
                             HttpServletResponse response) {
        PagedList<VideoTag> videoTags = this.getVideoService().pagedVideoTags(getSearchFilter(request));
        return MODEL(request, this.getListView())
                .add(videoTags)
                .getModelAndView();
    }
}
