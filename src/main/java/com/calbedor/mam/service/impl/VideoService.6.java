package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.PushTask;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.bo.SampleVideo;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoCategory;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IAuthorIdentifierBuilder;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISampleManager;
import com.calbedor.mam.manager.ISampleVideoManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.ext.EventContext;
import com.calbedor.mam.model.ext.ExtensionCtrl;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.service.ISampleService;
import com.calbedor.mam.service.IVideoService;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * This service combines the video, source, push, sample and repository managers behind
 * IVideoService. Each method delegates to them and records outcomes in the action log.
 */
public class VideoService implements IVideoService, IConfigurable,
        TagAware<PublishedVideo>, IAuthorIdentifierBuilder, IUpdatable {
    private static final Logger LOG = Logger.getLogger(VideoService.class);

    private ILogManager actionlogManager;
    private ISourceVideoManager sourceVideoManager;
    private IMASVideoMgr videoMgr;
    private ICategoryManager categoryManager;
    private IUserManager userManager;
    private IVideoPushManager videoPushManager;
    private IRepositoryManager repositoryManager;
    private ISampleVideoManager sampleVideoManager;
    private ISampleManager sampleManager;
    private IAssetFileAccessor assetFileAccessor;
    private ISampleService sampleService;
    private ExtensionCtrl extensionCtrl;

    @Override
    public void deleteMASVideo(RequestContext requestContext, MASVideo video) {
        // A null video returns at once, with no log entry and no events.
        if (video == null) {
            return;
        }
        //已推送过的视频，需向推送目标发送删除事件
        if (video.getPushCount() > 0L) {
            //查找视频的推送任务列表
            List<PushTask> pushTasks = this.videoPushManager.findPushTasksByVideoId(video.getId());
            // Push tasks are handled in list order. A missing target aborts the whole delete
            // before anything local is removed, but tasks earlier in the list may already have
            // been sent the delete event.
            for (int i = 0; i < pushTasks.size(); i++) {
                PushTask pushTask = pushTasks.get(i);
                //获取推送目标的信息
                PushTarget target = (PushTarget) this.videoPushManager.get(pushTask.getTargetId());
                if (null == target) {
                    LOG.error(new StringBuilder("this video can't be deleted due to target is null :").append(pushTask.getTargetId()).toString());
                    this.actionlogManager.recordError(requestContext, video, new StringBuilder("删除视频[ ").append(video.getTitle()).append("]失败").toString(),
                            new StringBuilder("视频已推送到的WCM不存在，推送目标名称： ").append(pushTask.getName()).append(" 推送目标ID : ").append(pushTask.getTargetId()).toString(), null);
                    throw new MAMException(new StringBuilder("无法删除该视频！此视频的推送目标已被删除！推送目标ID ").append(pushTask.getTargetId()).toString());
                }
                //推送目标为WCM时结束检查
                if ("wcm".equals(target.getPusher())) {
                    // A "wcm" target ends the loop, so tasks after it in the list are not visited
                    // and get no delete event.
                    break;
                }
                //将视频删除的信息转换成Map
                Map<String, String> attrs = buildAttributes(video,
                        PushTask.PushEvent.DELETE);
                // The MAMException thrown for a "fail" result is raised inside this try, so it is
                // caught below as well; the caller then always gets the connection-error message,
                // and an error entry is recorded.
                try {
                    //向推送目标发送删除事件
                    String result = this.videoPushManager.doPush(pushTask, video, attrs, this.videoMgr.getFile(video));
                    //推送的结果是失败
                    if ("fail".equals(result)) {
                        LOG.error(new StringBuilder("this video can't be deleted due to pushed, pushTarget ID is").append(pushTask.getTargetId()).toString());
                        pushTask.setPushState(PushTask.PushState.SUCCESSFUL);
                        this.videoPushManager.updateTask(pushTask);
                        throw new MAMException(new StringBuilder("已推送的视频无法删除！检查连接 ").append(target.getUrl()).toString());
                    }
                } catch (Exception e) {
                    this.actionlogManager.recordError(requestContext, video, new StringBuilder("删除视频[ ").append(video.getTitle()).append("]失败").toString(),
                    		new StringBuilder("视频已推送到的WCM连接异常，推送目标名称： ").append(pushTask.getName()).append(" WCM地址是 : ").append(target.getUrl()).toString(), e);
                    LOG.error(new StringBuilder("this video can't be deleted due to pushed, pushTarget ID is").append(pushTask.getTargetId()).append("WCM url is : ").append(target.getUrl()).toString(), e);
                    throw new MAMException(new StringBuilder("删除失败，该视频已推送到WCM,请检查WCM连接 ").append(target.getUrl()).toString());
                }
            }
        }
        //存在关联的虚拟剪辑视频时不允许删除
        if (this.videoMgr.listVitualChildVideo(video).size() > 0) {
            // The ids are collected only for the log entry and the exception message.
            int videoSize = this.videoMgr.listVitualChildVideo(video).size();
            int[] ids = new int[videoSize];
            for (int i = 0; i < videoSize; i++) {
                ids[i] = this.videoMgr.listVitualChildVideo(video).get(i).getId();
            }
            this.actionlogManager.recordError(requestContext, video, new StringBuilder("删除视频[ ").append(video.getTitle()).append("]失败").toString(),
                    new StringBuilder("该视频有关联的虚拟剪辑视频,虚拟视频ID为").append(Arrays.toString(ids)).toString(), null);
            throw new MAMException(new StringBuilder("删除失败，该视频有关联的虚拟剪辑视频，请先删除对应的虚拟剪辑视频，虚拟视频ID=").append(Arrays.toString(ids)).toString());
        }
        //是否存在发布
        PublishedVideo publishedVideo = this.videoMgr.getPublishedVideo(video.getId());
        // The published record was looked up before this branch, so it is still found after a
        // consumer video's files and rows are removed here. Consumer videos skip the generic
        // delete further down.
        if (video.isFromConsumer()) {
            SourceVideo srcVideo = this.sourceVideoManager.get(video.getSourceVideoId());
            int userId = requestContext.getUserId();
            User user = null;
            if (userId != 0) {
                user = this.userManager.get(userId);
            }
            //如果源视频不为空
            if (srcVideo != null) {
                //清除关联关系
                videoMgr.clearDeleteFromConsumer(video, requestContext);
            } else {
                //源视频不存在时删除源文件及视频记录
                String path = new StringBuilder(String.valueOf(this.repositoryManager.getCurrentRepository().getSourceDirPath())).append(video.getSubPath()).append(video.getName()).toString();
                // The path is plain concatenation with no separators added, so the source dir and
                // the sub path must already end with one, e.g. "/repo/src/" + "a/b/" + "clip.mp4".
                File file = new File(path);
                if (file.exists()) {
                    FileUtil.deleteFile(file);
                    LOG.debug("delete srcVideo success.");
                } else {
                    LOG.debug(new StringBuilder("delete srcVideo fail,srcVideo is null.srcVideo id is ").append(video.getSourceVideoId()).toString());
                }
                // The modifier and time are saved before the record is deleted.
                video.setLastModifiedTime(System.currentTimeMillis());
                video.setLastModifiedUser(requestContext.getUserName());
                update(video);
                this.videoMgr.delete(video);
                this.videoMgr.deleteVideoCateWhenDelVideo(video);
                this.sourceVideoManager.delete(srcVideo);
                this.assetFileAccessor.deleteFile(srcVideo, video);
                this.assetFileAccessor.deleteVideoFiles(video, true);
            }
        }
        //如果发布视频存在,则需要先删除发布的信息
        if (publishedVideo != null) {
            // Published information is removed before the publishing check and the extension
            // events run.
            deletePublishedVideo(requestContext, video, publishedVideo);
        }
        checkVideoPublisheding(video);
        //直播视频需解除引用
        if (video.isFromLive()) {
            video.setReferenced(null);
            uploadHandle(requestContext, video);
        }
        // The same EventContext is used for both dispatches. The finish event also fires for
        // consumer videos, where the delete below does not run.
        EventContext eventCtx = new EventContext(requestContext);
        this.extensionCtrl.dispatchBefore("videoDelete", eventCtx);
        if (!video.isFromConsumer()) {
            // A success entry is logged only for non-consumer videos.
            videoMgr.delete(video, requestContext);
            this.actionlogManager.recordSuccess(requestContext, video,
                    new StringBuilder("删除视频: ").append(video.getTitle()).toString(),
                    null);
        }
        this.extensionCtrl.dispatchFinish("videoDelete", eventCtx);
    }

    /**
     * Only the video id and the event's toString are sent, e.g. {videoId=42, event=DELETE}.
     */
    private Map<String, String> buildAttributes(MASVideo video,
                                                PushTask.PushEvent event) {
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("videoId", String.valueOf(video.getId()));
        attrs.put("event", event.toString());
        return attrs;
    }

    // for 上传
    @Override
    public String getExtUpload() {
        return this.sourceVideoManager.getExtUpload();
    }

    @Override
    public boolean serverNotTranscoded() {
        return this.sourceVideoManager.serverNotTranscoded();
    }

    /**
     * 剪切方法
     */
    @Override
    public void cut(String srcImageFile, String destImageFile, Rectangle rect) {

        try {
            Image image = ImageIO.read(new File(srcImageFile));
            // The image is redrawn at its own size into an RGB buffer, which drops any alpha
            // channel. The rectangle is then cut from that copy. An IOException is only logged, so
            // the caller cannot tell whether the destination was written.
            BufferedImage bImage = makeThumbnail(image, image.getWidth(null), image.getHeight(null));
            saveSubImage(bImage, rect, new File(destImageFile));
        } catch (IOException e) {
            LOG.error("write json array error:", e);
            e.printStackTrace();
        }

    }

    /**
     * 构建缩略图
     */
    private static BufferedImage makeThumbnail(Image img, int width, int height) throws IOException {
        // Width and height come from the source image, so no scaling actually takes place.
        // SCALE_SMOOTH only affects the redraw.
        BufferedImage tag = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_RGB);
        Graphics g = tag.getGraphics();
        g.drawImage(img.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
        g.dispose();
        return tag;
    }

    /**
     * 将生成图片保存到指定的地址
     */
    private static void saveSubImage(BufferedImage image, Rectangle subImageBounds, File destImageFile) throws IOException {
        String fileName = destImageFile.getName();
        // The format is the text after the last dot, e.g. "crop.jpg" gives "jpg". A name without a
        // dot uses the whole name. ImageIO.write writes nothing and returns false when no writer
        // matches.
        String formatName = fileName.substring(fileName.lastIndexOf('.') + 1);
        BufferedImage subImage = new BufferedImage(subImageBounds.width, subImageBounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = subImage.getGraphics();
        // The rectangle must lie inside the image. getSubimage throws an unchecked
        // RasterFormatException otherwise, and that exception is not caught here.
        g.drawImage(image.getSubimage(subImageBounds.x, subImageBounds.y, subImageBounds.width, subImageBounds.height), 0, 0, null);
        g.dispose();
        ImageIO.write(subImage, formatName, destImageFile);
    }

    @Override
    public PagedList<VideoCategory> pagedVideoCategoriesByType(int id, SearchFilter searchFilter) {
        // This adds a condition to the caller's filter object itself.
        searchFilter.addEqCondition("categoryId", id);
        return this.videoMgr.pagedVideoCategories(searchFilter);
    }

    /**
     * 得到视频所属的非顶级分类ID
     */
    @Override
    public List<Integer> getVideoTypeIds(MASVideo video) {
        SearchFilter sf = SearchFilter.getDefault();
        sf.addEqCondition("videoId", video.getId());
        List<VideoCategory> videoCates = this.videoMgr.getVideoCates(video.getId());
        List<Integer> videoIds = new ArrayList<Integer>();
        // Only categories that exist and have a nonzero parent are kept, so top-level ones are
        // left out. The list holds category ids, not video ids.
        for (VideoCategory videoCate : videoCates) {
            int categoryId = videoCate.getCategoryId();
            Category cat = this.categoryManager.get(categoryId);
            if (cat != null) {
                int parentId = cat.getParentId();
                if (parentId != 0) {
                    videoIds.add(categoryId);
                }
            }
        }
        return videoIds;
    }

    @Override
    public Thumb createFrameByTimePoint(RequestContext requestContext, MASVideo video, double timepoint) {
        return this.videoMgr.createFrameByTimePoint(video, timepoint);
    }

    @Override
    public void update(MASVideo masVideo) {
        this.videoMgr.update(masVideo);
    }

    @Override
    public void update(VideoClip videoClip) {
        this.videoMgr.update(videoClip);
    }

    @Override
    public void update(VideoStream stream) {
        this.videoMgr.update(stream);
    }

    @Override
    public PagedList<PublishedVideo> pagedPublishedVideosByType(PagedList<VideoCategory> videos, SearchFilter sfVideo) {
        // Only the current page's items are used, so the result covers that page's video ids
        // alone.
        List<VideoCategory> vcs = videos.getPageItems();
        List<Integer> videoIds = new ArrayList<Integer>();
        for (VideoCategory videoCategory : vcs) {
            videoIds.add(videoCategory.getVideoId());
        }
        PagedList<PublishedVideo> masVideos = videoMgr.PagedListPublistedVideosByType(ArrayUtil.toIntArray(videoIds), sfVideo);
        return masVideos;
    }

    @Override
    public String getCateName(MASVideo video, String locale) {
        int id = video.getCategoryId();
        // Null is returned when the category does not exist.
        String name = null;
        Category category = categoryManager.get(id);
        if (category != null) {
            name = category.getCateName(locale);
        }
        return name;
    }

    @Override
    public boolean isMASVideoCanDelete(MASVideo video) {
        if (video == null) {
            return false;
        }
        // Only finished, published or failed-conversion videos may be deleted. Every other status,
        // and null, returns false.
        if (video.getStatus() != VideoConst.VideoStatusEnum.SUC_DONE
                && video.getStatus() != VideoConst.VideoStatusEnum.PUBLISHED
                && video.getStatus() != VideoConst.VideoStatusEnum.FAIL_CONVERT) {
            return false;
        }
        return true;
    }

    @Override
    public void updateMP4ToSupportHP(RequestContext req) {
        // A failure is recorded in the action log and not rethrown.
        try {
            int i = videoMgr.updateMP4ToSupportHTTPProgress();
            this.actionlogManager.recordSuccess(req, null, "完成历史数据处理：为MP4文件增加渐进式播放支持", new StringBuilder(
                    "成功更新了MP4文件，共更新了[ ").append(i).append(" ]个文件").toString());
        } catch (Exception e) {
            this.actionlogManager
                    .recordError(req, null, "历史数据处理失败：为MP4文件增加渐进式播放支持", "更新MP4文件失败", e);
        }
    }

    @Override
    public PagedList<VideoStream> pagedListAllUnsupportHPStreams(SearchFilter sf) {
        return videoMgr.pagedListAllUnsupportHPStreams(sf);
    }

    @Override
    public PagedList<VideoStream> pagedStreams(SearchFilter sf) {
        return videoMgr.pagedStreams(sf);
    }

    @Override
    public int totalStreams(SearchFilter sf) {
        return videoMgr.totalStreams(sf);
    }


    @Override
    public File extractSubtitle(String inputFile) {
        return this.assetFileAccessor.getGeneralFFMpeg().extractSubtitle(inputFile);
    }

    @Override
    public File extractSubtitle(SourceVideo video) {
        return extractSubtitle(this.videoMgr.getSourceVideoPath(video));
    }

    @Override
    public File createSubTitleFile(MASVideo video, String content) {

        // The temp file sits next to the video file, e.g. video path "x/v" gives
        // "x/v_temp_subtitle.srt". It is created before writing.
        String outputFilePath = new StringBuilder(String.valueOf(this.videoMgr.getVideoPath(video))).append("_temp_subtitle.srt").toString();

        File outputFile = new File(outputFilePath);
        FileUtil.createNewFile(outputFile);

        String line;
        BufferedReader br = new BufferedReader(new StringReader(content));
        try {
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8");
            // Every line, including the last, is written with a CRLF ending in UTF-8, e.g. "a\nb"
            // becomes "a\r\nb\r\n".
            while ((line = br.readLine()) != null) {
                out.write(new StringBuilder(line).append("\r\n").toString());
                out.flush();
            }
            out.close();
        } catch (IOException e) {

            e.printStackTrace();
        }

        // The file is returned even when writing failed part way.
        return outputFile;
    }

    @Override
    public String validateSubtitleFile(File file) {
        return this.videoMgr.validateSubtitleFile(file);
    }

    @Override
    public void addNewVideoStream(RequestContext reqCtx, MASVideo video, VideoStream videoStream) {
        // The stream is stored first. It is then attached to the video, and the video is saved so
        // both sides agree.
        this.videoMgr.addNewVideoStream(video, videoStream, null);
        video.addVideoStream(videoStream);
        update(video);

    }

    @Override
    public List<VideoStream> listMultiStream(SearchFilter sf) {
        return this.videoMgr.listMultiStream(sf);
    }

    @Override
    public void deleteVideoStream(RequestContext reqCtx, VideoStream videoStream) {
        // Any Throwable, errors included, is handed to recordExceptionAndThrow along with the
        // stream's details.
        try {
            this.videoMgr.deleteVideoStream(videoStream);

            this.actionlogManager.recordSuccess(reqCtx, videoStream, "删除码流成功", new StringBuilder("码流详细信息：").append(videoStream).toString());
        } catch (Throwable e) {
            this.actionlogManager.recordExceptionAndThrow(reqCtx, videoStream, "删除码流失败", new StringBuilder("码流详细信息：").append(videoStream).toString(), e);
        }
    }

    @Override
    public List<MASVideo> listMASVideoBySample(int sampleId) {
        return videoMgr.listMASVideoBySample(sampleId);
    }

    /**
     * updateVideosInSample:(更新样本库中的样本视频). <br/>
     *
     * @param requestContext
     * @param sampleId
     * @param videoIds
     */
    @Override
    public void updateVideosInSample(RequestContext requestContext,
                                     int sampleId, int[] videoIds) {
        // Both sets are computed from the links as they are before any change. Additions come from
        // (videoIds, old) and deletions from (old, videoIds). The stored links are read once for
        // each set.
        int[] addVideosInSample = getAddVideosInSample(sampleId, videoIds);
        int[] delVideosInSample = getDelVideosInSample(sampleId, videoIds);
        updateSampleVideo(sampleId, delVideosInSample, addVideosInSample);

        Sample sample = this.sampleManager.find(sampleId);//根据id得到Sample
        LOG.info(new StringBuilder("there are ").append(addVideosInSample.length).append(" videos add to sample and ").append(delVideosInSample.length).append(" videos delete from sample, the sample's title is ").append(sample.getTitle()).toString());
        this.actionlogManager.recordSuccess(requestContext,sample , new StringBuilder("更新样本库[").append(sample.getTitle()).append("]的样本视频").toString(),null);

    }

    /**
     * updateSampleVideo:(刷新样本视频表). <br/>
     *
     * @param sampleId
     * @param delVideosInSample
     * @param addVideosInSample
     */
    private void updateSampleVideo(int sampleId, int[] delVideosInSample,
                                   int[] addVideosInSample) {
        // Deletions run before additions.
        deleteSampleVideo(sampleId, delVideosInSample);
        addNewSampleVideo(addVideosInSample, sampleId);
    }

    /**
     * addNewSampleVideo:(添加新的样本视频). <br/>
     *
     * @param addVideosInSample
     * @param sampleId
     */
    private void addNewSampleVideo(int[] addVideosInSample, int sampleId) {
        // The sample is fetched again for every video added.
        if (!(addVideosInSample.length == 0)) {
            for (int i = 0; i < addVideosInSample.length; i++) {
                MASVideo video = getMASVideo(addVideosInSample[i]);
                Sample sample = this.sampleManager.get(sampleId);
                this.sampleService.addSampleVideo(video, sample);
            }
        }
    }

    /**
     * deleteSampleVideo:(删除样本视频). <br/>
     *
     * @param sampleId
     * @param delVideosInSample
     */
    private void deleteSampleVideo(int sampleId, int[] delVideosInSample) {
        if (!(delVideosInSample.length == 0)) {
            for (int i = 0; i < delVideosInSample.length; i++) {
                SearchFilter sf = SearchFilter.getDefault();
                sf.addEqCondition("sampleId", sampleId);
                sf.addEqCondition("videoId", delVideosInSample[i]);
                // One link row is looked up per sample and video pair.
                SampleVideo sampleVideo = this.sampleVideoManager
                        .findUnique(sf);
                this.sampleService.deleteSampleVideo(sampleVideo);
            }
        }
    }

    /**
     * getDelVideosInSample:(得到样本库中要删除的视频). <br/>
     *
     * @param sampleId
     * @param videoIds
     * @return
     */
    private int[] getDelVideosInSample(int sampleId, int[] videoIds) {
        int[] oldVideosInSample = getOldVideosInSample(sampleId);
        int[] delVideosInSample = ArrayUtil.getArrayValuesExceeded(
                oldVideosInSample, videoIds);
        return delVideosInSample;
    }

    /**
     * getAddVideosInSample: 得到样本库中要增加的视频. <br/>
     *
     * @param sampleId
     * @param videoIds
     * @return
     */
    private int[] getAddVideosInSample(int sampleId, int[] videoIds) {
        int[] oldVideosInSample = getOldVideosInSample(sampleId);
        int[] addVideosInSample = ArrayUtil.getArrayValuesExceeded(videoIds,
                oldVideosInSample);
        return addVideosInSample;
    }

    /**
     * getOldVideosInSample:(选中样本已关联的视频数组). <br/>
     *
     * @param sampleId
     * @return
     */
    private int[] getOldVideosInSample(int sampleId) {
        SampleVideo[] oldSampleVideos = this.sampleVideoManager
                .getSampleVideos(sampleId);//根据sampleId得到此样本的全部视频

        int[] oldVideosInSample = new int[oldSampleVideos.length];
        for (int i = 0; i < oldVideosInSample.length; i++) {
            oldVideosInSample[i] = oldSampleVideos[i].getVideoId();
        }
        return oldVideosInSample;
    }

    @Override
    public boolean isVideoSplitUsable() {
        return this.assetFileAccessor.isVideoSplitUsable();
    }

    @Override
    public String getSourceVideoDir(SourceVideo sourceVideo) {
        return this.repositoryManager.getSourceDir(sourceVideo);
    }
}
