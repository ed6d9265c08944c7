/*
 * Declares process job queries, job submission, a start and stop lifecycle taking the
 * MASInfrastructure, the command tool map, and steps for pipelines named A and B.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.FailedProcessJob;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.bo.SucceedProcessJob;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.transcode.IVideoCommandTool;

import java.util.Map;

public interface IProcessService {
	/**
	 * This and the next two methods are the only ones here that declare MAMException.
	 */
	PagedList<ProcessJob> pagedJobs(SearchFilter sf) throws MAMException;
	
	ProcessJob getJob(int id) throws MAMException;
	
	int addVideoJob(RequestContext user, ProcessJob vj) throws MAMException;

	String getPrefix();

	/**
	 * Returns the tools as a Map keyed by String.
	 */
	Map<String, IVideoCommandTool> allMediaTools();

	void start(final MASInfrastructure mas);

	void stop();

	/**
	 * Marked deprecated; it takes only a RequestContext and returns a single job.
	 */
	@Deprecated
	ProcessJob getNextJobWithoutDB(RequestContext user);

	ProcessJob getNextPepilineAJob(RequestContext rc);

	void readyForPipelineB(RequestContext rc, ProcessJob pj);

	void processPepilineA(RequestContext rc, ProcessJob pj);

	void processPepilineB(RequestContext rc, ProcessJob pj);

	/**
	 * Returns an int with no arguments.
	 */
	int getConcurrentCount();

	PagedList<SucceedProcessJob> pagedSucceedJobs(SearchFilter sf);

	PagedList<FailedProcessJob> pagedFailedJobs(SearchFilter sf);
	
	
}
