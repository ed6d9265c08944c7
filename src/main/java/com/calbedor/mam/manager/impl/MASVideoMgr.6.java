package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exec.CommandExecUtil;
import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.searcher.ISearcherProvider;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PlayHistory;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PublishedVideoTag;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.bo.SampleVideo;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.bo.VideoCategory;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISampleManager;
import com.calbedor.mam.manager.ISampleVideoManager;
import com.calbedor.mam.manager.ISubtitleFileParser;
import com.calbedor.mam.manager.ITagManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.process.IAssetFileAccessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class MASVideoMgr extends BaseManager<MASVideo> implements IMASVideoMgr, ISearcherProvider, IUpdatable,
		TagAware<MASVideo> {

	private IAccessor<VideoStream> streamDAO;
	private IAccessor<Recycle> recycleDAO;
	private IAccessor<PublishedVideo> publishedVideoDAO;
	private IAccessor<SubtitleFile> subtitleDAO;
	private IAccessor<PublishedVideoTag> publishedVideoTagDAO;
	private IAssetFileAccessor assetFileAccessor;
	private IAccessor<PlayHistory> playHistoryDAO;
	private IAccessor<VideoCategory> videoCategoryDAO;

	private IRepositoryManager repositoryManager;
	private IVideoServerManager videoServerManager;
	private ITagManager tagManager;
	private ILogManager actionlogManager;
	private ISampleManager sampleMgr;
	private ISampleVideoManager sampleVideoMgr;

	private static final Logger LOG = Logger.getLogger(MASVideoMgr.class);

	@Override
	public int publishedVideoCount(int id) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("categoryId", id);
		return publishedVideoDAO.total(sf);
	}

	public ITagManager getTagManager() {
		return tagManager;
	}

	public void setTagManager(ITagManager tagManager) {
		this.tagManager = tagManager;
	}

	@Override
	public void deleteSubtitle(MASVideo video) {
		// The video is saved with its subtitle cleared and status RESUBTITLE before the subtitle
		// items, record and files are removed.
		video.setSubtitle(null);
		changeStatusAsReModified(video, VideoConst.VideoStatusEnum.RESUBTITLE);
		update(video);
		SubtitleFile subFile = this.getSubtitle(video, null);
		deleteSubtitleItems(subFile);
		subtitleDAO.delete(subFile);
		this.assetFileAccessor.deleteSubtitleFiles(video);
	}

	@Override
	public PublishedVideo increaseDingTimes(MASVideo video) {
		int times = 1;
		// The in-memory count is raised by the same delta so the following update does not write
		// back the old value.
		getAccessor().deltaUpdate("dingTimes", times, video.getId());
		video.setDingTimes(video.getDingTimes() + times);
		return updateAndAutoPublish(video);
	}

	@Override
	public PublishedVideo increaseCaiTimes(MASVideo video) {
		int times = 1;
		getAccessor().deltaUpdate("caiTimes", times, video.getId());
		video.setCaiTimes(video.getCaiTimes() + times);
		return updateAndAutoPublish(video);
	}

	@Override
	public PublishedVideo grade4Video(MASVideo video, String score) {
		int videoId = video.getId();
		// 更新了参与评分的人数、总共的评分。
		getAccessor().deltaUpdate("score", NumberUtil.parseInt(score), videoId);
		getAccessor().deltaUpdate("rateTimes", 1L, videoId);
		video.setScore(video.getScore() + NumberUtil.parseInt(score));
		video.setRateTimes(video.getRateTimes() + 1);
		video.setRank(video.calculateRank());
		return updateAndAutoPublish(video);
	}

	@Override
	public PublishedVideo updateAndAutoPublish(MASVideo masVideo) {
		update(masVideo);
		if (masVideo.isPublished()) {
			// 同步更新已经发布的视频
			int videoId = masVideo.getId();
			PublishedVideo publishedVideo = publishedVideoDAO.getObject(videoId);
			// The fetched record is replaced by a fresh copy of the video, and the copy is what
			// gets saved and returned. Unpublished videos return null.
			publishedVideo = masVideo.copyToPublishedVideo();
			publishedVideoDAO.update(publishedVideo);
			return publishedVideo;
		}
		return null;
	}

	@Override
	public String getDisplayNameForBitrate(String extractBitrateFromFileName) {
		return this.assetFileAccessor.getDisplayNameForBitrate(extractBitrateFromFileName);
	}

	@Override
	public MASVideo findNext(int videoId) {
		SearchFilter searchFilter = SearchFilter.getDefault();
		// Neighbours are defined by id order only. Null means there is no video beyond this id,
		// which is what isFirst and isLast rely on.
		searchFilter.addGreaterThan("id", videoId);
		searchFilter.setOrderBy("id asc");
		return super.findFirst(searchFilter);
	}

	@Override
	public MASVideo findPrev(int videoId) {
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addLesserThan("id", videoId);
		searchFilter.setOrderBy("id desc");
		return super.findFirst(searchFilter);
	}

	@Override
	public boolean isFirst(int videoId) {
		MASVideo video = this.findPrev(videoId);
		if (null == video) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isLast(int videoId) {
		MASVideo video = this.findNext(videoId);
		if (null == video) {
			return true;
		}
		return false;
	}

	@Override
	public List<MASVideo> getProcessingTimeOutVideo() {
		// This selects processing videos whose duration is shorter than the time since processing
		// began. For example, with now at 10000, a begin time of 4000 and a duration of 5000, the
		// elapsed time is 6000, so the video is returned.
		String hql = new StringBuilder(
				"select video from MASVideo video  where video.status='ST_PROCESSING' and video.duration<")
						.append(System.currentTimeMillis()).append("- video.beginProcessingTime ").toString();
		return getAccessor().executeQuery(hql);
	}

	@Override
	public List<MASVideo> getMASVideo() {
		return getAccessor().listObjects();
	}

	@Override
	public List<MASVideo> listUnprocessedAndMarked(int maxLimit) {
		List<MASVideo> videos = listUnProcessed(maxLimit);
		if (LOG.isDebugEnabled() && videos.size() == 0) {
		}
		return videos;

	}

	List<MASVideo> listUnProcessed(int maxLimit) {
		SearchFilter sf = SearchFilter.getDefault();
		// This takes only accepted videos, oldest id first, capped at maxLimit.
		sf.addEqCondition("status", VideoConst.VideoStatusEnum.ACCEPT);
		sf.setMaxResults(maxLimit);
		sf.setOrderBy("id asc");
		List<MASVideo> videos = listAllObjects(sf);
		return videos;
	}

	@Override
	public List<PublishedVideoTag> listPublishedVideoTags(SearchFilter searchFilter) {
		return this.publishedVideoTagDAO.listObjects(searchFilter);
	}

	@Override
	public MASVideo getMASVideoByFileNameBase(String fileName) {
		return findUnique("fileNameBase", fileName);
	}

	@Override
	public String getFileNameBase(String videoFileName) {
		if (videoFileName == null || "".equals(videoFileName)) {
			throw new MAMException("视频名为空");
		}
		if (!videoFileName.contains("/")) {
			throw new MAMException("视频名错误，此视频名为：" + videoFileName);
		}
		// This keeps the text after the last slash and also drops its final character. For
		// example, "x/abcd" yields "abc" before the base name is computed.
		String name = videoFileName.substring(videoFileName.lastIndexOf("/") + 1, videoFileName.length() - 1);
		return MASVideo.calcBaseNameFromFileName(name);
	}

	public void setVideoCategoryDAO(IAccessor<VideoCategory> videoCategoryDAO) {
		this.videoCategoryDAO = videoCategoryDAO;
	}

	@Override
	public void addVideoCategory(Category type, int videoId, boolean del) {
		VideoCategory videoCategory = new VideoCategory();
		videoCategory.setCategoryId(type.getId());
		videoCategory.setVideoId(videoId);
		videoCategory.setVideoIsDelete(del);
		videoCategory.setCategoryDn(type.getDn());
		videoCategory.setLevel(type.getLevel());
		videoCategoryDAO.insert(videoCategory);
	}
	
	@Override
	public void addRootVideoCategory(int categoryId, int videoId,
			boolean del) {
		VideoCategory videoCategory = new VideoCategory();
		videoCategory.setCategoryId(categoryId);
		videoCategory.setVideoId(videoId);
		videoCategory.setVideoIsDelete(del);
		// A root link uses the category id itself as its dn and sits at level 1.
		videoCategory.setCategoryDn(String.valueOf(categoryId));
		videoCategory.setLevel(1);
		videoCategoryDAO.insert(videoCategory);
	}

	@Override
	public PagedList<VideoCategory> pagedVideoCategories(SearchFilter searchFilter) {
		return videoCategoryDAO.pagedObjects(searchFilter);
	}

	@Override
	public List<VideoCategory> getVideoCates(int videoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", videoId);
		return this.videoCategoryDAO.listObjects(sf);
	}

	public IAccessor<PlayHistory> getPlayHistoryDAO() {
		return playHistoryDAO;
	}

	public void setPlayHistoryDAO(IAccessor<PlayHistory> playHistoryDAO) {
		this.playHistoryDAO = playHistoryDAO;
	}

	public void setSampleMgr(ISampleManager sampleMgr) {
		this.sampleMgr = sampleMgr;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	@Override
	public void deleteVideoCategory(int videoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", videoId);
		videoCategoryDAO.delete(sf);
	}

	@Override
	public int totalVideoCount(Category category) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("categoryId", category.getId());
		int count = 0;
		// A root category (parent id 0) counts videos plus recycle entries by category id. Other
		// categories count their video-category links.
		if (category.getParentId() == 0) {
			count = total(sf) + recycleDAO.total(sf);
		} else {
			count = videoCategoryDAO.total(sf);
		}
		return count;
	}
    @Override
    public PagedList<PublishedVideo> PagedListPublistedVideosByType(
            int[] intArray, SearchFilter sfVideo) {
        // A null or empty id array returns null, not an empty page. Otherwise the caller's filter
        // is changed by adding the id condition.
        if(intArray==null||intArray.length==0)return null;
        sfVideo.addInCondition("id", intArray);
        PagedList<PublishedVideo> videos = publishedVideoDAO.pagedObjects(sfVideo);
        return videos;
    }

	@Override
	public int updateMP4ToSupportHTTPProgress() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("progressiveStatus", VideoConst.ProgressiveSupportStatus.OLD);
		VideoStream stream = null;
		int movedfile = 0;
		// Each pass lists the streams still marked OLD again. Every branch below moves a stream
		// off OLD (to YES, OTHERBUG or ERROR), so the next query shrinks and the loop ends once
		// none are left.
		for (List<VideoStream> streams = this.streamDAO.listObjects(sf); streams.size() > 0; streams = this.streamDAO
				.listObjects(sf)) {
			int sizeOfThisTurn = streams.size();
			LOG.info("sizeOfThisTurn=" + sizeOfThisTurn);

			for (int i = 0; i < sizeOfThisTurn; ++i) {
				stream = (VideoStream) streams.get(i);
				MASVideo video = get_2(stream.getVideoId());
				// FLV and F4V streams are marked YES without touching the file. Only other formats
				// with a processed video go on to the MOOV move.
				if (("flv".equals(stream.getFileExt())) || ("f4v".equals(stream.getFileExt()))) {
					stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.YES);
					this.streamDAO.update(stream);
				} else if (video == null) {
					stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.OTHERBUG);
					this.streamDAO.update(stream);
				} else if (!(video.hasProcessed())) {
					stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.OTHERBUG);
					this.streamDAO.update(stream);
				} else {
					if (VideoConst.ProgressiveSupportStatus.YES.equals(stream.getProgressiveStatus())) {
						continue;
					}

					String filePath = new StringBuilder().append(stream.getSubPath()).append(stream.getFileName())
							.toString();
					try {
						// The private copy is always rewritten. The public copy is rewritten only
						// when a published record exists, so one stream adds 1 or 2 to the
						// returned file count.
						this.assetFileAccessor.moveMOOVAtomToSupportProgressPlay(new StringBuilder()
								.append("private/").append(filePath).toString());
						++movedfile;
						if (this.publishedVideoDAO.exists("id", Integer.valueOf(stream.getVideoId()))) {
							this.assetFileAccessor.moveMOOVAtomToSupportProgressPlay(new StringBuilder()
									.append("public/").append(filePath).toString());
							++movedfile;
						}

						stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.YES);
						LOG.info(new StringBuilder()
								.append("add support for HTTP progressive playback, stream file path: ")
								.append(filePath).append(", video: ").append(video).toString());
					} catch (Exception e) {
						stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.ERROR);
						LOG.error(new StringBuilder()
								.append("fail to add support for HTTP progressive playback, stream file path: ")
								.append(filePath).append(", video: ").append(video).toString(), e);
					} finally {
						// The status is written whether the move succeeded (YES) or threw (ERROR).
						// This keeps a failed stream from being listed again on the next pass.
						this.streamDAO.update(stream);
					}
				}
			}
		}
		return movedfile;
	}

	@Override
	public PagedList<VideoStream> pagedListAllUnsupportHPStreams(SearchFilter sf) {
		sf.setOrderBy("id asc");
		sf.addEqCondition("fileExt", "mp4");
		return this.pagedStreams(sf);
	}

	@Override
	public PagedList<VideoStream> pagedStreams(SearchFilter sf) {
		return this.streamDAO.pagedObjects(sf);
	}

	@Override
	public int totalStreams(SearchFilter sf) {
		return this.streamDAO.total(sf);
	}

	@Override
	public String getVideoPath(MASVideo video) {
		return this.repositoryManager.getVideoPathByStatus(video);
	}

	@Override
	public String getPublishedVideoPath(MASVideo video) {
		return buildVideoPath(video.getSubPath(), video.getFileName(), "public", video.getId());
	}

	@Override
	public String getFrameFolderName(MASVideo video) {
		// For example, base name "clip" gives "clip_frames/", with a trailing slash.
		return new StringBuilder().append(video.getFileNameBase()).append("_frames").append('/').toString();
	}

	@Override
	public String getSourceVideoPath(SourceVideo video) {
		return buildVideoPath(video.getSubPath(), video.getFileName(), "source", video.getId());
	}

	private String buildVideoPath(String subPath, String fileName, String type, int videoId) {
		String videoPath = new StringBuilder().append(this.repositoryManager.getCurrentRepoPath()).append('/')
				.append(type).append('/').append(subPath).append('/').append(fileName).toString();
		// An id of 0 skips the existence check, so a path can be built for a video not yet stored.
		if (videoId != 0) {
			FileUtil.assertExist(videoPath);
		}
		return videoPath;
	}

	/**
	 * 如果视频有样片，则进行自动标引
	 */
	@Override
	public void doSplitIfBindSample(MASVideo video) {
		Sample sample = sampleMgr.get(video.getSampleId());
		if (sample != null) {
			String videoSplitPath = assetFileAccessor.getVideoSplitPath();
			// Without the tool path the method returns before update, so the video's auto-clip
			// status stays unchanged.
			if (videoSplitPath == null) {
				LOG.error("the tool VideoSplit need to be setup!");
				return;
			}
			// Both paths are quoted so that paths containing spaces reach the tool as single
			// arguments.
			String cmdLine = videoSplitPath + "VideoSplit -s \"" + sampleMgr.getSamplePath(sample) + "\" \""
					+ this.getVideoPath(video) + "\"";
			try {
				ExecuteResult result = CommandExecUtil.executeCommand(cmdLine);
				List<String> outs = result.getOutput();
				// The tool must print at least two lines, with "ok" first; the second line holds
				// the segment list. Status 3 marks success and 4 marks failure.
				if (outs.size() > 1 && "ok".equals(outs.get(0))) {
					LOG.info("Get autoSegments info sucessful," + "cmdLine:" + cmdLine + ",excute this cmdLine used ["
							+ result.getEstimatedTimeMillis() + "] milliseconds");
					this.actionlogManager.recordSuccess(null, video, "自动标引成功,视频[" + video.getTitle() + "]",
							"获取自动标引成功," + "用时" + result.getEstimatedTimeMillis() + "毫秒");
					parseStdOut(video, outs.get(1));
					video.setAutoClipStatus(3);
				} else {
					LOG.error("fail to get auto segments, cmd=" + cmdLine);
					video.setAutoClipStatus(4);
				}
			} catch (Exception e) {
				LOG.error("fail to get auto segments, cmd=" + cmdLine, e);
				video.setAutoClipStatus(4);
				this.actionlogManager.recordError(null, video, "自动标引失败,视频[" + video.getTitle() + "]", "获取自动标引失败", e);
			}
			// The video is saved after both success and failure, so the 3 or 4 status is always
			// persisted.
			update(video);
		}
	}

	/**
	 * 例如stdOut为：FALSE,0,29.88;TRUE,29.88,90.0375;TRUE,90.0375,147.159;
	 * 
	 * @param video
	 * @param stdOut
	 */
	private void parseStdOut(MASVideo video, String stdOut) {
		if (stdOut == null || "".equals(stdOut)) {
			return;
		}
		String[] stdOuts = stdOut.split(";");
		double startPos;
		double endPos;
		if (stdOuts.length > 0) {
			for (int i = 0; i < stdOuts.length; i++) {
				String[] element = stdOuts[i].split(",");
				// Entries without exactly three fields, or with numbers that fail to parse, are
				// skipped. The clip name still uses i + 1, so numbering follows the entry's
				// position in the output.
				if (element.length == 3) {
					try {
						// Positions are rounded to whole numbers before use. For example,
						// "TRUE,29.88,90.0375" gives start 30, end 90 and duration 60. The first
						// field is not read.
						startPos = (int) Math.round(Double.valueOf(element[1]));
						endPos = (int) Math.round(Double.valueOf(element[2]));
					} catch (Exception e) {
						continue;
					}
					VideoClip videoClip = new VideoClip();
					videoClip.setStartTime(startPos);
					videoClip.setEndTime(endPos);
					videoClip.setDuration(endPos - startPos);
					videoClip.setFileName(generateFileName(video.getFileName(), startPos, endPos));
					videoClip.setName("自动标引段" + (i + 1));
					videoClip.setVideoId(video.getId());
					videoClip.setCreatedTime(System.currentTimeMillis());
					videoClip.setCreatedUser("system");
					videoClip.setCutedUser("system");
					videoClip.setState(-1);
					this.update(videoClip);
				}
			}
		}
	}

	public static String generateFileName(String name, double startPos, double endPos) {
		String nameExt;
		String nameNExt;
		if (name.lastIndexOf('.') == -1) {
			nameExt = "";
			nameNExt = name;
		} else {
			nameExt = name.substring(name.lastIndexOf('.'));
			nameNExt = name.substring(0, name.lastIndexOf('.'));
		}
		// For example, "clip.mp4" with 29.88 and 90.04 gives "clip_30_90.mp4". The split uses the
		// last dot, and a name with no dot gets no extension.
		return new StringBuilder().append(nameNExt).append('_').append((int) Math.round(startPos)).append('_')
				.append((int) Math.round(endPos)).append(nameExt).toString();
	}

	@Override
	public List<MASVideo> listWaitAutoClipVideo(int maxLimit) {
		SearchFilter sf = SearchFilter.getDefault();
		// Auto-clip status 1 marks videos waiting for splitting. Success sets 3 and failure sets
		// 4.
		sf.addEqCondition("autoClipStatus", 1);
		sf.setMaxResults(maxLimit);
		sf.setOrderBy("id asc");
		List<MASVideo> videos = getAccessor().listObjects(sf);
		return videos;
	}

	@Override
	public boolean existVideoClip(VideoClip videoClip) {
		SearchFilter sf = SearchFilter.getDefault();
		// Leading and trailing ASCII and full-width spaces are stripped from the name. The clip's
		// own id is excluded, so renaming a record to its current name does not count as a
		// duplicate.
		sf.addEqCondition("name", videoClip.getName().trim().replaceAll("(^[ |　]*|[ |　]*$)", ""));
		sf.addNotEqCondition("id", videoClip.getId());
		if (getAccessor().total(sf) != 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String validateSubtitleFile(File file) {
		FileUtil.assertFileExists(file);
		ISubtitleFileParser parser = getParser(file.getName());
		return parser.valicateSubtitleFile(file);
	}

	@Override
	public List<MASVideo> listMASVideoBySample(int sampleId) {
		//先根据sampleId查询出SampleVideo，然后根据SampleVideo里的videoId查询出video
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("sampleId", sampleId);
		List<SampleVideo> sampleVideos = sampleVideoMgr.listAllObjects(sf);
		int[] videoIds = getVideoIdsFromSampleVideos(sampleVideos);
		List<MASVideo> videos = listMASVideoByIds(videoIds);
		return videos;
	}

	private int[] getVideoIdsFromSampleVideos(List<SampleVideo> sampleVideos) {
		int totalItemCount = sampleVideos.size();
		int[] videoIds = new int[totalItemCount];
		for(int i=0; i<totalItemCount; i++){
			videoIds[i] = sampleVideos.get(i).getVideoId();
		}
		return videoIds;
	}

	private List<MASVideo> listMASVideoByIds(int[] videoIds) {
		int videosCount = videoIds.length;
		// This runs one lookup per id, so the result keeps the order of the sample-video links.
		List<MASVideo> videos = new ArrayList<MASVideo>(videosCount);
		for(int i=0; i<videosCount; i++){
			videos.add(getAccessor().findFirst("id", videoIds[i]));
		}
		return videos;
	}

	@Override
	public String getThumbUrl(MASVideo video, HttpServletRequest request) {
		return this.videoServerManager.getThumbUrl(video);
	}

	@Override
	public PublishedVideo findFirstPublished(SearchFilter sf) {
		return (PublishedVideo)publishedVideoDAO.findFirst(sf);
	}
}
