package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.cms.bo.PublishObject;
import com.calbedor.dev4.jdk16.cms.bo.RequestWrapper;
import com.calbedor.dev4.jdk16.cms.bo.TagContext;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exception.ExceptionUtil;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PlayHistory;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.TVLiveCalendar;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IAuthorIdentifierBuilder;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IPlayHistoryManager;
import com.calbedor.mam.manager.IProcessManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.ITVLiveManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.ext.ExtensionCtrl;
import com.calbedor.mam.model.process.MASRepoFileNameGenerator;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.sys.Version;
import com.calbedor.mam.transcode.VideoMetadata;
import com.calbedor.mam.view.util.UrlHelper;
import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video operations for the SOAP and web layers. It also serves PublishedVideo tag attributes,
 * builds category-based author identifiers, and fills empty creator and category fields on version
 * update.
 */
public class VideoService
		implements
			IVideoService,
			IConfigurable,
			TagAware<PublishedVideo>,
			IAuthorIdentifierBuilder,
			IUpdatable {
	private static final Logger LOG = Logger.getLogger(VideoService.class);
	private ILogManager actionlogManager;
	private ISourceVideoManager sourceVideoManager;
	private IMASVideoMgr videoMgr;
	private IProcessManager processManager;
	private ICategoryManager categoryManager;
	private IUserManager userManager;
	private IVideoServerManager videoServerManager;
	private IRepositoryManager repositoryManager;
	private ITVLiveManager tvliveManager;
	private ILiveManager liveManager;
	private IPlayHistoryManager playHistoryManager;

	private UrlHelper urlHelper;
	private ExtensionCtrl extensionCtrl;

	public void setPlayHistoryManager(IPlayHistoryManager playHistoryManager) {
		this.playHistoryManager = playHistoryManager;
	}

	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}

	public void setExtensionCtrl(ExtensionCtrl extensionCtrl) {
		this.extensionCtrl = extensionCtrl;
	}

	public String getSourceVideoDestDir(SourceVideo sourceVideo) {
		return this.repositoryManager.getDestDir(sourceVideo);
	}

	public int insertVideoStream(VideoStream videoStream) {
		return this.videoMgr.insertVideoStream(videoStream);
	}

	@SuppressWarnings("rawtypes")
	public Object getExtraProperty(
			PublishObject publishable, String key,
			TagContext tagContext) {
		Object obj = publishable.getMappedObject();
		if (obj instanceof PublishedVideo) {
			final PublishedVideo masVideo = (PublishedVideo) obj;
			if (key.equalsIgnoreCase("durationFormat")) {
				int duration = masVideo.getDuration();
				// Splits seconds into h:mm:ss. The hour part appears only when non-zero, and
				// minutes and seconds always take two digits. For example, 3725 gives "1:02:05"
				// and 65 gives "01:05".
				int hour = duration / 3600;
				int min = (duration % 3600) / 60;
				int second = duration % 60;
				StringBuilder sb = new StringBuilder();
				if (hour > 0) {
					sb.append(hour).append(":");
				}
				if (min > 0) {
					sb.append(new DecimalFormat("00").format(min)).append(":");
				} else {
					sb.append("00").append(":");
				}
				sb.append(new DecimalFormat("00").format(second));
				return sb.toString();

			} else if (key.equalsIgnoreCase("thumbUrl")) {
				return this.urlHelper.getThumbUrl(masVideo, null);
			} else if (key.equalsIgnoreCase("calculatedRank")) {
				return masVideo.calculateRank();
			} else if (key.equalsIgnoreCase("httpStreamUrl")) {
				return this.videoServerManager.getHttpStreamUrl(masVideo,
						masVideo.getAdobeHttpDynamicStreamFileName());
			} else if (key.equalsIgnoreCase("subtitle")) {
				return getSubtitle(masVideo, null);
			} else {
				// Every key not matched above needs the web request behind the tag context. The
				// asset URL is resolved before the key is checked, so an unmatched key still
				// resolves it and then returns null.
				RequestWrapper requestWrapper = tagContext
						.getGeneratorSession()
						.getRequestWrapper();

				RequestContext requestContext = RequestContext
						.getWebRequestContext(requestWrapper.getRequest());
				StreamUrl streamUrl = videoServerManager
						.getAssetUrl(masVideo,
								requestContext);
				if (key.equalsIgnoreCase("httpUrl")) {
					return streamUrl.getHttpUrl();
				} else if (key.equalsIgnoreCase("streamingBaseUrl")) {
					return streamUrl.getStreamingBaseUrl();
				} else if (key.equalsIgnoreCase("streamName")) {
					return streamUrl.getStreamName();
				} else if (key.equalsIgnoreCase("playHistory.startTime")) {
					PlayHistory playHistory = playHistoryManager
							.getByUserIdAndVideoId(
									requestContext.getUserName(),
									masVideo.getId());
					if (playHistory == null) {
						// A video with no play history for this user yields an empty string rather
						// than null.
						return "";
					} else {
						return playHistory.getPlayTime();
					}
				} else if (key.equalsIgnoreCase("json")) {

					return buildJSonArrStr(masVideo.getId(),
							requestContext.getRequest());
				} else if (key.equalsIgnoreCase("urlHelper.isRTMPPlay")) {
					return urlHelper.isRTMPPlay();
				} else if (key.equalsIgnoreCase("urlHelper.isHDSMode")) {
					return urlHelper.isHDSMode(masVideo);
				}

			}
		}
		return null;
	}

	public String[] specialTagAttribute() {
		return new String[]{"httpStreamUrl", "thumbUrl", "calculatedRank",
				"subtitle", "urlHelper.isHDSMode", "urlHelper.isRTMPPlay",
				"json", "playHistory.startTime", "playstreamUrl.streamName",
				"playstreamUrl.httpUrl", "playstreamUrl.streamingBaseUrl",
				"durationFormat"};
	}

	public PublishedVideo getPublishObjectById(int id) {
		return this.videoMgr.getPublishedVideo(id);
	}

	public Class<PublishedVideo> getTagClass() {
		return PublishedVideo.class;
	}

	public void publishVideoStream(VideoStream videoStream,
			MASVideo video) {
		this.videoMgr.publishVideoStream(videoStream, video);
	}

	public MASVideo getVideoByFileNameInWCM(String fileNameInWCM) {
		// 去掉目录部分，只保留文件名
		String beginName = StringHelper.smartAppendSlashToEnd(fileNameInWCM
				.substring(0, fileNameInWCM.lastIndexOf("/")));
		String fileName = StringHelper.substring(fileNameInWCM, beginName);
		return getMASVideoByFileName(fileName);
	}

	public String createByUpload(String userName,
			byte[] fileByte, String fileName, String title, String content,
			String type, String jsonOrXml) {
		Repository repository = this.repositoryManager
				.getCurrentRepository();
		MASRepoFileNameGenerator fileNameGenerator = new MASRepoFileNameGenerator(
				repository);
		File fileDst = fileNameGenerator.generateNextSourceName(fileName);
		try {
			FileUtil.writeFile(fileDst, fileByte);
		} catch (Exception e) {
			LOG.error("fail to write file " + fileName + ", userName: ["
					+ userName + "]", e);
			actionlogManager.recordSystemError(
					"写文件失败", "文件名：" + fileName + "，用户名：" + userName, e);
		}

		SourceVideo srcVideo = this.sourceVideoManager
				.addNew(fileDst, fileName);
		srcVideo.setCreatedUser(userName);
		srcVideo.setConsumerApp(userName);
		final List<Category> categories = this.categoryManager
				.listFirstThousandLevelOneCategory(false);
		// New uploads go into the first level-one category. An empty category list makes get(0)
		// throw.
		srcVideo.setCategoryIdOnCreated(categories.get(0).getId());
		if (content != null) {
			srcVideo.setIntro(content);
		}

		srcVideo.setOriginName(fileName);
		srcVideo.setTitle(title);
		// The video is created from the source first, then the source stores the derived video id
		// and is saved, and only then is the processing job queued for the video.
		MASVideo video = videoMgr.addNew(srcVideo);
		srcVideo.setDerivedVideoIds(String.valueOf(video.getId()));
		this.sourceVideoManager.update(srcVideo);
		processManager.addNewJobByMASVideo(video);

		actionlogManager.recordSystemEvent(
				"通过soap接口上传视频成功", "视频：" + video);

		JSONObject json = new JSONObject();
		try {
			json.put("masId", video.getId());
			// Title and intro are URL-encoded. The subtitle is added unencoded, and only when the
			// video has one.
			json.put("title", UrlUtil.encode(video.getTitle()));
			json.put("assetType", "VIDEO");
			json.put("DocContent", UrlUtil.encode(video.getIntro()));
			if (video.hasSubtitle()) {
				json.put("textContent", video.getSubtitle());
			}
		} catch (JSONException e) {
			LOG.error("创建json失败，视频是：" + video);
		}
		return json.toString();
	}

	public RecordVideo addNewRecordVideo(MASVideo video, Live live,
			RecordPlan recordPlan) {
		RecordVideo recordVideo = new RecordVideo();
		recordVideo.setVideoId(video.getId());
		recordVideo.setVideoTitle(video.getTitle());
		recordVideo.setLiveId(live.getId());
		recordVideo.setLiveName(live.getName());
		recordVideo.setRecordPlanId(recordPlan.getId());
		// Stores today's date as yyyy-MM-dd, a space, then the plan's start time as stored on the
		// plan.
		recordVideo.setPlanCreateTime(DateUtil.formatMillis(System
				.currentTimeMillis(), "yyyy-MM-dd")
				+ " "
				+ recordPlan
				.getStartTime());
		this.videoMgr.insertRecordVideo(recordVideo);
		return recordVideo;
	}

	public String completeDeleteByVideoId(
	        RequestContext requestContext, int videoId) {
		// Any exception during deletion, or an unknown id, yields {"result":"fail"}. The outer
		// catch swallows everything else, so a JSON string is always returned.
		JSONObject result = new JSONObject();
		try {
			try {
				MASVideo video = (MASVideo) videoMgr.get(videoId);
				if (video != null) {
					// 先删除 publishedVideo
					PublishedVideo publishedVideo = videoMgr
							.getPublishedVideo(video.getId());
					if (publishedVideo != null) {
						// The published copy and its references go first, before the video itself
						// is touched.
						deletePublishedVideoForSoap(requestContext,
								video, publishedVideo);
					}
					// 再删除video
					checkVideoPublisheding(video);
					deleteVideoClips(requestContext, video.getId());

					if (video.isFromLive()) {
						// Videos from a live source have their reference cleared and saved before
						// removal.
						video.setReferenced(null);
						updateMASVideo(requestContext, video, null);
					}
					VideoClip vc = videoMgr.getVideoClipFormCutVideo(video
							.getId());
					if (vc != null) {
						// The clip this video was cut from gets state -1 and loses its cut user,
						// with the change attributed to the caller.
						vc.setState(-1);
						String userName = requestContext.getUserName();
						vc.setCreatedUser(userName);
						vc.setLastModifiedUser(userName);
						vc.setCutedUser(null);
						videoMgr.updateVideoClip(vc, userName);
					}
					videoMgr.clearDeleteFromSoap(video, requestContext);

					actionlogManager.recordSuccess(
							requestContext, video, "彻底删除视频: "
									+ video.getTitle(), null);
					result.put("result", "OK");
				} else {
					result.put("result", "fail");
				}

			} catch (Exception e) {
				result.put("result", "fail");
			}
		} catch (Throwable t) {
		}
		return result.toString();
	}

	public void deletePublishedVideoForSoap(
	        RequestContext requestContext, MASVideo video, PublishedVideo pubVideo) {
		// References in bills, tags, subjects, side lists and recommendations are removed before
		// the published record itself.
		deleteVideoInBill(pubVideo);
		deleteVideoInPublishedTag(pubVideo);
		deleteVideoInSubject(pubVideo);
		deleteVideoInSide(pubVideo);
		deleteVideoInRecommendVideo(pubVideo);
		videoMgr.deletePublishedVideo(pubVideo);
	}

	public String getMetadata(RequestContext requestContext,
			int videoId) {
		MASVideo video = (MASVideo) videoMgr.get(videoId);
		// The id must exist; a missing video makes this throw.
		VideoMetadata metadata = video.getMetadata();
		return JSONUtil.toJSON(metadata);
	}

	public String updateMASVideoForSoap(
			RequestContext requestContext, int id,
			String json) {
		MASVideo video = (MASVideo) videoMgr.get(id);
		checkVideoPublisheding(video);
		// Videos still processing are rejected with MAMException before any field changes.
		if (video.getStatus() == VideoConst.VideoStatusEnum.ST_PROCESSING) {
			throw new MAMException("正在处理中的视频[" + video.getTitle()
					+ "]不允许进行修改操作，请等待转码结束!");
		}
		String title = JSONUtil.getValue(json, "title");

		// A published video from a consumer is put back to PUBLISHED status before saving.
		if (video.isPublished() && video.isFromConsumer()) {
			video.setStatus(VideoConst.VideoStatusEnum.PUBLISHED);
		}
		video.setTitle(title);
		PublishedVideo pVideo = videoMgr.getPublishedVideo(id);
		// The video must also have a published record; without one this throws before anything is
		// saved.
		pVideo.setTitle(title);
		try {
			videoMgr.update(video,
					requestContext);
			videoMgr.update(pVideo);
			actionlogManager.recordSuccess(
					requestContext, video, "修改视频: " + video.getTitle(), null);
		} catch (Exception e) {
			actionlogManager.recordExceptionAndThrow(
					requestContext, video, "修改视频: " + video.getTitle(), null, e);
		}
		JSONObject responseJson = new JSONObject();
		try {
			responseJson.put("id", video.getId());
			responseJson.put("duraton", video.getDuration());
			responseJson.put("width", video.getWidth());
			responseJson.put("height", video.getHeight());
		} catch (JSONException e) {
			LOG.error("拼接json出错" + e);
		}

		return responseJson.toString();
	}

	// 返回转码进度：1 成功，-1 失败，0 转码中
	public int queryScheduleByVideoId(RequestContext requestContext,
			int id) {
		MASVideo video = (MASVideo) videoMgr.get(id);
		// The transcoded check comes before the failure status, so a transcoded video reports 1
		// whatever its status.
		if (video.hasTranscoded()) {
			//转码成功
			return 1;
		} else if (video.getStatus() == VideoConst.VideoStatusEnum.FAIL_CONVERT) {
			//转码失败
			return -1;
		} else {
			//转码中
			return 0;
		}
	}

	public RecordVideo getRecordVideo(int recordVideoId) {
		return this.videoMgr.getRecordVideo(recordVideoId);
	}

	@Override
	public String buildIdentifier(int id) {
		MASVideo video = (MASVideo) videoMgr.get(id);
		if (video == null) {
			// A missing video maps to "*". Otherwise category id 12 gives "category_12".
			return "*";
		}
		return "category_" + video.getCategoryId();
	}

	@Override
	public String buildIdentifierByParentId(int id) {
		return "category_" + id;
	}

	public boolean isRelatedTVLive(int videoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", videoId);
		List<TVLiveCalendar> calendars = tvliveManager.listTVLiveCalendar(sf);
		// True as soon as any TV live calendar entry has this videoId.
		if (calendars.size() > 0) {
			return true;
		}
		return false;
	}

	public void oldVideoStatus(RequestContext reqCtx) {
		this.videoMgr.oldVideoStatus(reqCtx);
	}

	@Override
	public void doUpdate(Version oldVersion, Version currVersion)
			throws RuntimeException {
		updateEmptyCategoryName();
		updateEmptyUserMessage();
	}

	private void updateEmptyUserMessage() {
		// The same filter, first page of 100, is re-read on every pass. The loop ends only because
		// each update gives the row a non-zero createdUserId, moving it out of the filter.
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		sf.addEqCondition("createdUserId", 0);
		PagedList<MASVideo> videos = videoMgr.paged(sf);
		while (videos.size() > 0) {
			for (int i = 0; i < videos.size(); i++) {
				MASVideo video = videos.get(i);
				updateUserMessageByVideo(video);
			}
			LOG.info("update video message about createUser,totally update "
					+ "videos :" + videos.getPageSize());
			videos = videoMgr.paged(sf);
		}

		// The same filter drives published videos and recycle entries, which are drained in the
		// same way.
		PagedList<PublishedVideo> publishedVideos = videoMgr
				.pagedPublishedVideo(sf);
		while (publishedVideos.size() > 0) {
			for (int i = 0; i < publishedVideos.size(); i++) {
				PublishedVideo video = publishedVideos.get(i);
				updateUserMessageByVideo(video);
			}
			LOG.info("update publishedVideo message about createUser,totally "
					+ "update publishedVideos :" + publishedVideos.getPageSize());
			publishedVideos = videoMgr.pagedPublishedVideo(sf);
		}

		PagedList<Recycle> recycles = videoMgr.pagedRecycles(sf);
		while (recycles.size() > 0) {
			for (int i = 0; i < recycles.size(); i++) {
				Recycle video = recycles.get(i);
				updateUserMessageByVideo(video);
			}
			LOG.info("update recycle message about createUser,totally "
					+ "update recycles :" + recycles.getPageSize());
			recycles = videoMgr.pagedRecycles(sf);
		}
	}

	/**
	 * Id codes written here: -1 deleted user, -2 system recording, -3 initial import, -4 empty
	 * creator. The MAS.SYSTEM import and record cases are checked before the empty-name case.
	 */
	private void updateUserMessageByVideo(MASVideo video) {
		String createdUserName = video.getCreatedUser();
		// The user is looked up before the branches, even when the name is empty or belongs to
		// MAS.SYSTEM.
		User user = userManager.get(createdUserName);
		if (VideoConst.CreatedManner.IMPORT.equals(video.getCreatedManner())
				&& "MAS.SYSTEM".equals(createdUserName)) {
			video.setCreatedUserNickname("初始化导入");
			video.setCreatedUserId(-3);
		} else if (VideoConst.CreatedManner.RECORD.equals(
				video.getCreatedManner())
				&& "MAS.SYSTEM".equals(createdUserName)) {
			video.setCreatedUserNickname("系统自动录制");
			video.setCreatedUserId(-2);
		} else if (StringHelper.isEmpty(createdUserName)) {
			video.setCreatedUser("往期视频");
			video.setCreatedUserNickname("往期视频");
			video.setCreatedUserId(-4);
		} else if (user == null) {
			video.setCreatedUserNickname("用户已被删除");
			video.setCreatedUserId(-1);
		} else {
			video.setCreatedUserNickname(user.getNickName());
			video.setCreatedUserId(user.getId());
		}
		videoMgr.update(video);
	}

	private void updateEmptyCategoryName() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addIsNullCondition("categoryName");
		@SuppressWarnings("unchecked")
		List<MASVideo> videoList = videoMgr.listAllObjects(sf);
		for (MASVideo video : videoList) {
			int cateId = video.getCategoryId();
			if (cateId <= 0) {
				// categoryId 不大于 0 时不作处理
				continue;
			}
			// The category must exist; a missing one makes this throw.
			String cateName = ((Category) categoryManager.get(cateId)).getName();
			videoMgr.update(video.getId(), "categoryName", cateName);
			LOG.info("update empty categoryName Video: " + video);
		}
	}

	public PublishedVideo getPublishObject(SearchFilter sf) {
		return videoMgr.findFirstPublished(sf);
	}

	public PagedList<PublishedVideo> pagePublishObjects(SearchFilter sf) {

		return pagedPublishedVideos(sf);
	}

	public MASVideo getNext4Search(SearchFilter sf, int videoId) {
		return videoMgr.getNext4Search(sf, videoId);
	}

	public MASVideo getNextVideo(int videoId) {
		return videoMgr.getNextVideo(videoId);
	}

	/**
	 * Removal needs all four: the video's own canRemove, no TV live calendar entry, no related
	 * live, and an empty referenced field.
	 */
	public boolean canRemove(MASVideo video) {
		/**判断是否是正在转码中,是否被关联.
		 *关联节目单，直播，被转码产生剪辑描述
		 **/

		final boolean canRemove = video.canRemove();
		final int videoId = video.getId();
		final boolean isRelatedTV = isRelatedTVLive(videoId);
		int[] liveIds = liveManager.getRelatedLiveByVideoId(videoId);
		final boolean isRelatedLive = (liveIds.length > 0);
		if (canRemove && !isRelatedTV && !isRelatedLive
				&& StringHelper.isEmpty(video.getReferenced())) {
			return true;
		}
		return false;
	}

	public void deleteVideos(int[] ids,
			final RequestContext requestContext) {
		for (int videoId : ids) {
			final MASVideo masVideo = (MASVideo) videoMgr.get(videoId);
			// Only the video's own canRemove is checked here, and videos failing it are skipped
			// without a log entry. A failure deleting one video is recorded and the loop moves on
			// to the next id.
			if (masVideo.canRemove()) {
				try {
					deleteMASVideo(requestContext, masVideo);
				} catch (final Exception e) {
					actionlogManager.recordError(
							requestContext, masVideo, "删除视频失败",
							"视频Id：" + masVideo.getId() + "，原因："
									+ ExceptionUtil.friendlyShow(e),
							e);
				}
			}
		}

	}

}
