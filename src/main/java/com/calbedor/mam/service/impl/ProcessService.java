/*
 * Manages video processing jobs. It stores new jobs, starts the periodic processors on each node,
 * and runs the two transcoding stages (pipeline A, then pipeline B) for a job that a caller
 * supplies. The setters must wire the managers before start() runs. start() creates the pipeline A
 * processor, passes this service to it, and keeps it in a field that changeCount later uses.
 * doUpdate migrates old job states and creates jobs for accepted videos that have none.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.schedule.RunCondition;
import com.calbedor.dev4.jdk16.schedule.RunCondition.Type;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.JMXUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.FailedProcessJob;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.SucceedProcessJob;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IProcessManager;
import com.calbedor.mam.manager.IPushRecordVideoManager;
import com.calbedor.mam.manager.IRecordPlanManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.ITVLiveManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.model.process.IThreadsAdjuster;
import com.calbedor.mam.service.ILiveService;
import com.calbedor.mam.service.IProcessService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.sys.Version;
import com.calbedor.mam.transcode.IVideoCommandTool;
import com.calbedor.mam.transcode.impl.BackupVideoProcessor;
import com.calbedor.mam.transcode.impl.EdgeLiveProcessor;
import com.calbedor.mam.transcode.impl.LiveProcessor;
import com.calbedor.mam.transcode.impl.PushFailedRecordVideoProcessor;
import com.calbedor.mam.transcode.impl.RecordProcessor;
import com.calbedor.mam.transcode.impl.RecorderCheckProcessor;
import com.calbedor.mam.transcode.impl.TVCalendarMoveProcessor;
import com.calbedor.mam.transcode.impl.TVLiveProcessor;
import com.calbedor.mam.transcode.impl.VideoPepilineAProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Acts as the thread adjuster through getConcurrentCount and changeCount, and as the upgrade hook
 * through doUpdate.
 */
public class ProcessService implements IProcessService, IThreadsAdjuster,
      IUpdatable {

  private static final Logger LOG = Logger.getLogger(ProcessService.class);

  private IConfigurationManager configurationManager;

  private IProcessManager processManager;

  private ISourceVideoManager sourceVideoManager;

  private IMASVideoMgr videoMgr;

  private IAssetFileAccessor assetFileAccessor;

  /**
   * Stays null until start() runs. changeCount dereferences it, so calling changeCount first
   * throws NullPointerException.
   */
  private VideoPepilineAProcessor videoPepilineAProcessor;

  /**
   * Every periodic processor that start() creates is registered with this scheduler.
   */
  private SchedulablesMgr scheduleInfraMgr;

  private IRecordPlanManager recordPlanManager;

  private ILiveService liveService;
  
  private IVideoService videoService;
  
  private ITVLiveManager tvliveManager;
  
  private ILiveManager liveManager;

  private IPushRecordVideoManager pushRecordVideoManager;

  private ILogManager actionlogManager;

  @Override
  public int addVideoJob(RequestContext rc, ProcessJob job) throws MAMException {
    job.setCreatedUser(rc.getUserName());
    int id = this.processManager.addNew(job);
    this.actionlogManager.recordSuccess(rc, job, "新建加工任务："
          + job.getDescription(), null);
    return id;
  }

  @Override
  public ProcessJob getJob(int jobId) throws MAMException {
    return processManager.get(jobId);
  }

  @Override
  public PagedList<ProcessJob> pagedJobs(SearchFilter sf) throws MAMException {
    return processManager.pagedObjects(sf);
  }

  @Override
  public String getPrefix() {
    return this.assetFileAccessor.getPrefix();
  }

  @Override
  public Map<String, IVideoCommandTool> allMediaTools() {
    return this.assetFileAccessor.listMediaTools();
  }

  @Override
  public void start(MASInfrastructure masInfra) {
    LOG.info("starting...");

    // The node key is set before any processor is scheduled, so it is in place when the first
    // scheduled runs begin.
    this.processManager.setNodeKey(masInfra.getNodeKey());
    videoPepilineAProcessor = new VideoPepilineAProcessor(this);
    // Uses the overload that takes a bare number instead of a RunCondition.
    this.scheduleInfraMgr.start(videoPepilineAProcessor, 15);
    // Exposes the pipeline A processor as a JMX MBean under a fixed object name, so it can be
    // inspected at runtime.
    JMXUtil.registerMBean("com.calbedor.mas.mbeans:type=ThreadDispatcher",
          videoPepilineAProcessor);

    // 1 minute, load record plans
    scheduleInfraMgr.start(recordPlanManager, new RunCondition(
          Type.FIXEDDELAY, 60, TimeUnit.SECONDS));

    // 1 second fetch one job from list
    RecordProcessor recordProcessor = new RecordProcessor(
          recordPlanManager, liveService);
    // Runs once per second at a fixed rate.
    scheduleInfraMgr.start(recordProcessor, new RunCondition(Type.FIXEDRATE,
          1, TimeUnit.SECONDS));
    
    // 30 seconds check if is recording
    RecorderCheckProcessor recorderCheckProcessor = new RecorderCheckProcessor(liveService);
    scheduleInfraMgr.start(recorderCheckProcessor, new RunCondition(Type.FIXEDRATE,
          30, TimeUnit.SECONDS));

    // Only the master node runs TV live, calendar move, failed-push retry, live state and edge
    // live checks. Every node runs record plans, recording, recorder checks, backups and pipeline
    // A.
    if (masInfra.getNode().isMaster()) {
      // 30 seconds tv live
      TVLiveProcessor tvliveProcessor = new TVLiveProcessor(liveService,tvliveManager);
      scheduleInfraMgr.start(tvliveProcessor, new RunCondition(Type.FIXEDRATE, 30, TimeUnit.SECONDS));
      // 4 hours : move tv calendar
      TVCalendarMoveProcessor tvCalendarMoveProcessor = new TVCalendarMoveProcessor(liveService);
      // The period is 60*60*4 = 14400 seconds, which is four hours.
      scheduleInfraMgr.start(tvCalendarMoveProcessor, new RunCondition(Type.FIXEDRATE, 60*60*4, TimeUnit.SECONDS));
      // 15 minutes , push failed record videos again
      PushFailedRecordVideoProcessor pushFailedRecordProcessor = new PushFailedRecordVideoProcessor(videoMgr, pushRecordVideoManager);
      // The period is 60*15 = 900 seconds, which is fifteen minutes, using a fixed delay.
      scheduleInfraMgr.start(pushFailedRecordProcessor, new RunCondition(Type.FIXEDDELAY, 60*15, TimeUnit.SECONDS));
      // 1 minute check all live state
      LiveProcessor liveProcessor = new LiveProcessor(liveService,liveManager);
      scheduleInfraMgr.start(liveProcessor, new RunCondition(Type.FIXEDRATE, 60, TimeUnit.SECONDS));
      // 30 seconds check all edge live state
      EdgeLiveProcessor edgeLiveProcessor = new EdgeLiveProcessor(liveService);
      scheduleInfraMgr.start(edgeLiveProcessor, new RunCondition(Type.FIXEDRATE, 30, TimeUnit.SECONDS));
    }

      // 1 minute , backup videos
      BackupVideoProcessor backupProcessor = new BackupVideoProcessor(videoMgr, videoService);
      // Sits outside the master branch, so backups are scheduled on every node.
      scheduleInfraMgr.start(backupProcessor, new RunCondition(Type.FIXEDDELAY, 60*1, TimeUnit.SECONDS));

    // Runs after the schedulers have been registered. It returns stuck processing jobs to NEW.
    resetVideoProcessJob();
    // Done last, after videoPepilineAProcessor exists, so a callback into changeCount finds a
    // processor to forward to.
    assetFileAccessor.setTranscodeThreadAdjuster(this);

  }

  /**
   * Loads every job in PROCESSING state with an unpaged filter and sets it back to NEW only if its
   * video still exists and has ACCEPT status. For example, a job whose video was deleted stays in
   * PROCESSING, and a job whose video is already SUC_DONE is left untouched.
   */
  private void resetVideoProcessJob() {
    SearchFilter sf = SearchFilter.getNoPagedFilter();
    sf.addEqCondition("state",
          VideoConst.JobStatusEnum.ST_PROCESSING);
    List<ProcessJob> jobs = processManager.listAllObjects(sf);
    for (int i = 0; i < jobs.size(); i++) {
      ProcessJob job = jobs.get(i);
      MASVideo video = videoMgr.get(job.getDomainObjId());
      if (video != null
            && VideoConst.VideoStatusEnum.ACCEPT.equals(video
                  .getStatus())) {
        job.setState(VideoConst.JobStatusEnum.NEW);
        // Each reset job is saved on its own, so a failure partway through leaves the earlier jobs
        // already set to NEW.
        processManager.update(job);
        if (LOG.isDebugEnabled()) {
          LOG.debug("reset processJob state to 'NEW'. processjob:" + job);
        }

      }
    }
  }

  @Override
  public void stop() {
  }

  @Override
  public ProcessJob getNextJobWithoutDB(RequestContext reqCtx) {
    return processManager.getNextJobWithoutDB();
  }

  public void setProcessManager(IProcessManager processMgr) {
    this.processManager = processMgr;
  }

  /**
   * @param assetFileAccessor
   *          the assetFileAccessor to set
   */
  public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor) {
    this.assetFileAccessor = assetFileAccessor;
  }

  /**
   * @param sourceVideoManager
   *          the sourceVideoManager to set
   */
  public void setSourceVideoManager(ISourceVideoManager sourceVideoManager) {
    this.sourceVideoManager = sourceVideoManager;
  }

  /**
   * @param videoMgr
   *          the videoMgr to set
   */
  public void setVideoMgr(IMASVideoMgr videoMgr) {
    this.videoMgr = videoMgr;
  }

  /**
   * @param liveService
   *          the liveService to set
   */
  public void setLiveService(ILiveService liveService) {
    this.liveService = liveService;
  }

  /**
   * @param tvliveManager
   *          the tvliveManager to set
   */
  public void setTvliveManager(ITVLiveManager tvliveManager) {
    this.tvliveManager = tvliveManager;
  }

  /**
   * @param scheduleInfraMgr
   *          the scheduleInfraMgr to set
   */
  public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
    this.scheduleInfraMgr = scheduleInfraMgr;
  }

  /**
   * @param recordPlanManager
   *          the recordPlanManager to set
   */
  public void setRecordPlanManager(IRecordPlanManager recordPlanManager) {
    this.recordPlanManager = recordPlanManager;
  }

  /**
   * @param actionlogManager
   *          the actionlogManager to set
   */
  public void setActionlogManager(ILogManager actionlogManager) {
    this.actionlogManager = actionlogManager;
  }


  /**
   * @return the processManager
   */
  public IProcessManager getProcessManager() {
    return processManager;
  }

  /**
   * @param pushRecordVideoManager
   *          the pushRecordVideoManager to set
   */
  public void setPushRecordVideoManager(
        IPushRecordVideoManager pushRecordVideoManager) {
    this.pushRecordVideoManager = pushRecordVideoManager;
  }

  @Override
  public ProcessJob getNextPepilineAJob(RequestContext reqCtx) {
    return processManager.getNextPepilineAJob();
  }

  @Override
  public void readyForPipelineB(RequestContext reqCtx, ProcessJob job) {
    processManager.readyForPipelineB(job);
  }

  @Override
  public void processPepilineA(RequestContext reqCtx, ProcessJob nextJob) {
    if (nextJob == null) {
      if (LOG.isTraceEnabled()) {
        LOG.trace("no job, so skip.");
      }
      return;
    }

    MASVideo video = videoMgr.get(nextJob.getDomainObjId());
    LOG.info("the unprocesse video: " + video);
    if (video == null) {
      processManager.markFailed(nextJob);
      return;
    }

    processManager.markAccept(nextJob);

    // The source video is looked up by the video's source id and passed on unchecked, even if it
    // comes back null.
    SourceVideo sourceVideo = sourceVideoManager.get(video
          .getSourceVideoId());
    if (LOG.isDebugEnabled()) {
      LOG.debug("will beforeTranscoding: " + video);
    }

    // If either step throws, the job and the video are marked failed.
    try {
      // Replaces the local video with the object returned by beforeTranscode, so
      // transcodePepilineA works on that updated copy.
      video = videoMgr.beforeTranscode(video, sourceVideo, nextJob);

      if (LOG.isDebugEnabled()) {
        LOG.debug("will transcode: " + video);
      }

      videoMgr.transcodePepilineA(video, sourceVideo, nextJob);
    } catch (Throwable e) {
      LOG.error("fail to process video: id=" + video.getId() + ", "
            + video.getTitle(), e);
      this.actionlogManager.recordError(reqCtx, video, "视频加工失败: "
            + video.getOriginFileName(), null, e);
      processManager.markFailed(nextJob);
      // Reloads the video from the store before afterFailDone, so the failure is applied to the
      // saved state rather than the copy the transcode calls may have changed.
      video = videoMgr.get(video.getId());
      videoMgr.afterFailDone(video, e.getMessage());

      return;
    }
    // This reload only feeds the debug log below.
    video = videoMgr.get(video.getId());
    if (LOG.isDebugEnabled()) {
      LOG.debug("transcodePepilineA: " + video);
    }
    processManager.markAvailable(nextJob);

  }

  @Override
  public void processPepilineB(RequestContext reqCtx, ProcessJob nextJob) {

    if (nextJob == null) {
      if (LOG.isTraceEnabled()) {
        LOG.trace("no job, so skip.");
      }
      return;
    }

    MASVideo video = videoMgr.get(nextJob.getDomainObjId());

    if (video == null) {
      processManager.markProcessedPepilineB(nextJob);
      return;
    }

    // A video from a consumer is not transcoded when consumer transcoding is switched off. It is
    // marked SUC_DONE, the job is closed, and success is logged with the stream count the video
    // already has.
    if (video.isFromConsumer() && !assetFileAccessor.videoFromConsumerTranscodeEnabled()) {
      video.setProcessStatus(VideoConst.VideoStatusEnum.SUC_DONE);
      videoMgr.update(video);
      processManager.markProcessedPepilineB(nextJob);
      actionlogManager.recordSuccess(reqCtx, video, "第三方视频加工完成: " + video.getOriginFileName(), "共" + video.streamCount() + "路码流");
      return;
    }
    
    // A locked video puts the job back to available instead of failing it, and nothing on the
    // video changes.
    if (videoMgr.isLocked(video, reqCtx)) {
      processManager.markAvailable(nextJob);
      LOG.info("video " + video + " is locked, so skip.");
      return;
    }
    
    
    // The PROCESS_PEPILINEB status is saved before transcoding starts, so the stored video shows
    // this stage while it runs.
    video.setProcessStatus(VideoConst.VideoStatusEnum.PROCESS_PEPILINEB);
    videoMgr.update(video);

    SourceVideo sourceVideo = sourceVideoManager.get(video.getSourceVideoId());
    if (LOG.isDebugEnabled()) {
      LOG.debug("will transcode pepilineB: " + video);
    }

    // Per-stream failures are collected in this list rather than thrown, so some streams can
    // succeed while others fail.
    List<Throwable> errors = new ArrayList<Throwable>();
    videoMgr.transcodePepilineB(video, sourceVideo, errors, nextJob);

    // The stream count is read from the in-memory video after transcoding. If one stream is left,
    // the count is 1 and the job takes the success path, with the collected errors passed to
    // afterPipelineBSucceed. A count of 0 takes the failure branch.
    int streamCount = video.streamCount();

    if (streamCount == 0) {
      // afterFailDone runs before the reload, and the reloaded video is only used for the log
      // entries.
      videoMgr.afterFailDone(video, "所有码流全部加工失败");
      video = videoMgr.get(video.getId());
      LOG.error("all streams fail,  video: " + video + ", errors: "
            + CollectionUtil.toString(errors));
      this.actionlogManager.recordError(reqCtx, video, "视频加工失败: "
            + video.getOriginFileName(), "所有码流全部加工失败", null);
      processManager.markFailed(nextJob);
      return;
    }

    // The job is marked processed before afterPipelineBSucceed and the publish step run.
    processManager.markProcessedPepilineB(nextJob);
    videoMgr.afterPipelineBSucceed(video, errors, nextJob);

    // Ordinary jobs just log completion. Retranscode jobs first publish the video and delete its
    // old streams, and the log then uses the video returned by that call.
    if (!nextJob.isRetranscodeType()) {
      this.actionlogManager.recordSuccess(reqCtx, video, "视频加工全部完成(ID="
            + video.getId() + ")，共" + video.streamCount() + "个码流",
            "现码流：" + video.getStreams() + "；标题：" + video.getTitle());
    } else {
      // 发布: 对以前的码流进行删除
      video = videoMgr.PublishVideoAndDeleteOldStreams(video);
      this.actionlogManager.recordSuccess(reqCtx, video, "视频重新转码完成(ID="
            + video.getId() + ")，共" + video.streamCount() + "个码流",
            "现码流：" + video.getStreams() + "；标题：" + video.getTitle());
    }

    // Keeps the in-memory copy so that, if the reloaded video has empty streams, both copies
    // appear in the error log.
    MASVideo preVideo = video;
    video = videoMgr.get(video.getId());
    if (StringHelper.isEmpty(video.getStreams())) {
      // The IllegalStateException is created only to attach a stack trace to the log entry; it is
      // never thrown.
      LOG.error("transcoded but streams is null! video: " + video
            + ", preVideo: " + preVideo, new IllegalStateException(
            "Stacktrace"));
    }

    // Runs after the job is already marked processed. A failure here marks the video failed
    // through afterFailDone and logs an indexing error, but leaves the job state unchanged.
    try {
      videoMgr.doSplitIfBindSample(video);
    } catch (Throwable e) {
      LOG.error("fail to process video: id=" + video.getId() + ", "
            + video.getTitle(), e);
      this.actionlogManager.recordError(reqCtx, video, "视频自动标引失败: "
            + video.getOriginFileName(), null, e);
      videoMgr.afterFailDone(video, e.getMessage());
    }

  }

  public void setConfigurationManager(IConfigurationManager configurationManager) {
    this.configurationManager = configurationManager;
  }
  
  
  

  @Override
  public int getConcurrentCount() {
    // Reports the concurrent transcoder count that the asset accessor holds.
    return assetFileAccessor.getConcurrTranscodersCount();
  }

  @Override
  public void changeCount(int threadCount) {
    // Forwards the new thread count to the pipeline A processor. This only works after start() has
    // created it.
    videoPepilineAProcessor.changeThreadCount(threadCount);

  }

  /*
   * 升级：迁移加工任务的旧状态，并为待加工视频补充加工任务
   */
  @Override
  public void doUpdate(Version oldVersion, Version currVersion)
        throws RuntimeException {

    // 把整型status变成枚举状态
    int num = this.processManager.upgradeOldStatus();
    // upgradeOldStatus returns how many jobs it migrated, and a system event is logged only when
    // that number is above zero.
    if (num > 0) {
      this.actionlogManager.recordSystemEvent("加工任务历史数据迁移已完成(共" + num
            + "条)", "将整型status迁移到了枚举型");
    }

    // Runs on every upgrade, whether or not any old status needed migrating.
    addProcessJobForAcceptVideo();
  }

  /**
   * Lists every ACCEPT video, then looks for any job with a matching domainObjId, in any state,
   * one query per video. A job is created only when none exists. For example, three accepted
   * videos with one missing a job gain exactly one new job.
   */
  private void addProcessJobForAcceptVideo() {
    SearchFilter sf = SearchFilter.getNoPagedFilter();
    sf.addEqCondition("status", VideoConst.VideoStatusEnum.ACCEPT);
    List<MASVideo> videos = videoMgr.listAllObjects(sf);
    for (int i = 0; i < videos.size(); i++) {
      MASVideo video = videos.get(i);
      // A fresh filter is built for each video, so the previous video's id condition does not
      // carry over.
      sf = SearchFilter.getNoPagedFilter();
      sf.addEqCondition("domainObjId", video.getId());
      ProcessJob job = processManager.findFirst(sf);
      if (job == null) {
        processManager.addNewJobByMASVideo(video);
        LOG.info("supply processjob for the pending video: " + video);
      }
    }
  }

  @Override
  public PagedList<SucceedProcessJob> pagedSucceedJobs(SearchFilter sf) {
    // Delegates paging of succeeded jobs to the process manager.
    return processManager.pagedSucceedJobs(sf);
  }

  @Override
  public PagedList<FailedProcessJob> pagedFailedJobs(SearchFilter sf) {
    // Delegates paging of failed jobs to the process manager.
    return processManager.pagedFailedJobs(sf);
  }

  /**
   * @param videoService the videoService to set
   */
  public void setVideoService(IVideoService videoService) {
    this.videoService = videoService;
  }

  /**
   * @param liveManager the liveManager to set
   */
  public void setLiveManager(ILiveManager liveManager) {
    this.liveManager = liveManager;
  }

}
