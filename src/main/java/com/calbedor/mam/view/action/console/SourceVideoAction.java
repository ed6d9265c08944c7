/*
 * Serves console requests for source videos: paged listing, detail, single and bulk deletion,
 * creating MAS videos in batch, and three upload routes. The upload handler stores a multipart
 * file and registers it in one request. The resumable route is a sequence: initUpload finds or
 * registers an Uploading record and reports the chunk size, then uploadV2 is called with that
 * record's id, either once for a whole file or once per chunk. Chunks are written to the temp
 * directory and recorded as FileChunk rows; on the last chunk they are merged into one file that
 * becomes a SourceVideo, after which the chunk files, the merged file and the Uploading record are
 * removed. Upload handlers write JSON straight to the response and return null.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.MultipartFile;
import com.calbedor.dev4.jdk16.servlet24.MultipartHelper;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.bo.FileChunk;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.Uploading;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.constant.VideoConst.CreatedManner;
import com.calbedor.mam.constant.VideoConst.MediaTypeEnum;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.MetadataInvalidException;
import com.calbedor.mam.service.IRepositoryService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.service.dashboard.Snapshot;
import com.calbedor.mam.transcode.VideoMetadata;
import com.calbedor.mam.util.FileFormatUtil;
import com.calbedor.mam.util.TimeCounter;
import com.calbedor.mam.util.TreeWrapper;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.action.SourceVideoRenamePolicy;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

public class SourceVideoAction extends MultiActionBase {


	/**
	 * View name for the batch upload form, injected through setBatchUploadView.
	 */
	private String batchUploadView;

	/**
	 * Base view for the redirect after submitBatchUpload; getVideoListViewWithAssignTypeId may
	 * append a typeId to it.
	 */
	private String videoListView;
	/**
	 * Separator in chunk and merged file names, e.g. 7_42_1_10485759 for user 7, uploading 42,
	 * chunk 1 and end byte 10485759.
	 */
	private final static String DELIT = "_";

	private static final Logger LOG = Logger.getLogger(SourceVideoAction.class);

	/**
	 * Builds a filter from the standard paging parameters plus the optional mediaType and
	 * createdManner enum parameters, then renders that page of source videos in the list view.
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = this.getSearchFilter(request);
		sf.addEqCondition("mediaType", RequestUtil.getParameterAsEnum(request,
				"mediaType", MediaTypeEnum.class));
		sf.addEqCondition("createdManner", RequestUtil.getParameterAsEnum(
				request, "createdManner", CreatedManner.class));

		PagedList<SourceVideo> pagedSourceVideos = this.getVideoService()
				.pagedSourceVideos(sf);

		ModelAndViewUtil mvUtil = ModelAndViewUtil.MODEL(request,
				this.getListView()).add(pagedSourceVideos);

		return mvUtil.getModelAndView();
	}

	/**
	 * How a video is deleted depends on whether it has a MAS video. With none, only the source
	 * video is removed. With one, the delete is refused if the video came from a consumer system
	 * or is tied to a live; otherwise the MAS video is fully deleted through completeDelete. Every
	 * outcome renders the success view, with a message when the delete was refused or failed.
	 */
	public ModelAndView delete(final HttpServletRequest request,
			final HttpServletResponse response) {

		final User currUser = this.getCurrentUser(request);
		final RequestContext requestContext = this.getRequestContext(request);
		final IVideoService videoService = this.getVideoService();
		SourceVideo srcVideo = videoService.getSourceVideo(this
				.getId(request));
		// An unknown id is treated as already deleted, not as an error.
		if (srcVideo == null) {
			return ModelAndViewUtil.MODEL(request, this.getSuccessView())
					.getModelAndView();
		}
		MASVideo masVideo = videoService.getMASVideoBySourceVideoId(srcVideo
				.getId());
		if (masVideo != null) {
			if(srcVideo.isFromConsumer()){
				String errMsg = "此视频来自第三方系统，请在第三方系统中删除。";
				return ModelAndViewUtil.MODEL(request, this.getSuccessView())
						.addMessage(errMsg).getModelAndView();
			}
			
			// Each related live title is listed in brackets so the user knows which lives to edit,
			// e.g. "[Live A] [Live B] ".
			int[] liveIds = this.getLiveService().getRelatedLiveByVideo(
					masVideo.getId());
			if (liveIds.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (int liveId : liveIds) {
					sb.append("[")
							.append(this.getLiveService().get(liveId)
									.getTitle()).append("] ");
				}
				return ModelAndViewUtil
						.MODEL(request, this.getSuccessView())
						.addMessage(
								"视频删除失败！该视频已关联直播" + sb.toString()
										+ ",请先在直播中移除对应的视频。")
						.getModelAndView();
			}
			try {
				// Errors from completeDelete become a message on the success view instead of
				// propagating.
				videoService.completeDelete(requestContext, masVideo);
			} catch (MAMException e) {
				return ModelAndViewUtil.MODEL(request, this.getSuccessView())
						.addMessage(e.getMessage()).getModelAndView();
			}
		} else {
			videoService.deleteSourceVideo(requestContext, currUser, srcVideo);
		}

		return ModelAndViewUtil.MODEL(request, this.getSuccessView())
				.getModelAndView();
	}

	public ModelAndView deleteSrcs(HttpServletRequest request,
			HttpServletResponse response) {

		// Ids come from the checked "checkbox" parameters; the success message is added regardless
		// of what the service deleted.
		int[] videoIds = RequestUtil.getParameterAsIntArray(request, "checkbox");

		IVideoService videoService = this.getVideoService();

		videoService.deleteSrcVideos(this.getRequestContext(request), videoIds);
		return ModelAndViewUtil.MODEL(request, this.getSuccessView())
				.addMessage("successd delete SourceVideos!").getModelAndView();
	}

	/**
	 * Renders the detail view for the id; the MAS videos derived from it are added under MASVIDEOS
	 * only when the source video exists.
	 */
	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response) {

		SourceVideo srcVideo = this.getVideoService().getSourceVideo(
				this.getId(request));

		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request,
				this.getDetailView(), srcVideo);

		if (srcVideo != null) {
			mvBuilder.add(
					"MASVIDEOS",
					this.getVideoService().getAllMASVideosBySourceVideoId(
							srcVideo.getId()));
		}

		return mvBuilder.getModelAndView();
	}

	/**
	 * Receives the multipart field "uf" into the current temp directory, limited to the configured
	 * max video size cast to int, and registers it as an uploaded source video with no consumer
	 * app. The new record is deleted again and an error returned when the server does not
	 * transcode and the format cannot play in Flash, or when a front-end request exceeds the front
	 * upload limit. Any exception is logged and sent back as JSON.
	 */
	public ModelAndView upload(HttpServletRequest request,
			HttpServletResponse response) throws IOException {

		RequestContext reqCtx = this.getRequestContext(request);
		IVideoService videoService = this.getVideoService();
		IRepositoryService repositoryService = this.getRepositoryService();
		String directory = repositoryService.getCurrentTempDir();

		ConsumerApp consumerApp = null;

		long maxVideoSize = videoService.getMaxVideoSize();

		try {

			// 用于WCM判断是否是多文件上传
			final String isMulti = (String) request.getAttribute("isMuti");

			MultipartHelper multipartHelper = new MultipartHelper(request,
					directory, (int) maxVideoSize,
					new SourceVideoRenamePolicy());
			MultipartFile mf = multipartHelper.getMultipartFile("uf");

			SourceVideo sourceVideo = videoService.addSourceVideo(
					reqCtx, mf.getFile(), mf.getOriginalFileName(),
					consumerApp, CreatedManner.UPLOAD);

			VideoMetadata metadata = sourceVideo.getMetadata();

			// The format check comes after addSourceVideo because the metadata is read from the
			// stored file; the record has to be deleted before throwing, since the catch block
			// only reports the error.
			if (videoService.serverNotTranscoded()
					&& !metadata.isSupportedByFlash()) {
				videoService.deleteSourceVideo(reqCtx, this.getCurrentUser(request), sourceVideo);
				throw new MetadataInvalidException(
						"对不起，该格式的视频" + metadata.toFormatSummary() + "已被系统禁止，请联系管理员。");
			}
			
			if (!videoService.isCanFrontUpload(sourceVideo) && UrlHelper.isMyRequest(request)) {
				videoService.deleteSourceVideo(reqCtx, this.getCurrentUser(request), sourceVideo);
				throw new Exception("对不起，您上传的视频大小超过前台上传视频大小的上限。");
			}

			boolean isWCMMulti = "true".equals(isMulti);

			if (LOG.isDebugEnabled()) {
				LOG.debug("isWCMMulti=" + isWCMMulti + "; 原始视频文件名："
						+ mf.getOriginalFileName());
			}
			String strResponse = null;
			// The WCM multi upload gets a one-element JSON array with numeric width, height,
			// duration, bps and fps, while token, srcFileName and mediaType are added with append
			// and so appear as arrays; other callers get the video's own JSON.
			if (!isWCMMulti) {
				strResponse = sourceVideo.toJSON();
			} else {
				// WCM多文件上传所需的返回格式
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("duration", new Integer(sourceVideo.getDuration()));
				jsonObj.put("height", new Integer(sourceVideo.getHeight()));
				jsonObj.append("token", sourceVideo.getName());
				jsonObj.put("bps", new Integer(sourceVideo.getBitrate()));
				jsonObj.put("fps", new Integer(sourceVideo.getFps()));
				jsonObj.put("width", new Integer(sourceVideo.getWidth()));
				jsonObj.append("srcFileName", sourceVideo.getName());
				jsonObj.append("mediaType", sourceVideo.getMediaType());
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(jsonObj);
				strResponse = jsonArray.toString();
			}
			ResponseUtil.json(response, strResponse);
			if (LOG.isDebugEnabled()) {
				LOG.debug("upload success: " + reqCtx + ", referPage: "
						+ RequestUtil.getReferUrl(request) + ", contentType: "
						+ request.getContentType() + "; return response: "
						+ strResponse);
			}
		} catch (Exception e) {
			LOG.error(
					"upload fail: " + reqCtx + ", referPage: "
							+ RequestUtil.getReferUrl(request)
							+ ", contentType: " + request.getContentType() + ".",
					e);
			ResponseUtil.json(response, JSONUtil.toJSON(e));
		}
		// Null tells the framework that the response has already been written.
		return null;
	}

	/**
	 * Loads the batch upload form: parent categories newest first, the types, the size limit, the
	 * allowed extensions, and all categories rendered as HTML select options by TreeWrapper.
	 */
	public ModelAndView batchUpload(HttpServletRequest request,
			HttpServletResponse response) {

		ModelAndViewUtil mvUtil = ModelAndViewUtil.MODEL(request,
				this.getBatchUploadView());

		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.setOrderBy("id desc");

		mvUtil.add("categories", getCategoryService().listAllParentCategory(sf));

		SearchFilter sfForTypes = SearchFilter.getNoPagedFilter();

		mvUtil.add("types", this.getCategoryService().listTypes(sfForTypes));

		mvUtil.add("maxSize", this.getVideoService().getMaxVideoSize());
		mvUtil.add("extUpload", this.getVideoService().getExtUpload());
		List<Category> categories = this.getCategoryService()
				.listAllCategories();
		mvUtil.add(
				"categoryOptions",
				TreeWrapper.build(Category.class)
						.setElements(categories)
						.display(TreeWrapper.DisplayPolicy.HTMLSELECT));
		return mvUtil.getModelAndView();
	}

	/**
	 * For each selected source video, sets the root category of typeId as its creation category,
	 * fills an empty title from the original file name, and creates a MAS video in that type.
	 * typeId defaults to -1 when the parameter is absent.
	 */
	public ModelAndView submitBatchUpload(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext reqCtx = this.getRequestContext(request);
		IVideoService videoService = this.getVideoService();

		int[] ids = this.getIdArray(request);
		int typeId = RequestUtil.getParameterAsInt(request, "typeId", -1);

		List<SourceVideo> sourceVideos = videoService.listSourceVideos(ids);
		Iterator<SourceVideo> iter = sourceVideos.iterator();
		while (iter.hasNext()) {
			SourceVideo sourceVideo = (SourceVideo) iter.next();
			sourceVideo.setCategoryIdOnCreated(this.getCategoryService()
					.getRootCategoryByCateId(typeId).getId());
			if (StringHelper.isEmpty(sourceVideo.getTitle())) {
				sourceVideo.setTitle(FileUtil
						.getFileNameWithoutExtAndPath(sourceVideo
								.getOriginName()));
			}
			videoService.addNewMASVideo(reqCtx, sourceVideo,
					new int[] { typeId });
		}

		return new ModelAndView(getVideoListViewWithAssignTypeId(request));
	}

	/**
	 * 校验文件类型并检查重复文件；若存在未完成的上传记录则返回续传信息，否则登记新的上传记录
	 */
	public ModelAndView initUpload(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		RequestContext reqCtx = this.getRequestContext(request);
		int userId = RequestUtil.getParameterAsInt(request, "userId",
				reqCtx.getUserId());
		String fileName = request.getParameter("fileName");
		String fileNameDecoded = UrlUtil.decode(fileName);
		String fileType = request.getParameter("fileType");
		String fileSize = request.getParameter("fileSize");
		// fileSize and fileLastModifiedDate must be numbers; a missing or non-numeric value makes
		// Long.valueOf throw before any JSON is written.
		long fileSizeToLong = Long.valueOf(fileSize);
		String fileLastModifiedDate = request.getParameter("fileLastModifiedDate");
		long modifiedDateToLong = Long.valueOf(fileLastModifiedDate);
		
		JSONBuilder json = new JSONBuilder();
		// An empty fileType skips the type check, so only a type that is given but not recognized
		// is rejected.
		if(StringHelper.isNotEmpty(fileType) && !FileFormatUtil.isValidFileType(fileType)){
			json.add("err", "fileTypeInvalid");
			ResponseUtil.json(response, json.toJSONObjString());
			return null;
		}
		
		// A positive id means a matching video already exists; the client gets that id instead of
		// a new upload.
		int findDuplicateVideoId = getVideoService().findDuplicate(fileNameDecoded,fileType,fileSizeToLong,modifiedDateToLong);
		if(findDuplicateVideoId > 0){
			json.add("err", "duplicate");
			json.add("videoId", findDuplicateVideoId);
			ResponseUtil.json(response, json.toJSONObjString());
			return null;
		}

		// A pending upload is matched by user, decoded name and size, so the client can resume
		// from uploadedBytes.
		Uploading uploaded = getVideoService().findUploaded(userId,
				fileNameDecoded, fileSizeToLong);

		// 如果不是第一次上传
		if (uploaded != null) {
			LOG.info("resuimng upload,uploadedBytes: "
					+ uploaded.getUploadedBytes() + ",chunk number: "
					+ uploaded.getUploadedChunkNum());
			json.add("state", "resuming");
			json.add("id", uploaded.getId());
			json.add("uploadedBytes", uploaded.getUploadedBytes());
		} else {
			int newUploadedId = getVideoService().addNewUploaded(reqCtx,
					fileNameDecoded,fileType,fileSizeToLong,modifiedDateToLong);
			// addNewUploaded signals failure with a value below zero.
			if (newUploadedId > -1) {
				json.add("state", "upload");
				json.add("id", newUploadedId);
			} else {
				json.add("err", "addError");
			}
		}
		// chunkSize is sent in every response that reaches this point, including the addError one,
		// so the client knows how to split the file.
		int size = getVideoService().getConfigUploadChunkSize();
		json.add("chunkSize", size);
		ResponseUtil.json(response, json.toJSONObjString());
		return null;
	}

	/**
	 * Renders the view chosen by convention, with the service locator in the model.
	 */
	public ModelAndView uploadHtml5(HttpServletRequest request,
			HttpServletResponse response) {
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request).add(
				"serviceLocator", this.getServiceLocator());
		return mvBuilder.getModelAndView();
	}

	/**
	 * Handles one request of the resumable flow for the Uploading record uploadingId. Without a
	 * Content-Range header the body is the whole file: it is saved, registered as a source video,
	 * and then the temp file and the Uploading record are removed. With the header the body is one
	 * chunk, which is saved and recorded; when its end byte is the file's last byte, all chunks
	 * are merged and registered in the same way.
	 */
	public ModelAndView uploadV2(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		MultipartHttpServletRequest muRequest = (MultipartHttpServletRequest) request;
		org.springframework.web.multipart.MultipartFile mpf = muRequest.getFile("files[]");
		request.getHeader("Content-Disposition");
		request.getHeader("Content-Length");
		String content_range = request.getHeader("Content-Range");
		RequestContext reqCtx = this.getRequestContext(request);
		int userId = RequestUtil.getParameterAsInt(request, "userId",reqCtx.getUserId());
		int uploadingId = RequestUtil.getParameterAsInt(muRequest,"uploadingId");

		// The temp directory and the chunk size, in MiB and converted to bytes below, come from
		// the dashboard snapshot.
		Snapshot snapshot = getDashboardService().retriveSnapshotForFront();
		String directory = snapshot.getRepository().getTempDirPath();
		int chunkSize = snapshot.getChunkSize();
		JSONBuilder json = new JSONBuilder();
		String originName = mpf.getOriginalFilename();
		// 表示上传的是一整个文件
		if (StringHelper.isEmpty(content_range)) {
			try {
				File outFile = uploadSingleFile(mpf, reqCtx, userId,uploadingId, directory);
				SourceVideo sourceVideo = getVideoService().addSourceVideo(reqCtx, outFile, originName, null,CreatedManner.UPLOAD);

				// !!!删除上传文件索引
				getVideoService().deleteUploading(uploadingId);
				// 保存到数据库成功，表示上传完成，返回上传成功标记

				json.add("state", "upload finish");
				json.add("sourceVideoId", sourceVideo.getId());
				// 删除上传的临时文件
				FileUtil.deleteFile(outFile);
			} catch (Exception e) {
				// Errors on the whole-file path go back as their message without logging, unlike
				// the chunk path.
				json.add("err", e.getMessage());
			}

			ResponseUtil.json(response, json.toJSONObjString());
			return null;
		}

		// For the header "bytes 0-5242879/20000000", pos is ["0", "5242879"] and totalSize is
		// 20000000.
		String[] pos = parseChunkPosition(content_range);
		long startBytes = Long.valueOf(pos[0]);
		long endBytes = Long.valueOf(pos[1]);
		long totalSize = Long.valueOf(content_range.split("/")[1]);
		// A configured chunk size of 5 becomes 5242880 bytes.
		int chunkNum = calChunkNum(endBytes, chunkSize * 1024 * 1024);
		try {
			uploadChunkFile(mpf, userId, uploadingId, directory, startBytes,
					endBytes, chunkNum);
			// The upload ends only on the chunk that reaches byte totalSize - 1, e.g. 19999999 for
			// a 20000000-byte file; the chunks are then merged in the order
			// listFileChunkByUploading returns them.
			if (endBytes == totalSize - 1) {
				// 文件上传完毕，开始合并各分段
				String outFileName = mergeChunkFile(uploadingId, directory);
				// 通过tempDir里的文件将源视频表里插入一条记录
				SourceVideo sourceVideo = getVideoService()
						.addSourceVideo(
								reqCtx,
								new File(outFileName),
								mpf.getOriginalFilename(),
								null,
								CreatedManner.UPLOAD);
				// 删除分段文件及合并后的临时文件
				for (FileChunk chunk : getVideoService().listFileChunkByUploading(uploadingId)) {
					FileUtil.deleteFile(new File(directory + chunk.getChunkFileName()));
				}
				FileUtil.deleteFile(new File(outFileName));
				// !!!删除上传文件索引
				getVideoService().deleteUploading(uploadingId);
				json.add("state", "upload finish");
				json.add("sourceVideoId", sourceVideo.getId());
			} else {
				json.add("state", "uploading");
				// Returns the received chunk's byte count so the client can move on to the next
				// range.
				json.add("size", mpf.getSize());
			}
		} catch (Exception e) {
			LOG.error("upload chunk file error.", e);
			json.add("err", "uploadError");
			ResponseUtil.json(response, json.toJSONObjString());
			return null;
		}

		ResponseUtil.json(response, json.toJSONObjString());
		return null;
	}

	/**
	 * Writes the chunk bytes to directory + userId_uploadingId_chunkNum_endBytes, stores endBytes
	 * and chunkNum as the resume point on the Uploading record, and adds a FileChunk row holding
	 * the byte range. The Uploading record must exist, because getUploading's result is used
	 * without a null check. The path is a plain concatenation, so directory must end with a
	 * separator.
	 */
	private void uploadChunkFile(org.springframework.web.multipart.MultipartFile mpf, int userId, int uploadingId,
			String directory, long startBytes, long endBytes, int chunkNum)
			throws IOException, FileNotFoundException {
		// !!!保存文件
		String chunkFileName = userId + DELIT + uploadingId + DELIT + chunkNum
				+ DELIT + endBytes;
		FileCopyUtils.copy(mpf.getBytes(), new FileOutputStream(directory
				+ chunkFileName));
		// !!!更新断点到表
		Uploading uploading = getVideoService().getUploading(uploadingId);
		uploading.setUploadedBytes(endBytes);
		uploading.setUploadedChunkNum(chunkNum);
		uploading.setLastModifiedTime(System.currentTimeMillis());

		getVideoService().updateUploading(uploading);
		// !!!增加文件片段
		FileChunk chunk = new FileChunk();
		chunk.setUploadingId(uploadingId);
		chunk.setChunkFileName(chunkFileName);
		chunk.setStartBytes(startBytes);
		chunk.setEndBytes(endBytes);
		chunk.setChunkNum(chunkNum);
		chunk.setChunkSize(mpf.getSize());
		getVideoService().addNewFileChunk(chunk);
	}

	// 将整个文件写入temp目录下，返回该文件
	private File uploadSingleFile(org.springframework.web.multipart.MultipartFile mpf, RequestContext reqCtx,
			int userId, int uploadingId, String directory) throws Exception {
		// The name joins user, uploading id, the current time in hex and the extension stored on
		// the Uploading record, so it changes with the moment of writing.
		Uploading uploading = getVideoService().getUploading(uploadingId);
		String newFileName = userId + "_" + uploadingId + "_"
				+ Long.toHexString(System.currentTimeMillis())
				+ uploading.getFileExt();
		FileCopyUtils
				.copy(mpf.getBytes(), new FileOutputStream(directory
						+ newFileName));

		File file = new File(directory + newFileName);
		return file;
	}

	// 合并所有切片到tempDir下，返回文件路径
	private String mergeChunkFile(int uploadingId, String directory)
			throws IOException {
		TimeCounter tc = new TimeCounter();
		tc.startCounting();
		Uploading uploading = getVideoService().getUploading(uploadingId);
		List<FileChunk> fileChunks = getVideoService()
				.listFileChunkByUploading(uploadingId);
		String outFileName = directory + uploading.getUserId() + "_"
				+ uploadingId + DELIT
				+ Long.toHexString(System.currentTimeMillis())
				+ uploading.getFileExt();

		FileChannel fcin;
		FileChannel fcout;

		FileOutputStream outStream = new FileOutputStream(outFileName);
		try {
			for (FileChunk chunk : fileChunks) {
				FileInputStream inputStream = new FileInputStream(new File(
						directory + chunk.getChunkFileName()));
				try {
					fcin = inputStream.getChannel();
					fcout = outStream.getChannel();

					// Copies through a 1 MiB buffer: clear it before each read, flip it before
					// writing, and stop when read returns -1 at the end of the chunk.
					int capacity = 1024 * 1024;
					ByteBuffer buffer = ByteBuffer.allocate(capacity);
					while (true) {
						buffer.clear();
						int r = fcin.read(buffer);
						if (r == -1) {
							break;
						}
						buffer.flip();
						fcout.write(buffer);
					}
				} finally {
					inputStream.close();
				}
			}

			outStream.flush();
		} finally {
			outStream.close();
		}

		tc.stopCounting();
		// The timing is logged at info level, but only when debug logging is enabled.
		if (LOG.isDebugEnabled()) {
			LOG.info("Merge chunk file finish,uploading id: " + uploadingId
					+ ",total spend: " + tc.getTotalSeconds()
					+ " s,outPut file:" + outFileName);
		}
		return outFileName;
	}

	// 计算片段号：结束字节位置整除片段大小
	private int calChunkNum(long endBytes, long chunkSize) {
		double chunkNums = Math.ceil(endBytes / chunkSize);

		return (int) chunkNums;
	}

	// 返回上传的断点
	private String[] parseChunkPosition(String content_range) {
		return content_range.replaceAll("bytes ", "").split("/")[0].split("-");
	}

	/**
	 * Returns the list view, with "&typeId=N" appended when assignTypeId is positive, e.g. 3 gives
	 * videoListView + "&typeId=3"; the appended part starts with &, so the view string is expected
	 * to carry a query already.
	 */
	private String getVideoListViewWithAssignTypeId(HttpServletRequest request) {
		String successView = this.getVideoListView();
		int assignTypeId = RequestUtil
				.getParameterAsInt(request, "assignTypeId", -1);
		if (assignTypeId > 0) {
			successView = (new StringBuilder(String.valueOf(this.videoListView))).append(
					"&typeId=").append(assignTypeId).toString();
		}

		return successView;
	}

	public void setBatchUploadView(String batchUploadView) {
		this.batchUploadView = batchUploadView;
	}

	public String getBatchUploadView() {
		return this.batchUploadView;
	}

	public void setVideoListView(String videoListView) {
		this.videoListView = videoListView;
	}

	public String getVideoListView() {
		return this.videoListView;
	}

}
