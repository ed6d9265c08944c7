package com.calbedor.mam.transcode;

import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.transcode.impl.VideoClipResult;

/**
 * 切分工具的接口<br>
 * 根据切分标记，将视频文件切分为多个文件<br>
 */
public interface IVideoSplittor {
	/**
	 * 执行切分操作。<br>
	 * 输入原始视频文件和切分标记文件的路径，然后该工具帮你进行切分<br>
	 * 
	 * @param videoFile
	 *            原始视频文件路径（必须）<br>
	 * @param markFile
	 *            <p>
	 *            切分标记文件（必须）<br>
	 *            markfile支持时分秒形式和单位为“秒”的时长两种切分时长<br>
	 *            </p>
	 *            <p>
	 *            由于程序默认上一次切分点是下一次切分的开始时间，各切分点之间存在先后关系
	 *            </p>
	 *            <p>
	 *            <b>注意：markfile切分点为各片段文件结尾点</b>
	 *            </p>
	 * 
	 * @return 各片段文件路径列表<br>
	 * @throws MAMException
	 */
	public VideoClipResult mark(String videoFile, String markFile) throws MAMException;
}
