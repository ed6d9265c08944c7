package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.mam.bo.BackupRecordVideo;
import com.calbedor.mam.bo.FileChunk;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.StatDynamic;
import com.calbedor.mam.bo.ThirdAppAssetPK;
import com.calbedor.mam.bo.Uploading;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.bo.VideoThirdParty;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IAuthorIdentifierBuilder;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.process.AllThumbCorrector;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.model.process.Retranscoder;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.transcode.VideoMetadata;
import com.calbedor.mam.transcode.impl.ffmpeg.FFProbe;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class VideoService implements IVideoService, IConfigurable, TagAware<PublishedVideo>, IAuthorIdentifierBuilder, IUpdatable {
	
	private static final Logger LOG = Logger.getLogger(VideoService.class);
	
	private ILogManager actionlogManager;
	
	private ISourceVideoManager sourceVideoManager;
	private IMASVideoMgr videoMgr;
	private IVideoServerManager videoServerManager;
	private SchedulablesMgr scheduleInfraMgr;

	private IRepositoryManager repositoryManager;
	
	private IAssetFileAccessor assetFileAccessor;
	
	@Override
	public List<BackupRecordVideo> getBackupVideos(int masterId) {
		List<RecordVideo> recVideos = getOtherRecordVideos(masterId);
		List<BackupRecordVideo> bakVideos = new ArrayList<BackupRecordVideo>();
		for (int i = 0; i < recVideos.size(); i++) {
			RecordVideo recVideo = recVideos.get(i);
			BackupRecordVideo bakVideo = videoMgr.getBackupRecordVideo(recVideo.getVideoId());
			bakVideos.add(bakVideo);
		}
		return bakVideos;
	}
	
	@Override
	public MASVideo getMasterVideo(int backupId) {
		// Returns the first related record video that loads as a MASVideo, or null if none does.
		List<RecordVideo> recVideos = getOtherRecordVideos(backupId);
		for (int i = 0; i < recVideos.size(); i++) {
			RecordVideo recVideo = recVideos.get(i);
			MASVideo video = videoMgr.get(recVideo.getVideoId());
			if (video != null) {
				return video;
			}
		}
		return null;
	}
	
	/**
	 * Swaps the master and backup roles between two recordings. All state is read first because
	 * steps below delete the original rows.
	 */
	@Override
	public void exchangeRecordVideo(int backupId, int masterId) {
		MASVideo masterVideo = videoMgr.get(masterId);
		BackupRecordVideo backupVideo = videoMgr.getBackupRecordVideo(backupId);
		SourceVideo masterSrcVideo = videoMgr.getSourceVideo(masterVideo);
		SourceVideo backupSrcVideo = videoMgr.getSourceVideo(backupVideo);
		PublishedVideo masterPubVideo = videoMgr.getPublishedVideo(masterId);
		List<VideoStream> masterStreams = videoMgr.listVideoStreams(masterVideo);
		List<VideoStream> backupStreams = videoMgr.listVideoStreams(backupVideo);
		String masterThumbName = masterVideo.getThumbName();
		String backupThumbName = backupVideo.getThumbName();
		
		// Each video is re-added under the other role and its old row removed, so for a moment
		// neither id holds its original record.
		videoMgr.addNew(backupVideo.copyToMASVideo());
		videoMgr.deleteMASVideoRecordOnly(backupVideo);
		videoMgr.addNew(masterVideo.copyToBackupRecordVideo());
		videoMgr.deleteMASVideoRecordOnly(masterVideo);
		
		// The new master row is still keyed by backupId. This renumbers it to masterId and gives
		// it back the master's thumbnail, so the master id and thumbnail stay in the master role.
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("id", masterId);
		fields.put("createdManner", VideoConst.CreatedManner.RECORD);
		fields.put("thumbName", masterThumbName);
		videoMgr.update(backupId, fields);
		
		// Likewise the new backup row takes backupId, links back to masterId and keeps the backup
		// thumbnail.
		fields = new HashMap<String, Object>();
		fields.put("id", backupId);
		fields.put("createdManner", VideoConst.CreatedManner.RECBAK);
		fields.put("masterId", masterId);
		fields.put("thumbName", backupThumbName);
		videoMgr.updateBackupVideo(masterId, fields);
		
		// Each source now points at the other id, because the derived video under each id has
		// changed source.
		masterSrcVideo.setDerivedVideoIds(String.valueOf(backupId));
		sourceVideoManager.update(masterSrcVideo);
		backupSrcVideo.setDerivedVideoIds(String.valueOf(masterId));
		sourceVideoManager.update(backupSrcVideo);
		
		// Streams follow their physical files, so the master's streams now belong to backupId and
		// the reverse.
		for (int i = 0; i < masterStreams.size(); i++) {
			VideoStream stream = masterStreams.get(i);
			stream.setVideoId(backupId);
			videoMgr.update(stream);
		}
		for (int i = 0; i < backupStreams.size(); i++) {
			VideoStream stream = backupStreams.get(i);
			stream.setVideoId(masterId);
			videoMgr.update(stream);
		}
		// The old published record describes the former master's files. It is dropped and the new
		// master is published again below.
		if (masterPubVideo != null) {
			videoMgr.deletePublishedVideo(masterPubVideo);
		}
		BackupRecordVideo newBakVideo = videoMgr.getBackupRecordVideo(backupId);
		newBakVideo.setStatus(VideoConst.VideoStatusEnum.AVAILABLE);
		videoMgr.update(newBakVideo);
		MASVideo newMstVideo = videoMgr.get(masterId);
		videoMgr.publish(newMstVideo);
	}

	@Override
	public void setToMaster(int backupId, RequestContext requestContext) {
		BackupRecordVideo backupVideo = videoMgr.getBackupRecordVideo(backupId);
		MASVideo video = backupVideo.copyToMASVideo();
		try {
			video.setCreatedManner(VideoConst.CreatedManner.RECORD);
			videoMgr.addNew(video);
			// update id
			video = videoMgr.get(video.getId());
			videoMgr.deleteMASVideoRecordOnly(backupVideo);
			videoMgr.publish(video);
			
			LOG.info("set BackupRecordVideo to MASVideo successful! video:" + video);
			actionlogManager.recordSuccess(
					requestContext, 
					video, 
					"视频[" + video.getTitle() + "]从备份设为主录制成功", 
					null); 
		} catch (Exception e) {
			LOG.error("set BackupRecordVideo to MASVideo failed! video:" + video, e);
			actionlogManager.recordError(
					requestContext, 
					video, 
					"视频[" + video.getTitle() + "]从备份设为主录制失败", 
					null, 
					e); 
		}
	}

	@Override
	public List<BackupRecordVideo> listNoMasterIdVideos() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("masterId", 0);
		return videoMgr.listBackupRecordVideos(sf);
	}

	@Override
	public PagedList<BackupRecordVideo> listNoMasterVideos() {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("masterId", 0);
		// Only backups older than one minute are listed. For example, at 1,000,000 ms only rows
		// created before 940,000 ms match.
		sf.addLesserThan("createdTime", System.currentTimeMillis() - 60000L);
		return videoMgr.pagedBackupVideos(sf);
	}
	
	@Override
	public PagedList<BackupRecordVideo> pagedBackupVideos(SearchFilter sf) {
		return videoMgr.pagedBackupVideos(sf);
	}

	@Override
	public void startThumbCorrector() {
		scheduleInfraMgr.start(new AllThumbCorrector(this), 3);
	}
	
	@Override
	public void startRetranscoder() {
		scheduleInfraMgr.start(new Retranscoder(this), 3);
	}
	
	@Override
	public void addNewVideoThidApp(VideoThirdParty thirdParty){
		videoMgr.addNewVideoThidApp(thirdParty);
	}

	@Override
	public List<VideoThirdParty> listVideothirdpartyList(SearchFilter searchFilter) {
		return videoMgr.listVideothirdpartyList(searchFilter);
	}

	@Override
	public void deleteVideoThirdParty(VideoThirdParty videoThirdParty) {
		videoMgr.deleteVideoThirdParty(videoThirdParty);
	}
	
	@Override
	public List<MASVideo> getAllMASVideosBySourceVideoId(int sourceVideoId) {
		return videoMgr.getAllMASVideoBySourceId(sourceVideoId);
	}
	
	@Override
	public boolean isParentVideo(MASVideo masVideo) {
		return videoMgr.isParentVideo(masVideo);
	}
	
	@Override
	public boolean isParentRecycle(Recycle recycle) {
		return videoMgr.isParentRecycle(recycle);
	}

	@Override
	public boolean isParentVideoInRecycle(Recycle recycle) {
		// A null recycle entry counts as not being a parent video.
		if(recycle == null){
			return false;
		}
		
		return videoMgr.isParentVideoInRecycle(recycle);
	}
	
	@Override
	public void deleteAllPublishedVideoFiles(RequestContext requestContext) {
		int videoCount = videoMgr.deleteAllPrivateFilesByStatus();
		actionlogManager.recordSuccess(requestContext, null, 
				"删除所有已发视频的成品库文件", 
				"共删除" + videoCount + "个视频的相关文件");
	}

	@Override
	public boolean isParentVideoPublished(MASVideo video) {
		return videoMgr.isParentVideoPublished(video);
	}
	
	@Override
	public void addReCutVideoJob(MASVideo video, RequestContext requestContex){
		VideoClip videoClip = videoMgr.getvideoClipByNewVId(video.getId());
		if(videoClip == null){
			return;
		}
		videoClip.setType(ProcessJob.JobType.RE);
		setVideoClipStatce(requestContex, videoClip);
		if (videoMgr.publishedVideoExist(video)) {
			video.setStatus(VideoConst.VideoStatusEnum.RETRANSCODE);
		} else {
			video.setStatus(VideoConst.VideoStatusEnum.AVAILABLE);
		}
		video.setProcessStatus(VideoConst.VideoStatusEnum.ACCEPT);
		update(video);
	}
	
	@Override
	public void batchRetranscode(int[] ids, RequestContext reqCtx) {
		// Cut videos, record videos and videos already marked re-available are skipped. Every
		// other id gets a retranscode job.
		for (int id : ids) {
			MASVideo video = getMASVideo(id);
			if (video.isCuttedVideo() || video.isRecordVideo() || video.isReAvailable()) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("skip retranscode because video is cutted or recordVideo or isReAvailable: "+video);
				}
				continue;
			}
			addRetranscodeJob(reqCtx, video);
			if (LOG.isDebugEnabled()) {
				LOG.debug("retranscoding...(videoId="+id+" already retranscoded)");
			}
		}
	}

	@Override
	public String getThumbUrlForDeletedVideo(){
	  	return videoServerManager.getThumbUrlForDeletedVideo();
	}
	
	@Override
	public PagedList<MASVideo> pagedReAvailabledVideos(SearchFilter sf) {
		return videoMgr.pagedReAvailabledVideos(sf);
	}
	
	@Override
	public void rePublishThumb(MASVideo video, RequestContext reqCtx) {
		videoMgr.rePublishThumb(video, reqCtx);
		actionlogManager.recordSuccess(reqCtx, video, "视频重新发布缩略图", "视频["+video.getTitle()+"]重新发布缩略图成功");
	}
	
	/**
	 * 用源文件的探测结果补全为空的帧率和像素格式
	 */
	private void supplyNullMetadata(SourceVideo srcVideo) {
		if(srcVideo == null) {
			return;
		}
		
		File sourceFile = repositoryManager.getFile(srcVideo, null);
		FFProbe ffprobe = assetFileAccessor.getGeneralFFProbe();
		VideoMetadata metadate = ffprobe.getVideoMetaData(sourceFile.getAbsolutePath());
		if(srcVideo.getFrameRate() == 0.0) {
			srcVideo.setFrameRate(metadate.getFrameRate());
		}
		if(srcVideo.getPixelFormat() == null) {
			srcVideo.setPixelFormat(metadate.getPixelFormat());
		}
		
		sourceVideoManager.update(srcVideo);
	}
	
	@Override
	public int findDuplicate(String fileName, String fileType, long fileSize, long lastModifyTime) {
		if (sourceVideoManager.needCheckDuplicate()) {
			return sourceVideoManager.findDuplicate(fileName, fileType, fileSize, lastModifyTime);
		}
		return -1;
	}
	@Override
	public int addNewUploaded(
			RequestContext reqCtx, String fileName, String fileType, long fileSize, long lastModifyTime) {
		return videoMgr.addNewUploaded(reqCtx, fileName, fileType, fileSize, lastModifyTime);
	}
	@Override
	public int getConfigUploadChunkSize() {
		return sourceVideoManager.getConfigUploadChunkSize();
	}
	@Override
	public Uploading findUploaded(int userId, String fileName, long fileSize) {
		return videoMgr.findUploaded(userId, fileName, fileSize);
	}
	@Override
	public Uploading getUploading(int uploadingId) {
		return videoMgr.getUploading(uploadingId);
	}
	@Override
	public void updateUploading(Uploading uploading) {
		videoMgr.updateUploading(uploading);
	}
	@Override
	public void deleteUploading(int uploadingId) {
		videoMgr.deleteUploading(uploadingId);
	}
	@Override
	public void addNewFileChunk(FileChunk chunk) {
		videoMgr.addNewFileChunk(chunk);
	}
	@Override
	public List<FileChunk> listFileChunkByUploading(int uploadingId) {
		return videoMgr.listFileChunkByUpload(uploadingId);
	}
	@Override
	public PagedList<Uploading> pagedAllUploadings() {
		return videoMgr.pagedAllUploadings();
	}

	/**
	 * InnerClass; 客户端原样传回的参数解析bean
	 */
	private static class ClientPlayerInfo {
		private int videoId; // video_id;
		private String screen; // 直播大小屏同时播放时，判定大小屏
		private int docId; // 文档ID
		private StatDynamic.Player player;
		private boolean isLive; // 是否为直播; true/false

		/**
		 * 从客户端传回的JSON中解析player、masId、screen、docId、isLive
		 * 
		 * @param jsons
		 */
		public static ClientPlayerInfo buildClientPlayerInfo(String jsons) {
			ClientPlayerInfo clientPlayerInfo = new ClientPlayerInfo();
			try {
				clientPlayerInfo.player = StatDynamic.Player.getPlayer(JSONUtil.getValue(
						jsons, "player"));
				clientPlayerInfo.videoId = Integer.parseInt(JSONUtil.getValue(
						jsons, "masId"));
				clientPlayerInfo.screen = JSONUtil.getValue(jsons, "screen");
				clientPlayerInfo.docId = NumberUtil.parseInt(
						JSONUtil.getValue(jsons, "docId"), 0);
				clientPlayerInfo.isLive = Boolean.parseBoolean(JSONUtil
						.getValue(jsons, "isLive"));

				return clientPlayerInfo;
			} catch (Exception e) {
				throw new MAMException("非法输入", e);
			}
		}

		@Override
		public String toString() {
			// The screen value is not included in this output.
			StringBuilder sb = new StringBuilder();
			sb.append("[ClientPlayerInfo: player=").append(this.player);
			sb.append("; masId=").append(this.videoId);
			sb.append("; isLive=").append(this.isLive);
			sb.append("; docId=").append(this.docId).append("]");

			return sb.toString();
		}

		public int getVideoId() {
			return videoId;
		}

		public String getScreen() {
			return screen;
		}

		public int getDocId() {
			return docId;
		}

		public StatDynamic.Player getPlayer() {
			return player;
		}

		public boolean isLive() {
			return isLive;
		}

		/**
		 * Live players map to LIVE assets and everything else to VOD.
		 */
		public ThirdAppAssetPK.MASTypeEnum getAssetType() {
			return this.isLive() ? ThirdAppAssetPK.MASTypeEnum.LIVE
					: ThirdAppAssetPK.MASTypeEnum.VOD;
		}

	}
	/**
	 * InnerClass; 从缓存加载第三方系统关联表到数据库
	 */
	private class ThirdAppUpdateProcessor implements ISchedulable{

		@Override
		public void runOnce() {
			VideoService.this.updateThirdAppAssetFromCache();
		}

		@Override
		public String getDisplayName() {
			return "加载第三方系统关联表到数据库";
		}
		
	}
	
}
