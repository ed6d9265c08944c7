/*
 * Handles the subtitle upload form for one video. formBackingObject decides whether the form is
 * new (request id 0) or wraps an existing subtitle; onSubmit then parses the multipart body into
 * the repository's temp directory and either uploads the file under the chosen language or
 * replaces the existing subtitle's file. Any failure is logged and shown as a message on the same
 * success view, with the video id and subtitle flag set. referenceData feeds the form page the
 * video's status and a link back to its detail page.
 */
package com.calbedor.mam.view.action.console;

import com.oreilly.servlet.MultipartRequest;
import com.calbedor.dev4.jdk16.exception.FileEmptyException;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.I18NHelper;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class SubtitleFormAction extends FormControllerBase {

	/**
	 * Upload limit in bytes: 10 * 1024 * 1024 = 10485760, passed as the maximum post size to
	 * MultipartRequest.
	 */
	private static final int SUBTITLE_SIZE = 10 * 1024 * 1024;

	private static final Logger LOG = Logger.getLogger(SubtitleFormAction.class);

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		String directory = this.getRepositoryService()
				.getCurrentFileNameGenerator().getRepository()
				.getTempDirPath();
		// Parsing happens here, before the try, so an oversized or malformed post propagates out
		// of onSubmit instead of becoming a form message; files are written to the temp directory
		// with no rename policy.
		MultipartRequest mpReq = new MultipartRequest(request, directory,
				SUBTITLE_SIZE, "UTF-8", null);
		ModelAndViewUtil mvbuilder = ModelAndViewUtil
				.MODEL(request, this.getSuccessView());
		String localeMessage = this.getSessionService()
				.resolveLocale(request).toString();
		RequestContext context = this.getRequestContext(request);
		@SuppressWarnings("unchecked")
		GenericForm<SubtitleFile> rsForm = (GenericForm<SubtitleFile>) command;
		SubtitleFile subtitle = rsForm.getElement();
		// The video id comes from the request context and falls back to 0 when absent.
		int videoId = context.getParameterAsInt("videoId", 0);
		IVideoService service = this.getVideoService();
		MASVideo video = service.getMASVideo(videoId);
		mvbuilder.add("id", videoId);
		mvbuilder.add("subtitle", 1);
		File file = mpReq.getFile("subtitle");
		try {
			// The new-form flag is the one set in formBackingObject: true when the request id was
			// 0, which is the only case that reads a language and creates a subtitle.
			if (rsForm.isNewForm()) {
				String language = mpReq.getParameter("language");
				service.uploadSubtitle(context, video, file, language);
			} else {
				service.updateSubtitle(context,subtitle,file);
			}
		} catch (FileEmptyException e) {
			LOG.error("subtitle file is zero size," + "file: " + file + ", video: " + video, e);
			mvbuilder.addMessage(I18NHelper.getI18NMessage(
					localeMessage, "SubtitleFormAction.emptyFile"));
		}
		catch (Exception e) {
			LOG.error("fail to process subtitle file: " + file + ", video: " + video, e);
			mvbuilder.addMessage(I18NHelper.getI18NMessage(
					localeMessage, "SubtitleFormAction.uploadFileError")
					+ e.getMessage());
		}
		// The guard avoids building the concatenated debug string when debug logging is off.
		if (LOG.isDebugEnabled()) {
			LOG.debug(request.getMethod() + " " + request.getRequestURI()
					+ "; view=" + request.getParameter("view") + "; return to "
					+ mvbuilder);
		}
		return mvbuilder.getModelAndView();
	}

	/**
	 * Request id 0 means a blank SubtitleFile marked new; any other id loads that subtitle and
	 * marks the form as an edit.
	 */
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		if (this.getId(request) == 0) {
			SubtitleFile subtitle = new SubtitleFile();
			return new GenericForm<SubtitleFile>(subtitle, true);
		}
		return new GenericForm<SubtitleFile>(this.getVideoService()
				.getSubtitle(this.getId(request)), false);
	}

	@SuppressWarnings("unchecked")
	protected Map referenceData(HttpServletRequest request) throws Exception {
		int videoId = RequestUtil.getParameterAsInt(request, "videoId", 0);
		MASVideo video = getVideoService().getMASVideo(videoId);		
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("status", video.getProcessStatus());
		model.put("id", RequestUtil.getParameterAsInt(request, "id",0));
		model.put("videoInDB", video);
		// For a video with id 42 the link is "./main.do?method=detail&id=42".
		model.put("redirect", new StringBuilder("./main.do?method=detail&id=")
				.append(video.getId()).toString());
		return model;
	}
}
