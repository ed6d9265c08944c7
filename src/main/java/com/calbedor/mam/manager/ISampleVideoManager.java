/*
 * Contract for sample-to-video links: lookup by sample and video id pair, list or array fetch by
 * sample id, validation and status update to an int value. Creation from a MASVideo and a Sample
 * can throw MAMException.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.bo.SampleVideo;
import com.calbedor.mam.exception.MAMException;

import java.util.List;

/**
 * 素材视频对应管理类
 */
public interface ISampleVideoManager extends IBaseManager<SampleVideo>
{
	SampleVideo getSampleVideo(int sampleId, int videoId);

	public List<SampleVideo> listBySampleId(int sampleId);

	void selfValidate(SampleVideo video);

	void updateStatus(SampleVideo sampleVideo, int newValue);

	SampleVideo addSampleVideo(MASVideo video, Sample sample)throws MAMException;

	void addSampleVideoSyn(SampleVideo sampleVideo, Sample sample);

	public List<SampleVideo> listUnprocessedSampleVideo(int period);
	
	SampleVideo[] getSampleVideos(int sampleId);
}
