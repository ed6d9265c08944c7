package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Slide;
import com.calbedor.mam.bo.SlideRule;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoSearchRecord;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IAuthorIdentifierBuilder;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IProcessManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.recommend.RecommendCategory;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.service.dashboard.Snapshot;
import com.calbedor.mam.transcode.impl.ffmpeg.FFMpegTool;
import com.calbedor.mam.util.JSONSerializer;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class VideoService implements IVideoService, IConfigurable,
	TagAware<PublishedVideo>, IAuthorIdentifierBuilder, IUpdatable {

	private static final Logger LOG = Logger.getLogger(VideoService.class);

	private ILogManager actionlogManager;
	private ISourceVideoManager sourceVideoManager;
	private IMASVideoMgr videoMgr;
	private IProcessManager processManager;
	private ICategoryManager categoryManager;
	private IVideoPushManager videoPushManager;
	private IVideoServerManager videoServerManager;
	private IAssetFileAccessor assetFileAccessor;
	private IDashboardService dashboardService;
	private Map<Integer, RecommendCategory> recommendCategoryCache = new HashMap<Integer, RecommendCategory>();
		
	@Override
	public List<MASVideo> listProcessingTimeTooLongVideo(SearchFilter searchFilter) {
		return this.videoMgr.getProcessingTimeOutVideo();
	}
	
	@Override
	public File getSubFile(SubtitleFile file, MASVideo video) {
		return this.videoMgr.getSubFile(file, video);
	}
	
	@Override
	public SubtitleFile getSubtitle(int id) {
		return this.videoMgr.getSubtitle(id);
	}
	
	@Override
	public PagedList<SubtitleFile> pagedFrontSubtitles(MASVideo video) {
		// The front list passes 200 to the manager, while pagedSubtitles passes -1.
		return this.videoMgr.pagedSubtitles(video, 200);
	}

	@Override
	public PagedList<SubtitleFile> pagedSubtitles(MASVideo video) {
		return this.videoMgr.pagedSubtitles(video, -1);
	}
	
	@Override
	public PagedList<MASVideo> pagedVideosBySubItem(SearchFilter sf) {
		return this.videoMgr.pagedVideosBySubItem(sf);
	}

	@Override
	public void updateSubtitle(RequestContext requestContext,
			SubtitleFile subtitle, File subFile) {
		// The editing user is stored on the subtitle before it is saved.
		subtitle.setLastModifiedUser(requestContext.getUserName());
		this.videoMgr.updateSubtiltle(subtitle, subFile);
	}
	
	@Override
	public void uploadSubtitle(RequestContext requestContext, 
			MASVideo video, File subFile, String language){
		this.videoMgr.addNewSubtitle(requestContext, video, subFile, language);
	}

	@Override
	public PagedList<PublishedVideo> listLastRankValue(int count) {
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();
		return new PagedList<PublishedVideo>(subList(snapshot.getRankPublishedVideos(), count));
	}

	@Override
	public PagedList<PublishedVideo> listLastPlayCount(int count) {
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();
		return new PagedList<PublishedVideo>(subList(snapshot.getHotPublishedVideos(), count));
	}
	
	/**
	 * Returns the first count entries as a List.subList view of the snapshot list, not a copy. A
	 * null list, or a count of zero or less, returns the list unchanged. For example, with 10
	 * entries, count 3 gives entries 0 to 2, and count 20 gives all 10 without an index error.
	 */
	private List<PublishedVideo> subList(List<PublishedVideo> origin, int count){
		if(origin != null && count > 0){
			if(origin.size() < count){
				count = origin.size();
			}
			return origin.subList(0, count);
		}
		return origin;
	}
	
	@Override
	public int[] listIdsByLastDayCount(int count) {
		return this.videoMgr.listFrontVodIdsByPlayCount(count, "lastDayCount");
	}
	
	@Override
	public PagedList<PublishedVideo> listCategoryVodCount(int count, int categoryId) {
		// Category 0 stands for all categories and is served from the dashboard snapshot instead
		// of a query.
		if (categoryId == 0) {
			return listLastPlayCount(count);
		}else{
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("categoryId", categoryId);
			sf.setOrderBy("playCount desc");
			sf.setMaxResults(count);
			return pagedPublishedVideos(sf);
		}
	}
	
	@Override
	public PagedList<PublishedVideo> listCategoryVodRank(int count, int categoryId) {
		// Category 0 is served from the ranked list of the dashboard snapshot.
		if (categoryId == 0) {
			return listLastRankValue(count);
		}else{
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("categoryId", categoryId);
			sf.setOrderBy("rank desc");
			sf.setMaxResults(count);
			return pagedPublishedVideos(sf);
		}
	}
	
	@Override
	public PagedList<PublishedVideo> listCategoryVodNew(int count, int categoryId) {
		// Category 0 is served from the latest published videos across all categories.
		if (categoryId == 0) {
			return this.videoMgr.pagedListLatestPublishedVideos(count);
		}else{
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("categoryId", categoryId);
			sf.setOrderBy("id desc");
			sf.setMaxResults(count);
			return pagedPublishedVideos(sf);
		}
	}
	
	@Override
	public SubtitleFile getSubtitle(MASVideo video, String language) {
		return this.videoMgr.getSubtitle(video, language);
	}
	
	@Override
	public Map<String, String> getSearchVideoFragmentParamter(
			VideoSearchRecord video) throws MAMException {
		return this.videoMgr.getSearchVideoFragmentParamter(video);
	}
		
	public void setProcessManager(IProcessManager processManager) {
		this.processManager = processManager;
	}

	/**
	 * The video is saved in ACCEPT state and the source metadata is filled before a new processing
	 * job is queued. The log entry is written only after both steps return.
	 */
	@Override
	public void resetStatus(RequestContext reqCtx, MASVideo video) {
		video.setStatus(VideoConst.VideoStatusEnum.ACCEPT);
		video.setProcessStatus(VideoConst.VideoStatusEnum.ACCEPT);
		SourceVideo srcVideo = this.getSourceVideo(video.getSourceVideoId());
		this.supplyNullMetadata(srcVideo);
		this.videoMgr.update(video);
		this.processManager.addNewJobByMASVideo(video);
		actionlogManager.recordSuccess(reqCtx, video, "重置视频状态:"+video.getTitle(),null);
	}
	
	/**
	 * Rebuilds the cache entry of every category with its 5 newest published videos, ordered by id
	 * descending. Entries are only added or replaced here, never removed, so a category no longer
	 * listed keeps its last entry.
	 */
	@Override
	public void cachedRecommandVideos() {
		List<Category> categories = categoryManager
				.listAllObjects();
		for (Category cg : categories) {
			int cateId = cg.getId();
			RecommendCategory rc = new RecommendCategory();
			rc.setCategoryId(cateId);
			rc.setCategoryName(cg.getName());
			SearchFilter sf = SearchFilter.getSearchFilter(0, 5);
			sf.setOrderBy("id desc");
			sf.addEqCondition("categoryId", cateId);
			PagedList<PublishedVideo> pl = this.pagedPublishedVideos(sf);
			List<PublishedVideo> videos = pl.getPageItems();
			rc.setVideos(videos);
			recommendCategoryCache.put(cateId, rc);
		}
	}

	@Override
	public void cutVideoProcessor() {
		List<VideoClip> vcList = videoMgr.searchVideoClipList();
		if (LOG.isTraceEnabled()) {
			LOG.trace(vcList.size() + " VideoClip(s) fetched.");
		}
		// Each clip is cut under a request context built for the user who made the clip, so the
		// work is done and logged in that user's name.
		for (VideoClip vc : vcList) {
			String cutedUser = vc.getCutedUser();
			RequestContext reqCtx = MASContextUtil.getLocalRequestContext(cutedUser);
			this.cutVideo(reqCtx, vc);
		}
	}

	@Override
	public RecommendCategory getRecommendCategory(int cateId) {
		return this.recommendCategoryCache.get(cateId);
	}
	

	@Override
	public String getSlideXMLStr() {
		return this.videoMgr.getSlideXMLStr();
	}
	
	@Override
	public void addNewSlide(RequestContext requestContext, MASVideo video) {
		Slide s =this.videoMgr.createSlide(video);
		// A null slide means none was created. This is logged and the method returns without an
		// error.
		if(s == null){
			LOG.error("slide exist!Video id :"  +video.getId()  +" has no slide!");
			return;
		}
		s.setCreatedUser(requestContext.getUserName());		
		this.videoMgr.addNew(s);
	}

	@Override
	public void addNewSlide(RequestContext requestContext, int[] videoIds) {
		// Each id is loaded as a published video and added on its own, so one missing slide does
		// not stop the rest.
		AssertUtil.notNull(videoIds, "videoIds is null!");
		for(Integer videoId: videoIds){
			PublishedVideo video = this.videoMgr.getPublishedVideo(videoId);
			addNewSlide(requestContext, video);
		}
	}

	@Override
	public PagedList<Slide> pagedSlide(SearchFilter sf) {
		return this.videoMgr.pagedSlides(sf);
	}

	@Override
	public List<Slide> listSlides() {
		return this.videoMgr.listSlides();
	}

	@Override
	public void delete(RequestContext requestContext, Slide slide) {
		this.videoMgr.delete(slide);
	}

	@Override
	public boolean slideExist(MASVideo video) {		
		// Class.toString() gives "class com.calbedor.mam.bo.MASVideo", and this full string is passed
		// as the type key.
		return this.videoMgr.slideExist(video.getId(),MASVideo.class.toString());
	}

	@Override
	public Slide getSlide(int id) {
		return this.videoMgr.getSlide(id);
	}
	@Override
	public SlideRule getSlideRule(int id) {		
		return this.videoMgr.getSlideRule(id);
	}
	@Override
	public PagedList<SlideRule> pagedRules(SearchFilter sf) {
		return this.videoMgr.pagedRules(sf);
	}
	@Override
	public void update(RequestContext requestContext, SlideRule rule) {		
		this.doUpdateSlideRule(requestContext, rule);
	}
	
	private void doUpdateSlideRule(RequestContext requestContext, SlideRule rule) {
		rule.setLastModifiedUser(requestContext.getUserName());
		this.videoMgr.update(rule);
	}
	
	@Override
	public void addNew(RequestContext requestContext, SlideRule rule) {
		rule.setCreatedUser(requestContext.getUserName());		
		this.videoMgr.addNew(rule);
	}
	
	
	@Override
	public SlideRule getDefauleSlideRule() {		
		return videoMgr.getDefauleSlideRule();
	}

	@Override
	public PagedList<MASVideo> pagedVideosByTags(MASVideo video) {
		return this.videoMgr.pagedVideosByTags(video);
	}

	@Override
	public List<MASVideo> listVideosByTags(MASVideo video, int size) {
		return this.videoMgr.listVideosByTags(video, size);
	}

	@Override
	public PagedList<MASVideo> pagedPublishedVideosByTag(MASVideo video) {
		// The published copy with the same id is loaded first, so the tag search runs on published
		// data.
		PublishedVideo pv = this.videoMgr.getPublishedVideo(video.getId());
		return this.videoMgr.pagedVideosByTags(pv);
	}

	@Override
	public List<MASVideo> listPublishedVideosByTags(MASVideo video, int size) {
		// Like pagedPublishedVideosByTag, the published copy with the same id is loaded first.
		PublishedVideo pv = this.videoMgr.getPublishedVideo(video.getId());
		return this.videoMgr.listVideosByTags(pv, size);
	}
	
	@Override
	public List<PublishedVideo> listPublishedVideos(SearchFilter searchFilter) {
		// Changes the caller's filter: apps in the hidden list and entries with a referenced value
		// are excluded before the query.
		searchFilter.addNotInCondition("consumerAppId", this.videoPushManager.listAllNeedHidden());
		searchFilter.addIsNullCondition("referenced");
		return this.videoMgr.listPublishedVideo(searchFilter);
	}
	
	@Override
	public String relatedPVideos2JSONArr(MASVideo video, int size) {
		// Related videos are looked up for the published copy with the same id.
		PublishedVideo pv = this.videoMgr.getPublishedVideo(video.getId());
		return this.videoMgr.relatedVideos2JSONArr(pv,size);
	}
	
	@Override
	public String toJSONSerializer(PagedList<MASVideo> videos,
 HttpServletRequest request) {
		JSONSerializer jsonSerz = new JSONSerializer();
		String result = jsonSerz.toJSON(videos, videoServerManager, request);
		return result;
	}

	@Override
	public String toJSONSerializerWithVideoClip(PagedList<VideoClip> vc) {

		JSONSerializer jsonSerz = new JSONSerializer();
		String result = jsonSerz.videoClipToJSON(vc);
		return result;
	}

	public String videoClipToJSONSerializer(PagedList<VideoClip> vc) {
		JSONSerializer jsonSerz = new JSONSerializer();
		String result = jsonSerz.videoClipToJSON(vc);
		return result;
	}

	/**
	 * Does nothing when either the parent video or the clip's target video cannot be loaded.
	 */
	void cutVideo(RequestContext reqCtx, VideoClip videoClip) {
		MASVideo newMASVideo = getMASVideo(videoClip.getNewVideoId());
		MASVideo parentVideo = getMASVideo(videoClip.getVideoId());
		// Both videos must exist before the stream is cut.
		if (newMASVideo != null && parentVideo != null) {
			cutVideoAndGenerateStream(videoClip, newMASVideo, parentVideo, reqCtx);
		}
	}

	@Override@Deprecated
	public String cutVideo(RequestContext reqCtx, String json, VideoClip vc) {
		String userName = reqCtx.getUserName();
		JSONSerializer jsons = new JSONSerializer();
		List<MASVideo> videos = new ArrayList<MASVideo>();
		List<VideoClip> clips = new ArrayList<VideoClip>();
		FFMpegTool ffmpegTool = assetFileAccessor.getGeneralFFMpeg();
		MASVideo mv = new MASVideo();
		{
			// The clip is marked -3 with its start time saved before any cutting begins. The same
			// state is written again once the new video id is set.
			vc.setState(-3);
			vc.setBeginProcessingTime(System.currentTimeMillis());
			videoMgr.updateVideoClip(vc, userName);
		}
		try {
			clips.add(vc);
			// The clip list only ever holds vc, so the loop runs once and videos.get(i) matches
			// clips.get(i).
			for (VideoClip c : clips) {
				videos.add((MASVideo) videoMgr.get(c.getVideoId()));
			}
			for (int i = 0; i < videos.size(); i++) {
				String path = videoServerManager.getServerPath(videos.get(i)).toString();
				String newPath = cutNewVideoPath(clips.get(i), path, null);
				ffmpegTool.cutVideo(clips.get(i), path, newPath, null, 0.0,false);
				File file = new File(newPath);
				SourceVideo sv = sourceVideoManager
						.addNew(file, clips.get(i).getName() + ".flv");
				sv.setCategoryIdOnCreated(videos.get(i).getCategoryId());
				mv = addNewMASVideo(reqCtx, sv, null);
				mv.setLastModifiedUser(userName);
				mv.setCreatedUser(userName);
				videoMgr.update(mv);
				clips.get(i).setNewVideoId(mv.getId());
				clips.get(i).setState(-3);
				videoMgr.updateVideoClip(clips.get(i), userName);
				actionlogManager
						.recordSuccess(reqCtx, mv, "视频已切割: " + mv.getOriginFileName(), null);
			}
			return "";
		} catch (Exception e) {
			LOG.error("解析JSON并调用切割模块出错! json: " + json, e);
			actionlogManager.recordExceptionAndThrow(reqCtx, mv, "视频切割失败: ", null, e);
		}
		return "";
	}

	/**
	 * Only the first clip in the JSON is stored. If the JSON holds no clip, "false" is returned
	 * and nothing is logged.
	 */
	@Override
	public String saveVideoClip(RequestContext reqCtx, String json) {
		JSONSerializer jsons = new JSONSerializer();
		VideoClip temp = new VideoClip();
		LOG.info("json: " + json);
		{
			try {
				List<VideoClip> clips = jsons.pagedList4JSON(json);
				Iterator<VideoClip> iterator = clips.iterator();
				if (iterator.hasNext()) {
					VideoClip c = iterator.next();
					temp = c;
					String userName = reqCtx.getUserName();
					c.setCreatedUser(userName);
					// Created and last-modified times come from two separate clock reads, so they
					// can differ by a millisecond.
					c.setCreatedTime(System.currentTimeMillis());
					c.setLastModifiedTime(System.currentTimeMillis());
					c.setLastModifiedUser(userName);
					int id = videoMgr.addNewVideoClip(c);
					PagedList<VideoClip> vc = videoMgr.videoClipLastPL(id);
					actionlogManager.recordSuccess(reqCtx, c, "(flash)标引视频成功: " + c.getName(), null);
					// The caller receives the clip list returned for the new id, serialized as
					// JSON, rather than a flag.
					return videoClipToJSONSerializer(vc);
				}
			} catch (Exception e) {
				LOG.error("解析json并保存视频标引出错! json: " + json, e);
				actionlogManager.recordExceptionAndThrow(reqCtx, temp, "(flash)标引视频失败: " + (temp == null ? "" : temp.getName()),
						null, e);
			}
		}
		return "false";
	}

	@Override
	public PagedList<VideoClip> listAllVideoClip() {
		return this.videoMgr.videoClipPagedAll();
	}

	@Override
	public PagedList<VideoClip> listAllVideoClip(SearchFilter sf) {
		return this.videoMgr.searchVideoClip(sf);
	}

	/**
	 * Like saveVideoClip, only the first clip in the JSON is handled. The result is "true" or
	 * "false" as a string.
	 */
	@Override
	public String delVideoClip(RequestContext reqCtx, String json) {
		JSONSerializer jsons = new JSONSerializer();
		List<VideoClip> clips = new ArrayList<VideoClip>();
		VideoClip temp = new VideoClip();
		{
			try {
				List<VideoClip> clip = jsons.pagedList4JSON(json);
				Iterator<VideoClip> iterator = clip.iterator();
				if (iterator.hasNext()) {
					VideoClip c = iterator.next();
					temp = c;
					String userName = reqCtx.getUserName();
					c.setLastModifiedUser(userName);
					videoMgr.delVideoClip(c);
					actionlogManager.recordSuccess(reqCtx, c, "(flash)标引删除成功: " + c.getName(), null);
					return "true";
				}
			} catch (Exception e) {
				LOG.error("解析json并删除视频标引: " + e);
				// The failure goes to the action log only when the parsed clip has a name.
				// Otherwise it is only written to the log file.
				if (temp.getName() != null) {
					actionlogManager.recordExceptionAndThrow(reqCtx, temp, "(flash)标引删除失败: " + temp.getName(), null, e);
				}
			}
		}
		return "false";
	}

	@Override
	public String deleteVideoClip(RequestContext reqCtx, int id) {
		VideoClip temp = new VideoClip();
		MASVideo video = new MASVideo();
		try {
			VideoClip clip = videoMgr.searchVideoClipById(id);
			temp = clip;
			String userName = reqCtx.getUserName();
			clip.setLastModifiedUser(userName);
			videoMgr.delVideoClip(clip);
			actionlogManager.recordSuccess(reqCtx, clip, "(web)标引删除成功: " + clip.getName(), null);
			return "true";
		} catch (Exception e) {
			LOG.error("页面删除视频标引: " + e);
			// When no clip exists for the id, temp is null and the failure is only written to the
			// log file.
			if (temp != null && temp.getName() != null) {
				actionlogManager.recordExceptionAndThrow(reqCtx, temp, "(web)标引删除失败: " + temp.getName(), null, e);
			}
			if (video.getTitle() != null) {
				actionlogManager.recordExceptionAndThrow(reqCtx, video, "标引相关视频删除失败: " + video.getTitle(), null, e);
			}
		}
		return "false";
	}
	
	/**
	 * Returns false only when the video has no clips. It returns true once every clip has been
	 * passed to deleteVideoClip, whatever each call returned.
	 */
	private Boolean deleteVideoClips(RequestContext reqCtx, int videoId){
		List<VideoClip> clips = this.videoMgr.searchVideoClipByVideoId(videoId);
		if(CollectionUtil.isEmpty(clips)){
			return false;
		}else{
			for(VideoClip c : clips){
				this.deleteVideoClip(reqCtx, c.getId());
			}
			return true;
		}
	}

	@Override
	public void updateVideoClipName(VideoClip videoClip) throws MAMException {
		if(videoClip == null){
			throw new MAMException("标引不能为null！");
		}
		videoClip.setName(videoClip.getName());
		this.videoMgr.update(videoClip);
	}
	
	@Override
	public VideoClip getVideoClip(int id) {
		VideoClip clip = videoMgr.searchVideoClipById(id);
		return clip;
	}

}
