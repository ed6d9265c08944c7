/*
 * Form controller for a single clip of a video. formBackingObject builds a new clip linked to the
 * videoId parameter when the id is 0, or loads the existing clip otherwise. onSubmit converts the
 * start and end time strings to numbers, then either adds the clip or renames the existing one.
 * New clips always redirect to the video's cut-and-concat page; edits redirect there only when a
 * videoId parameter is given, and otherwise the success view is shown.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.util.FFmpegDuration;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class VideoClipFormAction extends FormControllerBase {
    // Log
    private static final Logger LOG = Logger.getLogger(VideoClipFormAction.class);

    protected Object formBackingObject(HttpServletRequest request)
            throws Exception {
        int videoClipId = getId(request);
        if (videoClipId == 0) {
            VideoClip videoClip = new VideoClip();
            int videoId = RequestUtil.getParameterAsInt(request, "videoId");
            videoClip.setVideoId(videoId);
            return new GenericForm<VideoClip>(videoClip, true);
        } else {
            VideoClip videoClip = getVideoService().getVideoClip(videoClipId);
            return new GenericForm<VideoClip>(videoClip, false);
        }
    }

    @Override
    protected ModelAndView onSubmit(HttpServletRequest request,
            HttpServletResponse response, Object command, BindException errors)
            throws Exception {
        RequestContext reqCtx = getRequestContext(request);
        @SuppressWarnings("unchecked")
        GenericForm<VideoClip> form = (GenericForm<VideoClip>) command;
        VideoClip videoClip = form.getElement();
        // Both time strings are parsed by FFmpegDuration.hmsToDouble before the branch, so the add
        // path and the edit path both see the converted values.
        videoClip.setStartTime(FFmpegDuration.hmsToDouble(videoClip.getStartTimeStr()));
        videoClip.setEndTime(FFmpegDuration.hmsToDouble(videoClip.getEndTimeStr()));
        IVideoService videoService = getVideoService();

        String vid = request.getParameter("videoId");
        // An absent videoId parameter leaves 0. Text such as "42" gives 42, and non-numeric text
        // makes Integer.parseInt throw NumberFormatException.
        int videoId = 0;
        if (vid != null) {
            videoId = Integer.parseInt(vid);
        }

        if (form.isNewForm()) {
            // The submitted videoId replaces the one set in formBackingObject, and state -1 is set
            // before the clip is stored.
            videoClip.setVideoId(videoId);
            videoClip.setState(-1);
            videoService.addNew(videoClip, reqCtx);
            response.sendRedirect(new StringBuilder(
                    "../video/main.do?method=cutAndConcat&id=").append(videoId)
                    .toString());
            // Returning null after sendRedirect tells Spring that the response is already handled,
            // so no view is rendered.
            return null;
        } else {
            videoService.updateVideoClipName(videoClip);
            // An edit with a videoId of 0 skips the redirect and falls through to the success
            // view.
            if (videoId != 0) {
                response.sendRedirect(new StringBuilder(
                        "../video/main.do?method=cutAndConcat&id=").append(
                        videoId).toString());
                return null;
            }
        }
        return ModelAndViewUtil.MODEL(request, getSuccessView())
                .getModelAndView();
    }
}
