/*
 * Declares the central service for MASVideo assets. It covers creating a video from a SourceVideo,
 * reviewing it, and publishing it as a PublishedVideo. It also covers the transcoding pipelines A
 * and B, which are driven by ProcessJob, plus streams, thumbnails, subtitles, clips, slides,
 * recommendations, categories, the recycle bin and resumable uploads. Methods that act for a user
 * take a RequestContext, while the pipeline methods take a ProcessJob and, for pipeline B, a list
 * of Throwable errors. The Javadoc ties afterSuccessDone to the end of pipeline A and
 * afterFailDone to a failed workflow, and afterPipelineBSucceed takes the errors and job of
 * pipeline B.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.searcher.ISearchable;
import com.calbedor.mam.bo.BackupRecordVideo;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.FileChunk;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.Language;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PublishedVideoTag;
import com.calbedor.mam.bo.RecommendVideo;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.Region;
import com.calbedor.mam.bo.Slide;
import com.calbedor.mam.bo.SlideRule;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.Uploading;
import com.calbedor.mam.bo.VideoCategory;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoSearchRecord;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.bo.VideoTag;
import com.calbedor.mam.bo.VideoThirdParty;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.form.ThirdClipVideoForm;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Implementations carry both the IBaseManager operations typed on MASVideo and the IConfigurable
 * contract.
 */
public interface IMASVideoMgr extends IBaseManager<MASVideo>, IConfigurable {

	/**
	 * 添加一个节目
	 */
	MASVideo addNew(SourceVideo p);

	/**
	 * 添加一个转码后节目
	 */
	MASVideo addNew(int categoryId, SourceVideo p);
	
	/**
	 * A PublishedVideo is a separate type from MASVideo, with its own lookup and its own update
	 * overload.
	 */
	PublishedVideo getPublishedVideo(int id);
	
	/**
	 * Takes the caller's context and may throw MAMException. unlock and isLocked take the same
	 * pair of a video and a context.
	 */
	MASVideo getForEdit(int id, RequestContext ctx) throws MAMException;
	
	
	/**
	 * This MASVideo update takes the caller's context, while the PublishedVideo, SlideRule,
	 * VideoClip and other update overloads do not.
	 */
	void update(MASVideo p, RequestContext ctx);
	
	/**
	 * 直接删除节目不移入到回收站
	 * @param p
	 */
	void delete(MASVideo p, RequestContext ctx);

	
	void update(PublishedVideo v);

	PagedList<MASVideo> paged(SearchFilter searchFilter);
	
	PagedList<MASVideo> pagedWaitingCheckVideos(SearchFilter searchFilter);
	
	/**
	 * 根据节目分类删除所有节目
	 * @param categoryId
	 */
	void deleteVideosByCategory(int categoryId);

	/**
	 * Both this method and pagedListLatestPublishedVideos take only a count. One returns a plain
	 * List and the other wraps the result in a PagedList.
	 */
	List<PublishedVideo> listLatestPublishedVideos(int count);

	PagedList<PublishedVideo> pagedListLatestPublishedVideos(int count);

	List<PublishedVideo> listPublishedVideo(SearchFilter f);

	/**
	 * 列表前端展示的最新视频
	 * @param count
	 * @return
	 */
	List<MASVideo> listLatestVideos(int count);
	/**
	 * 列出待审核可推送的视频
	 * @param count
	 * @return
	 */
	List<MASVideo> listReadyForPublish(int count);
	/**
	 * 按关键字搜索视频
	 * @param filter
	 * @return
	 */
	PagedList<ISearchable> search(SearchFilter filter);

    /**
     * 前端搜索
     * @param filter
     * @return
     */
    PagedList<PublishedVideo> pagedPublishedVideo(SearchFilter filter);
	
	/**
	 * 推送单个视频
	 * @param v
	 */
	void publish(MASVideo v) throws MAMException;
	
	/**
	 * Counterpart of publish, and it also declares MAMException.
	 */
	void unpublish(MASVideo v) throws MAMException;
	
	/**
	 * 返回转码后的Video段文件或者RecordVideo文件，注意，此方法返回的文件可能为null
	 * @param s
	 * @return
	 */
	File findFile(VideoStream s, MASVideo v);
	
	/**
	 * These overloads resolve a SourceVideo or a MASVideo to a File. Compare findFile, whose
	 * Javadoc warns that it may return null.
	 */
	File getFile(SourceVideo v);
	
	File getFile(MASVideo v);
	
	VideoStream getStream(int id);

	List<VideoStream> listVideoStreams(MASVideo p);

	List<VideoStream> listAllVideoStreamsIncludeLabTest(MASVideo p);

	/**
	 * The published state is passed as an int flag, not a boolean.
	 */
	PagedList<VideoStream> pagedStreams(MASVideo p, SearchFilter filter, int isPublished);

	/**
	 * The id here is a long, while most lookups in this interface take an int. An overload adds a
	 * SearchFilter and a RequestContext.
	 */
	MASVideo getNextUnchecked(long id);

	/**
	 * Approval takes the reviewer's context. Rejection, through onUnpassed, takes a numeric reason
	 * code and a free-text reason instead.
	 */
	void onPassed(RequestContext ctx, MASVideo p);
	
	void onUnpassed(MASVideo p, int reasonCode, String reason);

	/**
	 * Thumbs come from three inputs: a list of Frames for the default, an uploaded File, or a time
	 * point in seconds. The time point is a double, so fractions of a second can be passed.
	 */
	Thumb createDefaultThumb(MASVideo p, List<Frame> v);
	Thumb createThumb(File p, MASVideo v, RequestContext ctx);

	Thumb createFrameByTimePoint(MASVideo video, double second);

	Thumb getThumbByName(String name);
	
	List<PublishedVideo> pagedPublishedVideoBySubject(SearchFilter f);

	List<PublishedVideo> pagedPublishedVideoByBill(SearchFilter f);

	List<PublishedVideo> pagedVideoByPublishedBill(SearchFilter f);

	PagedList<MASVideo> pagedVideosByTag(SearchFilter f);
	
	PagedList<PublishedVideo> pagedPublishedVideosByTag(SearchFilter f);
	
	void addNewVideoTag(VideoTag videoTag);

	/**
	 * Builds a SubtitleFile from a file for one video. The addNewSubtitle, addNewSubItems and
	 * updateSubtiltle methods below deal with the main subtitle file and its items.
	 */
	SubtitleFile createSubtiltle(File file, MASVideo video);
	
	List<VideoTag> listVideoTags(SearchFilter searchFilter);
	
	List<PublishedVideoTag> listPublishedVideoTags(SearchFilter searchFilter);
	/**
	 * 新增字幕子项
	 * @param file 子项文件对象
	 */
	  void addNewSubItems(SubtitleFile subtitlefile, File file);
	  /**
	   * 新增字幕
	   * @param subtitle 主文件
	   */
	  void addNewSubtitle(SubtitleFile subtitle);
	  /**
	   * 向字幕中添加子项
	   */
	  void updateSubtiltle(SubtitleFile subtitle, File file);
	  
	  /**
	   * A subtitle is found either by video plus a language string or by its own id.
	   */
	  SubtitleFile getSubtitle(MASVideo video, String language);
	  
	  File getSubFile(SubtitleFile subtitlefile, MASVideo video);
	  
	  SubtitleFile getSubtitle(int id);
	  
	 /**
	  * The subtitle type is passed as an int code.
	  */
	 PagedList<SubtitleFile> pagedSubtitles(MASVideo video, int type);
	 /**
	  * 根据字幕分页视频
	  * @param filter
	  * @return
	  */
	PagedList<MASVideo> pagedVideosBySubItem(SearchFilter filter);
	 
	/**
	 * Takes an array so that several published-video tags go in one call.
	 */
	void batchAddNewPublishedVideoTags(PublishedVideoTag[] array);
	/**
	 * 获取用于片段视频的播放参数
	 * @param serachRecords
	 * @return
	 * @throws MAMException 
	 */
	Map<String, String> getSearchVideoFragmentParamter(VideoSearchRecord serachRecords) throws MAMException;
	
	/**
	 * Looks up by the full file name. getMASVideoByFileNameBase takes the name without its
	 * extension and returns null when nothing matches.
	 */
	MASVideo getMASVideoByFileName(String fileName);
    
    /**
     * 根据已经发布的视频文件名查询原视频
     * @param fileNameBase 文件名去掉扩展名部分
     * @return 没有找到返回null
     */
	MASVideo getMASVideoByFileNameBase(String fileNameBase);
    /**
     * 根据原视频更新MASVideo对象
     * @param video 
     * @param sourceVideo
     */
    void transcode(MASVideo video, SourceVideo sourceVideo);
    /**
     * 在发布时增加失败计数
     * @param masVideo
     */
    void increaseFailCountByPublish(MASVideo masVideo);
    
    PagedList<Recycle> pagedRecycles(SearchFilter filter);
	
	Slide createSlide(MASVideo video);
	
	void addNew(final Slide slide);
	
	void deleteVideoInSide(PublishedVideo video);
	
	/**
	 * Neither method takes arguments, so what they produce comes from state the implementation
	 * holds, not from the caller.
	 */
	void updateXMLFile();
	
	String getSlideXMLStr();
	
	PagedList<Slide> pagedSlides(SearchFilter filter);
	
	List<Slide> listSlides();
	
	Slide getSlide(int id);
	
	void delete(Slide slide);
	/**
	 * 清空回收站
	 */
	void clearRecycles(Recycle recycle);
	
	void restoreRecycle(Recycle recycle);
	
	boolean slideExist(final int id, final String name);

	SlideRule getDefauleSlideRule();
	
	void update(SlideRule slideRule);
	/**
	 * 分页获取互动视频种类
	 * @param filter
	 * @return
	 */
	PagedList<SlideRule> pagedRules(SearchFilter filter);
	
	SlideRule getSlideRule(int id);
	
	void addNew(final SlideRule slideRule);
	/**
	 * 列出与我相关的视频
	 * @param video
	 * @return
	 */
	PagedList<MASVideo> pagedVideosByTags(MASVideo video);
	
	List<MASVideo> listVideosByTags(MASVideo video, int count);
	
	String relatedVideos2JSONArr(MASVideo video, int count);

	RecommendVideo getRecommendVideo(int id);
	
	void addNewRecommendVideo(RequestContext requestctx,PublishedVideo video1);
	
	void deleteRecommendVideo(final RecommendVideo recommendVideo);
	
	@Deprecated
	void delete(RecommendVideo recommendVideo);
	
	PagedList<RecommendVideo> pagedRecommend(SearchFilter filter);
	/**
	 * 最新推荐的视频
	 * @param count
	 * @return
	 */
	List<RecommendVideo> listRecommendVideos(int count);
	
	Recycle getRecycle(int id);
	
	/**
	 * Renders a page of videos as an XML string.
	 */
	String getVideoXMLStr(PagedList<MASVideo> video);
	
	MASVideo getVideoBySourceId(int id);
	
	PagedList<MASVideo> pagedCheckPassedVideos(SearchFilter filter);
	
	/**
	 * 删除PublishedVideo同时删除MASVideo
	 * @param v
	 */
	void deletePublishedVideo(PublishedVideo v);

	/**
	 * 增加一个剪辑视频
	 * @param clip
	 * @return 
	 */
	int addNewVideoClip(VideoClip clip);

	/**
	 * 删除一个剪辑视频
	 * @param clip
	 */
	void delVideoClip(VideoClip clip);
	
	/**
	 * The clip's previous file name is passed separately from the clip itself.
	 */
	void updateVideoClip(VideoClip clip, String oldFileName);
	/**
	 * videoClipLastPL is limited by a count, while videoClipPagedAll takes no filter at all.
	 */
	PagedList<VideoClip> videoClipLastPL(int count);
	
	PagedList<VideoClip> videoClipPagedAll();
	
	PagedList<VideoClip> searchVideoClip(SearchFilter filter);
	
	VideoClip searchVideoClipById(int id);
	
	List<VideoClip> searchVideoClipByVideoId(int masVideoId);
	
	/*根据newVideoId 查找VideoClip list */
	List<VideoClip> searchVideoClipByNewVideoId(int newVideoId);
	/**
	 * 从回收站直接删除视频（包括已推送和未推送），释放所占用的空间
	 */
	void clearDelete(MASVideo p,RequestContext ctx);
	/**
	 * 在工作流A成功完成的收尾工作
	 * @param p
	 */
	void afterSuccessDone(MASVideo p);
	/**
	 * 转码完成后的处理
	 * @param p
	 * @return
	 */
	MASVideo afterTranscode(MASVideo p);
	/**
	 * 在工作流失败的收尾工作
	 * @param p
	 * @param fileName
	 */
	void afterFailDone(MASVideo p, String fileName);

	void unlock(MASVideo p, RequestContext ctx);

	List<VideoClip> searchVideoClipList();
	
	/**
	 * Counts the published videos for a single category id.
	 */
	int publishedVideoCount(int categoryId);
	/**
	 * 根据视频删除字幕
	 */
	void deleteSubtitle(final MASVideo video);
	/*增加点赞次数*/
	PublishedVideo increaseDingTimes(MASVideo video);
	/*增加踩次数*/
	PublishedVideo increaseCaiTimes(MASVideo video);
	/*为视频评分*/
	PublishedVideo grade4Video(MASVideo video, String reason);
	/*获取码流名称 */
	String getDisplayNameForBitrate(String bitrate);

	/**
	 * 根据视频增加字幕
	 * @param masVideo
	 * @param file
	 * @param language
	 */
	void addNewSubtitle(RequestContext requestContext, MASVideo masVideo,
			File file, String language);


	/**
	 * findNext, findPrev, isFirst and isLast all work from an int id, so a caller can check for an
	 * end before stepping.
	 */
	MASVideo findNext(int id);


	MASVideo findPrev(int id);


	boolean isFirst(int id);


	boolean isLast(int id);
	/*根据新视频id 获取VideoClip 对象*/
	VideoClip getVideoClipFormCutVideo(int newVideoId);
	/**
	 * 根据视频删除视频标签
	 */
	void deleteVideoTag(final VideoTag videoTag);
	/**
	 * 根据视频删除已发布视频标签
	 */
	void deletePublishedVideoTag(final PublishedVideoTag publishedVideoTag);

	List<MASVideo> getProcessingTimeOutVideo();

	List<MASVideo> getMASVideo();

	/**
	 * maxCount bounds the size of the returned list.
	 */
	List<MASVideo> listUnprocessedAndMarked(int maxCount);

	String getFileNameBase(String fileName);

	/**
	 * The boolean tells whether the category edit comes from recovering a video out of the recycle
	 * bin.
	 */
	void editVideoCateWhenDelVideo(MASVideo video, boolean RecoverFromRecycle);

	void addVideoCategory(Category category, int videoId, boolean isRemain);

	PagedList<VideoCategory> pagedVideoCategories(SearchFilter filter);

	List<VideoCategory> getVideoCates(int masVideoId);

	void batchUpdatePlayHistory(MASVideo masVideo);

	void deleteVideoCategory(int masVideoId);

	int totalVideoCount(Category c);

	MASVideo getNextUnchecked(long id, SearchFilter filter,
			RequestContext requestCtx);

	/**
	 * Takes an int array of ids together with the filter. pagedPublishedVideoByIds has the same
	 * parameters but returns a List.
	 */
	PagedList<PublishedVideo> PagedListPublistedVideosByType(int[] ids,
			SearchFilter filter);
	
	List<PublishedVideo> listPubVideos(SearchFilter filter);
	Thumb getThumbByVideo(String name, RequestContext requestCtx);

	/**
	 * Returns an int count. Streams still to be handled can be paged with
	 * pagedListAllUnsupportHPStreams.
	 */
	int updateMP4ToSupportHTTPProgress();

	PagedList<VideoStream> pagedListAllUnsupportHPStreams(SearchFilter filter);

	/**
	 * pagedStreams and totalStreams take the same SearchFilter, so a page and its total can come
	 * from one filter.
	 */
	PagedList<VideoStream> pagedStreams(SearchFilter f);

	int totalStreams(SearchFilter f);

	String getVideoPath(MASVideo masVideo);

	String getFrameFolderName(MASVideo masVideo);

	List<VideoClip> getVideoClipByVideoId(int videoId);

	String getSourceVideoPath(SourceVideo sourceVideo);
	/**
	 * 如果是样本的话，进行视频切片操作
	 */
	void doSplitIfBindSample(MASVideo masVideo);

	void update(VideoClip videoClip);

	boolean existVideoClip(VideoClip videoClip);

	String validateSubtitleFile(File sub_fileobj);

	/**
	 * Adds a stream for a video inside a processing job. insertVideoStream takes only the stream
	 * and returns an int.
	 */
	void addNewVideoStream(MASVideo masVideo, VideoStream stream,
			ProcessJob job);

	List<MASVideo> listWaitAutoClipVideo(int maxCount);

	List<MASVideo> listMASVideoBySample(int sampleId);

	/**
	 * Takes the HttpServletRequest, so the URL it builds can depend on the incoming request.
	 */
	String getThumbUrl(MASVideo masVideo, HttpServletRequest sr);

	void update(VideoStream same);

	int insertVideoStream(VideoStream stream);

	PublishedVideo findFirstPublished(SearchFilter filter);

	void publishVideoStream(VideoStream stream, MASVideo masVideo);

	void increaseCommentCount(PublishedVideo publishedVideo);

	void update(RecordVideo recordVideo);

	RecordVideo insertRecordVideo(RecordVideo video);

	boolean isRecordVideo(MASVideo masVideo);

	void clearDeleteFromSoap(MASVideo mASVideo, RequestContext ctx);

	RecordVideo getRecordVideo(int id);

	PagedList<RecordVideo> pagedRecordVideos(SearchFilter filter);

	/**
	 * The bulk updates take a column name, a name and a value as strings. Of these three methods,
	 * only recycleBulkUpdate returns an int count.
	 */
	void publishedVideoBulkUpdate(String columnName, String name, String value);

	int recycleBulkUpdate(String columnName, String name, String value);

	void recommendVideoBulkUpdate(String columnName, String name, String value);

	List<MASVideo> listAllVideosByType(SearchFilter filter);

	/**
	 * Takes both the old and the new Category of the video. updateRecycleTypeNames does the same
	 * for a recycle entry.
	 */
	void updateTypeNames(MASVideo masVideo, Category oldOne, Category category);

	List<Recycle> listAllRecyclesByType(SearchFilter filter);

	void updateRecycleTypeNames(Recycle recycle, Category old, Category c);

	PublishedVideo updateAndAutoPublish(MASVideo masVideo);

	/**
	 * Takes the same video, source and job as transcodePepilineA, and returns a MASVideo.
	 */
	MASVideo beforeTranscode(MASVideo masVideo, SourceVideo sourceVideo,
			ProcessJob job);

	List<PublishedVideo> pagedPublishedVideoByIds(int[] ids, SearchFilter filter);

	String getPublishedVideoPath(MASVideo masVideo);

	void transcodePepilineA(MASVideo masVideo, SourceVideo sourceVideo,
			ProcessJob job);

	void afterPipelineBSucceed(MASVideo masVideo,
			List<Throwable> errors, ProcessJob job);

	/**
	 * Pipeline B also receives a List of Throwable errors, the same list type that
	 * afterPipelineBSucceed takes.
	 */
	void transcodePepilineB(MASVideo masVideo, SourceVideo sourceVideo,
			List<Throwable> errors, ProcessJob job);

	void oldVideoStatus(RequestContext ctx);

	boolean isLocked(MASVideo masVideo, RequestContext requestCtx);

	List<VideoStream> listMultiStream(SearchFilter filter);
	/*列出互动动画节车所有相关的放入列表中的视屏*/
	MASVideo getNext4Search(SearchFilter filter, int op);
	/*获取下一个视频因为点击，视频根据后台的 圈出来的 列表决定*/
	MASVideo getNextVideo(int id);

	/**
	 * The date is passed as a String, and the video ids come back as an int array.
	 */
	int[] listFrontVodIdsByPlayCount(int count, String sdate);
	/**
	 * 批量修改PublishedVideo
	 * @param id
	 * @param values
	 */
	void updatePublishedVideo(int id, Map<String, Object> values);

	int totalPublished(SearchFilter filter);

	void updateRecycle(Recycle recycle);

	List<VideoStream> listVideoStreamsForPlayer(MASVideo masVideo);

	PublishedVideo getPublishedVideoByFileName(String fileName);

	RecordVideo getRecordVideoByMASVideo(int id);

	void pushRecordVideo(MASVideo masVideo, RequestContext ctx);

	/**
	 * Takes an HQLBuilder, so the caller builds the update as a query.
	 */
	void batchUpdatePublished(HQLBuilder hbuilder);

	SourceVideo getSourceVideo(MASVideo masVideo);

	void addNewRegion(RequestContext msgctx, Region region);

	void updateRegion(RequestContext msgctx, Region region);

	Region getRegion(int id);

	void addNewLanguage(RequestContext msgctx, Language language);

	void updateLanguage(RequestContext msgctx, Language language);

	Language getLanguage(int id);

	boolean existRegion(Region region);

	boolean existLanguage(Language language);

	PagedList<Region> pagedRegions(SearchFilter filter);

	PagedList<Language> pagedLanguage(SearchFilter filter);

	int[] getVideoIdsByTypeId(int categoryId);

	List<Language> listAllInUseLanguage();

	List<Region> listAllInUseRegion();

	/**
	 * The new open or closed state is passed as a String, and openOrCloseRegion works the same
	 * way.
	 */
	void openOrCloseLanguage(int id, String string);

	void openOrCloseRegion(int id, String string);

	/**
	 * Creates a stream for a record video, labelled by the playtag string.
	 */
	VideoStream createRecordVideoStream(MASVideo masVideo, String playtag);

	void publishPepilineB(MASVideo masVideo);
	/**
	 * 清空某个video或recycles 所属的类别
	 * @param id,对象的id
	 */
	void deleteVideoCategorys(int id);

    
    /**
     * 给视频尚数据
     * @param c
     * @param id
     */
    void addVideoCategory(Category c, int id);

	/**
	 * A video's original streams and its retranscoded streams are listed separately.
	 * setRetranscodeStreamToOriginal and deleteVideoStream each act on one stream.
	 */
	List<VideoStream> listOriginalVideoStreams(MASVideo video);
	
	List<VideoStream> listRetranscodeVideoStreams(MASVideo video);

	void deleteVideoStream(VideoStream original);

	void setRetranscodeStreamToOriginal(VideoStream original);

	VideoCategory getLeafVideoCategory(MASVideo v);

	void update(VideoCategory videoCategory);//修改类别信息

	//添加根类别信息
	void addRootVideoCategory(int categoryId, int videoId, boolean preVideoId);

	void addTypeAfterUpdateVideo(MASVideo video, List<Category> cates);

	/**
	 * These addNew overloads take the categories at creation time, and this one also takes a
	 * source video id.
	 */
	MASVideo addNew(int sourceVideoId, SourceVideo sourceVideo, List<Category> cates);

	MASVideo addNew(SourceVideo sourceVideo, List<Category> cates);

	boolean hasCategoryVideo(Category category);

	/**
	 * Creates a virtual cut video from a form and a clip, and returns an int.
	 */
	int addNewViturlCutVideo(ThirdClipVideoForm form, VideoClip clip);

	VideoClip getvideoClipByNewVId(int id);

    /**
     * Returns only ids, not loaded entities.
     */
    PagedList<Integer> pagedObjectIds(SearchFilter filter);

	/**
	 * isAutoPass answers a yes-or-no question about the video, while autoPublishVideo returns the
	 * resulting MASVideo.
	 */
	boolean isAutoPass(MASVideo video);

	MASVideo autoPublishVideo(MASVideo video);

	/**
	 * transform is a Boolean object, so null is a possible third value.
	 */
	void makeSmallThumbs(MASVideo video, RequestContext ctx, Boolean transform);

	/**
	 * 获取由样本切出来的虚拟子视频
	 * @param video
	 * @return
	 */
	List<MASVideo> listVitualChildVideo(MASVideo video);

	BackupRecordVideo getBackupRecordVideo(int recordId);
	/**
	 * 获取局子平台的一般的视频
	 */
	List<RecordVideo> listRecordVideos(SearchFilter filter);

	/**
	 * Removes the MASVideo record only. clearDelete and its variants take a context for full
	 * removal.
	 */
	void deleteMASVideoRecordOnly(MASVideo video);

	/**
	 * Takes a map of column values for one backup id and returns an int.
	 */
	int updateBackupVideo(int id, Map<String, Object> values);

	void update(BackupRecordVideo backupRecordVideo);

	  List<BackupRecordVideo> listBackupRecordVideos(SearchFilter filter);

	  PagedList<BackupRecordVideo> pagedBackupVideos(SearchFilter filter);

	  MASVideo publishedVideo(MASVideo p);

	  void addNewVideoThidApp(VideoThirdParty videoThirdParty);

	  List<VideoThirdParty> listVideothirdpartyList(SearchFilter searchFilter);

	  void deleteVideoThirdParty(VideoThirdParty videopthir);

	  void updateThumb(Thumb thumb);

	  List<VideoThirdParty> listAllVideoThirdParty(Recycle recycle);
	  /*根据SOURCE ID 获取MASVIDEO列表*/
	  List<MASVideo> getAllMASVideoBySourceId(int sourceid);

	  /**
	   * The parent checks come in several forms: on a video, on a recycle entry, on a parent in
	   * the recycle bin, and on a parent that is already published.
	   */
	  boolean isParentVideo(MASVideo video);

	  boolean isParentRecycle(Recycle recycle);

	  boolean videoAlreadyPublished(MASVideo video);

	  /**
      *修改视频状态为重新编辑状态
      */
	  VideoConst.VideoStatusEnum changeStatusAsReModified(MASVideo video, VideoConst.VideoStatusEnum returned);

	  boolean publishedVideoExist(MASVideo video);

	  MASVideo PublishVideoAndDeleteOldStreams(MASVideo video);

	  boolean isParentVideoInRecycle(Recycle recycle);

	  boolean isParentVideoPublished(MASVideo video);

	  /**
	   * Takes no arguments and returns an int count.
	   */
	  int deleteAllPrivateFilesByStatus();

	  /**
	   * Returns boxed Integer ids, unlike the int arrays from listFrontVodIdsByPlayCount and
	   * getVideoIdsByTypeId.
	   */
	  Integer[] listAllAdvertiseVideo();

	  void deleteOldCutVideoStreamAndFile(MASVideo video);

	  PagedList<MASVideo> pagedReAvailabledVideos(SearchFilter filter);

	  /** 重新生成所有的缩略图 */
	  void rePublishThumb(MASVideo video, RequestContext ctx);

	  /************************************************************************
	   * 断点续传视频
	   **************************************************************************/

	  Uploading findUploaded(int status, String fileName, long fileSize);

	  /**
	   * 新增一个上传作业（断点续传开始）
	   * @param requestctx
	   * @param fileName
	   * @param title
	   * @param fileSize
	   */
	  int  addNewUploaded(RequestContext requestctx, String fileName, String title,
	      long fileSize, long chunkSize);

	  /**
	   * The Uploading records track resumable uploads, and FileChunk rows are listed per upload by
	   * its id.
	   */
	  Uploading getUploading(int id);

	  void updateUploading(Uploading uploading);

	  void deleteUploading(int id);

	  void addNewFileChunk(FileChunk chunk);

	  List<FileChunk> listFileChunkByUpload(int id);

	  /**
	   * 列出所有的uploading
	   * @return
	   */
	  PagedList<Uploading> pagedAllUploadings();

	  /**
	   * Counts Uploading records without taking a filter.
	   */
	  int totalUploading();

	  /**
	   * A delete variant for consumer-side calls, alongside clearDelete and clearDeleteFromSoap.
	   */
	  void clearDeleteFromConsumer(MASVideo video, RequestContext requestctx);

	  void deleteVideoCateWhenDelVideo(MASVideo video);

	
}
