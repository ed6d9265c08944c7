/*
 * Rejects a video under review by deleting it, then moves the reviewer on to the next unchecked
 * video or back to a list. formBackingObject binds the video named by element.id. onSubmit hands
 * it to checkForbid, which refuses the deletion while the video is transcoding, is a parent of
 * virtual cuts, or is linked to a virtual or ordinary live stream. getNextVideo is called before
 * the deletion, because it needs the current video to still exist, and it also unlocks that video.
 * referenceData supplies the reject reasons and the stored video.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.NotAllowedException;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class CheckReasonFormAction extends FormControllerBase {

	/**
	 * 日志
	 */
	private static final Logger LOG = Logger.getLogger(CheckReasonFormAction.class);

	/**
	 * 审核列表页面的视图名
	 */
	private String checkListView;

	public String getCheckListView() {
		return checkListView;
	}

	public void setCheckListView(String checkListView) {
		this.checkListView = checkListView;
	}

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		// The id comes only from element.id; 0 (absent) means nothing was uploaded, and the
		// request is refused.
		int videoId = RequestUtil.getParameterAsInt(request, "element.id");
		if (videoId == 0)
			throw new NotAllowedException("没有先上传, 不允许直接创建流视频!");
		MASVideo video = null ;
		try {
			video = getVideoService().getMASVideo(videoId);
		} catch(MAMException e){
			// A lookup refusal gives an empty form with the message in the "reject" attribute,
			// while a video already deleted raises an error below.
			request.setAttribute("reject", e.getMessage());
			return new GenericForm<MASVideo>(new MASVideo(), true);
		}
		if (video == null)
		    throw new MAMException("该视频已经被删除!");
		return new GenericForm<MASVideo>(video, false);
	}
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		@SuppressWarnings("unchecked")
		GenericForm<MASVideo> form = (GenericForm<MASVideo>) command;
		MASVideo video = form.getElement();
		return checkForbid(request, response, video);
	}
	
	public ModelAndView checkForbid(HttpServletRequest request,HttpServletResponse response,MASVideo video) 
			throws Exception {
		IVideoService service = this.getVideoService();
		RequestContext requestContext = getRequestContext(request);
		// Resolved before any check or deletion: getNextVideo returns null once the current video
		// is gone, and it is also what unlocks the current video.
		MASVideo nextVideo = getNextVideo(request, response);
		// The status is taken before deletion so the redirect choice below still knows whether the
		// video was published.
		VideoConst.VideoStatusEnum status = video.getStatus();
		int[] linkedLiveIds = getLiveService().getRelatedLiveByVideo(video.getId());
		
		// 视频加工中不允许删除
		if(video.inTranscoding()){
			String msg ="视频删除失败！视频加工中，id=" + video.getId() + "，请稍后再试。";
			return ModelAndViewUtil.MODEL(request, getCheckListView()).addMessage(msg).getModelAndView();
		}
		
		// 视频被虚拟剪辑使用的时，不允许删除
		if(service.isParentVideo(video)){
			String msg = "视频已经被虚拟剪辑使用,Id为：" + video.getId() +",不允许删除。请重新选择或者先删除掉相应的虚拟剪辑。小贴士：在视频列表上用父Id检索，即可查出它的所有虚拟剪辑。";
			return ModelAndViewUtil.MODEL(request, getCheckListView()).addMessage(msg).getModelAndView();
		}
		
		// 视频关联虚拟直播时，不允许删除
		if(service.isRelatedTVLive(video.getId())){
			// 已发布的视频跳转到已审核列表并提示
			if(VideoConst.VideoStatusEnum.PUBLISHED.equals(status))
				response.sendRedirect("./check.do?method=listPassedVideos&msg=relateTVLive");
			else
				return ModelAndViewUtil.MODEL(request, getCheckListView()).addMessage("视频删除失败！该视频关联虚拟直播，请先移除虚拟直播中对应的视频。").getModelAndView();
			return null;
		}
		
		// 视频关联普通直播时，不允许删除
		if(linkedLiveIds.length > 0){
			StringBuilder sb = new StringBuilder();
			// Each linked live title is wrapped in brackets, so ids for lives titled A and B give
			// "[A] [B] " in the message.
			for(int liveId : linkedLiveIds){
				sb.append("[").append(getLiveService().get(liveId).getTitle()).append("] ");
			}
			return ModelAndViewUtil.MODEL(request, getCheckListView()).addMessage("视频删除失败！该视频已关联直播" + sb.toString()  + ",请先在直播中移除对应的视频。").getModelAndView();
		}
		
		service.deleteMASVideo(getRequestContext(request), video);
		
		// A deleted published video always returns to the passed-videos list, not to the next
		// unchecked one.
		if(VideoConst.VideoStatusEnum.PUBLISHED.equals(status)){
			response.sendRedirect("./check.do?method=listPassedVideos");
			return null;
		}
		if (nextVideo == null || 0 == nextVideo.getId()) {
			return ModelAndViewUtil.MODEL(request, getCheckListView()).getModelAndView();
		}
		else {
			nextVideo = service.getForEdit(nextVideo.getId(), requestContext);
			String searchString = RequestTranslator.getSearchStringForAuditTemp(request);
			if(LOG.isDebugEnabled()){
				LOG.debug("checkForbid, searchString=" + searchString);
			}
			if (searchString != null){
				response.sendRedirect("./editCheck.do?element.id=" + nextVideo.getId() 
									+ "&videoId=" + nextVideo.getId()
									+ "&check=y&" + RequestTranslator.getSearchStringUrl(request)	);
			} else {
				response.sendRedirect("./editCheck.do?element.id=" + nextVideo.getId() + "&videoId=" + nextVideo.getId());
			}
			return null;
		}
	}
	
	/**
	 * 获得一条未审核的视频;
	 */
	public MASVideo getNextVideo(HttpServletRequest request,HttpServletResponse response){
		IVideoService service = this.getVideoService();
		
		MASVideo video = new MASVideo();
		video = service.getMASVideo(getId(request));
		
		if (video != null) {
			long lastModifiedTime = video.getLastModifiedTime();
			RequestContext rc = getRequestContext(request);
			// This unfiltered result is kept only when there is no search string; otherwise the
			// filtered lookup below replaces it.
			MASVideo nextVideo = service.getNextUnchecked(lastModifiedTime, rc);
			String searchString = RequestTranslator.getSearchStringForAuditTemp(request);
			if (searchString != null){
				SearchFilter searchFilter = RequestTranslator.getSearchFilter(request);
				nextVideo = service.getNextUnchecked(lastModifiedTime, searchFilter, rc);
			} 
				RequestContext requestContext = getRequestContext(request);
				service.unlock(service.getMASVideo(getId(request)), requestContext);
				return nextVideo;
		}
		return null;
	}

	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		// The page reads the plain "id" parameter, defaulting to 0, rather than element.id.
		int videoId = RequestUtil.getParameterAsInt(request, "id", 0);
		MASVideo video = getVideoService().getMASVideo(videoId);
		Map<String, Object> model = new HashMap<String, Object>();
		//载入所有不通过理由
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		model.put("rejectReasons", getRejectReasonService().listAllRejectReason(sf));
		model.put("videoInDB",video);
		// The page is given the passed-videos list URL to redirect to.
		model.put("redirect", "./check.do?method=listPassedVideos");
		return model;
	}

}
