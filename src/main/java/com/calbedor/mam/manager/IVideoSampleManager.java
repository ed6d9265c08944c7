/*
 * Extends the generic VideoSample manager with three operations: recording an expected-versus-real
 * error result for a sample, paging VideoPlayerError details by filter, and updating from a
 * per-video viewed count.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.VideoPlayerError;
import com.calbedor.mam.bo.VideoSample;

public interface IVideoSampleManager extends IBaseManager<VideoSample> {
	
	/** 添加样例错误结果 */
	public void addErrorResult(int sampleId , String errorId, String expResult, String realResult);
	
	public PagedList<VideoPlayerError> getVideoPlayerErrorDetail(SearchFilter filter);
	
	public void updateByStatSample(int videoId ,long viewed) ;
	
	

}
