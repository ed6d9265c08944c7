/*
 * Returns one page of frames for a whole sample from previewSampleCFrames, sets a URL on each, and
 * writes the page as JSON. PagedSamplesWithCFramesAction calls the same service method with page 0
 * and size 5 for each listed sample, whereas here paging comes from the request.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.CharacteredFrame;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取分页后的某个抽样下的系统原始抽样帧（抽样预览）
 */
public class PreviewSampleCFramesAction extends BaseClipAction implements IClipAction {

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
        // pageIndex and pageSize default to 0 and 100; a missing sampleId falls back to 100, not
        // to 0 as in PagedSampleVideosAction.
        PagedList<CharacteredFrame> cFrames = sampleService.previewSampleCFrames(
                RequestUtil.getParameterAsInt(request, "pageIndex", 0),
                RequestUtil.getParameterAsInt(request, "pageSize", 100),
                RequestUtil.getParameterAsInt(request, "sampleId", 100));
        // URLs must be set before serialization, or the JSON carries none.
        for (CharacteredFrame cFrame : cFrames.getPageItems()) {
            cFrame.setUrl(sampleService.getCFrameUrl(cFrame));
        }
        response.getWriter().write(JSONSerializer.toJSON(cFrames));
    }

    /**
     * 返回接口的名字用于区分其它接口
     *
     * @return 名字
     */
    @Override
    public String getName() {
        return "previewSampleCFrames";
    }
}
