/*
 * Each scheduled run links backup recorded videos to their master video. It lists the backup
 * records that have no master id yet and asks the video service for the master video of each one
 * by the backup record's id. When a master is found, its id is written into the backup record and
 * saved through the video manager. Records with no master found stay unlinked, so later runs retry
 * them.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.bo.BackupRecordVideo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.service.IVideoService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 为备份录制视频关联统编视频
 */
public class BackupVideoProcessor implements ISchedulable {
    /** 视频管理 */
    private IMASVideoMgr videoMgr;
    /** 视频service */
    private IVideoService videoService;
    /** 日志器 */
    private static final Logger LOG = Logger.getLogger(BackupVideoProcessor.class);

    public BackupVideoProcessor(IMASVideoMgr videoMgr, IVideoService videoService) {
        this.videoMgr = videoMgr;
        this.videoService = videoService;
    }

    @Override
    public String getDisplayName() {
        return "备份录制";
    }

    @Override
    public void runOnce() {
        List<BackupRecordVideo> backupVideos = videoService.listNoMasterIdVideos();
        for(int i = 0;i<backupVideos.size();i++){
            BackupRecordVideo bakVideo= backupVideos.get(i);
            MASVideo video = videoService.getMasterVideo(bakVideo.getId());
            // A null result means no master exists yet, and the record is left unchanged.
            if(video != null){
                bakVideo.setMasterId(video.getId());
                videoMgr.update(bakVideo);
            }
        }
    }
}
