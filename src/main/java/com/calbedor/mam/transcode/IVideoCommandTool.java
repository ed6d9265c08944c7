package com.calbedor.mam.transcode;

/**
 * 视频处理工具的底座
 */
public interface IVideoCommandTool {
	/**
	 * 获取工具版本号
	 */
	String getVersionString();
	
	/**
	 * 获取工具路径
	 */
	String getToolPath();
}
