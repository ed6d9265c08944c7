/*
 * Form controller for building sub-videos from one source video. The request id names the source
 * MASVideo, and the parentId parameter picks the mode. When parentId is 0 the form is new and its
 * creation type is virtual cut; any other parentId gives an edit form prefilled from the video's
 * creation manner, title, tags, people and intro. onSubmit passes the bound form to the video
 * service, which either adds clips or updates an existing one. referenceData supplies the video's
 * streams as JSON.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.ThirdClipVideoForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>
 * 视频编辑应用的视频编辑表单控制器
 * 
 */
public class VideoClipFormFormAciton extends FormControllerBase {

    @Override
    protected Object formBackingObject(HttpServletRequest request)
            throws Exception {
        int videoId = getId(request);
        final MASVideo video = getVideoService().getMASVideo(videoId);
        int parentId = RequestUtil.getParameterAsInt(request, "parentId");
        // For example, parentId=0 gives a new form, and parentId=12 gives an edit form copied from
        // the video named by the request id.
        if (parentId == 0) {
            /*
             * 如果是第一次创建的子视频, 那么video中不存在的属性需要填充.
             */
            ThirdClipVideoForm form = new ThirdClipVideoForm(true);
            form.setCreateType(VideoConst.CreatedManner.VIRTUALCUT);
            return form;
        } else {
            /*
             * 如果是继续创建或编辑已进行过剪辑的子视频, 则video中所需的属性全部继承注入.
             */
            ThirdClipVideoForm form = new ThirdClipVideoForm(false);
            form.setCreateType(video.getCreatedManner());
            form.setTitle(video.getTitle());
            form.setTag(video.getTags());
            form.setPeople(video.getPeople());
            form.setIntro(video.getIntro());
            return form;
        }
    }

    @Override
    protected ModelAndView onSubmit(HttpServletRequest request,
            HttpServletResponse response, Object command, BindException errors)
            throws Exception {
        RequestContext reqCtx = getRequestContext(request);
        ThirdClipVideoForm form = (ThirdClipVideoForm) command;
        // The id and parentId are read again from the submit request, so that request must carry
        // the same parameters as the one that built the form.
        int videoId = getId(request);
        int parentId = RequestUtil.getParameterAsInt(request, "parentId");

        MASVideo video = getVideoService().getMASVideo(videoId);

        // Adding needs only the video id. Updating also needs the loaded video and the parentId.
        if (form.isNewForm()) {
            getVideoService().addNewVideoClipsFromForm(form, videoId, reqCtx);
        } else {
            getVideoService().updateVideoClipFromForm(form, video, parentId, reqCtx);
        }

        return ModelAndViewUtil.MODEL(request, getSuccessView())
                .getModelAndView();
    }

    @Override
    protected Map<String, Object> referenceData(HttpServletRequest request,
            Object command, Errors errors) throws Exception {
        int videoId = getId(request);
        Map<String, Object> model = new HashMap<String, Object>();
        // The stream list is computed for the same request id and placed under "json" for the
        // page.
        model.put("json", getVideoService().calcStreamsAsJSONArray(getRequestContext(request), videoId));
        return model;
    }
}
