/*
 * Reacts to the end of a virtual live process. A non-zero exit value is written as an error to
 * both the action log and log4j, with the exit value and command line, while a zero exit is logged
 * at info level. After either case, the live service is told the process stopped so it can do its
 * follow-up work.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.exec.IProcessTerminatedListener;
import com.calbedor.dev4.jdk16.exec.ProcessHelper;
import com.calbedor.mam.bo.TVLive;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.service.ILiveService;

import org.apache.log4j.Logger;

/**
 * 监听ffmpeg进程的结束过程，如果非正常退出，记录错误日志；结束后交由业务层进行后续处理
 */
public class TVLiveProcessListener implements IProcessTerminatedListener {

    private TVLive tvlive;
    private ILiveService liveService;
    private ILogManager actionlogManager;
    private final static Logger LOG = Logger.getLogger(TVLiveProcessListener.class);

    /**
     * Each listener is bound to one TVLive, which is attached to any error entry it writes.
     */
    TVLiveProcessListener(TVLive tvlive, ILiveService liveService,
                          ILogManager actionlogManager){
        this.tvlive = tvlive;
        this.liveService = liveService;
        this.actionlogManager = actionlogManager;
    }

    @Override
    public void afterExited(ProcessHelper processHelper) {
        // A null helper skips the exit checks, but afterStopTVLiveCalendar is still called with
        // it, so the live service hears of the stop in every case.
        if(processHelper!=null){
            int exitValue = processHelper.getExitValue();
            if(0 != exitValue){
                actionlogManager.recordError(null, tvlive, "虚拟直播进程异常退出",
                        new StringBuilder().append("退出值：").append(exitValue)
                                .append("，命令行：").append(processHelper.getCmd()).toString(),
                        null);
                LOG.error(new StringBuilder().append("ffmpeg process exited failed! cmd: ")
                        .append(processHelper.getCmd()).toString());
            }else {
                LOG.info(new StringBuilder().append("ffmpeg process normal exited, cmd: ")
                        .append(processHelper.getCmd()).toString());
            }
        }
        liveService.afterStopTVLiveCalendar(processHelper, tvlive); //进行相关处理
    }

    void setActionlogManager(ILogManager actionlogManager) {
        this.actionlogManager = actionlogManager;
    }
}
