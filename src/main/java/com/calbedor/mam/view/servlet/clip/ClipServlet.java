/*
 * Front servlet for the clip editor: each POST names an action in the "action" parameter, and the
 * matching handler writes its own JSON answer. init builds one instance of each clip action, gives
 * every one the video and sample services taken from the servlet context, and files it in a map
 * under its getName() value. doPost only reads that map, so the handlers are shared by all
 * requests. Any exception from a handler is turned into a MAMException carrying its message and
 * written back as JSON.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.service.ISampleService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Clip编辑器响应Servlet
 */
public class ClipServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * 日志
	 */
	private final static Logger LOG = Logger.getLogger(ClipServlet.class);
	
	/**
	 * 请求响应数组map
	 */
	private Map<String, IAction> actions = new HashMap<String, IAction>();
	
	/**
	 * 处理POST请求
	 * 
	 * @param req
	 * @param resp
	 * @throws ServletException
	 * @throws IOException
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// The trimmed name is the only key used for the lookup; all other parameters are left for
		// the action to read.
		String actionName = RequestUtil.getParameterAsTrimed(req, "action", null);
		IAction action = actions.get(actionName);
		// Set before the action first calls getWriter, since the encoding of a writer already
		// obtained is not changed afterwards; JSON with Chinese text is thus sent as UTF-8.
		resp.setCharacterEncoding("UTF-8");
		try {
			action.process(req, resp);
		} catch (Exception e) {
			// Only the message survives: the exception type and stack trace are neither logged nor
			// sent, and the status code is left as it was. Text the action had already written
			// stays in front of the error JSON.
			MAMException error = new MAMException(e.getMessage());
			resp.getWriter().write(JSONSerializer.toJSON(error));
		}
	}
	
	/**
	 * 初始化
	 */
	public void init() throws ServletException {
		ServletContext sc = this.getServletContext();
		IVideoService videoService = MASContextUtil.getVideoService(sc);
		// Both services are looked up once here, and the same two instances go to every action.
		ISampleService sampleService = MASContextUtil.getSampleService(sc);
		
		// 初始化action对象
		IClipAction addSample = new AddSampleAction();
		// Each action receives both services even where its process uses only one.
		addSample.setSampleService(sampleService);
		addSample.setVideoService(videoService);
		
		// Registered under its own getName(); if two actions returned the same name, the later put
		// would replace the earlier one.
		actions.put(addSample.getName(), addSample);
		IClipAction deleteSample = new DeleteSampleAction();
		deleteSample.setSampleService(sampleService);
		deleteSample.setVideoService(videoService);
		
		actions.put(deleteSample.getName(), deleteSample);
		IClipAction updateSample = new UpdateSampleAction();
		updateSample.setSampleService(sampleService);
		updateSample.setVideoService(videoService);
		
		actions.put(updateSample.getName(), updateSample);
		IClipAction pagedSamples = new PagedSamplesAction();
		pagedSamples.setSampleService(sampleService);
		pagedSamples.setVideoService(videoService);
		
		actions.put(pagedSamples.getName(), pagedSamples);
		IClipAction pagedSamplesWithCFrames = new PagedSamplesWithCFramesAction();
		pagedSamplesWithCFrames.setSampleService(sampleService);
		pagedSamplesWithCFrames.setVideoService(videoService);
		
		actions.put(pagedSamplesWithCFrames.getName(), pagedSamplesWithCFrames);
		IClipAction addSampleVideo = new AddSampleVideoAction();
		addSampleVideo.setSampleService(sampleService);
		addSampleVideo.setVideoService(videoService);
		
		actions.put(addSampleVideo.getName(), addSampleVideo);
		IClipAction pagedCFrames = new PagedCFramesAction();
		pagedCFrames.setSampleService(sampleService);
		pagedCFrames.setVideoService(videoService);
		
		actions.put(pagedCFrames.getName(), pagedCFrames);
		IClipAction pagedFrames = new PagedFramesAction();
		pagedFrames.setSampleService(sampleService);
		pagedFrames.setVideoService(videoService);
		
		actions.put(pagedFrames.getName(), pagedFrames);
		IClipAction pagedRFrames = new PagedRFramesAction();
		pagedRFrames.setSampleService(sampleService);
		pagedRFrames.setVideoService(videoService);
		
		actions.put(pagedRFrames.getName(), pagedRFrames);
		IClipAction markFrames = new MarkFramesAction();
		markFrames.setSampleService(sampleService);
		markFrames.setVideoService(videoService);
		
		actions.put(markFrames.getName(), markFrames);
		IClipAction previewSampleCFrames = new PreviewSampleCFramesAction();
		previewSampleCFrames.setSampleService(sampleService);
		previewSampleCFrames.setVideoService(videoService);
		
		actions.put(previewSampleCFrames.getName(), previewSampleCFrames);
		IClipAction pagedSampleVideos = new PagedSampleVideosAction();
		pagedSampleVideos.setSampleService(sampleService);
		pagedSampleVideos.setVideoService(videoService);
		
		actions.put(pagedSampleVideos.getName(), pagedSampleVideos);
		IClipAction markArea = new MarkAreaAction();
		markArea.setSampleService(sampleService);
		markArea.setVideoService(videoService);
		
		actions.put(markArea.getName(), markArea);
		IClipAction deleteSampleVideo = new DeleteSampleVideoAction();
		deleteSampleVideo.setSampleService(sampleService);
		deleteSampleVideo.setVideoService(videoService);
		
		actions.put(deleteSampleVideo.getName(), deleteSampleVideo);
		IClipAction pagedFPVideos = new PagedFPVideosAction();
		pagedFPVideos.setSampleService(sampleService);
		pagedFPVideos.setVideoService(videoService);
		
		actions.put(pagedFPVideos.getName(), pagedFPVideos);
		IClipAction pagedAreas = new PagedAreasAction();
		pagedAreas.setSampleService(sampleService);
		pagedAreas.setVideoService(videoService);
		
		actions.put(pagedAreas.getName(), pagedAreas);
		IClipAction pagedSegments = new PagedSegmentsAction();
		pagedSegments.setSampleService(sampleService);
		pagedSegments.setVideoService(videoService);
		
		actions.put(pagedSegments.getName(), pagedSegments);
		IClipAction deleteCFrames = new DeleteCFramesAction();
		deleteCFrames.setSampleService(sampleService);
		deleteCFrames.setVideoService(videoService);
		
		actions.put(deleteCFrames.getName(), deleteCFrames);
		IClipAction updateSampleVideo = new UpdateSampleVideoAction();
		updateSampleVideo.setSampleService(sampleService);
		updateSampleVideo.setVideoService(videoService);
		
		actions.put(updateSampleVideo.getName(), updateSampleVideo);
		// After this point the map is only read, by doPost.
		LOG.info("inited.");//结束 init
	}//end init()
}
