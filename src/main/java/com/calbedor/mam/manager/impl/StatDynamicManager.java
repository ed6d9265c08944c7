/*
 * Buffers statistics events from requests in memory, writes them to storage in batches, and once
 * an hour rolls stored events up into sample records. Each record call builds a StatDynamic from
 * the request context and the entity, appends it to a list buffer and bumps a counter keyed by
 * operation and object id. Both buffers are swapped out under one shared lock, then drained when
 * they pass a size limit or by a job that runs every 30 seconds. start must run before the first
 * count flush, because that flush reads the accessor map that start fills. On the master node an
 * hourly job pages through the last hour's stored events, hands each one to its operation type to
 * build samples, adds creation totals, and inserts each sample kind only if no row exists yet for
 * that hour.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.servlet24.UserAgent;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.CategorySample;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.MediaSample;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.StatDynamic;
import com.calbedor.mam.bo.StatDynamic.Player;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.bo.SystemSample;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.UserSample;
import com.calbedor.mam.bo.VideoSample;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.statistics.DynamicWrapper;
import com.calbedor.mam.statistics.IStatDynamicRecordable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * @描述 统计动态记录器
 */
public class StatDynamicManager extends BaseManager<StatDynamic> implements IStatDynamicManager {
	private static final Logger LOG = Logger.getLogger(StatDynamicManager.class);
	/**
	 * Schedules the two background jobs in start.
	 */
	private SchedulablesMgr scheduleInfraMgr;
	/**
	 * Receives a system error entry whenever a flush fails, alongside the log line.
	 */
	private ILogManager actionlogManager;
	/**
	 * The user, bill, published bill, published live and subject accessors are read by the hourly
	 * job for creation totals; several also go into accesserMap for count updates.
	 */
	private IAccessor<User> userAccessor;
	private IAccessor<Live> liveAccessor;
	private IAccessor<MASVideo> videoAccessor;
	private IAccessor<PublishedVideo> publishedVideoAccessor;
	private IAccessor<PublishedLive> publishedLiveAccessor;
	private IAccessor<Bill> billAccessor;
	private IAccessor<PublishedBill> publishedBillAccessor;
	private IAccessor<Subject> subjectAccessor;
	/**
	 * Each sample accessor is checked for an existing row for the hour before its batch insert.
	 */
	private IAccessor<VideoSample> videoSampleAccessor;
	private IAccessor<CategorySample> categorySampleAccessor;
	private IAccessor<SystemSample> systemSampleAccessor;
	private IAccessor<UserSample> userSampleAccessor;
	private IAccessor<MediaSample> mediaSampleAccessor;
	/**
	 * Request threads fill these buffers, and they are drained by the 30-second job or by record()
	 * once over a size limit. Adding to a buffer and swapping it out for a flush are guarded by
	 * bufferLock.
	 */
	private final Object bufferLock = new Object();
	/**
	 * Replaced by a new list at each flush, so the field always points at the buffer that
	 * currently takes new events.
	 */
	private List<StatDynamic> statDynamics = new CopyOnWriteArrayList<StatDynamic>();
	// key: operationType name + "_" + object id
	private Map<String, Integer> countMap = new ConcurrentHashMap<String, Integer>();
	/**
	 * Filled once in start with seven accessors under fixed string keys and handed whole to
	 * OperationType.updateObjectCount at each count flush.
	 */
	private Map<String, IAccessor<?>> accesserMap = new HashMap<String, IAccessor<?>>();
	/**
	 * The hourly job runs every 3600 seconds and covers the previous whole hour.
	 */
	private static final int SAMPLERECORDSECOND = 3600;
	private static final int DYNAMICRECORDSECOND = 30;
	/**
	 * record flushes the event list once it holds more than 2000 entries, so at the 2001st event.
	 */
	private static final int LAZYINSERTUSERDYNAMICMAXSIZE = 2000;
	/**
	 * Counts distinct keys, not total increments: 5001 different operation and object pairs
	 * trigger a count flush.
	 */
	private static final int LAZYINSETOBJECTCOUNTMAXSIZE = 5000;

	@Override
	public void start(MASInfrastructure masInfra) {
		// Only the master schedules the hourly job; the exists checks in runOnce still keep a
		// second run for the same hour from inserting again.
		if(masInfra.getNode().isMaster()) {
			scheduleInfraMgr.start(new SampleRecordProcessor(), SAMPLERECORDSECOND);
		}
		// Every node drains its own buffers on this 30-second job, whatever its role.
		scheduleInfraMgr.start(new UserDynamicProcessor(), DYNAMICRECORDSECOND);
		// The map is filled after both jobs are scheduled, and it must hold these entries before
		// the first count flush reads it.
		accesserMap.put("liveAccessor", liveAccessor);
		accesserMap.put("masVideoAccessor", videoAccessor);
		accesserMap.put("publishedVideoAccessor", publishedVideoAccessor);
		accesserMap.put("publishedBillAccessor", publishedBillAccessor);
		accesserMap.put("subjectAccessor", subjectAccessor);
		accesserMap.put("publishedLiveAccessor", publishedLiveAccessor);
		accesserMap.put("billAccessor", billAccessor);
	}

	@Override
	public void record(RequestContext requestContext, OperationType operationType, IStatDynamicRecordable entity) {
		// Records with a weight of 0.
		record(requestContext, operationType, entity, 0D);
	}

	@Override
	public void record(RequestContext requestContext, OperationType operationType,
		IStatDynamicRecordable entity, Double weightNum) {
		// Records with no player and an empty screen value.
		record(requestContext, operationType, entity, weightNum, null, "");
	}
	/**
	 * Takes the current count map under the lock and installs an empty one, so new increments
	 * never land in the map being written out.
	 */
	private void flushObjectCounts() {
		Map<String, Integer> counts;
		synchronized (bufferLock) {
			counts = countMap;
			countMap = new ConcurrentHashMap<String, Integer>();
		}
		if(counts.size() > 0) {
			try {
				Integer count;
				String[] keyParts;
				OperationType operationType;
				int id;
				// Request threads add to a fresh map during the flush, so this snapshot no longer
				// changes before the clear in finally.
				for (String key : counts.keySet()) {
					count = counts.get(key);
					if(count != null && count > 0) {
						// A key such as NAME_42 splits into NAME and 42; any key that does not
						// split into exactly two parts is skipped.
						keyParts = StringHelper.split(key, "_");
						if(keyParts.length == 2) {
							// valueOf throws on a name that matches no constant, which ends the
							// loop and skips every key after it in this snapshot.
							operationType = OperationType.valueOf(keyParts[0]);
							id = StringHelper.parseInt(keyParts[1]);
							// The whole snapshot map is passed along with the id, not just this
							// key's count.
							operationType.updateObjectCount(accesserMap, counts, id);
						}
					}
				}
			} catch (Exception e) {
				// On failure the snapshot is logged and reported with its key count, then cleared
				// in finally, so those counts are not retried.
				LOG.error("统计计数记录失败", e);
				actionlogManager.recordSystemError("统计计数记录失败", "统计计数记录失败，一共" + counts.size() + "条", e);
			} finally {
				counts.clear();
			}
		}
	}

	/**
	 * Caches the event first and the count second, then checks each buffer against its own limit.
	 */
	@Override
	public void record(RequestContext requestContext, OperationType operationType,
		IStatDynamicRecordable entity, double weightNum, Player player, String screen) {
		cacheUserDynamic(requestContext, operationType, entity, weightNum, player, screen);
		cacheDynamicObjectCount(operationType, entity);
		// The size is read without the lock, so two threads may both flush; the second one then
		// drains only the new, smaller buffer.
		if(statDynamics.size() > LAZYINSERTUSERDYNAMICMAXSIZE) {
			flushUserDynamics();
		}
		if(countMap.size() > LAZYINSETOBJECTCOUNTMAXSIZE) {
			flushObjectCounts();
		}
	}

	/**
	 * Builds the whole event outside the lock; only the add to the shared list is guarded.
	 */
	private void cacheUserDynamic(RequestContext requestContext, OperationType operationType, IStatDynamicRecordable entity,
			double weightNum, Player player, String screen) {
		StatDynamic statDynamic = new StatDynamic();
		// The user agent string is parsed once here and reused for browser, version, device and
		// operating system.
		UserAgent userAgent = UserAgent.parseUserAgentString(requestContext.getUserAgent());
		// The stored raw agent string is passed through adjustLength with 254.
		statDynamic.setUserAgent(StringHelper.adjustLength(requestContext.getUserAgent(), 254));
		statDynamic.setBrowser(userAgent.getBrowser().name());
		statDynamic.setBrowserVersion(userAgent.getBrowserWithVersion().name());
		statDynamic.setDevice(userAgent.getDevice().name());
		statDynamic.setOperationSystem(userAgent.getOperatingSystem().name());
		statDynamic.setPCategoryId(entity.getPCategoryId());
		statDynamic.setCreatedUserIp(requestContext.getClientIP());
		statDynamic.setPCategoryName(entity.getUserDynamicMainCategoryName());
		statDynamic.setObjectCreatedUser(entity.getCreatedUser());
		statDynamic.setObjectId(entity.getId());
		statDynamic.setOperationType(operationType);
		statDynamic.setWeightNumber(weightNum);
		statDynamic.setCreatedUser(requestContext.getUserName());
		statDynamic.setCreatedUserId(requestContext.getUserId());
		// The hourly job selects events by this timestamp, so an event belongs to the hour in
		// which it was recorded.
		statDynamic.setCreatedTime(System.currentTimeMillis());
		statDynamic.setCategoryDn(entity.getCateoryDn());
		statDynamic.setPlayer(player);
		statDynamic.setScreen(screen);
		synchronized (bufferLock) {
			statDynamics.add(statDynamic);
		}
	}

	/**
	 * One counter per operation and object: for example, three views of object 42 leave the value
	 * 3 under the key VIEW_42.
	 */
	private void cacheDynamicObjectCount(OperationType operationType, IStatDynamicRecordable entity) {
		String key = operationType.name() + "_" + entity.getId();
		// The map is concurrent, but the get, increment and put must still be one step under the
		// lock. Without it, two threads could both read 2 and both write 3, losing an increment,
		// or write into a map that a flush has just swapped out.
		synchronized (bufferLock) {
			Integer count = countMap.get(key);
			if(count != null) {
				// Unboxes, adds one and reboxes into the local variable; the put below stores the
				// new value.
				count++;
			} else {
				count = new Integer(1);
			}
			countMap.put(key, count);
		}
	}

	/**
	 * Swaps the list out under the lock, then writes it outside the lock so request threads are
	 * not blocked during the database write.
	 */
	private void flushUserDynamics() {
		List<StatDynamic> dynamics;
		synchronized (bufferLock) {
			dynamics = statDynamics;
			statDynamics = new CopyOnWriteArrayList<StatDynamic>();
		}
		if(dynamics.size() > 0) {
			try {
				// The whole buffer is written as one batch through the inherited batchAddNew.
				batchAddNew(dynamics.toArray(new StatDynamic[0]));
			} catch (Exception e) {
				// A failed batch is logged and reported with its size, then cleared, so those
				// events are dropped rather than retried.
				LOG.error("统计动态记录失败", e);
				actionlogManager.recordSystemError("统计动态记录失败", "统计动态记录失败，一共" + dynamics.size() + "条", e);
			} finally {
				dynamics.clear();
			}
		}
	}

	public void setLiveAccessor(IAccessor<Live> liveAccessor) {
		this.liveAccessor = liveAccessor;
	}

	public void setVideoAccessor(IAccessor<MASVideo> videoAccessor) {
		this.videoAccessor = videoAccessor;
	}

	public void setPublishedVideoAccessor(IAccessor<PublishedVideo> publishedVideoAccessor) {
		this.publishedVideoAccessor = publishedVideoAccessor;
	}

	public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
		this.scheduleInfraMgr = scheduleInfraMgr;
	}

	public void setPublishedBillAccessor(IAccessor<PublishedBill> publishedBillAccessor) {
		this.publishedBillAccessor = publishedBillAccessor;
	}

	public void setPublishedLiveAccessor(IAccessor<PublishedLive> publishedLiveAccessor) {
		this.publishedLiveAccessor = publishedLiveAccessor;
	}

	public void setUserAccessor(IAccessor<User> userAccessor) {
		this.userAccessor = userAccessor;
	}

	public void setSubjectAccessor(IAccessor<Subject> subjectAccessor) {
		this.subjectAccessor = subjectAccessor;
	}

	public void setVideoSampleAccessor(IAccessor<VideoSample> videoSampleAccessor) {
		this.videoSampleAccessor = videoSampleAccessor;
	}

	public void setCategorySampleAccessor(IAccessor<CategorySample> categorySampleAccessor) {
		this.categorySampleAccessor = categorySampleAccessor;
	}

	public void setSystemSampleAccessor(IAccessor<SystemSample> systemSampleAccessor) {
		this.systemSampleAccessor = systemSampleAccessor;
	}

	public void setBillAccessor(IAccessor<Bill> billAccessor) {
		this.billAccessor = billAccessor;
	}

	public void setUserSampleAccessor(IAccessor<UserSample> userSampleAccessor) {
		this.userSampleAccessor = userSampleAccessor;
	}

	public void setMediaSampleAccessor(IAccessor<MediaSample> mediaSampleAccessor) {
		this.mediaSampleAccessor = mediaSampleAccessor;
	}

	/**
	 * Hourly job that turns the stored events of the previous hour into sample rows.
	 */
	private class SampleRecordProcessor implements ISchedulable {

		@Override
		public String getDisplayName() {
			return "统计数据归类";
		}

		@Override
		public void runOnce() {
			// The window includes the start and excludes the end, matching the greater-or-equal
			// and less-than filters below.
			long lastHourStartTime = DateUtil.getLastHourStartTime();
			long lastHourEndTime = DateUtil.getLastHourEndTime();
			// The hour formatted as text is the key that each exists check compares against
			// timeAreaString.
			String lastHourStartTimeString = DateUtil.formatMillis(lastHourStartTime, "yyyy-MM-dd HH");
			// The wrapper is always computed, even when every sample kind for the hour already
			// exists.
			DynamicWrapper dynamicWrapper = countAndWrapDynamics(lastHourStartTime, lastHourEndTime);
			// Each sample kind is checked on its own, so a run after a partial insert fills in
			// only the kinds that are still missing.
			if(!systemSampleAccessor.exists("timeAreaString", lastHourStartTimeString)) {
				systemSampleAccessor.insert(dynamicWrapper.getSystemSample());
			}
			if(!categorySampleAccessor.exists("timeAreaString", lastHourStartTimeString)) {
				categorySampleAccessor.batchInsert(dynamicWrapper.getCategorySampleMap().values().toArray(
					new CategorySample[dynamicWrapper.getCategorySampleMap().size()]));
			}
			if(!videoSampleAccessor.exists("timeAreaString", lastHourStartTimeString)) {
				videoSampleAccessor.batchInsert(dynamicWrapper.getVideoSampleMap().values().toArray(
					new VideoSample[dynamicWrapper.getVideoSampleMap().size()]));
			}
			if(!userSampleAccessor.exists("timeAreaString", lastHourStartTimeString)) {
				userSampleAccessor.batchInsert(dynamicWrapper.getUserSampleMap().values().toArray(
					new UserSample[dynamicWrapper.getUserSampleMap().size()]));
			}
			if(!mediaSampleAccessor.exists("timeAreaString", lastHourStartTimeString)) {
				mediaSampleAccessor.batchInsert(dynamicWrapper.getMediaSampleMap().values().toArray(
					new MediaSample[dynamicWrapper.getMediaSampleMap().size()]));
			}
		}

		/**
		 * Reads the hour's events 500 at a time from page 0. With 1200 events there are 3 pages:
		 * after page 2 the check 3 > 3 fails and the loop stops. The loop always queries at least
		 * one page, even when there are no events.
		 */
		private DynamicWrapper countAndWrapDynamics(long lastHourStartTime, long lastHourEndTime) {
			DynamicWrapper dynamicWrapper = new DynamicWrapper(lastHourStartTime, lastHourEndTime);
			boolean needLoop = true;
			int pageNo = 0;
			SearchFilter sf;
			PagedList<StatDynamic> dynamics;
			while(needLoop) {
				sf = SearchFilter.getSearchFilter(pageNo, 500);
				sf.addGreaterThanEquals("createdTime", lastHourStartTime);
				sf.addLesserThan("createdTime", lastHourEndTime);
				dynamics = getAccessor().pagedObjects(sf);
				for (StatDynamic statDynamic : dynamics.getPageItems()) {
					addDynamicToWrapper(dynamicWrapper, statDynamic);
				}
				needLoop = dynamics.getPageTotal() > pageNo + 1;
				pageNo++;
			}
			SystemSample systemSample = dynamicWrapper.getSystemSample();
			// Adds hourly creation totals, each counted with the same time window, to the system
			// sample the events have built.
			increaseBillCount(systemSample, lastHourStartTime, lastHourEndTime);
			increaseSubjectCount(systemSample, lastHourStartTime, lastHourEndTime);
			increaseLiveCount(systemSample, lastHourStartTime, lastHourEndTime);
			increaseUserCount(systemSample, lastHourStartTime, lastHourEndTime);
			increaseCheckedBillCount(systemSample, lastHourStartTime, lastHourEndTime);
			increaseCheckedUserCount(systemSample, lastHourStartTime, lastHourEndTime);
			dynamicWrapper.setSystemSample(systemSample);
			return dynamicWrapper;
		}

		private void addDynamicToWrapper(DynamicWrapper dynamicWrapper, StatDynamic statDynamic) {
			OperationType operationType = statDynamic.getOperationType();
			// The event's operation type decides which samples in the wrapper it updates.
			operationType.dynamicToWrapper(statDynamic, dynamicWrapper);
		}

		private void increaseSubjectCount(SystemSample systemSample, long lastHourStartTime, long lastHourEndTime) {
			SearchFilter sf = SearchFilter.getDefault();
			sf.addGreaterThanEquals("createdTime", lastHourStartTime);
			sf.addLesserThan("createdTime", lastHourEndTime);
			systemSample.setIncreasedSubjects(subjectAccessor.total(sf));
		}

		private void increaseBillCount(SystemSample systemSample, long lastHourStartTime, long lastHourEndTime) {
			SearchFilter sf = SearchFilter.getDefault();
			sf.addGreaterThanEquals("createdTime", lastHourStartTime);
			sf.addLesserThan("createdTime", lastHourEndTime);
			systemSample.setIncreasedBills(billAccessor.total(sf));
		}
		private void increaseCheckedBillCount(SystemSample systemSample, long lastHourStartTime, long lastHourEndTime) {
			SearchFilter sf = SearchFilter.getDefault();
			sf.addGreaterThanEquals("createdTime", lastHourStartTime);
			sf.addLesserThan("createdTime", lastHourEndTime);
			systemSample.setIncreasedCheckedBills(publishedBillAccessor.total(sf));
		}
		/**
		 * New lives are counted from published lives, not from the live accessor.
		 */
		private void increaseLiveCount(SystemSample systemSample, long lastHourStartTime, long lastHourEndTime) {
			SearchFilter sf = SearchFilter.getDefault();
			sf.addGreaterThanEquals("createdTime", lastHourStartTime);
			sf.addLesserThan("createdTime", lastHourEndTime);
			systemSample.setIncreasedLives(publishedLiveAccessor.total(sf));
		}

		private void increaseUserCount(SystemSample systemSample, long lastHourStartTime, long lastHourEndTime) {
			SearchFilter sf = SearchFilter.getDefault();
			sf.addGreaterThanEquals("createdTime", lastHourStartTime);
			sf.addLesserThan("createdTime", lastHourEndTime);
			systemSample.setIncreasedUsers(userAccessor.total(sf));
		}

		/**
		 * Counts users created in the hour that also match the status and type conditions below.
		 */
		private void increaseCheckedUserCount(SystemSample systemSample, long lastHourStartTime, long lastHourEndTime) {
			SearchFilter sf = SearchFilter.getDefault();
			sf.addGreaterThanEquals("createdTime", lastHourStartTime);
			sf.addLesserThan("createdTime", lastHourEndTime);
			sf.addEqCondition("status", 100);
			sf.addEqCondition("type", 0);
			systemSample.setIncreasedCheckedUsers(userAccessor.total(sf));
		}
	}

	/**
	 * Runs every 30 seconds on each node and drains the event list before the counts.
	 */
	private class UserDynamicProcessor implements ISchedulable {
		@Override
		public String getDisplayName() {
			return "用户动态延迟写入";
		}

		@Override
		public void runOnce() {
			flushUserDynamics();
			flushObjectCounts();
		}
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}
}
