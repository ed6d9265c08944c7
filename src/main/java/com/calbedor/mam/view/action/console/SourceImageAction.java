/*
 * Handles console requests for source images. It offers a listing paged by a filter read from the
 * request, and a multipart upload that stores one file as a new source image. The upload saves the
 * part into the repository's current temp directory, hands it to the image service and writes the
 * result straight to the response as JSON. On any failure it logs, records an upload error when
 * the log service is a LogService, and writes the exception as JSON instead.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.MultipartFile;
import com.calbedor.dev4.jdk16.servlet24.MultipartHelper;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.bo.SourceImage;
import com.calbedor.mam.service.IImageService;
import com.calbedor.mam.service.ILogService;
import com.calbedor.mam.service.IRepositoryService;
import com.calbedor.mam.service.impl.LogService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.action.SourceVideoRenamePolicy;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

public class SourceImageAction extends MultiActionBase {

	private static final Logger LOG = Logger.getLogger(SourceImageAction.class);

	private String videoListView;

	public String getVideoListView() {
		return videoListView;
	}

	public void setVideoListView(String videoListView) {
		this.videoListView = videoListView;
	}

	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		// The filter carries the paging and search criteria, so the model holds one page of images
		// for the list view.
		SearchFilter searchFilter = this.getSearchFilter(request);
		PagedList<SourceImage> pagedSourceImages = this.getImageService()
				.pagedSourceImages(searchFilter);
		return ModelAndViewUtil.MODEL(request, this.getListView(), pagedSourceImages)
				.getModelAndView();
	}

	public ModelAndView upload(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		RequestContext reqCtx = this.getRequestContext(request);
		IImageService imageService = getImageService();
		IRepositoryService repositoryService = getRepositoryService();
		// Uploaded parts are written into the repository's current temporary directory before the
		// image service takes them.
		String directory = repositoryService.getCurrentTempDir();
		ConsumerApp consumerApp = null;
		// The upload size cap is the video service's maximum video size, narrowed to int for the
		// multipart helper.
		long maxVideoSize = getVideoService().getMaxVideoSize();
		try {
			MultipartHelper multipartHelper = new MultipartHelper(request,
					directory, (int) maxVideoSize,
					new SourceVideoRenamePolicy());
			// The file is read from the form field named uf, so the client must post the file
			// under that name.
			MultipartFile mf = multipartHelper.getMultipartFile("uf");
			SourceImage sourceImage = imageService.addSourceImage(reqCtx, mf
					.getFile(), mf.getOriginalFileName(), consumerApp);
			//原始资源源文件名LOG记录
			LOG.error("原始视频的title是："+mf.getOriginalFileName());
			// The stored image's JSON is the whole reply, since the method returns null and no
			// view is rendered.
			response.getWriter().print(sourceImage.toJSON());
			if (LOG.isDebugEnabled())
				LOG.debug("upload success: " + reqCtx + ", referPage: "
						+ RequestUtil.getReferUrl(request) + ", contentType: "
						+ request.getContentType() + ".");
		} catch (Exception e) {
			LOG.error("upload fail: " + reqCtx + ", referPage: "
					+ RequestUtil.getReferUrl(request) + ", contentType: "
					+ request.getContentType() + ".", e);
			ILogService logService = this.getLogService();
			// Only a LogService exposes the log manager, so upload errors are recorded for that
			// implementation alone; any other ILogService gets only the log line above.
			if (logService instanceof LogService) {
				((LogService) logService).getLogManager()
						.recordUploadError(reqCtx,
								"用户" + reqCtx.getUserName() + "上传视频失败",
								reqCtx + ", referPage: "
										+ RequestUtil.getReferUrl(request), e);
			}
			// Failures also reply with JSON, here the serialized exception, so the client reads
			// one JSON body either way.
			response.getWriter().print(JSONUtil.toJSON(e));
		}
		return null;
	}

}
