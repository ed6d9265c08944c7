package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.searcher.ISearchable;
import com.calbedor.dev4.searcher.ISearcher;
import com.calbedor.dev4.searcher.ISearcherProvider;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.BackupRecordVideo;
import com.calbedor.mam.bo.Language;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PublishedVideoTag;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.Region;
import com.calbedor.mam.bo.Slide;
import com.calbedor.mam.bo.SlideRule;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.Tag;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.VideoCategory;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoSearchRecord;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.bo.VideoTag;
import com.calbedor.mam.cache.EntityCache;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.constant.VideoConst.ProgressiveSupportStatus;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.ISampleVideoManager;
import com.calbedor.mam.manager.ISearchManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.ISubtitleFileParser;
import com.calbedor.mam.manager.ITagManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MASVideoMgr extends BaseManager<MASVideo> implements
		IMASVideoMgr, ISearcherProvider, IUpdatable, TagAware<MASVideo> {

	private IAccessor<VideoStream> streamDAO;
	
	private IAccessor<Recycle> recycleDAO;

	private IAccessor<PublishedVideo> publishedVideoDAO;

	private IAccessor<BackupRecordVideo> backupRecordVideoDAO;
	
	private IAccessor<Thumb> thumbDAO;

	private IAssetFileAccessor assetFileAccessor;

	private IAccessor<Slide> slideDAO;

	private IAccessor<SlideRule> slideRuleDAO;

	private IAccessor<VideoClip> videoClipDAO;
	
	private IAccessor<VideoCategory> videoCategoryDAO;
	
	private IAccessor<Region> regionDAO;

	private IAccessor<Language> languageDAO;

	private EntityCache<Slide> sliderCache;
	
	private EntityCache<SlideRule> slideRuleCache;
	
	private ISearchManager searchManager;
	
	private ITagManager tagManager;
	
	private ISourceVideoManager sourceVideoManager;
	
	private ISampleVideoManager sampleVideoMgr;
	
	private Map<String, ISubtitleFileParser> parsers = new HashMap<String, ISubtitleFileParser>();

	private static final Logger LOG = Logger.getLogger(MASVideoMgr.class);

	private String searcherDatabase;
	
	private IConfigurationManager configurationManager;
	//删除转入的视频
	@Override
	public void clearDeleteFromConsumer(MASVideo video, RequestContext requestContext) {
		// 不管当前用户是不是删除者，只要不是可删除状态，都会拒绝。
		if(!video.canRemoveFromConsumer()){
			LOG.info("can not delete video because it's status: "+video);
			throw new MAMException("正在处理中的视频不能删除，请等待转码结束!");
		}

		// 更新下视频状态
		video.setLastModifiedTime(System.currentTimeMillis());
		video.setLastModifiedUser(requestContext.getUserName());
		// The modifier and time are saved before the row is deleted.
		update(video);
		getAccessor().delete(video);
		//删除 MASVideoCategory表中的信息
		deleteVideoCateWhenDelVideo(video);
		//清除源文件
		SourceVideo srcVideo = getSourceVideo(video);
		{// 清除源文件数据库记录
			sourceVideoManager.delete(srcVideo);
		}
		assetFileAccessor.deleteFile(srcVideo, video);
		// 删除转码文件
		assetFileAccessor.deleteVideoFiles(video, true);
	}
	
	//删除转入的视频
	@Override
	public void clearDeleteFromSoap(MASVideo video, RequestContext requestContext) {
		// 不管当前用户是不是删除者，只要不是可删除状态，都会拒绝。
		if(!video.canRemoveFromSoap()){
			LOG.info("can not delete video because it's status: "+video);
			throw new MAMException("正在处理中的视频不能删除，请等待转码结束!");
		}

		// 更新下视频状态
		video.setLastModifiedTime(System.currentTimeMillis());
		video.setLastModifiedUser(requestContext.getUserName());
		update(video);
		
		getAccessor().delete(video);

		deleteVideoCateWhenDelVideo(video);
		
		//清除源文件
		SourceVideo srcVideo = getSourceVideo(video);
		{// 清除源文件数据库记录
			sourceVideoManager.delete(srcVideo);
		}
		
		// 删除转码文件
		assetFileAccessor.deleteVideoFiles(video, true);
	}
	//删除发布表的视频
	@Override
	public void deletePublishedVideo(PublishedVideo publishedVideo) {
		//如果不是虚拟切割视频，则从官网删除
		if(!publishedVideo.isVitualCutVideo()){
			try{
				assetFileAccessor.movePublishedVideoToPrivate(publishedVideo);
			}catch (IOException e) {
				LOG.error("fail on move privateDir, publishedVideo="+publishedVideo,  e);
			}
		}
		publishedVideoDAO.delete(publishedVideo);
	}

	@Override
    public void update(PublishedVideo video) {
    	publishedVideoDAO.update(video);
    }

	@Override
	public void update(BackupRecordVideo video) {
		backupRecordVideoDAO.update(video);
	}
	
	@Override
	public PagedList<MASVideo> paged(SearchFilter sf) {
		// When the only condition is on "subtitle", the full-text search runs instead of a
		// database page, and this method returns null. Callers must handle null.
		if (sf.getTotalConditions() == 1
				&& sf.getCondition(0).getField().equals("subtitle")) {
			search(sf);
			return null;
		} else {
			PagedList<MASVideo> pl = getAccessor().pagedObjects(sf);
			return pl;
		}
	}
	
	@Override
	public PagedList<MASVideo> pagedAll() {
		PagedList<MASVideo> pl = getAccessor().pagedAll();
		return pl;
	}
	
	@Override
	public PagedList<VideoClip> videoClipPagedAll() {
		PagedList<VideoClip> pl = videoClipDAO.pagedAll();
		return pl;
	}
	
	@Override
	public List<MASVideo> listLatestVideos(int amount) {
		return super.listLatest(amount);
	}
	
	@Override
	public List<PublishedVideo> listLatestPublishedVideos(int amount) {
		SearchFilter sf = SearchFilter.getDefault();
		// At most amount rows are returned, newest id first.
		sf.setMaxResults(amount);
		sf.setOrderBy("id desc");
		return publishedVideoDAO.listObjects(sf);
	}
	
	@Override
	public PagedList<PublishedVideo> pagedListLatestPublishedVideos(int count){
		SearchFilter sf = SearchFilter.getDefault();
		sf.setMaxResults(count);
		sf.setOrderBy("id desc");
		return publishedVideoDAO.pagedObjects(sf);
	}
	
	@Override
	public List<PublishedVideo> listPublishedVideo(SearchFilter searchFilter) {
		if(LOG.isDebugEnabled()){
			LOG.debug("SearchFilter: " + searchFilter);
		}
		
		// The default newest-first order applies only when none is set, and it is written into the
		// caller's filter.
		if(searchFilter.getOrderBy() == null) {
			searchFilter.setOrderBy("id desc");
		}
		return publishedVideoDAO.listObjects(searchFilter);
	}
	
	@Override
	public List<PublishedVideo> listPubVideos(SearchFilter searchFilter){
		return publishedVideoDAO.listObjects(searchFilter);
	}

	@Override
	public List<BackupRecordVideo> listBackupRecordVideos(SearchFilter searchFilter) {
		return backupRecordVideoDAO.listObjects(searchFilter);
	}

	public String getPrefix() {
		return "video";
	}

	@Override
	public void start() throws MAMException {
		configurationManager.addConfigKey(this,
				"passOrCheck",
				"关闭自动发布",
				"如果关闭，需要在管理台审核通过后视频才能发布出去；否则，加工出可用的码流后就会自动发布。注意：重新转码的视频不受此配置项影响。",
				String.valueOf(true));
		
		// The default rule must exist before the rule cache and slide cache are built, because
		// initCache sizes the slide cache from that rule.
		initSlideRule();
		
		cacheSlideRule();
		
		initSubFileParser();
		
		resetVideoCutJob();
		
		initCache();
		
		// Category links are rebuilt only when the link table is completely empty, so a partly
		// filled table is left as is.
		if(videoCategoryDAO.total() == 0){
			checkVideoCategoryAndAddNew();
		}
		
		if(regionDAO.total() == 0){
			smartAddInternalRegion();
		}

		if(languageDAO.total() == 0){
			smartAddInternalLanguage();
		}
	}
	
	// 将切割中(-3)的剪辑任务重置为待切割(-2)
	private void resetVideoCutJob(){
		// Runs at start, so clips left mid-cut (-3) are queued again as -2.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("state", -3);
		List<VideoClip> vcList = videoClipDAO.listObjects(sf);
		for(VideoClip clip : vcList){
			clip.setState(-2);
			update(clip);
			if(LOG.isDebugEnabled()){
				LOG.debug("reset clip state to 'STATE_TOCUT'. processjob:" + clip);
			}
		}
	}

    private void check4UpdateStreamProgressiveStatus() {
        SearchFilter sf = SearchFilter.getNoPagedFilter();
        sf.addIsNullCondition("progressiveStatus");
        PagedList<VideoStream> streams = streamDAO.pagedObjects(sf);
        // Each pass sets the fetched streams to OLD, which takes them out of the null-status
        // query. The loop ends only once a query returns nothing.
        while (streams.size() > 0) {
            int[] streamIds = new int[streams.size()];
            for (int i = 0; i < streams.size(); i++) {
                VideoStream stream = streams.get(i);
                streamIds[i] = stream.getId();
            }

            HQLBuilder builder = HQLBuilder.UPDATE(VideoStream.class).setNewValue("progressiveStatus",
                    ProgressiveSupportStatus.OLD).addInCondition("id", streamIds);

            streamDAO.batchUpdate(builder);
            streams = streamDAO.pagedObjects(sf);
        }
    }

	@Override
	public ValidationErrors validateConfigs(Map<String, Configuration> configs){
		ValidationErrors validationErrors = new ValidationErrors();
		if(configurationManager.containsModuleConfigName(configs, "passOrCheck")){
    		String passOrCheck = configurationManager.getValueFromModuleConfigMap(configs, "passOrCheck");
    		// Any one of the listed characters in the value is enough to reject it.
    		if(RegexUtil.hasCharOfStr2(passOrCheck, "\"\'\\/<>@#$%^&*;:+")){//不能含有非法字符： < , > , $ , % ,  # , \/ , $等字符
    			// The field key uses the "video" prefix returned by getPrefix.
    			validationErrors.error("element[video_passOrCheck].value", "101", "不能含有非法字符" + "<,>,$,%,#," + "\\/,#,$" + "等 ");
    		}
		}
		
		return validationErrors;
	} 


	private void checkVideoCategoryAndAddNew(){
		
		int totalyMASVideo = getAccessor().total();
		int totalyVideos =  totalyMASVideo + recycleDAO.total();
		
 		// Recycled videos are linked only when at least one live video exists. Every link is
 		// written with videoIsDelete false.
 		if(totalyMASVideo != 0){
			// 针对视频要进行检查，看是否有已经存在视频的关联
			List<MASVideo> videos = getAccessor().listObjects();
				for (MASVideo masVideo : videos) {
					VideoCategory videoCategory = new VideoCategory();
					videoCategory.setCategoryId(masVideo.getCategoryId());
					videoCategory.setVideoId(masVideo.getId());
					videoCategory.setVideoIsDelete(false);
					videoCategoryDAO.insert(videoCategory);
				}
				List<Recycle> recycles = recycleDAO.listObjects();
				for (Recycle recycle : recycles) {
					VideoCategory videoCategory = new VideoCategory();
					videoCategory.setCategoryId(recycle.getCategoryId());
					videoCategory.setVideoId(recycle.getId());
					videoCategory.setVideoIsDelete(false);
					videoCategoryDAO.insert(videoCategory);
				}
		}else{
			videoCategoryDAO.total();
		}
	}
	
	private void calculateVideoRank() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addGreaterThan("rateTimes", 0);
		// Rated videos whose rank is at or below 0.00000001 are treated as not yet ranked.
		sf.addLesserThanEquals("rank", 0.00000001);
		List<MASVideo> list = listAllObjects(sf);
		
		if(list != null){
			for(int i = 0 ; i < list.size() ; i++){
				MASVideo video = list.get(i);
				video.setRank(video.calculateRank());
				update(video);
			}
		}
	}
	
	private void cacheSlideRule(){
		slideRuleCache = new EntityCache<SlideRule>(1);
		List<SlideRule> rules = slideRuleDAO.listObjects();
		for (SlideRule rule : rules) {
			slideRuleCache.addOrUpdate(rule.getId(), rule);
		}
	}

	private void initSlideRule() {
		if(slideRuleDAO.total() == 0){
			SlideRule rule = new SlideRule();
			rule.setCount(4);
			rule.setInterval(15);
			rule.setStatus(VideoStatusEnum.CHECK_PASS.getStatus());
			rule.setCreatedTime(System.currentTimeMillis());
			rule.setCreatedUser(MASContextUtil.getSystemRequestContext().getUserName());
			slideRuleDAO.insert(rule);
		}
	}

	private void initCache() {
		SlideRule rule = getDefauleSlideRule();
		// With no default rule, the slide cache starts with size 4.
		int initSize = rule == null ? 4 : rule.getCount();
		sliderCache = new EntityCache<Slide>(initSize);
		updateSlideCache();
	}

	private void updateSlideCache() {
		List<Slide> slides = slideDAO.listObjects();
		for (Slide s : slides) {
			sliderCache.addOrUpdate(s.getId(), s);
		}
	}
	
	private void initSubFileParser(){
		// Keys include the leading dot, and ".srt" is the only registered extension.
		parsers.put(".srt", new SRTSubtitleFileParser());
	}

	@Override
	public void stop() throws MAMException {

	}

	public void setStreamDAO(IAccessor<VideoStream> streamDAO) {
		this.streamDAO = streamDAO;
	}
	
	public void setThumbDAO(IAccessor<Thumb> thumbDAO) {
		this.thumbDAO = thumbDAO;
	}

	public void setPublishedVideoDAO(IAccessor<PublishedVideo> publishedVideoDAO) {
		this.publishedVideoDAO = publishedVideoDAO;
	}

	public void setAssetFileAccessor(IAssetFileAccessor assetWorkPlace) {
		this.assetFileAccessor = assetWorkPlace;
	}
	
	public void setConfigurationManager(IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	public void setSampleVideoMgr(ISampleVideoManager sampleVideoMgr) {
		this.sampleVideoMgr = sampleVideoMgr;
	}

	@Override
	@Deprecated
	public void deleteVideosByCategory(int categoryId) {
	}

	public ISearchable buildSearchedObject(Map<String, String> objectProperties) {
		VideoSearchRecord video = new VideoSearchRecord();

		// A missing or non-numeric ID becomes 0.
		video.setMasVideoId(NumberUtil.parseInt(objectProperties.get("ID"), 0));
		video.setTitle(objectProperties.get("TITLE"));
		video.setThumbName(objectProperties.get("THUMBNAME"));
		video.setSubtitleRecord(objectProperties.get("SUBTITLE"));
		return video;
	}

	public String getSearcherDatabase() {
		return searcherDatabase;
	}

	public void setSearcherDatabase() {
		this.searcherDatabase = configurationManager.getConfiguration(searchManager.getIConfigurable(), "TRSDatabase");
	}

	@Override
	public PagedList<ISearchable> search(SearchFilter filter) {
		List<String> fields = new ArrayList<String>();
		ISearcher searcher = searchManager.getSearcher();
		fields.add("SUBTITLE");
		searcher.setKeywordFileds(fields);
		searcher.setStrHitColor("red");
		// The database name is read again from the search manager's configuration on every search.
		setSearcherDatabase();

		return searcher.search(filter, this);
	}

	@Override
	public PagedList<PublishedVideo> pagedPublishedVideo(
			SearchFilter searchFilter) {
		return publishedVideoDAO.pagedObjects(searchFilter);
	}
	
	@Override
	public void publish(MASVideo video) throws MAMException {
		// A video already in the published table is refreshed directly. It skips the status chain
		// and leaves the private files in place.
		if(publishedVideoExist(video)){
			publishThumb(video, true);
			publishedVideo(video);
			update(video);
			return;
		}
		// The PUBLISHING step triggers the actual publish and the move to PUBLISHED.
		updateStatus(video, VideoStatusEnum.PUBLISHING);
		assetFileAccessor.deletePrivateVideoFiles(video);
	}

	private void publishedVideoTag(int videoId) {
		SearchFilter searchFilter=SearchFilter.getDefault();
		searchFilter.addEqCondition("videoId", videoId);
		List<VideoTag> videoTags=listVideoTags(searchFilter);
		
		PublishedVideoTag[] publishedVideoTags=PublishedVideoTag.copyFromPublishedVideoTag(videoTags);
		batchAddNewPublishedVideoTags(publishedVideoTags);
	}
	
	private void changePublishedVideoUsedTagCount(MASVideo video){
		// Tags are separated by spaces. Null or empty input gives no tags, so no counts change.
		String[] tags=getTagsBySeparator(video.getTags());
		for (int i = 0,count=tags.length; i < count; i++) {
			Tag tag=tagManager.findUnique("title", tags[i]);
			tagManager.increasePublishedVideoUsedCount(tag);	
			if (LOG.isDebugEnabled()) {
				LOG.debug("发布视频的同时更新标签[" + tags[i] + "]的使用次数");
			}
		}
	}
	
	private String[] getTagsBySeparator(String tags) {
		if(StringHelper.isEmpty(tags)){
			return new String[0];
		}
		return StringHelper.splitAndTrim(tags, " ");
	}
	
	@Override
	public void unpublish(MASVideo masVideo) throws MAMException {
		// 若不是已发布状态, 则返回成功
		if(!masVideo.alreadyPublish()) 
			return;
		
		// The status is switched to CHECK_FORBID before files move. If any step after this fails,
		// it is set back to PUBLISHED and the exception is only logged.
		updateStatus(masVideo, VideoStatusEnum.CHECK_FORBID);
		try{
			assetFileAccessor.unpublish(masVideo);
			// The published record is looked up by the same id as the MASVideo.
			PublishedVideo pv=publishedVideoDAO.getObject(masVideo.getId());
			publishedVideoDAO.delete(pv);
		}catch(Exception e){
			updateStatus(masVideo, VideoStatusEnum.PUBLISHED);
			LOG.error("fail on unpublish MASVIDEO " +masVideo, e);
		}
	}
	
	/**
	 * 不对外公开的，更新状态，并按新状态执行相应的发布处理。
	 * 
	 * @param video
	 * @param status
	 * @throws MAMException
	 */
	MASVideo updateStatus(MASVideo video, VideoStatusEnum status) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("video: " + video + ", now update to " + status);
		}
		video.setStatus(status);
		update(video);
		//状态改变时同步更新播放历史
		batchUpdatePlayHistory(video);
		// 检测状态，看是否需要发布
		if (status == VideoStatusEnum.AVAILABLE) {
			// 录制视频不需要手动发布
			if (video.isFromConsumer() 
					|| video.isAdvertiseVideo() 
					|| (isAutoPass(video) && !video.isBackupRecordVideo())
					|| isRecordVideo(video)
					) {
				// Recursing here walks the chain AVAILABLE, PUBLISHING, PUBLISHED in one call. The
				// returned video carries the final status, and private files are removed only
				// after that chain succeeds.
				video = updateStatus(video, VideoStatusEnum.PUBLISHING);
				assetFileAccessor.deletePrivateVideoFiles(video);
			}
			return video;
		}

		// 检测如果是发布，则发布到官网视频库
		int id = video.getId();
		if (status == VideoStatusEnum.PUBLISHING) {
			try {
				//虚拟切割视频不需要publish要直接改为"已发布"状态
				if(video.isVitualCutVideo()){
					publishThumb(video, true);
				}else{
					assetFileAccessor.publish(video);
				}
				// This nested call does the published-table insert or update, tag copy and tag
				// count update. The PUBLISHING branch must not repeat them.
				updateStatus(video, VideoStatusEnum.PUBLISHED);
				//`已发布`表中已有该视频时，将其状态改为`已发布`
				if (publishedVideoExist(video)) {
					// The status column is updated by id so the published row ends up as
					// PUBLISHED.
					update(id, "status", VideoStatusEnum.PUBLISHED);
				}
			} catch (MAMException ex) {
				// Only MAMException is caught. The video is marked PUBLISHFAILED and the exception
				// is rethrown, so the caller still sees the failure.
				updateStatus(video, VideoStatusEnum.PUBLISHFAILED);
				LOG.error("fail on publish MASVideo: " + video, ex);
				throw ex;
			}
		} 

		// 更新官网数据库
		// 如果：试图更新官网数据库，此时数据库中没有已发布视频信息，需要先通过复制主要属性
		if (status == VideoStatusEnum.PUBLISHED) {
			// Published rows share the id of the MASVideo, so the lookup decides between insert
			// and update. Tags and tag counts are written on every pass through PUBLISHED.
			if (getPublishedVideo(id) == null)
			//插入已发布表数据
				publishedVideoDAO.insert(video.copyToPublishedVideo());
			else
			//`已发布`表已有数据时更新已有的数据
				publishedVideoDAO.update(video.copyToPublishedVideo());
			//发布视频的同时发布PublishedVideoTag(已发布标签与视频的关系表)
			publishedVideoTag(id);
			//发布视频的同时更新标签的使用次数(usedcount)
			changePublishedVideoUsedTagCount(video);
		}
		return video;
	}
}
