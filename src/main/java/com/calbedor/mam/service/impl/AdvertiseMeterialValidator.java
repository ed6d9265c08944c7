/*
 * Checks an advertising material form with rules that depend on whether the form is new and which
 * material type it has. A new form needs a type and an http ad link. Video and image material then
 * need a link-mode choice and either an external URL with an allowed extension or an upload
 * already done, while text material gets length and character checks. An existing form only has
 * its ad link checked again, and every form must name an advertiser.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.constant.AdvertiseConst;
import com.calbedor.mam.service.IValidator;
import com.calbedor.mam.view.form.AdvertiseMeterialForm;

public class AdvertiseMeterialValidator implements IValidator{
	private static final String[] VIDEO_EXTS={"mp4", "flv","f4v"};
	private static final String[] IMAGE_EXTS={"jpg", "jpeg", "gif", "png"};

	@Override
	public ValidationErrors validate(Object object) {
		AdvertiseMeterialForm adMeterialform = (AdvertiseMeterialForm)object;
        ValidationErrors errors = new ValidationErrors();
        String adHref = adMeterialform.getAdHref();
        String charContent = adMeterialform.getCharContent();
        String videoContent = adMeterialform.getVideoContent();
        String imgContent = adMeterialform.getImgContent();
        AdvertiseConst.adTypeEnum adType = adMeterialform.getAdType();
        
        // When a new form has no type, only the type error is raised, because the link and content
        // checks depend on the type.
        if(adMeterialform.isNewForm()){
	        if(adType ==null){
	        	errors.error("adType", "101", "请选择素材类型!");
	        }else{
	        	if(!StringHelper.isHttpUrl(adHref)){        		
	        		errors.error("adHref", "101", "URL不正确，需要用http协议形式的URL，如http://www.portal.example");
        		}
	        	if(adType.equals(AdvertiseConst.adTypeEnum.VIDEO)){     		   		
	        		// isOutLink is a string flag, and only the exact value "true" selects the
	        		// external-URL check. An empty value therefore reports the missing choice and
	        		// also falls through to the upload check.
	        		if(StringHelper.isEmpty(adMeterialform.getIsOutLink())){
	        			errors.error("isOutLink", "101", "请选择视频类型");
	        		}
	        		if("true".equals(adMeterialform.getIsOutLink())){
	        			if(!validateOutLink(videoContent, VIDEO_EXTS)){
	        				errors.error("videoContent", "101","视频外链地址不正确，需要用http协议形式的URL，且后缀为.flv、.mp4、.f4v,如http://www.portal.example/video.mp4");
	        			}
	        		}else{	        			
	        			// An uploaded video counts as present only when the form's element has a
	        			// non-zero id.
	        			if(adMeterialform.getElement().getId()==0){
	        				errors.error("videoContent", "101", "请先上传视频!");
	        			}
	        		}
	        	}	   	   
	        	if(adType.equals(AdvertiseConst.adTypeEnum.IMAGE)){        			
	        		if(StringHelper.isEmpty(adMeterialform.getIsOutLink())){
	        			errors.error("isOutLink", "101", "请选择图片类型");
	        		}
	        		if("true".equals(adMeterialform.getIsOutLink())){
	        			if(!validateOutLink(imgContent, IMAGE_EXTS)){
	        				errors.error("imgContent", "101", "图片外链地址不正确，需要用http协议形式的URL，且后缀为.jpg、.jpeg、 .gif、.png,如http://www.portal.example/ad.jpg");
	        			}
	        		}else{
	        			// Uploaded images are checked by their stored image URL rather than by an
	        			// element id.
	        			if(StringHelper.isEmpty(adMeterialform.getImgUrlInMAS())){
	        				errors.error("imgContent", "101", "请先上传图片!");
	        			}
	        		}
	        	}
	        	if(adType.equals(AdvertiseConst.adTypeEnum.CHAR)){
	        		validateBase("charContent",charContent, errors,200);
	        	}
	        }
        }      
        else if(!StringHelper.isHttpUrl(adHref)){        	
        	errors.error("adHref", "101", "URL不正确，需要用http协议形式的URL，如http://www.portal.example");
        }
        // Both 0 and -1 mean no advertiser was chosen, and this check applies to new and existing
        // forms alike.
        if(adMeterialform.getAdUserId()==0||-1==adMeterialform.getAdUserId()){
        	errors.error("adUserId", "101", "广告主为空，请先创建广告主!");
        }
        
		return errors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

	@Override
	public String getName() {
		return "AdvertiseMeterialValidator";
	}

	 private void validateBase(String validatePath, String value, ValidationErrors errors,int characterCount) {
			// The checks are the same as in the other validators, but an empty value gets a
			// content-specific message.
			StringBuilder errorMessage = new StringBuilder();
			// 验证长度
			if (value.length() > characterCount)
				errors.error(validatePath, "101", errorMessage.append("不能超过").append(characterCount).append("个字符.").toString());
			// 验证字符合法性
			if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+")) {
				errors.error(validatePath, "101", "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
			}
			if (value.isEmpty()) {
				errors.error(validatePath, "101", "广告内容不能为空！");
			}
		}
	 private boolean validateOutLink(String url,final String...ext){
		 // Returns false for a non-http URL. Otherwise it returns true at the first extension the
		 // lower-cased URL ends with, and false if none match or no extensions are given.
		 if(!StringHelper.isHttpUrl(url)){			
			 return false;
		 }else{			
			 for(final String es : ext){
				 if(url.toLowerCase().endsWith(es)){
					 return true;
				 }
			 }						
		}
		 return false;
	 }
}
