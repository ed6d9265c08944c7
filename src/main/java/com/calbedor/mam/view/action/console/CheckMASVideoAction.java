/*
 * Spring multi-action controller for a console where videos are reviewed. It lists videos waiting
 * for review, passed videos and forbidden videos, shows one video with its frames, and records
 * pass, forbid or delete decisions. Its only state is the view names set through the setters; each
 * handler reads the id, "check" and search parameters from the request, calls the video service
 * and builds a ModelAndView through MODEL. The pass, delete and "next" handlers share one
 * sequence: read the current video's lastModifiedTime as a cursor, act, find the next unchecked
 * video from that cursor, load it for edit, then attach its frames.
 */
package com.calbedor.mam.view.action.console;

import static com.calbedor.mam.view.util.ModelAndViewUtil.MODEL;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.service.IVideoPushService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

@Deprecated
public class CheckMASVideoAction extends MultiActionBase {

	private static final Logger LOG = Logger
			.getLogger(CheckMASVideoAction.class);

	/**
	 * View that shows one video with its frames; getCheckVideo, checkNext, checkPass, checkDelete
	 * and returnUncheckVideoView render it.
	 */
	private String checkView;

	private String mainListView;

	private String recycleSuccessView;

	/**
	 * Rendered by checkForbid on both its outcomes, and by checkMultiForbid when option is "undo".
	 */
	private String undoSuccessView;

	private String passedVideosView;

	private String unpassedVideosView;

	public String getCheckView() {
		return checkView;
	}

	public void setCheckView(String checkSuccessView) {
		this.checkView = checkSuccessView;
	}

	public String getMainListView() {
		return mainListView;
	}

	public void setMainListView(String mainListView) {
		this.mainListView = mainListView;
	}

	public String getRecycleSuccessView() {
		return recycleSuccessView;
	}

	public void setRecycleSuccessView(String recycleSuccessView) {
		this.recycleSuccessView = recycleSuccessView;
	}

	public String getUndoSuccessView() {
		return undoSuccessView;
	}

	public void setUndoSuccessView(String undoSuccessView) {
		this.undoSuccessView = undoSuccessView;
	}

	public String getPassedVideosView() {
		return passedVideosView;
	}

	public void setPassedVideosView(String passedVideosView) {
		this.passedVideosView = passedVideosView;
	}

	public String getUnpassedVideosView() {
		return unpassedVideosView;
	}

	public void setUnpassedVideosView(String unpassedVideosView) {
		this.unpassedVideosView = unpassedVideosView;
	}

	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		// Keeps only rows whose "referenced" field is null, and sorts the oldest modified first.
		sf.addIsNullCondition("referenced");
		sf.setOrderBy("lastModifiedTime asc");
		PagedList<MASVideo> videos = this.getVideoService()
				.pagedWaitingCheckVideos(sf);
		// Picks up a message another handler put on this request, such as the failure path of
		// getCheckVideo; it is null when none was set, and addMessage receives it as is.
		String msg = (String) request.getAttribute("msg");
		String searchString = RequestTranslator.getSearchString(request);
		if (searchString != null) {
			return MODEL(request, getListView(), videos).addMessage(msg)
					.add("searchString", searchString).getModelAndView();
		} else {
			return MODEL(request, getListView(), videos).addMessage(msg)
					.getModelAndView();
		}
	}

	public ModelAndView listPassedVideos(HttpServletRequest request,
			HttpServletResponse response) {
		String searchString = RequestTranslator.getSearchString(request);
		// The raw "searchString" parameter, when present, replaces the translated search string
		// both for filtering and for the model.
		Object checkPassSearchString = request.getParameter("searchString");
		SearchFilter sf = getSearchFilter(request);
		sf.addIsNullCondition("referenced");
		sf.setOrderBy("lastModifiedTime desc");
		if (null != checkPassSearchString) {
			searchString = (String) checkPassSearchString;
			// Only a value of exactly three "&"-separated key=value pieces adds a condition, and
			// each piece must have a value after "=". The second piece's value goes first, then
			// the first's, then the third's: "a=x&b=y&c=z" gives addCondition("y", "x", "z"). Any
			// other count of pieces adds no condition.
			String[] args = searchString.split("&");
			if (args.length == 3) {
				sf.addCondition(args[1].split("=")[1], args[0].split("=")[1],
						args[2].split("=")[1]);
			}
		}
		PagedList<MASVideo> videos = getVideoService().pagedCheckPassedVideos(
				sf);
		ModelAndViewUtil mvBuilder = MODEL(request, getPassedVideosView(),
				videos);
		IVideoPushService videoPushService = this.getVideoPushService();
		// Every push target is listed so the passed-videos view can offer them, whatever the
		// filter.
		List<PushTarget> targets = videoPushService.listTargets();
		mvBuilder.add("targets", targets);
		if (searchString != null) {
			mvBuilder.add("searchString", searchString);
		}
		return mvBuilder.getModelAndView();
	}

	public ModelAndView listUnpassedVideos(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		sf.setOrderBy("lastModifiedTime desc");
		// Unlike the other lists this adds no "referenced" condition, and it selects by
		// CHECK_FORBID status alone.
		sf.addEqCondition("status", VideoConst.VideoStatusEnum.CHECK_FORBID);
		return MODEL(request, getUnpassedVideosView(),
				getVideoService().pagedVideos(sf)).getModelAndView();
	}

	public ModelAndView getCheckVideo(HttpServletRequest request,
			HttpServletResponse response) {
		int videoId = getId(request);
		RequestContext requestContext = getRequestContext(request);
		String check = RequestUtil.getParameterAndTrim(request, "check");
		String searchString = RequestTranslator.getSearchString(request);
		try {
			// getForEdit may throw; the catch below turns any exception into a message on the
			// success view instead of the check view.
			MASVideo video = getVideoService().getForEdit(videoId,
					requestContext);
			// The default filter plus a videoId condition selects this video's frames, paged by
			// the filter's defaults.
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("videoId", video.getId());
			PagedList<Frame> pagedFrames = getVideoService().pagedFrames(sf);
			// "check" reaches the model only with a search string, so the next step can repeat the
			// filtered lookup.
			if (searchString != null) {
				return MODEL(request, getCheckView(), video)
						.add("check", check).add(pagedFrames)
						.add("searchString", searchString).getModelAndView();
			} else {
				return MODEL(request, getCheckView(), video).add(pagedFrames)
						.getModelAndView();
			}
		} catch (Exception e) {
			// The message is set both as a request attribute and as a model entry.
			request.setAttribute("msg", e.getMessage());
			return MODEL(request, getSuccessView()).add("msg", e.getMessage())
					.getModelAndView();
		}
	}

	/**
	 * Answers an AJAX probe: writes JSON "true" when getForEdit succeeds for the id, otherwise the
	 * exception message. If writing that message fails, the failure is only logged.
	 */
	public void checkVideo(HttpServletRequest request,
			HttpServletResponse response) {
		int videoId = getId(request);
		RequestContext requestContext = getRequestContext(request);
		try {
			getVideoService().getForEdit(videoId, requestContext);
			ResponseUtil.json(response, "true");
		} catch (Exception e) {
			try {
				ResponseUtil.json(response, e.getMessage());
			} catch (IOException e1) {
				logger.error("checkVideo("+videoId+"): "+e1.getMessage(), e1);
			}
		}
	}

	public ModelAndView checkNext(HttpServletRequest request,
			HttpServletResponse response) {
		IVideoService service = getVideoService();
		RequestContext requestContext = getRequestContext(request);
		RequestContext rc = getRequestContext(request);
		// The current video's lastModifiedTime is the cursor from which the next unchecked video
		// is looked up.
		long lastModifiedTime = service.getMASVideo(getId(request))
				.getLastModifiedTime();
		String check = RequestUtil.getParameterAndTrim(request, "check");
		String searchString = RequestTranslator.getSearchString(request);
		// The unfiltered lookup always runs first; when check is "y" its result is replaced by a
		// lookup narrowed by the request's filter and context.
		MASVideo nextVideo = service.getNextUnchecked(lastModifiedTime);
		if (check.equals("y")) {
			SearchFilter searchFilter = RequestTranslator
					.getSearchFilter(request);
			nextVideo = service
					.getNextUnchecked(lastModifiedTime, searchFilter, rc);
		}
		// With no further video, the success view ends the review sequence.
		if(nextVideo == null){
			return MODEL(request, getSuccessView()).getModelAndView();
		}
		// The next video is loaded again through getForEdit so the check view gets the same object
		// getCheckVideo would give it.
		nextVideo = service.getForEdit(nextVideo.getId(), requestContext);
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", nextVideo.getId());
		PagedList<Frame> pagedFrames = getVideoService().pagedFrames(sf);
		if (searchString != null) {
			return MODEL(request, getCheckView(), nextVideo).add(pagedFrames)
					.add("searchString", searchString)
					.add("check", check)
					.getModelAndView();
		} else {
			return MODEL(request, getCheckView(), nextVideo).add(pagedFrames)
					.getModelAndView();
		}
	}

	public ModelAndView checkPass(HttpServletRequest request,
			HttpServletResponse response) {
		IVideoService service = getVideoService();
		RequestContext requestContext = getRequestContext(request);
		MASVideo video = service.getMASVideo(getId(request));
		RequestContext rc = getRequestContext(request);
		// The cursor below is read from the video loaded at the start of this request, not loaded
		// again after publishing.
		service.publish(getRequestContext(request), video.getId());
		long lastModifiedTime = video.getLastModifiedTime();
		String check = RequestUtil.getParameterAndTrim(request, "check");
		String searchString = RequestTranslator.getSearchString(request);
		MASVideo nextVideo = service.getNextUnchecked(lastModifiedTime);
		if (check.equals("y")) {
			SearchFilter searchFilter = RequestTranslator
					.getSearchFilter(request);
			nextVideo = service
					.getNextUnchecked(lastModifiedTime, searchFilter, rc);
		}
		if (nextVideo == null) {
			return MODEL(request, getSuccessView()).getModelAndView();
		}
		nextVideo = service.getForEdit(nextVideo.getId(), requestContext);
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", nextVideo.getId());
		PagedList<Frame> pagedFrames = getVideoService().pagedFrames(sf);
		if (searchString != null) {
			return MODEL(request, getCheckView(), nextVideo).add(pagedFrames)
					.add("searchString", searchString)
					.add("check", check)
					.getModelAndView();
		} else {
			return MODEL(request, getCheckView(), nextVideo).add(pagedFrames)
					.getModelAndView();
		}
	}

	/**
	 * Removes the video through deleteMASVideo and always answers with the undo view, carrying the
	 * error when a MAMException occurs. There is no move to the next video here.
	 */
	public ModelAndView checkForbid(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		MASVideo video = getVideoService().getMASVideo(getId(request));
		try {
			getVideoService().deleteMASVideo(requestContext, video);
		} catch (MAMException e) {
			LOG.error("delete masvideo error,video is : " + video, e);
			return MODEL(request, getUndoSuccessView()).addErrorMessage(e)
					.getModelAndView();
		}
		return MODEL(request, getUndoSuccessView()).getModelAndView();
	}

	public ModelAndView checkDelete(HttpServletRequest request,
			HttpServletResponse response) {

		RequestContext requestContext = getRequestContext(request);
		IVideoService service = getVideoService();
		RequestContext rc = getRequestContext(request);
		MASVideo video = service.getMASVideo(getId(request));
		// The cursor is read before completeDelete, while the video is still loaded, so the next
		// lookup has a position to start from.
		long lastModifiedTime = video.getLastModifiedTime();

		service.completeDelete(requestContext, video);
		String check = RequestUtil.getParameterAndTrim(request, "check");
		String searchString = RequestTranslator.getSearchString(request);
		MASVideo nextVideo = service.getNextUnchecked(lastModifiedTime);
		if (check.equals("y")) {
			SearchFilter searchFilter = RequestTranslator
					.getSearchFilter(request);
			nextVideo = service
					.getNextUnchecked(lastModifiedTime, searchFilter, rc);
		}
		if (nextVideo == null) {
			return MODEL(request, getSuccessView()).getModelAndView();
		}
		nextVideo = service.getForEdit(nextVideo.getId(), requestContext);
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", nextVideo.getId());
		PagedList<Frame> pagedFrames = getVideoService().pagedFrames(sf);
		if (searchString != null) {
			return MODEL(request, getCheckView(), nextVideo)
					.add(pagedFrames).add("searchString", searchString)
					.add("check", check)
					.getModelAndView();
		} else {
			return MODEL(request, getCheckView(), nextVideo).add(pagedFrames)
					.getModelAndView();
		}
	}

	/**
	 * Adds the videoId condition to the caller's filter, so that filter is changed. With a search
	 * string, the model's video comes from a second getNextUnchecked call with the same cursor,
	 * not from nextVideo.
	 */
	public ModelAndView returnUncheckVideoView(HttpServletRequest request,
			IVideoService service, SearchFilter sf, long lastModifiedTime,
			String searchString) {
		MASVideo nextVideo = service.getNextUnchecked(lastModifiedTime);
		if (nextVideo == null) {
			return MODEL(request, getSuccessView()).getModelAndView();
		}
		sf.addEqCondition("videoId", nextVideo.getId());
		PagedList<Frame> pagedFrames = getVideoService().pagedFrames(sf);
		if (searchString != null) {
			return MODEL(request, getCheckView(),
					service.getNextUnchecked(lastModifiedTime))
					.add("searchString", searchString).add(pagedFrames)
					.getModelAndView();
		} else {
			return MODEL(request, getCheckView(), nextVideo).add(pagedFrames)
					.getModelAndView();
		}
	}

	/**
	 * Writes a plain result text straight to the response and returns null, so no view is
	 * rendered. Any exception is caught, and its text goes into the "unlock Failed" reply.
	 */
	public ModelAndView unlock(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		RequestContext requestContext = getRequestContext(request);
		MASVideo video = getVideoService().getMASVideo(getId(request));
		try {
			getVideoService().unlock(video, requestContext);
			LOG.debug("video: " + video.getId() + "is unlock .");
			ResponseUtil.response(response, "unlock OK!", null, null);
		} catch (Exception e) {
			ResponseUtil.response(response, "unlock Failed: " + e, null, null);
			LOG.debug("video: " + video.getId() + "is failed unlock .");
		}
		return null;
	}

	public ModelAndView checkMultiPass(HttpServletRequest request,
			HttpServletResponse response) {
		// Ids come from the checked "checkbox" values; an empty selection passes an empty list to
		// passVideos.
		int[] videoIds = RequestUtil.getCheckBoxValuesAsInt(request, "checkbox");
		List<MASVideo> videos = getVideosByIds(videoIds);
		getVideoService().passVideos(getRequestContext(request), videos);
		Object option = RequestUtil.getParameter(request, "option", "");
		// option "recycle" returns to the recycle view; any other value, or none, goes to the
		// success view.
		if ("recycle".equals(option)){
			return MODEL(request, getRecycleSuccessView()).getModelAndView();
		}else{
			return MODEL(request, getSuccessView()).getModelAndView();
		}
	}

	public ModelAndView checkMultiForbid(HttpServletRequest request,
			HttpServletResponse response) {
		int[] videoIds = RequestUtil.getCheckBoxValuesAsInt(request, "checkbox");
		List<MASVideo> videos = getVideosByIds(videoIds);
		getVideoService().unpassVideos(getRequestContext(request), videos);
		String option = (String) RequestUtil.getParameter(request, "option", "");
		// Same flow as checkMultiPass, but it unpasses the videos, and option "undo" selects the
		// undo view.
		if ("undo".equals(option)){
			return MODEL(request, getUndoSuccessView()).getModelAndView();
		}else{
			return MODEL(request, getSuccessView()).getModelAndView();
		}
	}
	
	/**
	 * Loads each id with its own service call and keeps the order of the ids; a repeated id gives
	 * a repeated entry.
	 */
	private List<MASVideo> getVideosByIds(int[] videoIds){
		List<MASVideo> videos = new ArrayList<MASVideo>();
		for (int i = 0; i < videoIds.length; i++) {
			videos.add(getVideoService().getMASVideo(videoIds[i]));
		}
		return videos;
	}

	public ModelAndView batchDeleteVideos(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		RequestContext reqCtx = getRequestContext(request);
		// Ids come from the "masid" parameter. After deleting, the passed list is shown again with
		// the same filter as listPassedVideos, but without parsing the search string or adding
		// push targets.
		int[] ids = RequestUtil.getParameterAsIntArray(request, "masid");
		getVideoService().deleteVideos(ids, reqCtx);
		SearchFilter sf = getSearchFilter(request);
		sf.addIsNullCondition("referenced");
		sf.setOrderBy("lastModifiedTime desc");
		PagedList<MASVideo> videos = getVideoService().pagedCheckPassedVideos(
				sf);
		return MODEL(request, getPassedVideosView(), videos).getModelAndView();
	}
}
