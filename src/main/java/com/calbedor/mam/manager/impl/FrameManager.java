/*
 * Manages stored Frame records for videos on top of BaseManager's generic storage. Frames are
 * split by their extractTool column. Rows tagged "VIDEOSPLIT" are returned by
 * listFrames4AutoClipByVideoId and removed by deleteFrames, while rows with no extractTool are
 * returned by listFramesByVideo. newFrame builds an unsaved frame whose file name is the time
 * point plus ".jpg", and getFrame(video, timepoint) finds a saved one by rebuilding that same
 * name, so both must keep the same format. getFramePath resolves a frame's location under the
 * repository manager's auto-clip directory.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.manager.IFrameManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.model.process.IAssetFileAccessor;

import java.util.List;

public class FrameManager extends BaseManager<Frame> implements IFrameManager,
        IConfigurable {

	// 视频帧文件提取访问器
	private IAssetFileAccessor assetFileAccessor;
    private IRepositoryManager repositoryManager;
	
	@Override
	public void start() {
		
	}

	@Override
	public void stop() {
		
	}

	public String getPrefix() {
		return "frame";
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IFrameManager#deleteFrames(com.calbedor.mam.bo.MASVideo)
	 */
	@Override
	public void deleteFrames(MASVideo video) {
		// A null video is a no-op rather than an error.
		if(video == null) {
			return;
		}
		// Only frames tagged VIDEOSPLIT are deleted; frames whose extractTool is null stay in
		// place.
		List<Frame> frames = listFrames4AutoClipByVideoId(video.getId());
		for(Frame frame : frames) {
			delete(frame);
		}
	}
	
	@Override
	public void delete(Frame frame) {
		super.delete(frame);
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IFrameManager#listFrames4AutoClipByVideoId(int)
	 */
	@Override
	public List<Frame> listFrames4AutoClipByVideoId(int id) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", id);
		sf.addEqCondition("extractTool", "VIDEOSPLIT");
		return this.listAllObjects(sf);
	}
	
	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IFrameManager#listFramesByVideo(int)
	 */
	@Override
	public List<Frame> listFramesByVideo(int videoId) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", videoId);
		sf.addIsNullCondition("extractTool");
		return this.listAllObjects(sf);
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IFrameManager#findCFramesByVideoId(int)
	 */
	@Override
	public List<Frame> findCFramesByVideoId(int id) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", id);
		// Matches the fixed timePoint value -1.1, and uses the default filter rather than the
		// unpaged one the other queries use.
		sf.addEqCondition("timePoint", -1.1);
		return listAllObjects(sf);
	}
	
	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IFrameManager#newFrame(com.calbedor.mam.bo.MASVideo, double)
	 */
	@Override
	public Frame newFrame(MASVideo video, double timePoint) {
		Frame frame = new Frame();
		// The name is the double's string form, so 12.5 gives "12.5.jpg" and 3 gives "3.0.jpg";
		// getFrame(video, double) matches on this exact text.
		frame.setFileName(timePoint + ".jpg");
		frame.setVideoId(video.getId());
		frame.setTimePoint(timePoint);
		
        frame.setFsRoot(video.getFsRoot());
        // Frames sit in the video's frame folder beneath the video's subPath, and the two strings
        // are joined with no separator added.
        frame.setSubPath(video.getSubPath() + video.getFrameFolderName());
		
		return frame;
	}
    
    /* (non-Javadoc)
     * @see com.calbedor.mam.manager.IFrameManager#getFrame(com.calbedor.mam.bo.MASVideo, double)
     */
    @Override
    public Frame getFrame (MASVideo video, double timepoint){
        SearchFilter sf = SearchFilter.getDefault();
        sf.addEqCondition("videoId", video.getId());
        sf.addEqCondition("fileName", timepoint + ".jpg");
        List<Frame> frames = listAllObjects(sf);
        // Returns null both when no frame matches and when several do.
        if(frames.size() != 1) {
            return null;
        }
        return frames.get(0);
    }

    /* (non-Javadoc)
     * @see com.calbedor.mam.manager.IFrameManager#getFrame(int)
     */
    @Override
    public Frame getFrame(int frameId) {
        return this.get(frameId);
    }
    
	public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor) {
		this.assetFileAccessor = assetFileAccessor;
	}
	
	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

    @Override
    public String getFramePath(Frame frame) {
        // For subPath "v1/frames/" and file "12.5.jpg" the result is the auto-clip directory
        // followed by "/thumbs/v1/frames/12.5.jpg".
        String frameRootPath = repositoryManager.getAutoClipDir()
                + "/thumbs/";
        String framePath = frameRootPath + 
    	        frame.getSubPath()
                + frame.getFileName();
        // Only frames with a nonzero id are checked, and the check is made through
        // FileUtil.assertExist on the path with ".ppm" appended, not on the returned path.
        if(frame.getId() != 0){
            FileUtil.assertExist(framePath + ".ppm");
        }
        
        return framePath;
    }
    

}
