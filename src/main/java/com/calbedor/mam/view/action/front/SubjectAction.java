/*
 * Serves subject pages: paged subject lists, the videos in one subject, and player pages. playAll
 * and subjectPlayer load a subject's videos, choose which video plays first and put the video
 * list, subject and player data into request attributes; playAll also counts the play. subjectList
 * returns the subject's JSON directly. Missing subjects or empty lists fall back to an empty play
 * view or to front/close with a message.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class SubjectAction extends MultiActionBase {

	private String videoListView;
	
	private String playSubjectView;
	
	public ModelAndView list(HttpServletRequest request,HttpServletResponse response){
		SearchFilter sf = this.getSearchFilter(request);
		PagedList<Subject> subjectList = this.getSubjectService().pagedSubjects(sf);
		return ModelAndViewUtil.MODEL(request, getListView(), subjectList).getModelAndView();
	}
	
	public ModelAndView listVideos(HttpServletRequest request,HttpServletResponse response){
		// getId reads the subject id; the request filter pages the subject's published videos,
		// which go into the model without an explicit key.
		int subjectId = getId(request);
		Subject subject = this.getSubjectService().getSubject(subjectId);
		SearchFilter searchFilter = getSearchFilter(request);
		List<PublishedVideo> list = getVideoService().pagedPublishedVideoBySubject(subjectId,searchFilter);
		return ModelAndViewUtil.MODEL(request, this.getVideoListView()).add("serviceLocator", this.getServiceLocator()).add(list).add("subject", subject).getModelAndView();
	}
	
	public ModelAndView playSubject(HttpServletRequest request,HttpServletResponse response){
		// The id names the video to play; subjectId separately selects the subject whose videos
		// are listed beside it, and nothing checks that the video belongs to it.
		int videoId = this.getId(request);
		
		SearchFilter searchFilter = getSearchFilter(request);
		PublishedVideo video = this.getVideoService().getPublishedVideo(videoId);
		int subjectId = RequestUtil.getParameterAsInt(request, "subjectId");
		Subject subject = this.getSubjectService().getSubject(subjectId);
		List<PublishedVideo> videosInSubject = getVideoService().pagedPublishedVideoBySubject((subjectId),searchFilter);
		return ModelAndViewUtil.MODEL(request, this.getPlaySubjectView(),video).add("videosInSubject", videosInSubject).add("subject", subject).getModelAndView();
	}
	
	public ModelAndView playAll(HttpServletRequest request,HttpServletResponse response){
		
		int subjectId = RequestUtil.getParameterAsInt(request, "subjectId");
		
		Subject subject = this.getSubjectService().getSubject(subjectId);
		
		if(subject == null){
			return ModelAndViewUtil.MODEL(request, this.getPlaySubjectView()).getModelAndView();
		}
		
		List<PublishedVideo> videosInSubject = this.getSubjectService().listVideosBySubject(subject);
		// The play count is raised before the empty check, so a subject with no videos still
		// counts a play but renders the play view with no model.
		this.getSubjectService().increaseSubjectPlayCount(this.getRequestContext(request), subject);
		if(videosInSubject.isEmpty()){
			return ModelAndViewUtil.MODEL(request, this.getPlaySubjectView()).getModelAndView();
		}
		// The first video in the service's order is the one played.
		PublishedVideo video = videosInSubject.get(0);
		
		request.setAttribute("videosInSubject", videosInSubject);
		request.setAttribute("subject", subject);
		
		return ModelAndViewUtil.MODEL(request, this.getPlaySubjectView(),video).getModelAndView();
	}
	
	public ModelAndView subjectList(HttpServletRequest request,HttpServletResponse response) throws IOException{
		
		int subjectId = getId(request);
		
		// Writes the JSON built by the subject service directly; returning null tells Spring that
		// no view should be rendered.
		ResponseUtil.response(response, getSubjectService().buildJSonArrStr(subjectId));
		
		return null;
	}
	
	public ModelAndView subjectPlayer(HttpServletRequest request,HttpServletResponse response ){
		
		PublishedVideo currentVideo = null;
		int subjectId = RequestUtil.getParameterAsInt(request, "subjectId");
		
		Subject subject = this.getSubjectService().getSubject(subjectId);
		
		if(subject == null){
			
			return ModelAndViewUtil.MODEL(request, "front/close").addMessage("此节目单已删除").getModelAndView();
		}
		List<PublishedVideo> subjectVideos = getSubjectService().listVideosBySubject(subject);
		
		// The default of -1 means no current video was requested, so the first in the subject
		// plays; any id of 0 or more is fetched directly, even one outside this subject.
		int currentId = RequestUtil.getParameterAsInt(request, "currentId",-1);
		
		if(subjectVideos.size() != 0 ){
		
			if(currentId < 0 ){
				
				currentVideo =  subjectVideos.get(0);
			}else{
				
				currentVideo = getVideoService().getPublishedVideo(currentId);
			}
		}
		
		// Reached when the subject has no videos or the requested video lookup returned null.
		if(currentVideo == null ){
			
			return ModelAndViewUtil.MODEL(request, "front/close").addMessage("此专题视频已删除").getModelAndView();
		}
		
		
		// The player view reads these from request attributes rather than the model; only the
		// current video goes through ModelAndViewUtil.
		request.setAttribute("player", this.getPlayerConfigService().getDefaultPlayer());
		request.setAttribute("videosInSubject", subjectVideos);
		request.setAttribute("subject", subject);
		request.setAttribute("playVideo", currentVideo);
		request.setAttribute("serviceLocator", this.getServiceLocator());
		request.setAttribute("thumb", this.getVideoService().getThumbByVideo(currentVideo));
		request.setAttribute("advertise", this.getAdvertiseService().getAdvertiseByTime());
		
		return ModelAndViewUtil.MODEL(request, "front/subject/subjectPlayer",currentVideo).getModelAndView();
	}
	
	public void setPlaySubjectView(String playSubjectView) {
		this.playSubjectView = playSubjectView;
	}

	public String getPlaySubjectView() {
		return playSubjectView;
	}

	public String getVideoListView() {
		return videoListView;
	}

	public void setVideoListView(String videoListView) {
		this.videoListView = videoListView;
	}
}
