/*
 * A scheduled task that runs waiting import jobs belonging to this server node. Each run lists the
 * waiting jobs and skips any whose marker node key is not the current node. Each remaining job
 * goes to the import manager's startImportV2 together with the injected managers. The job is then
 * re-read so the creator's imported-video count can be raised, and it is closed out with a success
 * log entry before being deleted. Any exception along that path is logged, recorded as an error
 * and marks the job failed, and the loop moves on to the next job.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IProcessManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.manager.IVideoImportManager;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.util.Amount;
import com.calbedor.mam.util.FormatUtil;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Schedulable unit whose runOnce performs one pass over the waiting import jobs; it holds only the
 * collaborators given to the constructor.
 */
public class VideoImportProcessor implements ISchedulable {
    private static final Logger LOG = Logger.getLogger(VideoImportProcessor.class);

    private IVideoImportManager videoImportManager;
    private ISourceVideoManager sourceVideoManager;
    private IMASVideoMgr videoMgr;
    private IProcessManager processManager;
    private IUserManager userManager;
    private ICategoryManager categoryManager;
    private ILogManager actionlogManager;
    private IMediaAssetServer mediaAssetServer;
    private IVideoService videoService;

    /**
     * The last parameter, videoServer, is stored in the videoService field and is later passed on
     * to startImportV2.
     */
    public VideoImportProcessor(IVideoImportManager videoImportManager,
            ISourceVideoManager sourceVideoManager, IMASVideoMgr videoMgr,
            IProcessManager processManager, IUserManager userManager,
            ICategoryManager categoryManager, ILogManager actionlogManager,
            IMediaAssetServer mediaAssetServer, IVideoService videoServer) {
        this.videoImportManager = videoImportManager;
        this.sourceVideoManager = sourceVideoManager;
        this.videoMgr = videoMgr;
        this.processManager = processManager;
        this.userManager = userManager;
        this.categoryManager = categoryManager;
        this.actionlogManager = actionlogManager;
        this.mediaAssetServer = mediaAssetServer;
        this.videoService = videoServer;
    }

    /**
     * One system request context is shared by every log entry in this pass, and a failing job does
     * not stop the jobs after it.
     */
    void doImport() {
        RequestContext reqCtx = MASContextUtil.getSystemRequestContext();

        List<ImportJob> importJobs = videoImportManager.listWaitingImportJob();
        for (ImportJob importJob : importJobs) {
            // Jobs marked for another node are left untouched for that node's own processor.
            if (!this.mediaAssetServer.isCurrentNode(importJob.getMarkerNodeKey())) {
                continue;
            }

            // 执行导入
            try {
                videoImportManager.startImportV2(importJob, this.sourceVideoManager,
                        this.videoMgr, this.categoryManager, this.processManager,
                        this.actionlogManager, this.videoService);

                // 增加当前导入任务所对应的创建人的已导入视频数
                User user = this.userManager.get(importJob.getCreatedUser());
                // Re-reads the job by id so the imported file count comes from the stored record,
                // not from the object listed before the import ran.
                importJob = this.videoImportManager.getImportJob(importJob.getId());
                userManager.increaseUserVideoCount(user, importJob.getImportedFileCount());

                // 处理完毕，规整到历史记录
                markFinfished(reqCtx, importJob.getId());
            } catch (Exception ex) {
                // The catch covers the import, the user count update and markFinfished, so a
                // failure while closing out still marks the job failed even after the count was
                // raised.
                LOG.error("fail to import " + importJob, ex);

                this.actionlogManager.recordError(reqCtx, importJob, "导入失败",
                        (importJob.toString()), ex);

                videoImportManager.markFailed(reqCtx, importJob.getId(), ex);
            }
        }
    }

    /**
     * Builds the success log from a freshly loaded job, then deletes the job. For example, record
     * 7, a fresh import and 3 files give the title "视频导入完成：从位置7全新导入3个视频". Size, speed and elapsed
     * time are added to the detail only when at least one file was imported.
     */
    private void markFinfished(RequestContext rc, int jobId) throws MAMException {
        ImportJob importJob = this.videoImportManager.getImportJob(jobId);
        String speed = new Amount(importJob.calcSpeedAsBytePerSecond()).toSpeed();
        String title = new StringBuilder("视频导入完成：从位置").append(
                importJob.getImportRecordId()).append(importJob.isFresh() ? "全新" : "增量")
                .append("导入").append(importJob.getImportedFileCount())
                .append("个视频").toString();
        String detail = new StringBuilder("位置").append(importJob.getImportRecordId())
                .append("：").append(importJob.getUrl()).toString();
        if (importJob.getImportedFileCount() > 0) {
            detail += ("，总大小：".concat(FormatUtil.formatFileSize(importJob.getTotalBytes())));
            detail += ("；速度：".concat(speed));
            detail += ("，用时：".concat("" + importJob.calcEstimatedSeconds()).concat("秒"));
        }

        this.actionlogManager.recordSuccess(rc, importJob, title, detail);

        // The deletion comes after the log call so the log entry is built from the job before it
        // is removed.
        this.videoImportManager.deleteImportJob(importJob);
    }

    /**
     * Scheduler entry point; each call runs one full pass of doImport.
     */
    public void runOnce() {
        doImport();
    }

    public String getDisplayName() {
        return "视频导入";
    }
}
