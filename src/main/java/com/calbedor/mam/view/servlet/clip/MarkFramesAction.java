package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.CharacteredFrame;
import com.calbedor.mam.bo.Result;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 标记抽样帧
 */
public class MarkFramesAction extends BaseClipAction implements IClipAction {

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
        String frameIds = RequestUtil.getParameterAsTrimed(request, "frameIds", "");
        // An absent parameter defaults to "". Splitting "" yields a single empty id, which is
        // skipped below, so no frames are marked. Ids are trimmed after splitting; a non-numeric
        // id ends the request with a failure result before any frame is marked.
        String[] ids = frameIds.split(",");
        List<CharacteredFrame> frames = new ArrayList<>();

        for (String id : ids) {
            try {
                frames.add(sampleService.getCFrame(Integer.valueOf(id.trim()).intValue()));
            } catch (NumberFormatException e) {
                if (id.trim().length() > 0) {
                    response.getWriter().write(JSONSerializer.toJSON(new Result(false, null, null)));
                    return;
                }
            }
        }

        // The type parameter has no default here, unlike the paging parameters in the other clip
        // actions.
        sampleService.markCFrames(frames, RequestUtil.getParameterAsInt(request, "type"));


        // Success is reported even when no id was given.
        response.getWriter().write(JSONSerializer.toJSON(new Result(true, null, null)));
    }

    /**
     * 返回接口的名字用于区分其它接口
     *
     * @return 名字
     */
    @Override
    public String getName() {
        return "markFrames";
    }
}
