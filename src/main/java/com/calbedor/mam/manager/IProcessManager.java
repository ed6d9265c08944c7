/*
 * Declares the queue of video processing jobs. A job is created from a MASVideo, and per the
 * Javadoc it is pulled for pipeline A, marked ready for pipeline B, pulled again, and marked
 * processed for publishing or marked failed. Retranscode jobs and extra pipeline-B jobs can be
 * added for a video. Succeeded and failed jobs are separate entity types, each with its own paged
 * query.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.bo.FailedProcessJob;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.bo.SucceedProcessJob;

import java.util.List;

public interface IProcessManager extends IBaseManager<ProcessJob> {


	/**
	 * Problems with a job are reported through the returned ValidationErrors.
	 */
	ValidationErrors validate(ProcessJob job);
	/**
	 * 列出所有排队中的任务
	 * @return
	 */
	List<ProcessJob> listWaitingJobs();
	
	/**
	 * Waiting, accepted and processing jobs each have their own listing.
	 */
	List<ProcessJob> listAcceptJobs();

	List<ProcessJob> listProcessingJobs();

	void addNewJobByMASVideo(MASVideo video);
	
	/**
	 * 不操作数据库获取下一个作业<br/>
	 * 从JobProvider获取作业后，先标记数据库，表示已经接收 
	 * @return
	 */
	@Deprecated
	ProcessJob getNextJobWithoutDB();
	/**
	 * 将老版本作业状态转化为新版状态
	 */
	int upgradeOldStatus();
	
	void setNodeKey(String nodeKey);
	/**
	 * 获取工作流A的任务
	 */
	ProcessJob getNextPepilineAJob();
	/**
	 * 将工作流A完成后的Job，状态设置为ready，可以进入的工作流B
	 */
	void readyForPipelineB(ProcessJob job);
	/**
	 * 获取工作流B的任务
	 */
	ProcessJob getNextPepilineBJob();
	/**
	 * 将任务的状态改为available，表示可以处理，是针对auditional的job
	 * @param job
	 */
	void markAvailable(ProcessJob job);

	/**
	 * markProcessed and markFailed set a job's outcome, and markProcessedPepilineB is the
	 * pipeline-B counterpart.
	 */
	void markProcessed(ProcessJob job);

	void markFailed(ProcessJob job);
	/**
	 * 标记为工作流B已完成，可以发布
	 * @param job
	 */
	void markProcessedPepilineB(ProcessJob job);
	/**
	 * 添加工作流B的作业
	 * @param masVideo
	 */
	void addNewPepilineBJob(MASVideo masVideo);

	/**
	 * Adds a retranscode job from a video, next to addNewJobByMASVideo and addNewPepilineBJob.
	 */
	void addNewRetranscodeJob(MASVideo masVideo);

	/**
	 * Each of the two paged queries takes a SearchFilter.
	 */
	PagedList<SucceedProcessJob> pagedSucceedJobs(SearchFilter filter);

	PagedList<FailedProcessJob> pagedFailedJobs(SearchFilter filter);

	void markAccept(ProcessJob job);


	
}
