/*
 * Handles subtitle work for one MAS video from its console detail page. extractSubtitle pulls a
 * subtitle out of the linked source video and stores it under the requested language. editSubtitle
 * writes posted text to a file, validates it, then uploads it as new or updates the existing
 * subtitle. Both handlers return to the detail view with the video id and subtitle flag, adding a
 * localized message when something fails.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.I18NHelper;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.hibernate.util.StringHelper;
import org.springframework.web.servlet.ModelAndView;

public class SubtitleAction extends MultiActionBase {
	private final static Logger logger = Logger
			.getLogger(SubtitleAction.class);
	/**
	 * Detail view name; the getter and setter override the inherited pair so this field is the one
	 * used.
	 */
	private String detailView;

	/**
	 * 字幕文件抽取
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public ModelAndView extractSubtitle(HttpServletRequest request, HttpServletResponse response) {
		String localeMessage = getSessionService().resolveLocale(request)
				.toString();
		IVideoService service = this.getVideoService();
		MASVideo video = service.getMASVideo(this.getId(request));
		SourceVideo sourceVideo = service.getSourceVideo(video.getSourceVideoId());
		ModelAndViewUtil mvbuilder = ModelAndViewUtil.MODEL(request, getDetailView());
		// The id and subtitle flag are set before the try, so the detail view receives them on
		// both the success and the error path.
		mvbuilder.add("id", video.getId()).add("subtitle","1");
		File file = null;
		try {
			// The extracted file comes from the source video, not the MAS video, and is stored
			// with the language parameter only after extraction succeeds.
			file = service.extractSubtitle(sourceVideo);
			RequestContext context = this.getRequestContext(request);
			String language = context.getParameter("language");
			service.uploadSubtitle(context,video,file,language);
		} catch (Exception e) {
			   // The log line gets the localized text plus the exception message, while the user
			   // sees only the localized text.
			   logger.error(I18NHelper.getI18NMessage(localeMessage,
						"SubtitleAction.extractSubtitleError")
					+ e.getMessage(), e);
			   return mvbuilder.addMessage(I18NHelper.getI18NMessage(
						localeMessage, "SubtitleAction.extractSubtitleError"))
						.getModelAndView();
		} 
		return mvbuilder.getModelAndView();
	}

	/**
	 * 字幕编辑，保存
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public ModelAndView editSubtitle(HttpServletRequest request, HttpServletResponse response) {
		String localeMessage = getSessionService().resolveLocale(request).toString();
		IVideoService service = this.getVideoService();
		MASVideo video = service.getMASVideo(this.getId(request));
		ModelAndViewUtil mvbuilder = ModelAndViewUtil.MODEL(request, getDetailView());
		mvbuilder.add("id", video.getId()).add("subtitle","1");
		
		String language = null;
		RequestContext context = this.getRequestContext(request);
		// The subtitle body is read through getRequestWithoutAntiXss, so the text reaches the file
		// as posted.
		String content = RequestUtil.getRequestWithoutAntiXss(request,"content");
		// The file is written before the try, so validation and upload both work on this one
		// temporary file.
		File file = service.createSubTitleFile(video,content);
		try {
			String result = service.validateSubtitleFile(file);
			if(result.contains("Error")){
				String[] message = StringHelper.split("*", result);
				return mvbuilder.addMessage(I18NHelper.getI18NMessage(localeMessage,
						message[0])+ message[1])
						.getModelAndView();
			}
			language = context.getParameter("language");
			// The language is read only after validation passes; an existing subtitle for the
			// video decides between uploading a new one and updating it in place.
			SubtitleFile subtitleFile = service.getSubtitle(video,"");
			if(subtitleFile == null){
				service.uploadSubtitle(context,video,file,language);
			}else{
				service.updateSubtitle(context,subtitleFile,file);
			}
		}catch (Exception e) {
			logger.error(I18NHelper.getI18NMessage(localeMessage,
					"SubtitleAction.editSubtitleError")
				+ e.getMessage(), e);
		   return mvbuilder.addMessage(I18NHelper.getI18NMessage(
					localeMessage, "SubtitleAction.editSubtitleError"))
					.getModelAndView();
		} finally{
			// Runs on every exit from the try, including the early return after a failed
			// validation, so the temporary file is removed whether the save succeeded or not.
			FileUtil.deleteFile(file);
		}
		return mvbuilder.getModelAndView();
	}
	
	@Override
	public String getDetailView() {
		return detailView;
	}

	@Override
	public void setDetailView(String detailView) {
		this.detailView = detailView;
	}
	

}
