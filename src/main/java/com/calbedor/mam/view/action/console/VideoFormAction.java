/*
 * Edit form for an uploaded video's metadata. formBackingObject rejects an id of 0 with
 * NotAllowedException and otherwise loads the video. If that lookup throws MAMException, it stores
 * the message as the request's "reject" attribute and returns an empty new form. onSubmit filters
 * the title, then saves the video and its type ids only while canRemove() is true. Third-app
 * requests are redirected to an open-api page; other requests render the success view with the id.
 * referenceData gathers categories, types, languages, regions, a category select tree and, when
 * the video exists, its type ids, JSON and detail link.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.dev4.jdk16.xss.SafeHtmlUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.NotAllowedException;
import com.calbedor.mam.util.TreeWrapper;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

/**
 * 视频表单控制器
 * 
 *
 */

public class VideoFormAction extends FormControllerBase {
    // Log
    private static final Logger LOG = Logger.getLogger(VideoFormAction.class);

    protected Object formBackingObject(HttpServletRequest request)
            throws Exception {
        // RequestTranslator.getFormId is also used twice in referenceData, so the form and its
        // reference data work on the same id.
        int id = RequestTranslator.getFormId(request);

        if (id == 0) {
            // 不允许直接通过url请求添加视频
            throw new NotAllowedException("没有先上传, 不允许直接创建流视频!");
        }
        MASVideo video = null;
        try {
            video = getVideoService().getMASVideo(id);
        } catch (MAMException e) {
            // 这个视频可能是不存在的, 可能已经被删除
            request.setAttribute("reject", e.getMessage());
            // The empty video is flagged new, so the page can still render and show the "reject"
            // message instead of failing.
            return new GenericForm<MASVideo>(new MASVideo(), true);
        }

        // 视频为已存在的视频
        return new GenericForm<MASVideo>(video, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ModelAndView onSubmit(HttpServletRequest request,
            HttpServletResponse response, Object command, BindException errors)
            throws Exception {
        RequestContext requestContext = super.getRequestContext(request);
        GenericForm<MASVideo> form = (GenericForm<MASVideo>) command;
        //进行服务器端的跨站攻击cookie，标题的过滤
        form.getElement().setTitle(SafeHtmlUtil.getSafeHtml(form.getElement().getTitle()));
        MASVideo video = form.getElement();

        // Both flags default to false when the parameter is absent, which leads to the plain
        // success view.
        boolean isFromThirdAppRequsest = RequestUtil.getParameterAsBool(
                request, "isThirdAppForm", false);
        boolean isFromMAS = RequestUtil.getParameterAsBool(request, "isFromMAS",
                false);
        String appKey = request.getParameter("appKey");
        
        int[] types = RequestUtil.getParameterAsIntArray(request, "types");

        ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request,
                getSuccessView());
        // The id is added before the branch, so both the success view and the processing message
        // carry it.
        mvBuilder.add("id", Integer.valueOf(video.getId()));

        // When canRemove() is false nothing is saved, and the page only shows a message that the
        // video is being processed and cannot be changed.
        if (video.canRemove()) {
            getVideoService().updateMASVideo(requestContext, video, types);

            // 日志
            if (LOG.isDebugEnabled()) {
                LOG.debug(new StringBuilder("mv: ").append(mvBuilder).toString());
            }

            if (isFromThirdAppRequsest) {
                if (isFromMAS) {
                    // typeId defaults to -1 and originQueryStr defaults to "". Only originQueryStr
                    // is URL-encoded; appKey and selectVODIds are appended as received.
                    int typeId = RequestUtil.getParameterAsInt(request, "typeId", -1);
                    String originQueryStr = RequestUtil.getParameter(request,
                            "originQueryStr", "");
                    String selectVODIds = request.getParameter("selectVODIds");
                    response
                    .sendRedirect(new StringBuilder(
                            "../openapi/pages.do?method=list&categoryId=")
                            .append(typeId).append("&appKey=").append(
                                    appKey).append("&queryStringForm=")
                            .append(UrlUtil.encode(originQueryStr))
                            .append("&selectVODIds=").append(
                                    selectVODIds).append("&type=vod")
                            .toString());
                    return null;
                } 
                // A third-app request not flagged isFromMAS goes to the editVideo page with this
                // video's id and result=success.
                response.sendRedirect(new StringBuilder(
                        "../openapi/editVideo.do?appKey=").append(appKey)
                        .append("&element.id=").append(video.getId()).append(
                                "&type=vod&result=success").toString());
                return null;
            }
            return mvBuilder.getModelAndView();
        } else {
            return mvBuilder.addMessage("视频正在加工中，不能进行修改。")
                    .getModelAndView();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.web.servlet.mvc.BaseCommandController#referenceData
     * (javax.servlet.http.HttpServletRequest, java.lang.Object,
     * org.springframework.validation.Errors)
     */
    @Override
    protected Map<String, Object> referenceData(HttpServletRequest request,
            Object command, Errors errors) throws Exception {
        Map<String, Object> model = new HashMap<String, Object>();
        //为编辑视频页面提供一个栏目的集合
        SearchFilter sf = SearchFilter.getNoPagedFilter();
        // Parent categories are listed unpaged and newest id first.
        sf.setOrderBy("id desc");
        model.put("categories", getCategoryService().listAllParentCategory(sf));
        SearchFilter sfForTypes = SearchFilter.getNoPagedFilter();
        model.put("types", getCategoryService().listTypes(sfForTypes));
        model.put("videoId", RequestTranslator.getFormId(request));
        model.put("catalogueId", RequestUtil.getParameterAsTrimed(request, "catalogueId", "0"));
        int id = RequestTranslator.getFormId(request);
        // Unlike formBackingObject, this lookup has no MAMException catch, so a failing lookup
        // propagates out of referenceData.
        MASVideo video = getVideoService().getMASVideo(id);
        List<Integer> types = null;
        // When video is null, "typesId" is stored as null and the "json" and "redirect" entries
        // are left out.
        if (video != null) {
            types = getVideoService().getVideoTypeIds(video);
            model.put("json", getVideoService().buildJSonArrStr(video.getId(),
                    request));
            model.put("redirect", new StringBuilder("./main.do?method=detail&id=").append(video.getId()).toString());
        }
        model.put("typesId", types);
        model.put("videoInDB", video);
        model.put("languages",getVideoService().listAllInUseLanguage());
        model.put("regions",getVideoService().listAllInUseRegion());

        List<Category> categories = getCategoryService().listAllCategories();
        // All categories are wrapped in a tree and rendered with the HTML select display policy
        // for the category options.
        model.put("categoryOptions", TreeWrapper.build(Category.class)
                .setElements(categories).display(
                        TreeWrapper.DisplayPolicy.HTMLSELECT));
        
        return model;
    }
    

}
