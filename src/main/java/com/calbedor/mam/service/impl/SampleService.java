/*
 * Manages sample libraries, the sample videos filed under them, their charactered frames and
 * marked areas, and video segments and segment groups. It checks arguments and hands storage to
 * the injected managers. Deletion cascades downward: deleteBySample removes each sample video
 * through deleteSampleVideo, which first removes that video's frames through deleteCFrames. Frames
 * of type 1 are counted on their sample, so deleteCFrames and markCFrames move that count by one
 * whenever such a frame goes away or appears. Paged queries build a SearchFilter of equality or
 * membership conditions and pass it to the matching manager.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.CharacteredArea;
import com.calbedor.mam.bo.CharacteredFrame;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.bo.SampleVideo;
import com.calbedor.mam.bo.Segment;
import com.calbedor.mam.bo.SegmentGroup;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ICharacteredFrameManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.ISampleManager;
import com.calbedor.mam.manager.ISampleVideoManager;
import com.calbedor.mam.manager.ISegmentGroupManager;
import com.calbedor.mam.manager.ISegmentManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.service.ISampleService;

import java.util.List;

/**
 * Service for sample libraries, their sample videos and their charactered frames, and for the segments
 * and segment groups ("mark sets") of videos. Every manager arrives through a setter and must be set
 * before use. The other interface setters near the end of the class store nothing.
 */
public class SampleService implements ISampleService {
    public static final char GLOBAL_PATH_SEPERATOR = '/';
    private ISampleVideoManager sampleVideoMgr;
    private ICharacteredFrameManager characteredFrameMgr;
    private ISampleManager sampleMgr;
    private IMASVideoMgr videoMgr;
    private IVideoServerManager videoServerMgr;
    /**
     * The segment and segment-group managers back the mark-set methods. segmentGroupManager
     * arrives through the interface setter and segmentManager through a setter that only this
     * class declares.
     */
    private ISegmentManager segmentManager;
    private ISegmentGroupManager segmentGroupManager;

    public ISampleManager getSampleMgr() {
        return sampleMgr;
    }

    public void setSampleMgr(ISampleManager sampleMgr) {
        this.sampleMgr = sampleMgr;
    }

    public void setCharacteredFrameMgr(ICharacteredFrameManager characteredFrameMgr) {
        this.characteredFrameMgr = characteredFrameMgr;
    }

    public void setSampleVideoMgr(ISampleVideoManager sampleVideoMgr){
        this.sampleVideoMgr = sampleVideoMgr;
    }

    public void setVideoServerMgr(IVideoServerManager videoServerMgr) {
        this.videoServerMgr = videoServerMgr;
    }

    public void setVideoMgr(IMASVideoMgr videoMgr) {
        this.videoMgr = videoMgr;
    }

    @Override
    public Sample getSample(int id) {
        return sampleMgr.get(id);
    }

    /**
     * Rejects a null sample and any title already used by another sample, then runs the manager's
     * validation. It then stamps the creating user from the request context and the current time
     * in epoch milliseconds before storing, and returns the int that the manager's addNewSample
     * gives back.
     */
    @Override
    public int addNewSample(RequestContext requestContext, Sample sample) throws MAMException {
        if (sample == null) {
            throw new MAMException("样本库不能为null！");
        }
        if(sampleMgr.getSampleByTitle(sample.getTitle()) != null){
            throw new MAMException("样本库名称与已有样本库重名！");
        }
        sampleMgr.validate(sample);
        sample.setCreatedUser(requestContext.getUserName());
        sample.setCreatedTime(System.currentTimeMillis());
        return sampleMgr.addNewSample(sample);
    }

    /**
     * Only the title is taken from the argument: the stored record is reloaded by id and receives
     * the new title, so other changed fields on the argument are ignored. An id of 0 is treated as
     * a record that was never saved, and the duplicate-title lookup runs against every sample
     * before the reload.
     */
    @Override
    public void updateSample(Sample sample) throws MAMException {	
        if (sample == null) {
            throw new MAMException("样本库不能为null！");
        }
        if (sample.getId() == 0) {
            throw new MAMException("样本库记录不存在！");
        }
        if(sampleMgr.getSampleByTitle(sample.getTitle()) != null){
            throw new MAMException("标题与已有样本库的重名！");
        }
        Sample oldSample = sampleMgr.get(sample.getId());
        oldSample.setTitle(sample.getTitle());
        sampleMgr.validate(oldSample);
        sampleMgr.update(oldSample);
    }

    @Override
    public void updateSample(RequestContext requestContext, Sample sample) {
        sample.setTitle(sample.getTitle());

        sampleMgr.update(sample);
    }

    @Override
    public List<Sample> listAllSample(SearchFilter sf) {
        return sampleMgr.listAllObjects(sf);
    }

    /**
     * Each sample video of the sample is removed through deleteSampleVideo, which also deletes its
     * frames, before the sample row itself is deleted.
     */
    @Override
    public void deleteBySample(Sample sample) throws MAMException {
        if(sample == null){
            throw new MAMException("样本库不能为null！");
        }
        for(SampleVideo sampleVideo : sampleVideoMgr.listBySampleId(sample.getId())){
            deleteSampleVideo(sampleVideo);
        }
        sampleMgr.delete(sample);
    }

    /**
     * Returns every sample in one paged list, with no paging arguments.
     */
    @Override
    public PagedList<Sample> pagedSamples() throws MAMException {
        PagedList<Sample> samples = sampleMgr.pagedAll();
        return samples;
    }

    @Override
    public SampleVideo addSampleVideo(MASVideo video, Sample sample) throws MAMException {
        if(video == null){
            throw new MAMException("该视频已被删除或不存在！");
        }
        if(sample == null){
            throw new MAMException("样本已被删除或不存在！");
        }
        return sampleVideoMgr.addSampleVideo(video, sample);
    }

    /**
     * Moves the sample's video count by i through the manager; a negative i lowers it.
     */
    @Override
    public void increaseSampleVideo(Sample sample, int i) {
        sampleMgr.addVideoCount(sample, i);
    }

    /**
     * Deletes the video's charactered frames first, so the type-1 count on the sample goes down,
     * and then deletes the sample video record. A MAMException from the frame deletion is caught,
     * and the sample video is still deleted.
     */
    @Override
    public void deleteSampleVideo(SampleVideo sampleVideo) throws MAMException {
        if(sampleVideo == null){
            throw new MAMException("sampleVideo不能为null！");
        }
        List<CharacteredFrame> cFrames = characteredFrameMgr.listBySmapleVideoId(sampleVideo.getId());
        try {
            deleteCFrames(cFrames);
        } catch (MAMException e) {

        }
        Sample sample = sampleMgr.get(sampleVideo.getSampleId());
        sampleVideoMgr.delete(sampleVideo);
    }

    /**
     * Pages the sample videos whose sampleId equals the given id.
     */
    @Override
    public PagedList<SampleVideo> pagedSampleVideos(int pageIndex, int pageSize, int sampleId) throws MAMException {
        SearchFilter sf = SearchFilter.getSearchFilter(pageIndex, pageSize);
        sf.addEqCondition("sampleId", sampleId);
        PagedList<SampleVideo> sampleVideos = sampleVideoMgr.pagedObjects(sf);
        return sampleVideos;
    }

    /**
     * Each frame is deleted, and when its type is 1 its sample is reloaded and that sample's count
     * drops by one. For example, frames of types 1, 0 and 1 lower the count by 2, and an empty
     * list changes nothing.
     */
    @Override
    public void deleteCFrames(List<CharacteredFrame> cFrames) throws MAMException {
        if(cFrames == null){
            throw new MAMException("cFrames不能为null！");
        }
        for(CharacteredFrame cFrame : cFrames){
            characteredFrameMgr.delete(cFrame);
            //统计关键帧
            if(cFrame.getType() == 1){
                Sample sample = sampleMgr.get(cFrame.getSampleId());
                sampleMgr.addEFrameCount(sample, -1);
            }
        }
    }

    /**
     * The type must be 0, 1 or 2. The old type is read before changeType, and counts move only
     * when changeType reports success. If the old type was 1, the sample's count drops by one
     * (e.g. 1 to 0); otherwise a new type of 1 raises it by one (e.g. 2 to 1), and 0 to 2 leaves
     * it unchanged.
     */
    @Override
    public void markCFrames(List<CharacteredFrame> cFrames, int type) throws MAMException {
        if(cFrames == null){
            throw new MAMException("cFrames不能为null！");
        }
        if(type != 0 && type != 1 && type != 2){
            throw new MAMException("type[" + type + "]非法！");
        }
        for(CharacteredFrame cFrame : cFrames){
            int oldType = cFrame.getType();
            boolean success = characteredFrameMgr.changeType(cFrame, type);
            if(success){
                Sample sample = sampleMgr.get(cFrame.getSampleId());
                if(oldType == 1){
                    //去除原先是关键帧的标注，不需要加一个判断，因为原先是关键帧，说明已经增加过关键帧统计
                    sampleMgr.addEFrameCount(sample, -1);
                }else if(type == 1){
                    sampleMgr.addEFrameCount(sample, 1);
                }
            }
        }
    }

    /**
     * Requires a saved frame (id not 0) and a non-null list before both are passed to the
     * manager's markArea.
     */
    @Override
    public void markArea(CharacteredFrame cFrame, List<CharacteredArea> areasList) throws MAMException {
        if(cFrame == null || areasList == null){
            throw new MAMException("cFrame和areasList不能为null！");
        }
        if(cFrame.getId() == 0){
            throw new MAMException("cFrame记录不存在！");
        }
        characteredFrameMgr.markArea(cFrame, areasList);
    }

    /**
     * Both conditions must hold: only frames of exactly the given type within the given sample
     * video are returned.
     */
    @Override
    public PagedList<CharacteredFrame> pagedCFrames(int pageIndex, int pageSize, int type, int sampleVideoId)
            throws MAMException {
        SearchFilter sf = SearchFilter.getSearchFilter(pageIndex, pageSize);
        sf.addEqCondition("type", type);
        sf.addEqCondition("sampleVideoId", sampleVideoId);
        PagedList<CharacteredFrame> cFrames = characteredFrameMgr.pagedObjects(sf);
        return cFrames;
    }

    /**
     * Previews a whole sample by paging only its type-1 frames, matched on sampleId rather than on
     * a single sample video.
     */
    @Override
    public PagedList<CharacteredFrame> previewSampleCFrames(int pageIndex, int pageSize, int sampleId)
            throws MAMException {
        SearchFilter sf = SearchFilter.getSearchFilter(pageIndex, pageSize);

        sf.addEqCondition("sampleId", sampleId);
        sf.addEqCondition("type", 1);
        PagedList<CharacteredFrame> cFrames = characteredFrameMgr.pagedObjects(sf);
        return cFrames;
    }

    /**
     * Pages videos whose status is any of the five listed values, with the highest id first.
     */
    @Override
    public PagedList<MASVideo> pagedFPVideos(int pageIndex, int pageSize) {
        SearchFilter sf = SearchFilter.getSearchFilter(pageIndex, pageSize);
        sf.addInCondition("status", new Object[]{VideoConst.VideoStatusEnum.SUC_DONE, VideoConst.VideoStatusEnum.PUBLISHFAILED, VideoConst.VideoStatusEnum.CHECK_PASS, VideoConst.VideoStatusEnum.PUBLISHING, VideoConst.VideoStatusEnum.PUBLISHED});
        sf.setOrderBy("id desc");
        PagedList<MASVideo> videos = videoMgr.pagedObjects(sf);

        // Each video on the page gets its thumbnail URL recomputed by the video server manager and
        // is written back. One call therefore performs one update per listed video, so a page of
        // 20 means 20 updates.
        for(int i= 0; i < videos.size();i++){
            MASVideo video = videos.get(i);
            video.setThumbUrl(videoServerMgr.getThumbUrl(video));
            videoMgr.update(video);
        }
        return videos;
    }

    /**
     * An id of 0 means no frame was chosen and is rejected before any lookup.
     */
    @Override
    public CharacteredFrame getCFrame(int frameId) throws MAMException {
        if(frameId == 0){
            throw new MAMException("请勾选关键帧图片！");
        }
        return characteredFrameMgr.get(frameId);
    }

    @Override
    public String getCFrameUrl(CharacteredFrame cFrame) {
        return characteredFrameMgr.getCFrameUrl(cFrame);
    }

    @Override
    public SampleVideo getSampleVideo(int id) {
        return sampleVideoMgr.get(id);
    }


    @Override
    public void start() throws Exception {

    }

    @Override
    public void stop() {

    }

    @Override
    public void doAddSampleVideo() throws Exception {

    }

    @Override
    public void setCharacteredFrameManager(ICharacteredFrameManager characteredFrameManager) {

    }

    @Override
    public void setSampleManager(ISampleManager sampleManager) {

    }

    @Override
    public void setSampleVideoManager(ISampleVideoManager sampleVideoManager) {

    }

    @Override
    public void setSegmentGroupManager(ISegmentGroupManager segmentGroupManager) {
        this.segmentGroupManager = segmentGroupManager;
    }

    public void setSegmentManager(ISegmentManager segmentManager) {
        this.segmentManager = segmentManager;
    }

    /**
     * Builds the page straight from the frame's in-memory area list instead of a manager query,
     * passing the list's size as the final argument.
     */
    @Override
    public PagedList<CharacteredArea> pagedAreas(CharacteredFrame cFrame) {
        return new PagedList<CharacteredArea>(cFrame.getAreasList(),0,100,cFrame.getAreasList().size());
    }

    /**
     * The mark-set id is matched against each segment's groupId.
     */
    @Override
    public PagedList<Segment> pagedSegments(int pageIndex, int pageSize, int markSetId) {
        SearchFilter sf = SearchFilter.getSearchFilter(pageIndex, pageSize);
        sf.addEqCondition("groupId", markSetId);
        return segmentManager.pagedObjects(sf);
    }

    @Override
    public void updateSegment(Segment segment) {
        segmentManager.updateSegment(segment);
    }

    @Override
    public Segment getSegment(int segmentId) {
        return segmentManager.get(segmentId);
    }

    /**
     * Deletes one segment per call in list order. An empty list does nothing, and a null list
     * throws NullPointerException.
     */
    @Override
    public void deleteSegments(List<Segment> lst) {
        for (Segment segment : lst) {
            segmentManager.delete(segment);
        }
    }

    /**
     * As in updateSample, only the title is copied onto the reloaded record before validation and
     * update. MAMException is thrown here without a throws clause, so it is an unchecked
     * exception.
     */
    @Override
    public void updateSampleVideo(SampleVideo sampleVideo) {
        if (sampleVideo == null) {
            throw new MAMException("样本视频不能为null！");
        }
        if (sampleVideo.getId() == 0) {
            throw new MAMException("样本库视频记录不存在！");
        }
        SampleVideo oldSampleVideo = sampleVideoMgr.get(sampleVideo.getId());
        oldSampleVideo.setTitle(sampleVideo.getTitle());
        sampleVideoMgr.validate(oldSampleVideo);
        sampleVideoMgr.update(oldSampleVideo);
    }

    /**
     * Segment groups are matched on parentVideoId.
     */
    @Override
    public PagedList<SegmentGroup> pagedMarkSets(int pageIndex, int pageSize, int videoId) {
        SearchFilter sf = SearchFilter.getSearchFilter(pageIndex, pageSize);
        sf.addEqCondition("parentVideoId", videoId);
        return segmentGroupManager.pagedObjects(sf);
    }

    /**
     * Pages all samples with no conditions.
     */
    @Override
    public PagedList<Sample> pagedSamples(int pageIndex, int pageSize) throws MAMException {
        SearchFilter sf = SearchFilter.getSearchFilter(pageIndex,pageSize);
        PagedList<Sample> samples = sampleMgr.pagedObjects(sf);
        return samples;
    }

    @Override
    public PagedList<Sample> pagedAllSamples() {
        return sampleMgr.pagedAll();
    }

    @Override
    public MASVideo getMASVideo(int videoId) {
        return videoMgr.get(videoId);
    }

    /**
     * Recounts rather than adjusts: it lists every sample video carrying this sample's id and
     * stores that size as the video count. For example, 3 rows give a videoCount of 3.
     */
    @Override
    public void setSampleVideoCount(Sample sample) {
        SearchFilter sf = SearchFilter.getDefault();
        sf.addEqCondition("sampleId",sample.getId());
        List<SampleVideo> sampleVideos = sampleVideoMgr.listAllObjects(sf);
        sample.setVideoCount(sampleVideos.size());
        sampleMgr.update(sample);
    }
}
