package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.http.PureClient;
import com.calbedor.dev4.jdk16.http.Response;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.dev4.jdk16.wordfilter.MatchResult;
import com.calbedor.dev4.searcher.ISearcherProvider;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.FailPushRecordVideo;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.SucPushRecordVideo;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILockManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IPushRecordVideoManager;
import com.calbedor.mam.manager.IRecordAppManager;
import com.calbedor.mam.manager.IRecordPlanManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.MASFile;
import com.calbedor.mam.model.process.IAssetFileAccessor;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MASVideoMgr extends BaseManager<MASVideo> implements IMASVideoMgr, ISearcherProvider, IUpdatable, TagAware<MASVideo> {

    private IAccessor<VideoStream>     streamDAO;
    private IAccessor<PublishedVideo>     publishedVideoDAO;
    private IAssetFileAccessor          assetFileAccessor;
    private IRepositoryManager          repositoryManager;
    private ILockManager                lockManager;
    private IRecordPlanManager          recordPlanManager;
    private IRecordAppManager           recordAppManager;
    private IPushRecordVideoManager     pushRecordVideoManager;
    private ILogManager                 actionlogManager;
    
    private static final Logger LOG                     = Logger.getLogger(MASVideoMgr.class);

    @Override
    public void pushRecordVideo(MASVideo video, RequestContext requestContext) {
        //通过video检索录播视频及其plan
        RecordVideo recordVideo = getRecordVideoByMASVideo(video.getId());
        // Videos without a recording record are skipped with nothing logged.
        if (recordVideo == null) {
            return;
        }
        RecordPlan plan = (RecordPlan) recordPlanManager.get(recordVideo.getRecordPlanId());
        //通过plan检索记录app
        RecordApp app = recordAppManager.getRecordAppByPlan(plan);
        // Without a recording app for the plan there is no target to notify, so nothing is pushed
        // or recorded.
        if (app == null) {
            return;
        }
        SucPushRecordVideo oldSucVideo = pushRecordVideoManager.getSucPushVideoByMASVideo(video.getId());
        FailPushRecordVideo oldFailVideo = pushRecordVideoManager.getFailPushVideoByMASVideo(video.getId());
        // A video with a success record is never pushed again. A failure record is reused and
        // updated on retry instead of being duplicated.
        if (oldSucVideo == null) { //以前未成功推送过此视频，已推送成功的不再推送
            // Parameters are joined with "&", so the notify URL is expected to already carry a
            // query string. The create time is URL-encoded, while the channel id is only stripped
            // of spaces.
            String url = new StringBuilder(String.valueOf(StringHelper.trimAllSpace(app.getNotifyUrl()))) //
                    .append("&masId=").append(recordVideo.getVideoId()) //
                    .append("&channelId=").append(StringHelper.trimAllSpace(app.getAppChnlId())) //
                    .append("&createTime=").append(UrlUtil.encode(recordVideo.getPlanCreateTime())) //
                    .toString();

            // 调用第三方接口推送录播视频信息
            Response response = PureClient.get(url);
            // A network failure is stored with docId -2, which keeps it apart from the -1 used for
            // an unreadable response.
            if (response.isFail()) { // response failed!
                if (oldFailVideo == null) {
                    addNewFailPushVideo(recordVideo, app, -2);
                } else {
                    oldFailVideo.setSendTime(System.currentTimeMillis());
                    oldFailVideo.setDocId(-2);
                    pushRecordVideoManager.update(oldFailVideo);
                }

                LOG.error(new StringBuilder("push recordVideo failed because network error: ") //
                        .append(response.getExceptionInfo()) //
                        .append(", url: ").append(url) //
                        .append(", thirdApp ID:").append(app.getAppId()) //
                        .toString());

                // 记录错误日志
                actionlogManager.recordError(requestContext, video, //
                        new StringBuilder("录播视频[").append(video.getTitle()).append("]推送到第三方失败").toString(), //
                        new StringBuilder("网络异常(").append(app.getNotifyUrl()).append("，第三方应用ID为").append(app.getAppId()) //
                                .append(")：").append(response.getExceptionInfo()).toString(), //
                        null);
            } else { // response successed
                String returnResult = response.getResponseBodyAsTrimStr();
                if (LOG.isDebugEnabled()) {
                    LOG.debug(new StringBuilder("push recordVideo:") //
                            .append(recordVideo).append(",returnResult:").append(returnResult) //
                            .toString());
                }

                // This stays at -1 if DOCID is missing or not an integer.
                int docId = -1;
                String result = null;
                try {
                    docId = Integer.parseInt(JSONUtil.getValue(returnResult, "DOCID"));
                    result = JSONUtil.getValue(returnResult, "RESULT");
                } catch (Exception e) {
                    LOG.error(new StringBuilder("push recordVideo failed! parse json error. docId:") //
                            .append(docId) //
                            .append(",result:").append(result) //
                            .append(",the third system ID:").append(app.getAppId()) //
                            .append(",video:").append(video) //
                            .toString() //
                            , e);

                    // 记录错误日志
                    actionlogManager.recordError(requestContext, video, //
                            new StringBuilder("录播视频[").append(video.getTitle()).append("]推送到第三方失败").toString(), //
                            new StringBuilder("JSON格式不符！HTTP状态码：").append(response.getStatusLine()) //
                                    .append("；第三方应用ID为").append(app.getAppId()) //
                                    .append("，其栏目ID为").append(app.getAppChnlId()) //
                                    .toString(), //
                            e);
                    
                    return;
                }finally{
                    // A docId of zero or below counts as a failed push. Here -1 means no usable
                    // DOCID was parsed, and any value of zero or below from the third party also
                    // lands here.
                    if (docId <= 0) {
                        if (oldFailVideo == null) {
                            addNewFailPushVideo(recordVideo, app, docId);
                        } else {
                            oldFailVideo.setSendTime(System.currentTimeMillis());
                            oldFailVideo.setDocId(docId);
                            pushRecordVideoManager.update(oldFailVideo);
                        }

                        LOG.error(new StringBuilder("push recordVideo failed! docId not valid: ") //
                                .append(docId) //
                                .append(", url: ").append(url) //
                                .append(", thirdApp ID:").append(app.getAppId()) //
                                .toString());

                        // 记录错误日志
                        actionlogManager.recordError(requestContext, video, //
                                new StringBuilder("录播视频[").append(video.getTitle()).append("]推送到第三方失败").toString(), //
                                new StringBuilder("第三方返回的ID不是正数: ") //
                                        .append(result).append("；第三方应用ID为").append(app.getAppId()).append("，其栏目ID为") //
                                        .append(app.getAppChnlId()).append(", ").append(url) //
                                        .toString(), //
                                null);
                    } else {
                        // A success record is what stops later calls from pushing this video
                        // again.
                        addNewSucPushVideo(recordVideo, app, docId);

                        // 打印日志信息
                        LOG.info(new StringBuilder("push recordVideo sucessful! docId:").append(docId) //
                                .append(",result:").append(result) //
                                .append(",the third system ID:").append(app.getAppId()) //
                                .append(",video:").append(video) //
                                .toString());

                        // 记录成功日志
                        actionlogManager.recordSuccess(requestContext, video, //
                                new StringBuilder("录播视频[").append(video.getTitle()).append("]推送到第三方成功").toString(), //
                                new StringBuilder("录播推送成功，第三方应用ID为").append(app.getAppId()) //
                                        .append("，其栏目ID为").append(app.getAppChnlId()).append("，文档ID为") //
                                        .append(docId) //
                                        .toString());
                        
                        // 如果以前记录过推送失败记录，则删除该则推送失败记录
                        if (oldFailVideo != null) {
                            // After a success, the earlier failure record is removed, so the video
                            // has only a success record left.
                            pushRecordVideoManager.delete(oldFailVideo);
                        }
                    }
                }
            }
        }
        
    }
    
    private void addNewSucPushVideo(RecordVideo recordVideo, RecordApp app, int docId) {
        SucPushRecordVideo sucPushVideo = new SucPushRecordVideo();
        sucPushVideo.setPlanId(app.getPlanId());
        sucPushVideo.setAppId(app.getAppId());
        sucPushVideo.setAppName(app.getAppName());
        sucPushVideo.setAppChnlId(app.getAppChnlId());
        sucPushVideo.setSendTime(System.currentTimeMillis());
        sucPushVideo.setDocId(docId);
        sucPushVideo.setVideoId(recordVideo.getVideoId());
        sucPushVideo.setPlanCreateTime(recordVideo.getPlanCreateTime());
        pushRecordVideoManager.addNew(sucPushVideo);
    }

    private void addNewFailPushVideo(RecordVideo recordVideo, RecordApp app, int docId) {
        FailPushRecordVideo failPushVideo = new FailPushRecordVideo();
        failPushVideo.setPlanId(app.getPlanId());
        failPushVideo.setAppId(app.getAppId());
        failPushVideo.setAppName(app.getAppName());
        failPushVideo.setAppChnlId(app.getAppChnlId());
        failPushVideo.setSendTime(System.currentTimeMillis());
        failPushVideo.setDocId(docId);
        failPushVideo.setVideoId(recordVideo.getVideoId());
        failPushVideo.setPlanCreateTime(recordVideo.getPlanCreateTime());
        pushRecordVideoManager.addNew(failPushVideo);
    }

    /**
     * 为各种VideoStream通过AssetFileAccessor获取本地文件,文件可能不存在.
     * 
     * @see com.calbedor.mam.model.process.IAssetFileAccessor
     */
    @Override
    public File findFile(VideoStream stream, MASVideo video) {
        // A null stream gives null. The returned file may not exist on disk.
        if (stream == null) {
            return null;
        }
        return assetFileAccessor.getFile(stream, video);
    }

    /**
     * 获取SourceVideo在本地的对应文件.
     */
    @Override
    public File getFile(SourceVideo video) {
        AssertUtil.notNull(video, "video is null!");
        // A source video has no owning MASVideo, so null is passed as the second argument.
        return assetFileAccessor.getFile(video, null);
    }

    /**
     * 获取MASVideo在本地的对应文件.
     */
    @Override
    public File getFile(MASVideo video) {
        AssertUtil.notNull(video, "video is null!");
        return assetFileAccessor.getFile(video, video);

    }

    /**
     * 获取视频的流.
     * 
     * @param streamId
     *            流ID
     * @return 流对象
     */
    @Override
    public VideoStream getStream(int streamId) {
        return streamDAO.getObject(streamId);
    }

    @Override
    public PagedList<VideoStream> pagedStreams(MASVideo video, SearchFilter sf, int status) {
        // This adds conditions to the caller's filter in place. A status of zero or below leaves
        // status unfiltered.
        sf.addEqCondition("videoId", video.getId());

        if (status > 0) {
            sf.addEqCondition("status", status);
        }
        sf.setOrderBy("id desc");
        return streamDAO.pagedObjects(sf);
    }

    @Override
    public MASVideo getNextUnchecked(long lastModifiedTime) {
        SearchFilter searchFilter = this.getWaitingCheckSf(SearchFilter.getDefault());
        searchFilter.addGreaterThan("lastModifiedTime", lastModifiedTime);
        searchFilter.setOrderBy("lastModifiedTime asc");
        MASVideo nextVideo = super.findFirst(searchFilter);
        return nextVideo;
    }

    @Override
    public MASVideo getNextUnchecked(long lastModifiedTime, SearchFilter sf, RequestContext reqCtx) {
        SearchFilter searchFilter = getWaitingCheckSf(SearchFilter.getDefault());
        // A caller-supplied filter replaces the default one. Waiting-check conditions are added to
        // the caller's own object, which is modified in place.
        if (sf != null) {
            searchFilter = getWaitingCheckSf(sf);
        }
        //非提取的视频
        searchFilter.addIsNullCondition("referenced");       
        searchFilter.addGreaterThan("lastModifiedTime", lastModifiedTime);
        searchFilter.setOrderBy("lastModifiedTime asc");
        // When no unlocked video is found, an empty MASVideo is returned rather than null, so
        // callers must check it.
        MASVideo nextVideo = new MASVideo();
        PagedList<MASVideo> pl = pagedObjects(searchFilter);
        // Only the first page of results is scanned, and the oldest video by lastModifiedTime that
        // is not locked for this request is chosen.
        for (int i = 0; i < pl.getThisPageTotal(); i++) {
            MASVideo video = pl.get(i);
            if(!lockManager.isLocked(video, reqCtx)){
                nextVideo = video;
                break;
            }
        }
        return nextVideo;
    }
    
    /**
     * 获取待审的视频.
     */
    @Override
    public PagedList<MASVideo> pagedWaitingCheckVideos(SearchFilter sf) {
        SearchFilter searchFilter = getWaitingCheckSf(sf);
        return this.paged(searchFilter);
    }

    /**
     * This modifies and returns the same filter object. Videos still in either listed process
     * state are left out, even when their status qualifies.
     */
    private SearchFilter getWaitingCheckSf(SearchFilter sf) {
        sf.addInCondition("status", //
                new Object[] { //
                VideoConst.VideoStatusEnum.AVAILABLE,//
                        VideoConst.VideoStatusEnum.PUBLISHFAILED, //
                        VideoConst.VideoStatusEnum.REAVAILABLE,//
                        VideoConst.VideoStatusEnum.RESUBTITLE, //
                        VideoConst.VideoStatusEnum.RETHUMB,//
                        VideoConst.VideoStatusEnum.RETRANSCODE //
                });

        sf.addNotInCondition("processStatus", //
                new Object[] { //
                        VideoConst.VideoStatusEnum.PROCESS_PEPILINEB, //
                        VideoConst.VideoStatusEnum.ST_PROCESSING });//
        return sf;
    }

    /**
     * 获取已审核通过的视频.
     */
    @Override
    public PagedList<MASVideo> pagedCheckPassedVideos(SearchFilter sf) {
        SearchFilter searchFilter = this.getCheckPassedSf(sf);
        return this.paged(searchFilter);
    }

    /**
     * This modifies and returns the same filter object. Checked-passed covers videos that are
     * passed, publishing or published.
     */
    private SearchFilter getCheckPassedSf(SearchFilter sf) {
        sf.addInCondition("status", //
                new Object[] { //
                VideoConst.VideoStatusEnum.CHECK_PASS,//
                        VideoConst.VideoStatusEnum.PUBLISHING, //
                        VideoConst.VideoStatusEnum.PUBLISHED });
        return sf;
    }

    /**
     * Only type 4 uses the caller's text. Types 1 to 3 use fixed reasons, and any other value
     * gives an "invalid type" message.
     */
    private String analyseUnpassType(int unpassType, String unpassReason) {
        switch (unpassType) {
        case 1:
            return "含有过滤词";
        case 2:
            return "含有违禁信息，如黄色信息等";
        case 3:
            return "恶意中伤、诽谤他人";
        case 4:
            return unpassReason;
        default:
            return "无效类型: " + unpassType + "!";
        }
    }

    @Override
    public void onPassed(RequestContext requestContext, MASVideo video) {
        AssertUtil.notNull(video, "MASVideo is null!");
        this.onPassed(video, null);
    }

    /**
     * <p>
     * 当视频通过时..
     * </p>
     * 
     * @param video
     * @param results
     * @return count 被更新成通过状态的视频个数
     */
    public int onPassed(MASVideo video, List<Map<String, MatchResult>> results) {
        video.setStatus(VideoConst.VideoStatusEnum.CHECK_PASS);
        // The reason and type are reset so that a video that passes after an earlier rejection
        // carries no stale rejection data.
        video.setUnpassReason(""); // empty unpass reason
        video.setUnpassType(0);
        this.update(video);
        return 1;
    }

    @Override
    public void onUnpassed(MASVideo video, int unpassType, String unpassReason) {
        AssertUtil.notNull(video, "MASVideo is null!");
        video.setUnpassType(unpassType);
        video.setUnpassReason(this.analyseUnpassType(unpassType, unpassReason));
        this.onUnpassed(video, null);
    }

    public int onUnpassed(MASVideo video, List<Map<String, MatchResult>> results) {
        video.setStatus(VideoConst.VideoStatusEnum.CHECK_FORBID);
        // The published record is matched by file name and removed before the forbidden status is
        // saved.
        PublishedVideo publishedVideo = publishedVideoDAO.findFirst("fileName", video.getFileName());
        if (publishedVideo != null) {
            publishedVideoDAO.delete(publishedVideo);
        }
        this.update(video);
        return 1;
    }

    @Override
    public Thumb createDefaultThumb(MASVideo video, List<Frame> frames) {
        // An empty frame list yields no thumb.
        if (CollectionUtil.isEmpty(frames)) {
            return null;
        }
        // ---- select a frame as a thumb.
        Frame frame = this.selectOneFrame(frames);
        return this.createThumb(repositoryManager.getFile(frame, video), video, MASContextUtil.getSystemRequestContext());
    }

    private Frame selectOneFrame(List<Frame> frames) {
        // The first frame is always used as the default thumb.
        return frames.get(0);
    }

    @Override
    public Thumb createThumb(File thumbFile, MASVideo video, RequestContext reqCtx) {
        MASFile masFile = assetFileAccessor.importThumb(thumbFile, video);
        return this.createThumb(video, masFile, reqCtx);
    }

    /**
     * 通过TimePoint创建Frame.<br>
     * 如果是虚拟切片，需要获取父视频的信息.
     */
    @Override
    public Thumb createFrameByTimePoint(MASVideo video, double timepoint) {
        // Frames can only be taken from a transcoded video.
        if (!video.hasTranscoded()) {
            throw new MAMException("Create Frame by timePoint failed.");
        }

        // A virtual cut video has no file of its own. It borrows the parent's file names, which
        // are saved so the frame can be extracted from the parent file.
        if (video.isVitualCutVideo()) {
            MASVideo parentVideo = get_2(video.getParentVideoId());
            video.setFileName(parentVideo.getFileName());
            video.setFileNameBase(parentVideo.getFileNameBase());
            update(video);
        }
        MASFile masFile = assetFileAccessor.extractFrame(video, timepoint);
        Thumb thumb = createThumb(video, masFile, MASContextUtil.getSystemRequestContext());
        // Videos that pass automatically are published as soon as the thumb exists.
        if (this.isAutoPass(video)) {
            publish(video); // 发布视频.
        }
        // The borrowed parent file names are cleared again and saved, so the cut goes back to
        // having no file of its own.
        if (video.isVitualCutVideo()) {
            video.setFileName("");
            video.setFileNameBase("");
            update(video);
        }

        return thumb;
    }

    @Override
    public boolean isParentVideoPublished(MASVideo video) {
        // Non-cut videos have no parent, so they always report false.
        if (video.isVitualCutVideo()) {
            MASVideo parentVideo = get_2(video.getParentVideoId());
            return parentVideo.isPublished();
        } else {
            return false;
        }
    }
    
}
