/*
 * Creates live streams from video files. formBackingObject builds a new Live named and titled
 * after the video given by "videoId", or loads the Live given by "liveId" and exposes it as the
 * "live" request attribute. onSubmit turns the start and end strings into times and looks up the
 * source video by the live's name. It then puts the video's subpath before that name, sets the
 * stream count to 1, passes the live to the live service's addNew and returns it to the success
 * view as "videoObject".
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 *  流媒体视频表单Action<br/>
 * 
 */
public class FileLiveFormAction extends FormControllerBase {

	

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
			BindException errors) throws Exception {
		GenericForm<Live> rsForm = (GenericForm<Live>) command;
		this.getCurrentUser(request);
		RequestContext reqcx = this.getRequestContext(request);
		Live live = rsForm.getElement();
		live.setStartTime(DateUtil.formatDateTime(live.getStartTimeStr(),System.currentTimeMillis()));
		live.setEndTime(DateUtil.formatDateTime(live.getEndTimeStr(),System.currentTimeMillis()));
		// The video is found by the bare file name, so this lookup must run before the next line
		// rewrites the name. For example, "a.mp4" with subpath "news/" becomes "news/a.mp4".
		MASVideo video = getVideoService().getMASVideoByFileName(live.getName());
		live.setName(video.getSubPath()+live.getName());
		live.setStreamCount(1);
		 getLiveService().addNew(live, reqcx);

		return ModelAndViewUtil.MODEL(request, this.getSuccessView())
				.add("videoObject", live)
				.getModelAndView();
	}

	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		// 新增: 根据videoId所指的视频文件创建直播流
		String videoIdStr = request.getParameter("videoId");
		// "videoId" wins when both parameters are present. A non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		if (videoIdStr != null) {
			int videoId = Integer.parseInt(videoIdStr);
			Live live = new Live();
			MASVideo video = getVideoService().getMASVideo(videoId);
			live.setName(video.getName());
			live.setTitle(video.getTitle());
			return new GenericForm<Live>(live, true);
		} else {
			// 编辑
			String liveIdStr = request.getParameter("liveId");
			if (liveIdStr != null) {
				int liveId = Integer.parseInt(liveIdStr);
				Live live = getLiveService().get(liveId);
				request.setAttribute("live", live);
				return new GenericForm<Live>(live, false);
			} else {
				return null;
			}
		}
	}

}
