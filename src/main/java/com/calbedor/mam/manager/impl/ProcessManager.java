/*
 * Manages the queue of media processing jobs shared between nodes, each node named by nodeKey. New
 * jobs get a processOrder: standard jobs go right after the highest standard order, and
 * retranscode jobs go at least DISTANCE beyond it. Pipeline A claims the lowest-order NEW job by
 * stamping this node's key, waiting, and re-reading to see whether another node overwrote the
 * stamp; pipeline B claims AVAILABLE jobs. Finished or failed jobs are copied into separate
 * succeeded or failed tables and removed from the queue, and nextJob caches the lowest-order NEW
 * job, refreshed after each such change.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exception.DAOException;
import com.calbedor.dev4.jdk16.exception.ExceptionUtil;
import com.calbedor.dev4.jdk16.exec.ArgumentsBuilder;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.FailedProcessJob;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.bo.SucceedProcessJob;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IProcessManager;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 加工任务管理器.
 */
public class ProcessManager extends BaseManager<ProcessJob> implements IProcessManager {
	/**
	 * 如果当前所有任务的最大加工顺序和标准任务的最大加工顺序的距离不到1000的话，
	 * 就把新建的重新转码任务放在标准任务最大加工顺序加1000处.
	 */
	private static final int DISTANCE = 1000;
	private static final Logger LOG = Logger.getLogger(ProcessManager.class);
	private IAccessor<SucceedProcessJob> succeedProcessJobDAO;
	private IAccessor<FailedProcessJob> failedProcessJobDAO;
	/**
	 * Cached lowest-order NEW job; it is re-read by refreshMarkedJobsFromDB after deletes, inserts
	 * and mark calls, and handed out by getNextJobWithoutDB without a query.
	 */
	private ProcessJob nextJob = null;
	private ILogManager actionlogManager;
	/**
	 * Set through setNodeKey; getNextPepilineAJob calls nodeKey.equals, so it must be set before
	 * jobs are claimed.
	 */
	private String nodeKey;

	public ProcessManager() {
	}

	@Override
	public void delete(ProcessJob job) {
		AssertUtil.notNull(job, "job is null!");
		// Jobs whose isProcessing is true are refused with MAMException.
		if (job.isProcessing())
			throw new MAMException("执行中的任务不能删除.");
		super.delete(job);

		// The deleted job may have been the cached nextJob, so the cache is reloaded.
		refreshMarkedJobsFromDB();
	}

	void refreshMarkedJobsFromDB() {
		SearchFilter sf = SearchFilter.getDefault();
		sf.setOrderBy("processOrder asc");
		sf.addEqCondition("state", VideoConst.JobStatusEnum.NEW);
		nextJob = this.findFirst(sf);
	}

	@Override
	public List<ProcessJob> listWaitingJobs() {
		return filterJobs(VideoConst.JobStatusEnum.NEW);
	}

	@Override
	public List<ProcessJob> listProcessingJobs() {
		return filterJobs(VideoConst.JobStatusEnum.ST_PROCESSING);
	}
	
	@Override
	public List<ProcessJob> listAcceptJobs() {
		return filterJobs(VideoConst.JobStatusEnum.ACCEPT);
	}

	List<ProcessJob> filterJobs(VideoConst.JobStatusEnum state) {
		SearchFilter sf = SearchFilter.getDefault();
		// Sorted by id, not processOrder. A null state selects rows whose state column is null,
		// such as rows upgradeOldStatus has not yet converted.
		sf.setOrderBy("id asc");
		if (state != null)
			sf.addEqCondition("state", state);
		else
			sf.addIsNullCondition("state");
		return this.listAllObjects(sf);
	}

	static int[] getVideoIdsAsArray(List<ProcessJob> jobs) {
		AssertUtil.notNull(jobs, "the list is null!");
		int[] videoIds = new int[jobs.size()];
		for (int i = 0; i < jobs.size(); ++i) {
			// Collects each job's domain object ID, in list order.
			videoIds[i] = jobs.get(i).getDomainObjId();
		}
		return videoIds;
	}

	@Override
	public void addNewJobByMASVideo(MASVideo destVideo) {
		this.addNew(new ProcessJob(destVideo));
	}

	@Override
	public int addNew(ProcessJob job) {
		// A null job returns -1 instead of throwing.
		if(job == null){
			return -1;
		}
		return addNew(job, VideoConst.JobStatusEnum.NEW);
	}
	public void addNewJob(ProcessJob job){
		// Inserts as is, skipping the state, creator node and processOrder assignment done by the
		// private addNew.
		super.addNew(job);
	}

	@Override
	public void addNewPepilineBJob(MASVideo video) {
		ProcessJob job = new ProcessJob(video);
		// Pipeline B jobs start as AVAILABLE, the state getNextPepilineBJob searches for.
		addNew(job, VideoConst.JobStatusEnum.AVAILABLE);
	}

	private int addNew(ProcessJob job, VideoConst.JobStatusEnum state) {
		job.setState(state);
		job.setCreatorNodeKey(nodeKey); // 记录新建该任务的节点
		/*
		 * get the max processorder of the standard processjobs
		 */
		String maxOrderOfStdJobHQL = "select max(processOrder) from " + ProcessJob.class.getName()
				+ " where type != '" + ProcessJob.JobType.RE.name() + "'";
		// Highest order among all jobs that are not of retranscode (RE) type.
		int maxOrderOfStdJob = this.getAccessor().uniqueResultAsInt(maxOrderOfStdJobHQL);

		if (!job.isRetranscodeType()) {
			job.setProcessOrder(maxOrderOfStdJob + 1);
			LOG.info("max processOrder: " + maxOrderOfStdJob + ", hql: " + maxOrderOfStdJobHQL);
		} else {
			String maxOrderHQL = "select max(processOrder) from " + ProcessJob.class.getName();
			int maxOrderOfAllJob = this.getAccessor().uniqueResultAsInt(maxOrderHQL);
			// Example: standard max 50 and overall max 300 give a gap of 250, below 1000, so the
			// job gets 1050; overall max 1500 gives a gap of 1450, so it gets 1501. Either way
			// retranscode jobs sort after every standard job in ascending processOrder.
			if (maxOrderOfAllJob - maxOrderOfStdJob < DISTANCE) {
				job.setProcessOrder(maxOrderOfStdJob + DISTANCE);
			} else {
				job.setProcessOrder(maxOrderOfAllJob + 1);
			}
			LOG.info("(maxOrderOfAllJob, maxOrderOfStdJob)=(" + maxOrderOfAllJob + ", " + maxOrderOfStdJob + "), job order="
					+ job.getProcessOrder());
		}
		int id = super.addNew(job);
		// The new job may now be the lowest-order NEW job, so the cache is reloaded.
		refreshMarkedJobsFromDB();

		return id;
	}

	@Override
	public ProcessJob getNextJobWithoutDB() {
		if (nextJob == null)
			return null;
		// nextJob is not cleared here, so repeated calls return and re-stamp the same job until a
		// refresh replaces it.
		nextJob.setState(VideoConst.JobStatusEnum.ST_PROCESSING);
		nextJob.setMarkerNodeKey(nodeKey);
		nextJob.setMarkTime(System.currentTimeMillis());
		update(nextJob);
		return nextJob;

	}

	@Override
	public int upgradeOldStatus() {
		int num = 0;
		// Legacy numeric status codes map to states; both 10 and 0 map to NEW.
		num += migrateStatusToState(100, VideoConst.JobStatusEnum.SUC_DONE);
		num += migrateStatusToState(-10, VideoConst.JobStatusEnum.FAIL_CONVERT);
		num += migrateStatusToState(50, VideoConst.JobStatusEnum.ST_PROCESSING);
		num += migrateStatusToState(10, VideoConst.JobStatusEnum.NEW);
		num += migrateStatusToState(0, VideoConst.JobStatusEnum.NEW);
		LOG.info("migrate " + num + " jobs.");
		return num;
	}

	int migrateStatusToState(int oldStatus, VideoConst.JobStatusEnum state) {
		if (state == null)
			return 0;

		String tableName = this.getAccessor().getTableName();
		// Only rows whose state is still null are changed, so running the migration again leaves
		// converted rows alone.
		ArgumentsBuilder ab = new ArgumentsBuilder(
				"update %tableName% set state=%eState% where status=%iStatus% and state is null");
		ab.replaceAll("%tableName%", tableName);
		ab.replaceAll("%iStatus%", oldStatus);
		// The state name is wrapped in single quotes here because it is substituted straight into
		// native SQL text.
		ab.replaceAll("%eState%", "'" + state.name() + "'");
		String sql = ab.toArgumentWithoutAddQuote();
		int num = this.getAccessor().executeNativeUpdateSQL(sql);
		LOG.info("migrate " + num + " " + state.name() + " jobs; sql: [" + sql + "]");
		return num;
	}

	@Override
	public void setNodeKey(String nodeKey) {
		this.nodeKey = nodeKey;
	}

	@Override
	public ProcessJob getNextPepilineAJob() {
		SearchFilter sf = SearchFilter.getDefault();
		sf.setOrderBy("processOrder asc");
		sf.addEqCondition("state", VideoConst.JobStatusEnum.NEW);
		ProcessJob job = getAccessor().findFirst(sf);
		if (LOG.isDebugEnabled())
			LOG.debug("the next pepilineA job is:" + job);
		if (job == null)
			return null;
		job.setState(VideoConst.JobStatusEnum.ST_PROCESSING);
		job.setMarkerNodeKey(nodeKey);
		job.setMarkTime(System.currentTimeMillis());
		// Stamping this node's key and saving it is the claim; another node doing the same within
		// the wait overwrites it.
		update(job);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			// An interrupted wait is logged and the interrupt flag kept; the ownership check still runs.
			LOG.error("获取任务失败", e);
			Thread.currentThread().interrupt();
		}
		// Re-reading from storage shows whose stamp survived; if it is still this node's, the
		// claim stands.
		job = get(job.getId());
		if (nodeKey.equals(job.getMarkerNodeKey())) {
			return job;
		}
		if (Thread.currentThread().isInterrupted())
			return null;
		// Lost claims are retried by recursion, and the job just claimed is no longer NEW, so each
		// retry picks the next job in order.
		return job = getNextPepilineAJob();
	}

	@Override
	public void readyForPipelineB(ProcessJob job) {
		if (job == null)
			return;
		job.setState(VideoConst.JobStatusEnum.PROCESSING_B);
		job.setMarkerNodeKey(nodeKey);
		job.setMarkTime(System.currentTimeMillis());
		update(job);
	}

	@Override
	public ProcessJob getNextPepilineBJob() {
		SearchFilter sf = SearchFilter.getDefault();
		sf.setOrderBy("processOrder asc");
		sf.addEqCondition("state", VideoConst.JobStatusEnum.AVAILABLE);
		ProcessJob job = getAccessor().findFirst(sf);
		// readyForPipelineB ignores null, so a null is returned when no AVAILABLE job exists.
		readyForPipelineB(job);
		return job;
	}

	@Override
	public void markProcessed(ProcessJob job) {
		// Success from either pipeline goes through the pipeline B path that moves the job to the
		// succeeded table.
		markProcessedPepilineB(job);
		refreshMarkedJobsFromDB();
	}

	@Override
	public void markFailed(ProcessJob job) {
		FailedProcessJob failedJob = new FailedProcessJob(job);
		failedJob.setState(VideoConst.JobStatusEnum.FAIL_CONVERT);
		try {
			failedProcessJobDAO.insert(failedJob);
			// The state is changed before delete, which refuses jobs reporting isProcessing.
			job.setState(VideoConst.JobStatusEnum.FAIL_CONVERT);
			delete(job);
		} catch (DAOException e) {
			LOG.warn("fail to move " + failedJob + " to failedJob", e);
			// If the copy or the delete fails, the error goes into the action log and the job
			// stays in the queue with FAIL_CONVERT and processOrder 0.
			actionlogManager.recordError(MASContextUtil.getSystemRequestContext(),
					job, "加工任务未能移到失败表" + "(视频ID=" + job.getDomainObjId() + ")", null, e);
			job.setState(VideoConst.JobStatusEnum.FAIL_CONVERT);
			// sink it!
			job.setProcessOrder(0);
			update(job);
		}
		refreshMarkedJobsFromDB();
	}
	
	@Override
	public void markAccept(ProcessJob nextJob) {
		// Only the in-memory object changes here; update is not called.
		nextJob.setState(VideoConst.JobStatusEnum.ACCEPT);
		refreshMarkedJobsFromDB();
	}
	
	@Override
	public void markAvailable(ProcessJob job) {
		job.setState(VideoConst.JobStatusEnum.AVAILABLE);
		update(job);
	}

	@Override
	public void markProcessedPepilineB(ProcessJob job) {
		SucceedProcessJob succeedJob = new SucceedProcessJob(job);
		succeedJob.setState(VideoConst.JobStatusEnum.SUC_DONE);
		try {
			succeedProcessJobDAO.insert(succeedJob);
			// The job is removed only after the copy into the succeeded table has been inserted.
			delete(job);
			LOG.info("OK: " + succeedJob + " inserted and " + job + " deleted.");
		} catch (DAOException e) {
			LOG.warn("fail to move " + succeedJob + " to succeedJob", e);
			actionlogManager.recordError(MASContextUtil.getSystemRequestContext(),
					job, "加工任务未能移到完成表" + "(视频ID=" + job.getDomainObjId() + ")", null, e);
			job.setState(VideoConst.JobStatusEnum.SUC_DONE);
			// sink it!
			job.setProcessOrder(0);
			update(job);
		}
	}

	@Override
	public void update(ProcessJob job) {
		if (LOG.isDebugEnabled())
			LOG.debug("update job: " + job + "; by " + ExceptionUtil.getMainCaller(4));
		super.update(job);
	}

	@Override
	public void addNewRetranscodeJob(MASVideo video) {
		ProcessJob job = new ProcessJob(video);
		// Retranscode type makes addNew place the job at least DISTANCE past the standard jobs.
		job.setType(ProcessJob.JobType.RE);
		addNew(job);
	}

	public void setSucceedProcessJobDAO(IAccessor<SucceedProcessJob> succeedProcessJobDAO) {
		this.succeedProcessJobDAO = succeedProcessJobDAO;
	}

	public void setFailedProcessJobDAO(IAccessor<FailedProcessJob> failedProcessJobDAO) {
		this.failedProcessJobDAO = failedProcessJobDAO;
	}

	@Override
	public PagedList<SucceedProcessJob> pagedSucceedJobs(SearchFilter sf) {
		// Paged views read the succeeded and failed archive tables, not the live queue.
		return succeedProcessJobDAO.pagedObjects(sf);
	}

	@Override
	public PagedList<FailedProcessJob> pagedFailedJobs(SearchFilter sf) {
		return failedProcessJobDAO.pagedObjects(sf);
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

}
