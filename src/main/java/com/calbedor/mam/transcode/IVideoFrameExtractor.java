package com.calbedor.mam.transcode;

import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.transcode.impl.VideoProcessResult;

/**
 * 视频类型素材缩略图生成接口
 */
public interface IVideoFrameExtractor {
	/**
	 * 从视频中按照固定的时间间隔提取帧图片
	 * 
	 * @see VideoProcessResult#getResultFileNames() 输出结果文件列表中，将遵循指定的命名规则
	 * 
	 * @param videoPath 输入视频路径
	 * @param saveToPath 图片存放路径
	 * @param seconds 时间间隔（单位：秒，例如15秒表示提取第15、30、45...秒的帧）
	 * @return 全部缩略图文件路径列表
	 * @throws MAMException
	 * 
	 */
	VideoProcessResult extractFrames(String videoPath, String saveToPath, double seconds) throws MAMException;
}
