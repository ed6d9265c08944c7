/*
 * Returns one page of segments within a mark set, read through sampleService.pagedSegments and
 * written as JSON. The mark set is chosen by the markSetId request parameter.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.Segment;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 在标记集中分页查找视频片段
 */
public class PagedSegmentsAction extends BaseClipAction implements IClipAction {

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
        // Paging falls back to page 0 and size 100; markSetId has no default, so an absent value
        // is handled however getParameterAsInt without a default handles it.
        PagedList<Segment> segments = sampleService.pagedSegments(
                RequestUtil.getParameterAsInt(request, "pageIndex", 0),
                RequestUtil.getParameterAsInt(request, "pageSize", 100),
                RequestUtil.getParameterAsInt(request, "markSetId"));

        response.getWriter().write(JSONSerializer.toJSON(segments));
    }

    /**
     * 返回接口的名字用于区分其它接口
     *
     * @return 名字
     */
    @Override
    public String getName() {
        return "pagedSegments";
    }
}
