package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.searcher.ISearcherProvider;
import com.calbedor.mam.bo.BillVideo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedBillVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PublishedVideoTag;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.Slide;
import com.calbedor.mam.bo.SubjectVideo;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.bo.SubtitleItem;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.VideoTag;
import com.calbedor.mam.bo.VideoThirdParty;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.ImageCompressFailedException;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISubtitleFileParser;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.MASFile;
import com.calbedor.mam.model.process.IAssetFileAccessor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Manages MASVideo records together with their thumbnails, tags, third-party entries and
 * subtitles, and looks up published videos through tag, subject and bill link tables.
 */
public class MASVideoMgr extends BaseManager<MASVideo> implements IMASVideoMgr, ISearcherProvider, IUpdatable,
		TagAware<MASVideo> {

	/** 发布对象 */
	private IAccessor<PublishedVideo> publishedVideoDAO;

	/** 缩略图 */
	private IAccessor<Thumb> thumbDAO;
	/**
	 * 用于原始视频标签保存
	 */
	private IAccessor<VideoTag> videoTagDAO;
	/**
	 * 字幕文件
	 */
	private IAccessor<SubtitleFile> subtitleDAO;
	/**
	 * 字幕文件条目
	 */
	private IAccessor<SubtitleItem> subItemDAO;
	/**
	 * 发布视频标签写入接口
	 */
	private IAccessor<PublishedVideoTag> publishedVideoTagDAO;
	/**
	 * 发布视频和选题关联表接口
	 */
	private IAccessor<PublishedBillVideo> publishedBillVideoDAO;

	/**
	 * 文件服务器接口实现
	 */
	private IAssetFileAccessor assetFileAccessor;
	/**
	 * 选题和视频关联表接口
	 */
	private IAccessor<SubjectVideo> subjectVideoDAO;
	/**
	 * 策划选题和视频关联表接口
	 */
	private IAccessor<BillVideo> billVideoDAO;
	/**
	 * 第三方点播程序
	 */
	private IAccessor<VideoThirdParty> thirdAppDAO;

	/**
	 * 幻灯片接口
	 */
	private IAccessor<Slide> slideDAO;

	private IAccessor<RecordVideo> recordVideoDAO;

	/** 仓库管理对象 */
	private IRepositoryManager repositoryManager;

	private IVideoServerManager videoServerManager;

	/** 视频服务器日志 */
	private ILogManager actionlogManager;

	/**
	 * 字幕解析器集合
	 */
	private Map<String, ISubtitleFileParser> parsers = new HashMap<String, ISubtitleFileParser>();

	private static final Logger LOG = Logger.getLogger(MASVideoMgr.class);

	/** 配置管理 */
	private IConfigurationManager configurationManager;

	
	/**
	 * 生成各规格的缩略图，包括app、列表缩略图
	 */
	@Override
	public void makeSmallThumbs(MASVideo video, RequestContext reqCtx, Boolean allCorrect) {
		// The suffix list is stored on the video before any publishing, so every branch below
		// saves the same thumbs value.
		String thumbs = createOtherThumb(video);
		video.setThumbs(thumbs);
		if (reqCtx.isWebRequest()) {
			video.setLastModifiedUser(reqCtx.getUserName());
		}
		// 若是在采集审核中生产生成小图的话则设置为true
		if (!reqCtx.isWebRequest() && allCorrect) {
			publishThumb(video, false);
			update(video);
			return;
		}
		// An unpublished video is only saved. A published one is either republished at once
		// (auto-pass or cut video, private files removed) or set to RETHUMB and waits.
		if (video.isPublished()) {
			if (isAutoPass(video) || video.isCuttedVideo()) {
				publishThumb(video, true);
			} else {
				changeStatusAsReModified(video, VideoConst.VideoStatusEnum.RETHUMB);
			}
		}
		update(video);
	}

	Thumb createThumb(MASVideo video, MASFile masFile, RequestContext reqCtx) {
		Thumb thumb = new Thumb(masFile, video);

		thumb.setUploadIP(reqCtx.getClientIP());
		thumb.setCreatedUser(reqCtx.getUserName());

		thumbDAO.insert(thumb);

		if (LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder("thumb fileName: ").append(thumb.getFileName()).toString());
		}

		// Update缩略图存储地址
		video.setThumbName(thumb.getFileName());
		// false here means a non-web context never takes the early-publish path in
		// makeSmallThumbs.
		makeSmallThumbs(video, reqCtx, false);

		return thumb;
	}

	/**
	 * The published record is updated first and the repository publish runs next. Private files
	 * are deleted last, so they still exist while the repository publishes.
	 */
	private void publishThumb(MASVideo video, Boolean deleteFiles) {
		Map<String, Object> updatedFields = new HashMap<String, Object>();

		updatedFields.put("thumbName", video.getThumbName());
		updatedFields.put("thumbs", video.getThumbs());

		updatePublishedVideo(video.getId(), updatedFields);
		repositoryManager.getCurrentRepository().publishThumb(video);
		if (deleteFiles) {
			repositoryManager.deletePrivateFiles(video);
		}
	}

	// createOtherThumb - 生成其他规格缩略图
	private String createOtherThumb(MASVideo video) {
		// The list thumbnail is tried at 72x54. Only an ImageCompressFailedException triggers one
		// retry at 144x108, with the same "_list.jpg" suffix. Every other failure is logged as a
		// warning, and no exception leaves this method.
		try {
			try {
				this.assetFileAccessor.createSmallThumb(video, 72, 54, "_list.jpg");
			} catch (ImageCompressFailedException e) {
				try {
					this.assetFileAccessor.createSmallThumb(video, 144, 108, "_list.jpg");
				} catch (Throwable e1) {
					actionlogManager.recordWarning(null, video,
							new StringBuilder("压缩缩略图失败,视频[").append(video.getTitle()).append("]").toString(), "压缩缩略图失败",
							e1);
				}
			} catch (Throwable e) {
				actionlogManager.recordWarning(null, video,
						new StringBuilder("压缩缩略图失败,视频[").append(video.getTitle()).append("]").toString(), "压缩缩略图失败", e);
			}
		} catch (Throwable e) {
		}
		// The result names the suffixes separated by ';', for example "_list.jpg;_app.jpg".
		// "_app.jpg" is listed whenever HD thumbnails are enabled, even if creating it failed.
		if (this.assetFileAccessor.isHDSmallThumbEnabled()) {
			// The app size is read from configuration on every call, keyed by the asset file
			// accessor.
			int width = configurationManager.getConfigurationAsInt(assetFileAccessor, "thumbAppWidth");
			int height = configurationManager.getConfigurationAsInt(assetFileAccessor, "thumbAppHeight");
			try {
				this.assetFileAccessor.createSmallThumb(video, width, height, "_app.jpg");
			} catch (Throwable e) {
				actionlogManager.recordWarning(null, video,
						new StringBuilder("压缩缩略图失败,视频[").append(video.getTitle()).append("]").toString(), "压缩缩略图失败", e);
			}
			return "_list.jpg;_app.jpg";
		}
		return "_list.jpg";

	}

	/**
	 * 根据缩略图名称getThumb
	 */
	@Override
	public Thumb getThumbByName(String thumbName) {
		return thumbDAO.findFirst("fileName", thumbName);
	}

	/**
	 * 根据视频名称设置 缩略图
	 */
	@Override
	public Thumb getThumbByVideo(String thumbName, RequestContext request) {
		Thumb thumb = this.getThumbByName(thumbName);
		StreamUrl sUrl = videoServerManager.getAssetUrl(thumb, request);
		thumb.setHttpUrl(sUrl.getHttpUrl());
		return thumb;
	}

	/**
	 * set VideoTag DAO
	 */
	public void setVideoTagDAO(IAccessor<VideoTag> videoTagDAO) {
		this.videoTagDAO = videoTagDAO;
	}

	@Override
	public PagedList<MASVideo> pagedVideosByTag(SearchFilter searchFilter) {

		PagedList<VideoTag> videoTags = videoTagDAO.pagedObjects(searchFilter);

		int[] videoIds = getVideoIdsFromVideoTags(videoTags);

		PagedList<MASVideo> videoList = this.pagedMASVideoByIds(videoIds, searchFilter);

		// Page index, size and total come from the tag page, not from the video list. A page of 10
		// tag rows that point at 4 distinct videos gives 4 items but reports the tag total.
		PagedList<MASVideo> pagedVideotags = new PagedList<MASVideo>(videoList.getPageItems(),
				videoTags.getPageIndex(), videoTags.getPageSize(), videoTags.getTotalItemCount());
		return pagedVideotags;
	}

	private int[] getVideoIdsFromVideoTags(PagedList<VideoTag> videoTags) {
		// Only the rows of the current tag page are used.
		int totalItemCount = videoTags.getThisPageTotal();
		int[] videoIds = new int[totalItemCount];
		for (int i = 0; i < totalItemCount; i++) {
			VideoTag videoTag = videoTags.get(i);
			videoIds[i] = videoTag.getVideoId();
		}
		
		// Removes repeated ids and keeps first-seen order: [5,3,5,7,3] becomes [5,3,7]. contains()
		// is linear, so the cost grows with the square of the page size.
		ArrayList<Integer> array = new ArrayList<Integer>();
		for (int videoId : videoIds) {
			Integer value = new Integer(videoId);
			if(!array.contains(value)){
				array.add(value);
			}
		}
		int[] newVideoIds = new int[array.size()];
		for (int i = 0; i < newVideoIds.length; i++) {
			newVideoIds[i] = array.get(i);
		}
		return newVideoIds;
	}

	/**
	 * getPublishedVideosByTag(SearchFilter searchFilter).
	 * find published video(id) contain searched tag(max,order,default),
	 */
	@Override
	public PagedList<PublishedVideo> pagedPublishedVideosByTag(SearchFilter searchFilter) {

		PagedList<PublishedVideoTag> publishedVideoTags = publishedVideoTagDAO.pagedObjects(searchFilter);

		int[] publishedVideoIds = getVideoIdsFromPublishedVideoTags(publishedVideoTags);

		List<PublishedVideo> publishedVideoList = this.pagedPublishedVideoByIds(publishedVideoIds, searchFilter);

		PagedList<PublishedVideo> pagedPublishedVideotags = new PagedList<PublishedVideo>(publishedVideoList,
				publishedVideoTags.getPageIndex(), publishedVideoTags.getPageSize(),
				publishedVideoTags.getTotalItemCount());

		return pagedPublishedVideotags;
	}

	private int[] getVideoIdsFromPublishedVideoTags(PagedList<PublishedVideoTag> publishedVideoTags) {

		// Unlike the MASVideo variant, ids are not de-duplicated. A video with several matching
		// tags on the page appears once per tag.
		int totalItemCount = publishedVideoTags.getThisPageTotal();
		int[] videoIds = new int[totalItemCount];
		for (int i = 0; i < totalItemCount; i++) {
			PublishedVideoTag puVideoTag = publishedVideoTags.get(i);
			videoIds[i] = puVideoTag.getVideoId();
		}

		return videoIds;
	}

	/**
	 * return SPV
	 */
	@Override
	public List<PublishedVideo> pagedPublishedVideoBySubject(SearchFilter searchFilter) {
		// This overwrites the caller's page size on the passed filter, so up to 9999 link rows are
		// read in one go.
		searchFilter.setMaxResults(9999);
		List<SubjectVideo> subjectVides = subjectVideoDAO.listObjects(searchFilter);

		int[] publishedVideoIds = getVideoIdsFromSubjectVideos(subjectVides);

		List<PublishedVideo> publishedVideoList = this.pagedPublishedVideoByIds(publishedVideoIds, searchFilter);

		return publishedVideoList;
	}

	/**
	 * return SPV
	 */
	@Override
	public List<PublishedVideo> pagedPublishedVideoByBill(SearchFilter searchFilter) {
		searchFilter.setMaxResults(9999);
		// Ascending sort order on the bill rows sets the order of the returned videos, because ids
		// are resolved in sequence.
		searchFilter.setOrderBy("sort asc");
		List<BillVideo> billVideos = billVideoDAO.listObjects(searchFilter);

		int[] publishedVideoIds = getVideoIdsFromBillVideos(billVideos);

		List<PublishedVideo> publishedVideoList = this.pagedPublishedVideoByIds(publishedVideoIds, searchFilter);

		return publishedVideoList;
	}

	/**
	 * getSPV
	 */
	@Override
	public List<PublishedVideo> pagedVideoByPublishedBill(SearchFilter searchFilter) {
		searchFilter.setMaxResults(9999);
		List<PublishedBillVideo> publishedBillVideos = publishedBillVideoDAO.listObjects(searchFilter);

		int[] publishedVideoIds = getVideoIdsFromPublishedBillVideos(publishedBillVideos);

		List<PublishedVideo> publishedVideoList = this.pagedPublishedVideoByIds(publishedVideoIds, searchFilter);

		return publishedVideoList;
	}

	private int[] getVideoIdsFromSubjectVideos(List<SubjectVideo> subjectVideos) {
		int totalItemCount = subjectVideos.size();
		int[] videoIds = new int[totalItemCount];
		for (int i = 0; i < totalItemCount; i++) {
			SubjectVideo subjectVideo = subjectVideos.get(i);
			videoIds[i] = subjectVideo.getVideoId();
		}

		return videoIds;
	}

	private int[] getVideoIdsFromBillVideos(List<BillVideo> billVideos) {
		int totalItemCount = billVideos.size();
		int[] videoIds = new int[totalItemCount];
		for (int i = 0; i < totalItemCount; i++) {
			BillVideo billVideo = billVideos.get(i);
			videoIds[i] = billVideo.getVideoId();
		}

		return videoIds;
	}

	private int[] getVideoIdsFromPublishedBillVideos(List<PublishedBillVideo> publishedBillVideos) {
		int totalItemCount = publishedBillVideos.size();
		int[] videoIds = new int[totalItemCount];
		for (int i = 0; i < totalItemCount; i++) {
			PublishedBillVideo publishedBillVideo = publishedBillVideos.get(i);
			videoIds[i] = publishedBillVideo.getVideoId();
		}

		return videoIds;
	}

	/**
	 * One lookup per id, in the given order. The result always has as many entries as there are
	 * ids. searchFilter is not read.
	 */
	@Override
	public List<PublishedVideo> pagedPublishedVideoByIds(int[] publishedVideoIds, SearchFilter searchFilter) {

		int publishedVideosCount = publishedVideoIds.length;
		List<PublishedVideo> publishedVideos = new ArrayList<PublishedVideo>(publishedVideosCount);

		for (int i = 0; i < publishedVideosCount; i++) {
			PublishedVideo publishedVideo = publishedVideoDAO.findFirst("id", publishedVideoIds[i]);
			publishedVideos.add(publishedVideo);
		}

		return publishedVideos;
	}

	private PagedList<MASVideo> pagedMASVideoByIds(int[] videoIds, SearchFilter searchFilter) {

		int videosCount = videoIds.length;
		List<MASVideo> videos = new ArrayList<MASVideo>(videosCount);

		for (int i = 0; i < videosCount; i++) {
			MASVideo video = this.get(videoIds[i]);
			videos.add(video);
		}

		// The total item count is the number of videos built here, not a count from the database.
		PagedList<MASVideo> videoList = new PagedList<MASVideo>(videos, searchFilter.getStartPos(),
				searchFilter.getMaxResults(), videos.size());

		return videoList;
	}

	public void setSubjectVideoDAO(IAccessor<SubjectVideo> subjectVideoDAO) {
		this.subjectVideoDAO = subjectVideoDAO;
	}

	public void setRecordVideoDAO(IAccessor<RecordVideo> recordVideoDAO) {
		this.recordVideoDAO = recordVideoDAO;
	}

	/**
	 * 添加视频标签
	 * 
	 * @param videoTag
	 */
	@Override
	public void addNewVideoTag(VideoTag videoTag) {
		videoTagDAO.insert(videoTag);

	}

	@Override
	public void addNewVideoThidApp(VideoThirdParty thirdParty) {
		thirdAppDAO.insert(thirdParty);

	}

	/**
	 * The new file is parsed before the old items are removed. All items with this video's id are
	 * then deleted, whichever subtitle file they came from. If parsing fails, the parser returns
	 * null, so the old items are gone and nothing is inserted.
	 */
	@Override
	public void addNewSubItems(SubtitleFile subtitle, File subFile) {
		if (subtitle == null || subFile == null) {
			throw new MAMException("subTitle or subFile is null!");
		}
		List<SubtitleItem> subtitleItems = subtitleFileParser(subtitle, subFile);
		deleteSubtitleItems(subtitle);
		if (subtitleItems != null) {
			subItemDAO.batchUpdate(subtitleItems);
		}
	}

	/*
	 * 删除字幕条目
	 */
	private void deleteSubtitleItems(SubtitleFile subFile) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", subFile.getVideoId());

		subItemDAO.delete(sf);
	}

	/**
	 * 解析字幕文件
	 */
	private List<SubtitleItem> subtitleFileParser(SubtitleFile subtitle, File subFile) {
		// A missing file throws here, before any parser is chosen.
		FileUtil.assertFileExists(subFile);

		ISubtitleFileParser parser = getParser(subFile.getName());
		try {
			return parser.parseSubtitleFile(subtitle, subFile);
		} catch (Exception e) {
			LOG.error(new StringBuilder("fail to parse subtitle file ").append(subFile).toString(), e);
			return null;
		}
	}

	private ISubtitleFileParser getParser(String fileName) {
		// The key is the extension with its dot, lowercased: "a.SRT" becomes ".srt". Keys in
		// parsers must use that form. Unknown extensions fail in AssertUtil.
		fileName = fileName.substring(fileName.lastIndexOf("."), fileName.length());
		ISubtitleFileParser parser = parsers.get(fileName.toLowerCase());
		AssertUtil.notNull(parser, new StringBuilder("type: ").append(fileName).append(" is not supported!").toString());

		return parser;
	}

	/**
	 * 添加字幕文件
	 * 
	 * @param subtitle
	 */
	@Override
	public void addNewSubtitle(SubtitleFile subtitle) {
		subtitleDAO.insert(subtitle);
	}

	/**
	 * 更新字幕内容
	 * 
	 * @param subtitle
	 * @param subFile
	 */
	@Override
	public void updateSubtiltle(SubtitleFile subtitle, File subFile) {
		// Everything below (import, parse and video text) uses the converted file. The subtitle
		// record is saved before its items are rebuilt, and the video text is updated last.
		subFile = convertToSRT(subFile);
		MASVideo video = this.get(subtitle.getVideoId());
		MASFile masFile = assetFileAccessor.importSubtitle(subFile, video);
		subtitle.setFileName(masFile.getFileName());
		subtitle.setSize(masFile.getSize());
		subtitle.setSubPath(masFile.getSubPath());
		subtitle.setLastModifiedTime(System.currentTimeMillis());
		subtitleDAO.update(subtitle);
		addNewSubItems(subtitle, subFile);
		updateVideoSubtitle(subtitle, subFile);
	}

	/**
	 * 添加设定字幕
	 */
	@Override
	public void addNewSubtitle(RequestContext reqCtx, MASVideo video, File file, String language) {

		// The converted file is deleted at the end, after import, video update and item parsing
		// have all read it.
		file = convertToSRT(file);
		SubtitleFile subtitle = createSubtiltle(file, video);

		subtitle.setCreatedTime(System.currentTimeMillis());
		subtitle.setLastModifiedTime(System.currentTimeMillis());
		subtitle.setCreatedUser(reqCtx.getUserName());
		subtitle.setUploadIP(reqCtx.getClientIP());
		subtitle.setLanguage(language);

		addNewSubtitle(subtitle);

		updateVideoSubtitle(subtitle, file);
		addNewSubItems(subtitle, file);
		FileUtil.deleteFile(file);
	}

	/**
	 * 更新视频中的字幕并置为标注状态
	 * 
	 * @param file
	 * @param subFile
	 */
	void updateVideoSubtitle(SubtitleFile file, File subFile) {
		AssertUtil.notNull(subFile,
				new StringBuilder("subtitle's name is:").append(file.getFileName()).append(" file is null!").toString());

		ISubtitleFileParser parser = getParser(subFile.getName());
		// If reading fails, the video's subtitle becomes the empty string, and the status change
		// below still happens.
		String subtitle = "";
		try {
			subtitle = parser.getFileContent(subFile);
		} catch (IOException e) {
			LOG.error(new StringBuilder("fail to read file ").append(subFile).toString(), e);
		}
		MASVideo video = this.get(file.getVideoId());
		// The video has no subtitle text yet, so the change is credited to the subtitle's creator.
		// Later changes go to its last modifier.
		if (video.getSubtitle() == null)
			video.setLastModifiedUser(file.getCreatedUser());
		else
			video.setLastModifiedUser(file.getLastModifiedUser());
		video.setSubtitle(subtitle);
		// Every subtitle change moves the video to RESUBTITLE.
		changeStatusAsReModified(video, VideoConst.VideoStatusEnum.RESUBTITLE);
		update(video);
	}

	/**
	 * Returns the video's first subtitle file, or null when it has none.
	 */
	private SubtitleFile getDefaultSubtitle(MASVideo video) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());

		List<SubtitleFile> files = subtitleDAO.listObjects(sf);
		if (files.size() == 0)
			return null;

		SubtitleFile title = files.get(0);

		return title;
	}

	/**
	 * 创建字幕文件
	 * 
	 * @param subFile
	 * @param video
	 */
	@Override
	public SubtitleFile createSubtiltle(File subFile, MASVideo video) {
		MASFile masFile = assetFileAccessor.importSubtitle(subFile, video);
		return new SubtitleFile(masFile, video);
	}

	/**
	 * 根据subtitle获得文件
	 * 
	 * @param file
	 * @param video
	 */
	@Override
	public File getSubFile(SubtitleFile file, MASVideo video) {
		AssertUtil.notNull(file, "SubtitleFile is null!");
		return assetFileAccessor.getFile(file, video);
	}

	public void setSubtitleDAO(IAccessor<SubtitleFile> subtitleDAO) {
		this.subtitleDAO = subtitleDAO;
	}

	public void setSubItemDAO(IAccessor<SubtitleItem> subItemDAO) {
		this.subItemDAO = subItemDAO;
	}

	public IRepositoryManager getRepositoryManager() {
		return repositoryManager;
	}

	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}

	/**
	 * 获得视频的字幕命名唯一
	 */
	@Override
	public SubtitleFile getSubtitle(MASVideo video, String language) {
		if (StringHelper.isEmpty(language)) {
			language = "";
		}
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());
		return (SubtitleFile) subtitleDAO.findFirst(sf);
	}

	@Override
	public SubtitleFile getSubtitle(int id) {
		return subtitleDAO.getObject(id);
	}

	@Override
	public PagedList<SubtitleFile> pagedSubtitles(MASVideo video, int status) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());

		// A status of -1 means no status filter.
		if (-1 != status) {
			sf.addEqCondition("status", status);
		}

		PagedList<SubtitleFile> title = subtitleDAO.pagedObjects(sf);
		return title;
	}

	@Override
	public PagedList<MASVideo> pagedVideosBySubItem(SearchFilter sf) {
		// Grouping by videoId yields one item row per video. The page total is the number of
		// videos found, not a database count.
		sf.setGroupBy("videoId");
		List<SubtitleItem> items = subItemDAO.listObjects(sf);
		List<MASVideo> videos = new LinkedList<MASVideo>();

		for (SubtitleItem item : items) {
			videos.add(this.get(item.getVideoId()));
		}
		PagedList<MASVideo> pagedVideos = new PagedList<MASVideo>(videos, sf.getStartPos(), sf.getMaxResults(),
				videos.size());

		return pagedVideos;
	}

	public void setPublishedVideoTagDAO(IAccessor<PublishedVideoTag> publishedVideoTagDAO) {
		this.publishedVideoTagDAO = publishedVideoTagDAO;
	}

	@Override
	public void batchAddNewPublishedVideoTags(PublishedVideoTag[] publishedVideoTag) {
		for (int i = 0; i < publishedVideoTag.length; i++) {
			// A tag is inserted only when no tag with the same id exists. This costs one lookup
			// per tag, and repeated ids are skipped.
			if (publishedVideoTagDAO.getObject(publishedVideoTag[i].getId()) == null) {
				publishedVideoTagDAO.insert(publishedVideoTag[i]);
			}
		}
	}

	@Override
	public List<VideoTag> listVideoTags(SearchFilter searchFilter) {
		return videoTagDAO.listObjects(searchFilter);
	}

	@Override
	public List<VideoThirdParty> listVideothirdpartyList(SearchFilter searchFilter) {
		return thirdAppDAO.listObjects(searchFilter);
	}

	@Override
	public void deleteVideoTag(VideoTag videoTag) {
		videoTagDAO.delete(videoTag);
	}

	@Override
	public void deleteVideoThirdParty(VideoThirdParty videoThirdParty) {
		thirdAppDAO.delete(videoThirdParty);
	}

	@Override
	public void deletePublishedVideoTag(PublishedVideoTag videoTag) {
		publishedVideoTagDAO.delete(videoTag);

	}

	public void setBillVideoDAO(IAccessor<BillVideo> billVideoDAO) {
		this.billVideoDAO = billVideoDAO;
	}

	public void setPublishedBillVideoDAO(IAccessor<PublishedBillVideo> publishedBillVideoDAO) {
		this.publishedBillVideoDAO = publishedBillVideoDAO;
	}

	public void setSlideDAO(IAccessor<Slide> slideDAO) {
		this.slideDAO = slideDAO;
	}

}
