/*
 * Handles the console's logo pages: listing front logos, uploading a new image, choosing the
 * active logo, setting a watermark type, deleting a logo, and the detail and page views. An upload
 * is parsed by MultipartHelper into the repository's temp directory. It must then pass a count
 * check, an emptiness check, an image check and an aspect-ratio check before the logo service
 * stores it. Handlers that change state end on the success view, mostly with a message looked up
 * by key for the locale that the session service resolves from the request.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.MultipartFile;
import com.calbedor.dev4.jdk16.servlet24.MultipartHelper;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.Logo;
import com.calbedor.mam.util.FileFormatUtil;
import com.calbedor.mam.util.ImageMetadata;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.I18NHelper;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

public class LogoAction extends MultiActionBase
{
	/**
	 * Size value passed to MultipartHelper together with the temp directory each time an upload is
	 * parsed.
	 */
	private static final int LOGO_SIZE = 10000000;
	private String toUploadLogoView;
	private String detailView ;
	private String pageView ;
	
	public String getToUploadLogoView()
	{
		return toUploadLogoView;
	}

	public void setToUploadLogoView(String toUploadLogoView)
	{
		this.toUploadLogoView = toUploadLogoView;
	}

	public String getPageView(){
		return pageView;
	}
	public void setPageView(String pageView){
		this.pageView = pageView;
	}
	@Override
	public String getDetailView()
	{
		return detailView;
	}

	@Override
	public void setDetailView(String detailView)
	{
		this.detailView = detailView;
	}

	private static final Logger LOG = Logger.getLogger(LogoAction.class);

	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response)
	{
		SearchFilter sf = getSearchFilter(request);
		// Only front logos are listed. The page is stored both as request attribute "logo" and in
		// the model, and the logo returned by the no-argument getLogo is added as "frontLogo".
		sf.addEqCondition("logoType", Logo.LogoTypeEnum.FRONTLOGO);
		PagedList<Logo> listLogo = getLogoService().listLogo(sf);
		request.setAttribute("logo", listLogo);
		Logo logo =  getLogoService().getLogo();
		return ModelAndViewUtil.MODEL(request, getToUploadLogoView()).add(listLogo).add("frontLogo",logo)
				.getModelAndView();
	}

	public ModelAndView uploadLogo(HttpServletRequest request,
			HttpServletResponse response)
	{
	    RequestContext requestContext = getRequestContext(request);
		// Uploaded files are first written to the temp directory of the repository behind the
		// current file-name generator.
		String directory = getRepositoryService().getCurrentFileNameGenerator()
				.getRepository().getTempDirPath();
		
		SearchFilter sf = getSearchFilter(request);
		sf.addEqCondition("logoType", Logo.LogoTypeEnum.FRONTLOGO);
		PagedList<Logo> logos = getLogoService().listLogo(sf);
		// An upload is refused when the filtered list already holds more than five front logos.
		// With six entries the user gets the maxUpload message and nothing is parsed.
		if(logos.size() > 5){
			return ModelAndViewUtil.MODEL(request,getSuccessView())
					.addMessage(I18NHelper.getI18NMessage(getSessionService().resolveLocale(request).toString(), "logoAction.maxUpload") )
					.getModelAndView();
		}
		try
		{
			// 从Request构建MuiltipartRequest，进行解析文件
			MultipartHelper multipartHelper = new MultipartHelper(request,
					directory, LOGO_SIZE);
			MultipartFile mf = multipartHelper.getMultipartFile("logo");
			FileUtil.assertFileNotEmpty(mf.getFile());
			FileFormatUtil.isIMGFile(mf.getFile());
			ImageMetadata metadata = new ImageMetadata(mf.getFile());
			// Only images whose aspect ratio is between 4.0 and 6.0 inclusive are stored: 5.0
			// passes, while 3.5 or 6.5 gets the logozize message.
			if (metadata.getAspectRatio() > 6.0f
					|| metadata.getAspectRatio() < 4.0f )
			{
				return ModelAndViewUtil
						.MODEL(request, getSuccessView())
						.addMessage(I18NHelper.getI18NMessage(getSessionService().resolveLocale(request).toString(), "logoAction.logozize") )
						.getModelAndView();
			}
			getLogoService().uploadLogo(mf.getFile(), requestContext);
			return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
		}
		catch (Exception e)
		{
            // Any exception from parsing, the checks or the service ends up here. It is logged
            // with the request context, and the user sees the invalid message on the success view
            // instead of an error page.
            LOG.error("failed on upload! " + requestContext, e);
			return ModelAndViewUtil.MODEL(request, getSuccessView())
					.addMessage(I18NHelper.getI18NMessage(getSessionService().resolveLocale(request).toString(), "logoAction.invalid") )
					.getModelAndView();
		}
	}

	/**
	 * 设置Logo
	 */
	public ModelAndView setLogo(HttpServletRequest request,
			HttpServletResponse response)
	{
		String ids = request.getParameter("logoId");
		// A missing logoId returns the emptyPic message. A value that is present but not numeric
		// makes parseInt throw out of this method.
		if(ids == null){
			return ModelAndViewUtil.MODEL(request,getSuccessView())
					.addMessage(I18NHelper.getI18NMessage(getSessionService().resolveLocale(request).toString(), "logoAction.emptyPic") )
					.getModelAndView();
		}
		
		int logoId = Integer.parseInt(request
				.getParameter("logoId"));
		// The logo is loaded before the change so that its file name can be put into the
		// setSuccess message.
		Logo logo = getLogoService().getLogo(logoId);
		RequestContext requestContext = getRequestContext(request);
		getLogoService().changeLogoByLogoId(requestContext, logoId);
		return ModelAndViewUtil
				.MODEL(request, getSuccessView())
				.addMessage(I18NHelper.getI18NMessage(getSessionService().resolveLocale(request).toString(), "logoAction.setSuccess", new Object[]{logo.getFileName()}) )
				.getModelAndView();
	}

	/**
	 * 修改水印
	 */
	public ModelAndView updateLogo(HttpServletRequest request,
			HttpServletResponse response)
	{
		 // A missing logoId gives -1, so the negative check below catches it and returns the
		 // emptyPic message.
		 int logoId = RequestUtil.getParameterAsInt(request, "logoId",
				 -1);
		if(logoId<0){
		return ModelAndViewUtil.MODEL(request,getSuccessView())
				.addMessage(I18NHelper.getI18NMessage(getSessionService().resolveLocale(request).toString(), "logoAction.emptyPic") )
				.getModelAndView();
		}
		Logo.LogoTypeEnum logoType = (Logo.LogoTypeEnum) RequestUtil.getParameterAsEnum(request,
				"logoType", Logo.LogoTypeEnum.class);

		Logo logo = getLogoService().getLogo(logoId);
		// The watermark type comes straight from the request enum and is applied to the loaded
		// logo by the service.
		getLogoService().uploadWatermarkLogo(logo, logoType);
		return ModelAndViewUtil
				.MODEL(request, getSuccessView())
				.addMessage(I18NHelper.getI18NMessage(getSessionService().resolveLocale(request).toString(), "logoAction.setWaterSuccess", new Object[]{logo.getFileName()} ) )
				.getModelAndView();
	}

	/**
	 * 删除Logo
	 */
	public ModelAndView deleteLogo(HttpServletRequest request,
			HttpServletResponse response)
	{
		String ids = request.getParameter("logoId");
		// Without a logoId, the deletePicFail message is shown and nothing is deleted.
		if(ids == null){
			return ModelAndViewUtil.MODEL(request,getSuccessView())
					.addMessage(I18NHelper.getI18NMessage(getSessionService().resolveLocale(request).toString(), "logoAction.deletePicFail") )
					.getModelAndView();
		}
		int logoId = Integer.parseInt(request
				.getParameter("logoId"));
		Logo logo = getLogoService().getLogo(logoId);
		RequestContext requestContext = getRequestContext(request);
		getLogoService().deteleLogo(requestContext, logo);
		// The logo object that was just deleted is still placed in the success view's model.
		return ModelAndViewUtil.MODEL(request, getSuccessView(), logo)
				.getModelAndView();
	}

	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response)
	{
		getView(request, getDetailView());
		return ModelAndViewUtil.MODEL(request, getDetailView())
				.getModelAndView();
	}
	
	/**
	 * Capitalised name as it stands; it only renders the configured page view.
	 */
	public ModelAndView Page(HttpServletRequest request,
			HttpServletResponse response)
	{
		return ModelAndViewUtil.MODEL(request, getPageView())
				.getModelAndView();
	}
}
