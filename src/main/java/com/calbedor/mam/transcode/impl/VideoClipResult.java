/*
 * Result of a frame-capture command, adding no fields or methods to VideoProcessResult.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.exec.ExecuteResult;

/**
 * 视频截帧的处理结果
 */
public class VideoClipResult extends VideoProcessResult {

	public VideoClipResult(ExecuteResult cmdResult, String inputFile,
			String outputFile) {

		super(cmdResult, inputFile, outputFile);
	}

}
