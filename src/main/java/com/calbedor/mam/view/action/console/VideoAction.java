/*
 * Serves the console's video-management requests as a multi-action controller. Most public methods
 * take the request and response, read parameters, and call the video service or a related service
 * obtained from the base class. They then return a Spring ModelAndView, send a redirect, or return
 * null after writing the reply straight to the response. List handlers build a SearchFilter from
 * the request, add conditions, and pass the paged result to a view named by one of the String
 * fields set through setters. Some flows cross methods: push raises pushCount, which
 * listPushedVideos filters on, and toAutoClip sets the auto-clip status that toCutVideo reads
 * back.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.MultipartFile;
import com.calbedor.dev4.jdk16.servlet24.MultipartHelper;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.CloseUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.searcher.ISearchable;
import com.calbedor.mam.bo.AdvertiseMeterial;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.Language;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PlayHistory;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.RecommendVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.Region;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.bo.Segment;
import com.calbedor.mam.bo.SegmentGroup;
import com.calbedor.mam.bo.Slide;
import com.calbedor.mam.bo.SlideRule;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.Uploading;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoPlayerError;
import com.calbedor.mam.bo.VideoSearchRecord;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.bo.VideoThirdParty;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.service.IVideoPushService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.util.FileFormatUtil;
import com.calbedor.mam.util.FileReadAndWriteUtil;
import com.calbedor.mam.util.ServletUtil;
import com.calbedor.mam.util.SpringUtil;
import com.calbedor.mam.util.TimeCounter;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.action.front.OpenAPIAction;
import com.calbedor.mam.view.util.I18NHelper;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

public class VideoAction extends MultiActionBase { 
    
    /**
     * Key of the single boolean returned in the JSON replies of auditInFlash, deleteSegmentInFlash
     * and saveSegmentInFlash. Flash clients read their outcome under this name, so changing it
     * changes that contract for all three handlers at once.
     */
    private static final String RESPONSE_TEXT_SUCCESSED = "successed";
    /**
     * Its only use is as the size argument passed to MultipartHelper when uploadThumb parses a
     * cover upload. Changing it changes that argument for every thumb upload in this class.
     */
    private static final int THUMB_SIZE = 10000000;
    /**
     * Each field named ...View holds a view name that a handler passes to ModelAndViewUtil. Each
     * is a plain string with a setter. A field left unset stays null, and that null is what a
     * handler then passes as its view.
     */
    private String detail4AuditView;
	private String detail4RecycleView;
	private String recycleDetailView;
	private String listPushedVideosView;
	/**
	 * Unlike most view fields, this one has no getter. changeType and the moveVideosView handler
	 * read the field directly, and the handler shares the field's name.
	 */
	private String moveVideosView;
	
	/**
	 * push finishes on the passed-videos view, and listPushedVideos shows the videos whose
	 * pushCount push has raised.
	 */
	public String getListPushedVideosView() {
		return listPushedVideosView;
	}
	public void setListPushedVideosView(String listPushedVideosView) {
		this.listPushedVideosView = listPushedVideosView;
	}
	public String getPassedVideosView() {
		return passedVideosView;
	}
	public void setPassedVideosView(String passedVideosView) {
		this.passedVideosView = passedVideosView;
	}
	private String detail4UserView;
	private String detail4MyView;
	private String framesAuditView;
	private String passedVideosView;
	private String clipView;
	private String toUploadThumbView;
	private String listFromPersonalResourceView;
	private String listPassedVideosView;
	private String listForManualPublishView;
	private String listPublishedVideosView;
	private String listVideos4LiveView;
	private String pagedProblemVideoView;
	private String publishSuccessView;
	private String unpublishSuccessView;
	private String checkDetailView;
	private String nextCheckView;
	private String listVideosByUserView;
	private String listUnpassVideosByUserView;
	private String listCheckVideosByUserView;
	private String listAllVideosByUserView;
	private String listVideosByPublishedView;
	private String listVideosByUnpassView;
	private String listVideosByWaitView;
	private String listRelatedVideoView;
	private String recycleView;
	private String clearRecycleSuccessView;
	private String chartsView;
	private String handleProblemVideoView;
	private String listSubtitleView;
	private String listVideoSearchView;
	private String detailFromSubtitleView;
	private String listSlidesView;
	private String listSlidesSuccessView;
	private String listRulesView;
	private String listRecommentVideoView;
	private String listRecommendVideoSuccessView;
	private String videoEditView;
	private String cutVideoView;
	private String listCountView;
	private String listErrorView;
	private String videoClipView;
	private String playVideoClipView;
	private String liveDetailView;
	private String listVideoHistoryView;
	private String listProcessingVideoView;
	private String pagedProcessingVideoView;
	private String videos4SlideView;
	private String detail4TagView;
	private String thumbEditView;
	private String rtmpPlayView;
	private String httpProgressView;
	private String updateMP4View;
	private String srcListView;
	private String cutAndConcatView;
	private String listRegionView;
	private String listLanguageView;
	/**
	 * Has a setter but no getter; navigation reads the field directly.
	 */
	private String navigationView;
	private String pagedReAvailableVideosView;
	private String httpStreamingView;
	
	public void setNavigationView(String navigationView) {
		this.navigationView = navigationView;
	}
	public String getListRegionView() {
		return listRegionView;
	}
	public void setListRegionView(String listRegionView) {
		this.listRegionView = listRegionView;
	}
	public String getListLanguageView() {
		return listLanguageView;
	}
	public void setListLanguageView(String listLanguageView) {
		this.listLanguageView = listLanguageView;
	}
	public String getUpdateMP4View() {
		return updateMP4View;
	}
	public void setUpdateMP4View(String updateMP4View) {
		this.updateMP4View = updateMP4View;
	}
	public String getHttpProgressView() {
		return httpProgressView;
	}
	public void setHttpProgressView(String httpProgressView) {
		this.httpProgressView = httpProgressView;
	}
	public String getHttpStreamingView() {
		return httpStreamingView;
	}
	public void setHttpStreamingView(String httpStreamingView) {
		this.httpStreamingView = httpStreamingView;
	}
	public String getRtmpPlayView() {
		return rtmpPlayView;
	}
	public void setRtmpPlayView(String rtmpPlayView) {
		this.rtmpPlayView = rtmpPlayView;
	}
	public String getThumbEditView() {
		return thumbEditView;
	}
	public void setThumbEditView(String thumbEditView) {
		this.thumbEditView = thumbEditView;
	}
	public void setDetail4TagView(String detail4TagView) {
		this.detail4TagView = detail4TagView;
	}
	
	public String getListUnpassVideosByUserView() {
		return listUnpassVideosByUserView;
	}
	public void setListUnpassVideosByUserView(String listUnpassVideosByUserView) {
		this.listUnpassVideosByUserView = listUnpassVideosByUserView;
	}
	public String getListCheckVideosByUserView() {
		return listCheckVideosByUserView;
	}
	public void setListCheckVideosByUserView(String listCheckVideosByUserView) {
		this.listCheckVideosByUserView = listCheckVideosByUserView;
	}
	public String getListAllVideosByUserView() {
		return listAllVideosByUserView;
	}
	public void setListAllVideosByUserView(String listAllVideosByUserView) {
		this.listAllVideosByUserView = listAllVideosByUserView;
	}
	public String getDetail4TagView() {
		return detail4TagView;
	}
	public void setMoveVideosView(String moveVideosView) {
		this.moveVideosView = moveVideosView;
	}
	
	/**
	 * Charts
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView showCharts(HttpServletRequest request,
			HttpServletResponse response){
		// Only selects the charts view. No service is called and nothing is added to the model
		// here.
		return ModelAndViewUtil.MODEL(request, getChartsView()).getModelAndView();
	}
	
	/**
	 * 显示截取视频片段列表
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listVideoClip(HttpServletRequest request,
			HttpServletResponse response){
    	// Pages clips with the request's filter unchanged. The video service object itself is also
    	// put into the model under MASVideoService, so the page receives the service as well as
    	// the data.
    	SearchFilter sf = getSearchFilter(request);
    	IVideoService service = getVideoService();
    	PagedList<VideoClip> vcs = service.pagedVideoClips(sf);
    	return ModelAndViewUtil.MODEL(request, getVideoClipView(), vcs)
    	        .add("MASVideoService", service)
				.getModelAndView();
    }
    
    
    /** 
	 * <p>
	 * Description: 移动视频到指定的分类中
	 * </p>
	 * @param request
	 * @param response
	 * @return ModelAndView
	 */
	public ModelAndView changeType(HttpServletRequest request,
			HttpServletResponse response) {
		// A missing or non-numeric typeId falls back to -1 and ends here with a message page
		// rather than an exception. A typeId that names no category throws MAMException just
		// below.
		int typeId = RequestUtil.getParameterAsInt(request, "typeId", -1); // 获取类型分类
		if (typeId < 0) {
			return ModelAndViewUtil.MODEL(request, "include/return1").addMessage(
					"被移动分类与目标分类不能一致") 
					                           .getModelAndView();
		}
		Category targetCategory = getCategoryService().getCategory(typeId); // 获取目标分类
		if (targetCategory == null) {
			throw new MAMException("要移动那个分类不存在");
		}
		String masIdsString = RequestUtil.getParameter(request, "masid", ""); // 获取要移动的视频列表
		// The ids come from the masid parameter. If that parameter yields no ids, MAMException is
		// thrown before any video is touched or any category move is attempted.
		int[] ids = StringHelper.split2IntArray(masIdsString);
		if (ArrayUtil.isEmpty(ids)) {
			throw new MAMException("未指定要移动的视频");
		}
		// 移动视频
		int movedVideoCount = getVideoService().changeType(
				getRequestContext(request), ids, targetCategory);
		return ModelAndViewUtil.MODEL(request, this.moveVideosView).addMessage(
				"视频移动成功：" + movedVideoCount + "个视频被移动到分类[" + targetCategory.getName() + "]中"
					            ).getModelAndView();
	}
	
	/** 
	 * <p>
	 * Description: 返回移动视频的页面
	 * </p>
	 * @param request
	 * @param response
	 * @return ModelAndView
	 */
	public ModelAndView moveVideosView(HttpServletRequest request,
			HttpServletResponse response) {
		Map<String, Object> model = new HashMap<String, Object>();
		// categoryDn defaults to an empty string. findFirst returns the first category whose dn
		// equals it, and that category goes into a hand-built model map as currentCategory for the
		// move page.
		String categoryDn = RequestUtil.getParameter(request, "categoryDn","");
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("dn", categoryDn);
		Category currentCategory = getCategoryService().findFirst(sf);
		model.put("currentCategory", currentCategory);
		return new ModelAndView(moveVideosView, model);
	}

	/**
	 * 分页检索后，返回回收站视频列表
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView pagedRecycles(HttpServletRequest request,
			HttpServletResponse response) {
		// Builds the status, process-status, media-type and created-manner filters the same way
		// list does. Unlike list, it has no "remodified" shortcut, no category narrowing and no
		// full-text branch. The id and parentVideoId names are passed to getSearchFilter along
		// with the request.
		SearchFilter sf = getSearchFilter(request, "id", "parentVideoId");
		sf.addEqCondition("status", 
		        RequestUtil.getParameterAsEnum(request, "status", VideoConst.VideoStatusEnum.class)); // 过滤视频状态
		sf.addEqCondition("processStatus", 
		        RequestUtil.getParameterAsEnum(request, "processStatus", VideoConst.VideoStatusEnum.class));//过滤处理状态
        sf.addEqCondition("mediaType",
                RequestUtil.getParameterAsEnum(request, "mediaType", VideoConst.MediaTypeEnum.class)); // 过滤媒体类型
        sf.addEqCondition("createdManner",
                RequestUtil.getParameterAsEnum(request, "createdManner", VideoConst.CreatedManner.class)); // 过滤生产方式
        
        String lang = request.getParameter("lang");
        if(StringHelper.isNotEmpty(lang)) {
        	sf.addEqCondition("lang", lang);
        }
        
        // getParameterAsBool defaults to false, so only an explicit true adds a condition. Unlike
        // list, this handler cannot ask for entries that are not in use by a third app.
        boolean inUseByThirdApp = RequestUtil.getParameterAsBool(request, "inUseByThirdApp", false);
        if (inUseByThirdApp) {
            sf.addEqCondition("inUseByThirdApp", true);
        }
        // The in-use languages go on the request as an attribute, not into the model, so the page
        // can offer them as a filter choice.
        request.setAttribute("languages", getVideoService().listAllInUseLanguage());
        
        // Set after every condition has been added, so this order is the one handed to
        // pagedRecycles.
        sf.setOrderBy("lastModifiedTime desc");
        
		PagedList<Recycle> recycles = getVideoService().pagedRecycles(sf);
		return ModelAndViewUtil.MODEL(request, this.getRecycleView(), recycles).getModelAndView();
	}

	/**
	 * 分页检索后，返回视频列表
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		// The main console list. typeId and containChildrenType are read early but are only used
		// at the end, when the category service narrows the filter.
		SearchFilter sf = getSearchFilter(request, "id", "parentVideoId");
		int typeId = RequestUtil.getParameterAsInt(request, "typeId", -1);
		int containChildrenType = RequestUtil.getParameterAsInt(request, "containChildrenType", 0);
		
		// A status of "remodified", with case and spaces ignored, becomes an IN over REAVAILABLE,
		// RETHUMB and RESUBTITLE. For example, status=" ReModified " lists videos in any of those
		// three states. Any other value is parsed as a single VideoStatusEnum.
		if(StringHelper.equalIngoreCaseAndSpace("remodified", RequestUtil.getParameter(request, "status", null))) {
			sf.addInCondition("status", new Object[]{VideoConst.VideoStatusEnum.REAVAILABLE, VideoConst.VideoStatusEnum.RETHUMB, VideoConst.VideoStatusEnum.RESUBTITLE}); // 过滤视频状态
		} else {
        	sf.addEqCondition("status",
        			RequestUtil.getParameterAsEnum(request, "status", VideoConst.VideoStatusEnum.class)); // 过滤视频状态
		}
		sf.addEqCondition("processStatus", 
		        RequestUtil.getParameterAsEnum(request, "processStatus", VideoConst.VideoStatusEnum.class));//过滤处理状态
        sf.addEqCondition("mediaType",
                RequestUtil.getParameterAsEnum(request, "mediaType", VideoConst.MediaTypeEnum.class)); // 过滤媒体类型
        sf.addEqCondition("createdManner",
                RequestUtil.getParameterAsEnum(request, "createdManner", VideoConst.CreatedManner.class)); // 过滤生产方式
        
        String lang = request.getParameter("lang");
        if(StringHelper.isNotEmpty(lang)) {
        	sf.addEqCondition("lang", lang);
        }
        
        // inUseByThirdApp is three-way here. "true" and "false" each add an equality condition.
        // Any other non-empty text, such as "yes", and an empty value add nothing.
        String inUseByThirdApp = request.getParameter("inUseByThirdApp");
        if(StringHelper.isNotEmpty(inUseByThirdApp)) {
            if("true".equals(inUseByThirdApp)) {
                sf.addEqCondition("inUseByThirdApp", true);
            }
            if("false".equals(inUseByThirdApp)) {
                sf.addEqCondition("inUseByThirdApp", false);
            }
        }
        request.setAttribute("languages", getVideoService().listAllInUseLanguage());
        // Category narrowing is added last, after every other condition, so the full-text check
        // below sees the complete filter.
        getCategoryService().buildCategoryDnSearchFilter(sf, typeId, containChildrenType);
        // The finished filter decides which backend answers. A full-text filter goes to
        // consoleSearch and the search view. Otherwise pagedVideos feeds the view chosen by
        // modelAsCoC, and the push and sample services are added to the model.
        if (getVideoService().isFullTextSearch(sf)) {
            PagedList<VideoSearchRecord> videos = getVideoService().consoleSearch(sf);
            return ModelAndViewUtil.MODEL(request, getListVideoSearchView(), videos).getModelAndView();
        }
		PagedList<MASVideo> videos = getVideoService().pagedVideos(sf);
		return ModelAndViewUtil.modelAsCoC(request).add(videos)
		        .add("videoPushService", getVideoPushService())
		        .add("videoSampleService", getVideoSampleService())
				.getModelAndView();
	}
	
	/**
	 * The status condition is added only inside the full-text branch, so the paged branch uses
	 * exactly what getSearchFilter built. getView picks the view, with getJmesaListView() as the
	 * argument it is given.
	 */
	public ModelAndView jmesaList(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		if (getVideoService().isFullTextSearch(sf)) {
			sf.addEqCondition("status",
					RequestUtil.getParameterAsEnum(request,
							"status",
							VideoConst.VideoStatusEnum.class)); // 过滤视频状态
	        PagedList<VideoSearchRecord> videos = getVideoService().consoleSearch(sf);
	        return ModelAndViewUtil.MODEL(request, getListVideoSearchView(), videos).getModelAndView();
        }
        PagedList<MASVideo> videos = getVideoService().pagedVideos(sf);
		String view = getView(request, getJmesaListView());
        return ModelAndViewUtil.MODEL(request, view)
        		.add(videos)
        		.add("videoPushService", getVideoPushService())
		        .add("videoSampleService", getVideoSampleService())
        		.getModelAndView();
	}

	/**
	 * Unlike jmesaList, the status condition is added before the full-text check. The non-search
	 * branch, however, calls getMASVideo() without the filter, so status and paging affect only
	 * the search branch.
	 */
	public ModelAndView jmesaVideoList(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		sf.addEqCondition(
				"status",
				RequestUtil.getParameterAsEnum(request,
						"status",
						VideoConst.VideoStatusEnum.class)); // 过滤视频状态
		if (getVideoService().isFullTextSearch(sf)) {
			PagedList<VideoSearchRecord> videos = getVideoService().consoleSearch(sf);
			return ModelAndViewUtil.MODEL(request, getListVideoSearchView(), videos)
					.getModelAndView();
		}
		List<MASVideo> videos = getVideoService().getMASVideo();
		return ModelAndViewUtil.modelAsCoC(request).add(videos).getModelAndView();
	}

	/**
	 * Shares processcCountAndBuildView with goNext; only the way the view is chosen differs.
	 */
	public ModelAndView detail4Tag(HttpServletRequest request,
			HttpServletResponse response) {
		int videoId = getId(request);

		String view = getView(request, this.getDetail4TagView());

		return processcCountAndBuildView(request, videoId, view);
	}

	/**
	 * Same recycle lookup as recycleDetail; only the view differs.
	 */
	public ModelAndView detail4Recycle(HttpServletRequest request,
			HttpServletResponse response) {
		int videoId = this.getId(request);
		Recycle video = getVideoService().getRecycle(videoId);
		return ModelAndViewUtil.MODEL(request, getDetail4RecycleView(), video).getModelAndView();
	}
	
	/**
	 * Same lookup as detail4Recycle, rendered with the recycle detail view instead.
	 */
	public ModelAndView recycleDetail(HttpServletRequest request,
			HttpServletResponse response) {
		int videoId = this.getId(request);
		Recycle video = getVideoService().getRecycle(videoId);
		return ModelAndViewUtil.MODEL(request, getRecycleDetailView(), video).getModelAndView();
	}
	/**
	 * Moves to the video after the id in the request. When findNext finds nothing after it, the
	 * search restarts from findNext(0), so the last video wraps round to the first one the service
	 * returns after 0.
	 */
	public ModelAndView goNext(HttpServletRequest request,
			 HttpServletResponse response) {
		MASVideo vid = this.getVideoService().findNext(getId(request));
		int videoId;
		
		if(vid == null){
			videoId = this.getVideoService().findNext(0).getId();
		}else{
			videoId = vid.getId();
		}
		String view = getView(request, this.getDetailView());
		return processcCountAndBuildView(request, videoId, view);
	}
	
	
	/**
	 * When the query string carries search terms, the next video is chosen within those search
	 * results through getNext4Search. Otherwise getNextVideo picks the plain successor. searchStr
	 * is returned in the model, so the page can keep the same search on its next request.
	 */
	public ModelAndView getNextVideo(HttpServletRequest request,
			 HttpServletResponse response) {
		
		RequestContext reqCtx = RequestContext.getWebRequestContext(request);
		String searchString=RequestTranslator.parseAndBuildSearchStringFromQryStr(RequestUtil.getQueryString(request));
		System.out.println("searchStr:"+searchString);
		int videoId = getId(request);
		
		 // This placeholder is replaced in both branches below, so the detail built afterwards
		 // always describes a video returned by the service.
		 MASVideo nextVideo = new MASVideo();
		
		if(StringHelper.isNotEmpty(searchString)){
			SearchFilter sf = RequestTranslator.getSearchFilter(request);
			nextVideo = getVideoService().getNext4Search(sf, videoId);
			System.out.println("nextvideo for search:"+nextVideo);
		}else{
			nextVideo = getVideoService().getNextVideo(videoId);
			System.out.println("nextVideo:"+nextVideo);
		}
		
		
		String view = getView(request, this.getDetailView());
		
		Thumb thumb = this.getVideoService().getThumbByVideo(nextVideo);
		
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, view, nextVideo);
		// The streams JSON is computed from the chosen next video's id, not from the id that
		// arrived in the request.
		mvBuilder.add("json", this.getVideoService().calcStreamsAsJSONArray(reqCtx,nextVideo.getId()));
		mvBuilder.add("thumb", thumb);
		mvBuilder.add("searchStr", searchString);
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * Loads the video, its thumb and the streams JSON, which is built from the video id and the
	 * raw request. The detail page therefore has the player data and the cover together.
	 */
	public ModelAndView processcCountAndBuildView(HttpServletRequest request, 
			int videoId, String view) 
	{
		MASVideo video = getVideoService().getMASVideo(videoId);		
		
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, view, video);
		
		Thumb thumb = this.getVideoService().getThumbByVideo(video);
		
		mvBuilder.add("json", this.getVideoService().buildJSonArrStr(videoId, request)); 
		mvBuilder.add("thumb", thumb);
		
		// 检查历史记录，并进行相应的播放位置跳转
		String playHistoryRecord = request.getParameter("recordId");
		
		// recordId is optional, but when present it must parse as an integer or parseInt throws.
		// If a matching play history is found, its play time becomes startTime. An unknown id
		// simply leaves startTime out.
		if(playHistoryRecord != null){
			int playHistoryId = Integer.parseInt(request.getParameter("recordId"));
			PlayHistory ph = this.getPlayHistoryService().getPlayHistory(playHistoryId);
			if (ph != null) {
				mvBuilder.add("startTime", ph.getPlayTime());
			}
		}
		
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * Public helpers that take a plain id rather than a request and only delegate to the service.
	 * isLast below follows the same pattern.
	 */
	public boolean isFirst(int videoId){
		return this.getVideoService().isFirst(videoId);
	}
	
	public boolean isLast(int videoId){
		return this.getVideoService().isLast(videoId);
	}
	
	public ModelAndView detailFromSubtitle(HttpServletRequest request,
			HttpServletResponse response) {
		// Depends on an earlier search having stored a PagedList in the session under searchList.
		// The parameter i indexes that list, and the entry there must be a VideoSearchRecord or
		// the cast throws.
		PagedList<ISearchable> pl = (PagedList<ISearchable>)request.getSession().getAttribute("searchList");
		int i = Integer.parseInt(request.getParameter("i"));	
		VideoSearchRecord result = (VideoSearchRecord)pl.get(i);
		int videoId = RequestUtil.getId(request);
		MASVideo video = getVideoService().getMASVideo(videoId);
				
		RequestContext reqCtx = RequestContext.getWebRequestContext(request);
		Thumb thumb = this.getVideoService().getThumbByVideo(video);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getDetailFromSubtitleView(), video);
		
		Map<String, String> times = null;
		
		// If deriving the fragment times fails, the exception becomes an error message on the same
		// view instead of propagating. The method then stops without adding the thumb or the
		// streams JSON.
		try {  
			times = getVideoService().getSearchVideoFragmentParamter(result);  
		} catch (Exception e) {  
		    return mvBuilder.addErrorMessage(e).getModelAndView();
		}  
		
		// The service's map supplies three keys. startTime and endTime are passed to the view as
		// they are, and keyword is exposed under the name subtitle.
		String startTime = times.get("startTime");
		String endTime = times.get("endTime");
		String subtitle = times.get("keyword");
		
		String streamsJSONArray = getVideoService().calcStreamsAsJSONArray(reqCtx, videoId);
		return mvBuilder
				.add("thumb", thumb)
				.add("startTime", startTime)
				.add("endTime", endTime)
				.add("subtitle", subtitle)
				.add("json", streamsJSONArray)
				.getModelAndView();
	}
	
	/**
	 * 跳转到上传封面界面
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView toUploadThumb(HttpServletRequest request, 
			HttpServletResponse response) {
		// The thumb is looked up from the loaded video. Candidate frames are this video's frames
		// whose extractTool is null, paged with the request's filter.
		int videoId = getId(request);
		//查询视频Id对应的封面
		MASVideo video = this.getVideoService().getMASVideo(videoId);
		Thumb thumb = getVideoService().getThumbByVideo(video);
		
		//获取视频帧
		SearchFilter sf = getSearchFilter(request);
		sf.addEqCondition("videoId", videoId);
		sf.addIsNullCondition("extractTool");
		PagedList<Frame> pagedFrames = getVideoService().pagedFrames(sf);
		
		return ModelAndViewUtil.MODEL(request, getToUploadThumbView(), video)
				.add("thumb", thumb)
				.add(pagedFrames)
				.getModelAndView();
	}
	
	/**
	 * 视频流列表
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listStreams(HttpServletRequest request, 
			HttpServletResponse response) {
		
		// The video must exist for pagedStreams. The streams JSON is computed separately from the
		// id, so the page gets both the paged stream rows and the player data.
		SearchFilter sf = getSearchFilter(request);
		
		int videoId = getId(request);
		MASVideo video = getVideoService().getMASVideo(videoId);
		PagedList<VideoStream> pagedStreams = getVideoService().pagedStreams(video, sf);
		
		
		ModelAndViewUtil mvBuilder = ModelAndViewUtil
				.modelAsCoC(request)
				.add(pagedStreams);
		
		RequestContext reqCtx = RequestContext.getWebRequestContext(request);
		String jsonArray = getVideoService().calcStreamsAsJSONArray(reqCtx, videoId);
				
		return mvBuilder.add("video", video)
				.add("json", jsonArray)
				.getModelAndView();
	}
	
	public ModelAndView detailStream(HttpServletRequest request, 
			HttpServletResponse response) {
		// Renders one stream by the id parameter, using the view chosen by modelAsCoC.
		int streamId = this.getId(request);
		VideoStream stream = getVideoService().getVideoStream(streamId);
		
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		mvBuilder.add(stream);
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * 评审时使用的列表
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listPassedVideos(HttpServletRequest request,
			HttpServletResponse response) {
		// An errMsg parameter, when present, becomes the page message. The same paged list is
		// rendered with or without it.
		SearchFilter sf = getSearchFilter(request);
		Object masMsg = request.getParameter("errMsg");  
		    PagedList<MASVideo> videos = getVideoService()
		        .pagedPassedMASVideos(sf);
		        if(masMsg != null)
		        {
		        	return ModelAndViewUtil.MODEL(request, getListPassedVideosView(), videos)
			        .addMessage(masMsg.toString())
			        .getModelAndView();
		        }
			return ModelAndViewUtil.MODEL(request, getListPassedVideosView(), videos)
			        .getModelAndView();
	}
	/**
	 * 获取已推送的视频列表
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listPushedVideos(HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		Object masMsg = request.getParameter("errMsg");  
		// push increments pushCount, so any video pushed at least once passes this not-equal-zero
		// condition and appears here.
		sf.addNotEqCondition("pushCount", 0);
		PagedList<MASVideo> videos = getVideoService().pagedVideos(sf);
		if (masMsg != null) {
			return ModelAndViewUtil
					.MODEL(request, getListPushedVideosView(), videos)
					.addMessage(masMsg.toString()).getModelAndView();
		}
		return ModelAndViewUtil.MODEL(request, getListPushedVideosView(), videos)
				.getModelAndView();
	}
	
	public ModelAndView listForManualPublish(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		Object masMsg = request.getParameter("errMsg");  
		// When errMsg is present, the result is rendered with the passed-videos view rather than
		// the manual-publish view. The data, pagedPassedMASVideos, is the same in both branches.
		if(masMsg != null)
		{
			return ModelAndViewUtil.MODEL(request, getListPassedVideosView(),
					getVideoService().pagedPassedMASVideos(sf))
					.addMessage(masMsg.toString())
					.getModelAndView();
		}
		
		return ModelAndViewUtil.MODEL(request,
				getListForManualPublishView(),
				getVideoService().pagedPassedMASVideos(sf))
				.getModelAndView();
	}
	
	public ModelAndView listPublishedVideos(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		Object masMsg = request.getParameter("errMsg");  
		// Uses the published-video records rather than MASVideo, so the rows come from
		// pagedPublishedVideos.
		PagedList<PublishedVideo> videos = getVideoService().pagedPublishedVideos(sf); 
		if(masMsg != null)
		{
			return ModelAndViewUtil.MODEL(request, getListPublishedVideosView(), videos)
				.addMessage(masMsg.toString())
					.getModelAndView();
		}
		return ModelAndViewUtil.MODEL(request, getListPublishedVideosView(), videos)
				.getModelAndView();
	}
	/**
	 * 获取已经发布的点播视频列表，用来在直播管理中管理关联视频
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listVideos4Live(HttpServletRequest request,
			HttpServletResponse response) {
		// No status condition is added here; the filter is exactly what getSearchFilter builds
		// from the request.
		SearchFilter searchFilter = getSearchFilter(request);
		PagedList<MASVideo> list = getVideoService().pagedVideos(searchFilter);
		return ModelAndViewUtil.MODEL(request, getListVideos4LiveView(), list).getModelAndView();
	}
	/**
	 * 发布视频
	 */
	public ModelAndView publish(HttpServletRequest request,
			HttpServletResponse response) {
		// The success text is built before publishing, so the id must resolve to a video before
		// publish is even attempted. A MAMException from publish is shown as the message on the
		// same success view.
		int masVideoId = this.getId(request);
		RequestContext requestContext = getRequestContext(request);
		String msg = "成功发布" + getVideoService().getMASVideo(masVideoId).getName();
			try {
				getVideoService().publish(requestContext, masVideoId);
			} catch (MAMException ex) {
				return ModelAndViewUtil.MODEL(request, getPublishSuccessView())
						.addMessage(ex.getMessage()).getModelAndView();
			}
			return ModelAndViewUtil.MODEL(request, getPublishSuccessView()).addMessage(msg)
				.getModelAndView();
	}

	
	/**
	 * 重置视频状态
	 */
	public ModelAndView resetStatusToNew(HttpServletRequest request,
			HttpServletResponse response) {
		// The message always names ACCEPT's description as the resulting state. It does not read
		// the status back from the video after resetStatus.
		RequestContext requestContext = getRequestContext(request);
		int masVideoId = getId(request);
		MASVideo video = getVideoService().getMASVideo(masVideoId);
		getVideoService().resetStatus(requestContext, video);
		return ModelAndViewUtil.MODEL(request, getHandleProblemVideoView())
				.addMessage(
						"重置视频[" + video.getTitle() + "]状态成功，状态为"
								+ VideoConst.VideoStatusEnum.ACCEPT.getDescription())
				.getModelAndView();
	}
	
	public ModelAndView unpublish(HttpServletRequest request,
			HttpServletResponse response) {
		// Unlike publish, the name is read only after unpublishing succeeds, so a failed unpublish
		// never loads the video for the message.
		int masVideoId = this.getId(request);
		RequestContext requestContext = getRequestContext(request);
		try {
		    getVideoService().unpublish(requestContext, masVideoId);
		} catch (MAMException ex) {
			return ModelAndViewUtil.MODEL(request, getUnpublishSuccessView()).addMessage(
					ex.getMessage()).getModelAndView();
		}
		String errMsg = "成功撤回" + getVideoService().getMASVideo(masVideoId).getName();
		return ModelAndViewUtil.MODEL(request, getUnpublishSuccessView()).addMessage(
				errMsg).getModelAndView();
	}
	
	/**
	 * 删除视频
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException 
	 */
	public ModelAndView delete(HttpServletRequest request,	HttpServletResponse response) throws IOException {
		// One id can name either a live video or a recycle entry. If no MASVideo exists, the id is
		// taken as a recycle entry, and only its last-modified time and user are updated.
		// Otherwise the video is deleted only after passing canRemove, the virtual-clip parent
		// check, the TV live check and the live relation check, in that order. Each failed check
		// returns the success view with a message instead of deleting.
		RequestContext requestContext = getRequestContext(request);
		IVideoService videoService = getVideoService();
		MASVideo video = videoService.getMASVideo(getId(request));
		try {
			if(null == video){
				Recycle recycle = videoService.getRecycle(getId(request));
				recycle.setLastModifiedTime(System.currentTimeMillis());
				recycle.setLastModifiedUser(requestContext.getUserName());
				videoService.update(recycle);
			}else{
				if(!video.canRemove()){ //新状态或转码中及待发布状态的视频不能删除
					// For the message, the process status is chosen first, then the publish
					// status. Outside those four states, status stays null.
					VideoConst.VideoStatusEnum status = null;
					if(video.getProcessStatus() == VideoConst.VideoStatusEnum.ST_PROCESSING ||
							video.getProcessStatus() == VideoConst.VideoStatusEnum.PROCESS_PEPILINEB){
						status = video.getProcessStatus();
					}else  if(video.getStatus() == VideoConst.VideoStatusEnum.PUBLISHING || video.getStatus() == VideoConst.VideoStatusEnum.ACCEPT){
						status = video.getStatus();
					}
					// A video from a consumer system gets its own message, which takes precedence
					// over the status-based one computed above.
					if (video.isFromConsumer()) {
						return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage("不能删除来自第三方系统的视频")
								.getModelAndView();
					}
					return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage("不能删除" + status + "的视频")
							.getModelAndView();
				}
				
				if(getVideoService().isParentVideo(video)) {
					String msg = "视频已经被虚拟剪辑使用,Id为："+video.getId()+",不允许删除。请重新选择或者先删除掉相应的虚拟剪辑。小贴士：在视频列表上用父Id检索，即可查出它的所有虚拟剪辑。"; 
					return ModelAndViewUtil.MODEL(request, getSuccessView())
					.addMessage(msg)
					.getModelAndView(); 
				}
				
				// The related live ids are fetched before the TV live check but are used only
				// after it passes. For each id the live title is looked up again, giving a list
				// such as "[A] [B] " in the message.
				int[] liveIds = getLiveService().getRelatedLiveByVideo(video.getId());
				
				if(videoService.isRelatedTVLive(video.getId())){
					return ModelAndViewUtil.MODEL(request, getSuccessView())
							.addMessage("视频删除失败！该视频关联虚拟直播，请先移除虚拟直播中对应的视频。").getModelAndView(); 
				}
				if (liveIds.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (int i : liveIds) {
						sb.append("[").append(getLiveService().get(i).getTitle()).append("] ");
					}
					return ModelAndViewUtil.MODEL(request, getSuccessView())
							.addMessage("视频删除失败！该视频已关联直播"+sb.toString()+",请先在直播中移除对应的视频。").getModelAndView();
				}
				videoService.deleteMASVideo(requestContext, video);
			}
		} catch (MAMException e) {
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(e).getModelAndView();
		}
		// After a successful delete, the list parameter chooses where to go. "check" and "unpass"
		// redirect to the user's lists. Otherwise planId 0 renders the success view, and any other
		// planId redirects to that record plan's recorded list. The redirect paths return null
		// because sendRedirect has already answered the request.
		String list = RequestUtil.getParameter(request, "list", "");
		int planId = RequestUtil.getParameterAsInt(request, "planId", 0);

		if ("check".equals(list)) {
			response.sendRedirect("./main.do?method=listCheckVideosByUser");
		} else if ("unpass".equals(list)) {
			response.sendRedirect("./main.do?method=listUnpassVideosByUser");
		} else {
			if(planId==0){
				return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
			}
			response.sendRedirect("../recordPlan/main.do?method=listRecorded&planId=" + planId);
		}
		return null;
	}

	/**
	 * Deletes without any of delete's canRemove, virtual-clip or live checks, then shows the
	 * problem-video page.
	 */
	public ModelAndView deleteProblemVideo(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		IVideoService videoService = getVideoService();
		MASVideo video = videoService.getMASVideo(getId(request));
		videoService.deleteMASVideo(requestContext, video);
		return ModelAndViewUtil.MODEL(request, getHandleProblemVideoView()).getModelAndView();
	}
	
	/**
	 * clearLiveReferenced runs first and reloads the same video. A live id other than -1 leads to
	 * deleteMASVideo, while -1, meaning no referenced value, leads to completeDelete. The liveId,
	 * -1 included, is appended to liveDetailView as &id=.
	 */
	public ModelAndView deleteLiveVideo(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		IVideoService videoService = getVideoService();
		MASVideo video = videoService.getMASVideo(getId(request));
		
		int liveId = clearLiveReferenced(request, response);
	
		if(liveId != -1)
		{
			videoService.deleteMASVideo(requestContext, video);
		}
		else
		{
			videoService.completeDelete(requestContext, video);
		}
		return ModelAndViewUtil.MODEL(request, liveDetailView + "&id="+liveId).getModelAndView();
	}

	/**
	 * 清除直播直播相关联的视频
	 * @param request
	 * @param response
	 * @return
	 */
	public int clearLiveReferenced(HttpServletRequest request, HttpServletResponse response)
	{
		// referenced holds text whose part after the first colon is a live id. For "x:12", indexOf
		// gives 1, substring(2) gives "12", and liveId becomes 12. Without a colon, indexOf
		// returns -1, so substring(0) parses the whole string. isRelated and isRecord must each
		// equal "yes" to remove the live relation or the recorded video respectively.
		RequestContext reqcx = getRequestContext(request);
		String isRelated = request.getParameter("isRelated");
		String isRecord = request.getParameter("isRecord");
		IVideoService videoService = getVideoService();
		MASVideo video = videoService.getMASVideo(getId(request));
		
		String temp = video.getReferenced();
		if (temp != null) {
			int liveId = Integer.parseInt(temp.substring(temp.indexOf(":", 0) + 1, temp.length()));
			
			if ("yes".equals(isRelated)) {
				getLiveService().delRelated(liveId, reqcx);
			}
			if ("yes".equals(isRecord)) {
				getLiveService().delRecord(video.getId(), liveId, reqcx);
			}
			return liveId;
		}
		return -1;
	}
	
	/**
	 * Permanently removes one recycle entry by id through the service, then shows the
	 * clear-recycle success view.
	 */
	public ModelAndView clearRecycle(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		int recycleId = getId(request);
		getVideoService().clearRecycle(requestContext, recycleId);
		return ModelAndViewUtil.MODEL(request, getClearRecycleSuccessView()).getModelAndView();
	}
	
	/**
	 * isLiveCheck carries a live id rather than a flag. When it is present, the video is still
	 * restored first, and the browser is then sent to that live's detail page under the context
	 * URL.
	 */
	public ModelAndView restoreMASVideo(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		int recycleId = getId(request);
		String liveId =  request.getParameter("isLiveCheck");
		RequestContext requestContext = getRequestContext(request);
		MASVideo video = getVideoService().restoreMASVideo(requestContext, recycleId);
		if(liveId != null) {
			int id = Integer.parseInt(liveId);
			response.sendRedirect(RequestUtil.getContextUrl(request) + "console/live/main.do?method=detail&id=" + id);
			return null;
		}
		return ModelAndViewUtil.MODEL(request, getClearRecycleSuccessView(), video).getModelAndView();
	}

	
	public ModelAndView detailFromPersonalResource(
			HttpServletRequest request, HttpServletResponse response) {
		// The id is read through RequestTranslator rather than the base class's getId.
		MASVideo video = getVideoService().getMASVideo(RequestTranslator.getId(request));
		return ModelAndViewUtil.MODEL(request, getListFromPersonalResourceView(),  video).getModelAndView();
	}
	
	/**
	 * 以JSON返回下一个待审核视频
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView jsonDetail(HttpServletRequest request, HttpServletResponse response) {
		// Takes no id; the service alone decides which video is next for audit, and it is returned
		// as JSON.
		MASVideo video = getVideoService().getNext4Audit();
		return ModelAndViewUtil.JSON(video).getModelAndView();
	}
	
	public ModelAndView jsonList(HttpServletRequest request, HttpServletResponse response) {
		int videoId = RequestTranslator.getId(request);
		List<Frame> frames = getVideoService().listFrames(videoId);
		return ModelAndViewUtil.JSON().add("frames", frames).getModelAndView();
	}
	
	/**
	 * Asks getNext4Audit twice and returns both results as a two-element array. Whether the two
	 * differ is up to the service.
	 */
	public ModelAndView jsonArray(HttpServletRequest request, HttpServletResponse response) {
		MASVideo[] videos = new MASVideo[2];
		for(int i=0; i<videos.length; i++) {
			videos[i] = getVideoService().getNext4Audit();
		}
		
		return ModelAndViewUtil.JSON().add("array", videos).getModelAndView();
	}
	
	
	public ModelAndView nextAudit4Flash(HttpServletRequest request, HttpServletResponse response) {
		// Starts the unchecked lookup from 0L, so the service picks the first unchecked video it
		// finds from that point.
		MASVideo video = getVideoService().getNextUnchecked(0L);
		ModelAndViewUtil mvUtil = ModelAndViewUtil.JSON();
		mvUtil.add("video", video); 
		return mvUtil.getModelAndView();
	}
	
	public ModelAndView getFrames4Flash(HttpServletRequest request, HttpServletResponse response) {
		int videoId = RequestTranslator.getId(request);
		List<Frame> frames = super.getVideoService().listFrames(videoId);
		return ModelAndViewUtil.JSON().add("frames", frames).getModelAndView();
	}
	
	public ModelAndView auditInFlash(HttpServletRequest request, HttpServletResponse response) {		
		// pass chooses between passVideo and unpassVideo. successed is true only when the id
		// resolved to a video; an unknown id returns false without calling either method.
		boolean pass = RequestUtil.getParameterAsBool(request, "pass");
		MASVideo video = getVideoService().getMASVideo(RequestTranslator.getId(request));
		
		boolean successed = false;
		
		RequestContext context = this.getRequestContext(request);
		
		if(video != null) {
			if(pass) {
				super.getVideoService().passVideo(context, video);
			}
			else {
				super.getVideoService().unpassVideo(context, video);
			}
			
			successed = true; 
		}
		
		return ModelAndViewUtil.JSON().add(RESPONSE_TEXT_SUCCESSED, successed).getModelAndView();
	}
	
	public ModelAndView detail4Audit(HttpServletRequest request, HttpServletResponse response) {
		// Frames of the video are sorted by timePoint ascending, so the audit page shows them in
		// playback order.
		int videoId = RequestTranslator.getId(request);
		
		SearchFilter sf = RequestTranslator.getSearchFilter(request);
		sf.addEqCondition("videoId", videoId);
		sf.setOrderBy("timePoint asc");
		
		return ModelAndViewUtil.MODEL(request, getDetail4AuditView())
				.add(getVideoService().pagedFrames(sf))
				.getModelAndView();
	}
	
	/**
	 * Both detail4User and detail4My delegate to getStreamUrl and differ only in the view they
	 * pass.
	 */
	public ModelAndView detail4User(HttpServletRequest request, HttpServletResponse response) {
		return getStreamUrl(getDetail4UserView(), request);
	} 	
	
	public ModelAndView detail4My(HttpServletRequest request, HttpServletResponse response) {
		return getStreamUrl(getDetail4MyView(), request);
	}
	
	/**
	 * Reads the published record rather than the MASVideo, and asks the video server service for
	 * the main stream URL for this request. The service locator is added to the model alongside.
	 */
	private ModelAndView getStreamUrl(String view, HttpServletRequest request) {
		int videoId = this.getId(request);
		PublishedVideo video = getVideoService().getPublishedVideo(videoId);
		
		StreamUrl streamUrl = getVideoServerService().getMainStreamUrl(video, request);
		
		return ModelAndViewUtil.MODEL(request, view, video)
				.add("streamUrl", streamUrl)
				.add("serviceLocator", getServiceLocator())
				.getModelAndView();
	}
	
	/**
	 * Same frame query as detail4Audit but without an explicit order, and the MASVideo is used as
	 * the model object.
	 */
	public ModelAndView frames4Audit(HttpServletRequest request, HttpServletResponse response) {
		int videoId = getId(request);
		
		SearchFilter sf = getSearchFilter(request);
		sf.addEqCondition("videoId", videoId);
		PagedList<Frame> pagedFrames = getVideoService().pagedFrames(sf);
		
		MASVideo video = getVideoService().getMASVideo(videoId);
		
		return ModelAndViewUtil.MODEL(request, getFramesAuditView(), video)
				.add(pagedFrames)
				.getModelAndView();
	}

	public String getDetail4RecycleView() {
		return detail4RecycleView;
	}

	public void setDetail4RecycleView(String detail4RecycleView) {
		this.detail4RecycleView = detail4RecycleView;
	}
	
	public String getDetail4AuditView() {
		return detail4AuditView;
	}

	public void setDetail4AuditView(String detail4AuditView) {
		this.detail4AuditView = detail4AuditView;
	}
	
	public ModelAndView clip(HttpServletRequest request, HttpServletResponse response) {
		// Segment groups are scoped to the current user and to the parent video read from
		// parentVideoId, which defaults to 0. The groups go on the request as an attribute, while
		// the video is the view's model.
		User currUser = getCurrentUser(request);
		
		MASVideo video = getVideoService().getMASVideo(RequestUtil.getParameterAsInt(request, "parentVideoId", 0));
		List<SegmentGroup> groups = getVideoService().getSegmentGroups(currUser, video);

		request.setAttribute("groups", groups);
		
		return ModelAndViewUtil.MODEL(request, getClipView(), video).getModelAndView();
	}
	
	public String getClipView() {
		return clipView;
	}
	public void setClipView(String clipView) {
		this.clipView = clipView;
	}
	
	/**
	 * The group comes from the request id, and the service receives the current user together with
	 * it before the segments are returned as JSON.
	 */
	public ModelAndView getGroupSegments4Flash(HttpServletRequest request, HttpServletResponse response) {
		User currUser = getCurrentUser(request);
		SegmentGroup group = getVideoService().getSegmentGroup(RequestTranslator.getId(request));
		List<Segment> segments = getVideoService().getGroupSegments(currUser, group);
		
		return ModelAndViewUtil.JSON().add("segments", segments).getModelAndView();
	}
	
	public String getFramesAuditView() {
		return framesAuditView;
	}
	public void setFramesAuditView(String framesAuditView) {
		this.framesAuditView = framesAuditView;
	}
	
	public ModelAndView deleteSegmentInFlash(HttpServletRequest request, HttpServletResponse response) {
		User currUser = getCurrentUser(request);
		// Reports true whenever deleteSegment returns normally. A failure surfaces only as an
		// exception, never as false in the reply.
		getVideoService().deleteSegment(currUser, getVideoService().getSegment(RequestTranslator.getId(request)));
		return ModelAndViewUtil.JSON().add(RESPONSE_TEXT_SUCCESSED, true).getModelAndView();
	}
	
	public ModelAndView saveSegmentInFlash(HttpServletRequest request, HttpServletResponse response) {
		User currUser = this.getCurrentUser(request);
		// The segment is rebuilt from the JSON in the segment parameter. The boolean returned by
		// the service is passed to the client unchanged.
		Segment segment = (Segment)RequestTranslator.getJsonToObject(request, "segment", Segment.class);
		boolean successed = this.getVideoService().saveSegment(currUser, segment);
	
		return ModelAndViewUtil.JSON().add(RESPONSE_TEXT_SUCCESSED, successed).getModelAndView();
	}
	
	/**
	 * Needs both streamId and the request id. The stream picks the file and its extension, while
	 * the video supplies the title. Each missing piece throws MAMException naming the ids
	 * involved.
	 */
	public ModelAndView download(HttpServletRequest request, HttpServletResponse response) {
		
		IVideoService service = getVideoService();
		
		int streamId = RequestUtil.getParameterAsInt(request, "streamId", 0);
		VideoStream stream = service.getVideoStream(streamId);
		
		if (stream == null) {
			throw new MAMException("No such stream(id=" + streamId + ")");
		}
		// The origin file gets no suffix; any other stream gets "_" plus the bitrate taken from
		// its file name. For example, title News, bitrate 800 and extension mp4 give News_800.mp4,
		// and the origin file gives News.mp4.
		String bitrateForFilename = stream.isOriginFile()?"":"_"+stream.extractBitrateFromFileName(); 
		
		int videoId = this.getId(request);
		MASVideo video = service.getMASVideo(videoId);
		
		if (video == null) {
			throw new MAMException("No such video(id=" + videoId + ")");
		}

		File videoFile = service.findFile(stream,video);
		if (videoFile == null) {
			throw new MAMException("File not found, streamId=" + streamId + ", videoId="  + videoId);
		}
		
		// The name is then adapted to the browser's user agent by ServletUtil before the file is
		// sent.
		String userAgent = RequestUtil.getUserAgent(request);
		String fileName = video.getTitle()+ bitrateForFilename +"." + stream.getFileExt();
		String fileNameForDownload = ServletUtil.getDownloadFileName(fileName, userAgent);
		// The body is written straight to the response, hence the null return. An IOException is
		// wrapped with the stream id and the unadapted file name.
		try {
			ResponseUtil.download(response, fileNameForDownload, videoFile);
		} catch (IOException e) {
			
			throw new MAMException("fail to download stream(" + 
					"id=" + streamId + ", " + 
					"fileName=" + fileName + ")",
					e);
		}
		return null;
	}
	
	
	public ModelAndView downloadHQ(HttpServletRequest request, HttpServletResponse response) {
		
		// Looks up the handler bean registered under /openapi/pages.do and lets its download
		// answer this request.
		OpenAPIAction action = (OpenAPIAction) SpringUtil.getSpringMVCActionBean(getServletContext(), "/openapi/pages.do");
		return action.download(request, response);
	}
	
	/**
	 * 下载原始视频文件
	 */
	
	public ModelAndView downloadSrc(HttpServletRequest request,
			HttpServletResponse response) {
		// A missing source video returns null with nothing written. The download is named after
		// the original upload name, while the error message uses the stored file name.
		IVideoService service = getVideoService();
		SourceVideo srcVideo = service.getSourceVideo(getId(request));
		String userAgent = RequestUtil.getUserAgent(request);
		
		if(srcVideo == null) {
			return null;
		}
		else {
			File videoFile = service.getFile(srcVideo);
		
			try {
				ResponseUtil.download(response, ServletUtil.getDownloadFileName(srcVideo.getOriginName(),userAgent), videoFile);
			} catch (IOException e) {
				throw new MAMException("download file:" + ServletUtil.getDownloadFileName(srcVideo.getFileName(), userAgent) + " error,info is:" + e.getMessage());
			}
		}
		return null;
	}
	
	public ModelAndView check(HttpServletRequest request, HttpServletResponse response) {
		IVideoService service = getVideoService();
		MASVideo video = service.getNextUnchecked(0L);
		
		// The message is errMsg, or empty, followed by the no-pending-video notice when
		// getNextUnchecked finds nothing. For errMsg "x" with no video waiting, the page shows x
		// followed by that notice.
		Object masMsg = request.getParameter("errMsg");
		StringBuffer sb = new StringBuffer();
		
		if(masMsg==null){
			sb.append("");
		}else{
			sb.append(masMsg.toString());
		}
		
		if(video == null){
			sb.append("没有待审视频！");
		}

		return ModelAndViewUtil.MODEL(request, getCheckDetailView())
				.add(video) 
				.addMessage(sb.toString())
				.getModelAndView(); 
	}

	/**
	 * Only selects the check-detail view; no video is loaded.
	 */
	public ModelAndView detailUnCheck(HttpServletRequest request, HttpServletResponse response) {
		return ModelAndViewUtil.MODEL(request, getCheckDetailView()).getModelAndView(); 
	}

	public ModelAndView pass(HttpServletRequest request, HttpServletResponse response) {
		IVideoService service = getVideoService();
		// The video must exist, because its file name is read for the message after passVideo has
		// run.
		MASVideo video = service.getMASVideo(getId(request));
		
		service.passVideo(getRequestContext(request), video);
		return ModelAndViewUtil.MODEL(request, getNextCheckView())
				.addMessage("视频：" + video.getFileName() + ",审核通过！")
				.getModelAndView();
	}

	public ModelAndView unpass(HttpServletRequest request, HttpServletResponse response) {
		IVideoService service = getVideoService();
		
		// unpassType defaults to 0. The reason is read with getParameterAvoidNull, and both are
		// passed to the service with the video.
		int unpassType = RequestUtil.getParameterAsInt(request, "unpassType", 0);
		String unpassReason = RequestUtil.getParameterAvoidNull(request, "unpassReason");
		
		MASVideo video = service.getMASVideo(getId(request));
		service.unpassVideo(getRequestContext(request), video, unpassType, unpassReason);
		
		return ModelAndViewUtil.MODEL(request, getNextCheckView())
			.addMessage("视频：" + video.getFileName() + ",审核不通过！")
			.getModelAndView();
	}
	
	/**
	 * 用户在控制台上传封面图片
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView uploadThumb(HttpServletRequest request, HttpServletResponse response) {
		// The upload is parsed into the current repository's temp directory with THUMB_SIZE as the
		// helper's size argument, and the file part must be named thumb. Any exception from
		// parsing through uploadVideoThumb is logged with the request context and shown as the
		// localized logoAction.invalid message.
		RequestContext requestContext = getRequestContext(request);
		String directory = getRepositoryService().getCurrentFileNameGenerator().getRepository().getTempDirPath();
		int videoId = this.getId(request);
		MASVideo video = getVideoService().getMASVideo(videoId);
		
		try {
			MultipartHelper multipartHelper = new MultipartHelper(request,
			        directory,
			        THUMB_SIZE);
			MultipartFile mf = multipartHelper.getMultipartFile("thumb");
			FileUtil.assertFileNotEmpty(mf.getFile());
			FileFormatUtil.isIMGFile(mf.getFile());
			getVideoService().uploadVideoThumb(requestContext, videoId, mf.getFile()); 
		}catch(Exception e) {
			LOG.error("failed on upload! " + requestContext, e);  
			return ModelAndViewUtil.MODEL(request, getSuccessView(), video) 
	          .addMessage(I18NHelper.getI18NMessage(getSessionService().resolveLocale(request)
	                  .toString(), "logoAction.invalid"))
	          .getModelAndView();  
		}
		
		// The success message is localized for the session's locale, with the video title as its
		// only argument.
		return ModelAndViewUtil.MODEL(request, getSuccessView(), video) 
				.addMessage(I18NHelper.getI18NMessage(getSessionService().resolveLocale(request)
				        .toString(), "videoAciton.uploadThumb", new Object[]{video.getTitle()}))
				.getModelAndView();
	}
	
	/**
	 * 重新生成封面，传入视频帧ID
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView changeThumbByFrame(HttpServletRequest request, 
			HttpServletResponse response) {
		int videoId = this.getId(request);
		// frameId is required and must be numeric. The video is reloaded after changeThumbByFrame,
		// so the message uses its current title.
		int frameId = Integer.parseInt(request.getParameter("frameId")); //为帧Id
		
		RequestContext requestContext = this.getRequestContext(request);
		getVideoService().changeThumbByFrame(requestContext, videoId, frameId);
		
		MASVideo video = getVideoService().getMASVideo(videoId);
		
		return ModelAndViewUtil.MODEL(request, getSuccessView(), video) 
				.addMessage(I18NHelper.getI18NMessage(getSessionService().resolveLocale(request)
				        .toString(), "videoAction.changeThumb", new Object[]{video.getTitle()}))
				.getModelAndView();
	}
	
	/**
	 * 按上传者查询视频列表
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listVideosByUser(HttpServletRequest request, HttpServletResponse response) {
		// The four by-user lists share one shape. A full-text filter is answered by privateSearch
		// for the current User and returns early, skipping errMsg. Otherwise the list is limited
		// to the user's name. Here that is done through pagedVideosByUser rather than a
		// createdUser condition.
		RequestContext requestContext = getRequestContext(request);
		SearchFilter searchFilter = getSearchFilter(request);
		
		String userName = requestContext.getUserName();
		User user = getCurrentUser(request);
		if(getVideoService().isFullTextSearch(searchFilter)) {
			PagedList<VideoSearchRecord> videos = getVideoService().privateSearch(user, searchFilter);
            return ModelAndViewUtil.MODEL(request, getListVideoSearchView(), videos).getModelAndView();
        }
		Object masMsg = request.getParameter("errMsg");
		String msg = "";
		if(masMsg != null)
		{
			msg = masMsg.toString();
		}
		PagedList<MASVideo> videos = getVideoService().pagedVideosByUser(userName, searchFilter);
		return ModelAndViewUtil.MODEL(request, getListVideosByUserView(), videos)
				.add("serviceLocator", getServiceLocator()).addMessage(msg).getModelAndView();
	}
	
	/**
	 * 查询用户审核未通过的视频
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listUnpassVideosByUser(HttpServletRequest request, HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		SearchFilter searchFilter = getSearchFilter(request);
		
		String userName = requestContext.getUserName();
		User user = getCurrentUser(request);
		if(getVideoService().isFullTextSearch(searchFilter)) {
			PagedList<VideoSearchRecord> videos = getVideoService().privateSearch(user, searchFilter);
            return ModelAndViewUtil.MODEL(request, getListVideoSearchView(), videos).getModelAndView();
        }
		Object masMsg = request.getParameter("errMsg");
		String msg = "";
		if(masMsg != null)
		{
			msg = masMsg.toString();
		}
		
		// Rejected uploads are read from the recycle table: entries created by this user, with a
		// reject reason, and last changed by a different user name.
		searchFilter.addEqCondition("createdUser", userName);
		searchFilter.addNotNullCondition("rejectReasonId");
		searchFilter.addNotEqCondition("lastModifiedUser", userName);
		PagedList<Recycle> videos = getVideoService().pagedRecycles(searchFilter);
		return ModelAndViewUtil.MODEL(request, getListUnpassVideosByUserView(), videos)
				.add("serviceLocator", getServiceLocator()).addMessage(msg).getModelAndView();
	}
	
	/**
	 * 列出当前用户上传的、状态为AVAILABLE或ACCEPT的视频
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listCheckVideosByUser(HttpServletRequest request, HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		SearchFilter searchFilter = getSearchFilter(request);
		
		String userName = requestContext.getUserName();
		User user = getCurrentUser(request);
		if(getVideoService().isFullTextSearch(searchFilter)) {
			PagedList<VideoSearchRecord> videos = getVideoService().privateSearch(user, searchFilter);
            return ModelAndViewUtil.MODEL(request, getListVideoSearchView(), videos).getModelAndView();
        }
		Object masMsg = request.getParameter("errMsg");
		String msg = "";
		if(masMsg != null)
		{
			msg = masMsg.toString();
		}
		
		searchFilter.addEqCondition("createdUser", userName);
		
		// Only the AVAILABLE and ACCEPT states are listed, in addition to the createdUser
		// condition above.
		searchFilter.addInCondition("status",
				new Object[]{VideoConst.VideoStatusEnum.AVAILABLE, VideoConst.VideoStatusEnum.ACCEPT});
		PagedList<MASVideo> videos = getVideoService().pagedVideos(searchFilter);
		return ModelAndViewUtil.MODEL(request, getListCheckVideosByUserView(), videos)
				.add("serviceLocator", getServiceLocator()).addMessage(msg).getModelAndView();
	}
	
	/**
	 * 列出除已删除的外，用户上传的所有的视频
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listAllVideosByUser(HttpServletRequest request, HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		SearchFilter searchFilter = getSearchFilter(request);
		
		String userName = requestContext.getUserName();
		User user = getCurrentUser(request);
		if(getVideoService().isFullTextSearch(searchFilter)) {
			PagedList<VideoSearchRecord> videos = getVideoService().privateSearch(user, searchFilter);
            return ModelAndViewUtil.MODEL(request, getListVideoSearchView(), videos).getModelAndView();
        }
		Object masMsg = request.getParameter("errMsg");
		String msg = "";
		if(masMsg != null)
		{
			msg = masMsg.toString();
		}
		
		// Only createdUser is added, so every state that pagedVideos returns for this user is
		// shown.
		searchFilter.addEqCondition("createdUser", userName);
		PagedList<MASVideo> videos = getVideoService().pagedVideos(searchFilter);
		return ModelAndViewUtil.MODEL(request, getListAllVideosByUserView(), videos)
				.add("serviceLocator", getServiceLocator()).addMessage(msg).getModelAndView();
	}
	
	/**
	 * 按视频状态查询的视频列表
	 * 定义url变量，主要用于查询已发布、审核未通过、等待审核的视频
	 * @return
	 */
	public ModelAndView listVideosByStatus(HttpServletRequest request, HttpServletResponse response) {
		// status is required and parsed as an int, and the page is fetched before a view is
		// chosen. Only 300, -200 and 150 map to a view, namely the published, unpass and wait
		// views. Any other value fetches the page and then returns null.
		int status = Integer.parseInt(request.getParameter("status"));
		SearchFilter searchFilter = getSearchFilter(request);
		
		PagedList<MASVideo> videos = getVideoService().pagedVideosByStatus(status, searchFilter);
		
		if(status == 300) {
			return ModelAndViewUtil.MODEL(request, this.getListVideosByPublishedView(), videos).getModelAndView();
		}
		if(status == -200) {
			return ModelAndViewUtil.MODEL(request, this.getListVideosByUnpassView(), videos).getModelAndView();
		}
		if(status == 150) {
			return ModelAndViewUtil.MODEL(request, this.getListVideosByWaitView(), videos).getModelAndView();
		}
		
		return null;
	}
	
	/**
	 * 获取视频的字幕文件
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listSubtitle(HttpServletRequest request, HttpServletResponse response) {
		// All subtitles of the video are paged, and the video itself is added so the page can show
		// its details next to the list.
		MASVideo video = getVideoService().getMASVideo(this.getId(request));
		PagedList<SubtitleFile> subtitles = getVideoService().pagedSubtitles(video);
		Object masMsg = request.getParameter("errMsg"); 
		if(masMsg != null)
		{
			return ModelAndViewUtil.MODEL(request, getListSubtitleView(), subtitles)
				.add(video).addMessage(masMsg.toString()).getModelAndView();
		}
		return ModelAndViewUtil.MODEL(request, getListSubtitleView(), subtitles)
				.add(video).getModelAndView();
	}
	
	/** 
	 * 下载字幕
	 */
	
	public ModelAndView downloadSubtitle(HttpServletRequest request, HttpServletResponse response) {
		IVideoService service = getVideoService();
		// The subtitle row supplies the video id used to find its file. The download is named
		// after the subtitle's file name, while the error message uses the name of the file on
		// disk.
		SubtitleFile st = service.getSubtitle(getId(request));
			
		MASVideo video = service.getMASVideo(st.getVideoId());
		File subFile = service.getSubFile(st, video);
		String userAgent = RequestUtil.getUserAgent(request);
		
		try {
			ResponseUtil.download(response, ServletUtil.getDownloadFileName(st.getFileName(),userAgent), subFile);
		} catch (IOException e) {
			throw new MAMException("download subtitleFile:" + ServletUtil.getDownloadFileName(subFile.getName(), userAgent) + " error,info is:" + e.getMessage());
		}
		return null;
	}
	
	/** 
	 * 字幕播放
	 */
	
	public ModelAndView playSubtitle(HttpServletRequest request, HttpServletResponse response) {
		// The subtitle is looked up by video and the language parameter. With none found, the
		// method returns null and writes nothing. Otherwise the file is streamed through
		// FileReadAndWriteUtil, with null as the last argument.
		IVideoService service = getVideoService();
		MASVideo video = service.getMASVideo(getId(request));
		String language = request.getParameter("language");
		SubtitleFile st = service.getSubtitle(video, language);
		if(st == null)
			return null;
		File subFile = service.getSubFile(st, video);  
		String userAgent = RequestUtil.getUserAgent(request);
		
		try {
			FileReadAndWriteUtil.writeToResponse(subFile, ServletUtil.getDownloadFileName(st.getFileName(),userAgent), response, null);
		} catch (IOException e) {
			throw new MAMException("play subtitleFile:" + subFile.getName() + " error,info is:" + e.getMessage());
		}
		return null;
	}
				
	/**
	 * 视频页面播放JSON调取计数服务
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView collectCount(HttpServletRequest request, HttpServletResponse response) {
		// The JSON parameter is read with getParameterWithoutAntiXss and saved under the source
		// tag consolevod. Nothing is written back to the response.
		String jsons = RequestUtil.getParameterWithoutAntiXss(request, "JSON");
		RequestContext rc = RequestContext.getWebRequestContext(request);
		
		this.getVideoSampleService().parseAndSaveCount("consolevod", rc, jsons);
		return null;
	}
	
	/**
	 * 新增播放记录
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView addNewPlayRecord(HttpServletRequest request, HttpServletResponse response) {
		// Same raw JSON read as collectCount, but passed to the play history service with the
		// user's context.
		RequestContext rc = this.getRequestContext(request);
		String jsons = RequestUtil.getParameterWithoutAntiXss(request, "JSON");
		this.getPlayHistoryService().addNew(rc, jsons);
		
		return null;
	}
	
	/**
	 * 删除单条播放记录
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException 
	 */
	
	public ModelAndView delPlayRecord(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// phId is required. A missing history is not an error and only sets msg. When isFront
		// equals "yes", the method returns with nothing written; otherwise the browser is sent
		// back to listPlayHistory.
		String isFront = request.getParameter("isFront");
		String msg = "";
		RequestContext rc = this.getRequestContext(request);
		int recordId = Integer.parseInt(request.getParameter("phId"));
		
		if(this.getPlayHistoryService().getPlayHistory(recordId)!=null){
			this.getPlayHistoryService().delRecord(rc,recordId);
		}else{
			msg = "isNull";
		}
		if(isFront != null && "yes".equals(isFront)) {
			return null;
		}
		response.sendRedirect("./main.do?method=listPlayHistory");
		return null;
	}
	
	/**
	 * 清除全部播放记录
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException 
	 */
	public ModelAndView clearPlayRecord(HttpServletRequest request, HttpServletResponse response) throws IOException {
		RequestContext rc = this.getRequestContext(request);
		this.getPlayHistoryService().clearRecord(rc);
		
		// An empty body is written, so a caller can tell when the clearing has finished.
		ResponseUtil.response(response, "");
		return null;
	}
	
	/**
	 * 点播页面播放记录
	 * @param request
	 * @param response
	 * @return
	 */
	
	public ModelAndView pagedListPlayHistoryByUser(HttpServletRequest request, HttpServletResponse response) { 
		// Returns every record the service lists for this context as a plain List, without paging,
		// under the JSON key playHist.
		RequestContext rc = getRequestContext(request);
		List<PlayHistory> ph = getPlayHistoryService().listRecord(rc);		
		return ModelAndViewUtil.JSON().add("playHist", ph).getModelAndView();
	}
	
	
	public ModelAndView listPlayHistory(HttpServletRequest request, HttpServletResponse response) {
		// The message is empty here; listPlayHistoryHandle puts whatever it is given into the
		// model as msg.
		return listPlayHistoryHandle(request, response, "");
	}
	
	/**
	 * 列出用户上传的视频的播放记录
	 * @param request
	 * @param response
	 * @return
	 */
	private ModelAndView listPlayHistoryHandle(HttpServletRequest request, HttpServletResponse response, String msg) {
		// Newest records first. The user service is added to the model alongside the page.
		SearchFilter sf = getSearchFilter(request);
		sf.setOrderBy("lastModifiedTime desc");
		PagedList<PlayHistory> ph = getPlayHistoryService().pagedRecords(sf);
		return ModelAndViewUtil.MODEL(request, getListVideoHistoryView(), ph)
				.add("userService", getUserService()).add("msg", msg).getModelAndView();
	}
	
	/**
	 * 推送视频到指定目标
	 * @param request  
	 * @param response
	 * @return
	 */
	public ModelAndView push(HttpServletRequest request, HttpServletResponse response){
		// targetId defaults to -1. The count rises by one and the target is stored on the video
		// and saved before the push task is queued. listPushedVideos, which requires pushCount not
		// 0, therefore includes the video even before the task runs. A video pushed twice ends
		// with pushCount 2 and the latest targetId.
		IVideoService service =  getVideoService();
		IVideoPushService pushService = getVideoPushService();
		MASVideo video = service.getMASVideo(this.getId(request));
		int targetId = RequestUtil.getParameterAsInt(request, "targetId",-1);
		
		video.setPushCount(video.getPushCount()+1L);
		video.setTargetId(targetId);

		// null is passed as the third argument to updateMASVideo.
		service.updateMASVideo(getRequestContext(request), video, null);

		pushService.addNewTask(getRequestContext(request), video, targetId);
		return ModelAndViewUtil.MODEL(request, getPassedVideosView()).getModelAndView();
	}
	/**
	 * 添加幻灯片
	 * @param request
	 * @return
	 */
	public ModelAndView addSlide(HttpServletRequest request, HttpServletResponse response){
		// The slide is built by the service from the video alone, then the slide list success view
		// follows.
		IVideoService service =  getVideoService();
		MASVideo video = service.getMASVideo(this.getId(request));
		service.addNewSlide(getRequestContext(request), video);
		return ModelAndViewUtil.MODEL(request, getListSlidesSuccessView()).getModelAndView();
	}
	
	public ModelAndView pagedSlide(HttpServletRequest request, HttpServletResponse response){
		SearchFilter sf = getSearchFilter(request);		
		PagedList<Slide> slides = getVideoService().pagedSlide(sf);
		Object masMsg = request.getParameter("errMsg");
		if(masMsg != null)
		{
			return ModelAndViewUtil.MODEL(request, getListSlidesView(), slides)
				.addMessage(masMsg.toString())
					.getModelAndView();
		}
		return ModelAndViewUtil.MODEL(request, getListSlidesView(), slides)
				.getModelAndView();
	}
	
	/**
	 * A MAMException from the service is shown as an error on the same success view rather than
	 * propagated.
	 */
	public ModelAndView deleteSlide(HttpServletRequest request, HttpServletResponse response){
		IVideoService service =  getVideoService();
		Slide slide = service.getSlide(this.getId(request));
		try {
			service.delete(this.getRequestContext(request), slide);
		} catch (MAMException ex) {
			return ModelAndViewUtil.MODEL(request, getListSlidesSuccessView())
					.addErrorMessage(ex)
					.getModelAndView();
		}
		return ModelAndViewUtil.MODEL(request, getListSlidesSuccessView()).getModelAndView();
	}
	
	public ModelAndView pagedRule(HttpServletRequest request, HttpServletResponse response){
		SearchFilter sf = getSearchFilter(request);		
		PagedList<SlideRule> rules = getVideoService().pagedRules(sf);
		Object masMsg = request.getParameter("errMsg");
		if(masMsg != null)
		{
			return ModelAndViewUtil.MODEL(request, getListRulesView(), rules)
				.addMessage(masMsg.toString())
					.getModelAndView();
		}
		return ModelAndViewUtil.MODEL(request, getListRulesView(), rules)
				.getModelAndView();
	}
	
	/**
	 * 直播页面相关视频
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView pagedRelatedPVideo(HttpServletRequest request, HttpServletResponse response){
		// size defaults to -1 and is passed through to relatedPVideos2JSONArr. For an id with no
		// published record, nothing is written and null is returned. An IOException while writing
		// is logged and swallowed.
		int videoId = this.getId(request);
		int size= RequestUtil.getParameterAsInt(request, "size",-1);
		
		IVideoService service =  getVideoService();
		PublishedVideo pv = service.getPublishedVideo(videoId);
		if(null!=pv) {
			String result = service.relatedPVideos2JSONArr(pv, size);
			
			try {
				response.getWriter().print(result);  
			} catch (IOException e) {
				LOG.error("write json array error:",e);  
				e.printStackTrace();
			}	
		}
		
		return null;
	}
	/**
	 * 根据标签获得视频列表
	 * @param request 
	 * @param response
	 * @return 
	 */
	public ModelAndView pagedPVideoByTags(HttpServletRequest request, HttpServletResponse response){  
		// Finds the published record first and lets the service page other published videos that
		// share its tags.
		int videoId = this.getId(request);
		
		IVideoService service =  getVideoService(); 
		PublishedVideo pv = service.getPublishedVideo(videoId);
		PagedList<MASVideo> videos = service.pagedPublishedVideosByTag(pv);
		
		return ModelAndViewUtil.MODEL(request, getListRelatedVideoView(), videos).getModelAndView();
	}
	
	/**
	 * 出错视频处理与重新入库列表
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView pagedProblemVideos(HttpServletRequest request, HttpServletResponse response){
		// Problem videos are those whose processStatus is one of the three FAIL states or
		// WARNING_CONVERT, on top of the request's own conditions.
		SearchFilter searchFilter = getSearchFilter(request); 
		searchFilter.addInCondition("processStatus", new Object[]{VideoConst.VideoStatusEnum.FAIL_CONVERT, 
		        VideoConst.VideoStatusEnum.FAIL_SPLIT,
		        VideoConst.VideoStatusEnum.FAIL_THUMB,
		        VideoConst.VideoStatusEnum.WARNING_CONVERT});
		
		PagedList<MASVideo> videos = getVideoService().pagedVideos(searchFilter);
		return ModelAndViewUtil.MODEL(request, getPagedProblemVideoView(), videos).getModelAndView();
	}
	
		
	/** 处理时间过长的视频列表
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView pagedProcessingVideo(HttpServletRequest request, HttpServletResponse response) {
		// Which videos count as processing too long is decided by the service; this handler only
		// pages them with the request filter.
		SearchFilter sf = getSearchFilter(request);
		IVideoService service = getVideoService();
		PagedList<MASVideo> videos = service.pagedProcessingTimeTooLongVideo(sf);
		return ModelAndViewUtil.MODEL(request, getPagedProcessingVideoView(), videos).getModelAndView();
	}
	/**
	 * 分页检索查询视频推荐列表
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView pagedRecommendVideos(HttpServletRequest request, HttpServletResponse response) {
		// Pages recommendations with the request filter unchanged.
		SearchFilter sf = getSearchFilter(request); 
		IVideoService service = getVideoService();
		PagedList<RecommendVideo> videos = service.pagedRecommend(sf);
		return ModelAndViewUtil.MODEL(request, getListRecommentVideoView(), videos).getModelAndView();
	}
	
	public ModelAndView deleteRecommendVideo(HttpServletRequest request, HttpServletResponse response) {
		IVideoService service = getVideoService();
		
		// Deletes one recommendation by id through the generic service delete, then shows its
		// success view.
		RecommendVideo video = service.getRecommendVideo(getId(request));
		service.delete(getRequestContext(request), video);
		
		return ModelAndViewUtil.MODEL(request, getListRecommendVideoSuccessView()).getModelAndView();
	}
	/**
	 * 获取有封面的已发布视频
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listVideos4Slide(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter searchFilter = getSearchFilter(request);
		// Only published records with a non-null thumbName are offered, added on top of the
		// request filter.
		searchFilter.addNotNullCondition("thumbName");
		PagedList<PublishedVideo> pulishedVideos = getVideoService().pagedPublishedVideos(searchFilter);
		return ModelAndViewUtil.MODEL(request, getVideos4SlideView(), pulishedVideos).getModelAndView();
	}
	
	public void setListFromPersonalResourceView(
			String listFromPersonalResourceView) {
		this.listFromPersonalResourceView = listFromPersonalResourceView;
	}
	
	public String getListFromPersonalResourceView() {
		return listFromPersonalResourceView;
	}

	public void setListPassedVideosView(String listPassedVideosView) {
		this.listPassedVideosView = listPassedVideosView;
	}

	public String getListPassedVideosView() {
		return listPassedVideosView;
	}
	public void setListPublishedVideosView(String listPublishedVideosView) {
		this.listPublishedVideosView = listPublishedVideosView;
	}
	public String getListPublishedVideosView() {
		return listPublishedVideosView;
	}
	public void setPublishSuccessView(String publishSuccessView) {
		this.publishSuccessView = publishSuccessView;
	}

	public String getPublishSuccessView() {
		return publishSuccessView;
	}
	
	public void setUnpublishSuccessView(String unpublishSuccessView) {
		this.unpublishSuccessView = unpublishSuccessView;
	}

	public String getUnpublishSuccessView() {
		return unpublishSuccessView;
	}

	public void setListForManualPublishView(String listForManualPublishView) {
		this.listForManualPublishView = listForManualPublishView;
	}

	public String getListForManualPublishView() {
		return listForManualPublishView;
	}
	
	public String getCheckDetailView() {
		return checkDetailView;
	}
	public void setCheckDetailView(String checkDetailView) {
		this.checkDetailView = checkDetailView;
	}
	public String getNextCheckView() {
		return nextCheckView;
	}
	public void setNextCheckView(String nextCheckView) {
		this.nextCheckView = nextCheckView;
	}
	public String getListVideosByUserView() {
		return listVideosByUserView;
	}
	public void setListVideosByUserView(String listVideosByUserView) {
		this.listVideosByUserView = listVideosByUserView;
	}

	public String getListSubtitleView() {
		return listSubtitleView;
	}

	public void setListSubtitleView(String listSubtitleView) {
		this.listSubtitleView = listSubtitleView;
	}

	public String getDetail4UserView() {
		return detail4UserView;
	}

	public void setDetail4UserView(String detail4UserView) {
		this.detail4UserView = detail4UserView;
	}

	public String getListVideosByPublishedView() {
		return listVideosByPublishedView;
	}

	public void setListVideosByPublishedView(String listVideosByPublishedView) {
		this.listVideosByPublishedView = listVideosByPublishedView;
	}

	public String getListVideosByUnpassView() {
		return listVideosByUnpassView;
	}

	public void setListVideosByUnpassView(String listVideosByUnpassView) {
		this.listVideosByUnpassView = listVideosByUnpassView;
	}

	public String getListVideosByWaitView() {
		return listVideosByWaitView;
	}

	public void setListVideosByWaitView(String listVideosByWaitView) {
		this.listVideosByWaitView = listVideosByWaitView;
	}

	public String getToUploadThumbView() {
		return toUploadThumbView;
	}

	public void setToUploadThumbView(String toUploadThumbView) {
		this.toUploadThumbView = toUploadThumbView;
	}
	
	public String getDetailFromSubtitleView() {
		return detailFromSubtitleView;
	}

	public void setDetailFromSubtitleView(String detailFromSubtitleView) {
		this.detailFromSubtitleView = detailFromSubtitleView;
	}

	public String getListVideos4LiveView() {
		return listVideos4LiveView;
	}

	public void setListVideos4LiveView(String listVideos4LiveView) {
		this.listVideos4LiveView = listVideos4LiveView;
	}
	
	public String getDetail4MyView() {
		return detail4MyView;
	}

	public void setDetail4MyView(String detail4MyView) {
		this.detail4MyView = detail4MyView;
	}

	public void setListSlidesView(String listSlidesView) {
		this.listSlidesView = listSlidesView;
	}

	public String getListSlidesView() {
		return listSlidesView;
	}
	
	public String getListSlidesSuccessView() {
		return listSlidesSuccessView;
	}

	public void setListSlidesSuccessView(String listSlidesSuccessView) {
		this.listSlidesSuccessView = listSlidesSuccessView;
	}
	public String getListRulesView() {
		return listRulesView;
	}

	public void setListRulesView(String listRulesView) {
		this.listRulesView = listRulesView;
	}
	
	public String getListRelatedVideoView() {
		return listRelatedVideoView;
	}

	public void setListRelatedVideoView(String listRelatedVideoView) {
		this.listRelatedVideoView = listRelatedVideoView;
	}

	public String getListRecommentVideoView() {
		return listRecommentVideoView;
	}

	public void setListRecommentVideoView(String listRecommentVideoView) {
		this.listRecommentVideoView = listRecommentVideoView;
	}
	
	public String getListRecommendVideoSuccessView() {
		return listRecommendVideoSuccessView;
	}

	public void setListRecommendVideoSuccessView(
			String listRecommendVideoSuccessView) {
		this.listRecommendVideoSuccessView = listRecommendVideoSuccessView;
	}
	/**
	 * @return the listProcessingVideoView
	 */
	public String getListProcessingVideoView() {
		return listProcessingVideoView;
	}

	/**
	 * @return the pagedProcessingVideoView
	 */
	public String getPagedProcessingVideoView() {
		return pagedProcessingVideoView;
	}

	/**
	 * @param listProcessingVideoView the listProcessingVideoView to set
	 */
	public void setListProcessingVideoView(String listProcessingVideoView) {
		this.listProcessingVideoView = listProcessingVideoView;
	}

	/**
	 * @param pagedProcessingVideoView the pagedProcessingVideoView to set
	 */
	public void setPagedProcessingVideoView(String pagedProcessingVideoView) {
		this.pagedProcessingVideoView = pagedProcessingVideoView;
	}

	/**
	 * A static field, so the methods above that log through LOG can use it even though it is
	 * declared here.
	 */
	private static final Logger LOG = Logger
			.getLogger(VideoAction.class);
	/**
	 * Uses a default filter that ignores the request, capped at 10 results. The XML is printed
	 * straight to the writer, and any exception is only logged.
	 */
	public ModelAndView listXML(HttpServletRequest request, HttpServletResponse response){
		SearchFilter sf = SearchFilter.getDefault();
		
		sf.setOrderBy("currWeekCount desc"); // MASVideo keeps its week count as currWeekCount
		sf.setMaxResults(10);
		String xml = getVideoService().getVideoXMLStr(getVideoService().pagedVideos(sf));
		try {
			response.getWriter().print(xml);  
		} catch (Exception e) {
			LOG.error("slide xml product error! ",e);  
		}
		return null;
	}
	
	public ModelAndView requestCut(HttpServletRequest request, HttpServletResponse response){
		// The JSON is read with plain getParameter here, unlike collectCount, and the third
		// cutVideo argument is null.
		RequestContext reqCtx = this.getRequestContext(request); 
		
		String jsons = request.getParameter("JSON");
		IVideoService service =  getVideoService();
		service.cutVideo(reqCtx, jsons, null);
		
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}	
	
	
	/**
	 * After the clip's status is updated, a videoId parameter sends the user back to cutAndConcat
	 * for that video, URL-encoded as UTF-8. Without it, the browser goes to the clip list.
	 */
	public ModelAndView requestCutByWeb(HttpServletRequest request, HttpServletResponse response) throws IOException{
		IVideoService service =  getVideoService();
		int clipId = this.getId(request);
		VideoClip vc = getVideoService().getVideoClip(clipId);
		RequestContext reqCtx = this.getRequestContext(request); 
		service.setVideoClipStatce(reqCtx, vc);
		
		String vid = request.getParameter("videoId");
		if(vid != null) {
			response.sendRedirect("../video/main.do?method=cutAndConcat&id=" + URLEncoder.encode(vid, "UTF-8"));
		} else {
		    response.sendRedirect("./main.do?method=listVideoClip");	
		}
		return null;
	}
	
		
	
	public ModelAndView returnVideoList(HttpServletRequest request, HttpServletResponse response){
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}
	
	/**
	 * 以JSON输出状态值大于90的视频列表
	 */
	public ModelAndView list2JSON(HttpServletRequest request, HttpServletResponse response){
		// Uses the request filter with a fixed threshold of 90. The service serializes the page
		// with the request, the result is printed directly, and an IOException is logged, not
		// rethrown.
		String result = "";
		
		SearchFilter sf = getSearchFilter(request);
		IVideoService service =  getVideoService();
		PagedList<MASVideo> allVideo = getVideoService().pagedVideosByStatusGreaterThan(90, sf);
		result = service.toJSONSerializer(allVideo, request);
		
		
		try {
			response.getWriter().print(result);  
		} catch (IOException e) {
			LOG.error("write json array error:",e);  
			e.printStackTrace();
		}	
		return null;
	}
	
	public ModelAndView selectedVideoJSON(HttpServletRequest request, HttpServletResponse response){
		// Loads the video only to get its id, which pagedVideosById then combines with the request
		// filter.
		String result = "";
		
		SearchFilter sf = getSearchFilter(request);
		IVideoService service =  getVideoService();
		
		MASVideo video = service.getMASVideo(this.getId(request));
		PagedList<MASVideo> allVideo = getVideoService().pagedVideosById(video.getId(), sf);
		result = service.toJSONSerializer(allVideo, request);
		
		
		try {
			response.getWriter().print(result);  
		} catch (IOException e) {
			LOG.error("write json array error:",e);  
			e.printStackTrace();
		}	
		return null;
	}
	
	public ModelAndView videoClips2JSON(HttpServletRequest request, HttpServletResponse response){
		// When the fileName parameter is present, the video is found by file name; otherwise it is
		// found by the request id. Its clips are then paged with the request filter.
		String result = "";
		MASVideo video = null;
		String fileName = request.getParameter("fileName");
		
		SearchFilter sf = getSearchFilter(request);
		IVideoService service =  getVideoService();
		if(fileName == null) {
			video = service.getMASVideo(this.getId(request));
		} else {
			video = service.getMASVideoByFileName(fileName);
		}
		PagedList<VideoClip> videoClip = getVideoService().pagedVideoClipsByVideoId(video.getId(), sf);
		result = service.toJSONSerializerWithVideoClip(videoClip);
		
		
		try {
			response.getWriter().print(result);  
		} catch (IOException e) {
			LOG.error("write json array error:",e);  
			e.printStackTrace();
		}	
		return null;
	}
	
	public ModelAndView saveVideoClips(HttpServletRequest request, HttpServletResponse response){
		String result = "";
		RequestContext reqCtx = this.getRequestContext(request); 
		String jsons = request.getParameter("JSON");
		IVideoService service =  getVideoService();
		
		result = service.saveVideoClip(reqCtx, jsons);
		
		
		try {
			// setCharacterEncoding must precede getWriter to take effect, which is why it comes
			// first in the try. The other JSON writers in this class do not set it.
			response.setCharacterEncoding("utf-8");
		    response.getWriter().print(result);  
		} catch (IOException e) {
			LOG.error("write json array error:",e);  
			e.printStackTrace();
		}	
		return null;
	}
	
	public ModelAndView delVideoClips(HttpServletRequest request, HttpServletResponse response){
		// Same write pattern as saveVideoClips, but without setting UTF-8 before getWriter.
		RequestContext reqCtx = this.getRequestContext(request); 
		String result = "";
		String jsons = request.getParameter("JSON");
		IVideoService service =  getVideoService();
		
		result = service.delVideoClip(reqCtx,jsons);
		
		try {
			response.getWriter().print(result);  
		} catch (IOException e) {
			LOG.error("write json array error:",e);  
			e.printStackTrace();
		}	
		return null;
	}
	
	public ModelAndView updateVideoClips(HttpServletRequest request, HttpServletResponse response){
		// Same write pattern as delVideoClips; the service's reply string is printed exactly as
		// returned.
		RequestContext reqCtx = this.getRequestContext(request); 
		
		String result = "";
		String jsons = request.getParameter("JSON");
		IVideoService service =  getVideoService();
		
		result = service.updateVideoClip(reqCtx, jsons);
		
		try {
			response.getWriter().print(result);  
		} catch (IOException e) {
			LOG.error("write json array error:",e);  
			e.printStackTrace();
		}	
		return null;
	}
	
	/**
	 * 进入转码的编辑页面
	 * @param request
	 * @return
	 */
	public ModelAndView toVideoEdit(HttpServletRequest request, HttpServletResponse response){
		
    	// Only selects the edit view; nothing is loaded.
    	return ModelAndViewUtil.MODEL(request, getVideoEditView()).getModelAndView();
    	
    }
	
	public ModelAndView toCutVideo(HttpServletRequest request, HttpServletResponse response){
		int id = this.getId(request);
		
		// The video must exist, since its sample id and auto-clip status are read below.
		MASVideo video = getVideoService().getMASVideo(id);
		
		Boolean isVideoSplitUsable = getVideoService().isVideoSplitUsable();
		
		Sample sample = getSampleService().getSample(video.getSampleId());
		
		int sampleId = 0;
		// A sample is preselected only when the video's sample exists and its autoClipStatus is
		// neither 4 nor 0. toAutoClip sets the status to 1, so after a send the stored sample is
		// preselected. For status 0, or with no sample, sampleId stays 0.
		if(sample != null && video.getAutoClipStatus() != 4 && video.getAutoClipStatus() != 0) {
			sampleId = sample.getId();
		}
		
		//遍历样例
		PagedList<Sample> samples = getSampleService().pagedAllSamples();
		
		// isVideoSplitUsable is passed to the page as the text "true" or "false", not as a
		// Boolean.
		return ModelAndViewUtil.MODEL(request, getCutVideoView())
				.add("videoId", id)
				.add("sampleId", sampleId)
				.add("samples", samples)
				.add("isVideoSplitUsable", isVideoSplitUsable.toString())
					.getModelAndView();
		
	}
	
    public void setChartsView(String chartsView) {
        this.chartsView = chartsView;
    }
    public String getChartsView() {
        return chartsView;
    }
    public void setVideoEditView(String videoEditView){
    	this.videoEditView = videoEditView;
    }
    public String getVideoEditView() {
        return videoEditView;
    }
    
    public void setCutVideoView(String cutVideoView){
    	this.cutVideoView = cutVideoView;
    }
    public String getCutVideoView() {
        return cutVideoView;
    }
	public String getVideos4SlideView() {
		return videos4SlideView;
	}
	public void setVideos4SlideView(String videos4SlideView) {
		this.videos4SlideView = videos4SlideView;
	}
	public String getRecycleView() {
		return recycleView;
	}
	public void setRecycleView(String recycleView) {
		this.recycleView = recycleView;
	}
	public String getClearRecycleSuccessView() {
		return clearRecycleSuccessView;
	}
	public void setClearRecycleSuccessView(String clearRecycleSuccessView) {
		this.clearRecycleSuccessView = clearRecycleSuccessView;
	}
	public String getPagedProblemVideoView() {
		return pagedProblemVideoView;
	}
	public void setPagedProblemVideoView(String pagedProblemVideoView) {
		this.pagedProblemVideoView = pagedProblemVideoView;
	}
	public String getHandleProblemVideoView() {
		return handleProblemVideoView;
	}
	public void setHandleProblemVideoView(String handleProblemVideoView) {
		this.handleProblemVideoView = handleProblemVideoView;
	}
	public String getListVideoSearchView() {
		return listVideoSearchView;
	}
	public void setListVideoSearchView(String listVideoSearchView) {
		this.listVideoSearchView = listVideoSearchView;
	}
	
	
	public void setListCountView(String listCountView) {
		this.listCountView = listCountView;
	}
	public String getListCountView() {
		return listCountView;
	}
	
	public void setListErrorView(String listErrorView) {
		this.listErrorView = listErrorView;
	}
	public String getListErrorView() {
		return listErrorView;
	}
	
	/**
	 * Player errors are read from the sample service, filtered to this video on top of the request
	 * filter.
	 */
	public ModelAndView listPlayError(HttpServletRequest request, HttpServletResponse response){
		int videoId = getId(request);
		SearchFilter sf = getSearchFilter(request);
		sf.addEqCondition("videoId", videoId);
		PagedList<VideoPlayerError> list = getVideoSampleService().getVideoPlayerErrorDetail(sf);
		return ModelAndViewUtil.MODEL(request, getListErrorView(), list).getModelAndView();
	}
	
	/**
	 * Lists the clips of one video, whereas listVideoClip pages clips without a video condition.
	 */
	public ModelAndView playVideoClip(HttpServletRequest request, HttpServletResponse response){
		int videoId = getId(request);
		SearchFilter sf = getSearchFilter(request);
		sf.addEqCondition("videoId", videoId);
		PagedList<VideoClip> list = this.getVideoService().pagedVideoClips(sf);
		return ModelAndViewUtil.MODEL(request, getPlayVideoClipView(), list).getModelAndView();
	}
	
	/**
	 * 删除视频剪辑
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView delVideoClipByWeb(HttpServletRequest request, HttpServletResponse response) throws IOException{
		// Deletes the clip, then redirects exactly as requestCutByWeb does: to cutAndConcat when
		// videoId is given, otherwise to the clip list.
		RequestContext reqCtx = this.getRequestContext(request); 
		
		int clipId = this.getId(request);
		
		this.getVideoService().deleteVideoClip(reqCtx, clipId);
		
		
		String vid = request.getParameter("videoId");
		if(vid != null) {
			response.sendRedirect("../video/main.do?method=cutAndConcat&id=" + URLEncoder.encode(vid, "UTF-8"));
		} else {
		    response.sendRedirect("./main.do?method=listVideoClip");	
		}
		
		return null;
	}
	
	public ModelAndView detail4VideoClip(HttpServletRequest request, HttpServletResponse response){
		RequestContext reqCtx = this.getRequestContext(request); 
		
		int videoClipId = getId(request);
		// The streams JSON is built for the clip's source video id, so the player shows the whole
		// source with the clip record as its model.
		VideoClip vc = getVideoService().getVideoClip(videoClipId);
		String streamsJSONArray = getVideoService().calcStreamsAsJSONArray(reqCtx, vc.getVideoId());
		return ModelAndViewUtil.MODEL(request, getPlayVideoClipView(), vc)
			.add("json", streamsJSONArray)
				.getModelAndView();
	}
	/**
	 * @param videoClipView the videoClipView to set
	 */
	public void setVideoClipView(String videoClipView) {
		this.videoClipView = videoClipView;
	}
	/**
	 * @return the videoClipView
	 */
	public String getVideoClipView() {
		return videoClipView;
	}
	/**
	 * @param playVideoClipView the playVideoClipView to set
	 */
	public void setPlayVideoClipView(String playVideoClipView) {
		this.playVideoClipView = playVideoClipView;
	}
	/**
	 * @return the playVideoClipView
	 */
	public String getPlayVideoClipView() {
		return playVideoClipView;
	}
	
	public ModelAndView detail(HttpServletRequest request, HttpServletResponse response) {
		int videoId = getId(request);
		
		// A missing video still renders the detail view, with a null model and a not-found
		// message. Otherwise the source video and the default page of streams are added.
		MASVideo video = getVideoService().getMASVideo(videoId);
		if(video == null) {
			return ModelAndViewUtil.MODEL(request, getDetailView(), video).addMessage("视频不存在或者已被删除").getModelAndView();
		}

		SourceVideo srcVideo = getVideoService().getSourceVideo(video.getSourceVideoId());
		return ModelAndViewUtil.MODEL(request, this.getDetailView(), video) 
				.add("srcVideo", srcVideo) 
				.add("streams", getVideoService().pagedStreams(video, SearchFilter.getDefault()))
				.getModelAndView();
	}
	
	
	public ModelAndView deleteSubtitle(HttpServletRequest request, HttpServletResponse response){
				
		// videoId defaults to 0. The guard mirrors delete's, except that PROCESS_AVAILABLE also
		// leads to the publish status being used in the message.
		MASVideo video = getVideoService().getMASVideo(RequestUtil.getParameterAsInt(request, "videoId", 0));
		if(!video.canRemove()){ //新状态或待发布及待编辑状态的视频不能删除
			VideoConst.VideoStatusEnum status = null;
			if(video.getProcessStatus() == VideoConst.VideoStatusEnum.ST_PROCESSING ||
					video.getProcessStatus() == VideoConst.VideoStatusEnum.PROCESS_PEPILINEB	){
				status = video.getProcessStatus();	
			}else  if(video.getStatus() == VideoConst.VideoStatusEnum.PUBLISHING || video.getStatus() == VideoConst.VideoStatusEnum.ACCEPT
					  || video.getProcessStatus() == VideoConst.VideoStatusEnum.PROCESS_AVAILABLE){
				status = video.getStatus();
			}
			if (video.isFromConsumer()) {
				return ModelAndViewUtil.MODEL(request, getSuccessView())
						.addMessage("不能删除来自第三方系统的视频字幕").getModelAndView();
			}
			return ModelAndViewUtil.MODEL(request, getSuccessView())
					.addMessage("不能删除" + status + "状态的视频字幕")
					.getModelAndView();
		}
		// On success, the detail view is shown with the video object loaded before deletion.
		getVideoService().deleteSubtitle(video); 
		return ModelAndViewUtil.MODEL(request, this.getDetailView(), video) 
				.getModelAndView();
	}
	
	/**
	 * 跳转到编辑缩略图
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView toeditThumb(HttpServletRequest request, HttpServletResponse response){
		// The edit page gets the current thumb and the raw video id, not the video object.
		int videoId = this.getId(request);
		MASVideo video = getVideoService().getMASVideo(videoId);
		
		Thumb thumb = getVideoService().getThumbByVideo(video);
		
		return  ModelAndViewUtil.MODEL(request, getThumbEditView())
				.add("thumb", thumb)
				.add("videoId", videoId)
				.getModelAndView();
	}
	/**
	 * 处理缩略图的裁剪
	 * @param request
	 * @param response
	 * @param srcurl
	 * @return
	 * @throws IOException
	 */
	public ModelAndView tocropThumb(HttpServletRequest request, 
			HttpServletResponse response, String srcurl) throws IOException {
		// x, y, w and h are required integers forming the crop rectangle. For example, 10, 20,
		// 300, 200 keeps the 300 by 200 region whose top-left corner is 10 pixels right and 20
		// down. cut reads from and writes to the same thumb path, so the file is replaced in place
		// before cropVideoThumb is told about it.
		RequestContext requestContext = getRequestContext(request);
		
		int videoId = Integer.parseInt(request.getParameter("videoId"));
		MASVideo video = getVideoService().getMASVideo(videoId);
		Thumb thumb = getVideoService().getThumbByVideo(video);
		
		String thumbPath =  getRepositoryService().file(thumb, video)
				.getAbsolutePath();
		
		
		int x = Integer.parseInt(request.getParameter("x"));
		int y = Integer.parseInt(request.getParameter("y"));
		int w = Integer.parseInt(request.getParameter("w"));
		int h = Integer.parseInt(request.getParameter("h"));
		
		Rectangle rect = new Rectangle(x,y,w,h);
		
		getVideoService().cut(thumbPath, thumbPath, rect);
		getVideoService().cropVideoThumb(requestContext, videoId, new File(thumbPath));
		
		//由于直接在文件上操作的，varchar里的路径名不需要更改
		return ModelAndViewUtil.MODEL(request, getSuccessView(), video )
				.getModelAndView();
	}
	
	/**
	 * 给缩略图添加水印图片
	 */
	public ModelAndView toAddMark(HttpServletRequest request, 
			HttpServletResponse response, String srcurl) throws IOException {
		getRequestContext(request);
		
		// The mark is the d-logo.png file in the repository's system directory. It is drawn with
		// degree 0, and the thumb file is overwritten in place.
		int videoId = Integer.parseInt(request.getParameter("videoId"));
		MASVideo video = getVideoService().getMASVideo(videoId);
		Thumb thumb = getVideoService().getThumbByVideo(video);
		
		String thumbPath =  getRepositoryService().file(thumb, video)
				.getAbsolutePath();
		Repository repository = 
				getRepositoryService().getCurrentRepository();
		String iconPath = repository.getSystemDirPath() + "d-logo.png";
		markImageByIcon(iconPath, thumbPath, thumbPath, 0);
		
		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.getModelAndView();
	}
	
	/**
	 * Redraws the source onto a new RGB image of the same size, draws the icon at the top-left
	 * corner at half opacity, and writes the result as JPG. The source is fully read before the
	 * output stream opens the target, which is what lets callers pass the same path for both. Any
	 * failure is logged and rethrown as MAMException, and the stream is closed in finally.
	 */
	public static void markImageByIcon(String iconPath, String srcImgPath, 
			String targerPath, Integer degree) {
		OutputStream os = null;
		try {
			Image srcImg = ImageIO.read(new File(srcImgPath));
			// TYPE_INT_RGB has no alpha channel, so source transparency is dropped and every pixel
			// is opaque. Over opaque pixels, the later SRC_ATOP blend gives the same colours as
			// SRC_OVER.
			BufferedImage buffImg = new BufferedImage(srcImg.getWidth(null),
					srcImg.getHeight(null), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = buffImg.createGraphics();
			
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(
					srcImg.getScaledInstance(srcImg.getWidth(null),
							srcImg.getHeight(null), Image.SCALE_SMOOTH), 0, 0,
					null);
			// A non-null degree rotates about the image centre; a 640 by 360 thumb rotates about
			// (320, 180). The rotation affects only the icon drawn afterwards, and toAddMark
			// passes 0.
			if (null != degree) {
				// 设置水印旋转
				g.rotate(Math.toRadians(degree),
						(double) buffImg.getWidth() / 2,
						(double) buffImg.getHeight() / 2);
			}
			
			ImageIcon imgIcon = new ImageIcon(iconPath);
			Image img = imgIcon.getImage();
			// With alpha 0.5, an opaque icon pixel contributes half its colour and the thumb
			// underneath supplies the other half.
			float alpha = 0.5f; // 透明度
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,
					alpha));
			
			 // 表示水印图片的位置
			g.drawImage(img, 0, 0, null);

			g.setComposite(AlphaComposite
					.getInstance(AlphaComposite.SRC_OVER));
			
			g.dispose();
			
			// The target is opened only after all drawing is done.
			os = new FileOutputStream(targerPath);
			ImageIO.write(buffImg, "JPG", os);
			
		} catch (Exception e) {
			LOG.error("fail to generate image! srcImgPath=" + srcImgPath + ", iconPath=" + iconPath + ", destPath=" + targerPath, e);
			throw new MAMException("fail to generate image! destPath=" + targerPath, e);
		}
		finally {
	        CloseUtil.close(os);
		}
	}
	
	/**
	 * 播放器选择
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView selectPlayer(HttpServletRequest request, HttpServletResponse response) {
		// type picks one of three player views for the same video; any other value returns null.
		// id is read without a default.
		String type = request.getParameter("type");
		int id = RequestUtil.getParameterAsInt(request, "id");
		MASVideo video = this.getVideoService().getMASVideo(id);
		if(type.equals("rtmp")) {
			return ModelAndViewUtil.MODEL(request, this.getRtmpPlayView(), video).getModelAndView();
		}
		if(type.equals("httpProgress")) {
			return ModelAndViewUtil.MODEL(request, this.getHttpProgressView(), video).getModelAndView();

		}
		if(type.equals("httpStreaming")) {
			return ModelAndViewUtil.MODEL(request, this.getHttpStreamingView(), video).getModelAndView();
		}
		
		return null;
	}

	/**
	 * 播放广告视频
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView playAdVideo(HttpServletRequest request, HttpServletResponse response) {
		// An internal material plays its MASVideo in the progressive view. An out-link material is
		// handed to the same view as advertise, with no video.
		int id = RequestUtil.getParameterAsInt(request, "id");
		AdvertiseMeterial adMeterial = this.getAdvertiseService().getAdvertiseMeterial(id);
		if (!adMeterial.isOutLink()) {
			MASVideo video = this.getVideoService().getMASVideo(adMeterial.getMasVideoId());
			return ModelAndViewUtil.MODEL(request, this.getHttpProgressView(), video).getModelAndView();
		} else {
			return ModelAndViewUtil.MODEL(request, this.getHttpProgressView()).add("advertise", adMeterial).getModelAndView();
		}
	}

	/**
	 * 更新视频文件，以支持http渐进下载
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView updateMP4FileToSupportHP(HttpServletRequest request, HttpServletResponse response) {
		// Counts the streams still marked OLD using an unpaged filter. When any exist, the
		// conversion runs on a new background thread, so the request returns at once with total.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("progressiveStatus", VideoConst.ProgressiveSupportStatus.OLD);
		int total = this.getVideoService().totalStreams(sf);
		if(total > 0) {
			// The context is captured as a final local so the anonymous Runnable can use it after
			// this request has ended.
			final RequestContext reqCtx = this.getRequestContext(request);

			//启用一个线程来更新旧文件
			Thread tmpThread = new Thread(new Runnable() {

				@Override
				public void run() {				
					getVideoService().updateMP4ToSupportHP(reqCtx);
				}

			});

			// The thread name joins the client IP with the current time in hex. A clock reading of
			// 4096 ms, for example, would end the name with 1000.
			tmpThread.setName("MP4Progressive-" + RequestUtil.getClientIP(request) + "-" + Long.toHexString(System.currentTimeMillis()));
			tmpThread.start();
		}
		
		request.setAttribute("total", total);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		return mvBuilder.getModelAndView();
	}
	
	public ModelAndView listAllStreams(HttpServletRequest request, HttpServletResponse response) {
		// Adds the progressiveStatus filter from the request to RequestTranslator's filter, then
		// pages the streams.
		SearchFilter sf = RequestTranslator.getSearchFilter(request);
		
		sf.addEqCondition("progressiveStatus", 
				RequestUtil.getParameterAsEnum(request, "progressiveStatus", VideoConst.ProgressiveSupportStatus.class));
		PagedList<VideoStream> streams = getVideoService().pagedStreams(sf);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		mvBuilder.add(streams);
		return mvBuilder.getModelAndView();
	}

	@Deprecated
	public ModelAndView toUpdateMP4FileList(HttpServletRequest request, HttpServletResponse response) {
		// Lists the streams that the service reports as not supporting progressive download, shown
		// in the update view.
		SearchFilter sf = RequestTranslator.getSearchFilter(request);
		PagedList<VideoStream> streams = getVideoService().pagedListAllUnsupportHPStreams(sf);
		return ModelAndViewUtil.MODEL(request, this.getUpdateMP4View(), streams).getModelAndView();
	}
	
	public void setLiveDetailView(String liveDetailView){
		this.liveDetailView = liveDetailView;
	}
	public String getLiveDetailView(){
		return liveDetailView;
	}
	
	public void setListVideoHistoryView(String listVideoHistoryView) {
		this.listVideoHistoryView = listVideoHistoryView;
	}

	public String getListVideoHistoryView() {
		return listVideoHistoryView;
	}
	
	/**
	 * 发送转码视频到智能转码
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView toAutoClip(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The video is updated only when it exists and both ids are non-zero. Either way, the
		// browser returns to its detail page at the #clip anchor, with id 0 if none was given.
		int sampleId = RequestUtil.getParameterAsInt(request, "sampleId", 0);
		int videoId = RequestUtil.getParameterAsInt(request, "id", 0);
		LOG.info("send video to autoclip ! videoId="+videoId+",sampleId="+sampleId);
		MASVideo video = this.getVideoService().getMASVideo(videoId);
		if (video != null && videoId != 0 && sampleId !=0) {
			video.setSampleId(sampleId);
			//将自动转码状态从未开始转码到转码中
			video.setAutoClipStatus(1);
			this.getVideoService().update(video);
		}
		response.sendRedirect("./main.do?method=detail&id=" + videoId+"#clip");
		
		return null;
	}
	
	/**
	 * 发布原始视频
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView publishVideoStream(HttpServletRequest request, HttpServletResponse response) throws IOException {
		int videoId = RequestUtil.getParameterAsInt(request, "id", 0);
		int streamId = RequestUtil.getParameterAsInt(request, "streamId", 0);
		
		
		// After the service publishes the stream, consoleOnly is cleared and saved.
		// cancelPublishedVideoStream sets it back to true without calling the service.
		MASVideo video = this.getVideoService().getMASVideo(videoId);
		VideoStream videoStream = this.getVideoService().getVideoStream(streamId);
		this.getVideoService().publishVideoStream(videoStream, video);
		videoStream.setConsoleOnly(false);
		this.getVideoService().update(videoStream);
		
		response.sendRedirect("./main.do?method=detail&id=" + videoId + "#streams");
		
		return null;
	}
	
	/**
	 * 取消发布原始视频
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView cancelPublishedVideoStream(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Only the consoleOnly flag changes here; the video id is used just for the redirect.
		int streamId = RequestUtil.getParameterAsInt(request, "streamId", 0);
		int videoId = RequestUtil.getParameterAsInt(request, "id", 0);
		VideoStream videoStream = this.getVideoService().getVideoStream(streamId);
		videoStream.setConsoleOnly(true);
		this.getVideoService().update(videoStream);
		
		response.sendRedirect("./main.do?method=detail&id=" + videoId + "#streams");
		
		return null;
	}
	
	/**
	 * 删除视频流
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView deleteVideoStream(HttpServletRequest request, HttpServletResponse response) throws IOException {
		int streamId = RequestUtil.getParameterAsInt(request, "streamId", 0);
		int videoId = RequestUtil.getParameterAsInt(request, "id", 0);
		
		// The view is a redirect back to the detail page. A deletion error is attached as an error
		// message instead of being thrown, and id is added only when positive.
		String defaultView = "redirect:./main.do?method=detail#streams";
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, defaultView);
		
		VideoStream videoStream = this.getVideoService().getVideoStream(streamId);
		
		RequestContext reqCtx = getRequestContext(request);
		
		try {
			getVideoService().deleteVideoStream(reqCtx, videoStream);
		}
		catch(Exception e) {
			mvBuilder.addErrorMessage(e);
		}
		
		if(videoId > 0) {
			mvBuilder.add("id", videoId);
		}
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * 列出多码率transcode的流列表
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listMultiStream(HttpServletRequest request, HttpServletResponse response) {
		// The streams from the request filter are added together with the current repository.
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		SearchFilter sf = this.getSearchFilter(request);
		
		List<VideoStream> streams = this.getVideoService().listMultiStream(sf);
		mvBuilder.add(streams);
		
		Repository repository = this.getRepositoryService().getCurrentRepository();
		mvBuilder.add("repository", repository);
		
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * 更新视频发布状态（将新状态和待发布状态更新成已发布状态）
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView oldVideoStatus(HttpServletRequest request, HttpServletResponse response) throws IOException {
		RequestContext reqCtx = getRequestContext(request);
		
		getVideoService().oldVideoStatus(reqCtx);
		
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}
	
	/**
	 * 批量删除视频到回收站
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView batchDeleteVideos(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The suffix from buildReturnTypeIdParam is appended to the success view name, carrying
		// typeId on to the next page.
		RequestContext reqCtx = getRequestContext(request);
		int[] ids = RequestUtil.getParameterAsIntArray(request, "masid");
		getVideoService().deleteVideos(ids, reqCtx);
		return ModelAndViewUtil.MODEL(request, getSuccessView() + buildReturnTypeIdParam(request))
				.getModelAndView();
	}
	
	/**
	 * 查询视频中有没有被第三方使用
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView checkVideosByThirdApp(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Replies with the ids in use by a third app, each followed by a comma: for requested ids
		// 3, 5 and 8, where 3 and 8 are in use, the reply is "3,8,". With no match, result stays
		// null and println writes the text null. This method takes ids from masVideo.getId(),
		// while the next two use the requested ids.
		int[] ids = RequestUtil.getParameterAsIntArray(request, "masid");
		String result = null;
		for (int i = 0; i < ids.length; i++) {
			MASVideo masVideo = getVideoService().getMASVideo(ids[i]);
			if (masVideo.isUsedByThirdApp()) {
				if (result == null) {
					result = masVideo.getId() + ",";
				} else {
					result = result + masVideo.getId() + ",";
				}
			}
		}
		response.getWriter().println(result);
		return null;
	}
	
	/**
	 * 删除多条视频时，判断视频中有没有被虚拟剪辑引用的视频
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView checkVideosIsParentVideo(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Same reply format as checkVideosByThirdApp, listing the requested ids whose video is a
		// virtual-clip parent.
		int[] ids = RequestUtil.getParameterAsIntArray(request, "masid");
		String result = null;
		for (int i = 0; i < ids.length; i++) {
			MASVideo masVideo = getVideoService().getMASVideo(ids[i]);
			if (getVideoService().isParentVideo(masVideo)) {
				if (result == null) {
					result = ids[i] + ",";
				} else {
					result = result + ids[i] + ",";
				}
			}
		}
		response.getWriter().println(result);
		return null;
	}
	
	/**
	 * 伪删除虚拟剪辑的视频后，原始视频不在视频管理中时，检查是否可以删除
	 * 或者直接删除视频管理和回收站中的视频时，查找相应的原始视频是否有虚拟剪辑
	 * 有则不能删除，没有则可以删除
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView checkParentVideoIsRecycle(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Same comma-terminated format, listing the recycle ids for which isParentVideoInRecycle
		// is true.
		int[] ids = RequestUtil.getParameterAsIntArray(request, "masid");
		String result = null;
		for (int i = 0; i < ids.length; i++) {
			Recycle recycle = getVideoService().getRecycle(ids[i]);
			if (getVideoService().isParentVideoInRecycle(recycle)) {
				if (result == null) {
					result = ids[i] + ",";
				} else {
					result = result + ids[i] + ",";
				}
			}
		}
		response.getWriter().println(result);
		return null;
	}
	
	/**
	 * 伪删除虚拟剪辑的视频父ID，检查是否可以彻底删除
	 * 第一步点击父id时，在所有的视频和回收站中查找这个父id
	 * 1.如果能够查到原始视频或者查到原始视频回收站，那么该父id是原始视频的父id，那么虚拟剪辑应该
	 * 先被伪删除
	 * 2.查不到原始视频和原始视频回收站说明该id是虚拟剪辑的id，可以彻底删除
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView checkRecyclesIsParentVideo(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Same comma-terminated format, listing the recycle ids for which isParentRecycle is true.
		int[] ids = RequestUtil.getParameterAsIntArray(request, "masid");
		String result = null;
		for (int i = 0; i < ids.length; i++) {
			Recycle recycle = getVideoService().getRecycle(ids[i]);
			if (getVideoService().isParentRecycle(recycle)) {
				if (result == null) {
					result = ids[i] + ",";
				} else {
					result = result + ids[i] + ",";
				}
			}
		}
		response.getWriter().println(result);
		return null;
	}
	
	/**
	 * typeId 7 gives "&typeId=7"; 0, a negative value or a missing parameter gives "".
	 */
	private String buildReturnTypeIdParam(HttpServletRequest request) {
		String typeIdParam = "";
		int typeId = RequestUtil.getParameterAsInt(request, "typeId", -1);
		if (typeId > 0) {
			typeIdParam = "&typeId=" + typeId;
		}
		return typeIdParam;
	}

	/**
	 * 批量彻底删除回收站中的视频
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView batchClearVideos(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Clears all listed recycle entries in one service call.
		RequestContext reqCtx = getRequestContext(request);
		int[] ids = RequestUtil.getParameterAsIntArray(request, "masid");
		getVideoService().clearVideos(ids, reqCtx);
		return ModelAndViewUtil.MODEL(request, getClearRecycleSuccessView()).getModelAndView();
	}
	
	/**
	 * 批量从回收站恢复视频
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView batchRestoreVideos(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Restores all listed recycle entries in one service call.
		RequestContext reqCtx = getRequestContext(request);
		int[] ids = RequestUtil.getParameterAsIntArray(request, "masid");
		getVideoService().restoreVideos(ids, reqCtx);
				
		return ModelAndViewUtil.MODEL(request, getClearRecycleSuccessView()).getModelAndView();
	}
	
	public ModelAndView detail4SrcVideo(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		
		// Falls back in three steps: the live video with its source, then the recycle detail, then
		// the source-video list with a fully-deleted message. Each of the first two lookups runs
		// twice, once to test and once to use.
		int videoId = getId(request);
		
		//根据videoId到视频管理中查找视频检查是否可以显示 存在则显示，不存在则到回收站中查询视频
		//如果在回收站中存部 则显示视频的回收站的详细页，不存在则跳转到列表页并提示已被彻底清除
		if (getVideoService().getMASVideo(videoId) != null) {
			MASVideo video = getVideoService().getMASVideo(videoId);
			SourceVideo srcVideo = getVideoService().getSourceVideo(video.getSourceVideoId());
			return ModelAndViewUtil.MODEL(request, this.getDetailView(), video) 
					.add("srcVideo", srcVideo) 
					.getModelAndView();
		} else {
			if (getVideoService().getRecycle(videoId) != null) {
				Recycle video = getVideoService().getRecycle(videoId);
				return ModelAndViewUtil.MODEL(request, getDetail4RecycleView(), video).getModelAndView();
			} else {
				SearchFilter searchFilter = this.getSearchFilter(request);
				PagedList<SourceVideo> pagedSourceVideos = getVideoService().pagedSourceVideos(searchFilter);
				
				return ModelAndViewUtil.MODEL(request, getSrcListView(), pagedSourceVideos)
						.addMessage("视频已被彻底删除").getModelAndView();
			}
		}
	}

	/**
	 * 原始视频截取页面
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView cutAndConcat(HttpServletRequest request,
			HttpServletResponse response) {
		// The clips of this video are paged with the request filter, and the JSON built from the
		// id and the request goes alongside for the player.
		int videoId = this.getId(request);
		
		SearchFilter sf = this.getSearchFilter(request);
    	
    	sf.addEqCondition("videoId", videoId);
		//获取该源视频的剪辑列表
		PagedList<VideoClip> videoClips = getVideoService().pagedVideoClips(sf);
		
    	return ModelAndViewUtil.MODEL(request, this.getCutAndConcatView(), videoClips) 
    			.add("json", this.getVideoService().buildJSonArrStr(videoId, request)) 
				.getModelAndView();
	}
	
    
	public String getSrcListView() {
		return srcListView;
	}
	
	public void setSrcListView(String srcListView) {
		this.srcListView = srcListView;
	}
	
	public String getCutAndConcatView() {
		return cutAndConcatView;
	}
	
	public void setCutAndConcatView(String cutAndConcatView) {
		this.cutAndConcatView = cutAndConcatView;
	}
	
	/**
	 * Pages regions with the request filter unchanged.
	 */
	public ModelAndView listRegion(HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		PagedList<Region> regions = getVideoService().pagedRegions(sf);
		return ModelAndViewUtil.MODEL(request, this.getListRegionView(), regions).getModelAndView();
	}
	
	/**
	 * Pages languages with the request filter unchanged.
	 */
	public ModelAndView listLanguage(HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		PagedList<Language> languages = getVideoService().pagedLanguages(sf);
		return ModelAndViewUtil.MODEL(request, this.getListLanguageView(), languages).getModelAndView();
	}
	
	public ModelAndView openOrClose(HttpServletRequest request, HttpServletResponse response) {
		// type chooses between language and region, and open is passed through as text. After the
		// toggle, the matching list is reloaded with the same filter. Any other type returns null
		// without toggling anything.
		String type = RequestUtil.getParameter(request, "type", null);
		String open = RequestUtil.getParameter(request, "open", null);
		int id = this.getId(request);
		SearchFilter sf = getSearchFilter(request);
		
		if ("language".equals(type)) {
			getVideoService().openOrCloseLanguage(id, open);
			PagedList<Language> languages = getVideoService().pagedLanguages(sf);
			return ModelAndViewUtil.MODEL(request, this.getListLanguageView(), languages).getModelAndView();
		} else if ("region".equals(type)) {
			getVideoService().openOrCloseRegion(id, open);
			PagedList<Region> regions = getVideoService().pagedRegions(sf);
			return ModelAndViewUtil.MODEL(request, this.getListRegionView(), regions).getModelAndView();
		}
		return null;
	}
	/**
	 * 重新生成视频流/缩略图
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView remake(HttpServletRequest request, HttpServletResponse response) {
		// An objType of "stream", in any case, starts the retranscoder. Any other value, or none,
		// starts the thumb corrector.
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		
		String type = request.getParameter("objType");
		
		if("stream".equalsIgnoreCase(type)) {
			this.getVideoService().startRetranscoder();
		}
		else {
			this.getVideoService().startThumbCorrector();
		}
		
		return mvBuilder.getModelAndView();
	}
	
	public ModelAndView retranscode(HttpServletRequest request,
			HttpServletResponse response) {
		// Queues the job, then rebuilds the main list page. Categories and the subtypes of
		// categoryId go on the request. The filter is built as in list, except that
		// inUseByThirdApp can only narrow to true and there is no full-text branch. searchStr
		// returns the search string to the page.
		RequestContext requestContext = getRequestContext(request);
		String searchString=RequestTranslator.getSearchString(request);
		int id = getId(request);
		MASVideo video = getVideoService().getMASVideo(id);
		getVideoService().addRetranscodeJob(requestContext, video);
		
		List<Category> categoryes = this.getCategoryService().listAllParentCategory(SearchFilter.getNoPagedFilter());
		request.setAttribute("categories", categoryes);
		// categoryId is read without a default and then used as the parentId for the subtypes.
		int categoryId = RequestUtil.getParameterAsInt(request, "categoryId");
		SearchFilter filter = SearchFilter.getNoPagedFilter();
		filter.addEqCondition("parentId", categoryId);
		List<Category> subTypes = this.getCategoryService().listTypes(filter);
		request.setAttribute("types", subTypes);
		
		SearchFilter sf = RequestTranslator.getSearchFilter(request, "id", "parentVideoId");
		int typeId = RequestUtil.getParameterAsInt(request, "typeId", -1);
		int containChildrenType = RequestUtil.getParameterAsInt(request, "containChildrenType", 0);
		
		if(StringHelper.equalIngoreCaseAndSpace("remodified", RequestUtil.getParameter(request, "status", null))) {
			sf.addInCondition("status", new Object[]{VideoConst.VideoStatusEnum.REAVAILABLE, VideoConst.VideoStatusEnum.RETHUMB, VideoConst.VideoStatusEnum.RESUBTITLE}); // 过滤视频状态
		} else {
        	sf.addEqCondition("status",
        			RequestUtil.getParameterAsEnum(request, "status", VideoConst.VideoStatusEnum.class)); // 过滤视频状态
		}
		sf.addEqCondition("processStatus", 
		        RequestUtil.getParameterAsEnum(request, "processStatus", VideoConst.VideoStatusEnum.class));//过滤处理状态
        sf.addEqCondition("mediaType",
                RequestUtil.getParameterAsEnum(request, "mediaType", VideoConst.MediaTypeEnum.class)); // 过滤媒体类型
        sf.addEqCondition("createdManner",
                RequestUtil.getParameterAsEnum(request, "createdManner", VideoConst.CreatedManner.class)); // 过滤生产方式
        
        String lang = request.getParameter("lang");
        if(StringHelper.isNotEmpty(lang)) {
        	sf.addEqCondition("lang", lang);
        }
        
        boolean inUseByThirdApp = RequestUtil.getParameterAsBool(request, "inUseByThirdApp", false);
        if (inUseByThirdApp) {
            sf.addEqCondition("inUseByThirdApp", true);
        }
        request.setAttribute("languages", getVideoService().listAllInUseLanguage());
        
        getCategoryService().buildCategoryDnSearchFilter(sf, typeId, containChildrenType);
		
		PagedList<MASVideo> videos = this.getVideoService().pagedVideos(sf);
		return ModelAndViewUtil.MODEL(request, getListView(), videos) 
				.add("videoPushService", getVideoPushService())
				.add("videoSampleService", getVideoSampleService())
				.add("searchStr", searchString)
				.getModelAndView();
	}
	
	public ModelAndView reCutVideo(HttpServletRequest request,
			HttpServletResponse response) {
		// Same page rebuild as retranscode, but with the request's plain filter, so list's status,
		// language and category conditions are not reapplied.
		RequestContext requestContext = getRequestContext(request);
		int id = getId(request);
		MASVideo video = getVideoService().getMASVideo(id);
		getVideoService().addReCutVideoJob(video, requestContext);
		
		List<Category> categoryes = this.getCategoryService().listAllParentCategory(SearchFilter.getNoPagedFilter());
		request.setAttribute("categories", categoryes);
		int categoryId = RequestUtil.getParameterAsInt(request, "categoryId");
		SearchFilter filter = SearchFilter.getNoPagedFilter();
		filter.addEqCondition("parentId", categoryId);
		List<Category> subTypes = this.getCategoryService().listTypes(filter);
		request.setAttribute("types", subTypes);
		
		SearchFilter sf = this.getSearchFilter(request);
		PagedList<MASVideo> videos = this.getVideoService().pagedVideos(sf);
		return ModelAndViewUtil.MODEL(request, getListView(), videos) 
				.add("videoPushService", getVideoPushService())
				.add("videoSampleService", getVideoSampleService())
				.getModelAndView();
		
		
	}

	/*
	 * 批量重新生成转码和封面
	 */
	
	public ModelAndView batchRetranscode(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Queues retranscoding for every masid in one service call, then rebuilds the list as
		// reCutVideo does.
		RequestContext reqCtx = getRequestContext(request);
		int[] ids = RequestUtil.getParameterAsIntArray(request, "masid");
		getVideoService().batchRetranscode(ids, reqCtx);
		
		List<Category> categoryes = this.getCategoryService().listAllParentCategory(SearchFilter.getNoPagedFilter());
		request.setAttribute("categories", categoryes);
		int categoryId = RequestUtil.getParameterAsInt(request, "categoryId");
		SearchFilter filter = SearchFilter.getNoPagedFilter();
		filter.addEqCondition("parentId", categoryId);
		List<Category> subTypes = this.getCategoryService().listTypes(filter);
		request.setAttribute("types", subTypes);
		
		SearchFilter sf = this.getSearchFilter(request);
		PagedList<MASVideo> videos = this.getVideoService().pagedVideos(sf);
		return ModelAndViewUtil.MODEL(request, getListView(), videos) 
				.add("videoPushService", getVideoPushService())
				.add("videoSampleService", getVideoSampleService())
				.getModelAndView();
	}
	
	/*
	 * 列出视频上报记录
	 */
	public ModelAndView listVideoThirdParties(HttpServletRequest request, HttpServletResponse response) {
		
		// Uses SearchFilter.getDefault rather than the request, and a fixed view name. The list
		// becomes both the main model and the videoThirdParties entry.
		int videoId = getId(request);
		
		SearchFilter sf = SearchFilter.getDefault();	
		
		sf.addEqCondition("videoId", videoId);
		
		List<VideoThirdParty> videoThirdParties = getVideoService().listVideothirdpartyList(sf);
		
		return ModelAndViewUtil.MODEL(request, "console/videoThirdParty/list",videoThirdParties)
				.add("videoThirdParties",videoThirdParties)
				.getModelAndView();
		
	}
	
	public ModelAndView navigation(HttpServletRequest request, HttpServletResponse response) {
		// Only selects the navigation view.
		return ModelAndViewUtil.MODEL(request, navigationView).getModelAndView();
	}
	
	public ModelAndView prePlay(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Times the whole exchange, and the timer stops only after the reply is written, so the
		// measured time includes sending it. json is read with getParameterWithoutAntiXss, and the
		// third service argument is false.
		TimeCounter tc = new TimeCounter();
		tc.startCounting();
		
		RequestContext requestContext = this.getRequestContext(request);
		
		String jsonParams = RequestUtil.getParameterWithoutAntiXss(request, "json");
		
    	String resultJson = getVideoService().countAndRetrievePlayerInfo(requestContext, jsonParams, false);
    	ResponseUtil.response(response, resultJson);
    	tc.stopCounting();
    	
		if(tc.getTotalSeconds() > 0)
		{
			LOG.warn("prePlay use " + tc.getTotalTimeUsed() + " ms; " + RequestUtil.getRequestInfo(request)
    			+ "; response: " + resultJson); // 耗时超过1秒时记录警告日志
		}
		else if(LOG.isDebugEnabled())
		{
			LOG.debug("prePlay use " + tc.getTotalTimeUsed() + " ms; " + RequestUtil.getRequestInfo(request)
    			+ "; response: " + resultJson);
		}
    	
    	return null;
	}

	public String getRecycleDetailView() {
		return recycleDetailView;
	}

	public void setRecycleDetailView(String recycleDetailView) {
		this.recycleDetailView = recycleDetailView;
	}
	
	/**
	 * 分页检索查询重新入库的视频，但未发布的
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView pagedReAvailableVideos(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Pages the re-available videos with the request filter unchanged.
		SearchFilter sf = getSearchFilter(request);
		PagedList<MASVideo> videos = getVideoService().pagedReAvailabledVideos(sf);
		return ModelAndViewUtil.MODEL(request, getPagedReAvailableVideosView(),
				videos).getModelAndView();
	}
	
	/**
	 * 重新发布缩略图
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView rePublishThumb(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// After the thumb is republished, the re-available list is rendered again with the request
		// filter.
		RequestContext reqCtx = getRequestContext(request);
		int videoId = this.getId(request);
		MASVideo video = this.getVideoService().getMASVideo(videoId);
		getVideoService().rePublishThumb(video,reqCtx);

		SearchFilter sf = getSearchFilter(request);
		PagedList<MASVideo> videos = getVideoService().pagedReAvailabledVideos(sf);
		return ModelAndViewUtil.MODEL(request, getPagedReAvailableVideosView(),
				videos).getModelAndView();

	}
	
	/**
	 * 删除所有已发布完成的视频文件
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	public void deleteAllPublishedVideoFiles(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Returns nothing and writes nothing to the response itself; the work is done by the
		// service with the caller's context.
		RequestContext reqCtx = this.getRequestContext(request);
		getVideoService().deleteAllPublishedVideoFiles(reqCtx);
	}
	
	public ModelAndView listUploading(HttpServletRequest request, HttpServletResponse response) {
		// Ignores the request filter and pages every uploading entry.
		PagedList<Uploading> pagedUploadings = getVideoService().pagedAllUploadings();
		
		ModelAndViewUtil mvBuilder = ModelAndViewUtil
				.modelAsCoC(request)
				.add(pagedUploadings);
		return mvBuilder.getModelAndView();
	}
	
	public void deleteUploading(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Deletes by id, then redirects back to listUploading.
		getVideoService().deleteUploading(this.getId(request));
		ResponseUtil.redirect(response, "./main.do?method=listUploading");
	}
	
	public String getPagedReAvailableVideosView() {
		return pagedReAvailableVideosView;
	}
	
	public void setPagedReAvailableVideosView(String pagedReAvailableVideosView) {
		this.pagedReAvailableVideosView = pagedReAvailableVideosView;
	}
}
