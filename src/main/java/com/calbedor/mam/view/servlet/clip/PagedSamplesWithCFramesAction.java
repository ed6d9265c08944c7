/*
 * Lists one page of samples and attaches to each a short preview of its frames, so one response
 * carries both. For each sample it requests preview page 0 of size 5, sets each frame's URL,
 * stores the list on the sample, and only after all samples are filled serializes the page.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.CharacteredFrame;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取抽样列表做分页的同时，还要获取抽样帧的相关信息
 */
public class PagedSamplesWithCFramesAction extends BaseClipAction implements IClipAction {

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
        PagedList<Sample> samples = sampleService.pagedSamples(
                RequestUtil.getParameterAsInt(request, "pageIndex", 0),
                RequestUtil.getParameterAsInt(request, "pageSize", 100));
        for (Sample sample : samples.getPageItems()) {
            // Page 0 and size 5 are fixed and ignore the request's paging; with the default page
            // of 100 samples this makes 100 preview calls plus one URL call per frame.
            PagedList<CharacteredFrame> cFrames = sampleService.previewSampleCFrames(0, 5, sample.getId());
            for (int i=0; i<cFrames.size(); i++) {
                CharacteredFrame cFrame = cFrames.get(i);
                cFrame.setUrl(sampleService.getCFrameUrl(cFrame));
            }
            sample.setcFrames(cFrames);
        }
        response.getWriter().write(JSONSerializer.toJSON(samples));
    }

    /**
     * 返回接口的名字用于区分其它接口
     *
     * @return 名字
     */
    @Override
    public String getName() {
        return "pagedSamplesWithCFrames";
    }
}
