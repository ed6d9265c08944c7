/*
 * Holds one point-in-time dashboard view: counters, recent and top lists, default player settings
 * and JVM figures. DashboardService fills these in through package-private fields. The constructor
 * starts a TimeCounter and markFinished stops it, recording how long collection took and when it
 * ended. filtered makes a copy that shares every list and map but rebuilds latestEvent with only
 * the events newer than a given log id. That rebuild relies on events being sorted by descending
 * id.
 */
package com.calbedor.mam.service.dashboard;

import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.mam.bo.Actionlog;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Message;
import com.calbedor.mam.bo.PlayerConfig;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.util.TimeCounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 系统的运行快照，应该定时获取
 */
public class Snapshot {
	int totalVideo;  // 总调用视频数
	int totalSourceVideo; // 素材总数
	int totalWaitingCheckVideo; // 待审视频总数
	int processorMarkedVideoCount; // 处理器认定的视频总数(包括等待处理和接受处理)
	int processingVideoCount; // 正在处理视频数目
	int totalUser; // 注册用户数
	int totalUploading; // 正在上传进程数
	/**
	 * Lists and maps default to immutable empty collections, so an unfilled snapshot reads as
	 * empty rather than null. They must be replaced, not added to.
	 */
	List<Actionlog> latestEvent = Collections.emptyList(); // 最新事件(含系统日志)
	List<Actionlog> lastProblems = Collections.emptyList(); // 最新的错误与警告
	List<MASVideo> lastVideos = Collections.emptyList(); // 最新入库的视频
	List<User> lastActiveUsers = Collections.emptyList(); // 最近的活跃用户
	//back 参数
	List<PublishedVideo> hotPublishedVideos = Collections.emptyList(); // 热门发布的视频
	List<PublishedVideo> lastPublishedVideos = Collections.emptyList(); // 最新发布的视频
	List<PublishedVideo> rankPublishedVideos = Collections.emptyList(); // 排行榜正在发布的视频
	List<PublishedBill> lastPublishedBills = Collections.emptyList(); // 最新发布的发布方案
	List<Subject> lastSubjects = Collections.emptyList(); // 最新的专题
	List<Message> lastMessages = Collections.emptyList(); // 最新的消息
	List<User> hotUsers = Collections.emptyList(); //热门用户
	List<Category> hotCategories = Collections.emptyList(); //热门栏目
	transient Map<String, List<Category>> hotCategoryMap = Collections.emptyMap();
	transient Map<String, List<PublishedVideo>> hotCategoryPublishedVideos = Collections.emptyMap();//热门栏目下推荐的视频
	PlayerConfig player;//默认播放器
	String defaultPlayerSkinUrl;//默认播放器皮肤地址
	String defaultPlayeLogoUrl;//默认播放器logo地址
	int chunkSize;//上传的块大小
	// process 参数
	String runningTime; // 运行时长
	VideoServer rtmpServer;
	VideoServer httpServer;
	Repository repository;
	// JVM 参数
	double sysLoadAverage; // 系统负载平均值
	long osFreeMemory; // 操作系统剩余的内存
	long jvmFreeMemory; // JVM当前的剩余内存
	int currOpenFile; // 当前打开的文件数
	int jvmThreadCount;
	int jvmPeakThreadCount;
	int jvmTotalStartedThreadCount; // 从JVM启动以来总共创建的线程数
	// 收集信息花费的时间
	private int elapsedTime;
	private long finishedTimestamp;
	/**
	 * Every instance creates its own counter, including copies made by filtered, and the
	 * constructor starts it.
	 */
	private TimeCounter tc = new TimeCounter();

	public Snapshot() {
		tc.startCounting();
	}

	/**
	 * Field names are handed to JSONUtil in two lists: finishedTimestamp in the first, and
	 * repository and tc in the second.
	 */
	public String toJSON() {
		return JSONUtil.toJSONWithTimestampAndExclude(this, new String[] { "finishedTimestamp"}, new String[] { "repository", "tc"});
	}

	/**
	 * 获得最新一条事件日志的id，如果无则返回0
	 * @return eventId
	 */
	public int getLastEventId() {
		// Relies on latestEvent being in descending id order, as filtered does, so element 0
		// carries the highest id.
		if (CollectionUtil.isEmpty(latestEvent)) {
			return 0;
		}
		return latestEvent.get(0).getId();
	}

	/** 产生一个只含afterLogId之后事件的快照
	 * @param afterLogId
	 * @return fsnap*/
	public Snapshot filtered(int afterLogId) {
		// The copy starts its own timer, but elapsedTime and finishedTimestamp are copied below.
		// If elapsedTime is positive, markFinished on the copy returns at once.
		Snapshot snap = new Snapshot();
		snap.totalVideo = totalVideo;// 总调用视频数
		snap.totalSourceVideo = totalSourceVideo;// 素材总数
		snap.totalWaitingCheckVideo = totalWaitingCheckVideo;// 待审视频总数
		snap.processorMarkedVideoCount = processorMarkedVideoCount;// 处理器标记的视频总数
		snap.processingVideoCount = processingVideoCount;// 正在处理视频数目
		snap.totalUser = totalUser; // 注册用户数
		snap.totalUploading = totalUploading; // 上传进程计数
		// From here on, lists and maps are shared by reference with this snapshot, not copied.
		snap.lastProblems = lastProblems;
		snap.lastVideos = lastVideos;
		snap.lastActiveUsers = lastActiveUsers;
		snap.runningTime = runningTime;
		snap.repository = repository;
		snap.currOpenFile = currOpenFile;
		snap.osFreeMemory = osFreeMemory;
		snap.sysLoadAverage = sysLoadAverage;
		snap.jvmFreeMemory = jvmFreeMemory;
		snap.jvmThreadCount = jvmThreadCount;
		snap.jvmPeakThreadCount = jvmPeakThreadCount;
		snap.jvmTotalStartedThreadCount = jvmTotalStartedThreadCount;
		snap.elapsedTime = elapsedTime;
		snap.finishedTimestamp = finishedTimestamp;
		snap.hotPublishedVideos = hotPublishedVideos;
		snap.hotUsers = hotUsers;
		snap.lastPublishedBills = lastPublishedBills;
		snap.lastPublishedVideos = lastPublishedVideos;
		snap.lastSubjects = lastSubjects;
		snap.lastMessages = lastMessages;
		snap.hotCategories = hotCategories;
		snap.hotCategoryMap = hotCategoryMap;
		snap.hotCategoryPublishedVideos = hotCategoryPublishedVideos;
		snap.rankPublishedVideos = rankPublishedVideos;
		snap.player = player;
		snap.defaultPlayerSkinUrl = defaultPlayerSkinUrl;
		snap.defaultPlayeLogoUrl = defaultPlayeLogoUrl;
		snap.chunkSize = chunkSize;
		
		// A fresh ArrayList is built, so trimming never touches the cached list.
		List<Actionlog> filteredEvents = new ArrayList<Actionlog>();
		for (Actionlog event : latestEvent) {
			// Stops at the first event whose id is not above afterLogId, which assumes descending
			// ids. For ids 105, 103 and 100 with afterLogId 103, only 105 is kept, and afterLogId
			// 0 keeps every positive id.
			if (event.getId() <= afterLogId) {
				break;
			}
			filteredEvents.add(event);
		}
		snap.latestEvent = filteredEvents;
		return snap;
	}


	public int getTotalVideo() {
		return totalVideo;
	}

	public int getProcessorMarkedVideoCount() {
		return processorMarkedVideoCount;
	}

	public int getProcessingVideoCount() {
		return processingVideoCount;
	}


	public int getTotalSourceVideo() {
		return totalSourceVideo;
	}


	public int getTotalWaitingCheckVideo() {
		return totalWaitingCheckVideo;
	}


	public int getTotalUser() {
		return totalUser;
	}


	public List<Actionlog> getLatestEvent() {
		return latestEvent;
	}


	public String getRunningTime() {
		return runningTime;
	}


	public VideoServer getRtmpServer() {
		return rtmpServer;
	}


	public VideoServer getHttpServer() {
		return httpServer;
	}


	public Repository getRepository() {
		return repository;
	}


	public List<MASVideo> getLastVideos() {
		return lastVideos;
	}

	public List<PublishedVideo> getHotPublishedVideos() {
		return hotPublishedVideos;
	}

	public List<User> getLastActiveUsers() {
		return lastActiveUsers;
	}


	public List<Actionlog> getLastProblems() {
		return lastProblems;
	}


	public double getSysLoadAverage() {
		return sysLoadAverage;
	}

	public long getOsFreeMemory() {
		return osFreeMemory;
	}


	public long getJvmFreeMemory() {
		return jvmFreeMemory;
	}


	public int getCurrOpenFile() {
		return currOpenFile;
	}


	public int getJvmThreadCount() {
		return jvmThreadCount;
	}


	public int getJvmPeakThreadCount() {
		return jvmPeakThreadCount;
	}


	public int getJvmTotalStartedThreadCount() {
		return jvmTotalStartedThreadCount;
	}


	public int getElapsedTime() {
		return elapsedTime;
	}


	public long getFinishedTimestamp() {
		return finishedTimestamp;
	}


	public void markFinished() {
		// The guard tests elapsedTime, so a run measured as 0 does not count as finished, and a
		// later call would stop the counter again.
		if (elapsedTime > 0) { // 已经结束过，不再重复计时
			return;
		}
		// finishedTimestamp takes what stopCounting returns, and elapsedTime is the counter's
		// total time cast to int.
		this.finishedTimestamp = tc.stopCounting();
		this.elapsedTime = (int)tc.getTotalTimeUsed();
	}

	public List<PublishedVideo> getLastPublishedVideos() {
		return lastPublishedVideos;
	}


	public List<PublishedBill> getLastPublishedBills() {
		return lastPublishedBills;
	}


	public List<Subject> getLastSubjects() {
		return lastSubjects;
	}


	public List<Message> getLastMessages() {
		return lastMessages;
	}


	public List<User> getHotUsers() {
		return hotUsers;
	}


	public TimeCounter getTc() {
		return tc;
	}


	public List<Category> getHotCategories() {
		return hotCategories;
	}


	public Map<String, List<Category>> getHotCategoryMap() {
		return hotCategoryMap;
	}


	public Map<String, List<PublishedVideo>> getHotCategoryPublishedVideos() {
		return hotCategoryPublishedVideos;
	}


	public List<PublishedVideo> getRankPublishedVideos() {
		return rankPublishedVideos;
	}

	public PlayerConfig getDefaultPlayer() {
		return player;
	}

	public String getDeafaultPlayerSkinUrl() {
		return defaultPlayerSkinUrl;
	}

	public String getDefaultPlayerLogoUrl() {
		return defaultPlayeLogoUrl;
	}

	public int getTotalUploading() {
		return totalUploading;
	}

	public int getChunkSize() {
		return chunkSize;
	}

}
