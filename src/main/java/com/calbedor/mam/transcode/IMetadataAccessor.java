package com.calbedor.mam.transcode;

import com.calbedor.mam.exception.MAMException;

/**
 * 视频元数据获取接口.<br>
 * 元数据包括时长、大小、帧数、帧率、音视频格式、音频码率和通道等
 */
public interface IMetadataAccessor extends IVideoCommandTool{
	/**
	 * 根据是视频或者音频路径来获取视频元数据
	 * @param videoPath - 视频或者音频路径
	 * @see VideoMetadata
	 * @return VideoMetadata - 该视频或者音频的元数据，如果没有读取到，不会返回null 对象
	 * @throws MAMException
	 */
	public VideoMetadata getVideoMetaData(String videoPath) throws MAMException;
}
