package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.MASVideo;

import java.util.List;

/**
 * 关键帧管理
 * <p>
 * 名称：IFrameManager
 */

public interface IFrameManager extends IBaseManager<Frame> {

    /**
     * Removes all frames belonging to the given video.
     */
    void deleteFrames(MASVideo video);

    void delete(Frame frame);

    /**
     * 查找视频的特征帧
     * @param videoId
     * @return
     */
    List<Frame> findCFramesByVideoId(int videoId);

    /**
     * The position is a double, and getFrame looks frames up by the same value.
     */
    Frame newFrame(MASVideo video, double nextPosition);

    Frame getFrame(MASVideo video, double position);

    /**
     * The int here is a video id, not a frame id.
     */
    Frame getFrame(int videoId);

    /**
     * Returns the frame's path including file and folder;
     * <p>
     * For low-resolution proxy, we use its name as prefix, in order to concatenate all proxies in a directory for easy review;
     * <p>
     * For example: ./resource/proxy/{prefix}/10.jpg
     * @param frame
     * @return
     */
    String getFramePath(Frame frame);

    /**
     * Lists the frames used for automatic clipping of the given video.
     */
    List<Frame> listFrames4AutoClipByVideoId(int videoId);
    
    /**
     * 根据点播新闻查询帧
     * @param vid
     * @return
     */
    public List<Frame> listFramesByVideo(int vid);
}
