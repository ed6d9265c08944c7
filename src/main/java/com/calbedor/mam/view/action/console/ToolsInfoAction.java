/*
 * Renders the inherited success view with a single model entry, the instance map stored under the
 * toolsInfo key, while the other public constants name related keys under the same scheme.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@Deprecated
public class ToolsInfoAction extends MultiActionBase {
	public static final String KEY_TOOLS_INFO = "toolsInfo";
	public static final String KEY_FFMPEG_PATH = "ffmpegPath";
	public static final String KEY_FFMPEG_INFO = "ffmpegInfo";
	public static final String KEY_MENCODER_PATH = "mencoderPath";
	public static final String KEY_MENCODER_INFO = "mencoderInfo";
	public static final String KEY_MPLAYER_PATH = "mplayerPath";
	public static final String KEY_MPLAYER_INFO = "mplayerInfo";

	/**
	 * Created once per action instance, so every request to getToolsInfo hands the same map object
	 * to the view; HashMap is not synchronized for concurrent access.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	public ModelAndView getToolsInfo(HttpServletRequest request,
			HttpServletResponse response) {
		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.add(KEY_TOOLS_INFO, map).getModelAndView();
	}
}
