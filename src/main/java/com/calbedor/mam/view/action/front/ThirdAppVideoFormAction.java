/*
 * Lets an app, named by its appKey, turn a source video into a published MASVideo in one of its
 * categories. handleRequest first checks that the requested typeId belongs to the app's categories
 * and stops with a message when it does not. formBackingObject wraps a SourceVideo in a
 * GenericForm. onSubmit stamps the app and its user as creator, resolves the root category,
 * creates the MASVideo and redirects. referenceData fills the upload page with category trees,
 * types, size limits, extensions, languages and regions.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.dev4.jdk16.xss.SafeHtmlUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.util.TreeWrapper;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

/**
 * 第三方添加视频
 *
 *
 */
public class ThirdAppVideoFormAction extends FormControllerBase {

    private String listView;

    public ModelAndView handleRequest(HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
       // When the check fails, the include/return1 view shows the message and super.handleRequest
       // never runs, so neither form binding nor onSubmit happens.
       boolean allow = allowUploadInApp(request);
       if(!allow){
            return ModelAndViewUtil.MODEL(request,"include/return1").addMessage("该应用此分类下不能上传视频").getModelAndView();
        }
        return super.handleRequest(request, response);
    }

    @Override
    protected Object formBackingObject(HttpServletRequest request) throws Exception {
        // An add-new request gets an empty SourceVideo marked new; any other request loads the
        // source video by object id and is marked not new.
        if (this.isAddNewRequest(request)) {
            return new GenericForm<SourceVideo>(new SourceVideo(), true);
        } else {
            SourceVideo video = this.getVideoService().getSourceVideo(this.getObjectId(request));
            return new GenericForm<SourceVideo>(video, false);
        }
    }


    /**
     * 如果app调用的时候没有分类要报错
     * @param request
     * @return
     */
    private boolean allowUploadInApp(HttpServletRequest request) {
        // An absent appKey is passed on as an empty string; an app with no categories can never
        // upload.
        List<Category> categories =  getCategoryService().listAppAllCategory(RequestUtil.getParameter(request, "appKey", ""));
        if (categories.isEmpty()) {
            return false;
        }
        // With no typeId the first category's id is used, so the check passes. For example, with
        // categories 7 and 12, no typeId gives 7 and true, while typeId=9 matches neither and
        // gives false.
        int typeId = RequestUtil.getParameterAsInt(request,
            "typeId", categories.get(0).getId());//默认为第一个分类
        for (Category category : categories) {
            if(category.getId() == typeId){
                return true;
            }
        }
        return false;
    }

    @Override
    protected ModelAndView onSubmit(HttpServletRequest request,
            HttpServletResponse response, Object command, BindException errors)
            throws Exception {
        String originQueryStr = RequestUtil.getParameter(request, "originQueryStr", ""); // 显示列表页面使用的请求参数
        RequestContext reqCtx = getRequestContext(request);
        String appKey = request.getParameter("appKey");
        String selectVODIds = request.getParameter("selectVODIds");
        boolean isFromMAS = RequestUtil.getParameterAsBool(request,"isFromMAS",false);
        PushTarget target = getVideoPushService().findByAppKey(appKey);
        GenericForm<SourceVideo> form = (GenericForm<SourceVideo>) command;
        // The title goes through SafeHtmlUtil.getSafeHtml before the source video is handed to the
        // service.
        form.getElement().setTitle(SafeHtmlUtil.getSafeHtml(form.getElement().getTitle()));
        SourceVideo sourceVideo = form.getElement();
        MASVideo video = null;
        User user = getUserService().get(appKey);
        boolean isHiddenForm = RequestUtil.getParameterAsBool(request,"isHiddenForm",false);
        // The creating app is recorded as the PushTarget's id, and the creating user is the user
        // found by the same appKey.
        sourceVideo.setCreatedAppId(target.getId());
        sourceVideo.setCreatedUser(user.getName());
        sourceVideo.setCreatedUserId(user.getId());
        // Uses the same first-category default as allowUploadInApp; the call to get(0) relies on
        // the non-empty list that handleRequest checked first.
        int typeId = RequestUtil.getParameterAsInt(request,
          "typeId", getCategoryService().listAppAllCategory(RequestUtil.getParameter(request, "appKey", "")).get(0).getId());//默认为第一个分类

        // The source video stores the root of the chosen category, while the MASVideo below is
        // filed under typeId itself.
        sourceVideo.setCategoryIdOnCreated(
            getCategoryService().getRootCategoryByCateId(typeId).getId()); // 分类ID
        // A form marked new ends in an exception; only forms loaded from an existing source video
        // reach addNewMASVideo and produce a MASVideo.
        if (form.isNewForm()) {
            throw new IllegalStateException("isNewForm() should not true: " + form);
        } else { //修改视频
            video = this.getVideoService().addNewMASVideo(reqCtx,sourceVideo, new int[] {
                typeId });
        }
        // Requests from MAS return to the list in the chosen category with selectVODIds passed
        // through; others go to addNewVideo.do with the new MASVideo id, typeId, the hidden-form
        // flag, the encoded query string and the app's callback URL.
        if(isFromMAS){
            response.sendRedirect(new StringBuilder("../openapi/pages.do?method=list&categoryId=")
                .append(typeId).append(
                "&appKey=").append(appKey).append("&selectVODIds=").append(selectVODIds).append("&queryStringForm=").append(
                UrlUtil.encode(originQueryStr))
                .toString());
            return null;
        }else {
            response.sendRedirect(new StringBuilder("../openapi/addNewVideo.do?appKey=").
                append(appKey).append("&isCallBack=true&callBackUrl=").append(UrlUtil.encode(target.getUploadCallbackUrl())).append(
                "&masId=").append(video.getId()).append("&typeId=").append(typeId).append(
                "&isHiddenForm=").append(isHiddenForm).append("&originQueryStr=").append(
                UrlUtil.encode(RequestUtil.getQueryString(request))).toString());
            // The redirect has already been sent, so no view is returned.
            return null;
        }
    }

    @Override
    protected Map<String, Object> referenceData(HttpServletRequest request, Object command, Errors errors)
            throws Exception {

      String appKey = request.getParameter("appKey");
        Map<String, Object> model = new HashMap<String, Object>();
        SearchFilter sf = SearchFilter.getNoPagedFilter();
        sf.setOrderBy("id desc");

        // The model key categories holds the app's categories for parent 0; categoryOptions below
        // renders all of them as an HTML select tree.
        model.put("categories", this.getCategoryService().listAppCategories(appKey, 0));
        SearchFilter sfForTypes = SearchFilter.getNoPagedFilter();
        model.put("types", this.getCategoryService().listTypes(sfForTypes));
        // Both the general and the front-end size limits go to the page, together with the allowed
        // upload extensions.
        model.put("maxSize", this.getVideoService().getMaxVideoSize());
        model.put("frontMaxSize", this.getVideoService().getFrontMaxVideoSize());
        model.put("extUpload", this.getVideoService().getExtUpload());
        model.put("languages", getVideoService().listAllInUseLanguage());
        model.put("regions", getVideoService().listAllInUseRegion());
        List<Category> categories;
        categories = this.getCategoryService().listAppAllCategory(appKey);
        model.put("categoryOptions",
            TreeWrapper.build(Category.class).setElements(categories)
                .display(TreeWrapper.DisplayPolicy.HTMLSELECT)
        );
        SearchFilter sfForSample = SearchFilter.getNoPagedFilter();
        sfForSample.setOrderBy("id desc");
        return model;
    }

    public String getListView() {
        return listView;
    }

    public void setListView(String listView) {
        this.listView = listView;
    }

}
