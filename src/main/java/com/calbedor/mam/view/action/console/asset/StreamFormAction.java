/*
 * Handles the console form that adds a transcoded stream to an existing video, reading every value
 * directly from request parameters rather than from the command object. The submit first stores a
 * console-only stream to obtain its id. It then builds the output file name and the transcode
 * parameter from either a raw command line or a format and bitrate, saves the name, and starts
 * transcoding through the injected file accessor. Finally it registers the stream under the
 * current user and redirects back to the video detail page.
 */
package com.calbedor.mam.view.action.console.asset;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.TranscodeParameter;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.FormControllerBase;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 添加码流时的表单相关动作处理Action
 * 
 *
 */
public class StreamFormAction extends FormControllerBase {
	/**
	 * Injected through the setter; onSubmit uses it to start the transcode, so it must be set
	 * before any submit.
	 */
	private IAssetFileAccessor assetFileAccessor;
	private static final Logger LOG = Logger.getLogger(StreamFormAction.class);

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) throws Exception {
		int videoId = RequestUtil.getParameterAsInt(request, "videoId");
		IVideoService videoService = getVideoService();

		MASVideo video = videoService.getMASVideo(videoId);
		if (video == null) {
			throw new MAMException("该视频不存在(id=" + videoId + ")");
		}
		String bitrate = RequestUtil.getParameterAsTrimed(request, "bitrate", null);
		String radioBR = RequestUtil.getParameterAsTrimed(request, "radioBR", null);
		
		// The bitrate falls back to the video's own rate, converted by integer division and
		// suffixed with k, e.g. 2,097,152 becomes 2048k; a typed value such as 800 becomes 800k.
		if("autoBit".equals(radioBR) || bitrate == null){
			bitrate = StringHelper.int2String(video.getBitrate()/1024) + "k";
		}else{
			bitrate = bitrate + "k";
		}
		String format = RequestUtil.getParameterAsTrimed(request, "format", "H264");
		String cmd = RequestUtil.getParameterAsTrimed(request, "cmd", null);
		String ext = RequestUtil.getParameterAsTrimed(request, "ext", null);
		// FIXME 默认格式如何处理？
		TranscodeParameter parameter = null;
		SourceVideo sourceVideo = videoService.getSourceVideo(video.getSourceVideoId());
		
		VideoStream stream = new VideoStream();
		stream.setVideoId(videoId);
		stream.setCreatedTime(System.currentTimeMillis());
		stream.setConsoleOnly(true); // 该码流只能通过控制台添加
		// The stream is inserted before its file name is known because the generated id is part of
		// that name; the name is written back by the update below.
		int streamId = videoService.insertVideoStream(stream);
		String  fileName = null;
		
		if (cmd != null) { // 传入命令行时，需要做替换操作--否则直接使用
			// !!当输入文件名和输出文件名不一致时，如何从生产端获得该文件？
			cmd = cmd.replace("%inputFile%", videoService.getSourceVideoDir(sourceVideo) 
					+ video.getName());
			// 生成输出文件名并追加到命令行末尾
			fileName = video.generateNewStreamFileName(video, streamId, ext);
			// The output path is appended as the last argument of the supplied command; the format
			// and bitrate values are not used on this branch.
			cmd += " " + videoService.getSourceVideoDestDir(sourceVideo) + fileName;
			if (LOG.isDebugEnabled()) {
				LOG.debug("the input cmdLine:" + cmd);
			}
			parameter = new TranscodeParameter(cmd);
		} else {
			fileName = videoService.generateNewStreamFileName(sourceVideo, streamId, bitrate, format);
			if (LOG.isDebugEnabled()) {
				LOG.debug("the new stream's fileName=" + fileName);
			}
			parameter = new TranscodeParameter(format, bitrate);
		}
		stream.setFileName(fileName);
		videoService.update(stream);

		assetFileAccessor.transcodeVideoStream(sourceVideo, parameter, stream);
		
		RequestContext reqCtx = getRequestContext(request);
		stream.setCreatedUser(reqCtx.getUserName());
		videoService.addNewVideoStream(reqCtx, video, stream);

		// Returning null after the redirect tells Spring MVC the response is already handled, so
		// no view is rendered.
		response.sendRedirect("./main.do?method=detail&id=" + videoId + "#streams");
		return null;
	}

	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		return new Object();
	}

	public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor) {
		this.assetFileAccessor = assetFileAccessor;
	}

}
