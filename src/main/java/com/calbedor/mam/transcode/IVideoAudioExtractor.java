package com.calbedor.mam.transcode;

import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.transcode.impl.VideoProcessResult;

/**
 * 提取视频单个或多个音频
 */
public interface IVideoAudioExtractor {
	/**
	 * 将视频中的音频直接提取为wav格式。
	 * 如果视频中有多轨音频，则分别提取。
	 * 
	 * @see VideoProcessResult#getResultFileNames() 输出结果文件列表中，将遵循指定的命名规则
	 * 
	 * @param videoFileName 要检查的视频源文件
	 * @return
	 * @throws MAMException
	 * 
	 */
	VideoProcessResult extractAudios(String videoFileName) throws MAMException;
}
