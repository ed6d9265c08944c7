package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.SampleVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取当前抽样下的所有抽样视频的分页列表
 */
public class PagedSampleVideosAction extends BaseClipAction implements IClipAction {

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
        // The defaults give the first page of 100 sample videos. A missing sampleId falls back to
        // 0, which matches no sample.
        PagedList<SampleVideo> sampleVideos = sampleService.pagedSampleVideos(
                RequestUtil.getParameterAsInt(request, "pageIndex", 0),
                RequestUtil.getParameterAsInt(request, "pageSize", 100),
                RequestUtil.getParameterAsInt(request, "sampleId", 0));
        response.getWriter().write(JSONSerializer.toJSON(sampleVideos));
    }

    /**
     * 返回接口的名字用于区分其它接口
     *
     * @return 名字
     */
    @Override
    public String getName() {
        return "pagedSampleVideos";
    }
}
