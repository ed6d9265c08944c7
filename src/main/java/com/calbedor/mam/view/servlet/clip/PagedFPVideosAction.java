/*
 * Builds a SearchFilter from the request's paging parameters, passes it to the inherited
 * videoService for one page of videos, and writes that page as JSON. Unlike the sample actions it
 * goes through videoService rather than sampleService and applies no filter beyond paging.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取视频分页列表
 */
public class PagedFPVideosAction extends BaseClipAction implements IClipAction {

    /**
     * 进行处理
     *
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws MAMException 业务逻辑异常
     * @throws IOException I/O异常
     */
    @Override
    public void process(HttpServletRequest request, HttpServletResponse response) throws MAMException, IOException {
        // With neither parameter given, the filter asks for page 0 with 100 items per page.
        SearchFilter sf = SearchFilter.getSearchFilter(
                RequestUtil.getParameterAsInt(request, "pageIndex", 0),
                RequestUtil.getParameterAsInt(request, "pageSize", 100));
        PagedList<MASVideo> videos = videoService.pagedVideos(sf);
        response.getWriter().write(JSONSerializer.toJSON(videos));
    }

    /**
     * 返回接口的名字用于区分其它接口
     *
     * @return 名字
     */
    @Override
    public String getName() {
        return "pagedFPVideos";
    }
}
