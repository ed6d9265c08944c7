package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.FailPushRecordVideo;
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.bo.SucPushRecordVideo;

import java.util.List;

/**
 * The inherited IBaseManager operations act on FailPushRecordVideo only. Successful pushes are
 * reached solely through the SucPushRecordVideo methods. getAllFailPushVideos is limited to one
 * RecordApp, while listAllFailPushVideos takes no argument.
 */
public interface IPushRecordVideoManager extends IBaseManager<FailPushRecordVideo> {
    /**
     * 分页获得推送失败的视频
     * @param filter
     * @return
     */
    PagedList<FailPushRecordVideo> pagedFailPushVideos(SearchFilter filter);

    /**
     * 分页获得推送成功的视频
     * @param filter
     * @return
     */
    PagedList<SucPushRecordVideo> pagedSucPushVideos(SearchFilter filter);

    /**
     * 新建一条推送录制视频记录
     * @param pushVideo
     */
    void addNew(SucPushRecordVideo pushVideo);

    /**
     * 通过masvideoID获得推送成功的视频
     * @param masVideoId
     * @return
     */
    SucPushRecordVideo getSucPushVideoByMASVideo(int masVideoId);

    /**
     * 通过masvideoID获得推送失败的视频
     * @param masVideoId
     * @return
     */
    FailPushRecordVideo getFailPushVideoByMASVideo(int masVideoId);

    /**
     * 列出所有 推送失败的视频
     * @return
     */
    List<FailPushRecordVideo> getAllFailPushVideos(RecordApp recordApp);

    /**
     * 列出所有 推送失败的视频
     * @return
     */
    List<FailPushRecordVideo> listAllFailPushVideos();
}
