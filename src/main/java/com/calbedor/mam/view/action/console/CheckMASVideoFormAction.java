/*
 * Drives the editor's review of one uploaded video: each post either skips the video, publishes
 * it, or saves the edited catalogue data and then publishes it. After that the reviewer is sent to
 * the next unchecked video, or to the review list when none is left. formBackingObject loads the
 * video for the form, and onSubmit runs guard checks and then picks a branch by the checkResult
 * parameter. Every branch goes through getNextVideo, which finds the next unchecked video from the
 * current one's last-modified time and unlocks the current video through the service.
 * referenceData fills the edit page with categories, types, the video's frames and lookup lists.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.NotAllowedException;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class CheckMASVideoFormAction extends FormControllerBase {

	/**
	 * 日志
	 */
	private static final Logger LOG = Logger.getLogger(CheckMASVideoFormAction.class);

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
		IVideoService service = getVideoService();

		// Fetched up front because getForEdit below needs the caller's context.
		RequestContext requestContext = getRequestContext(request);

		String checkResult = RequestUtil.getParameterAndTrim(request, "checkResult");


        int id = RequestTranslator.getFormId(request);

        // An absent checkResult reads as empty (the form's own redirects to the next video carry none).
        if (checkResult.equals("unpass"))
            id = RequestUtil.getParameterAsInt(request, "element.id");

		// An id of 0 means neither the form id nor element.id named a video, so the page can't be
		// opened for a new one.
		if (id == 0)
			throw new NotAllowedException("没有先上传, 不允许直接创建流视频!");
		MASVideo video = null ;
		try {
			video = getVideoService().getMASVideo(id);
			// The object returned by getForEdit replaces the plain lookup, so the form is bound to
			// the edit copy.
			video = service.getForEdit(id, requestContext);

		}catch(MAMException e){
			// A service refusal is shown on the page through the "reject" attribute; the second
			// GenericForm argument is true on this path and false on the normal one below.
			request.setAttribute("reject", e.getMessage());
			return new GenericForm<MASVideo>(new MASVideo(), true);
		}
		return new GenericForm<MASVideo>(video, false);
	}
	
	/**
	 * Only 保存并通过 saves the posted video, so only that button's post is checked; 通过并发布 and
	 * 跳过 move on as they are, and so does a form whose video was deleted meanwhile.
	 */
	@Override
	protected boolean suppressValidation(HttpServletRequest request, Object command) {
		return !"saveandpass".equals(RequestUtil.getParameter(request, "checkResult", "jump"))
				|| ((GenericForm<?>) command).getElement() == null;
	}

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		// When checkResult is missing it counts as "jump", the same default suppressValidation
		// uses, so a bare post just moves on.
		String checkResult = RequestUtil.getParameter(request,"checkResult", "jump");
		//点跳过，不保存。直接查看下一篇未审核
		if("jump".equals(checkResult))
			return checkJump(request, response, "");
		
		@SuppressWarnings("unchecked")
		GenericForm<MASVideo> form = (GenericForm<MASVideo>) command;
		MASVideo video = form.getElement();
		// A video deleted since its form was opened can't be passed: the next one is shown instead.
		if (video == null)
			return checkJump(request, response, "该视频已删除");
		String msg = "";
		// These two guards apply to both pass and saveandpass: neither publishes a video still in
		// transcoding, or a virtual cut whose parent isn't published yet.
		if (video.inTranscoding()) {
			msg = "视频加工中,id=" + video.getId() + ",请稍后再试.";
			return checkJump(request, response, msg);
		}
		if (video.isVitualCutVideo() && !getVideoService().isParentVideoPublished(video)) {
		    // The parent is looked up only to put its id into the message, so the reviewer knows
		    // which video to review first.
		    MASVideo parentVideo = getVideoService().getMASVideo(video.getParentVideoId());
		    msg = "该视频的父视频尚未发布，请先审核父视频(id=" + parentVideo.getId() + ").";
		    return checkJump(request, response, msg);
		}
		
		//修改保存，即保存编目信息
		if ("saveandpass".equals(checkResult)) {
			// The next video is chosen before the update, so the search starts from the
			// last-modified time the video had when the form was opened.
			MASVideo nextVideo = getNextVideo(request, response);
			RequestContext requestContext = getRequestContext(request);
			try{
				int []  types  = RequestUtil.getParameterAsIntArray(request, "types");
				getVideoService().updateMASVideo(requestContext, video,types);
			}catch(Exception E){
				return checkJump(request, response,"");
			}
			// The three-argument checkPass is used so the next video found before the update is
			// reused rather than searched for again.
			return checkPass(request, response, nextVideo);
		}
		
		//审核为通过
		if ("pass".equals(checkResult))
			return checkPass(request, response);
		else //其他情况直接跳到下一条
			return checkJump(request, response,"");
	}

	/**
	 * 审核通过并跳转到下一条未审核视频;
	 */
	public ModelAndView checkPass(HttpServletRequest request,HttpServletResponse response) throws Exception {
		IVideoService service = this.getVideoService();
		RequestContext requestContext = getRequestContext(request);

		// The next video is found before publishing, from the current video's stored last-modified
		// time; this call also unlocks the current video.
		MASVideo nextVideo = getNextVideo(request, response);
		// The video published is the one named by the "id" request parameter, not the bound form
		// element.
		int videoId = RequestUtil.getParameterAsInt(request, "id");

		service.publish(getRequestContext(request), videoId);
		// A missing next video or one with id 0 both mean the queue is empty, so the list view is
		// rendered.
		if (null == nextVideo || 0 == nextVideo.getId()) {
			return ModelAndViewUtil.MODEL(request, getCheckListView()).getModelAndView();
		} else {
	        // Opens the next video for editing before redirecting to its edit page.
	        nextVideo = service.getForEdit(nextVideo.getId(), requestContext);
		
			String searchString = RequestTranslator.getSearchStringForAuditTemp(request);
			// When the review was started from a search, check=y and the search query are added to
			// the URL, so the next step stays within the same filtered set.
			if (searchString != null){
				response.sendRedirect("./editCheck.do?element.id=" + nextVideo.getId() 
									+ "&videoId=" + nextVideo.getId()
									+ "&check=y&" + RequestTranslator.getSearchStringUrl(request)	);
			} else {
				response.sendRedirect("./editCheck.do?element.id=" + nextVideo.getId() + "&videoId=" + nextVideo.getId());
			}
			// Returning null tells Spring MVC the response is already complete, since a redirect
			// was sent.
			return null;
		}
	}
	
	/**
	 * Same as the two-argument checkPass, except the caller supplies the next video, which it had
	 * to look up before changing the current one.
	 */
	public ModelAndView checkPass(HttpServletRequest request,HttpServletResponse response,MASVideo nextVideo) throws Exception {
		IVideoService service = this.getVideoService();
		RequestContext requestContext = getRequestContext(request);
		int videoId = RequestUtil.getParameterAsInt(request, "id");

		service.publish(getRequestContext(request), videoId);
		if (null == nextVideo || 0 == nextVideo.getId()) {
			return ModelAndViewUtil.MODEL(request, getCheckListView()).getModelAndView();
		} else {
	        nextVideo = service.getForEdit(nextVideo.getId(), requestContext);
		
			String searchString = RequestTranslator.getSearchStringForAuditTemp(request);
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
		RequestContext rc = getRequestContext(request);
		MASVideo video = new MASVideo();
		// The current video is looked up again by request id; if it no longer exists, null is
		// returned and nothing is unlocked.
		video = service.getMASVideo(getId(request));
		
		if (video != null) {
			long lastModifiedTime = video.getLastModifiedTime();
			MASVideo  nextVideo = new MASVideo();
			
			String searchString = RequestTranslator.getSearchStringForAuditTemp(request);
			if (searchString == null){
				// Without a search the next unchecked video is taken from the whole queue; with
				// one, the search filter rebuilt from the request narrows the choice.
				nextVideo = service.getNextUnchecked(lastModifiedTime, rc);
			} else {
				SearchFilter searchFilter = RequestTranslator.getSearchFilter(request);
				if(LOG.isDebugEnabled()){
					LOG.debug("check next video,the searchFilter is:" + searchFilter);
				}
				nextVideo = service.getNextUnchecked(lastModifiedTime, searchFilter, rc);
			}
				RequestContext requestContext = getRequestContext(request);
				// The unlock runs only once the next video is found, so every caller that moves on
				// releases the video it was reviewing.
				service.unlock(service.getMASVideo(getId(request)), requestContext);
				return nextVideo;
		}
		return null;
	}
	
	public ModelAndView checkJump(HttpServletRequest request, HttpServletResponse response,String msg) 
			throws Exception {
		IVideoService service = this.getVideoService();
		RequestContext requestContext = getRequestContext(request);
		
		MASVideo nextVideo = getNextVideo(request,response);
		if (nextVideo == null || 0 == nextVideo.getId()) {
			ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getCheckListView());
			// A message is shown on the list view only when it is non-empty; for example "该视频已删除"
			// after a deletion.
			if (StringHelper.isNotEmpty(msg))
				return mvBuilder.addMessage(msg).getModelAndView();
			return mvBuilder.getModelAndView();
		}
		else {
			nextVideo = service.getForEdit(nextVideo.getId(), requestContext);
			String searchString = RequestTranslator.getSearchStringForAuditTemp(request);
			
			String redirectUrl = "./editCheck.do?element.id=" + nextVideo.getId() + "&videoId=" + nextVideo.getId();
			String addMsg ="";
			if(StringHelper.isNotEmpty(msg))
				addMsg = "&msg=" + UrlUtil.encode(msg);
			if (searchString != null){
				response.sendRedirect( redirectUrl + "&check=y&" + RequestTranslator.getSearchStringUrl(request)+ addMsg);
			} else {
				response.sendRedirect( redirectUrl +addMsg);
			}
			return null;
		}
	}

	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		// Builds the edit page model for the video named by the form id.
		Map<String, Object> model = new HashMap<String, Object>();
		
		//载入所有父栏目
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		// Each list uses its own filter because sf2 below is given conditions and an order that
		// must not leak into the others.
		model.put("categories", getCategoryService().listAllParentCategory(sf));		
		
		//载入所有视频类型
		SearchFilter sf1 = SearchFilter.getNoPagedFilter();
		model.put("types", getCategoryService().listTypes(sf1));
		
		//载入视频Id
		model.put("videoId", RequestTranslator.getFormId(request));
		// The catalogueId is passed back as a trimmed string, with "0" when the parameter is
		// absent.
		model.put("catalogueId", RequestUtil.getParameterAsTrimed(request, "catalogueId", "0"));
		int id = RequestTranslator.getFormId(request);
        
		MASVideo video = getVideoService().getMASVideo(id);
		
		//载入视频对应的类型ids
	    List<Integer> types = getVideoService().getVideoTypeIds(video);
		model.put("typesId",types);
		
		//构建json数据(包括视频信息以及附加数据)的json字符串,用于控制所选视频类型对应的结构化字段在页面中的显示
		model.put("json", getVideoService().buildJSonArrStr(video.getId(), request));
		//载入视频对应的、extractTool为空的所有抽帧
		SearchFilter sf2 = SearchFilter.getNoPagedFilter();
		sf2.addEqCondition("videoId", id);
		// Only frames whose extractTool is null are listed, newest first by descending id.
		sf2.addIsNullCondition("extractTool");
		sf2.setOrderBy("id desc");
		PagedList<Frame> pagedFrames = getVideoService().pagedFrames(sf2);
		model.put("pagedFrames", pagedFrames);
		model.put("languages", getVideoService().listAllInUseLanguage());
        model.put("regions", getVideoService().listAllInUseRegion());
		return model;
	}

}
