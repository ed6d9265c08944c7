package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IAuthorIdentifierBuilder;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.process.AllThumbCorrector;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.model.process.Retranscoder;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.transcode.VideoMetadata;
import com.calbedor.mam.transcode.impl.VideoProcessResult;
import com.calbedor.mam.transcode.impl.ffmpeg.FFMpegTool;
import com.calbedor.mam.transcode.impl.ffmpeg.FFProbe;
import com.calbedor.mam.util.TimeCounter;
import com.calbedor.mam.view.form.ThirdClipVideoForm;
import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

public class VideoService implements IVideoService, IConfigurable,
        TagAware<PublishedVideo>, IAuthorIdentifierBuilder, IUpdatable {
    private static final Logger LOG = Logger.getLogger(VideoService.class);

    private ILogManager actionlogManager;

    private IMASVideoMgr videoMgr;

    private ICategoryManager categoryManager;

    private SchedulablesMgr scheduleInfraMgr;

    private IRepositoryManager repositoryManager;

    private IAssetFileAccessor assetFileAccessor;

    @Override
    public int addNewVideoClipsFromForm(ThirdClipVideoForm form, int parentVideoId, RequestContext reqCtx) {
        VideoClip videoClip = new VideoClip();
        videoClip.setStartTime(form.getStartTime());
        videoClip.setEndTime(form.getEndTime());
        videoClip.setName(form.getTitle());
        videoClip.setCreatedUser(reqCtx.getUserName());
        videoClip.setCreatedTime(DateUtil.getCurrentTimeMillis());
        videoClip.setLastModifiedTime(DateUtil.getCurrentTimeMillis());
        videoClip.setVideoId(parentVideoId);
        videoClip.setState(-1);
        int clipId = this.videoMgr.addNewVideoClip(videoClip);
        // If the clip row fails to save, nothing else is created and the caller gets -1 instead of
        // a video id.
        if (clipId <= 0) {
            return -1;
        }
        int newMASVideoId = this.videoMgr.addNewViturlCutVideo(form, videoClip);

        MASVideo newMASVideo = (MASVideo) this.videoMgr.get(newMASVideoId);
        MASVideo parentVideo = (MASVideo) this.videoMgr.get(parentVideoId);

        addTagAfterAddVideo(reqCtx, newMASVideo);


        // The clip receives the new video id only once that video exists, and is then saved again.
        videoClip.setNewVideoId(newMASVideoId);
        this.videoMgr.update(videoClip);
        // Failures while making the thumb or the cut job are caught. Clip state -13 and failed
        // statuses are stored, and the new video id is still returned. Errors before this point
        // propagate to the caller.
        try {
            //CREAT THUMB
            createVideoClipThumb(form, newMASVideo, parentVideo, reqCtx);

            LOG.info("after creat thumb, newMASVideo:" + newMASVideo);

            if (form.getCreateType().equals(VideoConst.CreatedManner.CUT)) {
                addNewCutProcessJob(videoClip, newMASVideo, reqCtx);
            }

            this.actionlogManager.recordSuccess(reqCtx, newMASVideo, new StringBuilder("创建剪辑视频[").append(newMASVideo.getTitle()).append("]").toString(), new StringBuilder("剪辑视频:").append(newMASVideo.toString()).append(",标引段:").append(videoClip).toString());
        } catch (Exception e) {
            videoClip.setState(-13);
            newMASVideo.setProcessStatus(VideoConst.VideoStatusEnum.FAIL_CONVERT);
            newMASVideo.setStatus(VideoConst.VideoStatusEnum.PROCESS_FAILED);
            this.videoMgr.update(videoClip);
            update(newMASVideo);
            this.actionlogManager.recordError(reqCtx, videoClip, new StringBuilder("创建剪辑视频[").append(newMASVideo.getTitle()).append("]抽帧失败").toString(), newMASVideo.toString(), e);
            LOG.error(new StringBuilder("extract frame for cut video error,video is: ").append(newMASVideo).toString(), e);
        }

        return newMASVideoId;
    }

    private void addNewCutProcessJob(VideoClip videoClip, MASVideo newMASVideo, RequestContext reqCtx) {
        setVideoClipStatce(reqCtx, videoClip);


        // A video that was already published moves to REAVAILABLE rather than AVAILABLE.
        if (newMASVideo.alreadyPublish()) {
            newMASVideo.setStatus(VideoConst.VideoStatusEnum.REAVAILABLE);
        } else {
            newMASVideo.setStatus(VideoConst.VideoStatusEnum.AVAILABLE);
        }


        newMASVideo.setProcessStatus(VideoConst.VideoStatusEnum.ACCEPT);

        update(newMASVideo);
    }

    private void createVideoClipThumb(ThirdClipVideoForm form, MASVideo newMASVideo, MASVideo parentVideo, RequestContext reqCtx) {
        // Video clips take a frame at the clip's start time. Other media reuse the parent's thumb
        // file.
        if (newMASVideo.getMediaType() == VideoConst.MediaTypeEnum.V){
            this.videoMgr.createFrameByTimePoint(newMASVideo, form.getStartTime());
        }else {//音频创建剪辑的时候 图片设为父亲的
            Thumb parentThumb = getThumbByVideo(parentVideo);
            Repository repo = this.repositoryManager.getCurrentRepository();
            File thumbFile = repo.getFile(parentThumb, parentVideo);
            // The status is saved as AVAILABLE before the thumb is attached. The clip is published
            // only if the parent is published.
            newMASVideo.setStatus(VideoConst.VideoStatusEnum.AVAILABLE);
            update(newMASVideo);
            this.videoMgr.createThumb(thumbFile,newMASVideo,reqCtx);
            if (parentVideo.isPublished()){
                this.videoMgr.publish(newMASVideo);
            }
        }
    }

    /**
     * Physically cuts each parent stream to the clip's range and adds the results to video. vc is
     * set to -3 before cutting, 3 after a successful cut, and -10 when no stream succeeds.
     */
    private void cutVideoAndGenerateStream(VideoClip vc, MASVideo video, MASVideo parentVideo, RequestContext reqCtx) {
        LOG.info(new StringBuilder("cutVideoAndGenerateStream VIDEO STATUS ::::").append(video).toString());
        String userName = reqCtx.getUserName();

        FFMpegTool ffmpegTool = this.assetFileAccessor.getGeneralFFMpeg();

        video.setCreatedManner(VideoConst.CreatedManner.CUT);

        vc.setState(-3);
        vc.setBeginProcessingTime(System.currentTimeMillis());
        this.videoMgr.updateVideoClip(vc, userName);
        video.setProcessStatus(VideoConst.VideoStatusEnum.ST_PROCESSING);
        LOG.info(new StringBuilder("ST_PROCESSING VIDEO STATUS ::::").append(video).toString());

        update(video);
        // Reloaded after saving, so later changes start from the stored record rather than the
        // passed-in object.
        video = getMASVideo(video.getId());

        LOG.info(new StringBuilder("VIDEO STATUS ::::").append(video).toString());
        TimeCounter videoTc = new TimeCounter();
        String cmd = null;
        int successStreamCoumnt = 0;
        StringBuilder errorStackTace = new StringBuilder();

        List<VideoStream> parentVideoStreams = this.videoMgr.listVideoStreams(parentVideo);
        // The new name is the parent base, start, end and the current millis in hex. For example
        // base "news", start 5000, end 9000 at 255 ms gives "news_5000_9000_cff". A null base
        // becomes "null".
        String newFileNameBase = new StringBuilder(String.valueOf(parentVideo.getFileNameBase())).append("_").append(video.getStartTime()).append("_").append(video.getEndTime()).append("_c").append(Long.toHexString(System.currentTimeMillis())).toString();
        video.setStreams(parentVideo.getStreams());
        video.setFileNameBase(newFileNameBase);
        videoTc.startCounting();

        //实际调用ffmeg编/解码
        SourceVideo srcVideo = this.videoMgr.getSourceVideo(parentVideo);
        String srcVideoPath = this.repositoryManager.getFile(srcVideo, parentVideo).getPath();
        FFProbe ffprobe = this.assetFileAccessor.getGeneralFFProbe();
        // The frame rate is probed once from the source file and reused for every stream.
        VideoMetadata metadata = ffprobe.getVideoMetaData(srcVideoPath);
        double frameRate = metadata.getFrameRate();

        boolean isSrcAudio = srcVideo.isAudioOnly();

        // Each parent stream is cut on its own. A failure is logged and the loop moves on, so one
        // bad stream does not stop the rest.
        for (VideoStream stream : parentVideoStreams) {
            String inputFilePath = this.repositoryManager.getFile(stream, parentVideo).getPath();

            String outPath = calNewVideoPath(parentVideo, inputFilePath, newFileNameBase);
            LOG.info(new StringBuilder("output path:").append(outPath).toString());

            TimeCounter tc = new TimeCounter();
            tc.startCounting();
            try {
                VideoProcessResult vpr = ffmpegTool.cutVideo(vc, inputFilePath, outPath, this.assetFileAccessor.getCutTranscodeCmd(), frameRate, isSrcAudio);
                LOG.info(new StringBuilder("cut result: ").append(vpr).toString());
                vc.setState(3);

                cmd = vpr.getCmdResult().getCommand();

                VideoStream newStream = this.assetFileAccessor.createVideoStreamFromCutedFile(video, outPath);
                tc.stopCounting();
                newStream.setElapsedSeconds(tc.getTotalSeconds());

                newStream.setCreatedTime(System.currentTimeMillis());
                newStream.setLastModifiedTime(System.currentTimeMillis());

                newStream.setTranscodeCmd(cmd);
                if (vc.isRetranscodeType()) {
                    newStream.setReTranscode(true);
                }

                newStream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.YES);
                video.setFileName(newStream.getFileName());
                addNewVideoStream(reqCtx, video, newStream);
                video.setProcessStatus(VideoConst.VideoStatusEnum.PROCESS_PEPILINEB);
                successStreamCoumnt++;
            } catch (Exception e) {
                video.setProcessStatus(VideoConst.VideoStatusEnum.WARNING_CONVERT);
                // If this stream failed before cmd was reassigned, cmd still holds the previous
                // stream's command, or null.
                this.actionlogManager.recordError(reqCtx, video, new StringBuilder("视频[").append(video.getTitle()).append("]进行物理剪辑生成码流错误").toString(), new StringBuilder("切割命令：").append(cmd).toString(), e);
                errorStackTace.append(e);
                LOG.error(new StringBuilder("cut video error,video is: ").append(video).append(",cmd is:").append(cmd).toString(), e);
            } finally {
                this.videoMgr.update(video);
                LOG.info(new StringBuilder("finally Video status :").append(video).toString());
            }
        }

        // Old cut streams are removed only after the loop has tried every new stream.
        if (vc.isRetranscodeType()) {
            this.videoMgr.deleteOldCutVideoStreamAndFile(video);
        }

        // This is also true when the parent has no streams, so an empty stream list marks the cut
        // as failed.
        if (successStreamCoumnt == 0) {
            vc.setState(-10);
            video.setProcessStatus(VideoConst.VideoStatusEnum.FAIL_SPLIT);
            video.setStatus(VideoConst.VideoStatusEnum.PROCESS_FAILED);
            this.actionlogManager.recordError(reqCtx, vc, new StringBuilder("视频[").append(video.getTitle()).append("]进行物理剪辑失败").toString(), null, new Throwable(errorStackTace.toString()));
            LOG.error(new StringBuilder("cut video error,video is:").append(video).toString(), new Throwable(errorStackTace.toString()));
        }

        if (successStreamCoumnt > 0) {
            if (vc.isRetranscodeType()) {
                this.actionlogManager.recordSuccess(reqCtx, video, new StringBuilder("视频[").append(video.getTitle()).append("]已重新进行物理剪辑").toString(), new StringBuilder("切割命令：").append(cmd).append(";父视频:").append(parentVideo).toString());
            } else {
                this.actionlogManager.recordSuccess(reqCtx, video, new StringBuilder("视频[").append(video.getTitle()).append("]已进行物理剪辑").toString(), new StringBuilder("切割命令：").append(cmd).append(";父视频:").append(parentVideo).toString());
            }

            // SUC_DONE and the refresh of the published copy happen only when every parent stream
            // was cut. A partial result keeps the status left by the last stream.
            if (successStreamCoumnt == parentVideoStreams.size()) {
                video.setProcessStatus(VideoConst.VideoStatusEnum.SUC_DONE);
                if (this.videoMgr.publishedVideoExist(video)) {
                    LOG.info(new StringBuilder("publishedVideoExist Video status :").append(video.toString()).toString());
                    PublishedVideo publisedVideo = this.videoMgr.getPublishedVideo(video.getId());
                    publisedVideo.setCreatedManner(VideoConst.CreatedManner.CUT);
                    publisedVideo.setStreams(parentVideo.getStreams());
                    publisedVideo.setFileNameBase(newFileNameBase);
                    video.setStatus(VideoConst.VideoStatusEnum.PUBLISHED);
                    this.videoMgr.update(publisedVideo);
                    LOG.info(new StringBuilder("publishedVideoExist Video status :").append(video.toString()).toString());
                }
            }
        }

        videoTc.stopCounting();
        video.setElapsedSeconds(videoTc.getTotalSeconds());

        this.videoMgr.updateVideoClip(vc, userName);

        this.videoMgr.update(video);
        LOG.info(new StringBuilder("VIDEO STATUS ::::").append(video.getStatus()).toString());
    }


    private String calNewVideoPath(MASVideo video, String oldPath, String newFileNameBase) {
        String fileNameBase = video.getFileNameBase();
        // String.replace swaps every occurrence of the parent's base name, so a directory holding
        // the same text changes too. For example "/v/news_720.mp4" with base "news" and new base
        // "news_5000_9000_cff" gives "/v/news_5000_9000_cff_720.mp4".
        String newPath = oldPath.replace(fileNameBase, newFileNameBase);
        return newPath;
    }

    @Override
    public Category getType(MASVideo video) {
        String categoryDn = video.getCategoryDN();
        Category category = this.categoryManager.getByDn(categoryDn);

        // An unknown category DN throws MAMException rather than returning null.
        if (category == null) {
            throw new MAMException("视频相应的分类不存在");
        }

        return category;
    }

    @Override
    public void updateVideoClipFromForm(ThirdClipVideoForm form, MASVideo video, int parentVideoId, RequestContext rcx) {
        video.setTitle(form.getTitle());
        video.setStartTime(form.getStartTime());
        video.setEndTime(form.getEndTime());
        video.setTags(form.getTag());
        video.setPeople(form.getPeople());
        video.setIntro(form.getIntro());
        // Duration is end minus start, cast to int. For example 5000 and 9000 give 4000.
        video.setDuration((int) (form.getEndTime() - form.getStartTime()));
        this.videoMgr.update(video);

        // The clip is found by the id of the video it produced, not by the parent id.
        VideoClip videoClip = this.videoMgr.getvideoClipByNewVId(video.getId());

        videoClip.setStartTime(form.getStartTime());
        videoClip.setEndTime(form.getEndTime());
        videoClip.setName(form.getTitle());


        videoClip.setLastModifiedTime(DateUtil.getCurrentTimeMillis());
        videoClip.setLastModifiedUser(rcx.getUserName());
        this.videoMgr.update(videoClip);
        MASVideo parentVideo = (MASVideo) this.videoMgr.get(parentVideoId);
        addTagAfterUpdateVideo(rcx, video);
        try {
            createVideoClipThumb(form, video, parentVideo, rcx);
            if (form.getCreateType().equals(VideoConst.CreatedManner.CUT)) {
                addNewCutProcessJob(videoClip, video, rcx);
            }
            this.actionlogManager.recordSuccess(rcx, video, new StringBuilder("更新剪辑视频[").append(video.getTitle()).append("]").toString(), new StringBuilder("剪辑视频:").append(video.toString()).append(",标引段:").append(videoClip).toString());
        } catch (Exception e) {
            videoClip.setState(-13);
            video.setProcessStatus(VideoConst.VideoStatusEnum.FAIL_CONVERT);
            video.setStatus(VideoConst.VideoStatusEnum.PROCESS_FAILED);

            this.videoMgr.update(videoClip);
            update(video);
            this.actionlogManager.recordError(rcx, video, new StringBuilder("更新剪辑视频[").append(video.getTitle()).append("]抽帧失败").toString(), video.toString(), e);
            LOG.error(new StringBuilder("extract frame for cut video error,video is: ").append(video).toString(), e);
        }
    }


    @Override
    public VideoStream getHighestQualityStream(MASVideo video) {
        List<VideoStream> streams = this.videoMgr.listVideoStreamsForPlayer(video);
        int size = streams.size();
        // An empty player list throws. Otherwise the last stream in the list is returned as the
        // highest quality one.
        if (size == 0) {
            throw new MAMException(new StringBuilder("未找到该音视频的码流文件：").append(video).toString());
        }

        return streams.get(size - 1);
    }

    /**
     * Only IMPORT-made videos are requeued. The Retranscoder schedule is stopped once their jobs
     * are added.
     */
    public void retranscodeAllNeed() {
        retranscode(VideoConst.CreatedManner.IMPORT);
        this.scheduleInfraMgr.stop(new Retranscoder(this));
    }

    void retranscode(VideoConst.CreatedManner createdManner) {
        int actualTotal;
        int endVideoId;
        RequestContext reqCtx = MASContextUtil.getSystemRequestContext();

        SearchFilter sf = SearchFilter.getNoPagedFilter();
        sf.addEqCondition("createdManner", createdManner);

        this.actionlogManager.recordSystemEvent(new StringBuilder("准备对所有").append(createdManner).append("的音视频重新转码").toString(), null);

        TimeCounter tc = new TimeCounter();
        tc.startCounting();

        endVideoId = actualTotal = 0;

        // The offset advances by 1000 each round, and the loop ends at the first empty page.
        for (int i = 0; ; i++) {
            sf.setStartPos(i * 1000);
            PagedList<MASVideo> videos = pagedVideos(sf);

            if (videos.size() <= 0) {
                break;
            }

            for (int j = 0; j < videos.size(); j++) {
                MASVideo video = (MASVideo) videos.get(j);

                // Only videos that were already processed get a retranscode job. endVideoId holds
                // the last one queued.
                if (!video.hasProcessed()) {
                    LOG.info(new StringBuilder("skip retranscode because not yet transcode: ").append(video).toString());
                } else {
                    addRetranscodeJob(reqCtx, video);
                    endVideoId = video.getId();
                    actualTotal++;
                }
            }
            LOG.info(new StringBuilder("retranscoding...(videoId=").append(endVideoId).append(" already retranscoded)").toString());
        }

        tc.stopCounting();
        this.actionlogManager.recordSystemEvent(new StringBuilder("重新转码任务添加成功(共").append(actualTotal).append("个").append(createdManner).append(")").toString(), new StringBuilder("耗时：").append(tc.getTotalSeconds()).append("秒").toString());
    }

    public void correctAllThumbs() {
        RequestContext reqCtx = MASContextUtil.getSystemRequestContext();

        SearchFilter sf = SearchFilter.getNoPagedFilter();
        sf.addEqCondition("mediaType", VideoConst.MediaTypeEnum.V);

        // planTotal is only logged up front. actualTotal counts every video with a thumb name,
        // including those whose makeSmallThumbs threw.
        int planTotal = this.videoMgr.total(sf);
        this.actionlogManager.recordSystemEvent(new StringBuilder("准备给所有视频重新生成缩略图小图(预计共").append(planTotal).append("个视频)").toString(), null);


        TimeCounter tc = new TimeCounter();
        tc.startCounting();

        int endVideoId = 0;
        int actualTotal = 0;

        for (int i = 0; ; i++) {
            sf.setStartPos(i * 1000);
            PagedList<MASVideo> videos = pagedVideos(sf);

            if (videos.size() <= 0) {
                break;
            }

            for (int j = 0; j < videos.size(); j++) {
                MASVideo video = (MASVideo) videos.get(j);

                if (StringHelper.isEmpty(video.getThumbName())) {
                    LOG.info(new StringBuilder("skip make small thumb because thumbName is empty: ").append(video).toString());
                } else {
                    // A failure on one video is logged and the batch continues.
                    try {
                        this.videoMgr.makeSmallThumbs(video, reqCtx, true);
                    } catch (Exception e) {
                        LOG.error(new StringBuilder("makeSmallThumbs failed! video:").append(video).toString(), e);
                    }

                    endVideoId = video.getId();
                    actualTotal++;
                }
            }
            LOG.info(new StringBuilder("remaking small thumbs...(videoId=").append(endVideoId).append(" already remaked)").toString());
        }

        tc.stopCounting();
        this.actionlogManager.recordSystemEvent(new StringBuilder("重新生成缩略图小图完毕(共").append(actualTotal).append("个视频)").toString(), new StringBuilder("耗时：").append(tc.getTotalSeconds()).append("秒").toString());

        // The AllThumbCorrector schedule is stopped only after the whole pass.
        this.scheduleInfraMgr.stop(new AllThumbCorrector(this));
    }

    /**
     * Returns records with the same record plan and plan create time, excluding this record
     * itself.
     */
    private List<RecordVideo> getOtherRecordVideos(int videoId) {
        RecordVideo recordVideo = this.videoMgr.getRecordVideoByMASVideo(videoId);
        SearchFilter sf = SearchFilter.getNoPagedFilter();
        sf.addEqCondition("recordPlanId", recordVideo.getRecordPlanId());
        sf.addEqCondition("planCreateTime", recordVideo.getPlanCreateTime());
        sf.addNotEqCondition("id", recordVideo.getId());
        List<RecordVideo> recVideos = this.videoMgr.listRecordVideos(sf);
        return recVideos;
    }

}
