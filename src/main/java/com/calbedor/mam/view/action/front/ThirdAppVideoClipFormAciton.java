/*
 * Handles the form through which an app, named by its appKey, creates or edits a video clip.
 * formBackingObject builds a ThirdClipVideoForm: a new one when parentId is 0, or one filled from
 * the MASVideo with the request's id. onSubmit branches on that new flag: it either adds clips cut
 * from video id as the appKey's user, or updates the existing video. It then redirects to an
 * openapi page. referenceData gives the form page the stream JSON of the same video id.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.User;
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
 * 第三方添加的集合
 *
 *
 */
public class ThirdAppVideoClipFormAciton extends FormControllerBase {

    @Override
    protected Object formBackingObject(HttpServletRequest request) throws Exception {
        int id = getId(request);
        MASVideo video = getVideoService().getMASVideo(id);
        int parentId = RequestUtil.getParameterAsInt(request, "parentId");
        // A parentId of 0 marks a new clip, whose create type is fixed to VIRTUALCUT; any other
        // parentId copies create type, title, tags, people and intro from the loaded video.
        if(parentId == 0){
            ThirdClipVideoForm form = new ThirdClipVideoForm(true);
            form.setCreateType(VideoConst.CreatedManner.VIRTUALCUT);
            return form;
        }else {
            ThirdClipVideoForm form = new ThirdClipVideoForm(false);
            form.setCreateType(video.getCreatedManner());
            form.setTitle(video.getTitle());
            form.setTag(video.getTags());
            form.setPeople(video.getPeople());
            form.setIntro(video.getIntro());
            return form;
        }
    }
    //添加集合
    @Override
    protected ModelAndView onSubmit(HttpServletRequest request,
            HttpServletResponse response, Object command, BindException errors)
            throws Exception {
        // Falls back to an empty string and travels URL-encoded as queryStringForm, so the list
        // page can restore the query it was showing.
        String originQueryStr = RequestUtil.getParameter(request, "originQueryStr", ""); // 显示列表页面使用的请求参数
        RequestContext reqCtx = getRequestContext(request);
        String appKey = request.getParameter("appKey");
        // The acting user comes from the appKey, not from the session; only the new-clip branch
        // copies it into reqCtx.
        User user = this.getUserService().get(appKey);
        ThirdClipVideoForm form = (ThirdClipVideoForm) command;
        boolean isFromMAS = RequestUtil.getParameterAsBool(request,"isFromMAS");
        int id = getId(request);
        int parentId = RequestUtil.getParameterAsInt(request, "parentId");
        // The push target is read only for its upload callback URL, used in the non-MAS redirect
        // below.
        PushTarget target = getVideoPushService().findByAppKey(appKey);
        if (form.isNewForm()) {
            reqCtx.setUserId(user.getId());
            reqCtx.setUserName(user.getName());
            // Clips are cut from the video with the request's id, and the returned newId selects
            // the result on the next page.
            int newId = this.getVideoService().addNewVideoClipsFromForm(form, id, reqCtx);
            // Requests from MAS go back to the list with the new clip selected; others go to
            // addNewVideoClip.do, which carries the encoded current query string, the source and
            // new ids, and the app's callback URL.
            if(isFromMAS){
                response.sendRedirect(new StringBuilder("../openapi/pages.do?method=list&selectVODIds=").append(newId).append(
                    "&appKey=").append(appKey).append("&queryStringForm=").append(UrlUtil.encode(originQueryStr)).toString());
            }else {
                response.sendRedirect(new StringBuilder("../openapi/addNewVideoClip.do?appKey=").
                    append(appKey).append(
                    "&originQueryStr=").append(UrlUtil.encode(RequestUtil.getQueryString(request))).append("&id=").append(id).append("&newId=")
                    .append(newId).append("&isCallBack=true&callBackUrl=").append(UrlUtil.encode(target.getUploadCallbackUrl())).toString());
            }
            // The response is already redirected, so no view is returned.
            return null;
        } else {
            MASVideo video = this.getVideoService().getMASVideo(id);
            // Updates write the form back into the loaded video together with parentId, under the
            // request's own context.
            this.getVideoService().updateVideoClipFromForm(form, video, parentId, reqCtx);
            // A nonzero id redirects to the list with that video selected; an id of 0 renders the
            // success view.
            if(id != 0){
                response.sendRedirect(new StringBuilder("../openapi/pages.do?method=list&selectVODIds=").append(id).append(
                        "&appKey=").append(appKey).append("&queryStringForm=").append(UrlUtil.encode(originQueryStr)).toString());
            return null;
            }else {
                return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
            }
        }
    }

    @Override
    protected Map<String, Object> referenceData(HttpServletRequest request, Object command, Errors errors)
            throws Exception {
        request.getParameter("appKey");
        final int id = getId(request);
        Map<String, Object> model = new HashMap<String, Object>();
        // The model key json holds the streams of the video id as a JSON array, built under the
        // caller's request context.
        model.put("json", this.getVideoService().calcStreamsAsJSONArray(getRequestContext(request), id));
        return model;
    }
}
