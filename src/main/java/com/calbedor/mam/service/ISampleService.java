/*
 * Declares the contract for samples, sample videos, charactered frames with their areas, segments
 * and segment groups, along with a start and stop lifecycle. Four setters accept the manager
 * objects, so an implementation can be given its managers through these calls. Some calls declare
 * MAMException, start and doAddSampleVideo declare Exception, and the rest declare none.
 */
package com.calbedor.mam.service;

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
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ICharacteredFrameManager;
import com.calbedor.mam.manager.ISampleManager;
import com.calbedor.mam.manager.ISampleVideoManager;
import com.calbedor.mam.manager.ISegmentGroupManager;

import java.util.List;

public interface ISampleService{	
	/**
	 * public abstract is implied for interface methods, so the mixed modifiers in this interface
	 * have no effect.
	 */
	public abstract void setSampleManager(ISampleManager sampleManager);
	public abstract void setSampleVideoManager(ISampleVideoManager sampleVideoManager);
	public abstract void setCharacteredFrameManager(ICharacteredFrameManager frameManager);
	public abstract void setSegmentGroupManager(ISegmentGroupManager segmentGroupManager);

	/**
	 * This overload declares MAMException, while updateSample with a RequestContext declares
	 * nothing.
	 */
	public abstract void updateSample(Sample sample) throws MAMException;
	public abstract void deleteBySample(Sample sample) throws MAMException;
	/**
	 * Takes a page index and a page size; the no-argument pagedSamples and pagedAllSamples return
	 * the same type.
	 */
	public abstract PagedList<Sample> pagedSamples(int pageIndex, int pageSize) throws MAMException;
	
	public abstract SampleVideo addSampleVideo(MASVideo face, Sample sample) throws MAMException;
	public abstract void deleteSampleVideo(SampleVideo sampleVideo) throws MAMException;
	/**
	 * Takes three ints, a page index, a start and a limit, where pagedSamples takes only two.
	 */
	public abstract PagedList<SampleVideo> pagedSampleVideos(int pageIndex, int start, int limit) throws MAMException;
	
	public abstract void deleteCFrames(List<CharacteredFrame> frames) throws MAMException;
	/**
	 * The mark kind is passed as a plain int.
	 */
	public abstract void markCFrames(List<CharacteredFrame> frames, int markType) throws MAMException;
	public abstract void markArea(CharacteredFrame frame, List<CharacteredArea> areas) throws MAMException;
	public abstract PagedList<CharacteredFrame> pagedCFrames(int sampleId, int sampleVideoId, int pageIndex, int pageSize) throws MAMException;
	/**
	 * Returns a PagedList even though it takes a count rather than page arguments.
	 */
	public abstract PagedList<CharacteredFrame> previewSampleCFrames(int sampleId, int sampleVideoId, int count) throws MAMException; 

	public abstract PagedList<MASVideo> pagedFPVideos(int pageIndex, int pageSize);
	public abstract Sample getSample(int targetId);
	public abstract CharacteredFrame getCFrame(int targetId);
	public abstract String getCFrameUrl(CharacteredFrame frame);
	public abstract SampleVideo getSampleVideo(int targetId);
	public abstract PagedList<CharacteredArea> pagedAreas(CharacteredFrame frame);


	/**
	 * Pages by start and limit within a group id.
	 */
	public abstract PagedList<Segment> pagedSegments(int groupId, int start, int limit);
	public abstract void updateSampleVideo(SampleVideo sampleVideo);

	/**
	 * Returns SegmentGroup pages for one sample video id.
	 */
	public abstract PagedList<SegmentGroup> pagedMarkSets(int pageIndex, int pageCount, int sampleVideoId);

	public abstract Segment getSegment(int segmentId);
	public abstract void deleteSegments(List<Segment> segments);
	public abstract void updateSegment(Segment segment);

	/**
	 * Declares the broad Exception, as doAddSampleVideo does.
	 */
	public abstract void start() throws Exception;

	public abstract void stop();

	public void doAddSampleVideo() throws Exception;

	public PagedList<Sample> pagedSamples();

	/**
	 * Returns an int, while updateSample with a RequestContext returns void.
	 */
	public int addNewSample(RequestContext current, Sample sample);

	public void updateSample(RequestContext current, Sample sample);

	public List<Sample> listAllSample(SearchFilter sf);
	public abstract MASVideo getMASVideo(int targetId);

	public PagedList<Sample> pagedAllSamples();
	
	/**
	 * The amount is passed as an int addNum.
	 */
	public void increaseSampleVideo(Sample sample, int addNum);
	/**
	 * Takes only the Sample and returns void.
	 */
	public void setSampleVideoCount(Sample sample);
}
