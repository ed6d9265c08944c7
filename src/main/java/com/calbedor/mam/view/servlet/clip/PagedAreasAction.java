/*
 * Resolves a frame from the frameId request parameter, asks sampleService for the paged list of
 * areas under it, and writes that list as JSON. No paging parameters are read, so which page comes
 * back is left to pagedAreas.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.CharacteredArea;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取指定标记帧下的标记区域分页列表
 */
public class PagedAreasAction extends BaseClipAction implements IClipAction {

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
        // Read with no default, unlike the paging parameters elsewhere, so an absent frameId is
        // handled however getParameterAsInt without a default handles it.
        int frameId = RequestUtil.getParameterAsInt(request, "frameId");

        PagedList<CharacteredArea> areas = sampleService.pagedAreas(sampleService.getCFrame(frameId));

        response.getWriter().write(JSONSerializer.toJSON(areas));
    }

    /**
     * 返回接口的名字用于区分其它接口
     *
     * @return 名字
     */
    @Override
    public String getName() {
        return "pagedAreas";
    }
}
