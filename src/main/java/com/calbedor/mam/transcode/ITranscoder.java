package com.calbedor.mam.transcode;

import com.calbedor.mam.bo.TranscodeParameter;
import com.calbedor.mam.transcode.impl.VideoProcessResult;

/**
 * 转码工具<br>
 * 根据指定的转码参数，将视频文件转码为其他格式<br>
 */
public interface ITranscoder extends IVideoCommandTool {
	/**
	 * 将inputFile转码到outputFile<br>
	 * 
	 * @param inputFile
	 *            待转码文件路径（必须）<br>
	 * 
	 * @param outputFile
	 *            转码后文件路径（必须）<br>
	 * 
	 * @param transcodeParameter
	 *            转码参数（必须）<br>
	 * 
	 * @return 转码执行日志<br>
	 */
	VideoProcessResult transcode(String inputFile, String outputFile,
			TranscodeParameter transcodeParameter);
}
