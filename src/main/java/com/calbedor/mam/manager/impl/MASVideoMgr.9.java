package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.ISerializableEntity;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.searcher.ISearcherProvider;
import com.calbedor.mam.bo.BackupRecordVideo;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.FileChunk;
import com.calbedor.mam.bo.Language;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.Region;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.Uploading;
import com.calbedor.mam.bo.VideoCategory;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.bo.VideoThirdParty;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.util.TimeCounter;
import com.calbedor.mam.view.form.ThirdClipVideoForm;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Manages videos together with their streams, category links, regions, languages, backups, recycle
 * entries and chunked uploads. Each kind is handled through its own accessor.
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public class MASVideoMgr extends BaseManager<MASVideo> implements IMASVideoMgr, ISearcherProvider, IUpdatable, TagAware<MASVideo> {

	private IAccessor<VideoStream> streamDAO;
	private IAccessor<MASVideo> videoDAO;
	private IAccessor<Recycle> recycleDAO;
	private IAccessor<PublishedVideo> publishedVideoDAO;
	private IAccessor<BackupRecordVideo> backupRecordVideoDAO;
	private IAccessor<Thumb> thumbDAO;
	private IAssetFileAccessor assetFileAccessor;
	private IAccessor<VideoThirdParty> thirdAppDAO;
	private IAccessor<VideoClip> videoClipDAO;
	private IAccessor<VideoCategory> videoCategoryDAO;
	private IAccessor<Region> regionDAO;
	private IAccessor<Language> languageDAO;
	private IAccessor<Uploading> uploadingDAO;
	private IAccessor<FileChunk> fileChunkDAO;
	private IRepositoryManager repositoryManager;

	private static final Logger LOG = Logger.getLogger(MASVideoMgr.class);

	@Override
	public PagedList<Region> pagedRegions(SearchFilter sf){
		return regionDAO.pagedObjects(sf);
	}

	@Override
	public PagedList<Language> pagedLanguage(SearchFilter sf){
		return languageDAO.pagedObjects(sf);
	}

	@Override
	public int[] getVideoIdsByTypeId(int typeId) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		// Links to videos flagged as deleted are left out. No match gives an empty array.
		sf.addEqCondition("videoIsDelete",false);
		sf.addEqCondition("categoryId", typeId);
		List<VideoCategory> videoCates = videoCategoryDAO.listObjects(sf);
		List<Integer> ids = new ArrayList<Integer>();
		for (VideoCategory videoCate : videoCates) ids.add(videoCate.getVideoId());
		return ArrayUtil.toIntArray(ids);
	}

	@Override
	public List<Language> listAllInUseLanguage(){
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("isInUse", true);
		return languageDAO.listObjects(sf);
	}

	@Override
	public List<Region> listAllInUseRegion(){
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("isInUse", true);
		return regionDAO.listObjects(sf);
	}

	// Each call inserts all three regions with no check for existing ones, so a second call adds
	// duplicates.
	private void smartAddInternalRegion()
	{
		//添加默认的 region
		createRegion("其他", true);
		createRegion("欧美", true);
		createRegion("中国", true);
	}

	private void createRegion(String name, boolean b) {
		Region region = new Region();
		region.setName(name);
		region.setInUse(b);
		regionDAO.insert(region);
	}

	// Each call inserts all three languages with no check for existing ones, so a second call adds
	// duplicates.
	private void smartAddInternalLanguage()
	{
		//添加默认的 Language
		createLanguage("其他", true);
		createLanguage("英文", true);
		createLanguage("中文", true);
	}

	private void createLanguage(String string, boolean b) {
		Language language = new Language();
		language.setName(string);
		language.setInUse(b);
		languageDAO.insert(language);
	}

	@Override
	public void openOrCloseLanguage(int id, String open) {
		// Any value other than "true" (case ignored), null included, gives false and closes the
		// entry.
		Boolean b = Boolean.parseBoolean(open);
		Language language = languageDAO.getObject(id);
		language.setInUse(b);
		languageDAO.update(language);
	}

	@Override
	public void openOrCloseRegion(int id, String open) {
		// Any value other than "true" (case ignored), null included, gives false and closes the
		// entry.
		Boolean b = Boolean.parseBoolean(open);
		Region region = regionDAO.getObject(id);
		region.setInUse(b);
		regionDAO.update(region);
	}

	@Override
	public VideoStream createRecordVideoStream(final MASVideo video, final String fileName) {
		// The timing covers only the accessor creating the stream, not saving it.
		TimeCounter tc = new TimeCounter();
		tc.startCounting();
		final VideoStream stream = assetFileAccessor.createRecordVideoStream(video, fileName);
		tc.stopCounting();
		stream.setElapsedSeconds(tc.getTotalSeconds());
		stream.setCreatedTime(System.currentTimeMillis());
		stream.setLastModifiedTime(System.currentTimeMillis());
		addNewVideoStream(video, stream, null);
		// The stream is read back by id, so the caller gets the stored record.
		return streamDAO.getObject(stream.getId());
	}

	/**
	 * 向多对多表中添加数据
	 */
	@Override
	public void addVideoCategory(Category category, int videoId){
		VideoCategory videoCategory = new VideoCategory();
		videoCategory.setCategoryId(category.getId());
		videoCategory.setVideoId(videoId);
		videoCategory.setCategoryDn(category.getDn());
		videoCategory.setLevel(category.getLevel());
		videoCategoryDAO.insert(videoCategory);
	}

	@Override
	public void deleteVideoCategorys(int videoId) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", videoId);
		videoCategoryDAO.delete(sf);
	}

	@Override
	public List<VideoStream> listOriginalVideoStreams(final MASVideo video)
	{
		AssertUtil.notNull(video, "video is null!");
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());
		sf.addEqCondition("isReTranscode", false);
		sf.setOrderBy("id desc");
		List<VideoStream> allStreams = streamDAO.listObjects(sf);
		return allStreams; //除去复审转码文件
	}

	@Override
	public List<VideoStream> listRetranscodeVideoStreams(final MASVideo video)
	{
		AssertUtil.notNull(video, "video is null!");
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());
		sf.addEqCondition("isReTranscode", true);
		sf.setOrderBy("id desc");
		List<VideoStream> allStreams = streamDAO.listObjects(sf);
		return allStreams;
	}

	@Override
	public void setRetranscodeStreamToOriginal(VideoStream retranscodeStream)
	{
		// Only the isReTranscode field of the stream is changed.
		streamDAO.update(retranscodeStream.getId(), "isReTranscode", false);
	}

	@Override
	public VideoCategory getLeafVideoCategory(MASVideo video){
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", video.getId());
		// Ordering by level descending puts the deepest category link first.
		sf.setOrderBy("level desc");
		return videoCategoryDAO.findFirst(sf);
	}

	@Override
	public void update(VideoCategory videoCategory) {
		videoCategoryDAO.update(videoCategory);
	}

	@Override
	public void addTypeAfterUpdateVideo(MASVideo masVideo, List<Category> types) {
		int videoId = masVideo.getId();
		List<VideoCategory> videoCates = getVideoCates(videoId);
		List<Integer> videoIds = new ArrayList<Integer>();
		for (VideoCategory videoCate : videoCates) {
			deleteVideoCategory(videoId);
			videoIds.add(videoCate.getCategoryId());
		}

		// If no types are given, the video is linked to the category held on the video itself.
		if (types.size() > 0) {
			for (Category type : types) {
				addVideoCategory(type, videoId, false);
			}
		} else {
			addRootVideoCategory(masVideo.getCategoryId(), videoId, false);
		}
	}

	@Override
	public boolean hasCategoryVideo(Category category) {
		SearchFilter sf = SearchFilter.getDefault();
		// Every link row counts here, including those of videos flagged as deleted.
		sf.addEqCondition("categoryId", category.getId());
		if (videoCategoryDAO.total(sf) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/*******************************Virtual Cut series**************************************/
	@Override
	public int addNewViturlCutVideo(ThirdClipVideoForm form, VideoClip videoclip){
		MASVideo parentVideo = get_2(videoclip.getVideoId());
		MASVideo newViturlVideo = new MASVideo();
		// inUseByThirdApp is not copied, so the new virtual-cut video does not inherit the
		// parent's third-party usage.
		String[] excludedFields = {"inUseByThirdApp"};
		newViturlVideo.copyNewMASVideo(parentVideo, newViturlVideo, excludedFields);
		newViturlVideo.setTitle(videoclip.getName());
		newViturlVideo.setCreatedManner(VideoConst.CreatedManner.VIRTUALCUT);
		newViturlVideo.setParentVideoId(parentVideo.getId());
		//新视频的创建和修改时间以及创建者与剪辑片段的时间及操作者一样
		newViturlVideo.setCreatedTime(videoclip.getCreatedTime());
		newViturlVideo.setLastModifiedTime(videoclip.getLastModifiedTime());
		newViturlVideo.setCreatedUser(videoclip.getCreatedUser());
		newViturlVideo.setCreatedUserId(videoclip.getCreatedUserId());
		newViturlVideo.setStartTime(videoclip.getStartTime());
		newViturlVideo.setEndTime(videoclip.getEndTime());
		newViturlVideo.setTags(form.getTag());
		newViturlVideo.setPeople(form.getPeople());
		newViturlVideo.setIntro(form.getIntro());
		// The duration is the clip length in the clip's own time unit. For example, start 1000 and
		// end 6000 give 5000, cast to int.
		newViturlVideo.setDuration((int) (videoclip.getEndTime() - videoclip.getStartTime()));
		return addNew(newViturlVideo);
	}

	@Override
	public VideoClip getvideoClipByNewVId(int id){
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("newVideoId", id);
		return videoClipDAO.findFirst(sf);
	}

	@Override
	public MASVideo autoPublishVideo(MASVideo video){
		return updateStatus(video, VideoConst.VideoStatusEnum.PUBLISHED);
	}

	@Override
	public List<MASVideo> listVitualChildVideo(MASVideo video) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("parentVideoId", video.getId());
		sf.addEqCondition("createdManner", VideoConst.CreatedManner.VIRTUALCUT);
		return listAllObjects(sf);
	}
	/********************************* Virtual Cut series end **********************************/
	@Override
	public MASVideo getPublishObject(SearchFilter searchFilter){
		return videoDAO.findFirst(searchFilter);
	}

	@Override
	public MASVideo getPublishObjectById(int objectId){
		return videoDAO.getObject(objectId);
	}

	public Class<MASVideo> getTagClass() {
		return MASVideo.class;
	}

	public int objectCachedTime() {
		return 15;
	}

	public PagedList<MASVideo> pagePublishObjects(SearchFilter searchFilter) {
		return videoDAO.pagedObjects(searchFilter);
	}

	@Override
	public PagedList<BackupRecordVideo> pagedBackupVideos(final SearchFilter sf)
	{
		final PagedList<BackupRecordVideo> videos = backupRecordVideoDAO.pagedObjects(sf);
		return videos;
	}

	@Override
	public BackupRecordVideo getBackupRecordVideo(int videoId)
	{
		return backupRecordVideoDAO.getObject(videoId);
	}

	public void setBackupRecordVideoDAO(IAccessor<BackupRecordVideo> backupRecordVideoDAO) {
		this.backupRecordVideoDAO = backupRecordVideoDAO;
	}

	@Override
	public MASVideo publishedVideo(final MASVideo video) {
		// The tag steps run first. The status is set to PUBLISHED before any record-video push and
		// before the published copy is written.
		publishedVideoTag(video.getId());
		changePublishedVideoUsedTagCount(video);
		video.setStatus(VideoConst.VideoStatusEnum.PUBLISHED);
		if (isRecordVideo(video)) {
			pushRecordVideo(video, null);
		}
		//save published video
		publishedVideoDAO.update(video.copyToPublishedVideo());
		return video;
	}

	@Override
	public void updateThumb(Thumb thumb)
	{
		thumbDAO.update(thumb);
	}

	@Override
	public List<VideoThirdParty> listAllVideoThirdParty(Recycle recycle)
	{
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		// The recycle entry's id is matched against the third party's videoId.
		sf.addEqCondition("videoId", recycle.getId());
		sf.setOrderBy("appKey desc");
		return thirdAppDAO.listObjects(sf);
	}

	@Override
	public List<MASVideo> getAllMASVideoBySourceId(int sourceVideoId)
	{
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("sourceVideoId", sourceVideoId);
		return super.listAllObjects(sf);
	}


	@Override
	public boolean isParentVideo(MASVideo masVideo){
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("parentVideoId", masVideo.getId());
		sf.addEqCondition("createdManner", VideoConst.CreatedManner.VIRTUALCUT);
		MASVideo virtualcutVideos = findFirst(sf);
		if (virtualcutVideos == null){
			return false;
		}
		return true;
	}

	@Override
	public boolean isParentRecycle(Recycle recycle){
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("parentVideoId", recycle.getId());
		// The same filter is run on the recycle table and on live videos. A cut or virtual-cut
		// child in either one makes the entry a parent.
		sf.addInCondition("createdManner", new Object[]{VideoConst.CreatedManner.VIRTUALCUT, VideoConst.CreatedManner.CUT});
		Recycle virtualcutVideo = recycleDAO.findFirst(sf);
		MASVideo virtualcutMASVideo = getAccessor().findFirst(sf);
		if(virtualcutVideo == null && virtualcutMASVideo == null){
			return false;
		}
		return true;
	}

	@Override
	public boolean videoAlreadyPublished(MASVideo video)
	{
		return video.alreadyPublish();
	}

	// This changes only the in-memory status, so the caller must persist it. A published copy
	// gives REAVAILABLE. Otherwise a video that is not accepted gives AVAILABLE, and any other
	// video keeps its status.
	@Override
	public VideoConst.VideoStatusEnum changeStatusAsReModified(final MASVideo video, final VideoConst.VideoStatusEnum reStatus)
	{
		if (publishedVideoExist(video))
		{
			video.setStatus(VideoConst.VideoStatusEnum.REAVAILABLE);
		}
		else if (!video.isAccept())
		{
			video.setStatus(VideoConst.VideoStatusEnum.AVAILABLE);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("video status after changed:" + video.getStatus() + ";video: " + video);
		}
		return video.getStatus();
	}

	@Override
	public boolean publishedVideoExist(MASVideo video)
	{
		// A published copy is looked up by the same id as the video.
		return publishedVideoDAO.exists("id", video.getId());
	}

	private void changeAllStatusAsReAvailable()
	{
		// The total is counted once, before the loop. The loop stops once that many items have
		// been visited across all pages read, and each page holds up to 100 items.
		SearchFilter sfCount = SearchFilter.getSearchFilter(0, 100);
		sfCount.addEqCondition("status", VideoConst.VideoStatusEnum.AVAILABLE);
		int totalCount = getAccessor().total(sfCount);
		int actualCount = 0;
		while (actualCount < totalCount)
		{
			PagedList<MASVideo> videos = getAccessor().pagedObjects(sfCount);
			LOG.info("(remain, current)=" + videos.getTotalItemCount() + ", " + videos.size());
			for (int j = 0; j < videos.getThisPageTotal(); ++j) {
				++actualCount;
				MASVideo video = videos.get(j);
				// Only videos that come back as REAVAILABLE are written back. Videos that end up
				// AVAILABLE or unchanged stay changed only in memory.
				VideoConst.VideoStatusEnum status = changeStatusAsReModified(video, VideoConst.VideoStatusEnum.REAVAILABLE);
				if (status == VideoConst.VideoStatusEnum.REAVAILABLE) {
					getAccessor().update(video);
				}
			}
		}
	}

	//true while has video
	@Override
	public boolean isParentVideoInRecycle(Recycle recycle){
		return recycleDAO.getObject(recycle.getParentVideoId()) != null;
	}

	/**
	 * delete all files in priviteDir of PublishedVideo while status is published.
	 * @return 处理的视频数
	 */
	@Override
	public int deleteAllPrivateFilesByStatus()
	{
		TimeCounter tc = new TimeCounter();
		tc.startCounting();
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		sf.addEqCondition("status", VideoConst.VideoStatusEnum.PUBLISHED);
		int totalCount = getAccessor().total(sf);
		int processed = 0;
		int actualDeleted = 0;
		// The total is taken once, up front. Each item visited raises processed whether or not its
		// files were deleted.
		while (processed < totalCount)
		{
			PagedList<MASVideo> videos = getAccessor().pagedObjects(sf);
			LOG.info("(remain, current, done)=" + videos.getTotalItemCount() + ", " + videos.size() + ", " + processed);
			for (int j = 0; j < videos.getThisPageTotal(); ++j) {
				try
				{
					final MASVideo video = videos.get(j);
					if (LOG.isDebugEnabled()) {
						LOG.debug("delete private files. video status:" + video.getStatus());
					}
					repositoryManager.deletePrivateFiles(video);
					++actualDeleted;
				}
				catch (final Throwable e)
				{
					LOG.warn("delete files failed, ignored.", e);
				}
				++processed;
			}
		}
		LOG.info("====== delete all files in privateDir of published MASVideo, use " + tc.getCurrentTimeUsed()
			+ " ms, (allPublished, processed, actualDeleted)=" + totalCount + ", " + processed + ", " + actualDeleted);
		// This returns the number of videos visited, not the number actually deleted. With 3
		// failures among 100 visited it returns 100, and actualDeleted is 97.
		return processed;
	}

	@Override
	public Integer[] listAllAdvertiseVideo() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("referenced", "advertise");
		// The filter is not paged, so every video marked "advertise" is returned.
		List<Integer> ids = pagedObjectIds(sf).getPageItems();
		return ids.toArray(new Integer[ids.size()]);
	}

	/**
	 * delete original video streams and their files,
	 * and then update retranscode streams to original.
	 * 1) find all old original streams;
	 * 2) find all retranscode streams;
	 * 3) delete the files and database records of old streams.
	 * 4) update isRetranscode to false;
	 */
	@Override
	public void deleteOldCutVideoStreamAndFile(MASVideo video) {
		// Both lists are read before any stream is flipped. The streams turned into originals
		// below are therefore never in the delete list.
		final List<VideoStream> oldStreams = listOriginalVideoStreams(video);
		final List<VideoStream> renewStreams = listRetranscodeVideoStreams(video);
		for (VideoStream oldStream : oldStreams) {
			if (oldStream == null) continue;
			try
			{
				assetFileAccessor.deleteFile(oldStream, video);
			}
			catch (final Exception e)
			{
				LOG.error("delete old stream file for reCut error,video is[" + video + "]", e);
			}
			streamDAO.delete(oldStream);
		}
		for (VideoStream newStream : renewStreams) {
			setRetranscodeStreamToOriginal(newStream);
		}
	}

	@Override
	public PagedList<MASVideo> pagedReAvailabledVideos(SearchFilter sf)
	{
		// This adds the status condition to the caller's filter, so the filter passed in is
		// changed.
		sf.addEqCondition("status", VideoConst.VideoStatusEnum.REAVAILABLE);
		PagedList<MASVideo> videos = getAccessor().pagedObjects(sf);
		return videos;
	}

	@Override
	public void rePublishThumb(MASVideo video, RequestContext reqCtx) {
		publishThumb(video, Boolean.valueOf(false));
	}

	public IAccessor<Uploading> getUploadingDAO() {
		return uploadingDAO;
	}

	public void setUploadingDAO(IAccessor<Uploading> uploadingDAO) {
		this.uploadingDAO = uploadingDAO;
	}

	public IAccessor<FileChunk> getFileChunkDAO() {
		return fileChunkDAO;
	}

	public void setFileChunkDAO(IAccessor<FileChunk> fileChunkDAO) {
		this.fileChunkDAO = fileChunkDAO;
	}

	@Override
	public Uploading findUploaded(int userId, String fileName, long fileSize) {
		// Name, size and owner must all match. If several rows match, only the first is returned.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("userId", userId);
		sf.addEqCondition("fileName", fileName);
		sf.addEqCondition("fileSize", fileSize);
		return uploadingDAO.findFirst(sf);
	}

	@Override
	public int addNewUploaded(RequestContext reqCtx, String fileName, String fileType, long fileSize, long lastModifyTime) {
		Uploading upload = new Uploading();
		long currentTime = System.currentTimeMillis();
		upload.setCreatedTime(currentTime);
		upload.setLastModifiedTime(currentTime);
		upload.setUserId(reqCtx.getUserId());
		upload.setFileName(fileName);
		upload.setFileExt(FileUtil.getFileExtensionWithDot(fileName));
		upload.setFileType(fileType);
		upload.setFileSize(fileSize);
		upload.setFileLastModifiedDate(lastModifyTime);
		upload.setIp(reqCtx.getClientIP());
		Serializable oSerializable = uploadingDAO.insert(upload);
		// -1 means the insert returned a key that is not a number.
		if (oSerializable instanceof Number) {
			return ((Number)oSerializable).intValue();
		}
		return -1;
	}

	@Override
	public Uploading getUploading(int uploadingId) {
		return uploadingDAO.getObject(uploadingId);
	}

	@Override
	public void updateUploading(Uploading uploading) {
		uploadingDAO.update(uploading);
	}

	@Override
	public void deleteUploading(int uploadingId) {
		// Each chunk file path is the temp directory path joined directly with the chunk file
		// name.
		String tempPath = repositoryManager.getCurrentRepository().getTempDirPath();
		List<FileChunk> chunks = listFileChunkByUpload(uploadingId);
		//delete file and databaseData
		for (FileChunk chunk : chunks) {
			FileUtil.deleteFile(tempPath + chunk.getChunkFileName());
			fileChunkDAO.delete(chunk);
		}
		uploadingDAO.delete(getUploading(uploadingId));
	}

	@Override
	public void addNewFileChunk(FileChunk chunk) {
		fileChunkDAO.insert(chunk);
	}

	@Override
	public List<FileChunk> listFileChunkByUpload(int uploadId) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("UploadingId", uploadId);
		// Chunks come back in ascending chunk number.
		sf.setOrderBy("chunkNum asc");
		return fileChunkDAO.listObjects(sf);
	}

	@Override
	public PagedList<Uploading> pagedAllUploadings() {
		return uploadingDAO.pagedAll();
	}

	@Override
	public int totalUploading() {
		return uploadingDAO.total();
	}

	@Override
	public ISerializableEntity get(int i) {
		return get_2(i);
	}

}
