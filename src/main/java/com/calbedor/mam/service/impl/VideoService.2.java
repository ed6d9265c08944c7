package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.IEntity;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.mam.bo.BackupRecordVideo;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.RejectReason;
import com.calbedor.mam.bo.Segment;
import com.calbedor.mam.bo.SegmentGroup;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.Tag;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoTag;
import com.calbedor.mam.bo.VideoThirdParty;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IAuthorIdentifierBuilder;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ICommentManager;
import com.calbedor.mam.manager.IConsumerAppManager;
import com.calbedor.mam.manager.IFrameManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IProcessManager;
import com.calbedor.mam.manager.IRejectReasonManager;
import com.calbedor.mam.manager.ISegmentGroupManager;
import com.calbedor.mam.manager.ISegmentManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.ITagManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.IVideoTagManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.ext.EventContext;
import com.calbedor.mam.model.ext.ExtensionCtrl;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.util.UrlHelper;
import java.util.ArrayList;
import java.util.List;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class VideoService implements IVideoService, IConfigurable, TagAware<PublishedVideo>, IAuthorIdentifierBuilder, IUpdatable {
	private static final Logger LOG = Logger.getLogger(VideoService.class);

    private ILogManager actionlogManager;

	private ISourceVideoManager sourceVideoManager;

    private IMASVideoMgr videoMgr;

    private IRejectReasonManager rejectReasonMgr;

	private IProcessManager processManager;

	private ICategoryManager categoryManager;

	private ITagManager tagManager;

	private IVideoTagManager videoTagManager;

    private IFrameManager frameManager;

    private ISegmentManager segmentManager;
    
    private ISegmentGroupManager segmentGroupManager;



    private IConsumerAppManager consumerAppManager;

    private IUserManager userManager;

    private IVideoPushManager videoPushManager;

    private IVideoServerManager videoServerManager;

    private ICommentManager commentManager;

    private ExtensionCtrl extensionCtrl;
    

    @Override
    public void clearRecycle(RequestContext requestContext, int recycleId) {
        Recycle recycle = videoMgr.getRecycle(recycleId);
        VideoClip videoClip = videoMgr.getVideoClipFormCutVideo(recycleId);
        if (videoClip != null) {
            videoClip.setState(-1);
            String userName = requestContext.getUserName();
            videoClip.setCreatedUser(userName);
            videoClip.setLastModifiedUser(userName);
            // The clip is re-attributed to the current user as creator and last modifier, and its
            // cutter is cleared, before it is saved.
            videoClip.setCutedUser(null);
            videoMgr.updateVideoClip(videoClip, userName);
        }

        // 清除相关的评论！
        commentManager.clearVideoComments(recycle);

        // Entries no third-party app uses are cleared at once, with one log line and no reference
        // lookup.
        boolean usedByThirdApp = recycle.isUsedByThirdApp();
        if (!usedByThirdApp) {
            // 直接清除
            videoMgr.clearRecycles(recycle);
            actionlogManager.recordSuccess(requestContext, recycle, "彻底删除视频(ID=" + recycle.getId() + ")", "该视频标题：" + recycle.getTitle());
            return ;
        }
        // 先解除引用记录（VideoThirdParty）
        List<VideoThirdParty> videoThirdParties = videoMgr.listAllVideoThirdParty(recycle);
        // Each reference is deleted and logged on its own. The closing log line reports the count,
        // e.g. "有3条外部引用" for three references.
        for (VideoThirdParty videoThirdParty: videoThirdParties) {
            videoMgr.deleteVideoThirdParty(videoThirdParty);

            actionlogManager.recordSuccess(requestContext, recycle, "清除视频的外部引用(ID=" + recycle.getId() + "，第三方应用标识为" +
                    videoThirdParty.getAppKey() + ", 稿件ID为" + videoThirdParty.getDocId() + ")", "该视频标题：" + recycle.getTitle());
        }

        // 清除自身recycle
        videoMgr.clearRecycles(recycle);
        actionlogManager.recordSuccess(requestContext, recycle, "彻底删除视频(ID=" + recycle.getId() + "；有" + videoThirdParties.size() + "条外部引用，已全被清除)", "该视频标题：" + recycle.getTitle());
    }

    @Override
    public MASVideo restoreMASVideo(RequestContext requestContext, int recycleId) {
        Recycle recycle = videoMgr.getRecycle(recycleId);
        // The copy is built before the parent check, but nothing is saved until that check passes.
        MASVideo video = recycle.copyToMASVideo();

        if (LOG.isDebugEnabled()) {
            LOG.debug("Restore masvideo(" + video.getId() + ") from recycle(" + recycle.getId() + ").");
        }
        // If the parent is still in the recycle bin, nothing is restored and no exception is
        // thrown. The recycle entry itself is returned and only an error log is written, so
        // callers must tell this apart from a restored video.
        if (videoMgr.isParentVideoInRecycle(recycle)) {
			actionlogManager.recordError(requestContext, recycle, "恢复视频[ " + recycle.getTitle() + "]失败",
					"该视频的父视频未从回收站恢复,请先将其对应的父视频恢复。", null);
			return recycle;
		}
        try {
    		// The video is added back before the recycle entry is restored. Any failure in this
    		// block is rethrown as MAMException.
    		videoMgr.addNew(video);
    		videoMgr.restoreRecycle(recycle);
			actionlogManager.recordSuccess(requestContext, recycle, "从回收站恢复视频:" + recycle.getTitle(), null);
    	} catch (Exception e) {
    		LOG.error("fail to clearFromRecycle " + recycle, e);
    		throw new MAMException("恢复失败!", e);
    	}
        // A pipeline job is submitted only for videos whose process status is PROCESS_AVAILABLE,
        // and only after the restore succeeded.
        if(video.getProcessStatus() == VideoConst.VideoStatusEnum.PROCESS_AVAILABLE){
            //提交Pipeline Job
            processManager.addNewPepilineBJob(video);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Restore masvideo(" + video.getId() + ") from recycle(" + recycle.getId() + ").");
        }
		// 更新播放记录
		videoMgr.batchUpdatePlayHistory(video);
        return video;
    }

    @Override
    public PagedList<Recycle> pagedRecycles(SearchFilter searchFilter) {
        return videoMgr.pagedRecycles(searchFilter);
    }


	@Override
	public void deleteSrcVideos(RequestContext requestContext, int[] videoIds) {
		// The user is looked up once and used for every id, and the ids are handled in array
		// order.
		User currUser = userManager.get(requestContext.getUserName());
		for (int videoId : videoIds) {
			SourceVideo video = getSourceVideo(videoId);
			deleteSourceVideo(requestContext, currUser, video);
		}
	}

    @Override
    public MASVideo getMASVideo(int videoId) {
        return (MASVideo) videoMgr.get(videoId);
    }

    @Override
    public RejectReason getRejectReason(int rejectReasonId) {
        return rejectReasonMgr.get(rejectReasonId);
    }

    @Override
	public MASVideo getForEdit(int videoId, RequestContext requestContext) throws MAMException{
		return videoMgr.getForEdit(videoId,requestContext);
	}

	public ICategoryManager getCategoryManager() {
		return categoryManager;
	}

	public void setCategoryManager(ICategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}


    @Override
    public SourceVideo getSourceVideo(int sourceVideoId) {
        return (SourceVideo) sourceVideoManager.get(sourceVideoId);
    }

    @Override
    public List<SourceVideo> listSourceVideos(int[] ids) {
        return sourceVideoManager.listObjects(ids);
    }

    @Override
    public List<MASVideo> listMASVideos(int[] videoIds) {
        return videoMgr.listObjects(videoIds);
    }

    @Override
    public List<MASVideo> getMASVideo() {
        return videoMgr.getMASVideo();
    }

    @Override
	public Tag getTag(int tagId) {
		return (Tag) tagManager.get(tagId);
	}

	public void setTagManager(ITagManager tagManager) {
		this.tagManager = tagManager;
	}

	public void setVideoTagManager(IVideoTagManager videoTagManager) {
		this.videoTagManager = videoTagManager;
	}

    @Override
    public List<Frame> listFrames(int videoId) {
        SearchFilter searchFilter = SearchFilter.getDefault();
        // Only the first page's items are returned, so this max-results setting decides whether
        // every frame of the video comes back.
        searchFilter.setMaxResults(-1);
        searchFilter.addEqCondition("videoId", new Integer(videoId));
        PagedList<Frame> frames = frameManager.pagedObjects(searchFilter);
        return frames.getPageItems();
	}

    public IFrameManager getFrameManager() {
        return frameManager;
    }

    public void setFrameManager(IFrameManager frameManager) {
        this.frameManager = frameManager;
    }

    @Override
    public PagedList<VideoTag> pagedVideoTags(SearchFilter searchFilter) {
        return videoTagManager.pagedObjects(searchFilter);
    }

    @Override
    public PagedList<MASVideo> pagedVideosByCategory(int categoryId, SearchFilter searchFilter) {
        // The condition is added to the caller's filter object, so reusing that filter carries the
        // condition into later queries.
        searchFilter.addEqCondition("categoryId", categoryId);
        return videoMgr.paged(searchFilter);
    }

    @Override
    public PagedList<MASVideo> pagedVideosByUser(String userName, SearchFilter searchFilter) {
        searchFilter.addEqCondition("createdUser", userName);
        // Only published videos are listed, excluding those from consumer apps marked hidden and
        // those with a non-null "referenced" field.
        searchFilter.addEqCondition("status", VideoConst.VideoStatusEnum.PUBLISHED);
        searchFilter.addNotInCondition("consumerAppId", videoPushManager.listAllNeedHidden());
        searchFilter.addIsNullCondition("referenced");
        return videoMgr.paged(searchFilter);
    }

    @Override
    public PagedList<MASVideo> pagedVideosByStatus(int status, SearchFilter searchFilter) {
        searchFilter.addEqCondition("status", status);
        return videoMgr.paged(searchFilter);
    }

    @Override
    public PagedList<MASVideo> pagedVideosByStatusGreaterThan(int status, SearchFilter searchFilter) {
        // The bound is inclusive: status equal to the argument also matches.
        searchFilter.addGreaterThanEquals("status", status);
        return videoMgr.paged(searchFilter);
    }

    @Override
    public PagedList<MASVideo> pagedVideosById(int videoId, SearchFilter searchFilter) {
        searchFilter.addEqCondition("id", videoId);
        return videoMgr.paged(searchFilter);
    }

    @Override
	public PagedList<VideoClip> pagedVideoClipsByVideoId(int id,SearchFilter sf) {
		sf.addEqCondition("videoid", id);
		return videoMgr.searchVideoClip(sf);
	}

    @Override
	public PagedList<Tag> pagedTags(SearchFilter searchFilter) {
		// Any ordering already set on the filter is replaced by most-used-first.
		searchFilter.setOrderBy("usedCount desc");
		return tagManager.pagedObjects(searchFilter);
	}

	@Override
	public void deleteTag(RequestContext re,Tag tag) {
		tagManager.delete(tag);
		actionlogManager.recordSuccess(re, tag, "删除了标签["+tag.getTitle()+"]", null);
	}

	@Override
	public long oneTagUsed(int tagId) {
		return tagManager.oneTagUsed(tagId);
	}
	@Override
	public long totalTag() {
		return tagManager.total();
	}

    @Override
    public PagedList<Frame> pagedFrames(SearchFilter sf) {
        return frameManager.pagedObjects(sf);
    }

    @Override
	public PagedList<VideoClip> pagedVideoClips(SearchFilter sf) {
		return videoMgr.searchVideoClip(sf);
	}

    @Override
    public Frame getFrame(int id) {
        return (Frame) frameManager.get(id);
    }

    @Override
    public void deleteFrame(User currUser, Frame frame) {
        getFrameManager().delete(frame);
    }

    @Override
    public void passVideos(RequestContext currUser, List<MASVideo> videos) {
        for (MASVideo video : videos) {
            passVideo(currUser, video);
        }
    }

    @Override
    @Deprecated
    public void unpassVideo(RequestContext currUser, MASVideo video) {
        // Rejects with reason id 0 and an empty reason text.
        this.unpassVideo(currUser, video, 0, "");
    }

    @Override
    public void unpassVideos(RequestContext currUser, List<MASVideo> videos) {
        for (MASVideo video : videos) {
            // Batch rejection goes through the single-argument form, so every video gets reason id
            // 0 and an empty reason.
            unpassVideo(currUser,video);
        }
    }

    public void setSegmentManager(ISegmentManager segmentManager) {
        this.segmentManager = segmentManager;
    }

    public void setSegmentGroupManager(ISegmentGroupManager segmentGroupManager) {
        this.segmentGroupManager = segmentGroupManager;
    }

    @Override
    public List<SegmentGroup> getSegmentGroups(User currUser, MASVideo video) {
        SearchFilter searchFilter = SearchFilter.getDefault();
        searchFilter.setMaxResults(-1);
        searchFilter.addEqCondition("parentVideoId", new Integer(video.getId()));
        PagedList<SegmentGroup> groups = segmentGroupManager.pagedObjects(searchFilter);
        return groups.getPageItems();
    }

    @Override
    public SegmentGroup getSegmentGroup(int id) {
        return (SegmentGroup) segmentGroupManager.get(id);
    }

    @Override
    public List<Segment> getGroupSegments(User currUser, SegmentGroup group) {
        SearchFilter searchFilter = SearchFilter.getDefault();
        searchFilter.setMaxResults(-1);
        searchFilter.addEqCondition("groupId", new Integer(group.getId()));
        PagedList<Segment> segments = segmentManager.pagedObjects(searchFilter);
        return segments.getPageItems();
    }

    @Override
	public List<Category> listLatestCategories() {
		return listLatestCategories(5);
	}

    @Override
	public List<Category> listLatestCategories(int amount) {
		return categoryManager.listLatest(amount);
	}

    @Override
	public List<MASVideo> listLatestVideos() {
		return listLatestVideos(5);
	}

    @Override
	public List<Tag> listLatestTags() {
		return listLatestTags(10);
	}

    @Override
	public List<Tag> listLatestTags(int amount) {
		return tagManager.listLatest(amount);
	}

    @Override
    public void deleteSegment(User currUser, Segment segment) {
        segmentManager.delete(segment);
    }

    @Override
    public Segment getSegment(int id) {
        return (Segment) segmentManager.get(id);
    }

    @Override
    public boolean saveSegment(User currUser, Segment segment) {
        // A null segment is reported as not saved rather than raising an error.
        if (segment == null) return false;
        if (!segmentManager.saveSegment(currUser, segment)) return false;
        return true;
    }
    @Override
    public void addNewSegmentGroup(User currUser, SegmentGroup group) {
        segmentGroupManager.addNew(currUser,group);
    }

    @Override
    public void updateSegmentGroup(User currUser, SegmentGroup group) {
        segmentGroupManager.update(group);
    }

    @Override
    public PagedList<? extends IEntity> pagedSegments(SearchFilter sf) {
        // Any ordering already set on the filter is replaced by parent video, then group.
        sf.setOrderBy("parentVideoId,groupId");
        return segmentManager.pagedObjects(sf);
    }

    @Override
    public void updateSegment(User currUser, Segment segment) {
        segmentManager.updateSegment(segment);
    }


    @Override
    public List<PublishedVideo> listLatestPublishedVideos() {
        return listLatestPublishedVideos(5);
    }


	
	public void setConsumerAppManager(IConsumerAppManager consumerAppManager) {
		this.consumerAppManager = consumerAppManager;
	}

	public void setUserManager(IUserManager userManager) {
		this.userManager = userManager;
	}

    @Override
    public SourceVideo getSourceVideoByFileName(String fileName) {
        return (SourceVideo) sourceVideoManager.findUnique("filename", fileName);
    }

    @Override
	public String buildJSonArrStr(int videoId, HttpServletRequest request){
		return calcStreamsAsJSONArray(RequestContext.getWebRequestContext(request), videoId);
	}

    @Override
    public String calcStreamsAsJSONArray(RequestContext reqCtx,int videoId){
        HttpServletRequest request = reqCtx.getRequest();
        // Front-end requests read the published copy. Other requests read the working MAS video.
        // If either is missing, the result is an empty string.
        if(UrlHelper.isFrontRequest(request)){
            PublishedVideo pubedVideo = getPublishedVideo(videoId);
            if(pubedVideo == null){
                return "";
            }else{
                return new PlayHelper(videoServerManager,videoMgr).buildVideoStreamsJson(reqCtx,pubedVideo);
            }
        }else{
            MASVideo video = getMASVideo(videoId);
            if(video == null){
                return "";
            }else{
                return new PlayHelper(videoServerManager,videoMgr).buildVideoStreamsJson(reqCtx,video);
            }
        }
    }

    @Override
    public MASVideo getMASVideoByFileName(String fileName) {
        return videoMgr.getMASVideoByFileName(fileName);
    }

    @Override
    public List<VideoClip> getVideoClipByVideoId(int videoId) {
        return videoMgr.getVideoClipByVideoId(videoId);
    }

    @Override
    public MASVideo getNext4Audit(){
        // Always returns null.
        return null;
    }

    @Override
    public List<MASVideo> listLatestVideos(int amount) {
        return videoMgr.listLatestVideos(amount);
    }

    @Override
    public PagedList<MASVideo> pagedVideosByTag(String title,SearchFilter searchFilter) {
        searchFilter.addEqCondition("title",title);
        return videoMgr.pagedVideosByTag(searchFilter);
    }

	@Override
	public void updateMASVideo(RequestContext requestContext, MASVideo video, int[] typeIds) {
		// Videos being published and videos still being transcoded are rejected before any
		// extension hook runs.
		checkVideoPublisheding(video);
		if (video.getStatus() == VideoConst.VideoStatusEnum.ST_PROCESSING) {
			throw new MAMException("正在处理中的视频[" + video.getTitle() + "]不允许进行修改操作，请等待转码结束!");
		}
		EventContext eventCtx = new EventContext(requestContext);
		try {
			extensionCtrl.dispatchBefore("videoEdit", eventCtx);
			// The status is chosen before the update so that the saved row carries it. Auto-pass
			// videos go straight to PUBLISHED, and the rest are marked re-modified with
			// REAVAILABLE.
			if (videoMgr.isAutoPass(video)) {
				video.setStatus(VideoConst.VideoStatusEnum.PUBLISHED);
			} else {
				videoMgr.changeStatusAsReModified(video, VideoConst.VideoStatusEnum.REAVAILABLE);
			}
        	videoMgr.update(video, requestContext);
			
			addTagAfterUpdateVideo(requestContext, video);
	        // The category name is refreshed after the update, so it is not part of the row saved
	        // just above.
	        categoryModifiedBuilder(video);
	        // isAutoPass is asked again here, after the update, rather than reusing the earlier
	        // answer.
	        if (videoMgr.isAutoPass(video)) {
	        	// An existing published copy is updated in place. Otherwise the video is published
	        	// for the first time.
	        	if(videoMgr.publishedVideoExist(video)){
	        		videoMgr.publishedVideo(video);
	        	}else{
	        		videoMgr.publish(video);
	        	}
	        }
	        setFilterWords(video);
			actionlogManager.recordSuccess(requestContext, video, "修改视频: " + video.getTitle(), null);
			// The finish hook runs only after the success log has been written.
			extensionCtrl.dispatchFinish("videoEdit", eventCtx);
		} catch (Exception e) {
			// Failures are logged against the video before the exception hook is dispatched.
			actionlogManager.recordExceptionAndThrow(requestContext, video, "修改视频: " + video.getTitle(), null, e);
			extensionCtrl.dispatchException("videoEdit", eventCtx, e);
		}
	}

	/**
	 * A null or empty array gives an empty list. Ids with no matching category are skipped, so the
	 * list can be shorter than the input.
	 */
	private List<Category> getTypesByIds(int[] typeIds) {
		List<Category> categories = new ArrayList<Category>();
		if (!ArrayUtil.isEmpty(typeIds)) {
			for (int typeId : typeIds) {
				Category category = (Category) categoryManager.get(typeId);
				if (category != null) {
					categories.add(category);
				}
			}
			return categories;
		}
		return categories;
	}

	private void checkVideoPublisheding(MASVideo video)
	{
		// Called before any change to the video is attempted.
		if (video.inPublishing())
		{
			throw new MAMException("发布中的视频[" + video.getTitle() + "]不允许进行任何操作，请等待发布结束!");
		}
	}

    private void categoryModifiedBuilder(MASVideo video) {
        int newCateId = video.getCategoryId();
        // The video's category id must resolve to an existing category, because its name is read
        // with no null check.
        Category category = (Category) categoryManager.get(newCateId);
        video.setCategoryName(category.getName());
    }

    @Override
    public PublishedVideo getPublishedVideo(int id) {
        return videoMgr.getPublishedVideo(id);
    }

    @Override
    public BackupRecordVideo getBackupVideo(int videoId) {
        return videoMgr.getBackupRecordVideo(videoId);
    }
}
