package com.calbedor.mam.transcode;

import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.transcode.impl.VideoProcessResult;

/**
 * 根据指定的时间点，从视频文件中截取片段<br>
 * 它是一个单片段剪切器，若要对单个视频文件进行多片段剪切，请使用当前接口进行多次单片段操作。
 */
public interface IVideoCutter {
	/**
	 * 根据指定的片段时间信息，从视频中截取该片段并存储为文件
	 * 
	 * @see VideoProcessResult#getResultFileNames() 输出结果文件列表中，将遵循指定的命名规则（见VideoClip）
	 * 
	 * @param videoClip 指定的片段
	 * @return 输出结果文件列表（一般长度 1），如果失败，返回 null 对象，状态码为错误码
	 * @throws MAMException
	 */
	VideoProcessResult cut(VideoClip videoClip) throws MAMException;
	
	/**
	 * 从指定的输入文件中，按照指定的起点和时长截取剪切，最终存储为输出文件
	 * 
	 * @param afterCutting 结果对象（请传一个空的实现类）
	 * @param inputVideo 输入的视频文件名
	 * @param startTimeSpan 截取起点
	 * @param outputVideo 输出的视频文件
	 * @param duration 截取时长
	 * @param quickMode 是否快速模式
	 * @return 截取结果对象
	 * @throws MAMException
	 */
	VideoProcessResult cutVideo(VideoClip afterCutting,String inputVideo,String startTimeSpan,String outputVideo,double duration,boolean quickMode) throws MAMException;
}
