/*
 * Form controller for creating or editing one video catalog. formBackingObject decides by the
 * request id: 0 means a new catalog tied to a required videoId parameter, and any other id loads
 * the stored catalog. onSubmit then adds or updates the catalog through the catalog service and
 * puts it on the success view.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.VideoCatalog;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class VideoCatalogFormAction extends FormControllerBase {

    @Override
    protected Object formBackingObject(HttpServletRequest request)
            throws Exception {
        final int id = getId(request);
        // For example, id=0&videoId=15 gives a new catalog with video id 15 and the new flag true.
        // A videoId read as 0 throws MAMException before any form is shown.
        if (id == 0) {
            final VideoCatalog vc = new VideoCatalog();
            final int videoId = RequestUtil.getParameterAsInt(request, "videoId");
            if(videoId == 0){
                throw new MAMException("没有指定视频!");
            }
            vc.setVideoId(videoId);
            return new GenericForm<VideoCatalog>(vc, true);
        } else {
            return new GenericForm<VideoCatalog>(getCatalogService()
                    .getVideoCatalog(id), false);
        }
    }

    @Override
    protected ModelAndView onSubmit(HttpServletRequest request,
            HttpServletResponse response, Object command, BindException errors)
            throws Exception {
        @SuppressWarnings("unchecked")
        final GenericForm<VideoCatalog> form = (GenericForm<VideoCatalog>) command;
        final RequestContext reqCtx = getRequestContext(request);
        final VideoCatalog vc = form.getElement();
        // The new flag set in formBackingObject decides whether the catalog is inserted or
        // updated.
        if (form.isNewForm()) {
            getCatalogService().addNewVideoCatalog(reqCtx, vc);
        } else {
            getCatalogService().updateVideoCatalog(reqCtx, vc);
        }
        return ModelAndViewUtil.MODEL(request, getSuccessView()).add(vc).getModelAndView();
    }

    @Override
    protected Map<String, Object> referenceData(HttpServletRequest request, Object command, Errors errors) throws Exception {
        // Returning null adds no extra reference data to the form view.
        return null;
    }

}
