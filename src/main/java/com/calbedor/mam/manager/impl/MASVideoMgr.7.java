package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.cms.bo.PublishObject;
import com.calbedor.dev4.jdk16.cms.bo.RequestWrapper;
import com.calbedor.dev4.jdk16.cms.bo.TagContext;
import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.ObjectUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.searcher.ISearcherProvider;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.RecommendVideo;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.VideoCategory;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.util.TimeCounter;
import com.calbedor.mam.view.util.UrlHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <b> <code>MASVideoMgr</code> </b>
 * <p>
 * 视频对象管理器实现类
 * </p>
 *
 */
public class MASVideoMgr extends BaseManager<MASVideo> implements
		IMASVideoMgr, ISearcherProvider, IUpdatable, TagAware<MASVideo> {

	private IAccessor<VideoStream> streamDAO;

	private IAccessor<MASVideo> videoDAO;

	private IAccessor<Recycle> recycleDAO;

	private IAccessor<PublishedVideo> publishedVideoDAO;

	private IAccessor<RecommendVideo> recommendVideoDAO;

	private IAssetFileAccessor assetFileAccessor;

	private IAccessor<VideoCategory> videoCategoryDAO;

	private IAccessor<RecordVideo> recordVideoDAO;

	private IAccessor<Frame> frameDAO;

    private IRepositoryManager repositoryManager;

	private IVideoServerManager videoServerManager;

	private ISourceVideoManager sourceVideoManager;

	private UrlHelper urlHelper;

	private ILogManager actionlogManager;

	private static final Logger LOG = Logger.getLogger(MASVideoMgr.class);

	private void initVideoStream() {

		// 修改原始码流
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		sf.addIsNullCondition("consoleOnly");
		PagedList<VideoStream> streams = streamDAO.pagedObjects(sf);
		// Each pass re-reads from offset 0 rather than paging forward, because the rows just
		// updated no longer match the IS NULL filter. The loop ends only once no stream has a null
		// consoleOnly.
		while (streams.size() > 0) {
			int[] streamIds = new int[streams.size()];
			for (int i = 0; i < streams.size(); i++) {
				VideoStream stream = streams.get(i);
				streamIds[i] = stream.getId();
			}
			HQLBuilder builder = HQLBuilder.UPDATE(VideoStream.class)
					.setNewValue("consoleOnly", false)
					.addInCondition("id", streamIds);
			streamDAO.batchUpdate(builder);
			streams = streamDAO.pagedObjects(sf);
		}

		// 修改重转码码流
		SearchFilter sf1 = SearchFilter.getSearchFilter(0, 100);
		sf1.addIsNullCondition("isReTranscode");
		streams = streamDAO.pagedObjects(sf1);
		// Same re-read-from-zero loop as above. It ends only when every isReTranscode value has
		// been set.
		while (streams.size() > 0) {
			int[] streamIds = new int[streams.size()];
			for (int i = 0; i < streams.size(); i++) {
				VideoStream stream = streams.get(i);
				streamIds[i] = stream.getId();
			}
			HQLBuilder builder = HQLBuilder.UPDATE(VideoStream.class)
					.setNewValue("isReTranscode", false)
					.addInCondition("id", streamIds);
			streamDAO.batchUpdate(builder);
			streams = streamDAO.pagedObjects(sf1);
		}

	}

	private void initNewColumn() {
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		String column = "canComment";
		sf.addIsNullCondition(column);
		PagedList<MASVideo> videos = videoDAO.pagedObjects(sf);
		// Re-reads the first page after every batch, since updated videos drop out of the filter.
		// This relies on batchUpdate setting canComment, or the loop never ends.
		while (videos.size() > 0) {
			int[] videoIds = new int[videos.size()];
			for (int i = 0; i < videos.size(); i++) {
				MASVideo video = videos.get(i);
				videoIds[i] = video.getId();
			}
			HQLBuilder builder = HQLBuilder.UPDATE(MASVideo.class)
					.setNewValue(column, true).addInCondition("id", videoIds);
			videoDAO.batchUpdate(builder);
			videos = videoDAO.pagedObjects(sf);
		}
	}

	private void initCreatedManner() {
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		sf.addIsNullCondition("createdManner");
		PagedList<MASVideo> videos = videoDAO.pagedObjects(sf);
		while (videos.size() > 0) {
			for (int i = 0; i < videos.size(); i++) {
				MASVideo video = videos.get(i);
				SourceVideo srcVideo = sourceVideoManager.find(video
						.getSourceVideoId());
				if (srcVideo != null) {
					video.setCreatedManner(srcVideo.getCreatedManner());
				} else {
					// A missing source video still gets a non-null value. Without it this row
					// would match the filter again and the loop would never end.
					video.setCreatedManner(VideoConst.CreatedManner.NOSRCVIDEO);
				}
				videoDAO.update(video);
			}
			videos = videoDAO.pagedObjects(sf);
		}

		// Reuses the same createdManner IS NULL filter against the recycle bin, with the same
		// re-read-from-zero loop.
		PagedList<Recycle> videos1 = recycleDAO.pagedObjects(sf);
		while (videos1.size() > 0) {
			for (int i = 0; i < videos1.size(); i++) {
				Recycle video = videos1.get(i);
				SourceVideo srcVideo = sourceVideoManager.find(video
						.getSourceVideoId());
				if (srcVideo != null) {
					video.setCreatedManner(srcVideo.getCreatedManner());
				} else {
					video.setCreatedManner(VideoConst.CreatedManner.NOSRCVIDEO);
				}
				recycleDAO.update(video);
			}
			videos1 = recycleDAO.pagedObjects(sf);
		}
	}

    @Override
    public void publishVideoStream(VideoStream videoStream, MASVideo video) {
        // Publishing goes through whichever repository is current at call time.
        Repository repository = repositoryManager.getCurrentRepository();
        repository.publishVideoStream(videoStream, video);
    }

    @Override
    public void increaseCommentCount(PublishedVideo masVideo) {
        int times = 1;
        // Adds 1 to commentCount on both the video row and its published copy, keyed by the same
        // id.
        getAccessor().deltaUpdate("commentCount", times, masVideo.getId());
        publishedVideoDAO.deltaUpdate("commentCount", times, masVideo.getId());

    }

	/**
	 * Keep in step with the keys matched in getExtraProperty.
	 */
	public String[] specialTagAttribute() {
		return new String[] { "httpStreamUrl", "thumbUrl", "calculatedRank",
				"subtitle", "playstreamUrl.streamName",
				"playstreamUrl.httpUrl", "playstreamUrl.streamingBaseUrl" };
	}
        
	/**
	 * Handles the keys listed in specialTagAttribute. Returns null for non-MASVideo objects and
	 * for keys that match none of the branches.
	 */
	public Object getExtraProperty(PublishObject publishable, String key,
			TagContext tagContext) {
		Object obj = publishable.getMappedObject();
		if (obj instanceof MASVideo) {
			MASVideo masVideo = (MASVideo) obj;
			if (key.equalsIgnoreCase("thumbUrl")) {
				return urlHelper.getThumbUrl(masVideo, null);
			}
			if (key.equalsIgnoreCase("calculatedRank")) {
				return masVideo.calculateRank();
			}

			if (key.equalsIgnoreCase("httpStreamUrl")) {
				return videoServerManager.getHttpStreamUrl(masVideo, masVideo
						.getAdobeHttpDynamicStreamFileName());
			}

			if (key.equalsIgnoreCase("subtitle")) {
				return getSubtitle(masVideo, null);
			}

			// 播放信息
			RequestWrapper requestWrapper = tagContext.getGeneratorSession()
					.getRequestWrapper();
			RequestContext requestContext = RequestContext
					.getWebRequestContext(requestWrapper.getRequest());
			StreamUrl streamUrl = videoServerManager.getAssetUrl(masVideo,
					requestContext);
			if (key.equalsIgnoreCase("playstreamUrl.httpUrl")) {
				return streamUrl.getHttpUrl();
			}
			if (key.equalsIgnoreCase("playstreamUrl.streamingBaseUrl")) {
				return streamUrl.getStreamingBaseUrl();
			}
			if (key.equalsIgnoreCase("playstreamUrl.streamName")) {
				return streamUrl.getStreamName();
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#listMultiStream(com.calbedor.dev4.jdk16.dao.SearchFilter)
	 */
	@Override
	public List<VideoStream> listMultiStream(SearchFilter sfStream) {
		// Selects videos that have more than one stream, ordered by videoId. Each row carries the
		// id and its count.
		String hql = new StringBuilder("select videoId, count(videoId) from ")
				.append(VideoStream.class.getName()).append(" group by videoId")
				.append(" having count(videoId) > 1 order by videoId").toString();
		int maxResults = sfStream.getMaxResults();
		// At most 1000 videos are read, always from offset 0, whatever maxResults the filter asks
		// for.
		if (maxResults > 1000) {
			maxResults = 1000;
		}
		@SuppressWarnings("unchecked")
		List<Object> rows = streamDAO.executeQuery(hql, 0, maxResults);
		int[] videoIds = CollectionUtil.toIntArrayFromObjectArrayList(rows);

		SearchFilter sfVideo = SearchFilter.getNoPagedFilter();
		sfVideo.addInCondition("id", videoIds);
		List<MASVideo> videos = listAllObjects(sfVideo);
		if (LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder("videos size: ").append(videos.size())
					.toString());
		}

		// Returns every stream of those videos, unpaged.
		SearchFilter sfStream2 = SearchFilter.getNoPagedFilter();
		sfStream2.addInCondition("videoId", videoIds);
		List<VideoStream> streams = streamDAO.listObjects(sfStream2);

		return streams;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#PublishVideoAndDeleteOldStreams(com.calbedor.mam.bo.MASVideo)
	 */
	@Override
	public MASVideo PublishVideoAndDeleteOldStreams(MASVideo video) {
		List<VideoStream> oldStreams = listOriginalVideoStreams(video);
		List<VideoStream> renewStreams = listRetranscodeVideoStreams(video);
		List<String> renewFilenames = new ArrayList<String>(
				renewStreams.size());
		for (VideoStream reStream : renewStreams) {
			renewFilenames.add(reStream.getFileName());
		}
		// 删旧的码流
		for (VideoStream oldStream : oldStreams) {
			// 1. 判断是否是同名文件(正常MOV+MP4)
			// 2. 如果是不是同名，删除文件
			boolean sameFileExists = renewFilenames.contains(oldStream
					.getFileName());
			LOG.info(new StringBuilder(
					"retransCode,is exist same videoStream file? ")
					.append(sameFileExists).append(": old=").append(oldStream)
					.toString());
			if (!sameFileExists) {
				try {
					if (LOG.isDebugEnabled()) {
						LOG.debug(new StringBuilder("retransCode video: ")
								.append(video)
								.append(",delete old stream file:")
								.append(oldStream).toString());
					}
					assetFileAccessor.deleteFile(oldStream, video);
				} catch (Exception e) {
					LOG.error(
							new StringBuilder("delete old videoStream file error,video is:").append(video)
									.append("old stream is: ")
									.append(oldStream).toString(), e);
				}
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("retransCode video: ").append(video)
						.append(",delete old videoStream:").append(oldStream)
						.toString());
			}
			streamDAO.delete(oldStream);
		}
		
		// 如果是重转码，需要进行文件发布
		if (video.isRetranscode()) {
			assetFileAccessor.publish(video);
		}
		
		// 发布新的码流
		video = get_2(video.getId());
		video.clearStreamInfo();
		for (VideoStream renewStream : renewStreams) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("retransCode video[").append(video)
						.append("],add new videoStream[").append(renewStream)
						.append("]").toString());
			}
			setRetranscodeStreamToOriginal(renewStream);
			video.addVideoStream(renewStream);
		}
		
		// 重转码完成时，状态置为已发布，并删除私有视频文件
		if (video.isRetranscode()) {
			video.setStatus(VideoConst.VideoStatusEnum.PUBLISHED);	// 置为已发布
			assetFileAccessor.deletePrivateVideoFiles(video);
		}
		update(video);
		
		// 视频已发布
		PublishedVideo publishedVideo = getPublishedVideo(video.getId());
		if (publishedVideo != null) {
			Map<String, Object> updatedFields = new HashMap<String, Object>();
			updatedFields.put("streams", video.getStreams());
			updatedFields.put("bitrate", video.getBitrate());
			updatedFields.put("fileName", video.getFileName());
			updatedFields.put("status", video.getStatus());
			updatePublishedVideo(video.getId(), updatedFields);
		}
		return video;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#deleteVideoStream(com.calbedor.mam.bo.VideoStream)
	 */
	@Override
	public void deleteVideoStream(VideoStream videoStream) {
		if (videoStream == null) {
			return;
		}
		int videoId = videoStream.getVideoId();
		// Also looks in the recycle bin, so streams of deleted videos can still be removed.
		MASVideo video = findWithRecycle(videoId);
		if (video == null) {
			// The stream is orphaned: its file and record are removed with no video to update.
			LOG.warn(new StringBuilder("no video, just delete junk file; stream: ").append(videoStream).toString());
			assetFileAccessor.deleteFile(videoStream, video);
			streamDAO.delete(videoStream);
			return;
		}
		// The default stream has the same file name as the video and is refused with MAMException.
		// Nothing has been deleted at this point.
		if (ObjectUtil.equals(video.getFileName(), videoStream.getFileName())) {
			throw new MAMException("该码流为视频的默认码流，不能删除");
		}

		assetFileAccessor.deleteFile(videoStream, video);
		streamDAO.delete(videoStream);

		// 按剩余码流重建视频的码流字段
		List<VideoStream> streams = listVideoStreams(video);
		// The streams field is cleared and rebuilt from the streams still stored, so it no longer
		// lists the deleted one.
		video.setStreams("");
		for (VideoStream stream : streams) {
			video.addVideoStream(stream);
		}
		LOG.info(new StringBuilder("stream field in MASVideo: ")
				.append(video.getStreams()).append("; Streams: ")
				.append(CollectionUtil.toString(streams)).toString());
		update(video);

		PublishedVideo publishedVideo = getPublishedVideo(videoId);
		if (publishedVideo != null) {
			publishedVideo.setStreams(video.getStreams());
			update(publishedVideo);
		}
	}

	/**
	 * Returns the live video first, then the recycle-bin entry, or null if neither exists.
	 */
	MASVideo findWithRecycle(int videoId) {
		MASVideo video = get_2(videoId);
		if (video == null) {
			video = getRecycle(videoId);
		}
		return video;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#isRecordVideo(com.calbedor.mam.bo.MASVideo)
	 */
	@Override
	public boolean isRecordVideo(MASVideo video) {
		return video.isRecordVideo();
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#insertRecordVideo(com.calbedor.mam.bo.RecordVideo)
	 */
	@Override
	public RecordVideo insertRecordVideo(RecordVideo recordVideo) {
		recordVideoDAO.insert(recordVideo);
		return recordVideo;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#getRecordVideo(int)
	 */
	@Override
	public RecordVideo getRecordVideo(int recordVideoId) {
		RecordVideo recordVideo = recordVideoDAO.getObject(recordVideoId);
		return recordVideo;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#pagedRecordVideos(com.calbedor.dev4.jdk16.dao.SearchFilter)
	 */
	@Override
	public PagedList<RecordVideo> pagedRecordVideos(SearchFilter sf) {
		return recordVideoDAO.pagedObjects(sf);
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#listRecordVideos(com.calbedor.dev4.jdk16.dao.SearchFilter)
	 */
	@Override
	public List<RecordVideo> listRecordVideos(SearchFilter sf) {
		return recordVideoDAO.listObjects(sf);
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#getRecordVideoByMASVideo(int)
	 */
	@Override
	public RecordVideo getRecordVideoByMASVideo(int masVideoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", masVideoId);

		return (RecordVideo) recordVideoDAO.findFirst(sf);
	}

	public void setVideoDAO(IAccessor<MASVideo> videoDAO) {
		this.videoDAO = videoDAO;
	}

	@Override
	public void publishedVideoBulkUpdate(String field, String oldName,
			String newName) {
		publishedVideoDAO.bulkUpdate("categoryName", oldName, newName);

	}

	@Override
	public int recycleBulkUpdate(String field, String oldName, String newName) {
		return recycleDAO.bulkUpdate("categoryName", oldName, newName);

	}

	@Override
	public void recommendVideoBulkUpdate(String field, String oldName,
			String newName) {
		recommendVideoDAO.bulkUpdate("categoryName", oldName, newName);

	}

	@Override
	public List<MASVideo> listAllVideosByType(SearchFilter sf) {
		// Adds the condition to the caller's filter, so that filter keeps it after the call.
		sf.addEqCondition("videoIsDelete", false);

		List<VideoCategory> videoCates = videoCategoryDAO.listObjects(sf);

		int videosCount = getAccessor().total();
		List<MASVideo> videos = new ArrayList<MASVideo>(videosCount);
		for (VideoCategory videoCate : videoCates) {
			int videoId = videoCate.getVideoId();
			videos.add(get_2(videoId));
		}
		return videos;
	}

	@Override
	public void updateTypeNames(MASVideo masVideo, Category oldCategory,
			Category newCategory) {
		String oldTypeNames = masVideo.getTypeNames();
		String newTypeNames = editTypeNames(oldCategory, newCategory,
				oldTypeNames);

		masVideo.setTypeNames(newTypeNames);
		updateAndAutoPublish(masVideo);
	}

	@Override
	public List<Recycle> listAllRecyclesByType(SearchFilter sf) {
		// Only category links of deleted videos, whose videos are read from the recycle bin.
		sf.addEqCondition("videoIsDelete", true);

		List<VideoCategory> videoCates = videoCategoryDAO.listObjects(sf);

		int videosCount = recycleDAO.total();
		List<Recycle> recycles = new ArrayList<Recycle>(videosCount);
		for (VideoCategory videoCate : videoCates) {
			int videoId = videoCate.getVideoId();
			recycles.add(recycleDAO.getObject(videoId));
		}
		return recycles;
	}

	@Override
	public void updateRecycleTypeNames(Recycle recycle, Category oldCategory,
			Category newCategory) {
		String oldTypeNames = recycle.getTypeNames();
		String newTypeNames = editTypeNames(oldCategory, newCategory,
				oldTypeNames);

		recycle.setTypeNames(newTypeNames);
		update(recycle);

	}

	private String editTypeNames(Category oldCategory, Category newCategory,
			String oldTypeNames) {
		// Splits on commas and replaces names matching the old category, ignoring case and spaces.
		// Each name gets a trailing comma. For example, "a,b" with old "b" and new "c" gives
		// "a,c,".
		String newTypeNames = "";
		String[] typeNameList = StringHelper.split(oldTypeNames, ",");
		for (String name : typeNameList) {
			if (StringHelper.equalIngoreCaseAndSpace(name, oldCategory
					.getName())) {
				name = newCategory.getName();
			}
			newTypeNames += name + ",";
		}
		return newTypeNames;
	}

    @Override
    public MASVideo beforeTranscode(MASVideo video,
                                    SourceVideo sourceVideo, ProcessJob job) {
        RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
        // The start time and processing status are saved before thumbnail work, so they stay
        // stored even if frame extraction throws.
        video.setBeginProcessingTime(System.currentTimeMillis());
        video.setProcessStatus(VideoConst.VideoStatusEnum.ST_PROCESSING);
        update(video);

        // 重转码任务不需要附加任务
        if (job != null && job.isRetranscodeType()) {
            return video;
        }

        if (sourceVideo.isAudioOnly()) {
            // Audio-only sources have no frames, so the repository's audio thumbnail is used.
            createThumb(repositoryManager.getCurrentRepository().getAudioOnlyThumbFile(), video, reqCtx);
        } else {
            List<Frame> frames = createFrames(video, sourceVideo);
            createDefaultThumb(video, frames);
        }
        // Saves the thumbnail set during frame or thumb creation.
        update(video);
        return video;
    }

	private List<Frame> createFrames(MASVideo video, SourceVideo sourceVideo)
			throws MAMException {
		List<Frame> frames = null;
		try {
			frames = assetFileAccessor.createFrames(video, sourceVideo, 0);

			for (Frame frame : frames) {
				// Frames are tied to the video id before the batch insert.
				frame.setVideoId(video.getId());
			}
			frameDAO.batchInsert(frames.toArray(new Frame[0]));
		} catch (Exception e) {
			LOG.error(
					new StringBuilder("extract frames failed, video: ").append(
							video).toString(), e);
			// Any failure, including the insert, is rethrown as MAMException carrying the cause's
			// text.
			throw new MAMException(new StringBuilder("create frames failed!")
					.append(e).toString());
		}
		return frames;
	}

	/**
	 * 
	 * @return 返回 getFrameDAO
	 */
	public IAccessor<Frame> getFrameDAO() {
		return frameDAO;
	}

	/**
	 * @param frameDAO
	 *            要引入的 frameDAO
	 */
	public void setFrameDAO(IAccessor<Frame> frameDAO) {
		this.frameDAO = frameDAO;
	}

	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}

	@Override
	public void transcodePepilineA(MASVideo video, SourceVideo sourceVideo,
			ProcessJob nextJob) {
		AssertUtil.notNull(video, "video is null");
		TimeCounter tc = new TimeCounter();
		tc.startCounting();
		VideoStream videoStream = null;
        boolean inUseByThirdApp = false;
		// Throwable is caught so that any failure marks the video WARNING_CONVERT. The message is
		// cut to 255 characters.
		try {
			videoStream = assetFileAccessor.createFirstVideoStream(sourceVideo);
			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("sourceVideo: ")
						.append(sourceVideo).append("; videoStream: ")
						.append(videoStream).toString());
			}
			addNewVideoStream(video, videoStream, nextJob);

			video = afterTranscodePepilineA(video, nextJob);
            // 检查是否正在被使用
            inUseByThirdApp = get_2(video.getId()).isUsedByThirdApp();
			LOG.info(new StringBuilder("pipelineA finish: ").append(video)
					.toString());
		} catch (Throwable e) {
			video.setProcessStatus(VideoConst.VideoStatusEnum.WARNING_CONVERT);
			video.setStatusDetail(StringHelper.adjustLength(e.getMessage(), 255));
            actionlogManager.recordError(MASContextUtil.getSystemRequestContext(), video,
                    new StringBuilder("粗加工失败: ").append(video.getOriginFileName())
                            .toString(), new StringBuilder(
                            "视频ID：").append(video.getId()).toString(), e);
		} finally {
			// Elapsed time and the video are always saved, whether the pipeline succeeded or
			// failed.
			tc.stopCounting();

            video.setUsedByThirdApp(inUseByThirdApp);
			video.setElapsedSeconds(tc.getTotalSeconds());
			update(video);
		}
	}

    MASVideo afterTranscodePepilineA(MASVideo video, ProcessJob nextJob) {
        //螺旋加工器关掉，则状态会变成成功
        if (assetFileAccessor.serverNotTranscoded()) {
            video.setProcessStatus(VideoConst.VideoStatusEnum.SUC_DONE);
        } else {
            video.setProcessStatus(VideoConst.VideoStatusEnum.PROCESS_AVAILABLE);
        }
        //最后一道工序，或者不需要附加工序，状态变成待发布
        if (nextJob == null || !nextJob.isRetranscodeType()) {
            video = updateStatus(video, VideoConst.VideoStatusEnum.AVAILABLE);
        }
        return video;
    }

}
