/*
 * Returns one page of samples from sampleService.pagedSamples as JSON, with no filter other than
 * paging. PagedSamplesWithCFramesAction makes the same call and then adds preview frames to each
 * sample.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取抽样列表做分页
 */
public class PagedSamplesAction extends BaseClipAction implements IClipAction {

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
        // A request with no paging parameters asks for page 0 with a page size of 100.
        PagedList<Sample> samples = sampleService.pagedSamples(
                RequestUtil.getParameterAsInt(request, "pageIndex", 0),
                RequestUtil.getParameterAsInt(request, "pageSize", 100));
        // The list is written unchanged; no per-item step runs, unlike the frame actions that set
        // URLs first.
        response.getWriter().write(JSONSerializer.toJSON(samples));
    }

    /**
     * 返回接口的名字用于区分其它接口
     *
     * @return 名字
     */
    @Override
    public String getName() {
        return "pagedSamples";
    }
}
