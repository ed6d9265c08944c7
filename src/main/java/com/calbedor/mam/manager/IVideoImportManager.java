/*
 * Declares the import-job contract on top of the generic ImportRecord manager: create, read, list,
 * page, update and delete ImportJob records, list waiting jobs, mark a job failed with its
 * exception, and start an import.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.ImportRecord;
import com.calbedor.mam.service.IVideoService;

import java.util.List;

public interface IVideoImportManager extends IBaseManager<ImportRecord>{
	
	/**
	 * Every collaborator is passed in per call rather than held, and the set matches
	 * VideoImporter's constructor plus a log manager.
	 */
	public void startImportV2(ImportJob importjob,ISourceVideoManager sourceVideoManager,IMASVideoMgr videoManager,ICategoryManager categoryManager,IProcessManager processManager,ILogManager logManager,IVideoService videoService);
	
	public int addNewImportJob(ImportJob importjob);
	
	public ImportJob getImportJob(int jobId);
	
	public List<ImportJob> listImportJob(SearchFilter filter);
	
	public PagedList<ImportJob> pagedImportJob(SearchFilter filter);
	
	public void updateImportJob(ImportJob importJob);
	
	public void deleteImportJob(ImportJob importJob);
	
	public List<ImportJob> listWaitingImportJob();
	
	public void markFailed(RequestContext reqCtx, int jobId, Exception error);
}
