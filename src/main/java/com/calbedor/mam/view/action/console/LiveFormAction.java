/*
 * Handles the form for creating or editing a live channel, and keeps its RTMP push in step with
 * the saved settings. A new channel is added, linked to its capture, given a stream count, and
 * started unless it is an STD stream. For an edit, the stored channel is compared before and after
 * the update to decide whether to start, restart or stop the push, and whether to redirect to the
 * detail page.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.service.ILiveService;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 添加直播
 * 
 * 
 */
public class LiveFormAction extends FormControllerBase {

	private final static Logger LOG = Logger.getLogger(LiveFormAction.class);
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		GenericForm<Live> rsForm = (GenericForm<Live>) command;
		Live live = rsForm.getElement();
		// Start and end times are parsed from the submitted strings, with the current time passed
		// to DateUtil as well.
		live.setStartTime(DateUtil.formatDateTime(live.getStartTimeStr(), System.currentTimeMillis()));
		live.setEndTime(DateUtil.formatDateTime(live.getEndTimeStr(), System.currentTimeMillis()));
		ILiveService liveService = getLiveService();
		RequestContext reqCtx = getRequestContext(request);
		String viewParam = request.getParameter("view");
		int id = RequestTranslator.getFormId(request);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getSuccessView());
		if (rsForm.isNewForm()) {
			live.setLiveDevice(LiveConst.LiveDevice.LIVEDEVICE_COMPUTER);
			int liveId = liveService.addNew(live, reqCtx);
			// The capture chosen on the form is linked to the new live id, and the live is then
			// reloaded so that later steps work on the stored state.
			int captureId = live.getTransientCaptureId();
			liveService.updateCaptureLiveId(captureId, liveId);
			live = liveService.get(liveId);
			// The stream count is 1 unless the live is multi-stream, in which case the service
			// counts its streams.
			if(live.isMultiStream()){	
				live.setStreamCount(liveService.getStreamsNum(live));
			}else{
				live.setStreamCount(1);
			}
			liveService.update(live, reqCtx);
			if(!live.isSTDStream()){
				liveService.startToRtmp(live, reqCtx);
			}
		} else {
			// The old state is read before the update, because every start, stop and restart
			// decision below compares against it.
			Live oldLive = liveService.get(id);
			liveService.update(live, reqCtx);
			live = liveService.get(live.getId());
			if(!live.isSTDStream()){
				// Going from STD to non-STD starts the push. Staying non-STD restarts it only when
				// the name, source URL or source transcode parameters changed. The two
				// srcTransParam checks cover a null on either side: old null with new x trips the
				// first, old x with new null trips the second, and both null trips neither.
				if(oldLive.isSTDStream()){
					liveService.startToRtmp(live, reqCtx);
				}else if(!live.getName().equals(oldLive.getName())
						|| !live.getSrcUrl().equals(oldLive.getSrcUrl())
						|| (live.getSrcTransParam() != null && !live.getSrcTransParam().equals(oldLive.getSrcTransParam()))
						|| (oldLive.getSrcTransParam() != null && !oldLive.getSrcTransParam().equals(live.getSrcTransParam()))){
					LOG.info("change liveName、 srcUrl or srcTransParam, restart live stream. live:"+live
							+". old(name,srcUrl,srcTransParam):("+oldLive.getName()
							+","+oldLive.getSrcUrl()+","+oldLive.getSrcTransParam()
							+"); new(name,srcUrl,srcTransParam):("+live.getName()
							+","+live.getSrcUrl()+","+live.getSrcTransParam()+").");
					liveService.stopToRtmp(live, reqCtx);
					liveService.startToRtmp(live, reqCtx);
				}
			}else{
				// Switching to STD stops the push that the old non-STD channel had.
				if(!oldLive.isSTDStream()){
					liveService.stopToRtmp(live, reqCtx);
				}
				if(!live.getName().equals(oldLive.getName()) && live.isSupportIOSDevice()){//当ios直播通道重命名时，重启关联这个直播的视频转码
					liveService.stopLiveByRelateVideo(live);
					live.setStartFffmpeg(false);
					liveService.update(live, reqCtx);
				}
			}
			// When a view parameter is given, an edit redirects to the detail page and returns
			// null instead of rendering the success view.
			if (StringHelper.isNotEmpty(viewParam)) {
				ResponseUtil.redirect(response, "./main.do?method=detail&id="
						+ id);
				return null;
			}
		}
		return mvBuilder.add(live).getModelAndView();
	}

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		int liveId = (int) getId(request);
		if (liveId == 0) {
			Live live = new Live();
			return new GenericForm<Live>(live, true);
		} else {
			Live live = getLiveService().get(liveId);
			// The loaded live is also exposed as the live request attribute.
			request.setAttribute("live", live);
			return new GenericForm<Live>(live, false);
		}
	}
}
