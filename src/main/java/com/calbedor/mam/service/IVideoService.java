/*
 * Declares the operations of a video service over source videos, MASVideo records, published
 * videos, streams, thumbs, subtitles, clips, slides, recommendations, tags, segments, regions,
 * languages, backup recordings and upload chunks, with no implementation of any of them. It has no
 * fields and no default methods, so all state, call order and side effects belong to the
 * implementing class. Many methods take a RequestContext, but its position in the argument list
 * varies. Several entities are reached both through an int id and through an object overload. Many
 * queries take a SearchFilter and return a PagedList, though several with paged-style names return
 * a plain List.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IEntity;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.BackupRecordVideo;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.bo.FileChunk;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.Language;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.RecommendVideo;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.Region;
import com.calbedor.mam.bo.RejectReason;
import com.calbedor.mam.bo.Segment;
import com.calbedor.mam.bo.SegmentGroup;
import com.calbedor.mam.bo.Slide;
import com.calbedor.mam.bo.SlideRule;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.bo.Tag;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.TranscodeLog;
import com.calbedor.mam.bo.Uploading;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoCategory;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoSearchRecord;
import com.calbedor.mam.bo.VideoStatistics;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.bo.VideoTag;
import com.calbedor.mam.bo.VideoThirdParty;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.recommend.RecommendCategory;
import com.calbedor.mam.view.form.ThirdClipVideoForm;

import java.awt.Rectangle;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface IVideoService {
	public abstract void deleteSourceVideo(RequestContext context, User user,
			SourceVideo video);

	public abstract int totalSourceVideoCount();

	public abstract SourceVideo getSourceVideo(int videoId);

	public abstract List<SourceVideo> listSourceVideos(int[] allSrcVideoId);

	/**
	 * Of the three methods that take source-video input, this one starts from a File and a name
	 * plus the ConsumerApp and a VideoConst.CreatedManner value; addVideoInfoByUser starts from an
	 * existing SourceVideo and returns one, while addVideoInfoByJob returns nothing.
	 */
	public abstract SourceVideo addSourceVideo(RequestContext context,
			File tempFile, String videoName, ConsumerApp app, VideoConst.CreatedManner manner);

	public abstract int totalMASVideoCount();

	public abstract List<MASVideo> listMASVideos(int[] allMASVideoId);

	/**
	 * The type argument is an int array, while getVideoTypeIds hands back a List<Integer>; moving
	 * values between the two needs explicit conversion, and a null element in the list would throw
	 * NullPointerException when unboxed.
	 */
	public abstract MASVideo addNewMASVideo(RequestContext context,
			SourceVideo srcVideo, int[] type);

	public abstract MASVideo getMASVideo(int videoId);

	public abstract RejectReason getRejectReason(int masId);

	/**
	 * Declared to throw MAMException, yet PlayerConfigValidator throws MAMException from a method
	 * with no throws clause, which Java permits only for unchecked exceptions; this clause
	 * therefore documents a failure mode, and the compiler won't make callers catch it.
	 */
	public abstract MASVideo getForEdit(int videoId, RequestContext context)
			throws MAMException;

	public abstract PagedList<MASVideo> pagedVideos(SearchFilter filter)
			throws MAMException;

	public abstract PagedList<Recycle> pagedRecycles(SearchFilter filter);

	public abstract PagedList<MASVideo> pagedWaitingCheckVideos(SearchFilter filter);

	public abstract void deleteMASVideo(RequestContext context, MASVideo masVideo);

	public abstract void clearRecycle(RequestContext context, int recycleId);

	/**
	 * Takes an int named recycleId and returns a MASVideo; the batch form restoreVideos takes an
	 * int array with the context last and returns nothing, so callers needing the restored object
	 * must use this one.
	 */
	public abstract MASVideo restoreMASVideo(RequestContext context, int recycleId);

	public abstract void deleteSrcVideos(RequestContext context, int[] ids);

	public abstract void updateMASVideo(RequestContext context, MASVideo video,
			int[] categoryIds);

	public abstract void updateSrcVideo(SourceVideo video);

	public abstract PagedList<SourceVideo> pagedSourceVideos(SearchFilter filter);

	public abstract int getMaxVideoSize();

	public abstract Tag getTag(int tagId);

	public abstract PagedList<MASVideo> pagedVideosByTag(String tagName,
			SearchFilter filter);

	public abstract PagedList<MASVideo> pagedVideosByCategory(int videoCategoryId,
			SearchFilter filter);

	public abstract PagedList<MASVideo> pagedVideosByUser(String userName,
			SearchFilter filter);

	public abstract PagedList<MASVideo> pagedVideosByStatus(int status,
			SearchFilter filter);

	public abstract List<Frame> listFrames(int videoId);

	public abstract MASVideo getNext4Audit();

	/**
	 * Counts come back as long here and from oneTagUsed, but as int from totalSourceVideoCount,
	 * totalMASVideoCount and totalStreams; storing this result in an int needs a cast, which
	 * silently keeps only the low 32 bits of a larger value.
	 */
	public abstract long totalTag();

	public abstract long oneTagUsed(int tagId);

	public abstract void deleteTag(RequestContext rc, Tag tag);

	public abstract PagedList<Tag> pagedTags(SearchFilter filter);

	public abstract PagedList<VideoTag> pagedVideoTags(SearchFilter filter);

	public abstract PagedList<Frame> pagedFrames(SearchFilter filter);

	public abstract Frame getFrame(int fid);

	/**
	 * Like the segment and segment-group methods below, this takes a User instead of a
	 * RequestContext, so it can be called with only a User at hand.
	 */
	public abstract void deleteFrame(User user, Frame frame);

	public abstract void unpassVideo(RequestContext rc, MASVideo masVideo);

	/**
	 * The parameter is named ids but the List holds MASVideo objects, so callers must load each
	 * video before calling; passVideo and the unpassVideo overloads handle one video at a time.
	 */
	public abstract void passVideos(RequestContext rc, List<MASVideo> ids);

	public abstract void unpassVideos(RequestContext rc, List<MASVideo> ids);

	public abstract List<SegmentGroup> getSegmentGroups(User user,
			MASVideo masVideo);

	public abstract SegmentGroup getSegmentGroup(int groupId);

	public abstract List<Segment> getGroupSegments(User groupOwner,
			SegmentGroup group);

	public abstract List<MASVideo> listLatestVideos();

	public abstract List<MASVideo> listLatestVideos(int size);

	public abstract List<Category> listLatestCategories();

	public abstract List<Category> listLatestCategories(int size);

	public abstract List<Tag> listLatestTags();

	public abstract List<Tag> listLatestTags(int size);

	public abstract Segment getSegment(int segmentId);

	public abstract void deleteSegment(User user, Segment segment);

	/**
	 * Unlike the other segment writers, which return void, saving reports a boolean, so this is
	 * the one segment write with a result to check.
	 */
	public abstract boolean saveSegment(User user, Segment segment);

	public abstract void addNewSegmentGroup(User user, SegmentGroup group);

	public abstract void updateSegmentGroup(User user, SegmentGroup group);

	/**
	 * The wildcard return type lets elements be read only as IEntity, so callers need a cast for
	 * anything more specific.
	 */
	public abstract PagedList<? extends IEntity> pagedSegments(SearchFilter filter);

	public abstract void updateSegment(User user, Segment segment);

	public abstract List<PublishedVideo> listLatestPublishedVideos();

	public abstract List<PublishedVideo> listLatestPublishedVideos(int size);

	public abstract PagedList<PublishedVideo> pagedPublishedVideos(
			SearchFilter filter);

	public abstract PagedList<PublishedVideo> pagedPublishedVideosByTag(
			String tagName, SearchFilter filter);

	public abstract PublishedVideo getPublishedVideo(int videoId);

	public abstract SourceVideo getSourceVideoByFileName(String fileName);

	public abstract MASVideo getMASVideoByFileName(String fileName);

	@Deprecated
	public abstract String buildJSonArrStr(int videoId, HttpServletRequest req);

	public abstract String calcStreamsAsJSONArray(RequestContext rc, int videoId);

	public abstract PagedList<TranscodeLog> pagedTranscodeLogsByTargetId(
			int targetId, SearchFilter filter);

	public abstract PagedList<VideoSearchRecord> consoleSearch(SearchFilter filter);

	/**
	 * Of the three search methods returning VideoSearchRecord pages, only this one also takes a
	 * User; each record can then be passed to getSearchVideoFragmentParamter, which yields a
	 * String-to-String map or throws MAMException.
	 */
	public abstract PagedList<VideoSearchRecord> privateSearch(User publisher,
			SearchFilter filter);

	public abstract PagedList<VideoSearchRecord> publishedSearch(
			SearchFilter filter);

	/**
	 * Despite the paged-style name, this and pagedVideoByPublishedBill return a plain List, not a
	 * PagedList; pagedPublishedVideoBySubject has the same shape.
	 */
	public abstract List<PublishedVideo> pagedPublishedVideoByBill(int billId,
			SearchFilter filter);

	public abstract List<PublishedVideo> pagedVideoByPublishedBill(int billId,
			SearchFilter filter);

	public abstract PagedList<MASVideo> pagedPassedMASVideos(SearchFilter filter);

	public abstract void publish(RequestContext context, int videoId)
			throws MAMException;

	/**
	 * Unlike publish and unpublish, which take an int id and declare MAMException, this takes the
	 * MASVideo and declares nothing; since MAMException is unchecked, the difference is not
	 * enforced by the compiler.
	 */
	public abstract void deployIfPublishTargetExist(RequestContext context,
			MASVideo video);

	public abstract void unpublish(RequestContext context, int videoId)
			throws MAMException;

	public abstract File findFile(VideoStream source, MASVideo video);

	public abstract File getFile(SourceVideo video);

	public abstract PagedList<VideoStream> pagedStreams(MASVideo video,
			SearchFilter filter);

	public abstract PagedList<VideoStream> pagedPublishedStreams(
			MASVideo video, SearchFilter filter);

	public abstract void addNewVideoStream(RequestContext context,
			MASVideo video, VideoStream stream);

	public abstract void deleteVideoStream(RequestContext rc, VideoStream stream);

	/**
	 * Three overloads share this name: (long), (long, SearchFilter, RequestContext) and (long,
	 * RequestContext), the last naming its argument channelId; an int widens to long silently, so
	 * passing the wrong kind of id still compiles.
	 */
	public abstract MASVideo getNextUnchecked(long id);

	public abstract void passVideo(RequestContext rc, MASVideo masVideo);

	/**
	 * Overloads the two-argument unpassVideo with an int type and a String reason;
	 * unpassVideoClear takes the same shape, naming them invalidReason and remark.
	 */
	public abstract void unpassVideo(RequestContext rc, MASVideo masVideo,
			int type, String reason);

	public abstract void uploadVideoThumb(RequestContext context, int videoId,
			File picFile);

	public abstract void changeThumbByFrame(RequestContext context,
			int videoId, int frameId);

	public abstract Thumb createFrameByTimePoint(RequestContext context,
			MASVideo video, double timePoint);

	public abstract Thumb getThumbByVideo(MASVideo video);

	public abstract Thumb getThumbByRecycle(int videoId);

	public abstract List<PublishedVideo> pagedPublishedVideoBySubject(
			int subjuctId, SearchFilter filter);

	public abstract PagedList<PublishedVideo> pagedPublishedVideosByCategory(
			int categoryId, SearchFilter filter);

	public abstract PagedList<PublishedVideo> pagedPublishedVideosByCategoryForFront(
			int id, SearchFilter filter);

	/**
	 * Subtitle methods pass java.io.File both ways: this and updateSubtitle take a file in, while
	 * getSubFile, createSubTitleFile and both extractSubtitle overloads hand one back;
	 * validateSubtitleFile reports on a file as a String.
	 */
	public abstract void uploadSubtitle(RequestContext rc, MASVideo masVideo,
			File tempSubtitle, String fileSuffix);

	public abstract void updateSubtitle(RequestContext rc, SubtitleFile subtile,
			File updateFile);

	public abstract SubtitleFile getSubtitle(MASVideo masVideo, String language);

	public abstract File getSubFile(SubtitleFile subtitle,MASVideo video);

	public abstract PagedList<SubtitleFile> pagedFrontSubtitles(MASVideo masVideo);

	public abstract PagedList<SubtitleFile> pagedSubtitles(MASVideo masVideo);

	public abstract PagedList<MASVideo> pagedVideosBySubItem(SearchFilter filter);

	/**
	 * Overloads getSubtitle(MASVideo, String); this form needs only an int and no video.
	 */
	public abstract SubtitleFile getSubtitle(int id);

	/**
	 * Written without abstract, but interface methods are implicitly public and abstract, so these
	 * five are implemented just like the rest; each takes an int named source.
	 */
	public PagedList<PublishedVideo> listLastRankValue(int source);

	public PagedList<PublishedVideo> listLastPlayCount(int source);


	public PagedList<PublishedVideo> listCategoryVodCount(int cateoryId,
			int source);

	public PagedList<PublishedVideo> listCategoryVodRank(int cateoryId, int source);

	public PagedList<PublishedVideo> listCategoryVodNew(int cateoryId, int source);

	public abstract Map<String, String> getSearchVideoFragmentParamter(
			VideoSearchRecord rec) throws MAMException;

	public abstract void resetStatus(RequestContext rc, MASVideo video);

	/**
	 * start takes the MASInfrastructure and stop takes nothing; the interface itself does not
	 * enforce any order between them.
	 */
	public abstract void start(MASInfrastructure infrastructure);

	public abstract void stop();

	public abstract void cachedRecommandVideos();

	public abstract void cutVideoProcessor();

	public abstract String getSlideXMLStr();

	public abstract void addNewSlide(RequestContext rc, MASVideo video);

	/**
	 * Overloads addNewSlide(RequestContext, MASVideo); a bare null second argument is ambiguous
	 * between MASVideo and int[], so such a call won't compile without a cast.
	 */
	public abstract void addNewSlide(RequestContext rc, int[] ids);

	public abstract PagedList<Slide> pagedSlide(SearchFilter filter);

	public abstract List<Slide> listSlides();

	/**
	 * Overloaded with delete(RequestContext, RecommendVideo); a call with a bare null second
	 * argument won't compile without a cast.
	 */
	public abstract void delete(RequestContext rc, Slide slide);

	public abstract boolean slideExist(MASVideo video);

	public abstract Slide getSlide(int slideId);

	public abstract void update(RequestContext rc, SlideRule updRule);

	public abstract PagedList<SlideRule> pagedRules(SearchFilter filter);

	public abstract SlideRule getSlideRule(int id);

	/**
	 * Shares its name with addNew(VideoClip, RequestContext), which takes the context last and
	 * returns an int, while this form returns nothing.
	 */
	public abstract void addNew(RequestContext rc, SlideRule rule);

	public abstract SlideRule getDefauleSlideRule();

	public abstract RecommendCategory getRecommendCategory(int categoryId);

	public abstract PagedList<MASVideo> pagedVideosByTags(MASVideo video);

	/**
	 * Overloads pagedPublishedVideosByTag(String, SearchFilter), yet this form takes a whole
	 * MASVideo and no filter and returns PagedList<MASVideo>, where the String form returns
	 * PagedList<PublishedVideo>.
	 */
	public abstract PagedList<MASVideo> pagedPublishedVideosByTag(MASVideo video);

	public abstract List<MASVideo> listVideosByTags(MASVideo video,
			int maxDisplayNum);

	public abstract List<MASVideo> listPublishedVideosByTags(MASVideo video,
			int maxDisplayNum);

	public abstract List<PublishedVideo> listPublishedVideos(SearchFilter filter);

	public abstract String relatedPVideos2JSONArr(MASVideo video,
			int maxDisplayNum);

	public abstract void addNewRecommendVideo(RequestContext rc,
			PublishedVideo video);

	public abstract void delete(RequestContext rc, RecommendVideo obj);

	public abstract PagedList<RecommendVideo> pagedRecommend(SearchFilter filter);

	/**
	 * listRecommendVideos and listRecommends both take a size but differ in element type:
	 * RecommendVideo here and PublishedVideo in the next.
	 */
	public abstract List<RecommendVideo> listRecommendVideos(int size);

	public abstract List<PublishedVideo> listRecommends(int size);

	public abstract RecommendVideo getRecommendVideo(int recommendId);

	/**
	 * Overloads addNewRecommendVideo(RequestContext, PublishedVideo); a bare null second argument
	 * is ambiguous between the two.
	 */
	public abstract void addNewRecommendVideo(RequestContext rc, int[] ids);

	public abstract String toJSONSerializer(PagedList<MASVideo> videos,
			HttpServletRequest request);

	public abstract String toJSONSerializerWithVideoClip(PagedList<VideoClip> videoClips);

	public abstract String getVideoXMLStr(PagedList<MASVideo> videos);

	public abstract PagedList<MASVideo> pagedVideosByStatusGreaterThan(int status,
			SearchFilter filter);

	public abstract PagedList<MASVideo> pagedVideosById(int videoId,
			SearchFilter filter);

	public abstract PagedList<MASVideo> pagedProcessingTimeTooLongVideo(
			SearchFilter filter);

	/**
	 * The clip id is a String here, while deleteVideoClip, getVideoClip and clearClipReference
	 * take it as an int, so callers holding an int must convert it.
	 */
	public abstract String cutVideo(RequestContext context, String clipId,
			VideoClip clip);

	public abstract MASVideo getMASVideoBySourceVideoId(int srcVideoId);

	public abstract void unpassVideoClear(RequestContext rc, MASVideo video,
			int invalidReason, String remark);

	public abstract void reCheck(RequestContext rc, MASVideo video);

	public abstract PagedList<MASVideo> pagedCheckPassedVideos(SearchFilter filter);

	public abstract boolean isFullTextSearch(SearchFilter filter);

	/**
	 * These three take and return a String, so the compiler checks neither the payload nor the
	 * reply; their content format is fixed only by the implementation.
	 */
	public abstract String saveVideoClip(RequestContext rc, String json);

	public abstract String delVideoClip(RequestContext rc, String json);

	public abstract String updateVideoClip(RequestContext rc, String json);

	/**
	 * Returns a PagedList despite the list-style name; the listAllVideoClip(SearchFilter) overload
	 * adds a filter.
	 */
	public abstract PagedList<VideoClip> listAllVideoClip();

	public abstract PagedList<VideoClip> pagedVideoClips(SearchFilter filter);

	public abstract void deleteByFilenameAndSupportTRSVideo(RequestContext rc,
			String fileName);

	public abstract String deleteVideoClip(RequestContext rc, int clipId);

	public abstract VideoClip getVideoClip(int clipId);

	public abstract Recycle getRecycle(int recycleId);

	public abstract PagedList<VideoClip> pagedVideoClipsByVideoId(int videoId, SearchFilter filter);

	/**
	 * The video comes first and the context last here, as in addReCutVideoJob, getThumbUrl and
	 * addVideoInfoByUser, the reverse of the order many writers use.
	 */
	public abstract void unlock(MASVideo video, RequestContext rc);

	/**
	 * Returns the boxed Boolean, as do setVideoClipCutedUser and clearClipReference; if an
	 * implementation returns null, unboxing it in a condition throws NullPointerException.
	 */
	public abstract Boolean setVideoClipStatce(RequestContext rc, VideoClip clip);

	public abstract Boolean setVideoClipCutedUser(RequestContext rc, VideoClip clip);

	public abstract void deleteSubtitle(MASVideo vdo);

	public abstract void increaseDingTimes(RequestContext rc, PublishedVideo video);

	public abstract void increaseCaiTimes(RequestContext rc, PublishedVideo video);

	public abstract void grade4Video(RequestContext rc, PublishedVideo video,
			String value);

	/**
	 * Both this and containsVideo carry the id list as a String; since Java strings are immutable,
	 * appendVideoId can't change its argument, so callers must keep the returned String.
	 */
	public abstract String appendVideoId(String jsonVideoId, int videoId);

	public abstract boolean containsVideo(int videoId, String jsonIds);

	/**
	 * These four take just an int id, with no filter or context, so whatever ordering they follow
	 * is fixed inside the implementation rather than chosen by the caller.
	 */
	public abstract MASVideo findNext(int videoId);

	public abstract MASVideo findPrev(int videoId);

	public abstract boolean isFirst(int videoId);

	public abstract boolean isLast(int videoId);

	public abstract Boolean clearClipReference(RequestContext rc, int clipId);

	public abstract void uploadHandle(RequestContext rc,
			MASVideo video);

	/**
	 * The context argument is named startUser but is an ordinary RequestContext;
	 * completeDeleteByVideoId instead takes an int id and returns a String.
	 */
	public abstract void completeDelete(RequestContext startUser,
			MASVideo video);

	public abstract String getExtUpload();

	public abstract boolean serverNotTranscoded();

	/**
	 * Returns a List, while pagedProcessingTimeTooLongVideo, with the same filter type, returns a
	 * PagedList.
	 */
	public abstract List<MASVideo> listProcessingTimeTooLongVideo(
			SearchFilter searchFilter);

	/**
	 * Same shape as uploadVideoThumb, but the int is named thumbId where uploadVideoThumb names it
	 * videoId; both are plain ints, so passing one kind for the other still compiles.
	 */
	public abstract void cropVideoThumb(RequestContext rc, int thumbId,
			File tempThumb);

	/**
	 * Paths arrive as plain Strings, with no context; java.awt.Rectangle carries the region as int
	 * x, y, width and height.
	 */
	public abstract void cut(String src, String tar, Rectangle rect);

	public abstract PagedList<MASVideo> pagedAll();

	/**
	 * Overloads getMASVideo(int): with no argument it returns a List<MASVideo> instead of one
	 * video, so the two differ in result type.
	 */
	public abstract List<MASVideo> getMASVideo();

	public abstract PagedList<VideoCategory> pagedVideoCategoriesByType(int catId,
			SearchFilter filter);

	public abstract List<Integer> getVideoTypeIds(MASVideo video);

	public abstract MASVideo getNextUnchecked(long id, SearchFilter filter, RequestContext context);

	/**
	 * update is overloaded for SlideRule (with a context), MASVideo, VideoClip and VideoStream; a
	 * call to update(null) is ambiguous among the three single-argument forms and won't compile.
	 */
	public abstract void update(MASVideo video);

	/**
	 * Takes the PagedList<VideoCategory> that pagedVideoCategoriesByType returns, so the two
	 * chain: fetch a category page by int catId, then pass it here with a filter.
	 */
	public abstract PagedList<PublishedVideo> pagedPublishedVideosByType(
			PagedList<VideoCategory> plVideoCategory, SearchFilter filter);

	public abstract MASVideo getNextUnchecked(long channelId, RequestContext context);

	public abstract VideoStream getVideoStream(int streamId);

	public abstract PagedList<VideoStream> pagedListAllUnsupportHPStreams(SearchFilter filter);

	public abstract PagedList<VideoStream> pagedStreams(SearchFilter filter);

	public abstract int totalStreams(SearchFilter filter);

	public abstract String getCateName(MASVideo video, String online);

	public abstract boolean isMASVideoCanDelete(MASVideo masVideo);

	public abstract void updateMP4ToSupportHP(RequestContext context);

	public abstract File extractSubtitle(String name);

	public abstract File extractSubtitle(SourceVideo srcVideo);

	public abstract List<VideoClip> getVideoClipByVideoId(int id);

	public abstract void update(VideoClip clip);

	public abstract File createSubTitleFile(MASVideo video, String extName);

	public abstract void updateVideoClipName(VideoClip clip) throws MAMException;
	
	public abstract PagedList<VideoClip> listAllVideoClip(SearchFilter filter);

	public abstract String validateSubtitleFile(File xmlFile);

	public abstract List<MASVideo> listMASVideoBySample(int videoId);

	public abstract void updateVideosInSample(RequestContext context, int videoId, 
			int[] ids);

	public abstract boolean isVideoSplitUsable();

	public abstract String getSourceVideoDir(SourceVideo masVideo);

	public abstract String getSourceVideoDestDir(SourceVideo srcVideo);
	
	/**
	 * Returns an int, while addNewVideoStream returns nothing and also takes the context and the
	 * MASVideo; update(VideoStream) is the matching writer without a context.
	 */
	public abstract int insertVideoStream(VideoStream stream);

	public abstract void update(VideoStream videoStream);

	public abstract String generateNewStreamFileName(SourceVideo srcVideo, int masId, String extName, String tmpFileName);

	public abstract void publishVideoStream(VideoStream stream,
			MASVideo video);

	public abstract MASVideo getVideoByFileNameInWCM(String fileName);

	public abstract PublishedVideo getPublishedvideoByFileNameInWCM(String fileName);

	/**
	 * Times, the duration and the live id all arrive as Strings and the thumb as raw bytes, so
	 * parsing them is left to the implementation; the result is a String, not an entity.
	 */
	public abstract String createByUpload(String fileName, byte[] thumb,
			String startTime, String duration, String actualTime, String tempPath, String liveid);
	
	public abstract RecordVideo addNewRecordVideo(MASVideo video, Live live, RecordPlan plan);

	public abstract String completeDeleteByVideoId(RequestContext rc, int videoId);

	public abstract void deletePublishedVideoForSoap(RequestContext rc,
			MASVideo masVideo, PublishedVideo pVideo);

	public abstract String getMetadata(RequestContext rc, int videoId);

	/**
	 * The input named xml and the reply are both Strings, as with getMetadata, so mismatched
	 * content surfaces only at run time rather than at compile time.
	 */
	public abstract String updateMASVideoForSoap(RequestContext rc, int videoId,
			String xml);

	public abstract int queryScheduleByVideoId(RequestContext rc, int videoId);

	public abstract RecordVideo getRecordVideo(int id);

	public abstract boolean isRelatedTVLive(int id);

	public abstract void oldVideoStatus(RequestContext rc);

	public abstract List<VideoStream> listMultiStream(SearchFilter filter);

	public abstract MASVideo getNext4Search(SearchFilter filter, int videoId);

	public abstract MASVideo getNextVideo(int currentId);

	public abstract boolean canRemove(MASVideo video);

	/**
	 * deleteVideos, clearVideos and restoreVideos take the id array first and the context last,
	 * the reverse of deleteSrcVideos and updateVideosInSample; swapping the arguments does not
	 * compile because the types differ.
	 */
	public abstract void deleteVideos(int[] videoIds, RequestContext context);

	public abstract VideoStatistics getVideoStatistics(int videoId);

	public abstract int[] listIdsByLastDayCount(int maxDisplayNum);

	public abstract void clearVideos(int[] videoIds,
			RequestContext context);

	public abstract void restoreVideos(int[] videoIds,
			RequestContext context);

	/**
	 * One of six String-returning thumb getters, which differ in what they take: a MASVideo with
	 * or without a context, a PublishedVideo, a Thumb, or nothing for getThumbUrlForDeletedVideo.
	 */
	public abstract String getThumbUrl(MASVideo video,
			RequestContext rc);
	
	public abstract String getThumbUrlForCosumerApp(PublishedVideo video);

	public abstract String getThumbPhypath(Thumb thumb);
	
	/**
	 * Changes come as a Map from String to Object, so neither keys nor value types are checked at
	 * compile time; a wrong-typed value surfaces only at run time.
	 */
	public abstract void updatePublishedVideo(int videoId,
			Map<String, Object> map);
	
	public abstract int addNew(VideoClip clip, RequestContext context);
	
	public abstract boolean isCanFrontUpload(SourceVideo video);
	
	public abstract int getFrontMaxVideoSize();

	public abstract SourceVideo addVideoInfoByUser(SourceVideo srcVideo,
			RequestContext context);

	public abstract void addVideoInfoByJob(SourceVideo srcVideo,
			ImportJob job);

	public abstract String getThumbUrlForList(MASVideo video, RequestContext rc);

	public abstract String getThumbUrlForHDList(MASVideo vid);

	public abstract String countAndRetrievePlayerInfo(RequestContext rc, String token, boolean enable);

	public abstract void addNewRegion(RequestContext rc, Region region);

	public abstract void updateRegion(RequestContext rc, Region region);
	
	public abstract Region getRegion(int regionId);

	public abstract void addNewLanguage(RequestContext rc, Language language);

	public abstract void updateLanguage(RequestContext rc, Language language);

	public abstract Language getLanguage(int languageId);

	public abstract PagedList<Region> pagedRegions(SearchFilter filter);

	public abstract PagedList<Language> pagedLanguages(SearchFilter filter);

	public abstract int[] getVideoIdsByType(int catId);

	public abstract List<Language> listAllInUseLanguage();

	public abstract List<Region> listAllInUseRegion();

	/**
	 * For both languages and regions, the open or closed state arrives as a String, not a boolean,
	 * so which strings mean open is up to the implementation.
	 */
	public abstract void openOrCloseLanguage(int id, String value);

	public abstract void openOrCloseRegion(int id, String value);

	/**
	 * Takes the ids and the old Category and returns an int; getType supplies a MASVideo's current
	 * Category in the same type.
	 */
	public abstract int changeType(RequestContext rc, int[] ids, Category oldCat);

	public abstract void addRetranscodeJob(RequestContext rc, MASVideo video);
	
	/**
	 * Both form methods take the user as an int loginUserId besides the RequestContext; only the
	 * adding form returns an int.
	 */
	public abstract int addNewVideoClipsFromForm(ThirdClipVideoForm form, int loginUserId,
			RequestContext context);

	public abstract void updateVideoClipFromForm(ThirdClipVideoForm form, MASVideo v,
			int loginUserId, RequestContext context);

	public abstract Category getType(MASVideo masVideo);
	
	public abstract VideoStream getHighestQualityStream(MASVideo video);

	public abstract void startThumbCorrector();
	
	public abstract void startRetranscoder();

	public abstract List<BackupRecordVideo> getBackupVideos(int masVideoId);

	public abstract void exchangeRecordVideo(int recordId, int backupId);

	public abstract MASVideo getMasterVideo(int masId);

	/**
	 * listNoMasterIdVideos returns a List and listNoMasterVideos a PagedList, both of
	 * BackupRecordVideo and both with no filter.
	 */
	public abstract List<BackupRecordVideo> listNoMasterIdVideos();

	public abstract PagedList<BackupRecordVideo> listNoMasterVideos();

	public abstract BackupRecordVideo getBackupVideo(int videoId);
	
	public abstract PagedList<BackupRecordVideo> pagedBackupVideos(SearchFilter filter);

	public abstract void addNewVideoThidApp(VideoThirdParty ob);

	public abstract List<VideoThirdParty> listVideothirdpartyList(
			SearchFilter filter);
	public abstract void deleteVideoThirdParty(VideoThirdParty ob);

	/**
	 * setToMaster takes the context last, while exchangeRecordVideo takes two ints and no context
	 * at all.
	 */
	public abstract void setToMaster(int recordId, RequestContext context);
	
	public abstract List<MASVideo> getAllMASVideosBySourceVideoId(int srcVideoId);
	
	public abstract boolean isParentVideo(MASVideo masVideo);
	
	public abstract boolean isParentRecycle(Recycle recycle);
	
	/**
	 * Named mas but typed Recycle, so it takes the same input as isParentRecycle.
	 */
	public abstract boolean isParentVideoInRecycle(Recycle mas);
	
	public abstract void deleteAllPublishedVideoFiles(RequestContext context);
	
	public abstract boolean isParentVideoPublished(MASVideo masVideo);
	
	public abstract void addReCutVideoJob(MASVideo video, RequestContext rc);

	/**
	 * Takes the id array and the context in that order, while addRetranscodeJob takes the context
	 * first and one MASVideo.
	 */
	public abstract void batchRetranscode(int[] masIds, RequestContext rc);

	public abstract String getThumbUrlForDeletedVideo();

	public abstract PagedList<MASVideo> pagedReAvailabledVideos(
			SearchFilter filter);
	
	public abstract void rePublishThumb(MASVideo vdo,
			RequestContext context);
	
	/**
	 * Takes two Strings and two longs named length and lastModified and returns an int, while
	 * findUploaded returns an Uploading for a user id, a name and lastModified.
	 */
	public abstract int findDuplicate(String source, String fileForm,
			long length, long lastModified);

	public abstract Uploading findUploaded(int userId, String fileName,
			long lastModified);

	/**
	 * Takes a String named id yet returns an int, the type that getUploading, deleteUploading and
	 * listFileChunkByUploading take.
	 */
	public abstract int addNewUploaded(RequestContext context, String id,
			String name, long fileSize, long lastModified);
	
	public abstract int getConfigUploadChunkSize();

	public abstract Uploading getUploading(int uploadId);

	public abstract void updateUploading(Uploading uploading);

	public abstract void deleteUploading(int uploadId);

	public abstract void addNewFileChunk(FileChunk fileChunk);

	public abstract List<FileChunk> listFileChunkByUploading(int parentId);

	public abstract PagedList<Uploading> pagedAllUploadings();
}
