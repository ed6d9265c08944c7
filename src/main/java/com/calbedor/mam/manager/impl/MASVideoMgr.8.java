package com.calbedor.mam.manager.impl;

import static com.calbedor.mam.constant.VideoConst.VideoStatusEnum.*;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.searcher.ISearcherProvider;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.Language;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.Region;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.VideoStatistics;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.constant.VideoConst.MediaTypeEnum;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.manager.ILockManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IPushRecordVideoManager;
import com.calbedor.mam.manager.IRecordAppManager;
import com.calbedor.mam.manager.IRecordPlanManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.asset.IAssetIdMan;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.sys.Version;
import com.calbedor.mam.util.TimeCounter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

@SuppressWarnings({ "unchecked" })
public class MASVideoMgr extends BaseManager<MASVideo> implements
		IMASVideoMgr, ISearcherProvider, IUpdatable,
		TagAware<MASVideo> {

	private IAccessor<MASVideo> videoDAO;
	private IAssetIdMan assetIdMan;
	private IAccessor<Recycle> recycleDAO;
	private IAccessor<PublishedVideo> publishedVideoDAO;
	private IAssetFileAccessor assetFileAccessor;

	private IAccessor<Region> regionDAO;
	private IAccessor<Language> languageDAO;
	private ILockManager lockManager;
	private ISourceVideoManager sourceVideoManager;
	private IAccessor<VideoStatistics> videoStatisticsDAO;
	private IRecordPlanManager recordPlanManager;
	private IRecordAppManager recordAppManager;
	private IPushRecordVideoManager pushRecordVideoManager;

	private static final Logger LOG = Logger.getLogger(MASVideoMgr.class);

	// Sets processStatus from the outcome and saves it before touching status. A non-empty errors
	// list means some formats failed while others succeeded, so the result is WARNING_CONVERT
	// instead of SUC_DONE. A retranscode job leaves status as it is and republishes nothing.
	public void afterPipelineBSucceed(MASVideo video,
			List<Throwable> errors, ProcessJob nextJob) {
		// must reget
		video = (MASVideo) getAccessor().getObject(video.getId());
		int streamCount = video.streamCount();
		if (CollectionUtil.isNotEmpty(errors)) {
			LOG.warn("succeed transcoded streamCount=" + streamCount
					+ ", and others are failed: "
					+ CollectionUtil.toString(errors) + "; video:" + video);
			video
					.setProcessStatus(VideoConst.VideoStatusEnum.WARNING_CONVERT);
		} else {
			video.setProcessStatus(VideoConst.VideoStatusEnum.SUC_DONE);
		}
		update(video);
		if (LOG.isDebugEnabled()) {
			LOG.debug("processStatus set done, video: " + video);
		}

		// 如果是重新转码类型，不需要更新video.status字段为可用，否则需要，
		if (nextJob.isRetranscodeType()) {

		} else {
			// 非重新转码，最可用，且还可以发布
			if (video.getStatus() == VideoConst.VideoStatusEnum.ACCEPT)
				video = updateStatus(video,
						VideoConst.VideoStatusEnum.AVAILABLE);
			// This runs for every job that is not a retranscode, not only when status was just
			// moved from ACCEPT to AVAILABLE.
			publishPepilineB(video);
			if (LOG.isDebugEnabled()) {
				LOG.debug("status set done, video: " + video);
			}
		}
	}

	// Acts only on videos that are already published. It publishes the matched stream, copies the
	// stream list onto the published record and only then deletes the private files, so the files
	// are removed after the published copy exists.
	public void publishPepilineB(MASVideo video) {
		if (video.alreadyPublish()) {
			String publishedStreamName = alreadyPublishedStreams(video);
			this.assetFileAccessor.publish(video, publishedStreamName);
			PublishedVideo publishedVideo = this.publishedVideoDAO
					.getObject(video.getId());
			publishedVideo.setStreams(video.getStreams());
			publishedVideoDAO.update(publishedVideo);
			// 处理私有文件存放置
			assetFileAccessor.deletePrivateVideoFiles(video);
		}
	}

	// Returns the first of the video's stream file names, in the video's own order, that also
	// appears in the published record. Returns null when none match or either list is empty.
	private String alreadyPublishedStreams(MASVideo video) {
		int id = video.getId();
		String[] videoStreamfileNames = video.listStreamFileNames();
		String[] publishedVideoStreamfileNames = listPublishedVideoFileNames(this.publishedVideoDAO
				.getObject(id));
		String temp = null;
		for (String videoStreamName : videoStreamfileNames) {
			for (String pvideoStreamName : publishedVideoStreamfileNames) {
				if (!videoStreamName.equals(pvideoStreamName))
					continue;
				temp = videoStreamName;
				break;
			}
			if (StringHelper.isNotEmpty(temp))
				return temp;
		}
		return temp;
	}

	// Rebuilds full file names from the ";"-separated stream suffixes. Base "abc" with streams
	// "_1.mp4;_2.mp4" gives "abc_1.mp4" and "abc_2.mp4". With a null base the suffixes are used as
	// they are, and empty streams give an empty array.
	String[] listPublishedVideoFileNames(PublishedVideo video) {
		String streams = video.getStreams();
		if (StringHelper.isEmpty(streams))
			return new String[0];
		String[] suffixs = StringHelper.split(streams, ";");
		String[] fileNames = new String[suffixs.length];
		for (int i = 0; (i < suffixs.length); i++) {
			if (video.getFileNameBase() == null)
				fileNames[i] = suffixs[i];
			else
				fileNames[i] = (video.getFileNameBase() + suffixs[i]);
		}
		return fileNames;
	}

	// The finally block records elapsed time and saves the video even when stream creation throws,
	// and the exception still reaches the caller. The errors list is passed through so the caller
	// can tell a partial success.
	public void transcodePepilineB(MASVideo video,
			SourceVideo sourceVideo, List<Throwable> errors, ProcessJob job) {
		AssertUtil.notNull(video, "video is null");
		TimeCounter tc = new TimeCounter();
		tc.startCounting();
		try {
			// 计算出可用的输出格式
			Collection<VideoStream> videoStreams = this.assetFileAccessor
					.createOtherVideoStreams(sourceVideo, errors);
			if (LOG.isDebugEnabled()) {
				LOG.debug("sourceVideo: " + sourceVideo + "; videoStreams: "
						+ CollectionUtil.toString(videoStreams));
			}
			for (VideoStream videoStream : videoStreams) {
				addNewVideoStream(video, videoStream, job);
			}
		} catch (RuntimeException e) {
			throw e;
		} finally {
			tc.stopCounting();
			video.setElapsedSecondsB(tc.getTotalSeconds());
			update(video);
			if (StringHelper.isEmpty(video.getStreams())) {
				LOG.error("transcode finish but streams empty: " + video);
			} else {
				LOG.info("transcode finish: " + video);
			}
		}
	}

	// Step 2 derives processStatus from the old status in all three tables. Step 3 then rewrites
	// status itself, so step 2 must run first while the old values are still there.
	public void oldVideoStatus(RequestContext reqCtx) {
		int affectedResult = -1;
		// 步骤2：设置新方针下的processStatus
		Map<VideoStatusEnum, VideoStatusEnum> statusMap = new HashMap<VideoStatusEnum, VideoStatusEnum>();
		statusMap.put(ACCEPT, ACCEPT);
		statusMap.put(ST_PROCESSING, ST_PROCESSING);
		statusMap.put(FAIL_CONVERT, FAIL_CONVERT);
		statusMap.put(SUC_DONE, SUC_DONE);
		statusMap.put(SUC_TRANSCODE, SUC_DONE);
		statusMap.put(FAIL_THUMB, FAIL_CONVERT);
		statusMap.put(FAIL_SPLIT, FAIL_SPLIT);
		statusMap.put(CHECK_PASS, SUC_DONE);
		statusMap.put(PUBLISHING, SUC_DONE);
		statusMap.put(PUBLISHFAILED, SUC_DONE);
		statusMap.put(PUBLISHED, SUC_DONE);

		// HashMap order does not matter here: step 2 writes only processStatus, and each update
		// selects on status.
		Set<VideoStatusEnum> oldStatus = statusMap.keySet();
		for (VideoStatusEnum statusEnum : oldStatus) {
			VideoStatusEnum statusNew = statusMap.get(statusEnum);
			HQLBuilder hqlBuilder = HQLBuilder.UPDATE(MASVideo.class)
					.setNewValue("processStatus", statusNew).addEqCondition(
							"status", statusEnum);
			affectedResult = batchUpdate(hqlBuilder);
			LOG.info("transfter video status from " + statusEnum.name()
					+ " to processStatus " + statusNew.name() + ", affected "
					+ affectedResult + " rows.");
		}
		// recycleVideo
		for (VideoStatusEnum statusEnum : oldStatus) {
			HQLBuilder hqlBuilder = HQLBuilder.UPDATE(Recycle.class)
					.setNewValue("processStatus", statusMap.get(statusEnum))
					.addEqCondition("status", statusEnum);
			batchUpdate(hqlBuilder);
		}

		// publishedVideo
		for (VideoStatusEnum statusEnum : oldStatus) {
			HQLBuilder hqlBuilder = HQLBuilder.UPDATE(PublishedVideo.class)
					.setNewValue("processStatus", statusMap.get(statusEnum))
					.addEqCondition("status", statusEnum);
			batchUpdate(hqlBuilder);
		}

		// 步骤3：设置老环境下的状态值
		statusMap = new HashMap<VideoStatusEnum, VideoStatusEnum>();
		// No target value (ACCEPT, PROCESS_FAILED, AVAILABLE) is also a key, so rows updated in
		// one pass are never picked up again by a later pass.
		statusMap.put(ST_PROCESSING, ACCEPT);
		statusMap.put(FAIL_CONVERT, PROCESS_FAILED);
		statusMap.put(SUC_DONE, AVAILABLE);
		statusMap.put(SUC_TRANSCODE, AVAILABLE);
		statusMap.put(FAIL_THUMB, PROCESS_FAILED);
		statusMap.put(FAIL_SPLIT, PROCESS_FAILED);
		for (VideoStatusEnum statusEnum : statusMap.keySet()) {
			VideoStatusEnum statusNew = statusMap.get(statusEnum);
			affectedResult = this.getAccessor().bulkUpdate("status",
					statusEnum, statusNew);
			LOG.info("transfter video bussinesStatus from " + statusEnum.name()
					+ " to " + statusNew.name() + ", affected "
					+ affectedResult + " rows.");

			affectedResult = this.recycleDAO.bulkUpdate("status", statusEnum,
					statusNew);
			LOG
					.info("transfter recycleVideo bussinesStatus from "
							+ statusEnum.name() + " to " + statusNew.name()
							+ ", affected " + affectedResult + " rows.");
		}
		// 保证发布后还是已发布状态值
		this.publishedVideoDAO.bulkUpdate("status",
				SUC_DONE, PUBLISHED);
		LOG.info("transfter publishedVideoVideo bussinesStatus from "
				+ SUC_DONE + " to " + PUBLISHED);
	}

	public boolean isLocked(MASVideo video, RequestContext reqCtx) {
		return this.lockManager.isLocked(video, reqCtx);
	}

	// The timer is restarted before each step, so each logged time covers that step alone. The
	// steps run in a fixed order, starting with the status migration.
	public void doUpdate(Version oldVersion, Version currVersion)
			throws RuntimeException {
		TimeCounter tc = new TimeCounter();
		tc.startCounting();

		oldVideoStatus(MASContextUtil.getSystemRequestContext());
		LOG.info("====== done (oldVideoStatus, use "
				+ tc.getCurrentTimeUsed() + " ms)====");
		tc.startCounting();
		calculateVideoRank();

		LOG.info("====== done (calculateVideoRank, use "
				+ tc.getCurrentTimeUsed() + " ms)====");
		tc.startCounting();
		initVideoStream();
		LOG.info("====== done (initVideoStream, use "
				+ tc.getCurrentTimeUsed() + " ms)====");
		tc.startCounting();
		initCreatedManner();
		LOG.info("====== done (initCreatedManner, use "
				+ tc.getCurrentTimeUsed() + " ms)====");

		tc.startCounting();
		initNewColumn();
		LOG.info("====== done (initNewColumn, use " + tc.getCurrentTimeUsed()
				+ " ms)====");

		tc.startCounting();
		this.check4UpdateStreamProgressiveStatus();
		LOG.info("====== done (check4UpdateStreamProgressiveStatus, use "
						+ tc.getCurrentTimeUsed() + " ms)====");

		tc.startCounting();
		updateMediaType();
		LOG.info("====== done (updateMediaType, use " + tc.getCurrentTimeUsed()
				+ " ms)====");

		tc.startCounting();
		updatePubVideoMediaType();
		LOG.info("====== done (updatePubVideoMediaType, use "
				+ tc.getCurrentTimeUsed() + " ms)====");
		tc.startCounting();
		changeAllStatusAsReAvailable();
		LOG.info("====== done (changeAllStatusAsReAvailable, use "
				+ tc.getCurrentTimeUsed() + " ms)====");

		tc.startCounting();
		updateRepositoryId();
		LOG.info("====== done (updateRepositoryId, use "
				+ tc.getCurrentTimeUsed() + " ms)====");
	}

	// Videos with repositoryId 0 take the value from their source video. Videos whose source video
	// cannot be found are skipped and keep 0.
	private void updateRepositoryId() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("repositoryId", 0);
		List<MASVideo> videos = listAllObjects(sf);
		for (int i = 0; i < videos.size(); i++) {
			MASVideo video = (MASVideo) videos.get(i);
			SourceVideo srcVideo = this.getSourceVideo(video);
			LOG.info("update repositoryId for video: " + video + ",sourceVideo:"
					+ srcVideo);
			if (srcVideo == null)
				continue;
			video.setRepositoryId(srcVideo.getRepositoryId());
			update(video);
		}
	}

	private void updateMediaType() {
		// 分页处理
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		String column = "mediaType";
		sf.addIsNullCondition(column);
		PagedList<MASVideo> videos = pagedObjects(sf);
		while (videos.size() > 0) {
			int[] videoIds = new int[videos.size()];
			for (int i = 0; i < videos.size(); i++) {
				MASVideo video = (MASVideo) videos.get(i);
				videoIds[i] = video.getId();
			}
			HQLBuilder builder = HQLBuilder.UPDATE(MASVideo.class)
					.setNewValue(column, MediaTypeEnum.V).addInCondition("id",
							videoIds);
			videoDAO.batchUpdate(builder);

			videos = pagedObjects(sf);
		}
	}

	private void updatePubVideoMediaType() {
		// 分页处理
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		String column = "mediaType";
		sf.addIsNullCondition(column);
		PagedList<PublishedVideo> videos = pagedPublishedVideo(sf);
		while (videos.size() > 0) {
			int[] videoIds = new int[videos.size()];
			for (int i = 0; i < videos.size(); i++) {
				PublishedVideo video = (PublishedVideo) videos.get(i);
				videoIds[i] = video.getId();
			}
			HQLBuilder builder = HQLBuilder.UPDATE(PublishedVideo.class)
					.setNewValue(column, MediaTypeEnum.V).addInCondition("id",
							videoIds);
			publishedVideoDAO.batchUpdate(builder);

			videos = pagedPublishedVideo(sf);
		}
	}

	// Rewrites the file in place as UTF-8 before handing it to the SRT conversion.
	File convertToSRT(File file) {
		// 注意编码的修改如果失败？
		FileUtil.changeEncoding(file, "UTF-8");
		return this.assetFileAccessor.convertToSRT(file);
	}

	// Adds "id > videoId" to the caller's filter itself, so a reused filter keeps that condition.
	public MASVideo getNext4Search(SearchFilter sf, int videoId) {
		sf.addGreaterThan("id", videoId);
		MASVideo nextVideo = (MASVideo) findFirst(sf);
		return nextVideo;
	}

	public MASVideo getNextVideo(int videoId) {
		SearchFilter searchFilter = SearchFilter.getNoPagedFilter();
		// Here "next" means an id lower than videoId.
		searchFilter.addLesserThan("id", videoId);
		return findFirst(searchFilter);
	}

	public int[] listFrontVodIdsByPlayCount(int count, String field) {
		// field is placed into the SQL text, so only a plain column name is accepted
		if (field == null || !field.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("invalid field: " + field);
		}
		// The right join keeps published videos that have no statistics row. Their s.id is null
		// and is skipped below, so fewer than count ids may come back.
		String sql = "select s.id from " + videoStatisticsDAO.getTableName()
				+ " s right join " + publishedVideoDAO.getTableName()
				+ " p on s.id=p.id order by s." + field + " DESC";

		// Rows are taken from 0 with count as the maximum number returned.
		List<?> vsRows = videoStatisticsDAO.executeNativeQuerySQL(sql, 0, count);
		if (LOG.isDebugEnabled()) {
			LOG.debug("sql is:" + sql + ", vsRows is:" + vsRows);
		}
		List<Integer> videoIds = new ArrayList<Integer>();
		for (int i = 0; i < vsRows.size(); i++) {
			if (vsRows.get(i) == null)
				continue;
			// Goes through String because the numeric type of a native query column is not fixed.
			videoIds.add(Integer.valueOf(String.valueOf(vsRows.get(i))));
		}
		return ArrayUtil.toIntArray(videoIds);
	}

	public void setVideoStatisticsDAO(
			IAccessor<VideoStatistics> videoStatisticsDAO) {
		this.videoStatisticsDAO = videoStatisticsDAO;
	}

	public void updatePublishedVideo(int id, Map<String, Object> updatedFields) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("id=" + id + ", updatedFields: "
					+ CollectionUtil.toString(updatedFields));
		}
		this.publishedVideoDAO.update(id, updatedFields);
	}

	public void setAssetIdMan(IAssetIdMan assetIdMan) {
		this.assetIdMan = assetIdMan;
	}

	public int totalPublished(SearchFilter sf) {
		return publishedVideoDAO.total(sf);
	}

	public void updateRecycle(Recycle video) {
		recycleDAO.update(video);
	}

	public PublishedVideo getPublishedVideoByFileName(String fileName) {
		String fileNameBase = MASVideo.calcBaseNameFromFileName(fileName);
		PublishedVideo publishedVideo = (PublishedVideo) publishedVideoDAO
				.findFirst("fileNameBase", fileNameBase);
		// Falls back to the full fileName for records that have no matching fileNameBase.
		if (publishedVideo == null) {
			// 失败后，采用兼容方案
			publishedVideo = (PublishedVideo) publishedVideoDAO.findFirst(
					"fileName", fileName);
			if (publishedVideo != null) {
				LOG.warn("find by fileNameBase(" + fileNameBase
						+ ") is null, but by fileName(" + fileName + ") is "
						+ publishedVideo);
			}
		}
		return publishedVideo;
	}

	public void setRecordPlanManager(IRecordPlanManager recordPlanManager) {
		this.recordPlanManager = recordPlanManager;
	}

	public void setRecordAppManager(IRecordAppManager recordAppManager) {
		this.recordAppManager = recordAppManager;
	}

	public void batchUpdatePublished(HQLBuilder hqlBuilder) {
		publishedVideoDAO.batchUpdate(hqlBuilder);
	}

	public void setPushRecordVideoManager(
			IPushRecordVideoManager pushRecordVideoManager) {
		this.pushRecordVideoManager = pushRecordVideoManager;
	}

	public SourceVideo getSourceVideo(MASVideo video) {
		return (SourceVideo) sourceVideoManager.get(video.getSourceVideoId());
	}

	public void setRegionDAO(IAccessor<Region> regionDAO) {
		this.regionDAO = regionDAO;
	}

	public void setLanguageDAO(IAccessor<Language> languageDAO) {
		this.languageDAO = languageDAO;
	}

	public void addNewRegion(RequestContext requestContext, Region region) {
		this.regionDAO.insert(region);
	}

	public Region getRegion(int regionId) {
		return this.regionDAO.getObject(regionId);
	}

	public void addNewLanguage(RequestContext requestContext, Language language) {
		this.languageDAO.insert(language);
	}

	public Language getLanguage(int languageId) {
		return this.languageDAO.getObject(languageId);
	}

	public boolean existRegion(Region newRegion) {
		SearchFilter sf = SearchFilter.getDefault();
		// After trim(), the regex also strips leading and trailing ideographic spaces (U+3000),
		// '|' characters and spaces.
		sf.addEqCondition("name", newRegion.getName().trim()
				.replaceAll("(^[ |\u3000]*|[ |\u3000]*$)", ""));
		// The record's own id is excluded so that saving a record under its unchanged name does
		// not count as a duplicate.
		sf.addNotEqCondition("id", newRegion.getId());
		if (this.regionDAO.total(sf) != 0) {
			return true;
		}
		return false;
	}

	public boolean existLanguage(Language newLanguage) {
		SearchFilter sf = SearchFilter.getDefault();
		// Same name normalisation and self-exclusion as existRegion.
		sf.addEqCondition("name", newLanguage.getName().trim()
				.replaceAll("(^[ |\u3000]*|[ |\u3000]*$)", ""));
		sf.addNotEqCondition("id", newLanguage.getId());
		if (this.languageDAO.total(sf) != 0) {
			return true;
		}
		return false;
	}
}
