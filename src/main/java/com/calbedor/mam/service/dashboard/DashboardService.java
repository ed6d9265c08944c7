/*
 * Builds a dashboard Snapshot by querying many managers for counts, top lists, default player
 * settings and JVM status, then serves it to callers. runOnce stores a full snapshot in a volatile
 * field, and start registers the service with the schedule manager. retriveSnapshot returns a copy
 * trimmed to events after a given log id, or queries live if no snapshot has been stored yet.
 * Every manager arrives through a setter and must be set before the first query. Each private list
 * helper builds a SearchFilter with an order, a limit and conditions, and hands it to one manager.
 */
package com.calbedor.mam.service.dashboard;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.Moment;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.Actionlog;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.Logo;
import com.calbedor.mam.bo.Message;
import com.calbedor.mam.bo.PlayerConfig;
import com.calbedor.mam.bo.PlayerSkin;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.manager.IBillManager;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.ILogoManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IMessageManager;
import com.calbedor.mam.manager.IPlayerCfgManager;
import com.calbedor.mam.manager.IPlayerSKinManager;
import com.calbedor.mam.manager.IProcessManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.ISubjectManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.sys.status.IStatusSummaryManager;
import com.calbedor.mam.sys.status.JVMSummary;
import com.calbedor.mam.sys.status.Summary;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DashboardService implements IDashboardService, ISchedulable{
	private IMASVideoMgr videoMgr;
	private ISourceVideoManager sourceVideoManager;
	private IUserManager userManager;
	private IVideoServerManager videoServerManager;
	private IStatusSummaryManager statusSummaryManager;
	private IRepositoryManager repositoryManager;
	private ILogManager logManager;
	private IProcessManager processManager;
	private IVideoPushManager videoPushManager;
	private IBillManager billManager;
	private ISubjectManager subjectManager;
	private IMessageManager messageManager;
	private ICategoryManager categoryManager;
	/**
	 * runOnce writes this field and retriveSnapshot reads it, possibly on other threads. volatile
	 * makes each newly built snapshot visible to readers as a whole. The field stays null until
	 * the first runOnce.
	 */
	private volatile Snapshot snapshot;
	private IPlayerCfgManager playerConfigMgr;
	private IPlayerSKinManager playerSkinManager;
	private ILogoManager logoManager;

	public void setLogoManager(ILogoManager logoManager) {
		this.logoManager = logoManager;
	}

	public void setPlayerSkinManager(IPlayerSKinManager playerSkinManager) {
		this.playerSkinManager = playerSkinManager;
	}

	public IPlayerCfgManager getPlayerConfigMgr() {
		return playerConfigMgr;
	}

	public void setPlayerConfigMgr(IPlayerCfgManager playerConfigMgr) {
		this.playerConfigMgr = playerConfigMgr;
	}

	/**
	 * Passing 0 keeps every cached event whose id is above 0, so the front receives the full
	 * latest-event list.
	 */
	public Snapshot retriveSnapshotForFront() {
		return retriveSnapshot(0);
	}

	public Snapshot retriveSnapshot(int afterLogId) {
		// Before the first runOnce the field is null, so the caller pays for a full live query
		// with its own afterLogId. After that, the cached data is copied with only the events
		// newer than afterLogId.
		if (snapshot == null)
			return queryEveryMajor(afterLogId);
		return snapshot.filtered(afterLogId);
	}

	/**
	 * Order matters here. hotCategories must be filled before the category tree and the
	 * per-category videos, the default player before its skin and logo URLs, and latestEvent
	 * before the time formatting loop. The hidden app ids are fetched once and shared by the hot
	 * and latest published lists. markFinished comes last so the timer started in the Snapshot
	 * constructor covers every query.
	 */
	Snapshot queryEveryMajor(int afterLogId) {
		Snapshot snap = new Snapshot();
		snap.totalVideo = videoMgr.total();
		snap.totalSourceVideo = sourceVideoManager.total();
		snap.totalWaitingCheckVideo = videoMgr.pagedWaitingCheckVideos(SearchFilter.getDefault()).getTotalItemCount();
		// The marked count is waiting jobs plus accepted jobs, so 3 waiting and 2 accepted give 5.
		// Jobs already processing are counted on their own on the next line.
		snap.processorMarkedVideoCount = processManager.listWaitingJobs().size() + processManager.listAcceptJobs().size();
		snap.processingVideoCount = processManager.listProcessingJobs().size();
		snap.totalUser = userManager.total();
		snap.totalUploading = videoMgr.totalUploading();
		//最新管理日志
		snap.latestEvent = listLatestEvent(20, afterLogId);
		//隐藏的发布app 
		Integer[] needHiddenIds = videoPushManager.listAllNeedHidden();
		//热门发布的视频
		snap.hotPublishedVideos = listHotPublishedVideos(needHiddenIds, 10).getPageItems();
		//最新发布的视频
		snap.lastPublishedVideos = listLastPublishedVideos(needHiddenIds, 20).getPageItems();
		//发布方案
		snap.lastPublishedBills = listLastPublishedBills(15);
		//最新专题
		snap.lastSubjects = listLastSubjects(8);
		//热门用户
		snap.hotUsers = listHotUsers(5);
		//最新消息
		snap.lastMessages = listLastMessage(5);
		//热门栏目
		snap.hotCategories = listHotCategories(10);
		//热门栏目树
		snap.hotCategoryMap = listHotCategoryTree(snap.getHotCategories());
		//热门栏目下推荐的发布视频
		snap.hotCategoryPublishedVideos = listHotCategoryPublishedVideos(snap.hotCategories, 8);
		//排行榜发布的视频
		snap.rankPublishedVideos = listRankPublishedVideos(10);
		//默认的播放器
		snap.player = getDefaultPlayer();
		//默认的皮肤
		snap.defaultPlayerSkinUrl = snap.getDefaultPlayer() == null ? null : getDefaultPlayerSkinUrl(snap.getDefaultPlayer());
		//默认的logo
		snap.defaultPlayeLogoUrl = snap.getDefaultPlayer() == null ? null : getDefaultPlayerLogoUrl(snap.getDefaultPlayer());
		//上传的块大小
		snap.chunkSize = sourceVideoManager.getConfigUploadChunkSize();
		// 格式化日志的时间
		for (Actionlog event : snap.getLatestEvent()) {
			// The relative time text is computed once, at build time. Copies made by filtered
			// share these same Actionlog objects and keep that text until the next rebuild.
			event.setStrCreatedTime(new Moment(event.getCreatedTime()).toRelativeForm());
		}
		snap.lastProblems = listLatestErrorAndWarings(10);
		snap.lastVideos = videoMgr.listLatestVideos(10);
		snap.lastActiveUsers = userManager.listLatest(5);

		// JVM信息
		Summary summary = statusSummaryManager.getSummary();
		snap.runningTime = DateUtil.timeToString(summary.getAppSummary().getRunningTime());
		JVMSummary jvmSummary = summary.getJvmSummary();
		snap.sysLoadAverage = jvmSummary.getCurrentSystemLoadAverage();
		snap.osFreeMemory = jvmSummary.getOsFreePhysicalMemory();
		snap.jvmFreeMemory = jvmSummary.getCurrentJVMMemoryStatus().getFreeMemory();
		snap.currOpenFile = jvmSummary.getCurrentOpenFile();
		snap.jvmThreadCount = jvmSummary.getJVMCurrentThreadCount();
		snap.jvmPeakThreadCount = jvmSummary.getJVMPeakThreadCount();
		snap.jvmTotalStartedThreadCount = jvmSummary.getJVMTotalStartedThreadCount();

		snap.repository = getCurrentRepository();
		// Stops the timer, so elapsedTime spans everything queried above.
		snap.markFinished();
		return snap;
	}

	/**
	 * Looks up the Logo by the player's logoId and has the video server manager build its URL.
	 * This runs only when a default player exists.
	 */
	private String getDefaultPlayerLogoUrl(PlayerConfig player) {
		Logo logo = (Logo)logoManager.get(player.getLogoId());
		String url = videoServerManager.getLogoUrl(logo);
		return url;
	}

	/**
	 * The skin URL is the video server's skin root for the directory named by the player's skin
	 * record.
	 */
	private String getDefaultPlayerSkinUrl(PlayerConfig player) {
		String url = videoServerManager.getPlayerSkinRootUrl(getPlayerSkinDir(player));
		return url;
	}

	private String getPlayerSkinDir(PlayerConfig player) {
		PlayerSkin skin = (PlayerSkin)playerSkinManager.get(player.getSkinId());
		return skin.getSkinDirName();
	}

	/**
	 * The loop keeps the element from the final iteration, so the result is the last player that
	 * listAllObjects returns. With no players it returns null, and the caller then leaves both URL
	 * fields null.
	 */
	private PlayerConfig getDefaultPlayer() {
		PlayerConfig player = null;
		List<PlayerConfig> playerList = playerConfigMgr.listAllObjects();
		for (int i = 0; i < playerList.size(); i++) {
			player = playerList.get(i);
		}
		return player;
	}

	/**
	 * Returns the top count users ordered by uploadedVideoCountByfront, descending. The
	 * not-equal-0 condition drops users with no uploads, so fewer than count may come back.
	 */
	private List<User> listHotUsers(int count) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.setMaxResults(count);
		sf.setOrderBy("uploadedVideoCountByfront desc");
		//去除上传数为0的用户
		sf.addNotEqCondition("uploadedVideoCountByfront", 0);
		return userManager.listAllObjects(sf);
	}

	/**
	 * Fetches the hidden app ids itself rather than reusing the array from queryEveryMajor. Like
	 * the other published lists, it keeps only rows whose referenced is null.
	 */
	private List<PublishedVideo> listRankPublishedVideos(int count) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.setOrderBy("rank desc");
		sf.setMaxResults(count);
		sf.addNotInCondition("consumerAppId", videoPushManager.listAllNeedHidden());
		sf.addIsNullCondition("referenced");
		return videoMgr.pagedPublishedVideo(sf).getPageItems();
	}

	/**
	 * Only the first category gets videos; it has the highest pubVideoCount because
	 * listHotCategories sorts that way. The map is keyed by that category's id as a string, so hot
	 * categories 7 and 3 give {"7": up to count videos}. An empty list yields an empty map.
	 */
	private Map<String, List<PublishedVideo>> listHotCategoryPublishedVideos(List<Category> list, int count) {
		Map<String, List<PublishedVideo>> publishedVideoMap = new HashMap<String, List<PublishedVideo>>();
		if(list.size()>0){
			Category category = list.get(0);
			SearchFilter searchFilter = SearchFilter.getDefault();
			searchFilter.setMaxResults(count);
			searchFilter.addEqCondition("categoryId", category.getId());
			searchFilter.addNotInCondition("consumerAppId", videoPushManager.listAllNeedHidden());
			searchFilter.addIsNullCondition("referenced");// 引用的发布消息,不应该显示出来
			List<PublishedVideo> videos = videoMgr.pagedPublishedVideo(searchFilter).getPageItems();
			publishedVideoMap.put(String.valueOf(category.getId()), videos);
		}
		return publishedVideoMap;
	}

	/**
	 * Runs one query per hot category and maps each id, as a string, to its direct children
	 * (parentId equal to that id). Ten hot categories therefore issue ten queries.
	 */
	private Map<String, List<Category>> listHotCategoryTree(List<Category> list){
		Map<String, List<Category>> hotCategoryMap = new HashMap<String, List<Category>>();
		for (Iterator<Category> iterator = list.iterator(); iterator.hasNext();) {
			Category category = iterator.next();
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("parentId", category.getId());
			hotCategoryMap.put(String.valueOf(category.getId()), categoryManager.listAllObjects(sf));
		}
		return hotCategoryMap;
	}

	/**
	 * Returns only top-level categories (parentId 0), most published videos first, at most count.
	 */
	private List<Category> listHotCategories(int count){
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.setOrderBy("pubVideoCount desc");
		searchFilter.setMaxResults(count);
		searchFilter.addEqCondition("parentId", 0);
		List<Category> categories = categoryManager.listAllObjects(searchFilter);
		return categories;
	}

	/**
	 * Returns the newest count messages, restricted to those whose level equals 20.
	 */
	private List<Message> listLastMessage(int count){
		SearchFilter sf = SearchFilter.getDefault();
		sf.setMaxResults(count);
		sf.setOrderBy("createdTime desc");
		sf.addEqCondition("level", 20);
		return messageManager.listAllObjects(sf);
	}

	private List<Subject> listLastSubjects(int count){
		return subjectManager.listLatest(count);
	}

	/**
	 * Sorted most played first, with videos pushed to hidden apps excluded.
	 */
	private PagedList<PublishedVideo> listHotPublishedVideos(Integer[] needHiddenIds, int count) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.setOrderBy("playCount desc");
		sf.setMaxResults(count);
		sf.addNotInCondition("consumerAppId", needHiddenIds);
		sf.addIsNullCondition("referenced");// 除去引用的发布消息
		return videoMgr.pagedPublishedVideo(sf);
	}

	/**
	 * Newest first by descending id rather than by a time field.
	 */
	private PagedList<PublishedVideo> listLastPublishedVideos(Integer[] needHiddenIds, int count) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.setMaxResults(count);
		sf.addNotInCondition("consumerAppId", needHiddenIds);
		sf.addIsNullCondition("referenced");// 除去引用的发布消息
		sf.setOrderBy("id desc");
		return videoMgr.pagedPublishedVideo(sf);
	}

	private List<PublishedBill> listLastPublishedBills(int amount) {
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.setOrderBy("lastModifiedTime desc");
		searchFilter.setMaxResults(amount);
		List<PublishedBill> bills = billManager.listPublishedBills(searchFilter);
		return bills;
	}

	/**
	 * afterId goes straight to the log manager. queryEveryMajor passes 0 when called from runOnce.
	 */
	public List<Actionlog> listLatestEvent(int amount, int afterId) {
		return logManager.listLatestEvent(amount, afterId);
	}

	public List<Actionlog> listLatestErrorAndWarings(int amount) {
		return logManager.listLatestErrorAndWarings(amount);
	}

	public VideoServer getPreferRtmpServer() {
		return videoServerManager.getPreferRtmpServer();
	}


	public VideoServer getPreferHttpServer() {
		return videoServerManager.getPreferHttpServer();
	}


	public Summary getSummary() {
		return statusSummaryManager.getSummary();
	}


	public Repository getCurrentRepository() {
		return repositoryManager.getCurrentRepository();
	}


	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}


	public void setSourceVideoManager(ISourceVideoManager sourceVideoManager) {
		this.sourceVideoManager = sourceVideoManager;
	}


	public void setUserManager(IUserManager userManager) {
		this.userManager = userManager;
	}


	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}


	public void setStatusSummaryManager(IStatusSummaryManager statusSummaryManager) {
		this.statusSummaryManager = statusSummaryManager;
	}


	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}


	public void setLogManager(ILogManager logManager) {
		this.logManager = logManager;
	}


	/**
	 * Hands this service to the schedule manager when the service starts. stop does nothing.
	 */
	@Override
	public void start(MASInfrastructure masInfra) {
		masInfra.getScheduleMgr().start(this, 1);
	}


	@Override
	public void stop(MASInfrastructure masInfra) {
	}


	/**
	 * Builds with afterLogId 0 so the cache holds the whole latest-event list. Per-caller trimming
	 * happens later in filtered.
	 */
	public void runOnce() {
		this.snapshot = queryEveryMajor(0);
	}


	public String getDisplayName() {
		return "获取系统概况";
	}

	public void setProcessManager(IProcessManager processManager) {
		this.processManager = processManager;
	}

	public void setVideoPushManager(IVideoPushManager videoPushManager) {
		this.videoPushManager = videoPushManager;
	}

	public void setBillManager(IBillManager billManager) {
		this.billManager = billManager;
	}

	public void setSubjectManager(ISubjectManager subjectManager) {
		this.subjectManager = subjectManager;
	}

	public void setMessageManager(IMessageManager messageManager) {
		this.messageManager = messageManager;
	}

	public void setCategoryManager(ICategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}
	
}
