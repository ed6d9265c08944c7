package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.searcher.ISearcherProvider;
import com.calbedor.mam.bo.GWTask;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.RecommendVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.Slide;
import com.calbedor.mam.bo.SlideRule;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoSearchRecord;
import com.calbedor.mam.cache.EntityCache;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILockManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.ISearchManager;
import com.calbedor.mam.manager.ISubtitleFileParser;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.service.impl.PlayHelper;
import com.calbedor.mam.util.XMLWriteUtil;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Manages MASVideo records along with slides, slide rules, recommended videos and video clips. The
 * slide XML returned by getSlideXMLStr is built from sliderCache, not read from slideDAO.
 */
public class MASVideoMgr extends BaseManager<MASVideo> implements IMASVideoMgr,ISearcherProvider,IUpdatable,TagAware<MASVideo> {
	private static final Logger LOG = Logger.getLogger(MASVideoMgr.class);

	private IAccessor<Recycle> recycleDAO;
	private IAccessor<PublishedVideo> publishedVideoDAO;
	private IAccessor<RecommendVideo> recommendVideoDAO;
	private IAccessor<Thumb> thumbDAO;
	private IAccessor<GWTask> gwTaskDAO;
	
	private IAccessor<Slide> slideDAO;
	private IAccessor<SlideRule> slideRuleDAO;
	private IAccessor<VideoSearchRecord> videoSearchRecordDAO;

	private IVideoServerManager videoServerManager;

	private EntityCache<Slide> sliderCache;
	private EntityCache<SlideRule> slideRuleCache;

	private SchedulablesMgr scheduleInfraMgr;
	
	private IAccessor<VideoClip> videoClipDAO;
	
	private String videoXMLStr = "videoxml";
	private ILockManager lockManager;
	
    private ISearchManager searchManager;

	private String slideXMLStr = "";
	
	@Override
	public Map<String,String> getSearchVideoFragmentParamter(VideoSearchRecord video) throws MAMException{
		AssertUtil.notNull(video, "video为空！");
		// Fails when the video has no default subtitle, since the play-time parameters are parsed
		// from that subtitle file.
		SubtitleFile file = getDefaultSubtitle(get(video.getMasVideoId()));
		if (file == null) {
			throw new MAMException("字幕已被删除!");
		}
		// The parser is chosen by the subtitle's file name.
		ISubtitleFileParser parser = getParser(file.getFileName());
		Map<String, String> params = parser.getPlayTimeParams(video.getSubtitleRecord());
		return params;
	}

	@Override
	public MASVideo getMASVideoByFileName(String fileName) {
		// Looks up by the base name first, then falls back to the full file name and logs a
		// warning when only that lookup finds a match.
		String fileNameBase = MASVideo.calcBaseNameFromFileName(fileName);
		MASVideo video = findUnique("fileNameBase", fileNameBase);
		if (video == null) {
			video = findUnique("fileName", fileName);
			if (video != null) {
				LOG.warn(new StringBuilder("find by fileNameBase(").append(
						fileNameBase)
						.append(") is null, but by fileName(").append(fileName)
						.append(") is ").append(video).toString());
			}
		}
		return video;
	}

	MASVideo getMASVideoByOriginFileName(String fileName) {
		return findUnique("originFileName", fileName);
	}

	@Override
	public void increaseFailCountByPublish(MASVideo video) {
		changeFailCount(video.getId(), "failCountByPublish", 1);
	}

	/**
	 * Rejects ids of 0 or less and empty field names before the delta update adds delta to that
	 * column.
	 */
	private void changeFailCount(int videoId, String field, int delta) {
		if (videoId <= 0) {
			throw new MAMException("videoId不大于0");
		}
		if (StringHelper.isEmpty(field)) {
			throw new MAMException("filed is null or ''");
		}
		getAccessor().deltaUpdate(field, delta, videoId);
	}

	
	@Override
	public PagedList<Recycle> pagedRecycles(SearchFilter searchFilter) {
		return recycleDAO.pagedObjects(searchFilter);
	}

	@Override
	public void addNew(Slide slide) {
		slideDAO.insert(slide);
		sliderCache.addOrUpdate(slide.getId(), slide);
		updateXMLFile();
	}

	@Override
	public void deleteVideoInSide(PublishedVideo video) {
		if (slideExistByVideo(video)) {
			Slide slide = slideDAO.findFirst("objId", video.getId());
			slideDAO.delete(slide);
			sliderCache.delete(slide.getId());
			updateXMLFile();
		}
	}

	/**
	 * Unlike slideExist, this matches on objId alone and ignores the class type.
	 */
	private boolean slideExistByVideo(PublishedVideo video) {
		Map<Integer, Slide> cache = sliderCache.getCaches();
		if (cache == null || cache.size() == 0) {
			return false;
		}
		Slide[] slides = cache.values().toArray(new Slide[0]);
		for (Slide s : slides) {
			if (video.getId() == s.getObjId()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Slide getSlide(int id) {
		return slideDAO.getObject(id);
	}

	@Override
	public Slide createSlide(MASVideo video) {
		AssertUtil.notNull(video, "video arg is null!");
		String thname = video.getThumbName();
		// A missing thumbnail is only logged here. It surfaces later when the slide XML looks up
		// the thumb.
		if (StringHelper.isEmpty(thname)) {
			LOG.error(new StringBuilder("视频").append(video.getTitle())
					.append("没有缩略图,不能添加为走马灯!").toString());
		}
		SlideRule rule = getDefauleSlideRule();
		// The limit is the cache size compared with the count of the first cached rule. Creation
		// is refused once the two are equal.
		if (rule.getCount() == sliderCache.getCacheCurrentSize()) {
			throw new MAMException("slide size equels slideRule set, is : "
					+ rule.getCount());
		}
		// Returns null when the video is already a slide. The slide returned below is not saved;
		// it still has to be passed to addNew(Slide).
		if (slideExist(video.getId(), video.getClass().toString())) {
			return null;
		}
		Slide slide = new Slide();
		slide.setCreatedTime(System.currentTimeMillis());
		slide.setTitle(video.getTitle());
		slide.setObjId(video.getId());
		slide.setClassType(video.getClass().toString());
		return slide;
	}

	public void update(Slide slide) {
		slide.setLastModifiedTime(System.currentTimeMillis());
		slideDAO.update(slide);
		sliderCache.addOrUpdate(slide.getId(), slide);
	}

	@Override
	public void delete(Slide slide) {
		slideDAO.delete(slide);
		sliderCache.delete(slide.getId());
		updateXMLFile();
	}

	@Override
	public PagedList<Slide> pagedSlides(SearchFilter sf) {
		return slideDAO.pagedObjects(sf);
	}

	@Override
	public List<Slide> listSlides() {
		List<Slide> slides = new LinkedList<Slide>();
		Map<Integer, Slide> cache = sliderCache.getCaches();
		if (cache == null || cache.isEmpty()) {
			return slides;
		}
		Collection<Slide> cs = cache.values();
		for (Slide s : cs) {
			slides.add(s);
		}
		return slides;
	}

	@Override
	public void updateXMLFile() {
		Map<Integer, Slide> cache = sliderCache.getCaches();
		if (cache == null) {
			return;
		}
		// Rebuilds the whole slide XML from the cache on every change. When the cache map is null,
		// the last built string is kept.
		slideXMLStr = slideXmlProductor(cache).asXML();
	}

	private Document slideXmlProductor(Map<Integer, Slide> cache) {
		Document document = XMLWriteUtil.createDocument();
		Element root = XMLWriteUtil.createRootElement(document, "slides");
		if (cache == null || cache.isEmpty()) {
			return document;
		}
		Slide[] css = cache.values().toArray(new Slide[0]);
		final int length = css.length;
		if (css == null || length == 0) {
			return document;
		}
		for (int i = 0;i < length;i++) {
			Element sliderN = root.addElement("slide");
			Slide s = css[i];
			Element textN = sliderN.addElement("text");
			// Fills in each cached slide's image and url before writing them out. A slide whose
			// video or thumb cannot be found fails the assertion and stops the rebuild.
			addSlideProperties(s);
			textN.setText(s.getTitle());
			Element urlN = sliderN.addElement("url");
			urlN.setText(s.getUrl());
			Element imgN = sliderN.addElement("img");
			imgN.setText(s.getImage());
		}
		return document;
		
	}

	private Slide addSlideProperties(Slide slide) {
		AssertUtil.notNull(slide, "slide is null!");
		MASVideo video = get(slide.getObjId(), slide.getClassType());
		AssertUtil.notNull(video,
				new StringBuilder("slide id:")
						.append(slide.getId()).append(" 's video is null!")
						.toString());
		StreamUrl su = getThumbStreamUrl(video);
		slide.setImage(su.getHttpUrl());
		slide.setUrl(new StringBuilder(
				"front/video/main.do?method=detail4Front&id=")
				.append(video.getId()).toString());
		return slide;
	}

	@Deprecated
	private StreamUrl getThumbStreamUrl(MASVideo video) {
		String thname = video.getThumbName();
		Thumb thumb = (Thumb) thumbDAO.findFirst("fileName", thname);
		AssertUtil.notNull(
				thumb,
				new StringBuilder("video: ")
						.append(video.getTitle())
						.append(" has no thumb obj!")
						.toString());
		StreamUrl su = videoServerManager.getAssetUrl(thumb,null);
		return su;
	}

	@Override
	public String getSlideXMLStr() {
		return slideXMLStr;
	}

	@Override
	public boolean slideExist(int id, String clsType) {
		if (StringHelper.isEmpty(clsType)) {
			return false;
		}
		Map<Integer, Slide> cache = sliderCache.getCaches();
		if (cache == null || cache.size() == 0) {
			return false;
		}
		Slide[] slides = cache.values().toArray(new Slide[0]);
		for (Slide s : slides) {
			if (id == s.getObjId() && clsType.equals(s.getClassType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the PublishedVideo and MASVideo class strings are accepted, case-insensitively. Any
	 * other class type yields null. Both accepted types are loaded through get(objId).
	 */
	private MASVideo get(int objId, String clsType) {
		if (!PublishedVideo.class.toString().equalsIgnoreCase(clsType)
				&& !MASVideo.class.toString().equalsIgnoreCase(clsType)) {
			return null;
		}
		return get(objId);
	}

	public void setSlideRuleDAO(IAccessor<SlideRule> slideRuleDAO) {
		this.slideRuleDAO = slideRuleDAO;
	}

	@Override
	public void update(SlideRule rule) {
		rule.setLastModifiedTime(System.currentTimeMillis());
		slideRuleDAO.update(rule);
		slideRuleCache.addOrUpdate(rule.getId(), rule);
	}

	
	@Override
	public PagedList<SlideRule> pagedRules(SearchFilter sf) {
		return slideRuleDAO.pagedObjects(sf);
	}

	@Override
	public SlideRule getSlideRule(int id) {
		return slideRuleDAO.getObject(id);
	}

	@Override
	public void addNew(SlideRule rule) {
		rule.setCreatedTime(System.currentTimeMillis());
		slideRuleDAO.insert(rule);
		slideRuleCache.addOrUpdate(rule.getId(), rule);
	}

	@Override
	public SlideRule getDefauleSlideRule() {
		if (slideRuleCache == null) {
			return null;
		}
		Map<Integer, SlideRule> maps = slideRuleCache.getCaches();
		if (maps == null || maps.size() == 0) {
			return null;
		}
		SlideRule[] rules = maps.values().toArray(new SlideRule[0]);
		// Takes whichever rule the cache map yields first, so the choice follows the map's
		// iteration order.
		return rules[0];
	}

	private String[] listTags(MASVideo video) {
		String strTags = video.getTags();
		if (StringHelper.isEmpty(strTags)) {
			return new String[0];
		}
		// Tags are separated by single spaces once the ends are trimmed.
		strTags = strTags.trim();
		return strTags.split(" ");
	}

	@Override
	public PagedList<MASVideo> pagedVideosByTags(MASVideo video) {
		// The total count of the page equals the number of items returned, duplicates included.
		List<MASVideo> lvs = listVideosByTags(video, -1);
		PagedList<MASVideo> pl = new PagedList<MASVideo>(lvs,
				lvs.size());
		return pl;
	}

	@Override
	public List<MASVideo> listVideosByTags(MASVideo video, int size) {
		AssertUtil.notNull(video, "video is null!");
		List<MASVideo> videos = new LinkedList<MASVideo>();
		String[] tags = listTags(video);
		if (tags == null || tags.length == 0) {
			return videos;
		}
		IAccessor<MASVideo> accessor = null;
		// The PublishedVideo check comes second, so it wins. A video that is a PublishedVideo is
		// looked up in publishedVideoDAO.
		if (MASVideo.class.isInstance(video)) {
			accessor = getAccessor();
		}

		if (PublishedVideo.class.isInstance(video)) {
			accessor = (IAccessor) publishedVideoDAO;
		}
		// Each tag runs its own LIKE query and the results are appended. A video matching several
		// tags can appear more than once. With size 5, if the first tag gives 3 videos and the
		// second gives 4, the loop stops at 7 and the list is cut to the first 5.
		for (String tag : tags) {
			SearchFilter sf = SearchFilter.getDefault();
			sf.addLike("tags", new StringBuilder("%").append(tag).append("%")
					.toString());
			List<MASVideo> lvs = accessor.listObjects(sf);
			videos.addAll(lvs);
			// a size of 0 or less means no limit
			if (size > 0 && videos.size() >= size) {
				break;
			}
		}
		// A size of 0 or less returns every match, which is how pagedVideosByTags asks for all of
		// them with -1.
		if (size <= 0) {
			return videos;
		}
		int videoCount = videos.size();
		int num = size < videoCount ? size : videoCount;
		List<MASVideo> mvs = new LinkedList<MASVideo>();
		for (int i = 0;i < num;i++) {
			mvs.add(videos.get(i));
		}
		return mvs;
	}

	@Override
	public String relatedVideos2JSONArr(MASVideo video, int size) {
		return new PlayHelper(videoServerManager, this).buildRelatedVideoJson(video,
				size);
	}

	@Override
	public RecommendVideo getRecommendVideo(int id) {
		return recommendVideoDAO.getObject(id);
	}

	@Override
	public void addNewRecommendVideo(RequestContext requestContext,
			PublishedVideo pv) {
		RecommendVideo rv = new RecommendVideo();
		// The recommend record takes its id from the published video, so a second recommendation
		// of the same video is skipped.
		rv = rv.transPV2RV(pv);
		rv.setCreatedUser(requestContext.getUserName());
		rv.setCreatedTime(System.currentTimeMillis());
		if (recommendVideoDAO.getObject(rv.getId()) != null) {
			return; // 如果已经存在则不添加
		}
		recommendVideoDAO.insert(rv);
	}

	@Override
	public void deleteRecommendVideo(RecommendVideo recommendVideo) {
		AssertUtil.notNull(recommendVideo, "此推荐视频不存在!");
		recommendVideoDAO.delete(recommendVideo);
	}

	@Override
	public void delete(RecommendVideo rv) {
		recommendVideoDAO.delete(rv);
	}

	@Override
	public PagedList<RecommendVideo> pagedRecommend(SearchFilter sf) {
		return recommendVideoDAO.pagedObjects(sf);
	}

	@Override
	public List<RecommendVideo> listRecommendVideos(int size) {
		List<RecommendVideo> videos = recommendVideoDAO.listObjects();
		// A size of 0 or less returns the full list. Otherwise it returns the first min(size,
		// count) entries, e.g. size 10 with 4 stored gives 4.
		if (size <= 0) {
			return videos;
		}
		int length = videos.size();
		int num = size < length ? size : length;
		List<RecommendVideo> mvs = new LinkedList<RecommendVideo>();
		for (int i = 0;i < num;i++) {
			mvs.add(videos.get(i));
		}
		return mvs;
	}

	public void setRecommendVideoDAO(IAccessor<RecommendVideo> recommendVideoDAO) {
		this.recommendVideoDAO = recommendVideoDAO;
	}

	@Override
	public String getVideoXMLStr(PagedList<MASVideo> tg) {
		// Each call overwrites the stored XML string with the chart for this page.
		videoXMLStr = buildXMLFile(tg);
		return videoXMLStr;
	}

	@Override
	public Recycle getRecycle(int recycleId) {
		return recycleDAO.getObject(recycleId);
	}

	public String buildXMLFile(PagedList<MASVideo> tg) {
		Document document = XMLWriteUtil.createDocument();
		String str = videoXmlProductor(tg, document).asXML();
		return str;
	}

	private Document videoXmlProductor(PagedList<MASVideo> videoList,
			Document document) {
		Element root = XMLWriteUtil.createRootElement(document, "chart");
		Element e = root.addElement("series");
		e.addAttribute("type", "pie");
		e.addAttribute("label", "Series3");
		// A null list still yields a chart with one empty pie series.
		if (videoList == null) {
			return document;
		}
		for (MASVideo video : videoList.getPageItems()) {
			Element tag = e.addElement("point");
			tag.addAttribute("x", video.getTitle());
			// Each point is a title with its play count, taken from the current page only.
			tag.addAttribute("y", String.valueOf(video.getPlayCount()));
		}
		return document;
	}

	@Override
	public List<MASVideo> listReadyForPublish(int amount) {
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addEqCondition("status",
				VideoConst.VideoStatusEnum.CHECK_PASS);
		return listAllObjects(searchFilter);
	}

	@Override
	public MASVideo getVideoBySourceId(int sourceVideoId) {
		SearchFilter searchFilter = SearchFilter.getDefault();
		// Videos created by VIRTUALCUT are excluded, so only the first other video with this
		// source id is returned.
		searchFilter.addNotEqCondition("createdManner", VideoConst.CreatedManner.VIRTUALCUT);
		searchFilter.addEqCondition("sourceVideoId", sourceVideoId);
		return super.findFirst(searchFilter);
	}

	public void setRecycleDAO(IAccessor<Recycle> recycleDAO) {
		this.recycleDAO = recycleDAO;
	}

	public void setLockManager(ILockManager lockManager) {
		this.lockManager = lockManager;
	}

	public void setVideoClipDAO(IAccessor<VideoClip> videoClipDAO) {
		this.videoClipDAO = videoClipDAO;
	}
	
	public IAccessor<VideoClip> getVideoClipDAO() {
		return videoClipDAO;
	}

	@Override
	public int addNewVideoClip(VideoClip vc) {
		// The generated key comes back as a Number and is narrowed to int.
		int id = ((Number)videoClipDAO.insert(vc)).intValue();
		return id;
	}

	@Override
	public PagedList<VideoClip> videoClipLastPL(int id) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("id", id);
		return videoClipDAO.pagedObjects(sf);
	}

	@Override
	public void delVideoClip(VideoClip vc) {
		videoClipDAO.delete(vc);
	}

	@Override
	public VideoClip searchVideoClipById(int id) {
		return videoClipDAO.getObject(id);
	}

	@Override
	public List<VideoClip> searchVideoClipByVideoId(int videoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoid", videoId);
		return videoClipDAO.listObjects(sf);
	}
	
	@Override
	public List<VideoClip> searchVideoClipByNewVideoId(int newVideoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("newVideoId", newVideoId);
		return videoClipDAO.listObjects(sf);
	}

	@Override
	public VideoClip getVideoClipFormCutVideo(int newVideoId) {
		// A cut video has at most one clip used here: the first one whose newVideoId matches, or
		// null when there is none.
		List<VideoClip> vc = searchVideoClipByNewVideoId(newVideoId);
		if(!CollectionUtil.isEmpty(vc)) {
			return vc.get(0);
		}
		return null;
	}

	@Override
	public void updateVideoClip(VideoClip vc, String lastModifiedUser) {
		// An empty user leaves the last-modified user and time unchanged; the clip is still
		// updated.
		if(StringHelper.isNotEmpty(lastModifiedUser)) {
			vc.setLastModifiedUser(lastModifiedUser);
			vc.setLastModifiedTime(System.currentTimeMillis());
		}
		videoClipDAO.update(vc);
	}

	@Override
	public PagedList<VideoClip> searchVideoClip(SearchFilter sf) {
		return videoClipDAO.pagedObjects(sf);
	}

	@Override
	public List<VideoClip> searchVideoClipList() {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("state", -2);
		// Ordered by id ascending so clips come back in insertion order of their ids.
		sf.setOrderBy("id asc");
		return videoClipDAO.listObjects(sf);
	}
	
	@Override
	public List<VideoClip> getVideoClipByVideoId(int videoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", videoId);
		return videoClipDAO.listObjects(sf);
	}

	public IAccessor<GWTask> getGwTaskDAO() {
		return gwTaskDAO;
	}

	public void setGwTaskDAO(IAccessor<GWTask> gwTaskDAO) {
		this.gwTaskDAO = gwTaskDAO;
	}

	public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
		this.scheduleInfraMgr = scheduleInfraMgr;
	}

	public IAccessor<VideoSearchRecord> getVideoSearchRecordDAO() {
		return videoSearchRecordDAO;
	}

	public void setVideoSearchRecordDAO(
			IAccessor<VideoSearchRecord> videoSearchRecordDAO) {
		this.videoSearchRecordDAO = videoSearchRecordDAO;
	}
	
	public void setSearchManager(ISearchManager searchManager) {
		this.searchManager = searchManager;
	}
	
	@Override
	public void saveOrUpdate(MASVideo object) {
		// New objects go through addNew so they are inserted rather than passed to the parent's
		// saveOrUpdate.
		if (object.isNew()) {
			super.addNew(object);
		} else {
			super.saveOrUpdate(object);
		}
	}

	@Override
	public MASVideo afterTranscode(MASVideo video) {
		video = updateStatus(video, VideoConst.VideoStatusEnum.AVAILABLE);
		// Reloads after the status change so the process status is set on the stored record, not
		// on the passed-in copy.
		video = getAccessor().getObject(video.getId());
		video.setProcessStatus(VideoConst.VideoStatusEnum.SUC_DONE);
		update(video);
		
		// The clip that produced this video has its state set to the new video's id. An empty user
		// keeps its last-modified fields as they were.
		VideoClip vc = getVideoClipFormCutVideo(video.getId());
		if(vc != null) {
			vc.setState(video.getId());
			updateVideoClip(vc, "");
		}
		return video;
	}

	@Override
	public void afterFailDone(MASVideo video,String failInfo){
		// Works on the stored record. The failure text is passed through adjustLength with 240
		// before it is added to the status description.
		video = getAccessor().getObject(video.getId());
		String desc = new StringBuilder("加工失败(无法进行审核)：")
				.append(StringHelper.adjustLength(failInfo, 240)).toString();
		video.setStatus(VideoConst.VideoStatusEnum.PROCESS_FAILED,desc);
		video.setProcessStatus(VideoConst.VideoStatusEnum.FAIL_CONVERT);
		update(video);
	}

	@Override
	public void unlock(MASVideo video, RequestContext requestContext) {
		lockManager.unlock(video, requestContext);
	}
}
