/*
 * Each scheduled run retries every record-video notification whose push failed. For each failed
 * entry it loads the video by id and pushes it again under a local MAS.SYSTEM request context. It
 * then counts the attempts for an optional action-log event and an info log line. An empty list
 * ends the run at once, and nothing is logged.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.FailPushRecordVideo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IPushRecordVideoManager;

import java.util.List;

import org.apache.log4j.Logger;

public class PushFailedRecordVideoProcessor implements ISchedulable {
    /** 日志器 */
    private final static Logger LOG = Logger.getLogger(PushFailedRecordVideoProcessor.class);
    
    /** 视频管理接口 */
    private IMASVideoMgr videoMgr;
    
    /** 统一视频落地通知管理接口 */
    private IPushRecordVideoManager pushRecordVideoManager;
    
    /** 日志记录器 */
    private ILogManager actionlogManager;

    public PushFailedRecordVideoProcessor(IMASVideoMgr videoMgr,IPushRecordVideoManager pushRecordVideoManager) {
        this.videoMgr = videoMgr;
        this.pushRecordVideoManager = pushRecordVideoManager;
    }

    @Override
    public void runOnce() {
        List<FailPushRecordVideo> failRecordVideos = pushRecordVideoManager.listAllFailPushVideos();
        int count = 0;
        if(failRecordVideos.size() == 0){
            return;
        }else{
            // Each entry adds one to count whether or not its push succeeds, so 3 failed entries
            // report 共推送[3]条.
            for (FailPushRecordVideo recordVide : failRecordVideos) {
                MASVideo video = videoMgr.get(recordVide.getVideoId());
                //重试推送
                videoMgr.pushRecordVideo(video, RequestContext.getLocalRequestContext("MAS.SYSTEM"));
                count += 1;
            }
        }
        // The system event is written only when an action log manager is present, while the info
        // line below is logged either way.
        if (actionlogManager != null) {
            actionlogManager.recordSystemEvent("推送录播通知失败的视频到第三方系统", "共推送[" + count +"]条数据");
        }
        LOG.info("push fail push record video,total push[" + count + "] videos");
    }

    @Override
    public String getDisplayName() {
        return "推送录播通知失败视频";
    }

}
