/*
 * Links videos to samples and turns each link into per-sample copies of the video's frames.
 * addSampleVideo checks that the pair is new and that the video has a file, then stores a record
 * with status 0. listUnprocessedSampleVideo returns such records so that addSampleVideoSyn can
 * process each one: it sets status 1, reuses the video's auto-clip frames or extracts new ones
 * with the external VideoSplit tool, and copies each frame into the sample's folder. Status ends
 * as 2 if at least one frame was copied, otherwise 3. Every collaborator comes in through a setter
 * and must be set before these methods run.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exec.CommandExecUtil;
import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.CharacteredFrame;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.bo.SampleVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ICharacteredFrameManager;
import com.calbedor.mam.manager.IFrameManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISampleManager;
import com.calbedor.mam.manager.ISampleVideoManager;
import com.calbedor.mam.model.process.IAssetFileAccessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 样本视频管理类.
 */
public class SampleVideoManager extends BaseManager<SampleVideo> implements
        ISampleVideoManager {
    
    /**
     * Collaborators injected by the setters below; no method here checks them for null.
     */
    private IMASVideoMgr videoMgr;
    private ISampleManager sampleMgr;
    private IFrameManager frameMgr;
    private ICharacteredFrameManager characteredFrameMgr;
    private IRepositoryManager repositoryManager;
    private IAssetFileAccessor assetFileAccessor;

    private static final Logger LOG = Logger.getLogger(SampleVideoManager.class);

    public void setVideoMgr(IMASVideoMgr videoMgr) {
        this.videoMgr = videoMgr;
    }

    public void setCharacteredFrameMgr(ICharacteredFrameManager characteredFrameMgr) {
        this.characteredFrameMgr = characteredFrameMgr;
    }

    public void setSampleMgr(ISampleManager sampleMgr) {
        this.sampleMgr = sampleMgr;
    }

    public void setRepositoryManager(IRepositoryManager repositoryManager) {
        this.repositoryManager = repositoryManager;
    }

    public void setFrameMgr(IFrameManager frameMgr) {
        this.frameMgr = frameMgr;
    }

    public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor) {
        this.assetFileAccessor = assetFileAccessor;
    }

    @Override
    public SampleVideo getSampleVideo(int sampleId, int videoId) {
        SearchFilter sf = SearchFilter.getDefault();
        sf.addEqCondition("sampleId", sampleId);
        sf.addEqCondition("videoId", videoId);
        PagedList<SampleVideo> sampleVideos = pagedObjects(sf);
        // The sample/video pair is treated as a unique key: more than one match throws, one match
        // is returned, and no match gives null.
        if (sampleVideos.size() > 1) {
            throw new MAMException("SampleVideo[sampleId:" + sampleId + ",videoId:"
                    + videoId + "]必须是唯一的！");
        } else if (sampleVideos.size() == 1) {
            return sampleVideos.get(0);
        }
        return null;
    }

    @Override
    public List<SampleVideo> listBySampleId(int sampleId) {
        SearchFilter sf = SearchFilter.getDefault();
        sf.addEqCondition("sampleId", sampleId);
        List<SampleVideo> sampleVideos = listAllObjects(sf);
        return sampleVideos;
    }

    @Override
    public void selfValidate(SampleVideo sampleVideo) {
    }

    @Override
    public SampleVideo addSampleVideo(MASVideo video, Sample sample) throws MAMException {
        SampleVideo sampleVideo = getSampleVideo(sample.getId(), video.getId());
        if (sampleVideo != null) {
            throw new MAMException("视频[id:" + video.getId() + ", title:"
                    + video.getTitle() + "]已经是样本库[id:" + sample.getId() + ", title:"
                    + sample.getTitle() + "]的样本视频了，sampleVideo[id:"
                    + sampleVideo.getId() + "]");
        }
        // The path itself is discarded; the call only detects a missing video file, which shows up
        // as IllegalArgumentException and is rethrown as MAMException.
        try {
            videoMgr.getVideoPath(video);
        } catch (IllegalArgumentException e) {
            throw new MAMException("video[id:" + video.getId()
                    + "]has no video file!" + e.getMessage());
        }
        sampleVideo = new SampleVideo();
        sampleVideo.setTitle(video.getTitle());
        sampleVideo.setSampleId(sample.getId());
        sampleVideo.setVideoId(video.getId());
        sampleVideo.setSampleName(sample.getName());
        // Status 0 marks the record as unprocessed, which is the only status
        // listUnprocessedSampleVideo selects.
        sampleVideo.setStatus(0);
        // 加入数据库
        addNew(sampleVideo);
        return sampleVideo;
    }

    @Override
    public void addSampleVideoSyn(SampleVideo sampleVideo, Sample sample) {
        // Status 1 is written before any work, so the record leaves the status-0 queue even if
        // processing stops partway.
        updateStatus(sampleVideo, 1);
        // 获取视频对象, 供后面抽帧使用
        MASVideo video = videoMgr.get(sampleVideo.getVideoId());
        // A video id with no stored video ends in status 3 with no frames.
        if (video == null) {
             updateStatus(sampleVideo, 3);
             return;
        }        
        // 1.抽帧
        List<Frame> frames = frameMgr.listFrames4AutoClipByVideoId(video.getId());
        // Frames already extracted for auto clipping are reused; VideoSplit runs only when there
        // are none. If extraction also yields nothing, addCFrames returns false and the status
        // becomes 3.
        if (frames.size() == 0) {
            frames = extractFrames(video, sample);
        }
        // 2.插入特征帧表      
        if (addCFrames(frames, sampleVideo)) {
            updateStatus(sampleVideo, 2);
        } else {
            updateStatus(sampleVideo, 3);
        }
    }

    @Override
    public void updateStatus(SampleVideo sampleVideo, int status) {
        // The status is set on the caller's object and then the whole entity is saved through the
        // base update.
        sampleVideo.setStatus(status);
        super.update(sampleVideo);
    }

    public String getFrameRootPath() { 
        // For example, an auto-clip dir of "/data/clip" gives "/data/clip/thumbs/".
        return repositoryManager.getAutoClipDir() + "/thumbs/";
    }

    public List<Frame> extractFrames(MASVideo video, Sample sample) {
        List<Frame> frames = new ArrayList<Frame>();        
        String videoSplitPath = assetFileAccessor.getVideoSplitPath();
        String frameRootPath = getFrameRootPath();
        // 如果videoSplit路径没有配置，写日志提醒，不抽帧
        if (videoSplitPath == null) {
            LOG.error("the tool VideoSplit need to be setup!");
            return frames;
        }
        // 抽帧/提取视频信息
        String framePath = frameRootPath + videoMgr.getFrameFolderName(video);
        // The video and output paths are quoted so that paths with spaces stay single arguments.
        String cmdLine = videoSplitPath + "VideoSplit -e \""
                + videoMgr.getVideoPath(video) + "\" \"" + framePath + "\" 0 0";
        try {
            // excuteCmd swallows its own failures, so the folder is listed whatever happened. If
            // the folder is missing, listFiles returns null, the loop throws, and the catch below
            // returns only the frames recorded so far.
            excuteCmd(cmdLine);
            File frameFolderFile = new File(framePath);
            File[] frameFiles = frameFolderFile.listFiles();
            for (File frameFile : frameFiles) {
                // Every file is renamed with the video id as prefix, for example "0001.ppm"
                // becomes "12_0001.ppm".
                String newName = video.getId() + "_" + frameFile.getName();
                FileUtil.rename(frameFile, newName);
                // A File object keeps its original path, so this test uses the name before the
                // rename; only .ppm files become Frame records.
                if (frameFile.getName().indexOf(".ppm") != -1) {
                    Frame frame = new Frame();
                    frame.setVideoId(video.getId());
                    frame.setSubPath(videoMgr.getFrameFolderName(video));
                    // The stored name drops the extension, so "12_0001.ppm" becomes "12_0001". A
                    // dot always exists here because the name contains ".ppm".
                    frame.setFileName(newName.substring(0, newName.lastIndexOf('.')));
                    frame.setExtractTool("VIDEOSPLIT");
                    frameMgr.addNew(frame);
                    frames.add(frame);
                }
            }
            return frames;
        } catch (Exception e) {
            LOG.error("fail to extract frame Info, cmd=" + cmdLine, e);
        }
        return frames;
    }

    /**
     * 执行命令.
     * 
     * @param cmdLine 命令行
     */
    protected void excuteCmd(String cmdLine) {
        // Success is logged only when the output has more than one line and the first is "ok". Any
        // other result is silent, and exceptions are logged at info level without being rethrown,
        // so callers never learn of a failure.
        try {
            ExecuteResult result = CommandExecUtil.executeCommand(cmdLine);
            List<String> outs = result.getOutput();
            if (outs.size() > 1 && "ok".equals(outs.get(0))) {
                LOG.info("Get sampeVideo's frames　sucess! \ncmd=" + cmdLine);                
            }
        } catch (Exception e) {
            LOG.info("fail to get sampeVideo's frames ! excuteCmd Exception:"
                    + e.getMessage() + "\ncmd=" + cmdLine);
        }
    }

    /**
     * 批量加入特征帧.
     * 
     * @param frames
     * @param sampleVideo
     */
    private boolean addCFrames(List<Frame> frames, SampleVideo sampleVideo) {
        // Returns true when at least one frame was copied and recorded. An empty frame list or a
        // null sampleVideo gives false.
        boolean successed = false;
        if (sampleVideo == null) {
            return successed;
        }
        for (Frame frame : frames) {
            CharacteredFrame cFrame = new CharacteredFrame();
            cFrame.setSampleId(sampleVideo.getSampleId());
            cFrame.setFrameId(frame.getId());
            cFrame.setSampleVideoId(sampleVideo.getId());
            cFrame.setFileName(frame.getFileName());
            // The other fields are set first because getFolderName receives the cFrame itself; the
            // path is the sample name followed by that folder.
            cFrame.setSubPath(sampleVideo.getSampleName() + '/' + characteredFrameMgr.getFolderName(cFrame));
            // A record is added only after its file copy succeeds; failed copies are skipped
            // without logging.
            if (characteredFrameMgr.copyFrameFile(frameMgr.getFramePath(frame),
                    characteredFrameMgr.getCFramePath(cFrame))) {
                characteredFrameMgr.addNew(cFrame);
                successed = true;
            }
        }
        return successed;
    }

    @Override
    public List<SampleVideo> listUnprocessedSampleVideo(int maxLimit) {
        // Selects up to maxLimit unprocessed records, oldest id first.
        SearchFilter sf = SearchFilter.getDefault();
        sf.addEqCondition("status", 0);
        sf.setMaxResults(maxLimit);
        sf.setOrderBy("id asc");
        List<SampleVideo> videos = listAllObjects(sf);
        return videos;
    }

    @Override
    public SampleVideo[] getSampleVideos(int sampleId) {
        SearchFilter searchFilter = SearchFilter.getDefault();
        searchFilter.addEqCondition("sampleId", sampleId);
        // Queries the accessor directly instead of listAllObjects; a null result becomes an empty
        // array.
        List<SampleVideo> sampleVideoList = getAccessor().listObjects(searchFilter);
        if (sampleVideoList != null) {
            SampleVideo[] sampleVideos = new SampleVideo[sampleVideoList.size()];
            // The array is sized to the list, so toArray fills and returns that same array.
            return sampleVideoList.toArray(sampleVideos);
        }
        SampleVideo[] sampleVideos = new SampleVideo[0];
        return sampleVideos;
    }
}
