/*
 * Manages live channels, their recording plans, virtual TV lives driven by scheduled calendar
 * items, and edge lives relayed from origin lives. Database work goes to manager objects;
 * streaming, HLS packaging, relaying and recording run as external FFMpegTool processes. Each
 * running process is kept as a ProcessHelper in an in-memory map keyed by live id, and active
 * recordings are kept in currentRecordings, so only this node can stop them. start() must run
 * before the scheduled work: it stores the node and, on the master only, restarts relays and
 * schedules runOnce every five seconds, which moves NORMAL lives through LIVING and LIVEEND.
 * stopRecording turns the highest-bitrate recording file into a video asset and attaches the other
 * files as extra streams.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exec.CommandExecUtil;
import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.exec.ProcessHelper;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.schedule.RunCondition;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.EnvConst;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.XmlReader;
import com.calbedor.dev4.jdk16.wordfilter.MatchResult;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.AppNode;
import com.calbedor.mam.bo.BackupRecordVideo;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.EdgeOriginLive;
import com.calbedor.mam.bo.FinishedRecording;
import com.calbedor.mam.bo.FinishedTVLiveCalendar;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.LiveCatureInfo;
import com.calbedor.mam.bo.LiveVideo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.Recording;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.TVLive;
import com.calbedor.mam.bo.TVLiveCalendar;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.check.ICheckProvider;
import com.calbedor.mam.check.ICheckable;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.distributed.INodeAwareSchedulable;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IEdgeOriginLiveManager;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRecordPlanManager;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.manager.ITVLiveManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.scheduler.job.TimingLive;
import com.calbedor.mam.service.ICategoryService;
import com.calbedor.mam.service.ILiveService;
import com.calbedor.mam.service.IRepositoryService;
import com.calbedor.mam.service.IUserService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.sys.Version;
import com.calbedor.mam.transcode.VideoMetadata;
import com.calbedor.mam.transcode.impl.ffmpeg.FFMpegTool;
import com.calbedor.mam.transcode.impl.ffmpeg.FFProbe;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

public class LiveService 
	implements ILiveService, ICheckProvider,ISchedulable, IUpdatable, INodeAwareSchedulable{
	
	/**
	 * Collaborators are filled in only through the setter methods, and no constructor sets them.
	 * Each must be injected before the first call that uses it, or that call fails with a
	 * NullPointerException.
	 */
	private ILiveManager liveManager;
	private ITVLiveManager tvliveManager;
	private IRecordPlanManager recordPlanManager;
	private ILogManager actionlogManager;
	private IConfigurationManager configurationManager;
	private IVideoServerManager videoServerManager;
	private IRepositoryService repositoryService;
	private IAssetFileAccessor assetFileAccessor;
	private IVideoService videoService;
	private ICategoryService categoryService;
	private IUserService userService;
	private IMediaAssetServer mediaAssetServer;
	private IStatDynamicManager statDynamicManager;
	//边缘直播与源站直播信息管理
	private IEdgeOriginLiveManager edgeOriginLiveManager;
	
	/**
	 * A copy-on-write list, so findRecording and listNoProblemRecording can iterate while
	 * startRecording adds entries and afterStopRecording removes them without a
	 * ConcurrentModificationException. listRecording hands out this same list, not a copy.
	 */
	private List<Recording> currentRecordings = new CopyOnWriteArrayList<Recording>();
	
	
	private static final Logger LOG = Logger.getLogger(LiveService.class);
	
	/**
	 * Holds a list per live id because startLiveForIOSByFfmpeg adds one HLS process per bitrate
	 * stream and startLiveByRelateVideo adds its filler-video process to the same list.
	 * stopLiveByRelateVideo(Live) stops every entry in the list and then drops the key.
	 */
	private Map<Integer, List<ProcessHelper>> liveProcessHelper = new ConcurrentHashMap<Integer, List<ProcessHelper>>(); 
	/**
	 * One external-source relay process per live id. startToRtmp stores it, and stopToRtmp kills
	 * it and removes the key; a second put for the same id replaces the stored helper.
	 */
	private Map<Integer, ProcessHelper> srcLiveProcessHelper = new ConcurrentHashMap<Integer, ProcessHelper>();
	//边缘直播ffmpeg进程管理
	private Map<Integer, ProcessHelper> edgeLiveProcessHelper = new ConcurrentHashMap<Integer, ProcessHelper>();
	//虚拟直播ffmpeg进程管理
	private Map<Integer, ProcessHelper> tvliveProcessHelper = new ConcurrentHashMap<Integer, ProcessHelper>();
	/**
	 * The process playing the current scheduled calendar item of each TV live. startTVLiveCalendar
	 * replaces it, and stopTVLive stops it and removes it.
	 */
	private Map<Integer, ProcessHelper> tvliveCalendarProcessHelper = new ConcurrentHashMap<Integer, ProcessHelper>();
	private static final String DELIT = "_";

	/**
	 * Used as milliseconds per second in moveTVCalendarToFinished: 1000 * 60 * 60 * 24 * 7 =
	 * 604,800,000 ms, one week.
	 */
	public static final long INTERVAL_TIME  = 1000;
	
	private IMASVideoMgr videoMgr;
	private String LIVE_REFERENCE_TAG = "直播:";
	/**
	 * Set in start(). nodeKey becomes the last part of every recording file name, so files written
	 * by different nodes into a shared temp directory do not collide. node is replaced by
	 * afterBecomeBackup and afterBecomeMaster, and its isMaster() value picks RECORD or RECBAK
	 * when a recording becomes a video.
	 */
	private String nodeKey;
	private AppNode node;
	/**
	 * Returns the id assigned by the manager. If adding fails, recordExceptionAndThrow receives
	 * the exception, and the 0 below is reached only if that call returns normally.
	 */
	public int addNew(Live live, RequestContext reqcx) {
		String user = reqcx.getUserName();
		try {
			int liveId = this.liveManager.addNew(live, user);
			actionlogManager.recordSuccess(reqcx, live, "新建直播成功: "+live.getTitle(),null);
			return liveId;
		} catch (MAMException ex) {
			actionlogManager.recordExceptionAndThrow(reqcx, live, "新建直播失败: "+live.getTitle(),null, ex);
			return 0;
		}
	}

	/**
	 * Stops this live's HLS and filler processes before deleting rows, so no process keeps pushing
	 * a stream for a live that no longer exists. It then removes capture info, the live and its
	 * filler-video rows in that order. Any Exception is handed to recordExceptionAndThrow, not
	 * only MAMException.
	 */
	public void delete(Live live, RequestContext reqcx) throws MAMException {
		try {
			stopLiveByRelateVideo(live);
			liveManager.deleteLiveCaptureInfo(live);
			liveManager.delete(live);
			liveManager.deleteLiveVideos(live);
			actionlogManager.recordSuccess(reqcx, live, "删除直播成功: "+live.getTitle(),null);
		} catch (Exception ex) {
			actionlogManager.recordExceptionAndThrow(reqcx, live, "删除直播失败: "+live.getTitle(),null, ex);
		}
	}

	/**
	 * Builds the same m3u8 location that calcM3U8FilePath writes HLS output to, from the current
	 * repository's physical path and the stream's relative path, and deletes that one playlist
	 * file.
	 */
	@Override
	public void deleteHLSStream(Live live, StreamUrl liveStream) {
		File file = new File(repositoryService.getCurrentRepository().getPhysicalPath(),
				liveStream.getM3U8RelativePath(live));
    	// Delete HLS stream file
    	FileUtil.deleteFile(file);
	}

	
	/**
	 * True as soon as at least one record plan references the live. An empty plan list gives
	 * false.
	 */
	public boolean isRelatedRecordPlan(Live live) {
		List<RecordPlan> plans = recordPlanManager.listRecordPlanByLive(live);
    	if (plans.size() == 0) {// 无关联的录播计划
    		return false;
    	}
		return true;
	}

	/**
	 * Every edit puts the live back to status 150, the value getCheckables selects, and withdraws
	 * the published copy, so an edited live has to pass review again. For TIMING lives the quartz
	 * job is shut down and the live status reset to UNLIVE. Only the SchedulerException branch
	 * also writes an error log line.
	 */
	public void update(Live live, RequestContext reqcx) {
		String user = reqcx.getUserName();
		try {
			//编辑后的直播，将审核状态置为待审
			live.setStatus(150);
			// getPublishedById is called a second time to get the object to delete; with no
			// published copy both calls are skipped.
			if(getPublishedById(live.getId())!=null)
			liveManager.deletePublished(getPublishedById(live.getId()));
			
			
			if(LiveConst.liveTypeEnum.TIMING.equals(live.getLiveType())){
				//当定时直播edit之后，将状态置为非直播	
				live.setLiveStatus(LiveConst.liveStatusEnum.UNLIVE);
				TimingLive.shutdownJob(live);
			}
			// Timing lives also lose their filler-video list, so they start with no filler videos
			// after an edit.
			if(LiveConst.liveTypeEnum.TIMING==live.getLiveType()){
				liveManager.deleteLiveVideos(live);
			}
			String userName = user;
			live.setLastModifiedUser(userName);
			// Record plans are renamed before the live itself is saved, so the plans already carry
			// the new title when the live update is stored.
			updateRecordPlanByLive(live);
			liveManager.initLiveStatus(live);
			this.liveManager.update(live);
			actionlogManager.recordSuccess(reqcx, live, "更新直播成功: "+live.getTitle(),null);
		} catch (MAMException ex) {
			actionlogManager.recordExceptionAndThrow(reqcx, live, "更新直播失败: "+live.getTitle(), null,ex);
		} catch (SchedulerException e) {
			actionlogManager.recordExceptionAndThrow(reqcx, live, "更新直播失败: "+live.getTitle(), null,e);
			LOG.error(new StringBuilder("update live: [").append(live).append("]fail,delete quartz job fail.").toString(),e);
		}
		
	}

	/**
	 * Copies the live's current title into the liveName of each plan tied to the live and saves
	 * each plan. A live with no plans changes nothing.
	 */
	private void updateRecordPlanByLive(Live live) {
		List<RecordPlan>  recordPlans = recordPlanManager.listRecordPlanByLive(live);
		for(RecordPlan plan: recordPlans) {
			plan.setLiveName(live.getTitle());// 更新直播名称
			this.recordPlanManager.update(plan);
		}
	}
	
	/**
	 * Pushes an edited plan's end time into the recordings running for that plan in memory, so
	 * changing a plan while it records moves the end of the running recording. It is called from
	 * update(RecordPlan) after the plan is saved.
	 */
	private void updateRecordings(RecordPlan recordPlan) {
		List<Recording> recordings = findRecording(currentRecordings, recordPlan);
		for (int i=0; i<recordings.size(); i++) {
			Recording recording = recordings.get(i);
			if (recording != null) {
				recording.setEndTime(recordPlan.getEndTime());
			}
		}
	}

	public String getPublishedLiveState(PublishedLive publishedLive) {
		return null;
	}

	/**
	 * For TIMING lives the quartz job is started before the live is marked passed; any failure
	 * there is wrapped in MAMException, so the live is not passed and the outer handler records
	 * the error. After passing, a live that is unplayed and has at least one filler video starts
	 * streaming filler content at once.
	 */
	public void passLive(Live live, RequestContext reqcx) {
		try {
			if(LiveConst.liveTypeEnum.TIMING.equals(live.getLiveType())){
				try {
					TimingLive.startLiveJob(live,liveManager,this);
				} catch (Exception e) {
					LOG.error(new StringBuilder("pass live fail,live: ").append(live).toString(),e);
					throw new MAMException(e);
				}
			}
			liveManager.pass(live);
			List<LiveVideo>videos=liveManager.getLiveVideos(live);
			if(live.isUnplay()&&videos.size()>0){
				startLiveByRelateVideo(live,reqcx);
			}
			actionlogManager.recordSuccess(reqcx, live, "发布直播成功: "+live.getTitle(),null);
		} catch (MAMException ex) {
			actionlogManager.recordExceptionAndThrow(reqcx, live, "发布直播失败: "+live.getTitle(), null,ex);
		}
	}

	/**
	 * A SchedulerException from shutting down the timing job is only logged, so the withdrawal
	 * still goes on. After unpass, running processes are stopped and the filler videos' play
	 * status is reset, so the next play starts the list from the beginning.
	 */
	public void unpassLive(Live live, RequestContext reqcx) {
		try {
			if(LiveConst.liveTypeEnum.TIMING.equals(live.getLiveType())){
				try {
					TimingLive.shutdownJob(live);
					live.setLiveStatus(LiveConst.liveStatusEnum.UNLIVE);
					LOG.info(new StringBuilder("shutdownJob success").append(live).toString());
				} catch (SchedulerException e) {
					LOG.error("shutdownJob fail",e);
				}
			}
			liveManager.unpass(live);
			stopLiveByRelateVideo(live);
			liveManager.resetLiveVideoPlayStatus(live);
			actionlogManager.recordSuccess(reqcx, live, "撤回直播成功: "+live.getTitle(),null);
		} catch (MAMException ex) {
			actionlogManager.recordExceptionAndThrow(reqcx, live, "撤回直播失败: "+live.getTitle(),null, ex);
		}
		
	}
	public Live get(int liveId) {
		return this.liveManager.get(liveId);
	}
	
	public Live getLiveByTitle(String title){
		return this.liveManager.getLiveByTitle(title);
	}

	/**
	 * 根据名称获取直播对象
	 */
	public Live getLiveByName(String name){
		return this.liveManager.getLiveByName(name);
	}
	
	public List<Live> listLives(SearchFilter sf) {
		return this.liveManager.listLives(sf);
	}
	
	public List<PublishedLive> listTopPublishedLives(int topNum) {
		return this.liveManager.listPublishedLiveLatest(topNum);
	}


	public boolean liveExistedByTitle(String title) {
		return liveManager.liveExistedByTitle(title);
	}
	
	public PagedList<Live> pagedLives(SearchFilter searchFilter) {
		return this.liveManager.pagedObjects(searchFilter);
	}
	/**
	 * 根据按状态查询直播对象
	 */
	public PagedList<Live> pagedLiveByStatus(SearchFilter sf) {
		return this.liveManager.pagedLiveByStatus(sf);
	}
	
	public PagedList<PublishedLive> pagedPublishedLives(SearchFilter sf) {
		return this.liveManager.pagedPublishedLives(sf);
	}

	/**
	 * Adds the status condition to the caller's own filter object, so reusing that filter later
	 * keeps the condition.
	 */
	public PagedList<Live> pagedLiveByStatus(SearchFilter sf, int status){
		sf.addEqCondition("status", status);
		return this.liveManager.pagedObjects(sf);
	}
	
	public void setLiveManager(ILiveManager liveManager) {
		this.liveManager = liveManager;
	}

	public void setMediaAssetServer(IMediaAssetServer mediaAssetServer) {
		this.mediaAssetServer = mediaAssetServer;
	}

	
	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}
	
	public void setRepositoryService(IRepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}
	public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor) {
		this.assetFileAccessor = assetFileAccessor;
	}

	public void setTvliveManager(ITVLiveManager tvliveManager) {
		this.tvliveManager = tvliveManager;
	}
	
	/**
	 * A MAMException from the manager propagates unchanged.
	 */
	public void deletePublished(PublishedLive publishedLive, User currUser) {
		try {
			this.liveManager.deletePublished(publishedLive);
		} catch (MAMException ex) {
			throw ex;
		}
	}
	public PublishedLive getPublishedById(int id){
		return this.liveManager.getPublishedById(id);
	}

	/**
	 * Builds page 1 with the given size, selecting lives at status 150, the status update(Live)
	 * sets after an edit. The newest id comes first unless the filter already has an order.
	 */
	@Override
	public ICheckable[] getCheckables(int size) {
		SearchFilter sf = SearchFilter.getSearchFilter(1, size);
		sf.addEqCondition("status", 150);
	
		if(sf.getOrderBy() == null)
			sf.setOrderBy("id desc");
		return this.transList2ICheckables(this.listLives(sf));
	}
	/**
	 * 将List中的对象转换成对应的ICheckable对象
	 * @param list
	 * @return
	 */
	private ICheckable[] transList2ICheckables(List<Live> list){
		return list.toArray(new ICheckable[list.size()]);
	}

	@Override
	public int getConfigLiveValue() {
		return this.liveManager.getConfigLiveValue();
	}

	@Override
	public String getName() {
		return "liveService";
	}

	/**
	 * Returns 1 on success and 0 when the manager throws MAMException, after logging the error
	 * with no request context. Unlike delete(Live), it removes only the live row: processes,
	 * capture info and filler videos are left as they are.
	 */
	@Override
	public int onDeleted(ICheckable checkableObject,
			List<Map<String, MatchResult>> results) {
		int value = 1;
		Live  live =(Live) checkableObject;
		try{
			this.liveManager.delete(live);
		}catch (MAMException e){
			value = 0;
			actionlogManager.recordError(null, live, "删除失败", null, e);
		}
		return value;
	}

	/**
	 * The status is set to 200 on the object before pass is called, so the manager receives the
	 * already-changed object. 1 means success and 0 means failure, as in onDeleted.
	 */
	@Override
	public int onPassed(ICheckable checkableObj,
			List<Map<String, MatchResult>> results) {
		Live  live =(Live) checkableObj;
		int  value =1;
		live.setStatus(200);
		try{
			this.liveManager.pass(live);
		}catch (MAMException e){
			value = 0 ;
			actionlogManager.recordError(null, live, "审核失败", null, e);
		}
		return value;	
	}

	@Override
	public int onUnpassed(ICheckable checkableObj,
			List<Map<String, MatchResult>> results) {
		int value = 1;
		Live live = (Live) checkableObj;
		try {
			this.liveManager.unpass(live);
		} catch (MAMException e) {
			value = 0;
			actionlogManager.recordError(null, live, "审核失败", null, e);
		}
		return value;
	}

	/**
	 * Leaves the live as it is and always reports 1.
	 */
	@Override
	public int onWaited(ICheckable checkableObject,
			List<Map<String, MatchResult>> results) {
		return 1;
	}

	public void setConfigurationManager(IConfigurationManager configurationManager){
		this.configurationManager = configurationManager;
	}

	/**
	 * Every node records its key and node, but only the master restarts processes. External relays
	 * start first, then edge relays. The isStartFffmpeg flag is then bulk-updated, which runOnce
	 * reads before it starts HLS. Status checks are scheduled at a fixed rate of five seconds, and
	 * timing-live jobs start last. A failure in the timing jobs is only logged, so start() still
	 * completes.
	 */
	@Override
	public void start(MASInfrastructure masInfra)	throws MAMException {
		nodeKey = masInfra.getNodeKey();
		node = masInfra.getNode();
		RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
		if(masInfra.getNode().isMaster()) {
			startAllToRtmp(reqCtx);
			startAllEdgeLive(reqCtx);
			check4UpdateFFmpegStatus();
			masInfra.getScheduleMgr().start(this, new RunCondition(RunCondition.Type.FIXEDRATE, 5, TimeUnit.SECONDS));
			try {
				startTimingLiveJob();
			} catch (Exception e) {
				LOG.error(new StringBuilder("start live job fail.").append(e).toString());
			}
		}
	}
	

	/**
	 * Bulk-updates the isStartFffmpeg field of lives through the manager and logs how many rows
	 * the manager reports as changed. checkAndUpdateLiveStatus only starts HLS for a live whose
	 * flag is false.
	 */
	private void check4UpdateFFmpegStatus() {
		int count=liveManager.bulkUpdate("isStartFffmpeg", true, false);
		LOG.info(new StringBuilder("update live isStartFffmpeg status,total update [").append(count).append("] items.").toString());
	}

	/**
	 * 遍历直播,把直播记录视频的引用置为空
	 */
	private void check4UpdateRecordVideo() {
		// Only lives whose recordVideoId is greater than 0 are visited; for each, the referenced
		// field of that video is set to an empty string.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addGreaterThan("recordVideoId", 0);
		List<Live> lives = this.liveManager.listAllObjects(sf);
		for(Live live:lives) {
			int vid = live.getRecordVideoId();
			videoMgr.update(vid, "referenced", "");
		}
	}
	
	/**
	 * 遍历直播,把直播关联视频的引用置为空,并更新直播的垫播视频
	 */
	private void check4UpdateRelatedVideo() {
		// For each live that has a relatedVideoId above 0, the video's referenced field is
		// cleared. The id is then passed as a one-element array to updateRelatedVideos, under a
		// request context named MAS.SYSTEM.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addGreaterThan("relatedVideoId", 0);
		List<Live> lives = this.liveManager.listAllObjects(sf);
		for(Live live:lives) {
			int vid = live.getRelatedVideoId();
			int[] vids = {vid};
			videoMgr.update(vid, "referenced", "");
			RequestContext reqCtx = RequestContext.getLocalRequestContext("MAS.SYSTEM");
			this.updateRelatedVideos(live, vids, reqCtx);
		}
	}
	
	/**
	 * 初始化老版本的直播和发布后的直播的liveStatus，定时直播置为播出结束
	 */
	private void check4UpdateLiveStatus(){
		// The same null-liveStatus filter selects both lives and published lives. initLiveStatus
		// runs first, and TIMING lives are then forced to LIVEEND, so this depends on liveType
		// already being filled in, which doUpdate ensures by running check4UpdateLiveType earlier.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addIsNullCondition("liveStatus");
		List<Live> lives = this.liveManager.listAllObjects(sf);
		List<PublishedLive> publives = this.liveManager.listPublishedLive(sf);
		for(Live live:lives) {
			liveManager.initLiveStatus(live);
			if(LiveConst.liveTypeEnum.TIMING.equals(live.getLiveType())){
				live.setLiveStatus(LiveConst.liveStatusEnum.LIVEEND);
			}
			this.liveManager.update(live);
		}
		for(PublishedLive pubLive:publives) {
			liveManager.initLiveStatus(pubLive);
			if(LiveConst.liveTypeEnum.TIMING.equals(pubLive.getLiveType())){
				pubLive.setLiveStatus(LiveConst.liveStatusEnum.LIVEEND);
			}
			this.liveManager.update(pubLive);
		}
	}

	/**
	 * 把之前的老版本的直播和发布后的直播的liveType，置为普通直播类型
	 */
	private void check4UpdateLiveType(){
		// Only rows with a null liveType are changed, so running this again after the first
		// upgrade finds nothing to update.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addIsNullCondition("liveType");
		List<Live> lives = this.liveManager.listAllObjects(sf);
		List<PublishedLive> publives = this.liveManager.listPublishedLive(sf);
		for(Live live:lives) {
			live.setLiveType(LiveConst.liveTypeEnum.NORMAL);
			this.liveManager.update(live);
		}
		for(PublishedLive pubLive:publives) {
			pubLive.setLiveType(LiveConst.liveTypeEnum.NORMAL);
			this.liveManager.update(pubLive);
		}
	}
	/**
	 * 把之前的老版本的直播和发布后的直播的liveRoleType，置为直接直播角色
	 */
	private void check4UpdateRoleType(){
		// Same pattern as check4UpdateLiveType, applied to liveRoleType, which is defaulted to
		// DIRECTLIVE.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addIsNullCondition("liveRoleType");
		List<Live> lives = this.liveManager.listAllObjects(sf);
		List<PublishedLive> publives = this.liveManager.listPublishedLive(sf);
		for(Live live:lives) {
			live.setLiveRoleType(LiveConst.liveRoleEnum.DIRECTLIVE);
			this.liveManager.update(live);
		}
		for(PublishedLive pubLive:publives) {
			pubLive.setLiveRoleType(LiveConst.liveRoleEnum.DIRECTLIVE);
			this.liveManager.update(pubLive);
		}
	}
	/**
	 * 把之前的老版本的直播和发布后的直播加上直播设备属性--计算机
	 */
	private void check4UpdateLiveDevice(){
		// Same pattern again for liveDevice, which is defaulted to the computer device constant.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addIsNullCondition("liveDevice");
		List<Live> lives = this.liveManager.listAllObjects(sf);
		List<PublishedLive> publives = this.liveManager.listPublishedLive(sf);
		for(Live live:lives) {
			live.setLiveDevice(LiveConst.LiveDevice.LIVEDEVICE_COMPUTER);
			this.liveManager.update(live);
		}
		for(PublishedLive pubLive:publives) {
			pubLive.setLiveDevice(LiveConst.LiveDevice.LIVEDEVICE_COMPUTER);
			this.liveManager.update(pubLive);
		}
	}

	
	/**
	 * 启动已审核且未播出结束的定时直播任务
	 */
	private void startTimingLiveJob(){
		// Selects TIMING lives at status 200 whose liveStatus is not LIVEEND. Each job is started
		// on its own; a failure is recorded as a system error and logged, and the loop moves on to
		// the next live.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveType", LiveConst.liveTypeEnum.TIMING);
		sf.addEqCondition("status", 200);
		sf.addNotEqCondition("liveStatus", LiveConst.liveStatusEnum.LIVEEND);
		List<Live> lives = this.liveManager.listAllObjects(sf);
		LOG.info(new StringBuilder("startTimingLiveJob!,lives")
				.append(this.liveManager).toString());
		for(Live live:lives) {
			try {
				TimingLive.startLiveJob(live,liveManager,this);
				LOG.info(new StringBuilder("start timing live job success!")
				.append(live).toString());
			} catch (Exception e) {
				actionlogManager.recordSystemError("启动定时直播任务失败",
						new StringBuilder("live:[").append(live).append("]").toString(),e);
				LOG.error("create liveJob fail",e);
			}
		}
	}

	public void setVideoMgr(IMASVideoMgr videoMgr){
		this.videoMgr = videoMgr;
	}
	public void setRecordPlanManager(IRecordPlanManager recordPlanManager) {
		this.recordPlanManager = recordPlanManager;
	}
	
	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}
	
	public void setVideoService(IVideoService videoService) {
		this.videoService = videoService;
	}
	
	public void setCategoryService(ICategoryService categoryService) {
		this.categoryService = categoryService;
	}
	public void setUserService(IUserService userService) {
		this.userService = userService;
	}


	@Override
	public void recordTestSuccessResult(int liveId,
			RequestContext requestContext) {
		// The live must exist, because its title is read without a null check.
		Live live = this.liveManager.get(liveId);
		actionlogManager.recordSuccess(requestContext, live, 
				new StringBuilder("直播[").append(live.getTitle()).append("]测试通过,可以正常使用").toString(),null);
	}
	@Override
	public void addRelatedVideo(int liveId, MASVideo video,
			RequestContext requestContext) {
		// A null video makes AssertUtil throw IllegalArgumentException, which is rethrown as
		// MAMException, so callers only need to handle the service's exception type. The live is
		// read again after the change for the log entry.
		try {
			AssertUtil.notNull(video,"");
		} catch (IllegalArgumentException e) {
			throw new MAMException(e);
		}
		this.liveManager.addRelatedVideo(liveId, video);
		actionlogManager.recordSuccess(requestContext, this.get(liveId) , "添加垫播视频："+ video.getTitle(), "");
		
	}
	@Override
	public void addRecordVideoId(int liveId, MASVideo video,
			RequestContext requestContext) {
		// Same guard as addRelatedVideo, here for the live's record video.
		try {
			AssertUtil.notNull(video,"");
		} catch (IllegalArgumentException e) {
			throw new MAMException(e);
		}
		this.liveManager.addRecordVideoId(liveId, video);
		actionlogManager.recordSuccess(requestContext, this.get(liveId) , "添加直播记录："+ video.getTitle(), "");
		
	}
	
	public boolean isRecordUploaded(int liveId, RequestContext reqCtx){
		// The result is true whenever the live holds a non-zero recordVideoId, even if the video
		// cannot be loaded. As a side effect, a non-null referenced value on that video is cleared
		// and saved.
		Live live = this.get(liveId);
		if(live.getRecordVideoId()==0)
			return false;
		MASVideo video = this.videoMgr.get(live.getRecordVideoId());
		if(video!=null && video.getReferenced()!=null) {
			video.setReferenced(null);
			this.videoMgr.update(video, reqCtx);
		}
		return true;
	} 
	
	public boolean isRelatedUploaded(int liveId, RequestContext reqCtx){
		// Same as isRecordUploaded, applied to the related (filler) video id.
		Live live = this.get(liveId);
		if(live.getRelatedVideoId()==0)
			return false;
		MASVideo video = this.videoMgr.get(live.getRelatedVideoId());
		if(video!=null && video.getReferenced()!=null) {
			video.setReferenced(null);
			this.videoMgr.update(video, reqCtx);
		}
		return true;
	}

	@Override
	public void delRelated(int liveid,RequestContext reqcx) {
		// The change is saved through update(Live), so removing the related video also puts the
		// live back to status 150 and withdraws its published copy. A missing live is ignored.
		Live live = this.liveManager.get(liveid);
		if(live!=null){
			live.setRelatedVideoId(0);
			live.setRelatedVideoTitle(null);
			this.update(live, reqcx);
		}
	}

	public void delRecord(int videoId,int liveid,RequestContext reqcx){
		// Also goes through update(Live), with the same return to review. The videoId argument is
		// not read.
		Live live = this.liveManager.get(liveid);
		if(live!=null){
			live.setRecordVideoId(0);
			live.setRecordVideoTitle(null);
			this.update(live, reqcx);
		}
	} 

	/**
	* @return the lIVE_REFERENCE_TAG
	*/
	public String getLIVE_REFERENCE_TAG() {
		return LIVE_REFERENCE_TAG;
	}
	
	public void startRecording(RecordPlan cachedPlan,RequestContext reqCtx) {
		
		// The plan's RECORDING status is written to the plan cache before any process starts.
		cachedPlan.setStatus(LiveConst.recordStatusEnum.RECORDING);
		this.recordPlanManager.updateStatusFromLocalCache(
				cachedPlan.getId(), cachedPlan.getStatus());
		
		// The live is read again on every start so the latest stream settings are used.
		Live live = get(cachedPlan.getLiveId());//根据liveId每次都重新取出
		String liveUrl = getLiveUrl(live, reqCtx, 1);
		String recordingName = cachedPlan.calcActualNameByCurTime();
		// The base name joins the plan id, the start time in hex and the node key. For plan 12, a
		// clock of 255 ms and node key n1 it is R12_ff_n1, giving R12_ff_n1.flv for the first
		// stream and R12_ff_n1_2.flv and R12_ff_n1_3.flv for the others.
		String fileNameBase = new StringBuilder("R").append(cachedPlan.getId())
				.append("_").append(Long.toHexString(System.currentTimeMillis()))
				.append("_").append(this.nodeKey).toString();
		String fileName = new StringBuilder(fileNameBase).append(".flv").toString();
		String videoFilePath =getRecordVideoPath(fileName);
		
		FFMpegTool ffmpegTool = assetFileAccessor.getGeneralFFMpeg();
		//记录录制进程信息
		Recording recording = new Recording(cachedPlan.getId(),
				recordingName, fileName, cachedPlan.getLiveId(), 
				cachedPlan.getLiveName(), cachedPlan.getStartTime(), cachedPlan.getEndTime(),Long.valueOf(DateUtil.getCurrentTimeMillis()),cachedPlan.getIsNextDay());				
		RecordProcessListener recordListener = new RecordProcessListener(this,recording,reqCtx,this.actionlogManager);
		Recording recording2 =null;
		Recording recording3 =null;
		String liveUrl2 =null;
		String liveUrl3 =null;
		String videoFilePath2 =null;
		String videoFilePath3 =null;
		RecordProcessListener recordListener2 =null;
		RecordProcessListener recordListener3 =null;
		// The stream count comes from the capture info's semicolon-separated bitrates. The loop
		// only builds recordings for i == 1 and i == 2, so at most three streams are recorded; a
		// count of 5 still gives three recordings.
		int streamNum = getStreamsNum(live);
		
		if(isMultiStreams(live)){
			for(int i=0;i<streamNum;i++){
				if(i==1){
					String fileName2 = new StringBuilder(fileNameBase).append("_2.flv").toString();
					recording2 = new Recording(cachedPlan.getId(),
									recordingName,fileName2, cachedPlan.getLiveId(), 
									cachedPlan.getLiveName(), cachedPlan.getStartTime(), cachedPlan.getEndTime(),Long.valueOf(DateUtil.getCurrentTimeMillis()),cachedPlan.getIsNextDay());
					liveUrl2 = getLiveUrl(live,reqCtx,2);
					videoFilePath2 =getRecordVideoPath(fileName2);
					recordListener2 = new RecordProcessListener(this,recording2,reqCtx,this.actionlogManager);
				}
				if(i==2){
					String fileName3 = new StringBuilder(fileNameBase).append("_3.flv").toString();
					recording3 = new Recording(cachedPlan.getId(),
							recordingName,fileName3, cachedPlan.getLiveId(), 
							cachedPlan.getLiveName(), cachedPlan.getStartTime(), cachedPlan.getEndTime(),Long.valueOf(DateUtil.getCurrentTimeMillis()),cachedPlan.getIsNextDay());
					liveUrl3 = getLiveUrl(live,reqCtx,3);
					videoFilePath3 =getRecordVideoPath(fileName3);
					recordListener3 = new RecordProcessListener(this,recording3,reqCtx,this.actionlogManager);
				}
			}
		}
		
		ProcessHelper ph=null;
		ProcessHelper ph2=null;
		ProcessHelper ph3=null;
		try {
			//异步执行录制命令
			 ph = ffmpegTool.executeRecordCmd(liveUrl, live, videoFilePath, assetFileAccessor.getTranscodeParamForLiveRecord(),recordListener);
			 recording.setProcessHelper(ph);
			
			 this.currentRecordings.add(recording);
			 actionlogManager.recordSuccess(reqCtx, cachedPlan,new StringBuilder(String.valueOf(recordingName)).append("的第一路录制启动成功").toString() ,new StringBuilder(String.valueOf(recordingName)).append("的第一路录制启动成功,录播计划为：")
					 .append(cachedPlan).toString());
			 if(recording2!=null){
				 LOG.info(new StringBuilder("recording2:").append(recording2).toString());
				 ph2 = ffmpegTool.executeRecordCmd(liveUrl2, live, videoFilePath2, assetFileAccessor.getTranscodeParamForLiveRecord(),recordListener2);
				 LOG.info(new StringBuilder("ProcessHelper2:").append(ph2).toString());
				 recording2.setProcessHelper(ph2);
				 this.currentRecordings.add(recording2);
				 actionlogManager.recordSuccess(reqCtx, cachedPlan,new StringBuilder(String.valueOf(recordingName)).append("的第二路录制启动成功").toString() , new StringBuilder(String.valueOf(recordingName)).append("的第二路录制启动成功,录播计划为：")
						 .append(cachedPlan).toString());
			 }
			 if(recording3!=null){
				 LOG.info(new StringBuilder("recording3:").append(recording3).toString());
				 ph3 = ffmpegTool.executeRecordCmd(liveUrl3, live, videoFilePath3, assetFileAccessor.getTranscodeParamForLiveRecord(),recordListener3);
				 LOG.info(new StringBuilder("ProcessHelper3:").append(ph3).toString());
				 recording3.setProcessHelper(ph3);
				 this.currentRecordings.add(recording3);
				 actionlogManager.recordSuccess(reqCtx, cachedPlan,new StringBuilder(String.valueOf(recordingName)).append("的第三路录制启动成功").toString() ,new StringBuilder(String.valueOf(recordingName)).append("的第三路录制启动成功,录播计划为：")
						 .append(cachedPlan).toString());
			 }
			 
		} catch (Exception e) {
			//此时，真实的录播任务启动出错
			LOG.error("exectue start recording command failed!",e);
		}
		
	
		// The summary log and the action log run whether or not every start succeeded, and they
		// report streamNum, not the number of processes started.
		LOG.info(new StringBuilder("Record started, recordPlan=").append(cachedPlan)
				.append(", streamNum=").append(streamNum)
				.append(", now: ").append(DateUtil.nowAsMillisForFileNameSuffix())
				.append("; currentRecordings=").append(this.currentRecordings)
				.toString());
		actionlogManager.recordSuccess(reqCtx, cachedPlan, new StringBuilder("开始录制直播：")
				.append(recordingName).toString() ,new StringBuilder("共").append(streamNum)
				.append("个码流").toString());
	
	}
	public String getRecordVideoPath(String fileName){
		// Plain string concatenation, so the result is inside the temp directory only if
		// getCurrentTempDir ends with a path separator.
		String videoFilePath =new StringBuilder(String.valueOf(this.repositoryService.
				getCurrentTempDir())).append(fileName).toString();
		return videoFilePath ;
	}
	/**
	 * Only sets the canceled flag on the plan's in-memory recordings; no process is stopped here,
	 * and the flag is read elsewhere.
	 */
	public void cancelRecording(RecordPlan recordPlan) {

		List<Recording> recordings = findRecording(currentRecordings, recordPlan);
		for (int i=0; i<recordings.size(); i++) {
			Recording recording = recordings.get(i);
			if (recording != null) {
				recording.setCanceled(true);
			}
		}
	}
	
	
	public void stopRecording(RecordPlan cachedPlan, RequestContext reqCtx) {
		// With no running recordings the plan just returns to NORECORDING. Otherwise it becomes
		// CANCEL while the current time is still inside the plan's interval, which means it is
		// being stopped early, and NORECORDING after the interval.
		List<Recording> recordings = findRecording(currentRecordings, cachedPlan);
		if(recordings== null || recordings.size() == 0) {
			cachedPlan.setStatus(LiveConst.recordStatusEnum.NORECORDING);
			this.recordPlanManager.updateStatusFromLocalCache(
					cachedPlan.getId(), cachedPlan.getStatus());
			return;
		} else {
			if (cachedPlan.isCurInTimeInterval()) {
				cachedPlan.setStatus(LiveConst.recordStatusEnum.CANCEL);
			} else {
				cachedPlan.setStatus(LiveConst.recordStatusEnum.NORECORDING);
			}
			this.recordPlanManager.updateStatusFromLocalCache(
					cachedPlan.getId(), cachedPlan.getStatus());
		}
		// Each recording is stopped and then passed to afterStopRecording. A null entry is logged
		// and skipped. A failed stop returns at once: recordings after it stay in
		// currentRecordings, and no video is created.
		for (int i=0; i<recordings.size(); i++) {
			Recording recording = recordings.get(i);
			if (recording == null) {
				LOG.error(new StringBuilder("recording == null! i=").append(i)
							.append(", plan=").append(cachedPlan).toString());
				continue;
			} else {
				actionlogManager.recordSuccess(reqCtx, cachedPlan, new StringBuilder("准备结束录制:")
						.append(recording.getRecordingName()).toString() ,new StringBuilder("文件名为:")
						.append(recording.getVideoFileSrcName()).toString());
				try {
					recording.stopRecording();
				} catch (Exception e) {
					LOG.error(new StringBuilder("stopRecording process failed!")
					.append("recording=").append(recording)
					.append(", i=").append(i)
					.append(", plan=").append(cachedPlan).toString(), e);
					actionlogManager.recordError(reqCtx, cachedPlan,
							new StringBuilder("结束录制进程失败!")
							.append(recording.getRecordingName())
							.append("PID:")
							.append(recording.getOSProcessID())
							.toString(), new StringBuilder("文件名为:")
							.append(recording.getVideoFileSrcName())
							.toString(), e);
					return;
				}
			}
			afterStopRecording(recording, reqCtx);
		}
		//根据码率最高的录制创建视频资源，将该资源加入加工流程
		Recording highestRecording = getHighstRecording(recordings);
		LOG.info(new StringBuilder("the highestRecording fileName:")
		.append(highestRecording.getVideoFileSrcName())
		.toString());
		createAndPublishRecordVideo(reqCtx, recordings, highestRecording);
	}

	/**
	 * Probes each file and keeps the one with the largest bitrate. The <= comparison lets later
	 * entries win ties: bitrates 800, 1500, 1500 select the third recording, and all-zero bitrates
	 * select the last one. An empty list returns null.
	 */
	private Recording getHighstRecording(List<Recording> recordings){
		Recording highestRecording = null;
		int highestbitrate = 0;
		FFProbe ffprobe = assetFileAccessor.getGeneralFFProbe();
		for (int i=0; i<recordings.size(); i++) {
			Recording recording = recordings.get(i);
			String videoFilePath =getRecordVideoPath(recording.getVideoFileSrcName());
			VideoMetadata metadata = ffprobe.getVideoMetaData(videoFilePath);
			int bitrate = metadata.getBitrate();
			if(highestbitrate<=bitrate){
				highestbitrate = bitrate;
				highestRecording = recording;
			}
		}
		return highestRecording;
	}
	/**
	 * A missing record file ends the method with only a log line. The video is read again after
	 * each manager call because those calls save their own changes. The main file goes through
	 * pipeline A, every other recording is added as an extra stream, and then pipeline B publishes
	 * the video. The video is marked SUC_DONE, and then failed instead if it has no streams.
	 */
	private void createAndPublishRecordVideo(RequestContext reqCtx,List<Recording> recordings, Recording highestRecording){
		Live live = get(highestRecording.getLiveId());
		RecordVideo recordVideo = createRecordVideo(highestRecording, live, reqCtx, node.isMaster());
		if (recordVideo == null) {
			LOG.error(new StringBuilder("record video file not found, recording=")
					.append(highestRecording).toString());
			return;
		}
		MASVideo video = videoMgr.get(recordVideo.getVideoId());
		// 转码及后期加工流程主体部分
		SourceVideo srcVideo = videoMgr.getSourceVideo(video);
		try {
			videoMgr.beforeTranscode(video, srcVideo, null);
		} catch (Throwable e) {
			LOG.error(new StringBuilder("fail to process video: id=").append(video.getId())
					.append(", ").append(video.getTitle()).toString(), e);
			actionlogManager.recordError(reqCtx, video,
					new StringBuilder("视频加工失败: ").append(video.getOriginFileName()).toString(),
					null, e);
			video = videoMgr.get(video.getId());
			videoMgr.afterFailDone(video, e.getMessage());
			return;
		}
		video = videoMgr.get(video.getId());
		this.videoMgr.transcodePepilineA(video, srcVideo, null);
		video = videoMgr.get(video.getId());
		for (int i=0; i<recordings.size(); i++) {
			Recording otherRecording = recordings.get(i);
			// The main recording was already used as the video's source, so only the other files
			// are attached as extra streams.
			if(!otherRecording.equals(highestRecording)){
				this.videoMgr.createRecordVideoStream(video, otherRecording.getVideoFileSrcName());
			}
		}
		this.videoMgr.publishPepilineB(video);
		video.setProcessStatus(VideoConst.VideoStatusEnum.SUC_DONE);
		this.videoMgr.update(video); // video process status created ==> success
		video = videoMgr.get(video.getId());
		// The stream count is taken from the freshly loaded video, after publishing has finished.
		int  streamCount = video.streamCount();
		LOG.info(new StringBuilder("streamCount=").append(streamCount).toString());
		if (streamCount == 0) {// 所有码流加工失败
			videoMgr.afterFailDone(video, "所有码流全部加工失败");
			LOG.error(new StringBuilder("all streams fail,  video: ").append(video).toString());
			
			actionlogManager.recordError(reqCtx, video,
					new StringBuilder("视频加工失败: ").append(video.getOriginFileName()).toString(),
					"所有码流全部加工失败", null);
			return;
		}
		actionlogManager.recordSuccess(reqCtx, video,
				new StringBuilder("视频加工全部完成(ID= ")
					.append(video.getId()).append("),").append("共")
					.append(streamCount).append("个码流").toString(),
				new StringBuilder("录制原始名：").append(video.getOriginFileName())
					.append("标题：").append(video.getTitle()).toString());
		// Backup record videos are saved as a new BackupRecordVideo row and the original video row
		// is dropped; all other videos are pushed onward with pushRecordVideo.
		if (video.isBackupRecordVideo()) {
			BackupRecordVideo bakVideo = video.copyToBackupRecordVideo();
			this.videoMgr.addNew(bakVideo);// 视频资源再生成新的视频备份类型
			this.videoMgr.deleteMASVideoRecordOnly(video);// 删除原始视频类型，但不删除原始视频文件
		} else {
			this.videoMgr.pushRecordVideo(video, reqCtx);
		}
	}

	/**
	 * The recording is removed from the list first; if that removal throws, no FinishedRecording
	 * is written for it.
	 */
	private void afterStopRecording(Recording recording, RequestContext reqCtx) {
		try {
			this.currentRecordings.remove(recording);
		} catch (Exception e) {
			LOG.error(new StringBuilder("remove recording failed! recording=")
				.append(recording).toString(), e);
			return;
		}
		createFinishedRecording(recording, reqCtx);
		LOG.info(new StringBuilder("stopRecording process sucessful! recording=").append(recording)
				.append(", now: ")
				.append(DateUtil.nowAsMillisForFileNameSuffix())
				.append(",fileName:")
				.append(recording.getVideoFileSrcName())
				.toString());
	}

	public void setRecordingProblematic(Recording recording) {
		recording.setProblematic(true);
	}
	public PagedList<FinishedRecording> pagedFinishedRecordings(SearchFilter sf) {
		return this.recordPlanManager.pagedFinishedRecordings(sf);
	}
	/**
	 * The actual end time and created time are both the current time. The file's last-modified
	 * time comes from File.lastModified, which returns 0 when the file does not exist.
	 */
	private FinishedRecording createFinishedRecording(Recording recording, RequestContext reqCtx) {
		FinishedRecording finishedRecording = new FinishedRecording(recording);
		finishedRecording.setCreatedUser(reqCtx.getUserName());
		finishedRecording.setCreatedTime(DateUtil.getCurrentTimeMillis());
		finishedRecording.setActualEndTime(DateUtil.getCurrentTimeMillis());
		finishedRecording.setProcessId(recording.getOSProcessID());
		String videoFilePath =getRecordVideoPath(recording.getVideoFileSrcName());
		File file =new File(videoFilePath);
		finishedRecording.setFileLastModifyTime(file.lastModified());
		this.recordPlanManager.insert(finishedRecording);
		return finishedRecording;
	}
	/**
	 * Matches recordings by plan id and always returns a new list. A null input list gives an
	 * empty list, never null.
	 */
	public List<Recording> findRecording(List<Recording> currentRecordings, RecordPlan recordPlan) {
		List<Recording> recordings = new ArrayList<Recording>();
		if (currentRecordings != null){
			for(Recording recording:currentRecordings){
				if(recording.getRecordPlanId() == recordPlan.getId()){
					recordings.add(recording);
				}
			}
			return recordings;
		}else{
			return recordings;
		}
	}

	public RecordVideo createRecordVideo(Recording recording, Live live,
			RequestContext reqCtx, boolean isMaster) {
		String videoFilePath =getRecordVideoPath(recording.getVideoFileSrcName());
		if (!FileUtil.fileExists(videoFilePath)) {
		    //录制文件不存在时不抛异常，返回null
		    return null;
		}
		File videoFile = new File(videoFilePath);
		VideoConst.CreatedManner manner = VideoConst.CreatedManner.RECORD;
		if(!isMaster)
			manner = VideoConst.CreatedManner.RECBAK;
		SourceVideo srcVideo = this.videoService.addSourceVideo(reqCtx, 
				videoFile, videoFile.getName(), null, manner);
		RecordPlan  recordPlan = (RecordPlan) recordPlanManager.get(recording.getRecordPlanId());
		srcVideo.setCategoryIdOnCreated(recordPlan.getCategoryId());//以录播计划中的分类为准
		srcVideo.setCategoryNameOnCreated(recordPlan.getCategoryName());
		srcVideo.setTypeIds(String.valueOf(recordPlan.getTypeId()));
		srcVideo.setTitle(recording.getRecordingName());//录播文件名作为资源名称
		this.videoService.updateSrcVideo(srcVideo);
		int[] types = {recordPlan.getTypeId()};
		MASVideo video = this.videoService.addNewMASVideo(reqCtx, srcVideo, types);
		RecordVideo recordVideo = this.videoService.addNewRecordVideo(video, live,recordPlan);
		return recordVideo;
	}

	/**
	 * The category is named after the live's name. Its id is read back after addNewCategory and
	 * stored on the live. Saving the live through update(Live) also returns it to review status.
	 */
	public Category createCategoryByLive(Live live, RequestContext reqCtx) {
		User curUser = userService.get(reqCtx.getUserName());
		Category category = new Category();
		category.setName(live.getName());
		this.categoryService.addNewCategory(reqCtx, curUser, category);
		live.setRecordCategoryId(category.getId());
		update(live, reqCtx);
		if(LOG.isDebugEnabled()){
			LOG.debug(new StringBuilder("create category by live sucessful!")
			.append(" category is:").append(category)
			.append(",live is:").append(live).toString());
		}
		return category;
	}

	public RecordVideo getRecordVideoById(int recordVideoId) {
		RecordVideo recordVideo = this.videoService.getRecordVideo(recordVideoId);
		return recordVideo;
	}

	public PagedList<RecordPlan> pagedRecordPlans(SearchFilter sf) {
		return this.recordPlanManager.pagedRecordPlans(sf);
	}
	public PagedList<RecordVideo> pagedRecordedVideos(SearchFilter sf) {
		return this.videoMgr.pagedRecordVideos(sf);
	}
	/**
	 * The live, the type category and the type's root category must all exist, since each is read
	 * without a null check. The plan's categoryId is set to the root of its type, and a new plan
	 * always starts as NORECORDING.
	 */
	public void addNew(RecordPlan recordPlan, RequestContext reqCtx) {
		String user = reqCtx.getUserName();
		Live live = get(recordPlan.getLiveId());
		recordPlan.setLiveName(live.getTitle());
		Category type = categoryService.getCategory(recordPlan.getTypeId());
		recordPlan.setTypeName(type.getName());
		Category cate  = categoryService.getCategory(type.getRootId());
		recordPlan.setCategoryId(cate.getId());
		recordPlan.setCategoryName(cate.getName());
		recordPlan.setStatus(LiveConst.recordStatusEnum.NORECORDING);
		try{
			this.recordPlanManager.addNew(recordPlan, user);
			this.actionlogManager.recordSuccess(reqCtx, recordPlan, "新建录播计划成功: "+recordPlan.getNamingRule(),null);
		}catch(MAMException ex){
			actionlogManager.recordExceptionAndThrow(reqCtx, recordPlan, "新建录播计划失败: "+recordPlan.getNamingRule(),null, ex);
		}
	}

	public RecordPlan getRecordPlan(int recordPlanId) {
		return (RecordPlan)this.recordPlanManager.get(recordPlanId);
	}
	public RecordPlan getRecordPlanFromCacheForReadOnly(int planId) {
		return this.recordPlanManager.getFromCacheForReadOnly(planId);
	}
	/**
	 * The live name, type name, root category id and name are recalculated from current data on
	 * every save. updateRecordings then applies the new end time to recordings already running for
	 * this plan.
	 */
	public void update(RecordPlan recordPlan, RequestContext reqCtx) {
		try {
			String userName = reqCtx.getUserName();
			recordPlan.setLastModifiedUser(userName);
			recordPlan.setLastModifiedTime(System.currentTimeMillis());
			Live live = get(recordPlan.getLiveId());
			recordPlan.setLiveName(live.getTitle());
			Category type = categoryService.getCategory(recordPlan.getTypeId());
			recordPlan.setTypeName(type.getName());
			recordPlan.setCategoryId(type.getRootId());
			Category cate  = categoryService.getCategory(type.getRootId());
			recordPlan.setCategoryName(cate.getName());
			this.recordPlanManager.update(recordPlan);
			
			updateRecordings(recordPlan);
			this.actionlogManager.recordSuccess(reqCtx, recordPlan, "更新录播计划成功: "+recordPlan.getNamingRule(),null);
		} catch (MAMException ex) {
			this.actionlogManager.recordExceptionAndThrow(reqCtx, recordPlan, "更新录播计划失败: "+recordPlan.getNamingRule(),null, ex);
		}
	}

	/**
	 * Only the stored plan is deleted; recordings already running for it stay in currentRecordings
	 * until they are stopped.
	 */
	public void deleteRecordPlan(RecordPlan plan, RequestContext reqCtx) {
		this.recordPlanManager.delete(plan);
		this.actionlogManager.recordSuccess(reqCtx, plan, "删除录播计划成功："+plan.getNamingRule(),null);
	}

	public void uploadLiveLogo(File logoFile, Live live, RequestContext reqCtx) {
		try{
			this.liveManager.uploadLiveLogo(logoFile,live);
			this.actionlogManager.recordSuccess(reqCtx, live, "上传直播Logo成功: "+live.getName(),null);
		}catch (MAMException e){
			this.actionlogManager.recordExceptionAndThrow(reqCtx, live, "上传直播Logo失败: "+live.getName(), null,e);
		}
	}

	/**
	 * Returns the live copy-on-write list itself, so callers see later changes and anything they
	 * add or remove changes this service's state.
	 */
	@Override
	public List<Recording> listRecording() {
		return this.currentRecordings;
	}

	@Override
	public List<RecordPlan> listTodayRecordPlans() {
		return this.recordPlanManager.listTodayRecordPlans();
	}
	@Override
	public List<Category> listTypesByMediaRecord() {
		return this.categoryService.listTypesByMediaRecord();
	}

	@Override
	public List<Recording> listNoProblemRecording() {
		List<Recording> noProblemRecordings = new ArrayList<Recording>();
		if (currentRecordings != null) {
			for (Recording recording : currentRecordings) {
				if (!recording.isProblematic()) {
					noProblemRecordings.add(recording);
				}
			}
			return noProblemRecordings;
		}
		return null;
	}
	
	@Override
	public void checkAndSetProblematic(Recording recording) {
		String videoFilePath = getRecordVideoPath(recording.getVideoFileSrcName());
		if (videoFilePath != null && FileUtil.fileLength(videoFilePath)==0) {
			recording.setProblematic(true);// 录制文件长度为0
			LOG.error(new StringBuilder("the Recording may has problem! Recording=")
				.append(recording).toString());
		}
	}
	
	@Override
	public void addNew(TVLive tvlive, RequestContext reqcx) {
		try {
			String userName = reqcx.getUserName();
			tvlive.setCreatedUser(userName);
			tvlive.setCreatedTime(System.currentTimeMillis());
			tvlive.setLastModifiedUser(userName);
			tvlive.setLastModifiedTime(System.currentTimeMillis());
			tvlive.setLiveStatus(LiveConst.liveStatusEnum.UNLIVE);
			tvlive.setiOSliveName(new StringBuilder(String.valueOf(tvlive.getName())).append(System.currentTimeMillis()).toString());
			tvliveManager.addNew(tvlive);
			actionlogManager.recordSuccess(reqcx, tvlive, "新建虚拟直播成功: "+tvlive.getTitle(),null);
		} catch (MAMException ex) {
			actionlogManager.recordExceptionAndThrow(reqcx, tvlive, "新建虚拟直播失败: "+tvlive.getTitle(),null, ex);
		}
	}

	@Override
	public void update(TVLive tvlive, RequestContext reqCtx) {
		try {
			String userName = reqCtx.getUserName();
			tvlive.setLastModifiedUser(userName);
			tvlive.setLastModifiedTime(System.currentTimeMillis());
			tvliveManager.update(tvlive);
			actionlogManager.recordSuccess(reqCtx, tvlive, "更新虚拟直播成功: "+tvlive.getTitle(),null);
		} catch (MAMException ex) {
			actionlogManager.recordExceptionAndThrow(reqCtx, tvlive, "更新虚拟直播失败: "+tvlive.getTitle(),null, ex);
		}	
	}

	@Override
	public PagedList<TVLive> pagedTVLives(SearchFilter sf) {
		return this.tvliveManager.pagedTVLives(sf);
	}

	@Override
	public TVLive getTVLive(int tvliveId) {
		return (TVLive) tvliveManager.get(tvliveId);
	}

	@Override
	public void delete(TVLive tvlive, RequestContext reqCtx) {
		try {
			deleteAllTVLiveCalendars(tvlive);
			tvliveManager.delete(tvlive);
			actionlogManager.recordSuccess(reqCtx, tvlive, "删除虚拟直播成功: "+tvlive.getTitle(),null);
		} catch (MAMException ex) {
			actionlogManager.recordExceptionAndThrow(reqCtx, tvlive, "删除虚拟直播失败: "+tvlive.getTitle(),null, ex);
		}	
	}
	private void deleteAllTVLiveCalendars(TVLive tvlive) {
		// Always asks for the first page of 100. Because that page's rows are deleted before
		// asking again, the next query returns the following batch: 250 calendars take three
		// rounds and one final empty query.
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		sf.addEqCondition("liveId", tvlive.getId());
		PagedList<TVLiveCalendar> calendars = this.tvliveManager.pagedTVLivesCalendar(sf);
		while (calendars.size() > 0) {
			for (int i=0; i<calendars.size(); i++) {
				TVLiveCalendar calendar = (TVLiveCalendar) calendars.get(i);
				tvliveManager.delete(calendar);
			}
			calendars = this.tvliveManager.pagedTVLivesCalendar(sf);
		}
	}
	
	@Override
	public void runOnce() {
		this.checkAndUpdateLiveStatus();
	}
	@Override
	public String getDisplayName() {
		return "直播状态检查";
	}

	/**
	 * 更新直播以及直播日志记录的直播状态：直播、播出中、播出结束
	 */
	private void checkAndUpdateLiveStatus() {
		// For each non-ended NORMAL live, both blocks below can run in one pass: a live may be set
		// to LIVING and then to LIVEEND. startLiveForIOSByFfmpeg logs its own failures and does
		// not throw, so isStartFffmpeg is set to true after any attempt, and later passes do not
		// start HLS again for that live.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveType", LiveConst.liveTypeEnum.NORMAL);//不对定时直播和虚拟直播记录和修改liveStatus
		sf.addNotEqCondition("liveStatus", LiveConst.liveStatusEnum.LIVEEND);
		List<Live> lives = liveManager.listAllObjects(sf);
		for(Live live : lives)
		{
			int liveVideo = getLiveVideoCount(live);
			if(live.isLiving())
			{
				if(liveVideo>0&&!live.isStartFffmpeg())//如果有垫播资源空流停止播放
				{
					// This stops every helper listed for the live. It runs only while HLS is not
					// started, before the HLS start below, so running HLS processes are never
					// in the list being stopped.
					this.stopLiveByRelateVideo(live);
				}
				 //启动iOS直播
				if(live.getStatus()==200&&live.isSupportIOSDevice()&&!live.isStartFffmpeg()){
					startLiveForIOSByFfmpeg(live,  MASContextUtil.getSystemRequestContext());
					live.setStartFffmpeg(true);
				}
				live.setLiveStatus(LiveConst.liveStatusEnum.LIVING);
				liveManager.updateLiveAndPubedLive(live);
				
			}
			// Processes are stopped only for lives that support iOS devices; clearing
			// isStartFffmpeg lets a later LIVING pass start HLS again.
			if(liveManager.isShouldStopLiving(live))
			{
				if(live.isSupportIOSDevice()){
					this.stopLiveByRelateVideo(live);					
	        	}
				live.setLiveStatus(LiveConst.liveStatusEnum.LIVEEND);
				live.setStartFffmpeg(false);
				liveManager.updateLiveAndPubedLive(live);
			}
		}
	}

	@Override
	public Live getCachedLiveById(int id) {
		return liveManager.getCachedLiveById(id);
	}

	@Override
	public boolean isShouldStartLiving(Live live) {
		return liveManager.isShoudStartLiving(live);	
	}
	@Override
	public void pauseLive(Live live, RequestContext reqCtx) {	
        if(live.isSupportIOSDevice()){
        	this.stopLiveByRelateVideo(live);
        }
		//需要停止其他直播的转流
        if(!live.isSTDStream()){
        	stopToRtmp(live,reqCtx);
        }
        List<LiveVideo>videos=liveManager.getLiveVideos(live);
        if(videos.size()>0){
        	//开始播出垫播视频
        	startLiveByRelateVideo(live,reqCtx);
        }

        //更新发布后的直播状态
        liveManager.updatePublishedLive(live, 
				"liveStatus",LiveConst.liveStatusEnum.LIVEBREAK);
	}
	/**
	 * The output URL is the streaming base URL followed by the stream name after
	 * PlayHelper.removeLastNameChar. Each call plays one next unplayed filler video. When none is
	 * left the play status of every filler video is reset, so nothing is streamed in this call and
	 * the list restarts on the next call. If the ffmpeg start throws, the method returns without
	 * setting any flag.
	 */
	public void startLiveByRelateVideo(Live live,RequestContext reqCtx){
		LiveVideo liveVideo = liveManager.getNextUnPlayedVideo(live);
		StreamUrl  streamUrl = videoServerManager.getLiveUrl(live, reqCtx);
        String liveUrl = new StringBuilder(String.valueOf(streamUrl.getStreamingBaseUrl())).
				append(PlayHelper.removeLastNameChar(streamUrl.getStreamName())).toString();	
		if(liveVideo !=null){
			MASVideo video = videoMgr.get(liveVideo.getVideoId());
			String input = videoMgr.getVideoPath(video);
			FFMpegTool ffmpegTool = assetFileAccessor.getGeneralFFMpeg();
			ProcessHelper ph = null;
			LiveVideoListener listener = new LiveVideoListener(live,liveVideo,this,liveManager);
			try {
				ph = ffmpegTool.executeTranscodeToLive(input, liveUrl, null, false,listener);
			} catch (Exception e) {
				LOG.error("exectue start vitual Live command failed!",e);
				return;
			}
			// The isLiveVideoOnLive flag set here is what hasLiveVideoOnLive reads, which blocks
			// deleting filler videos while one is playing.
			liveManager.update(live.getId(), "isLiveVideoOnLive", true);	
			addLiveProcessHelper(live,ph);
			LOG.info(new StringBuilder("startLiveByRelateVideo processHelper: ").append(liveProcessHelper.get(live.getId())).toString());
			
		}else{
			//还原全部用垫播视频
			liveManager.resetLiveVideoPlayStatus(live);	
			LOG.info(new StringBuilder("stream videos to rtmp server end. ")
					.append(live).toString());
		}
	}

	@Override
	public void resumeLive(Live live, RequestContext reqCtx) {	
		int liveVideo = getLiveVideoCount(live);
		if(liveVideo>0){
			stopLiveByRelateVideo(live);	
		}
		if(!live.isSTDStream())
        	startToRtmp(live,reqCtx);
		//开始ios直播
        if(live.isSupportIOSDevice()){
        	startLiveForIOSByFfmpeg(live, reqCtx);
        }
        //更新发布后的直播状态
        liveManager.updatePublishedLive(live, 
				"liveStatus",LiveConst.liveStatusEnum.LIVING);
        liveManager.updatePublishedLive(live, 
				"isStartFffmpeg",true);

	}

	public void stopLiveByRelateVideo(Live live){
		// Sends q, the key ffmpeg reads on its input as a request to stop, to each process in the
		// list. Failures are logged one by one, and the entry is removed even if some stops
		// failed.
		List<ProcessHelper> phList = liveProcessHelper.get(live.getId());
		if (CollectionUtil.isEmpty(phList)) {
			return;
		}
		for (ProcessHelper ph : phList) {
			if(ph == null) {
				continue;
			}
			try {
				ph.enterSomethingToProcess("q");
				LOG.info(new StringBuilder("stopLiveByRelateVideo processHelper: ").append(ph).toString());
			} catch (Exception e) {
				LOG.error("fail to stop live: [ " + live + " ]", e);
			}
		}
		liveProcessHelper.remove(live.getId());
	}

	@Override
	public List<PublishedVideo> pagedPVideosInTVLive(int tvliveId,
			SearchFilter searchFilter) {
		// Adds the liveId condition to the caller's own filter object.
		searchFilter.addEqCondition("liveId", tvliveId);
		return tvliveManager.pagedPVideosInTVLive(searchFilter);
	}
	@Override
	public List<TVLiveCalendar> listTVLiveCalendar(SearchFilter sf) {
		return tvliveManager.listTVLiveCalendar(sf);
	}
	@Override
	public List<TVLive> listTVLive(SearchFilter sf) {
		return tvliveManager.listTVLive(sf);
	}

	@Override
	public void startToRtmp(Live live,RequestContext reqCtx) {
		//外部流转为rtmp直播
		FFMpegTool ffmpegTool = assetFileAccessor.getHLSFFMpeg();
		String liveUrl = getDefaultInternalLiveUrl(live);
		String srcUrl = live.getSrcUrl();
		String srcTransParam = live.getSrcTransParam();
		ExternalLiveListener liveListener = 
				new ExternalLiveListener(live,this,actionlogManager);
		ProcessHelper ph = null;
		try {
			ph =ffmpegTool.transcodeToRtmp(srcUrl,liveUrl,srcTransParam,liveListener,live.getSrcType());
			actionlogManager.recordSuccess(reqCtx, live, new StringBuilder("启动直播（ID=")
					.append(live.getId()).append("）的转流命令成功").toString(), new StringBuilder("转流命令：")
					.append(ph.getCmd()).toString());
			LOG.info(new StringBuilder("start transcode external stream to rtmp stream sucessful.")
			.append(" live:").append(live)
			.append(",").append("processHelper:").append(ph).toString());
			srcLiveProcessHelper.put(live.getId(), ph);
		} catch (Exception e) {
			LOG.error(new StringBuilder("start transcode external stream to rtmp stream failed.")
			.append(" live:").append(live)
			.append(", ").append("processHelper:").append(ph).toString(), e);
			actionlogManager.recordError(reqCtx, live, new StringBuilder("启动直播（ID=")
					.append(live.getId()).append("）的转流命令失败").toString(), 
					new StringBuilder("转流命令：").append(ph == null ? null : ph.getCmd()).toString(), e);
		}
	}
	/**
	 * 系统启动时，为所有未中断的外部直播启动转流
	 * @param reqCtx
	 */
	public void startAllToRtmp(RequestContext reqCtx){
		// Starts relays for every live whose source type is not STD, skipping lives currently in a
		// break.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addNotEqCondition("srcType", LiveConst.LiveSrcTypeEnum.STD);
		List<Live> lives = this.listLives(sf);
		for(int i=0; i<lives.size(); i++) {
			Live live = lives.get(i);
			if(!live.isLiveBreak()){
				startToRtmp(live, reqCtx);
			}
		}
	}
	/**
	 * 停止外部直播转流进程
	 * @param live 
	 */
	public void stopToRtmp(Live live, RequestContext reqCtx){
		// After cancelProcess, Linux hosts also run kill -9 on the process id. The map entry is
		// removed whether stopping succeeded or failed; a live with no relay returns at once.
		ProcessHelper ph = srcLiveProcessHelper.get(live.getId());
		if (ph == null) {
			return;
		}
		try {
			ph.cancelProcess();
			if(EnvConst.isLinux()){
				String cmd = new StringBuilder("kill -9 ")
				.append(ph.getProcessId()).toString();
				ExecuteResult result = CommandExecUtil.executeCommand(cmd, null, null, null);
				LOG.info(new StringBuilder("the kill -9 ").append(ph.getProcessId())
						.append(" command return is:").append(result).toString());
			}
			LOG.info(new StringBuilder("stop transcode external stream to rtmp stream sucessful.")
			.append(" live:").append(live)
			.append(", ").append("processHelper: ").append(ph).toString());
			actionlogManager.recordSuccess(reqCtx, live, new StringBuilder("结束直播（ID=")
					.append(live.getId()).append("）的转流命令成功").toString(), new StringBuilder("转流命令：")
					.append(ph.getCmd()).toString());
		} catch (Exception e) {
			LOG.error(new StringBuilder("stop transcode external stream to rtmp stream failed.")
			.append(" live:").append(live)
			.append(", ").append("processHelper: ").append(ph).toString(), e);
			actionlogManager.recordError(reqCtx, live, new StringBuilder("结束直播（ID=")
				.append(live.getId()).append("）的转流命令失败").toString(), 
				new StringBuilder("转流命令：").append(ph.getCmd()).toString(), e);
		}
		
		srcLiveProcessHelper.remove(live.getId());
	}
	@Override
	public void startLiveForIOSByFfmpeg(Live live,RequestContext reqCtx) {
		//按码率从低到高启动各路HLS直播
		List<StreamUrl> liveUrls = videoServerManager.getLiveUrlsFromLowToHigh(live,reqCtx);
		for (StreamUrl liveStream : liveUrls) {
			startLiveForIOSByFfmpeg(live, liveStream, reqCtx, false);
		}
	}
	@Override
	public void startLiveForIOSByFfmpeg(Live live, StreamUrl liveStream, RequestContext reqCtx,
			boolean isAutoRestore) {
		String output = calcM3U8FilePath(live, liveStream);
        FFMpegTool ffmpegTool = assetFileAccessor.getHLSFFMpeg();
        String hlsParam = assetFileAccessor.getIOSHLSParam();
        ProcessHelper ph = null;
        LiveListener liveListener = new LiveListener(live,this,liveManager,actionlogManager);
        liveListener.setStreamUrl(liveStream);
        String logTitle = null;
        String qualityName = liveStream.getStreamBitrateType().getDefaultName();
		try {
			ph =ffmpegTool.transcodeToHLSLive(liveStream.getRTMPLiveFullUrl(), output,hlsParam,liveListener,live.getSrcType());
			logTitle = isAutoRestore ? new StringBuilder("系统自动恢复HLS直播(id=").append(live.getId())
					.append(")，").toString() : new StringBuilder("HLS直播开始(id=")
					.append(live.getId()).append(")，").toString();
			actionlogManager.recordSuccess(reqCtx, live, new StringBuilder(logTitle)
					.append(qualityName).toString(), new StringBuilder("HLS直播命令：")
					.append(ph.getCmd()).toString());	
			addLiveProcessHelper(live,ph);
			
			LOG.info(new StringBuilder("startLiveForIOSByFfmpeg processHelper: ").append(liveProcessHelper.get(live.getId())).toString());
		} catch (Exception e) {
			LOG.error(new StringBuilder("failed to make HLS for ").append(live)
					.append(", ").append(ph).toString(), e);
			logTitle = isAutoRestore ? new StringBuilder("系统自动恢复HLS直播失败(id=")
					.append(live.getId()).append(")，").toString()
					: new StringBuilder("HLS直播启动失败(id=").append(live.getId())
					.append(")，").toString();
			actionlogManager.recordError(reqCtx, live, new StringBuilder(logTitle)
					.append(qualityName).toString(), 
					new StringBuilder("HLS直播命令：").append(ph == null ? null : ph.getCmd()).toString(), e);
		}
	}

	/**
	 * Creates the playlist folder if it does not exist. The returned path is a string join of root
	 * and relative path, so one of them must supply the separator between them.
	 */
	private String calcM3U8FilePath(Live live, StreamUrl liveStream) {
    	String repoRoot = repositoryService.getCurrentRepository().getPhysicalPath();
        File folder = new File(repoRoot,liveStream.getM3U8FolderRelativePath(live));
        if(!folder.exists()) {
        	FileUtil.createFolder(folder);
        }
        return new StringBuilder(String.valueOf(repoRoot)).append(liveStream.getM3U8RelativePath(live)).toString();
	}
	/**
	 * 获取直播内网的url
	 * @param live
	 * @param reqCtx  获取内网可以为null
	 * @param num
	 * @return
	 */
	private String getLiveUrl(Live live, RequestContext reqCtx, int num){
		StreamUrl  streamUrl = videoServerManager.getLiveUrl(live, reqCtx);
		String liveUrl = null;
		if(!isMultiStreams(live)){
			liveUrl= new StringBuilder(String.valueOf(streamUrl.getStreamingBaseUrl()))
			.append(streamUrl.getStreamName()).toString();
		}else{
			String streamNames =PlayHelper.removeLastNameChar(live.getName());
			liveUrl = new StringBuilder(String.valueOf(streamUrl.getStreamingBaseUrl())).append(streamNames)
				.append(num).toString();
		}
		return liveUrl;
	}

	/**
	 * Only the first capture info is read. Its bitrate string is split on semicolons, so
	 * 300;800;1500 gives 3. String.split drops trailing empty strings, so 300;800; gives 2. A live
	 * without capture info counts as one stream.
	 */
	public int getStreamsNum(Live live){
		List<LiveCatureInfo> capInfos = this.liveManager.getLiveCaptureInfos(live);
		if (capInfos.size() ==0) {
			return 1;
		}
		LiveCatureInfo captureInfo = capInfos.get(0);
		String capBitrates = captureInfo.getVideoBitrate();
		String[] bitrates = capBitrates.split(";");
		return bitrates.length;
	}

	public boolean isMultiStreams(Live live){
		if(getStreamsNum(live)>1)
			return true;
		return false;
	}

	@Override
	public void addNew(TVLiveCalendar tvliveCalendar, RequestContext reqcx) {
		try {
			String userName = reqcx.getUserName();
			tvliveCalendar.setLastModifiedUser(userName);
			tvliveCalendar.setLastModifiedTime(System.currentTimeMillis());
			tvliveManager.addNew(tvliveCalendar);
			actionlogManager.recordSuccess(reqcx, tvliveCalendar, "新建虚拟直播["+tvliveCalendar.getLiveTitle()
					+"]的节目["+tvliveCalendar.getVideoTitle()+"]成功",null);
			//更新此直播的视频总数
			TVLive live = getTVLive(tvliveCalendar.getLiveId());
			live.setVideoTotal(live.getVideoTotal()+1);
			tvliveManager.update(live);
		} catch (MAMException ex) {
			actionlogManager.recordExceptionAndThrow(reqcx, tvliveCalendar, 
					"新建虚拟直播["+tvliveCalendar.getLiveTitle()+"]的节目["+tvliveCalendar.getVideoTitle()+"]失败"
							,null, ex);
		}
	}
	
	/**
	 * 查询本节目之前相同天数的Calendar个数
	 */
	public int getPreviousCalendarCount(long startTime,String date){
		// date must be in yyyy-MM-dd form, the pattern passed to getDayEndAsMillis.
		long dayEnd = DateUtil.getDayEndAsMillis(date, "yyyy-MM-dd");
		// 86400000 ms is 24 hours, so the window runs from 24 hours before the end of the given
		// day up to, but not including, startTime. The filter has no liveId condition, so
		// calendars of every TV live are counted.
		long dayStart = dayEnd - 86400000L; 
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addGreaterThanEquals("startTime", dayStart);
		sf.addLesserThan("startTime", startTime);
		List<TVLiveCalendar> calendars = this.tvliveManager.listTVLiveCalendar(sf);
		return calendars.size();
	}
	
	@Override
	public void updateAfterCalendarOrder(long startTime,String date,TVLiveCalendar previousCalendar,int changeNo) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addGreaterThan("startTime", startTime);
		long dayEnd = DateUtil.getDayEndAsMillis(date, "yyyy-MM-dd");
		sf.addLesserThanEquals("endTime", dayEnd);
		List<TVLiveCalendar> calendars = tvliveManager.listTVLiveCalendar(sf);
		for (int i=0; i<calendars.size(); i++) {
			TVLiveCalendar calendar = calendars.get(i);
			calendar.setOrder(calendar.getOrder()+changeNo);
			tvliveManager.update(calendar);
		}
	}

	@Override
	public boolean hasVideoOverlap(long startTime,long endTime, int tvliveId, int calendarId) {
		SearchFilter sf1 = SearchFilter.getNoPagedFilter();
		sf1.addEqCondition("liveId", tvliveId);
		sf1.addLesserThanEquals("startTime", startTime);
		sf1.addGreaterThanEquals("endTime", startTime);
		if (calendarId > 0) {
			sf1.addNotEqCondition("id", calendarId);
		}
		List<TVLiveCalendar> list1 = tvliveManager.listTVLiveCalendar(sf1);
		
		SearchFilter sf2 = SearchFilter.getNoPagedFilter();
		sf2.addEqCondition("liveId", tvliveId);
		sf2.addLesserThanEquals("startTime", endTime);
		sf2.addGreaterThanEquals("endTime", endTime);
		if (calendarId > 0) {
			sf2.addNotEqCondition("id", calendarId);
		}
		List<TVLiveCalendar> list2 = tvliveManager.listTVLiveCalendar(sf2);
		
		SearchFilter sf3 = SearchFilter.getNoPagedFilter();
		sf3.addEqCondition("liveId", tvliveId);
		sf3.addBetweenCondition("startTime", startTime, endTime);
		sf3.addBetweenCondition("endTime", startTime, endTime);
		if (calendarId > 0) {
			sf3.addNotEqCondition("id", calendarId);
		}
		List<TVLiveCalendar> list3 = tvliveManager.listTVLiveCalendar(sf3);
		if(list1.size()>0||list2.size()>0||list3.size()>0){
			return true;
		}
		return false;
	}
	
	/**
	 * @param liveCalendar要播出的直播计划
	 * @param reqCtx
	 */
	private void startTVLiveCalendar(TVLiveCalendar liveCalendar,RequestContext reqCtx) {
		// iOS lives stream to a URL built from the iOS live name, other lives to the RTMP URL. An
		// exception from either start propagates. On success the helper replaces any earlier one,
		// the process id is stored, and the calendar status becomes 1, the value isCalendarNotPlay
		// treats as started, before the TV live is set to LIVING.
		TVLive live= (TVLive) tvliveManager.get(liveCalendar.getLiveId());
		StreamUrl  streamUrl = videoServerManager.getLiveUrl(live, reqCtx);
        String liveUrl = new StringBuilder(String.valueOf(streamUrl.getStreamingBaseUrl())).append(streamUrl.getStreamName()).toString();
		PublishedVideo video = videoMgr.getPublishedVideo(liveCalendar.getVideoId());
		String videoFilePath = videoMgr.getPublishedVideoPath(video);
		FFMpegTool ffmpegTool = assetFileAccessor.getGeneralFFMpeg();
		TVLiveProcessListener listener = new TVLiveProcessListener(live,this,actionlogManager);
		ProcessHelper processHelper = null;
		if(live.isSupportIOSDevice()){
			updateiOSliveName(live);
			//启动IOS实时直播
			processHelper=startTVLiveForIOS(live, streamUrl, videoFilePath,listener);
			
		}else{
		   	processHelper = ffmpegTool.executeTranscodeToLive(videoFilePath, liveUrl,assetFileAccessor.getTVLiveTranscodeParam(), true,listener);
		}
		
		LOG.info(new StringBuilder("start tvlive's calendar, liveCalendar: ")
				.append(liveCalendar).append(",tvlive: ").append(live).toString());
		tvliveCalendarProcessHelper.remove(live.getId());
		tvliveCalendarProcessHelper.put(live.getId(), processHelper);
		liveCalendar.setProcessId(processHelper.getProcessId());
		liveCalendar.setStatus(1);// calendar状态更改为参与直播
		tvliveManager.update(liveCalendar);
		live.setLiveStatus(LiveConst.liveStatusEnum.LIVING);
		tvliveManager.update(live);
		
	}

	private ProcessHelper startTVLiveForIOS(TVLive live, StreamUrl streamUrl,String videoFilePath,
			TVLiveProcessListener listener) {
		String output = streamUrl.getLiveStreamingBaseUrlForiOS(live.getiOSliveName());
		ProcessHelper phIOS =null;
		FFMpegTool ffmpegTool = assetFileAccessor.getGeneralFFMpeg();
		try {
			phIOS = ffmpegTool.executeTranscodeToLive(videoFilePath, output,assetFileAccessor.getTVLiveTranscodeParam(), true,listener);
		} catch (Exception e) {
			LOG.error(new StringBuilder("exectue start TVLiveForIOS command failed! ProcessHelper:")
			.append(phIOS).toString(), e);
			throw new MAMException(e);
		}
		LOG.info(new StringBuilder("startTVLiveForIOS, processId: ").append(phIOS.getProcessId())
				.append(",ProcessHelper: ").append(phIOS).toString());
		return phIOS;
	}

	
	@Override
	public void startTVLive(TVLive tvlive, RequestContext reqCtx) {
		TVLiveCalendar liveCalendar = getNextCalendar(tvlive);
		LOG.debug(new StringBuilder("liveCalendar:").append(liveCalendar).toString());
		if (liveCalendar != null) {
			if (LiveConst.liveStatusEnum.UNLIVE == tvlive.getLiveStatus() ) {//播出计划，正在播的垫播情况
				startCalendarIfNotPlaying(reqCtx, liveCalendar);
			}
			if (LiveConst.liveStatusEnum.LIVEBREAK.equals(tvlive.getLiveStatus())) {// 中断，计划与播出计划
				if (isCalendarNotPlay(liveCalendar)) {
					if (isPlayingRelatedVideo(tvlive)) {
						try {
							stopLiveByRelateVideo(tvlive);
						} catch (Exception e) {
							LOG.error(new StringBuilder("stop relatedVideo failed! the TVLive is:")
								.append(tvlive).toString(), e);
						}
					}else{
						startCalendarIfNotPlaying(reqCtx, liveCalendar);
					}
				}else{
					startRelateVideoIfNotPlaying(tvlive,reqCtx);
				}
			}
		}else{//间隙时间，没有虚拟直播计划。
			if(LiveConst.liveStatusEnum.UNLIVE.equals(tvlive.getLiveStatus())){
				tvlive.setLiveStatus(LiveConst.liveStatusEnum.LIVEBREAK);
				tvliveManager.update(tvlive);
			}
			if(LiveConst.liveStatusEnum.LIVEBREAK.equals(tvlive.getLiveStatus())){// 间隙休息时间
				LOG.info(new StringBuilder("GapPlaying:").append(isPlayingRelatedVideo(tvlive)).append(",tvlive: ").append(tvlive).toString());
				startRelateVideoIfNotPlaying(tvlive,reqCtx);
			}
			
		}
	}

	/**
	 * Synchronized on this service, the same lock startRelateVideoIfNotPlaying uses, so a calendar
	 * start and a filler start for the same service cannot interleave. The calendar is read again
	 * so a status already set to 1 by another task stops a second start.
	 */
	private synchronized void startCalendarIfNotPlaying(RequestContext reqCtx,TVLiveCalendar liveCalendar) {
		// 防止task之间数据的不同步而存在的重复开始播放
		liveCalendar = tvliveManager.getTVLiveCalendar(liveCalendar.getId());
		if (isCalendarNotPlay(liveCalendar)) {
			startTVLiveCalendar(liveCalendar, reqCtx);
		}
	}

	/**
	 * 0 means the item has not been started; startTVLiveCalendar sets 1.
	 */
	private boolean isCalendarNotPlay(TVLiveCalendar liveCalendar) {
		if (liveCalendar.getStatus()==0) {// 还未开始播放
			return true;
		}
		return false;
	}

	/**
	 * 保证不能同时播放两个垫播视频
	 * @param tvlive
	 * @param reqCtx
	 */
	private synchronized void startRelateVideoIfNotPlaying(TVLive tvlive, RequestContext reqCtx) {
		// The TV live is read again under the lock before checking the map, so two tasks calling
		// at once start only one filler process.
		tvlive = (TVLive) tvliveManager.get(tvlive.getId());
		if (!isPlayingRelatedVideo(tvlive)) {
			startLiveByRelateVideo(tvlive, reqCtx);
		}
	}

	@Override
	public boolean isPlayingRelatedVideo(TVLive tvlive) {
		return tvliveProcessHelper.containsKey(tvlive.getId());
	}
	/**
	 * Returns the earliest-starting non-filler item that covers the current time and also overlaps
	 * the TV live's own start-to-end window, or null if none does.
	 */
	@Override
	public TVLiveCalendar getNextCalendar(TVLive live) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveId", live.getId());
		sf.addEqCondition("isRelatedVideo", false);
		sf.addLesserThanEquals("startTime", System.currentTimeMillis());
		sf.addGreaterThanEquals("endTime", System.currentTimeMillis());
		sf.addLesserThanEquals("startTime", live.getEndTimeMillis());
		sf.addGreaterThanEquals("endTime", live.getStartTimeMillis());
		sf.setOrderBy("startTime asc");
		List<TVLiveCalendar> calendars = tvliveManager.listTVLiveCalendar(sf);
		if (calendars.size() > 0) {
			return calendars.get(0);
		}else return null;
	}
	/**
	 * Creates the list on first use and appends to it, so HLS and filler helpers for one live
	 * share a single list.
	 */
	private void addLiveProcessHelper(Live live,ProcessHelper ph){
			List<ProcessHelper> phList =liveProcessHelper.get(live.getId());
			if(CollectionUtil.isEmpty(phList))
			   phList = new ArrayList<ProcessHelper>();
			phList.add(ph);
			liveProcessHelper.put(live.getId(),phList);
	}

	@Override
	public TVLiveCalendar getTVLiveCalendar(int id) {
		return tvliveManager.getTVLiveCalendar(id);
	}

	@Override
	public void delete(TVLiveCalendar liveCalendar, RequestContext reqCtx) {
		tvliveManager.delete(liveCalendar);
		actionlogManager.recordSuccess(reqCtx, liveCalendar, "删除虚拟直播["+liveCalendar.getLiveTitle()
				+"]的节目["+liveCalendar.getVideoTitle()+"]成功" ,null);
		//更新此直播的视频总数
		TVLive live = getTVLive(liveCalendar.getLiveId());
		live.setVideoTotal(live.getVideoTotal()-1);
		tvliveManager.update(live);
	}
	@Override
	public void updateRelatedVideos(Live live, int[] vid,
			RequestContext requestContext) {
		liveManager.updateRelatedVideos(live, vid);
	}

	@Override
	public TVLiveCalendar getLivingCalendar(TVLive tvlive) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveId", tvlive.getId());
		sf.addGreaterThanEquals("endTime", System.currentTimeMillis());
		sf.addLesserThanEquals("startTime", System.currentTimeMillis());
		List<TVLiveCalendar> liveCalendars = this.tvliveManager.listTVLiveCalendar(sf);
		if (liveCalendars.size() > 0) {
			return liveCalendars.get(0);
		}else return null;
	}
	

	@Override
	public void update(TVLiveCalendar tvliveCalendar, RequestContext reqCtx) {
		try {
			String userName = reqCtx.getUserName();
			tvliveCalendar.setLastModifiedUser(userName);
			tvliveCalendar.setLastModifiedTime(System.currentTimeMillis());
			tvliveManager.update(tvliveCalendar);
			actionlogManager.recordSuccess(reqCtx, tvliveCalendar, "移动虚拟直播节目成功: "+tvliveCalendar.getVideoTitle(),null);
		} catch (MAMException ex) {
			actionlogManager.recordExceptionAndThrow(reqCtx, tvliveCalendar, "移动虚拟直播节目失败: "+tvliveCalendar.getVideoTitle(),null, ex);
		}	
	}

	@Override
	public TVLiveCalendar getLastCalendar(TVLive live,long timeMillis) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveId", live.getId());
		sf.setOrderBy("startTime desc");
		List<TVLiveCalendar> calendars = tvliveManager.listTVLiveCalendar(sf);
		List<TVLiveCalendar> dayCalendars = new ArrayList<TVLiveCalendar>();
		for (int i=0; i<calendars.size(); i++) {
			TVLiveCalendar calendar = calendars.get(i);
			if(DateUtil.formatMillis2Date(timeMillis).equals(DateUtil.formatMillis2Date(calendar.getStartTime()))){
				dayCalendars.add(calendar);
			}
		}
		if(dayCalendars.size()>0){
			TVLiveCalendar lastCalendar=dayCalendars.get(0);
			LOG.debug(new StringBuilder("The last calendar in this day is :").append(lastCalendar)
					.append(",title:").append(lastCalendar.getVideoTitle()).toString());
			return lastCalendar;
		}
		return null;
	}
	@Override
	public TVLiveCalendar getPreviousCalendar(int liveId, long timeMills) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveId", liveId);
		sf.addLesserThanEquals("endTime", timeMills);
		sf.setOrderBy("endTime desc");
		List<TVLiveCalendar> calendars = tvliveManager.listTVLiveCalendar(sf);
		List<TVLiveCalendar> dayCalendars = new ArrayList<TVLiveCalendar>();
		for (int i=0; i<calendars.size(); i++) {
			TVLiveCalendar calendar = calendars.get(i);
			if(DateUtil.formatMillis2Date(timeMills).equals(DateUtil.formatMillis2Date(calendar.getEndTime()))){
				dayCalendars.add(calendar);
			}
		}
		if(dayCalendars.size()>0){
			return dayCalendars.get(0);
		}
		return null;
	}
	@Override
	public PagedList<FinishedTVLiveCalendar> pagedListFinishedTVLiveCalendar(SearchFilter sf) {
		return null;
	}

	@Override
	public boolean hasRelatedVideoOnLive(Live live) {
		if (liveManager.getNextUnPlayedVideo(live) != null) {// 有真正与直播关联的垫播视频
			return true;
		}
		return false;
	}
    @Override
	public List<LiveVideo> getLiveVideos(Live live){
		return liveManager.getLiveVideos(live);
		
	}
	@Override
	public void deleteLiveVideoById(int liveVideoId, int liveId, int videoId,
			RequestContext reqCtx) {
			LiveVideo liveVideo = liveManager.getLiveVideoById(liveVideoId);
			Live live = liveManager.get(liveId);
			if(hasLiveVideoOnLive(liveId)){
				throw new MAMException("当前正在垫播中，无法删除垫播视频!");
			}
			try {
				liveManager.deleteLiveVideoById(liveVideoId);
				actionlogManager.recordSuccess(reqCtx, liveVideo, new StringBuilder("成功删除直播[")
				.append(live.getTitle()).append("]").append("的垫播[")
				.append(videoMgr.get(videoId).getTitle()).append("]").toString(),null);
			} catch (Exception e) {
				actionlogManager.recordError(reqCtx, liveVideo, new StringBuilder("删除直播[")
						.append(live.getTitle()).append("]").append("的垫播[")
						.append(videoMgr.get(videoId).getTitle()).append("]失败").toString(),null,e);
			}
	}
	@Override
	public void updateRelatedVideos(TVLive live, int[] vids,
			RequestContext requestContext) {
			tvliveManager.updateRelatedVideos(live,vids);
	}
	@Override
	public List<TVLiveCalendar> getTVLiveRelatedVideos(TVLive tvlive){
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("isRelatedVideo", true);
		sf.addEqCondition("liveId", tvlive.getId());

		return tvliveManager.listTVLiveCalendar(sf);
	}
	
	/**
	 * 把上周之前的虚拟直播表单移到FinishedTVLiveCalendar
	 */
	public void moveTVCalendarToFinished(){
		// The cutoff is the start of the current week minus 604,800,000 ms, the start of the
		// previous week. Each non-filler item ending before it is copied into a
		// FinishedTVLiveCalendar and saved before the original is deleted, so a failed save leaves
		// the original row in place.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("isRelatedVideo", false);
		sf.addLesserThan("endTime", DateUtil.getMondayMillisOfWeek()-(LiveService.INTERVAL_TIME * 60 * 60 * 24*7));
		List<TVLiveCalendar> calendars = tvliveManager.listTVLiveCalendar(sf);
		LOG.info(new StringBuilder("move tvCalendar to finishedTVLiveCalendar.count:")
		.append(calendars.size()).append(",tvCalendars:").append(calendars).toString());
		for (int i=0; i<calendars.size(); i++) {
			
			TVLiveCalendar calendar =  calendars.get(i);
			FinishedTVLiveCalendar fCalendar = new FinishedTVLiveCalendar();
			calendar.copy(calendar, fCalendar);
			LOG.info(new StringBuilder("calendar:").append(calendar).toString());
			tvliveManager.update(fCalendar);
			tvliveManager.delete(calendar);
			
		}
	}
	//停止虚拟直播垫播视频
	private void stopLiveByRelateVideo(TVLive live) {
		// The map entry is removed only when sending q succeeds; after a failure the entry stays
		// and isPlayingRelatedVideo still reports true.
		ProcessHelper ph = tvliveProcessHelper.get(live.getId());
		if(ph!=null){
			try {
				ph.enterSomethingToProcess("q");
				tvliveProcessHelper.remove(live.getId());
			} catch (Exception e) {
				LOG.error("stop vitual Live fail,TVLive:[ " + live + " ]", e);
			}
			LOG.info(new StringBuilder("stop tvlive's relatedVideo sucessful!")
					.append(" tvlive: ").append(live).toString());	
		}
	}

	/*
	 * 虚拟直播播放垫播视频
	 */
	private void startLiveByRelateVideo(TVLive live, RequestContext reqCtx) {
		// The next unplayed filler row is picked. On iOS lives a failed start propagates as
		// MAMException; on other lives it is logged and the method returns. A started row gets
		// status 1. When no row is left, all rows are reset so the cycle starts again on the next
		// call.
		TVLiveCalendar liveVideo = tvliveManager.getNextUnPlayedVideo(live);
		StreamUrl  streamUrl = videoServerManager.getLiveUrl(live, reqCtx);
        String liveUrl =	new StringBuilder(String.valueOf(streamUrl.getStreamingBaseUrl()))
        .append(streamUrl.getStreamName()).toString();
		
        LOG.info(new StringBuilder("the next video will play:")
		.append(liveVideo).append(",live is:")
		.append(live).toString());
		
		if(liveVideo !=null){
			PublishedVideo video = videoMgr.getPublishedVideo(liveVideo.getVideoId());
			String input = videoMgr.getPublishedVideoPath(video);
			FFMpegTool ffmpegTool = assetFileAccessor.getGeneralFFMpeg();
			ProcessHelper ph = null;
			TVLiveProcessListener listener = new TVLiveProcessListener(live,this,actionlogManager);
			if (live.isSupportIOSDevice()) {
				updateiOSliveName(live);
				ph = startTVLiveForIOS(live, streamUrl, input, listener);
			}else {
				try {
					ph = ffmpegTool.executeTranscodeToLive(input, liveUrl, assetFileAccessor.getTVLiveTranscodeParam(), true, listener);
				} catch (Exception e) {
					LOG.error(new StringBuilder("start vitual Live command failed! live:"
							).append(live).append(",exitValue:").append(ph == null ? null : ph.getExitValue()).toString(), e);
					return;
				}
			}
			addLiveProcessHelper(live,ph);
			liveVideo.setStatus(1);
			tvliveManager.update(liveVideo);
			LOG.info(new StringBuilder("start TVLive by RelateVideo, processHelper: ").append(tvliveProcessHelper.get(live.getId())).toString());
		}else{
			//还原全部用垫播视频
			tvliveManager.resetLiveVideoPlayStatus(live);
			LOG.debug(new StringBuilder("reset liveVideo, let all video can play again. ")
			.append("TVLive :").append(live).toString());
		}	
	}

	/**
	 * Both branches end with the new helper stored for the id. A previous helper is dropped from
	 * the map without being stopped.
	 */
	private void addLiveProcessHelper(TVLive live, ProcessHelper ph) {
		if (!isPlayingRelatedVideo(live)) {
			tvliveProcessHelper.put(live.getId(), ph);
		}else {
			tvliveProcessHelper.remove(live.getId());
			tvliveProcessHelper.put(live.getId(), ph);
		}
	}
	@Override
	public int[] getRelatedLiveByVideo(int videoId){
		return liveManager.getRelatedLiveByVideoId(videoId);
	}

	@Override
	public int getLiveVideoCount(Live live) {
		return liveManager.getLiveVideoCount(live);
	}
	
	@Override
	public void deleteOverTimeCalendars(TVLive newlive,TVLive oldlive){
		if(!isBefore(newlive.getEndTime(),oldlive.getEndTime())&&isBefore(newlive.getStartTime(),oldlive.getStartTime())){
			return;
		}
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveId", oldlive.getId());
		sf.addGreaterThanEquals("startTime", System.currentTimeMillis());
		List<TVLiveCalendar> lists=tvliveManager.listTVLiveCalendar(sf);
		for(TVLiveCalendar calendar:lists){
			String startTime= DateUtil.millis2String(calendar.getStartTime(), "HH:mm");
			String endTime= DateUtil.millis2String(calendar.getEndTime(), "HH:mm");
			LOG.debug(new StringBuilder("startTime=").append(startTime).append("endTime=")
					.append(endTime).append(",newlive.getStartTime()==")
					.append(newlive.getStartTime()).append(",newlive.getEndTime()==")
					.append(newlive.getEndTime()).toString());
			if(isBefore(endTime, newlive.getStartTime())||endTime.equals(newlive.getStartTime())
					||isBefore(newlive.getEndTime(), startTime)||startTime.equals(newlive.getEndTime())){
				RequestContext reqCtx = 	MASContextUtil.getSystemRequestContext();
				this.delete(calendar, reqCtx);
			}
		}
		
	}
	/**
	 * Parses both values as HH:mm and returns true only when newTime is strictly earlier; equal
	 * times give false. A new SimpleDateFormat is created on each call.
	 */
	private boolean isBefore(String newTime, String oldTime) {
		SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
		Date oldDate = null;
		Date newDate=null;
		try {
			oldDate = TIME_FORMAT.parse(oldTime);
			newDate= TIME_FORMAT.parse(newTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(newDate.before(oldDate)){
			LOG.info(new StringBuilder("newTime=").append(newTime).append("早于").append(oldTime).toString());
			return true;
		}
		return false;
	}

	@Override
	public void deleteRelatedVideoCalendar(int liveVideoId, int liveId,
			RequestContext reqCtx) {
			TVLiveCalendar liveVideo = tvliveManager.getTVLiveCalendar(liveVideoId);
			TVLive live = (TVLive)tvliveManager.get(liveId);
			try {
				tvliveManager.delete(liveVideo);
				actionlogManager.recordSuccess(reqCtx, liveVideo, new StringBuilder("删除虚拟直播[")
				.append(live.getTitle()).append("]").append("的垫播[").append(liveVideo.getVideoTitle())
				.append("]成功").toString(),null);
			} catch (Exception e) {
				actionlogManager.recordError(reqCtx, liveVideo, new StringBuilder("删除虚拟直播[")
						.append(live.getTitle()).append("]").append("的垫播[").append(liveVideo.getVideoTitle())
						.append("]失败").toString(),null,e);
			}
	}

	@Override
	public void stopTVLive(TVLive live, RequestContext reqCtx) {
		ProcessHelper ph = tvliveCalendarProcessHelper.get(live.getId());
		LOG.info(new StringBuilder("stop tvlive's end calendar, processHelper: ")
				.append(ph).toString());
		if (ph != null) {
			try {
				ph.enterSomethingToProcess("q");
			} catch (Exception e) {
				LOG.error(new StringBuilder("stop tvlive's end calendar,")
							.append("TVLive:[ ").append(live).append(" ]").toString(), e);
			} finally {
				tvliveCalendarProcessHelper.remove(live.getId());
			}
		}
		live.setLiveStatus(LiveConst.liveStatusEnum.UNLIVE);
		tvliveManager.update(live);		
	}
	
	@Override
	public boolean hasLiveVideoOnLive(int liveId) {
		Live live = get(liveId);
		if (live == null) {
			return false;
		}
		if (!live.isUnplay() && !live.isLiveBreak()) {// 只有未播出或中断时才可能在垫播
			return false;
		}
		return live.isLiveVideoOnLive();
	}

	@Override
	public void enableTVLive(TVLive tvlive, RequestContext reqCtx) {
		tvlive.setEnable(true);
		tvliveManager.update(tvlive);
		actionlogManager.recordSuccess(reqCtx, tvlive, new StringBuilder("启用虚拟直播[")
			.append(tvlive.getTitle()).append("]成功").toString(),null);
		LOG.info(new StringBuilder("enable tvlive sucessful, tvlive : ")
			.append(tvlive).toString());	
	}

	@Override
	public void disableTVLive(TVLive tvlive, RequestContext reqCtx) {
		tvlive.setEnable(false);
		tvliveManager.update(tvlive);
		actionlogManager.recordSuccess(reqCtx, tvlive, new StringBuilder("停用虚拟直播[")
			.append(tvlive.getTitle()).append("]成功").toString(),null);
		LOG.info(new StringBuilder("disable tvlive sucessful, tvlive : ")
			.append(tvlive).toString());
	}

	@Override
	public String getFmsAppUrlForPlay(TVLive live, StreamUrl streamUrl) {
		String fmsAppUrl = null;
		if (live.isSupportIOSDevice()) {
			fmsAppUrl = streamUrl.getHLSStreamingBaseUrl();
		}else {
			fmsAppUrl = streamUrl.getStreamingBaseUrl();
		}
		return fmsAppUrl;
	}


	@Override
	public String getLiveNameForPlay(TVLive live, StreamUrl streamUrl) {
		String liveName = null;
		if (live.isSupportIOSDevice()) {
			liveName = new StringBuilder(String.valueOf(live.getiOSliveName())).append("?adbe-live-event=liveevent").toString();
		}else {
			liveName = streamUrl.getStreamName();
		}
		return liveName;
	}

	@Override
	public boolean isTVLiveEnable() {
		return this.mediaAssetServer.isTVLiveEnable();
	}
	private void updateiOSliveName(TVLive live){
		// The stored name is compared with the name on the passed object. When they differ, the
		// iOS name is rebuilt as name plus current milliseconds and saved, so a renamed live gets
		// a fresh iOS stream name.
		TVLive newLive= (TVLive) tvliveManager.get(live.getId());
		if(newLive.getName().equals(live.getName())){
			return;
		}else{
			live.setiOSliveName(new StringBuilder(String.valueOf(live.getName())).append(System.currentTimeMillis()).toString());
			tvliveManager.update(live);
		}
	}
	@Override
	public void disableRecordPlan(RecordPlan recordPlan, RequestContext reqCtx) {
		recordPlan.setDisabled(true);
		recordPlanManager.update(recordPlan);
		actionlogManager.recordSuccess(reqCtx, recordPlan, new StringBuilder("停用录播计划[id=")
			.append(recordPlan.getId()).append("]成功").toString(),
			new StringBuilder("停用直播[").append(recordPlan.getLiveName()).append("]的[")
			.append(recordPlan.getTypeName()).append("]栏目的录播计划").toString());
		LOG.info(new StringBuilder("disable recordPlan sucessful, recordPlan : ")
			.append(recordPlan).toString());	
	}

	@Override
	public void enableRecordPlan(RecordPlan recordPlan, RequestContext reqCtx) {
		recordPlan.setDisabled(false);
		recordPlanManager.update(recordPlan);
		actionlogManager.recordSuccess(reqCtx, recordPlan, new StringBuilder("启用录播计划[id=")
			.append(recordPlan.getId()).append("]成功").toString(),
			new StringBuilder("启用直播[").append(recordPlan.getLiveName()).append("]的[")
			.append(recordPlan.getTypeName()).append("]栏目的录播计划").toString());
		LOG.info(new StringBuilder("enable recordPlan sucessful, recordPlan : ")
			.append(recordPlan).toString());
	}

	public void setStatDynamicManager(IStatDynamicManager statDynamicManager){
		this.statDynamicManager = statDynamicManager;
	}
	@Override
	public int addNewLiveCatureInfoByprofile(File file,RequestContext reqCtx) {
		XmlReader reader = new XmlReader(file);
		String rtmpUrl=reader.getStringByXPath("/flashmedialiveencoder_profile/output/rtmp/url");
		String streamName=reader.getStringByXPath("/flashmedialiveencoder_profile/output/rtmp/stream");
		String backupUrl=reader.getStringByXPath("/flashmedialiveencoder_profile/output/rtmp/backup_url");
		String videoDevice=reader.getStringByXPath("/flashmedialiveencoder_profile/capture/video/device");
		String videoFormat=reader.getStringByXPath("/flashmedialiveencoder_profile/encode/video/format");
		String frameRate=reader.getStringByXPath("/flashmedialiveencoder_profile/capture/video/frame_rate");
		String inputSize=new StringBuilder(String.valueOf(reader.getStringByXPath("/flashmedialiveencoder_profile/capture/video/size/width"))).append("*")
				.append(reader.getStringByXPath("/flashmedialiveencoder_profile/capture/video/size/height")).toString();
		String videoBitrate=reader.getStringByXPath("/flashmedialiveencoder_profile/encode/video/datarate");
		String outputSize=reader.getStringByXPath("/flashmedialiveencoder_profile/encode/video/outputsize");
		String audioDevice=reader.getStringByXPath("/flashmedialiveencoder_profile/capture/audio/device");
		String audioFormat=reader.getStringByXPath("/flashmedialiveencoder_profile/encode/audio/format");
		String audioChannels=reader.getStringByXPath("/flashmedialiveencoder_profile/capture/audio/channels");
		String audioSampleRate=reader.getStringByXPath("/flashmedialiveencoder_profile/capture/audio/sample_rate");
		String audioBitrate=reader.getStringByXPath("/flashmedialiveencoder_profile/encode/audio/datarate");
		String inputVolume=reader.getStringByXPath("/flashmedialiveencoder_profile/capture/audio/input_volume");
		LiveCatureInfo capture = new LiveCatureInfo();
		capture.setRtmpUrl(rtmpUrl);
		capture.setStreamName(streamName);
		capture.setBackupUrl(backupUrl);
		capture.setVideoDevice(videoDevice);
		capture.setVideoFormat(videoFormat);
		capture.setVideoFormat(videoFormat);
		capture.setFrameRate(frameRate);
		capture.setInputSize(inputSize);
		capture.setVideoBitrate(videoBitrate);
		capture.setOutputSize(outputSize);
		capture.setAudioDevice(audioDevice);
		capture.setAudioFormat(audioFormat);
		capture.setAudioChannels(audioChannels);
		capture.setAudioSampleRate(audioSampleRate);
		capture.setAudioBitrate(audioBitrate);
		capture.setInputVolume(inputVolume);
		capture.setCreatedTime(System.currentTimeMillis());
		capture.setCreatedUser(reqCtx.getUserName());

		return this.liveManager.addNewCatureInfo(capture);
	}
	public void updateCaptureLiveId(int captureId,int liveId){
		this.liveManager.updateCaptureLiveId(captureId,liveId);
	}
	public LiveCatureInfo getCaptureInfoById(int captureId){
		return this.liveManager.getCaptureInfoById(captureId);
	}
	public List<LiveCatureInfo> getLiveCaptureInfos(Live live) {
	 return this.liveManager.getLiveCaptureInfos(live);
	}
	@Override
	public void afterStopTVLiveCalendar(ProcessHelper processHelper,TVLive  tvlive) {
		tvlive = (TVLive) tvliveManager.get(tvlive.getId());// 虚拟直播内容有改变，重新读取
		if (LiveConst.liveStatusEnum.LIVING == tvlive.getLiveStatus()) {
			tvlive.setLiveStatus(LiveConst.liveStatusEnum.LIVEBREAK);
			tvliveManager.update(tvlive);
			tvlive = (TVLive) tvliveManager.get(tvlive.getId());
		}
		TVLiveCalendar liveVideo = tvliveManager.getNextUnPlayedVideo(tvlive);
		if(liveVideo ==null){//获取不到直播中且为播放过的垫播视频对象时，还原所有垫播视频为未播
			tvliveManager.resetLiveVideoPlayStatus(tvlive);	
			LOG.debug(new StringBuilder("reset liveVideo, let all video can play again.")
			.append(" TVLive :").append(tvlive).toString());
		}
		if(tvliveProcessHelper!=null){
			tvliveProcessHelper.remove(tvlive.getId());
		}
		RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
		LOG.debug(new StringBuilder("the previous calendar was played, ").append("the tvlive:")
			.append(tvlive).append(" will play new video").toString());
		if (tvlive.isEnable() && !tvlive.isUnlive() && isTVLiveEnable()) {
			LOG.info(new StringBuilder("after stop TVLive Calendar,start tvlive:").append(tvlive).toString());
			startTVLive(tvlive, reqCtx);
		}
	}
	
	@Override
	public String calcLiveStreamsAsJSONArray(RequestContext reqCtx, int liveId) {
		Live live = get(liveId);
		if (live == null) {
			return "";
		}
		return new PlayHelper(this.videoServerManager, this.liveManager)
			.buildLiveStreams(reqCtx, live);
	}

	public void deleteLiveInfo(int infoId, int liveId, RequestContext requestContext) {
		liveManager.deleteLiveInfo(infoId,liveId);
	}

	@Override
	public boolean refetchMetaData(RequestContext reqCtx, int liveId) {
		Live live = get(liveId);
		boolean originProblematic = live.isProblematic();
		boolean isSuccess = false;
		FFProbe ffprobe = assetFileAccessor.getGeneralFFProbe();
		String liveUrl = getDefaultInternalLiveUrl(live);// 直播只有内网
		try {
			VideoMetadata metadata = ffprobe.getVideoMetaData(liveUrl);
			live = get(liveId);
			live.setMetadata(metadata);
			this.liveManager.update(live);
			isSuccess = true;
			// 此处会多次请求，不记录故障时的请求了
			if (reqCtx.getUserId() > 0 || !originProblematic) {
				actionlogManager.recordSuccess(reqCtx, live,
						new StringBuilder("获取直播[").append(live.getTitle()).append("]的元数据成功").toString(),
						new StringBuilder("直播流：").append(liveUrl).append("，概要：").append(metadata).toString());
			}
		} catch (Exception e) {
			//此处可能有多次获取,而直播流是实际存在的
			isSuccess = false;
			if (reqCtx.getUserId() > 0 || originProblematic) {
				actionlogManager.recordError(reqCtx, live,
						new StringBuilder("获取直播[").append(live.getTitle()).append("]的元数据失败").toString(),
						new StringBuilder("直播流可能异常：").append(liveUrl).toString(), e);
					
			}
		}
		return isSuccess;
	}
	

	/**
	 * Stream 1 with a null request context, which getLiveUrl's existing note marks as the internal
	 * address.
	 */
	private String getDefaultInternalLiveUrl(Live live) {
		return getLiveUrl(live, null, 1);
	}

	@Override
	public void doUpdate(Version oldVersion, Version currVersion)
			throws RuntimeException {
		check4UpdateLiveType();
		check4UpdateRoleType();
		check4UpdateLiveDevice();
		check4UpdateLiveStatus();
		check4UpdateRelatedVideo();
		check4UpdateRecordVideo();
		amendRecordPlan();
	}

	
	/**
	 * 将录播计划的categoryId修正为其类型所属的根分类
	 */
	private void amendRecordPlan() {
		// For each plan, the root category of its type is looked up, and the plan is saved only
		// when the stored categoryId differs.
		List<RecordPlan>  plans = recordPlanManager.listAllObjects();
		for(int i=0; i<plans.size(); i++) {
			RecordPlan plan =  plans.get(i);
			Category category = categoryService.getRootCategoryByCateId(plan.getTypeId());
			int categoryId = category.getId();
			if(categoryId != plan.getCategoryId()) {
				plan.setCategoryId(categoryId);
				recordPlanManager.update(plan);
			}
		}
	}

	@Override
	public List<StreamUrl> getLiveUrlsFromLowToHigh(Live live, RequestContext reqCtx) {
		return videoServerManager.getLiveUrlsFromLowToHigh(live, reqCtx);
	}

	@Override
	public void afterBecomeBackup(AppNode currentNode) {
		this.node = currentNode;
		if(LOG.isDebugEnabled()){
			LOG.debug(new StringBuilder("afterBecomeBackup,")
			.append("node:").append(node).append(",master=")
			.append(node.isMaster()).append(",premaster=")
			.append(node.isPreMaster()).toString());
		}
	}

	@Override
	public void afterBecomeMaster(AppNode currentNode) {
		this.node = currentNode;
		if(LOG.isDebugEnabled()){
			LOG.debug(new StringBuilder("LiveService afterBecomeMaster,")
			.append("node:").append(node).append(",master=")
			.append(node.isMaster()).append(",premaster=")
			.append(node.isPreMaster()).toString());
		}
	}
	
	@Override
	public void addNewOpenAPIRecordPlan(RecordPlan recordPlan,
			RequestContext reqCtx) {
			
		
	}
	
	/**
	 * 展示源站直播，作为边缘直播来源
	 */
	@Override
	public PagedList<Live> listOriginLive() {
		// Every origin-role live in one unpaged query, returned in PagedList form.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveRoleType",LiveConst.liveRoleEnum.ORIGINLIVE);
		return this.liveManager.pagedObjects(sf);
	}
	@Override
	public void batchAddToEdgeLive(int edgeLiveId,int[]originLiveIds,RequestContext reqCtx) {
		for(int i=0;i<originLiveIds.length;i++){
			int originLiveId = originLiveIds[i];
			if(!existEdgeOriginLive(edgeLiveId, originLiveId)){//处理重复
				EdgeOriginLive  edgeOriginLive = new EdgeOriginLive();
				edgeOriginLive.setEdgeLiveId(edgeLiveId);
				edgeOriginLive.setOriginLiveId(originLiveId);
				edgeOriginLive.setCreatedTime(System.currentTimeMillis());
				edgeOriginLive.setLastModifiedTime(System.currentTimeMillis());
				edgeOriginLive.setCreatedUser(reqCtx.getUserName());
				edgeOriginLive.setLastModifiedUser(reqCtx.getUserName());
				edgeOriginLiveManager.addNew(edgeOriginLive);
			}
		}
		//在编辑保存时，没有在源站直播列表中勾选的，在源站关联关系表中删除
		List<Live> originLives = getRelatedOriginLive(edgeLiveId);
		for(int i=0;i<originLives.size();i++){
			boolean needDelete = true;
			Live originLive = originLives.get(i);
			for(int j=0;j<originLiveIds.length;j++){
				if(originLive.getId()==originLiveIds[j]){
					needDelete = false;
					break;
				}
			}
			if(needDelete){
				EdgeOriginLive edgeOriginLive = edgeOriginLiveManager.getEdgeOriginLive(edgeLiveId,originLive.getId());
				edgeOriginLiveManager.delete(edgeOriginLive);
			}
		}
	}
	@Override
	public void setDefaultOriginLive(int edgeLiveId) {
		Live live = (Live) liveManager.find(edgeLiveId);
		List<Live> originLives = getRelatedOriginLive(edgeLiveId);
		if(originLives.size()==0){//如果该边缘直播没有源站关联，默认源站直播id设为空
			live.setOriginLiveId(0);
			liveManager.update(live);
		}
		if(originLives.size()>0){
			if(live.getOriginLiveId()==0){//还没有选择过默认源站直播，默认源站直播id为第一个源站直播id
				live.setOriginLiveId(originLives.get(0).getId());
				liveManager.update(live);
			}else{
				if(existEdgeOriginLive(edgeLiveId, live.getOriginLiveId())){
					return;
				}else{
					live.setOriginLiveId(originLives.get(0).getId());
					liveManager.update(live);
				}
			}
		}
	}
	@Override
	public void startOriginToEdgeLive(Live edgeLive, RequestContext reqCtx) {
			Live originLive = (Live)liveManager.find(edgeLive.getOriginLiveId());
			if(originLive == null){
				return;
			}
			FFMpegTool ffmpegTool = assetFileAccessor.getGeneralFFMpeg();
			String edgeLiveUrl = getLiveUrl(edgeLive,reqCtx,1);
			EdgeLiveListener edgeliveListener = 
					new EdgeLiveListener(edgeLive,this,actionlogManager);
			ProcessHelper ph = null;
			try {
				if(originLive.isSTDStream()){
					String originLiveUrl = getDefaultInternalLiveUrl(originLive);
					ph =ffmpegTool.transcodeRtmpToRtmpLive(originLiveUrl, edgeLiveUrl,edgeliveListener);
				}else{
					String srcUrl = originLive.getSrcUrl();
					String srcTransParam = originLive.getSrcTransParam();
					ph =ffmpegTool.transcodeToRtmp(srcUrl,edgeLiveUrl,srcTransParam,edgeliveListener,originLive.getSrcType());
				}
				LOG.info(new StringBuilder("start transcode edge live sucessful.")
				.append(" live:").append(edgeLive)
				.append(",").append("processHelper:").append(ph).toString());
				edgeLiveProcessHelper.put(edgeLive.getId(), ph);
			} catch (Exception e) {
				LOG.error(new StringBuilder("start transcode edge live failed.")
				.append(" live:").append(edgeLive)
				.append(", ").append("processHelper:").append(ph).toString(), e);
				actionlogManager.recordError(reqCtx, edgeLive, new StringBuilder("启动边缘直播（ID=")
						.append(edgeLive.getId()).append("）的转流命令失败").toString(), 
						new StringBuilder("转流命令：").append(ph == null ? null : ph.getCmd()).toString(), e);
			}
	}
	/**
	 * 启动edge直播
	 * @param reqCtx
	 */
	private void startAllEdgeLive(RequestContext reqCtx) {
		// Only edge lives that are currently living get a relay.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveRoleType",LiveConst.liveRoleEnum.EDGELIVE);
		List<Live> lives = this.listLives(sf);
		for(int i=0; i<lives.size(); i++) {
			Live live = lives.get(i);
			if(live.isLiving()){
				startOriginToEdgeLive(live, reqCtx);
			}
		}
		
	}
	@Override
	public boolean isTranscodingEdgeLive(Live edgelive) {
		return edgeLiveProcessHelper.containsKey(edgelive.getId());
	}
	@Override
	public void stopOriginToEdgeLive(Live live, RequestContext reqCtx) {
			ProcessHelper ph = edgeLiveProcessHelper.get(live.getId());
			if (ph == null) {
				return;
			}
			try {
				ph.cancelProcess();
				if(EnvConst.isLinux()){
					String cmd = new StringBuilder("kill -9 ")
					.append(ph.getProcessId()).toString();
					ExecuteResult result = CommandExecUtil.executeCommand(cmd, null, null, null);
					LOG.info(new StringBuilder("the kill -9 ").append(ph.getProcessId())
							.append(" command return is:").append(result).toString());
				}
				LOG.info(new StringBuilder("stop transcode edge live sucessful.")
				.append(" live:").append(live)
				.append(", ").append("processHelper: ").append(ph).toString());
				actionlogManager.recordSuccess(reqCtx, live, new StringBuilder("结束边缘直播（ID=")
						.append(live.getId()).append("）的转流命令成功").toString(), new StringBuilder("转流命令：")
						.append(ph.getCmd()).toString());
			} catch (Exception e) {
				LOG.error(new StringBuilder("stop transcode edge live failed.")
				.append(" live:").append(live)
				.append(", ").append("processHelper: ").append(ph).toString(), e);
				actionlogManager.recordError(reqCtx, live, new StringBuilder("结束边缘直播（ID=")
					.append(live.getId()).append("）的转流命令失败").toString(), 
					new StringBuilder("转流命令：").append(ph.getCmd()).toString(), e);
			}
			edgeLiveProcessHelper.remove(live.getId());
		
	}

	/**
	 * 判断该边缘直播和源站直播是否已经有相关联系
	 * @param edgeLiveId 边缘直播
	 * @param originLiveId 源站直播
	 * @return
	 */
	private boolean existEdgeOriginLive(int edgeLiveId, int originLiveId) {
		// True when a link row for exactly this edge and origin pair exists.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("edgeLiveId", edgeLiveId);
		sf.addEqCondition("originLiveId", originLiveId);
		if(edgeOriginLiveManager.findFirst(sf)!=null)
			return true;
		return false;
	}

	/**
	 * 根据边缘直播id获得相关联的源站直播
	 * @param edgeLiveId
	 * @return
	 */
	public List<Live> getRelatedOriginLive(int edgeLiveId){
		// One live lookup per link row, in the order the links are returned.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("edgeLiveId", edgeLiveId);
		List<EdgeOriginLive> edgeOriginLives = this.edgeOriginLiveManager.listAllObjects(sf);
		List<Live> originLives = new ArrayList<Live>();
		for(int i=0;i<edgeOriginLives.size();i++){
			EdgeOriginLive edgeOriginLive = edgeOriginLives.get(i);
			originLives.add(liveManager.get(edgeOriginLive.getOriginLiveId()));
		}
		return originLives;
	}
	
	/**
	 * 根据源站直播id获得相关联的edgeOriginLive
	 * @param originLiveId
	 * @return
	 */
	public List<EdgeOriginLive> getEdgeOriginLivesByOrigin(int originLiveId){
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("originLiveId", originLiveId);
		List<EdgeOriginLive> edgeOriginLives = this.edgeOriginLiveManager.listAllObjects(sf);
		return edgeOriginLives;	
	}
	
	public IEdgeOriginLiveManager getEdgeOriginLiveManager() {
		return edgeOriginLiveManager;
	}

	public void setEdgeOriginLiveManager(IEdgeOriginLiveManager edgeOriginLiveManager) {
		this.edgeOriginLiveManager = edgeOriginLiveManager;
	}
	
}
