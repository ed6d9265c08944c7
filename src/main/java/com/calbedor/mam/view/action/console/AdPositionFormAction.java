/*
 * Creates a new advertise that links a material to a position. formBackingObject always returns a
 * new, empty Advertise, so every submit is an insert. onSubmit turns the entered start and end
 * time strings into times, adds the advertise and then calls the service's delete with the
 * advertise's type and resource id. referenceData gives the page the form id and the maximum video
 * size.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.Advertise;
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

public class AdPositionFormAction extends FormControllerBase {
	/**
	 * A new advertise to place on a position.
	 */
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		return new GenericForm<Advertise>(new Advertise(), true);
	}

	@Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
                                    BindException errors) throws Exception {

		//得到请求上下文
		RequestContext reqCtx = getRequestContext(request);
		//获取form表单里的Generic类
		GenericForm<Advertise> form = (GenericForm<Advertise>) command;
		//获取Advertise类
		Advertise advertise = form.getElement();
		//获取修改参数
		//获取Advertise表里添加的开始时间的字符串
		advertise.setAdOntime(DateUtil.formatDateTime(advertise.getAdOntimeStr(),System.currentTimeMillis()));
		//获取Advertise表里添加的结束时间的字符串
		advertise.setAdOfftime(DateUtil.formatDateTime(advertise.getAdOfftimeStr(),System.currentTimeMillis()));
		//广告添加的过程就是把素材和广告位置关联起来
		//修改后的Advertise添加到Advertise表中
		getAdvertiseService().addAdvertise(reqCtx, advertise);
		// Runs only after addAdvertise has returned. If it throws, the exception propagates and
		// the added advertise stays added.
		getAdvertiseService().delete(advertise.getAdType(), advertise.getResourceId());
        return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
    }

	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		 Map<String, Object> model = new HashMap<String, Object>();
		 // The form id read from the request is exposed to the page as "videoId".
		 model.put("videoId", RequestTranslator.getFormId(request));
		 model.put("maxSize", getVideoService().getMaxVideoSize());
		 return model;
	}
}
