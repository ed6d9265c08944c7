/*
 * Console controller for watermark logos. Its handlers upload an image, set a logo's type, switch
 * or delete a logo, list the stored watermark logos and preview the result. Every handler works
 * through the logo service. User feedback is a message looked up by key for the session's resolved
 * locale and shown on the success view. Listing and uploading both restrict the search filter to
 * the watermark logo type, so the upload limit counts only watermark logos. Preview skips views
 * and writes HTML straight to the response.
 */
package com.calbedor.mam.view.action.console;

import static com.calbedor.mam.view.util.ModelAndViewUtil.MODEL;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.MultipartFile;
import com.calbedor.dev4.jdk16.servlet24.MultipartHelper;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.Logo;
import com.calbedor.mam.util.FileFormatUtil;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.I18NHelper;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

/**
 * 水印Logo管理，控制器
 */
public class WatermarkAction extends MultiActionBase {

	private static final Logger LOG = Logger.getLogger(WatermarkAction.class);
	/**
	 * Size bound passed to MultipartHelper, together with the temp directory, when the upload
	 * request is parsed.
	 */
	private static final int LOGO_SIZE = 10000000;

	/**
	 * View names for the list/upload page and for the detail page, set through the setters below.
	 */
	private String toUploadLogoView;
	private String detailView;

	public ModelAndView uploadLogo(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = this.getRequestContext(request);
		// Uploaded files are parsed into the temp directory of the repository behind the current
		// file name generator.
		String directory = getRepositoryService().getCurrentFileNameGenerator()
				.getRepository().getTempDirPath();
		SearchFilter sf = getSearchFilter(request);
		sf.addEqCondition("logoType", Logo.LogoTypeEnum.WATERMARKLOGO);
		PagedList<Logo> logos = getLogoService().listLogo(sf);
		// More than five listed watermark logos (six or more) blocks further uploads with the
		// maxUpload message. With exactly five, the upload still goes ahead.
		if (logos.size() > 5) {
			return MODEL(request, this.getSuccessView())
					.addMessage(
							I18NHelper.getI18NMessage(getSessionService()
									.resolveLocale(request).toString(),
									"logoAction.maxUpload")).getModelAndView();
		}
		// Any exception from parsing, the empty-file assertion, the image format call or the
		// service upload is caught below. It is logged with the request context and turned into
		// the invalid message on the success view.
		try {
			MultipartHelper multipartHelper = new MultipartHelper(request,
					directory, LOGO_SIZE);
			MultipartFile mf = multipartHelper.getMultipartFile("logo");
			FileUtil.assertFileNotEmpty(mf.getFile());
			FileFormatUtil.isIMGFile(mf.getFile());
			getLogoService().uploadWatermarkLogo(mf.getFile(), requestContext);
			return MODEL(request, this.getSuccessView()).getModelAndView();
		} catch (Exception e) {
			LOG.error("failed on upload! " + requestContext, e);
			return MODEL(request, this.getSuccessView())
					.addMessage(
							I18NHelper.getI18NMessage(getSessionService()
									.resolveLocale(request).toString(),
									"logoAction.invalid")).getModelAndView();
		}
	}

	/**
	 * 更新logo的类型
	 */
	public ModelAndView updateLogo(HttpServletRequest request,
			HttpServletResponse response) {
		// A missing logoId falls back to -1, so the negative check catches both an absent
		// parameter and an explicit negative value.
		int logoId = RequestUtil.getParameterAsInt(request, "logoId", -1);
		if (logoId < 0) {
			return MODEL(request, this.getSuccessView())
					.addMessage(
							I18NHelper.getI18NMessage(getSessionService()
									.resolveLocale(request).toString(),
									"logoAction.emptyPic")).getModelAndView();
		}
		Logo.LogoTypeEnum logoType = RequestUtil.getParameterAsEnum(request,
				"logoType", Logo.LogoTypeEnum.class);
		// The logo is loaded first so that its file name can fill the placeholder of the success
		// message.
		Logo logo = getLogoService().getLogo(logoId);
		getLogoService().uploadWatermarkLogo(logo, logoType);
		return MODEL(request, this.getSuccessView())
				.addMessage(
						I18NHelper.getI18NMessage(getSessionService()
								.resolveLocale(request).toString(),
								"logoAction.setWaterSuccess",
								new Object[] { logo.getFileName() }))
				.getModelAndView();
	}

	// setLogo
	public ModelAndView setLogo(HttpServletRequest request,
			HttpServletResponse response) {
		String ids = request.getParameter("logoId");
		// Only a missing parameter is checked. An empty or non-numeric value reaches
		// Integer.parseInt below, which throws NumberFormatException out of the handler.
		if (ids == null) {
			return MODEL(request, this.getSuccessView())
					.addMessage(
							I18NHelper.getI18NMessage(getSessionService()
									.resolveLocale(request).toString(),
									"logoAction.emptyPic")).getModelAndView();
		}
		int logoId = Integer.parseInt(request.getParameter("logoId"));
		// The logo is fetched before the switch so its file name is available for the message; the
		// switch itself is done by id.
		Logo logo = getLogoService().getLogo(logoId);
		RequestContext requestContext = this.getRequestContext(request);
		getLogoService().changeLogoByLogoId(requestContext, logoId);
		return MODEL(request, this.getSuccessView())
				.addMessage(
						I18NHelper.getI18NMessage(getSessionService()
								.resolveLocale(request).toString(),
								"logoAction.setSuccess",
								new Object[] { logo.getFileName() }))
				.getModelAndView();
	}

	/**
	 * 删除LOGO
	 */
	public ModelAndView deleteLogo(HttpServletRequest request,
			HttpServletResponse response) {
		String ids = request.getParameter("logoId");
		if (ids == null) {
			return MODEL(request, this.getSuccessView())
					.addMessage(
							I18NHelper.getI18NMessage(getSessionService()
									.resolveLocale(request).toString(),
									"logoAction.deletePicFail"))
					.getModelAndView();
		}
		int logoId = Integer.parseInt(request.getParameter("logoId"));
		Logo logo = getLogoService().getLogo(logoId);
		RequestContext requestContext = this.getRequestContext(request);
		// The deleted logo object is still passed as the model of the success view, and no message
		// is added on this path.
		getLogoService().deteleLogo(requestContext, logo);
		return MODEL(request, this.getSuccessView(), logo).getModelAndView();

	}

	/**
	 * 获取图片存储列表
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = this.getSearchFilter(request);
		sf.addEqCondition("logoType", Logo.LogoTypeEnum.WATERMARKLOGO);
		PagedList<Logo> listLogo = getLogoService().listLogo(sf);
		// The page of logos is exposed both as the request attribute "logos" and as a model entry,
		// next to the current watermark logo under "watermarkLog".
		request.setAttribute("logos", listLogo);
		Logo logo = getLogoService().getWatermarkLogo();
		return MODEL(request, this.getToUploadLogoView()).add(listLogo).add(
				"watermarkLog", logo).getModelAndView();
	}

	public ModelAndView preview(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			// The service builds the preview HTML and ResponseUtil writes it to the response.
			// Returning null tells Spring MVC that the response is already handled, so no view is
			// rendered. An IOException is printed, and the handler still returns null.
			ResponseUtil.response(response,this.getLogoService().buildPreHtmlContent());
		} catch (IOException e) {
			e.printStackTrace();
		}
        return null;
	}

	public String getToUploadLogoView() {
		return toUploadLogoView;
	}

	public void setToUploadLogoView(String toUploadLogoView) {
		this.toUploadLogoView = toUploadLogoView;
	}

	/**
	 * These overrides keep the detail view name in this class's own field, which is the name the
	 * detail handler reads.
	 */
	@Override
	public String getDetailView() {
		return detailView;
	}

	@Override
	public void setDetailView(String detailView) {
		this.detailView = detailView;
	}

	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response) {
		// Renders the detail view with no model object added here.
		return MODEL(request, this.getDetailView()).getModelAndView();
	}
}
