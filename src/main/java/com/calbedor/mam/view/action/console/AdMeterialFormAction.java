/*
 * Builds the form for creating or editing an advertising material and saves what the user submits.
 * formBackingObject runs first and returns either a new form around a source video, or an edit
 * form filled from a stored material. referenceData adds the category, type and advertiser lists
 * to the page. onSubmit works out the content and media name from the material type and the
 * external-link flag. A new uploaded video is first registered as a MAS video. The advertiser is
 * then loaded and the material is added or updated.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.AdvertiseMeterial;
import com.calbedor.mam.bo.AdvertiseUser;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.constant.AdvertiseConst;
import com.calbedor.mam.util.TreeWrapper;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.AdvertiseMeterialForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class AdMeterialFormAction extends FormControllerBase {
    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, 
    		BindException errors) throws Exception {
        RequestContext reqCtx = getRequestContext(request);
        AdvertiseMeterialForm form = (AdvertiseMeterialForm) command;//绑定后的实体
        String isOutLink = form.getIsOutLink();
        String adHref = form.getAdHref();//链接地址
        // These stay null, and masVideoId stays 0, when no branch below sets them. That happens
        // when the type matches none of the three constants, or when an edit is submitted for an
        // uploaded video.
        String adContent = null;
        String adMediaName = null;
        int masVideoId = 0;//保存masvideroId
        AdvertiseConst.adTypeEnum adType = form.getAdType();//资源类型
        int adUserId = form.getAdUserId();//广告主
        // The comparison is called on the constant, so a null adType matches no branch and gives
        // no exception.
        if (AdvertiseConst.adTypeEnum.VIDEO.equals(adType)) {
        	//当选择是外链视频时
        	if ("true".equals(isOutLink)) {
        		adContent = form.getVideoContent();
        		
        		adMediaName = form.getVideoContent();
        	} else {
        		// A video is registered only when creating a material. Editing an uploaded video
        		// sets neither the content nor the media name.
        		if (form.isNewForm()) {
        		    SourceVideo sourceVideo = form.getElement();
        	        adMediaName = sourceVideo.getOriginName();
        	        // 根据站点得到类目
        	        int typeId = RequestUtil.getParameterAsInt(request, "typeId", -1);
        	        sourceVideo.setCategoryIdOnCreated(getCategoryService().getRootCategoryByCateId(typeId).getId());
        	        // 设置标题
        	        sourceVideo.setTitle(FileUtil.getFileNameWithoutExtAndPath(sourceVideo.getOriginName()));
        	        
        	        // The new video is filed under typeId. Its id is kept so the material can
        	        // refer to it through masVideoId.
        	        MASVideo video = getVideoService().addNewMASVideo(reqCtx, sourceVideo, new int[] {typeId});
        	        masVideoId = video.getId();
	                // The referenced marker is set after creation, so the update call that follows
	                // is what stores it.
	                video.setReferenced("advertise");
	                getVideoService().update(video);
	                
    	            adContent = sourceVideo.getOriginName();//保存源视频的名字
    	       } 
        	}
        }
        
        // Images read the same external-link flag as videos. When it is not "true", the URL inside
        // MAS is used as the content and the separate image name is used as the media name.
        if (AdvertiseConst.adTypeEnum.IMAGE.equals(adType)) {
        	//当是选择外链图片时
        	if ("true".equals(isOutLink)) {
        		adContent = form.getImgContent();
        		
        		adMediaName = form.getImgContent();
        	} else {
        	    adContent = form.getImgUrlInMAS();
        	    adMediaName = form.getImgName();
        	}
        }
        // Text materials ignore the external-link flag; the same text becomes both the content and
        // the media name.
        if (AdvertiseConst.adTypeEnum.CHAR.equals(adType)) {
        		adContent = form.getCharContent();
        		
        		adMediaName = form.getCharContent();
        }
        
        // Declared outside the try block so the catch can tell whether the advertiser was loaded
        // before the failure.
        AdvertiseUser adUser = null;
        try {
            adUser = getUserService().getAdUser(adUserId);
            // If getAdUser returns null, this line throws while adUser is still null, so the catch
            // treats it as a missing advertiser.
            String adUserIndcoope = adUser.getIndcoope();
            //封装广告媒体信息
            AdvertiseMeterial advertisemeterial = AdvertiseMeterial.advertisemeterial(adMediaName,adContent,
            		adHref,adType,adUserId,adUserIndcoope,masVideoId,isOutLink);
    	    //当添加广告素材时
    		if (form.isNewForm()) {
    			getAdvertiseService().addAdvertiseMeterial(reqCtx, advertisemeterial);
    		//当编辑广告素材时
    		} else {
    			// Editing copies only the link, the advertiser id and the advertiser's indcoope
    			// onto the stored material. The material built above is used only on the create
    			// path.
    			int adMeterialId = RequestUtil.getId(request);
    			AdvertiseMeterial adMeterial = getAdvertiseService().getAdvertiseMeterial(adMeterialId);
    			adMeterial.setAdHref(adHref);
    			adMeterial.setAdUserId(adUserId);
    			adMeterial.setAdUserIndcoope(adUserIndcoope);
    			getAdvertiseService().updateAdMeterail(reqCtx,adMeterial);
    			//当修改素材时，同时更新引用该素材的广告
    			getAdvertiseService().updateAdvertiseByResouce(adMeterial);
    		}
    		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
    		} catch (Exception e) {
    			// An exception from the save, after the advertiser was loaded, is rethrown. Only a
    			// missing advertiser is shown with the create-an-advertiser-first message on the
    			// success view.
    			if (adUser != null) {
    				throw e;
    			}
    			return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(
        				"请先建立广告主，再添加广告！").getModelAndView();
        	}
    }

    /**
     * {@inheritDoc}
     */
    protected Object formBackingObject(HttpServletRequest request) throws Exception {
    	//得到所有广告主信息
    	List<AdvertiseUser> user = getUserService().listAllAdUser();
    	// Exposes every advertiser to the page under "user" for both the create and the edit form.
    	request.setAttribute("user", user);
    	
    	//得到素材id
    	int adMeterialId = RequestUtil.getParameterAsInt(request, "id", -1);
    	//当存在素材id时，进行更新操作
        if (adMeterialId != -1) {
        	//通过素材id查询素材信息
        	AdvertiseMeterial adMeterial = getAdvertiseService().getAdvertiseMeterial(adMeterialId);
        	request.setAttribute("adMeterial", adMeterial);
        	// The edit form wraps no element and is not new, which sends onSubmit down its update
        	// path.
        	AdvertiseMeterialForm form = new AdvertiseMeterialForm(null, false);
        	form.setAdHref(adMeterial.getAdHref());
        	form.setAdType(adMeterial.getAdType());
        	form.setAdUserId(adMeterial.getAdUserId());
        	// The one stored content is copied into all three type-specific fields, so whichever
        	// input the page shows for the type is prefilled.
        	form.setCharContent(adMeterial.getAdContent());
        	form.setImgContent(adMeterial.getAdContent());
        	form.setVideoContent(adMeterial.getAdContent());
            return form;
        	
        } else {
        	//获取源视频，生成新建表单
        	SourceVideo video = getVideoService().getSourceVideo(getObjectId(request));
        	// The create form wraps the source video found by the request's object id; onSubmit
        	// registers that video when the type is VIDEO and it is not an external link.
        	return new AdvertiseMeterialForm(video, true);
        }
    }
    
    @Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		// 生成分类树要素
        SearchFilter sf = SearchFilter.getNoPagedFilter();
        // Parent categories are listed with the highest id first, without paging.
        sf.setOrderBy("id desc"); // 默认Id倒序
        model.put("categories", getCategoryService().listAllParentCategory(sf));
        // 生成分类树要素
        SearchFilter sfForTypes = SearchFilter.getNoPagedFilter();
        model.put("types", getCategoryService().listTypes(sfForTypes));
        
        model.put("advertiseUsers", getUserService().listAllAdUser());
		model.put("maxSize", getVideoService().getMaxVideoSize());//设置上传视频最大大小
		List<Category> categories = getCategoryService().listAllCategories();
		// All categories are rendered as a tree of HTML select options for the page.
		model.put("categoryOptions", TreeWrapper.build(Category.class).setElements(
				categories).display(TreeWrapper.DisplayPolicy.HTMLSELECT));
		return model;
	}
    
    
}
