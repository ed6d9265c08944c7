/*
 * Validates import records, stores ImportJob rows through its own accessor, and runs an import job
 * on the calling thread while tracking its progress. startImportV2 marks the job as processing,
 * hands it to a VideoImporter with a JobProgress listener, then marks it processed. As the
 * importer reports events, the listener writes file counts and byte totals back to the job row and
 * owns a daemon updater thread. Whole-job failures are recorded through markFailed, and
 * single-file failures go to the action log. The repository manager and ImportJob accessor must be
 * injected through the setters first.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exception.ExceptionUtil;
import com.calbedor.dev4.jdk16.file.IFile;
import com.calbedor.dev4.jdk16.file.IProgressListener;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.CipherUtil;
import com.calbedor.dev4.jdk16.utils.FTPUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.ImportRecord;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IProcessManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.IVideoImportManager;
import com.calbedor.mam.manager.helper.VideoImporter;
import com.calbedor.mam.service.IVideoService;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 维护ImportJob数据表的数据,同时提供启动导入工作的方法,具体的导入Job的执行过程看<CODE>VideoImporter</CODE>
 */
public class VideoImportManager extends BaseManager<ImportRecord> implements IVideoImportManager {
	
	private static final Logger LOG = Logger.getLogger(VideoImportManager.class);
	
	private IRepositoryManager repositoryManager;
	
	private IAccessor<ImportJob> importJobDAO;

	@Override
	public ValidationErrors validate(ImportRecord job) {
		ValidationErrors errors = new ValidationErrors();
		// A null record returns at once with a single required-object error.
		if (job == null) {
			errors.errorWithI18N("*", "common.object.required");
			return errors;
		}
		
		File importDir = new File(job.getDirectory());
		//验证控制编码符是否有"\"'\\/<>@^;+"
		if(RegexUtil.hasCharOfStr2(job.getControlEncoding(),"\"'\\/<>@^;+")){
			errors.errorWithI18N("element.controlEncoding", "common.char.disAllow");
		}
		
		if(RegexUtil.hasCharOfStr2(job.getMarkerNodeKey(),"\"'\\/<>@^;+")){
			errors.errorWithI18N("element.markerNodeKey", "common.char.disAllow");
		}
		
		if(RegexUtil.hasCharOfStr2(job.getCreatorNodeKey(),"\"'\\/<>@^;+")){
			errors.errorWithI18N("element.creatorNodeKey", "common.char.disAllow");
		}
		//如果是本地的验证 是否是文件夹 
		if (job.isLocal()) {
			// A local import whose directory is missing or not a directory returns early, so no
			// later checks run.
			if (job.getDirectory() == null || !importDir.isDirectory()) {
				errors.errorWithI18N("element.directory", "import.dir.required", new Object[]{ job.getDirectory() });
				return errors;
			}
		} 
		
		if (job.isFTP()) {
			if (StringHelper.isEmpty(job.getHostIp())) {
				errors.errorWithI18N("element.hostIp", "import.ip.required");
			}
			if (job.getHostPort()==0) {
				errors.errorWithI18N("element.hostPort", "import.port.required");
			}
			
			// 测试FTP连接
			String pwd = job.getPassword();
			// A password that CipherUtil reports as encoded is decoded before the live connection
			// test; a failed test adds an error but the remaining checks still run.
			boolean isEnCoded = new CipherUtil().isEnCoded(pwd);
			if (isEnCoded) {
				pwd = new CipherUtil().doDeCode(job.getPassword());
			}
			if (!FTPUtil.testConnection(job.getHostIp(), job.getHostPort(), 
					job.getLoginName(), pwd, job.getControlEncoding())) {
				errors.errorWithI18N("element.dirType", "import.connectFail");
			}
			
			// A non-empty FTP directory must start with / and must not end with //; for example,
			// /media/ passes while media// gets both errors.
			if(job.getDirectory() != null && !"".equals(job.getDirectory())){
				if(!job.getDirectory().startsWith("/")){
					errors.errorWithI18N("element.directory","import.dir.start", new Object[]{job.getDirectory()});
				}
				if(job.getDirectory().endsWith("//")){
					errors.errorWithI18N("element.directory","import.dir.end", new Object[]{job.getDirectory()});
				}
			}
		}
		
		return errors;
	}

	void markStatusToProcessed(int jobId) {
		// Reads the job afresh by id rather than taking an object, so the progress the listener
		// stored during the import is what gets saved along with the end time and success status.
		ImportJob jobInDB = getImportJob(jobId);
		
		jobInDB.setEndTime(System.currentTimeMillis());
		jobInDB.setStatus(ImportJob.SUC_STATUS);
		updateImportJob(jobInDB);
	} // end markStatusToProcessed()
	
	void markStatusToProcessing(ImportJob job) {
		// Sets status and begin time on the caller's object and saves that whole object.
		job.setStatus(ImportJob.PROCESSING_STATUS);
		
		job.setBeginTime(System.currentTimeMillis());
		
		// 改变状态到'processing'
		updateImportJob(job);
	} //end markStatusToProcessing()
	
	@Override
	public void markFailed(RequestContext reqCtx, int jobId, Exception ex) {
		// Increments the stored failure count, keeps the exception's toString as the failure text
		// and sets the end time, all in one update.
		ImportJob job = getImportJob(jobId);
		LOG.error("to mark importJob failed: "+job, ex);
		job.setStatus(ImportJob.FAIL_STATUS);
		job.setFailCount(job.getFailCount()+1);
		job.setFailInfo(ex.toString());
		job.setEndTime(System.currentTimeMillis());
		updateImportJob(job);
	}

	@Override
	public void startImportV2(ImportJob job, ISourceVideoManager sourceVideoManager,
			IMASVideoMgr videoMgr, ICategoryManager categoryManager, 
			IProcessManager processManager, ILogManager actionlogManager, IVideoService videoService) {
		// 导入原始记录
		ImportRecord importRecord = get(job.getImportRecordId());
		// The repository is read once here and the same one serves the whole import.
		Repository repository = repositoryManager.getCurrentRepository(); //当前仓库
		// 标记任务为处理中
		markStatusToProcessing(job);
		// 真正的导入过程
		VideoImporter importer = new VideoImporter(sourceVideoManager, videoMgr, 
				processManager, categoryManager, repository, videoService);
		// doImport runs on the calling thread; if it throws, the success marking below is skipped
		// and the row keeps its processing status unless the caller records the failure.
		importer.doImport(job, importRecord, new JobProgress(job, actionlogManager));
		// 标记任务为完成
		markStatusToProcessed(job.getId());
	}
	
	class AsyncProgressUpdater extends Thread {
		private JobProgress jobProgress;
		
		AsyncProgressUpdater(JobProgress jobProgress) {
			this.jobProgress = jobProgress;
		}
		
		@Override
		public void run() {
			while (Thread.currentThread().isInterrupted()) {
				ImportJob job = (ImportJob)jobProgress.jobDeltaCopy;
				asyncUpdateJobProgress(job);
			}
		}
	}
	
	public class JobProgress implements IProgressListener {
		private int jobId;
		private ImportJob jobDeltaCopy;
		private ILogManager actionlogManager;
		private AsyncProgressUpdater asyncUpdater;
		
		JobProgress(ImportJob job, ILogManager actionlogManager) {
			this.jobId = job.getId();
			asyncUpdater = new AsyncProgressUpdater(this);
			asyncUpdater.setName("AsyncProgressUpdater-"+jobId);
			asyncUpdater.setDaemon(true);
			// Daemon status means this thread does not keep the JVM running; it is named after the
			// job id, for example AsyncProgressUpdater-12.
			asyncUpdater.start();
			this.actionlogManager = actionlogManager;
		}

		public void bytesTransferred(final long totalTransferred, final int transferred,
				final long totalSize) {
			// Each call replaces the snapshot with a new ImportJob holding only the id and the
			// current file's total and transferred bytes; nothing is written to the store here.
			jobDeltaCopy = new ImportJob();
			jobDeltaCopy.setId(this.jobId);
			jobDeltaCopy.setCurrTotalBytes(totalSize);
			jobDeltaCopy.setCurrImportedBytes(totalTransferred);
		}
		
		public void onSuccess(MASVideo video) {
			// Reads the row, adds one to the imported file count, reports the current file's total
			// bytes as transferred, and writes the row back.
			ImportJob jobInDB = getImportJob(this.jobId);
			jobInDB.incImportedFileCount();
			
			jobInDB.onTransfered(jobInDB.getCurrTotalBytes());
			updateImportJob(jobInDB);
		}

		public void onGetFileList(List<IFile> files) {
			ImportJob job = getImportJob(this.jobId);
			// For three files of 100, 200 and 300 bytes this stores 3 as the file count and 600 as
			// the total bytes.
			job.setTotalFileCount(files.size());
			long totalSize = 0L;
			for (IFile iFile: files) {
				totalSize+=iFile.length();
			}
			job.setTotalBytes(totalSize);
			updateImportJob(job);
		}
		
		public void onFailure(IFile srcFile, Exception e) {
			// Only logs the failed file's path and exception; the job row is left unchanged.
			actionlogManager.recordSystemError("导入视频文件失败", srcFile.getAbsolutePath(), e);
		}

		public void onEndAll() {
			// Interrupts the updater thread once the importer reports that all files are done.
			asyncUpdater.interrupt();
		}
		
	}
	
	/**
	 * 异步更新导入任务的相关进度
	 * @param jobDeltaCopy
	 */
	void asyncUpdateJobProgress(ImportJob jobDeltaCopy) {
		// Skips when no snapshot exists yet, when the job row is gone, or when the stored
		// importedBytes is already at or above the snapshot's, so stored progress never moves
		// backwards. Otherwise only three byte fields are updated by id, leaving the rest of the
		// row as stored.
		if (jobDeltaCopy==null) {
			return;
		}
		// 获得数据库中对应的ImportJob
		ImportJob jobInDB = getImportJob(jobDeltaCopy.getId());
		if (jobInDB==null) {
			return;
		}
		// 导入的进度有缩减是不可能的
		if (jobInDB.getImportedBytes()>=jobDeltaCopy.getImportedBytes()) {
			return;
		}
		
		Map<String,Object> updatedFields = new HashMap<String,Object>();
		updatedFields.put("currTotalBytes", jobDeltaCopy.getCurrTotalBytes());
		updatedFields.put("currImportedBytes", jobDeltaCopy.getCurrImportedBytes());
		updatedFields.put("importedBytes", jobDeltaCopy.getImportedBytes());

		importJobDAO.update(jobDeltaCopy.getId(), updatedFields);
	}

	void increaseFailCount(ImportJob importJob) {
		changeFailCount(importJob.getId(), "failCount", 1);
	} 
	
	private void changeFailCount(int importJobId, String field, int delta) {
		// Ids of 0 or less and empty field names raise MAMException before the delta reaches the
		// accessor.
		if (importJobId <= 0) {
			throw new MAMException("importJobId不大于0");
		}
		if (StringHelper.isEmpty(field)) {
			throw new MAMException("filed is null or ''");
		}
		importJobDAO.deltaUpdate(field, delta, importJobId);
	} // end changeFailCount()

	// 以下为普通CRUD----------------------------------------------------
	@Override
	public int addNewImportJob(ImportJob importJob) {
		Serializable oSerializable = importJobDAO.insert(importJob);
		// Returns the generated id when insert gives back a Number, otherwise 0.
		if (oSerializable instanceof Number) {
			return ((Number)oSerializable).intValue();
		}
		return 0;
	}

	@Override
	public List<ImportJob> listWaitingImportJob() {
		SearchFilter searchFilter = SearchFilter.getDefault();
		// Waiting jobs are those whose status equals 0.
		searchFilter.addEqCondition("status", 0);
		List<ImportJob> importJobs = listImportJob(searchFilter);
		return importJobs;
	}

	@Override
	public ImportJob getImportJob(int importJobId) {
		return importJobDAO.getObject(importJobId);
	}

	@Override
	public List<ImportJob> listImportJob(SearchFilter searchFilter) {
		return importJobDAO.listObjects(searchFilter);
	}

	@Override
	public PagedList<ImportJob> pagedImportJob(SearchFilter searchFilter) {
		return importJobDAO.pagedObjects(searchFilter);
	}

	@Override
	public void updateImportJob(ImportJob importJob) {
		// The guard avoids building the message and looking up the caller when trace logging is
		// off.
		if (LOG.isTraceEnabled()) {
			LOG.trace("update job: "+importJob+"; by "+ ExceptionUtil.getMainCaller(2));
		}
		
		importJobDAO.update(importJob);
	}

	@Override
	public void deleteImportJob(ImportJob importJob) {
		importJobDAO.delete(importJob);
	} 
	// 以上为普通的CRUD----------------------------------------------------
	
	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

	public void setImportJobDAO(IAccessor<ImportJob> importJobDAO) {
		this.importJobDAO = importJobDAO;
	}

}
