package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.RecommendVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IAuthorIdentifierBuilder;
import com.calbedor.mam.manager.IBillManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRejectReasonManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.manager.ISubjectManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.util.JSONSerializer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class VideoService implements IVideoService, IConfigurable, TagAware<PublishedVideo>, IAuthorIdentifierBuilder, IUpdatable {
	private static final Logger LOG = Logger.getLogger(VideoService.class);

	private IConfigurationManager configurationManager;
	private ILogManager actionlogManager;
	private ISourceVideoManager sourceVideoManager;
	private IMASVideoMgr videoMgr;

	private IRejectReasonManager rejectReasonMgr;

	private IUserManager userManager;
	private IVideoPushManager videoPushManager;

	private IBillManager billManager;

	private ISubjectManager subjectManager;

	private SchedulablesMgr scheduleInfraMgr;

	private IRepositoryManager repositoryManager;

	private IStatDynamicManager statDynamicManager;

	/**
	 * Only the first parsed clip is updated; its latest paged clips are returned as JSON. An empty
	 * list returns "false".
	 */
	public String updateVideoClip(RequestContext reqCtx, String json) {
		JSONSerializer jsons = new JSONSerializer();
		List<VideoClip> newClips = new ArrayList<VideoClip>();
		VideoClip temp = new VideoClip();
		try {
			List<VideoClip> clips = jsons.pagedList4JSON(json);
			String userName = reqCtx.getUserName();
			for (VideoClip c : clips) {
				c.setLastModifiedUser(userName);
				c.setCreatedUser(userName);
				videoMgr.updateVideoClip(c, userName);
				int id = c.getId();
				PagedList<VideoClip> vc = videoMgr.videoClipLastPL(id);
				actionlogManager.recordSuccess(reqCtx, c,
						new StringBuilder().append("(flash)标引更新成功: ").append(c.getName()).toString(), null);
				return videoClipToJSONSerializer(vc);
			}
		} catch (Exception e) {
			// On failure the error is logged and recorded, and the recording call is expected to
			// throw.
			LOG.error(new StringBuilder().append("解析json并更新视频标引失败, json: ").append(json).toString(), e);
			actionlogManager.recordExceptionAndThrow(reqCtx, temp,
					new StringBuilder().append("(flash)标引更新失败: ").append(temp.getName()).toString(), null, e);
		}
		return "false";
	}

	public Boolean setVideoClipCutedUser(RequestContext reqCtx, VideoClip vc){
		String userName = reqCtx.getUserName();
		vc.setCutedUser(userName);
		videoMgr.updateVideoClip(vc, userName);
		return true;
	}

	public Boolean setVideoClipStatce(RequestContext reqCtx, VideoClip vc) {
		String userName = reqCtx.getUserName();
		// Marks the clip with state -2 and records the caller as its cutter.
		vc.setState(-2);
		vc.setCutedUser(userName);
		videoMgr.updateVideoClip(vc, userName);
		return true;
	}

	/**
	 * Assumes the path ends in a four-character extension such as ".mp4", which is kept before the
	 * clip times. Paths shorter than four characters throw StringIndexOutOfBoundsException.
	 * Example: "a/b.mp4", start 10, end 20, no extension gives "a/b_c10_20.mp4.flv".
	 */
	private String cutNewVideoPath(VideoClip clip, String path, String extWithDot) {
		String newPath = new StringBuilder().append(path.substring(0, path.length() - 4))
				.append("_c").append(clip.getStartTime()).append("_").append(clip.getEndTime())
				.append(path.substring(path.length() - 4, path.length())).toString();
		newPath = new StringBuilder().append(newPath)
				.append(extWithDot == null ? ".flv" : extWithDot).toString();

		return newPath;
	}

	public void addNewRecommendVideo(RequestContext requestContext, PublishedVideo pv) {
		videoMgr.addNewRecommendVideo(requestContext, pv);
	}

	public void delete(RequestContext requestContext, RecommendVideo rv) {
		videoMgr.deleteRecommendVideo(rv);
	}

	public List<RecommendVideo> listRecommendVideos(int size) {
		return videoMgr.listRecommendVideos(size);
	}

	public List<PublishedVideo> listRecommends(int size) {
		List<RecommendVideo> rvs = listRecommendVideos(size);
		List<PublishedVideo> pvs = new LinkedList<PublishedVideo>();
		// The result follows the order of the recommendation list.
		for (RecommendVideo rv : rvs) {
			PublishedVideo v = getPublishedVideo(rv.getId());
			pvs.add(v);
		}
		return pvs;
	}

	public PagedList<RecommendVideo> pagedRecommend(SearchFilter sf) {
		return this.videoMgr.pagedRecommend(sf);
	}

	public RecommendVideo getRecommendVideo(int id) {
		return this.videoMgr.getRecommendVideo(id);
	}

	public void addNewRecommendVideo(RequestContext requestContext, int[] ids) {
		// A null id array is rejected. Each id is looked up and added in array order.
		AssertUtil.notNull(ids, "videoIds is null!");
		int[] idArr = ids;
		int length = ids.length;
		for (int i = 0; i < length; i++) {
			Integer videoId = Integer.valueOf(idArr[i]);
			PublishedVideo video = this.videoMgr.getPublishedVideo(videoId);
			addNewRecommendVideo(requestContext, video);
		}
	}

	public String getVideoXMLStr(PagedList<MASVideo> tg) {
		return this.videoMgr.getVideoXMLStr(tg);
	}

	public void setConfigurationManager(IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	public String getPrefix() {
		return "transcodeManager";
	}

	public void refreshConfigs() {
	}

	public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
		return null;
	}

	public void setBillManager(IBillManager billManager) {
		this.billManager = billManager;
	}

	public void setSubjectManager(ISubjectManager subjectManager) {
		this.subjectManager = subjectManager;
	}

	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

	public void setRejectReasonMgr(IRejectReasonManager rejectReasonMgr) {
		this.rejectReasonMgr = rejectReasonMgr;
	}

	public MASVideo getMASVideoBySourceVideoId(int sourceVideoId){
		return videoMgr.getVideoBySourceId(sourceVideoId);
	}

	public boolean isFullTextSearch(SearchFilter sf) {
		// Counts as full-text only when the single condition is on "subtitle". Any extra condition
		// disables it.
		if ((sf.getTotalConditions() == 1) && (sf.getCondition(0).getField().equals("subtitle")))
			return true;
		return false;
	}

	/**
	 * Only the first push target whose client IP matches the caller is used. A missing video is
	 * logged as a warning and nothing is deleted.
	 */
	public void deleteByFilenameAndSupportTRSVideo(RequestContext reqCtx, String fileName) {
		String wcmIP = reqCtx.getClientIP();
		PushTarget push = null;
		if (StringHelper.isNotEmpty(wcmIP)){
			SearchFilter sf = SearchFilter.getDefault();
			sf.addCondition("like", "CLIENTIP", new StringBuilder().append(wcmIP).append(";").toString());
			List<PushTarget> list = this.videoPushManager.findTargetByIp(sf);
			if (list != null && !list.isEmpty())
				push = list.get(0);
		}

		MASVideo  video= this.getMASVideoByFileName(fileName);
		if (video == null)
			this.actionlogManager.recordWarning(reqCtx, null, "第三方请求删除的视频已不存在", fileName, null);
		else
		try {
			// This MAMException is caught below and rethrown wrapped with the file name.
			if (push == null)
				throw new MAMException(new StringBuilder().append("delete fail,your ip is wrong,your pushtarget is:").append(push).toString());
			if(!video.isFromConsumer()){
			}

			// Deletion happens only when the push target owns the video. Otherwise the call
			// returns without deleting or logging.
			if (push.getId() == video.getConsumerAppId()) {
				// When the target has a default user, the request runs as that user so the
				// deletion is attributed to it.
				User user = this.userManager.get(push.getDefaultUserName());
				if (user != null)
					reqCtx.setUserId(user.getId());
				this.deleteMASVideo(reqCtx, video);
			}
		} catch (MAMException e) {
			throw new MAMException(new StringBuilder().append("删除视频失败，视频为：").append(fileName).toString(), e);
		}
	}

	public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
		this.scheduleInfraMgr = scheduleInfraMgr;
	}

	public Recycle getRecycle(int videoId) {
		return this.videoMgr.getRecycle(videoId);
	}

	public void updateSrcVideo(SourceVideo video) {
		sourceVideoManager.update(video);
	}

	public void unlock(MASVideo video, RequestContext requestContext) {
		videoMgr.unlock(video, requestContext);
	}

	@Override
	public void deleteSubtitle(MASVideo video) {
		this.videoMgr.deleteSubtitle(video);
	}

	@Override
	public void increaseDingTimes(RequestContext rc, PublishedVideo video) {
		// The statistic is recorded before the counter changes. A failure in recording leaves the
		// count untouched.
		statDynamicManager.record(rc, OperationType.INCREASEDING, video);
		videoMgr.increaseDingTimes(video);
	}

	@Override
	public void increaseCaiTimes(RequestContext requestContext, PublishedVideo video) {
		statDynamicManager.record(requestContext, OperationType.INCREASECAI, video);
		videoMgr.increaseCaiTimes(video);
	}

	@Override
	public void grade4Video(RequestContext requestContext, PublishedVideo video, String score) {
		// A null score throws NullPointerException and a non-numeric score throws
		// NumberFormatException, both before anything is recorded or graded.
		statDynamicManager.record(requestContext, OperationType.GRADEVIDEO, video, Double.valueOf(score));
		this.videoMgr.grade4Video(video, score);
	}

	/**
	 * The list is stored as ",id,id,". Example: empty gives ",5,", and ",3," plus 5 gives ",3,5,".
	 * Matching ",id," keeps 5 from matching inside ",15,". The append relies on oldValue already
	 * ending with a comma.
	 */
	@Override
	public String appendVideoId(String oldValue, int id) {
		if (StringHelper.isEmpty(oldValue)) {
			return new StringBuilder().append(",").append(id).append(",").toString();
		}else {
			if (oldValue.indexOf(new StringBuilder().append(",").append(id).append(",").toString()) != -1) {
				return oldValue;
			}
			else {
				return new StringBuilder().append(oldValue).append(id).append(",").toString();
			}
		}
	}

	/**
	 *  newValue格式如下：
	 *  ","," 或者","1," ...
	 */
	@Override
	public boolean containsVideo(int videoId, String newValue) {
		// Splits on commas and compares each part as a number, so a null or empty value contains
		// nothing.
		if (StringHelper.isEmpty(newValue)) {
			return false;
		}
		String[] videoIds = StringHelper.split(newValue, ",");
		for (int i = 0; i < videoIds.length; i++) {
			if (NumberUtil.parseInt(videoIds[i]) == videoId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public MASVideo findNext(int videoId) {
		return videoMgr.findNext(videoId);
	}

	@Override
	public MASVideo findPrev(int videoId) {
		return videoMgr.findPrev(videoId);
	}

	@Override
	public boolean isFirst(int videoId) {
		return videoMgr.isFirst(videoId);
	}

	@Override
	public boolean isLast(int videoId) {
		return videoMgr.isLast(videoId);
	}

	@Override
	public void completeDelete(RequestContext requestContext, MASVideo video) {
		if( video == null )
			return;
		PublishedVideo publishedVideo = videoMgr.getPublishedVideo(video.getId());
		if( publishedVideo != null )
			deletePublishedVideo(requestContext, video, publishedVideo);
		checkVideoPublisheding(video);
		deleteVideoClips(requestContext, video.getId());
		// Videos from a live source have their reference cleared and saved before removal.
		if(video.isFromLive()) {
            video.setReferenced(null);
			updateMASVideo(requestContext, video, null);
        }
		// The clip that this video was cut from is reset to state -1 with no cutter, so it can be
		// cut again.
		VideoClip vc = videoMgr.getVideoClipFormCutVideo(video.getId());
		if(vc!=null) {
			vc.setState(-1);
			String userName = requestContext.getUserName();
			vc.setCreatedUser(userName);
			vc.setLastModifiedUser(userName);
			vc.setCutedUser(null);
			videoMgr.updateVideoClip(vc, userName);
		}
		videoMgr.clearDelete(video, requestContext);
		this.actionlogManager.recordSuccess(requestContext, video,
				new StringBuilder().append("彻底删除视频: ").append(video.getTitle()).toString(), null);
	}

	/**
	 * 删除已发布视频，并将它从筐、标签、专题、侧栏和推荐中删除
	 * @param publishedVideo
	 */
	private void deletePublishedVideo( RequestContext requestContext, MASVideo video,PublishedVideo publishedVideo ) {
		// Videos from a consumer system may only be deleted when the push-target lookup for the
		// caller's IP returns a list. Otherwise deletion is refused.
		if(video.isFromConsumer()){
			SearchFilter sf = SearchFilter.getDefault();
			sf.addCondition("like", "CLIENTIP", new StringBuilder().append(requestContext.getClientIP()).append(";").toString());
			List<PushTarget> list = videoPushManager.findTargetByIp(sf);
			if(list == null){
				LOG.warn("illegal IP ["+requestContext.getClientIP()+"] because the video isFrom " + video);
				throw new MAMException("来自客户系统的视频[" + video.getTitle() + "]不允许进行删除操作，请从客户系统删除!");
			}
		}
		// Every reference is removed before the published record, so no bill, tag, subject,
		// sidebar or recommendation is left pointing at a deleted row.
		deleteVideoInBill(publishedVideo);
		deleteVideoInPublishedTag(publishedVideo);
		deleteVideoInSubject(publishedVideo);
		deleteVideoInSide(publishedVideo);
		deleteVideoInRecommendVideo(publishedVideo);
		videoMgr.deletePublishedVideo(publishedVideo);

	}


}
