/*
 * Serves subject pages and players. delete and list manage subjects, detailAll shows one subject
 * with its paged videos, and playSubject, playAll and subjectPlayer each pick a video to play next
 * to the subject's videos. delete and detailAll take the subject from the request id, while the
 * play handlers read the subjectId parameter. playAll and subjectPlayer throw MAMException when
 * the subject or the video to play cannot be found, and playSubject passes its lookups to the view
 * as returned.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class SubjectAction extends MultiActionBase {
	private String playSubjectView;
	
	public ModelAndView delete(HttpServletRequest request,HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		int subjectId = getId(request);
		getSubjectService().deleteSubject(requestContext, subjectId);
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}

	public ModelAndView list(HttpServletRequest request,HttpServletResponse response) {
		SearchFilter searchFilter = getSearchFilter(request);
		PagedList<Subject> subjectList = getSubjectService().pagedSubjects(searchFilter);
		// The paged subject list is the model object of the list view.
		return ModelAndViewUtil.MODEL(request, getListView(), subjectList).getModelAndView();
	}

	public ModelAndView detailAll(HttpServletRequest request,HttpServletResponse response) {
		int subjectId = getId(request);
		Subject subject = getSubjectService().getSubject(subjectId);

		SearchFilter searchFilter = getSearchFilter(request);
		List<PublishedVideo> videoList = getVideoService().pagedPublishedVideoBySubject(subjectId,searchFilter);
	
		return ModelAndViewUtil.MODEL(request, getDetailView(), subject).add("videosInSubject", videoList).getModelAndView();
	}

	public ModelAndView playSubject(HttpServletRequest request,HttpServletResponse response) {
	
		int videoId = getId(request);
		SearchFilter searchFilter = getSearchFilter(request);
		PublishedVideo video = getVideoService().getPublishedVideo(videoId);
		//取出subjectId
		int subjectId = RequestUtil.getParameterAsInt(request, "subjectId");
		//取出当前subject
		Subject subject = getSubjectService().getSubject(subjectId);
		//根据subjectId取出视频列表,通过分页Size限制
		List<PublishedVideo> videosInSubject = getVideoService().pagedPublishedVideoBySubject(subjectId, searchFilter);

		// The requested video is the model object, and the subject's paged videos and the subject
		// are added under fixed names.
		return ModelAndViewUtil.MODEL(request, getPlaySubjectView(), video).add("videosInSubject", videosInSubject).add("subject", subject).getModelAndView();
	}

	public ModelAndView playAll(HttpServletRequest request,HttpServletResponse response) {
		// 取出subject
		int subjectId = RequestUtil.getParameterAsInt(request, "subjectId");
		Subject subject = getSubjectService().getSubject(subjectId);
		// A missing subject stops here before its videos are listed.
		if (subject == null)
		{
			throw new MAMException("不存在的专题");
		}
		// 取出视频列表
		List<PublishedVideo> videosInSubject = getSubjectService().listVideosBySubject(subject);
		// A null or empty list throws MAMException, so get(0) below always has an element to
		// return.
		if (videosInSubject == null || videosInSubject.isEmpty())
		{
			throw new MAMException("不存在的当前视频");
		}
		// 默认播放第一个视频
		PublishedVideo video = videosInSubject.get(0);
		// Unlike playSubject, this handler passes the list and the subject as request attributes
		// rather than as model entries.
		request.setAttribute("videosInSubject", videosInSubject);
		request.setAttribute("subject", subject);
		return ModelAndViewUtil.MODEL(request, getPlaySubjectView(), video).getModelAndView();
	}

	public ModelAndView subjectPlayer(HttpServletRequest request,HttpServletResponse response) {
		// 根据id取出subject
		PublishedVideo currentVideo = null;
		int subjectId = RequestUtil.getParameterAsInt(request, "subjectId");
		Subject subject = getSubjectService().getSubject(subjectId);

		if (subject == null)
		{
			throw new MAMException("不存在的专题");
		}

		// 取出视频列表
		List<PublishedVideo> subjectVideos = getSubjectService().listVideosBySubject(subject);

		// currentId defaults to -1, which means the first video of the subject is played.
		int currentId = RequestUtil.getParameterAsInt(request, "currentId", -1);
		// With an empty list currentVideo stays null and the check below throws, even when a
		// currentId was given.
		if (subjectVideos.size() != 0)
		{
			if (currentId < 0)
			{
				// 默认播放第一个视频
				currentVideo = subjectVideos.get(0);
			}
			else
			{
				// A given currentId is looked up directly and is not checked against the subject's
				// list.
				currentVideo = getVideoService().getPublishedVideo(currentId);
			}
		}

		if (currentVideo == null)
		{
			throw new MAMException("不存在的当前视频");
		}

		// The player page reads everything from request attributes, and the thumbnail is looked up
		// for the chosen video.
		request.setAttribute("player", getPlayerConfigService().getDefaultPlayer());
		request.setAttribute("videosInSubject", subjectVideos);
		request.setAttribute("subject", subject);
		request.setAttribute("playVideo", currentVideo);
		request.setAttribute("serviceLocator", getServiceLocator());
		request.setAttribute("thumb",getVideoService().getThumbByVideo(currentVideo));
		request.setAttribute("advertise",getAdvertiseService().getAdvertiseByTime());
		
		// The view name is fixed here instead of being taken from playSubjectView.
		return ModelAndViewUtil.MODEL(request,"front/subject/subjectPlayer",currentVideo).getModelAndView();
	}

	public void setPlaySubjectView(String playSubjectView) {
		this.playSubjectView = playSubjectView;
	}

	public String getPlaySubjectView() {
		return playSubjectView;
	}
}
