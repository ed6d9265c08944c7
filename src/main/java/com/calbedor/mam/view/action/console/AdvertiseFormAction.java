/*
 * Creates and edits an advertise's name, position and schedule. formBackingObject treats an id
 * parameter of -1, or a missing one, as a new advertise. Otherwise it loads the advertise and also
 * puts it in the request. onSubmit adds the bound advertise for a new form. For an edit, it copies
 * selected fields onto the stored advertise and updates it. referenceData gives the page the form
 * id and the maximum video size.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Advertise;
import com.calbedor.mam.constant.AdvertiseConst;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

/**
 * 广告编辑表单
 */
public class AdvertiseFormAction extends FormControllerBase {
	
	/**
     * {@inheritDoc}
     */
    protected Object formBackingObject(HttpServletRequest request) throws Exception {
    	int advertiseId = RequestUtil.getParameterAsInt(request, "id", -1); 
        if (advertiseId != -1) {
        	Advertise advertise = getAdvertiseService().getAdvertise(advertiseId);
        	request.setAttribute("advertise", advertise);//把取到的advertise放置在request中
        	return new GenericForm<>(advertise, false);
        } else {
            return new GenericForm<>(new Advertise(), true);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
                                    BindException errors) throws Exception {
    	
        RequestContext reqCtx = getRequestContext(request);
        GenericForm<Advertise> form = (GenericForm<Advertise>) command;//绑定后的实体
        if (form.isNewForm()) {//页面为“添加Advertise”模式
            getAdvertiseService().addAdvertise(reqCtx, form.getElement());
        } else {//页面为“编辑”模式
            // The edit reloads the stored advertise by the form id instead of saving the bound
            // one. Only the name, position, on time and off time are taken from the form, and the
            // status is then reset.
            int advertiseId =  RequestTranslator.getFormId(request);
            Advertise advertise = getAdvertiseService().getAdvertise(advertiseId);
            advertise.setAdName(form.getElement().getAdName());
            
            String adPositionNew = form.getElement().getAdPosition();
            
            advertise.setAdPosition(adPositionNew);
            advertise.setAdOntime(form.getElement().getAdOntime());
            advertise.setAdOfftime(form.getElement().getAdOfftime());
            advertise.setAdStatus(AdvertiseConst.adStatus.UNPUBLISH);//修改广告信息后，广告变为未发布状态
            getAdvertiseService().updateAdvertise(reqCtx, advertise);
        }
        return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
    }
    
    @Override 
    protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
    	 Map<String, Object> model = new HashMap<String, Object>();
    	 	//设置VideoId
    	 model.put("videoId", RequestTranslator.getFormId(request));
    	 	//设置上传视频最大大小
    	 model.put("maxSize", getVideoService().getMaxVideoSize());  
			return model;
	}
}
