/*
 * Copies the media files found at an import location into the repository and registers each as a
 * source video, a derived MASVideo and a processing job, then attaches same-named subtitle files.
 * doImport is the entry point: it lists files with media extensions, drops empty ones and, in
 * increment mode, duplicates, hands the rest to impVideoFiles, then copies matching subtitle files
 * into the repository temp directory and imports each whose base name matches a video's original
 * file name. A JobProgress listener, when given, hears of the file list, each success or failure,
 * and the end.
 */
package com.calbedor.mam.manager.helper;

import com.calbedor.dev4.jdk16.file.IFile;
import com.calbedor.dev4.jdk16.file.impl.FtpFileImpl;
import com.calbedor.dev4.jdk16.file.impl.LocalFile;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.FTPUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.ImportRecord;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IProcessManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.impl.VideoImportManager;
import com.calbedor.mam.model.process.IFileNameGenerator;
import com.calbedor.mam.model.process.MASRepoFileNameGenerator;
import com.calbedor.mam.service.IVideoService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class VideoImporter{
	
	/**
	 * Written with leading dots and covering audio formats as well as video; these filter the
	 * location listing.
	 */
	static final String[] VIDEO_EXTS = {
		".mpg", ".flv", ".avi" , ".dat", 
		".mkv", ".mpeg", ".mp4", ".mov", 
		".3gp", ".rmvb", ".rm", ".wmv",".vob",".f4v",
		".asf",".mp3", ".wav" , ".aac" ,
		".m4a", ".wma", ".ra"
	};
	
	/**
	 * Written without a dot because foundFirstSuffixFile inserts one between name and extension.
	 */
	static final String[] SUB_EXTS = {
		"srt"
	};
	
	private IFileNameGenerator fileNameGenerator;
	private ISourceVideoManager sourceVideoManager;
	private IMASVideoMgr videoManager;
	private IVideoService videoService;
	private IProcessManager processManager;
	private ICategoryManager categoryManager;
	RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
	private Repository repository;
	
	private static final Logger LOG = Logger.getLogger(VideoImporter.class);
	
	public VideoImporter(ISourceVideoManager sourceVideoManager, IMASVideoMgr videoManager, IProcessManager processManager, ICategoryManager cm, Repository repo, IVideoService videoService)
	{
		// Built on the same repository, so copied sources land wherever that generator places
		// them.
		this.fileNameGenerator = (new MASRepoFileNameGenerator(repo));
		this.sourceVideoManager = sourceVideoManager;
		this.videoManager = videoManager;
		this.processManager = processManager;
		this.repository = repo;
		this.categoryManager = cm;
		this.videoService = videoService;
	}
	/**
	 * 实现视频导入
	 * @param job
	 * @param position
	 * @param listener
	 */
	@SuppressWarnings("unchecked")
	public void doImport(ImportJob job, ImportRecord position, VideoImportManager.JobProgress listener)
	{
		//如果Job上没有指定编码格式，则用Position上的编码格式
		String encoding = StringHelper.avoidEmpty(job.getEncoding(), position.getControlEncoding());
		
		//过滤出目录下所有的视频文件
		List<IFile> files = FileUtil.listFiles(position.getUrlWithUserInfo(),encoding,VIDEO_EXTS);
		LOG.info("files in "+position.getHostIp()+":"+position.getDirectory()+": "+CollectionUtil.toString(files));
		
		//计算需要导入的视频
		List<IFile> videoFiles = new ArrayList<IFile>(files.size());
		for(IFile srcFile : files){
			// A zero-length file is dropped before any copy or duplicate check.
			if(srcFile.length() == 0){//SKIP掉大小为0的文件
				continue;
			}
			// In increment mode the remote file is checked here and the copied file is checked
			// again in impVideoFiles.
			if(job.isIncrementMode() 
					&& sourceVideoManager.findDuplicate(srcFile) != null)//增量模式下去重.
			{
				continue;
			}
			videoFiles.add(srcFile);
		}
		
		// The listener is optional; null means no progress callbacks.
		if(listener != null){
			listener.onGetFileList(videoFiles);
		}
		
		//导入视频文件
		List<MASVideo> videos = this.impVideoFiles(job, position, listener, encoding, videoFiles);
		if(LOG.isDebugEnabled()){
			LOG.debug("import video success ! videos are :"+CollectionUtil.toString(videos));
		}
		//计算需要导入的字幕文件
		List<IFile> subtitleFiles = FileUtil.listSamenameFiles(position.getUrlWithUserInfo(),encoding ,videoFiles,SUB_EXTS);
		// Only subtitle files sharing a name with a kept video file are listed.
		for(IFile srcFile : subtitleFiles){
			// The extension is lowercased on copy into the temp directory, which is where the
			// per-video lookup below searches.
			File fileDst = new File(repository.getTempDirPath(), FileUtil.getFileNameWithLowerCaseExt(srcFile));
			if(srcFile instanceof LocalFile){
				FileUtil.copyFile(((LocalFile)srcFile).getEnclosingFile(), fileDst);
			} else if(srcFile instanceof FtpFileImpl){
				FTPUtil.download(position.getHostIp(), 
						position.getHostPort(), 
						position.getLoginName(), 
						position.getOriginPassword(), 
						position.getDirectory(), 
						srcFile.getName() ,
						encoding, 
						fileDst.getParent(), 
						fileDst.getName(), 
						null);
			} else{
				LOG.warn("unsupport "+srcFile.getClass().getName()+", skip.");
				break;
			}
		}
		if(LOG.isDebugEnabled()){
			LOG.debug("import subtitle success ! subtitles are :"+CollectionUtil.toString(subtitleFiles));
		}
	    
		//导入字幕文件
	    for(MASVideo video : videos){
	    	// A video whose original name was clip.mp4 looks for clip.srt in the temp directory;
	    	// none means no subtitle.
	    	File file = this.foundFirstSuffixFile(this.repository.getTempDirPath(), FileUtil.getFileNameWithoutExt(video.getOriginFileName()), SUB_EXTS);
			if(file == null){
				continue;
			}
			// A subtitle failure is logged and skipped so the remaining videos still get theirs.
			try{
				this.impSubtitleFileIfExist(file, video, job.getCreatedUser());
			} catch (Exception e) {
				LOG.error(new StringBuilder().append("skipped a subtitle file ").append(file).append(" for video ").append(video).toString(), e);
			}
	    }
	}
	
	@SuppressWarnings("unchecked")
	public List<MASVideo> impVideoFiles(ImportJob job, ImportRecord position, VideoImportManager.JobProgress listener, String encoding,List<IFile> calcedFiles){
		// The counters feed only the log lines.
		int nSuccess = 0,nFail = 0;
		List<MASVideo> videos = new ArrayList<MASVideo>();
		
		int nDefaultCategoryId = this.categoryManager.getDefaultCategoryId();
		// Category id 0 means unset; the default is written into the job object itself, which the
		// caller also sees.
		if(job.getCategoryId() == 0){
			job.setCategoryId(nDefaultCategoryId);
		}
		for(IFile srcFile : calcedFiles){
			
			//将源文件复制到仓库生成的目标文件
			String srcFileName = srcFile.getName();
			File fileDst = this.fileNameGenerator.generateNextSourceName(srcFileName);
			// Copy and download run outside the try, so an exception from them leaves the loop and
			// the method without onFailure or onEndAll.
			if(srcFile instanceof LocalFile){
				FileUtil.copyFile(((LocalFile)srcFile).getEnclosingFile(), fileDst, listener);
			} else if(srcFile instanceof FtpFileImpl){
				FTPUtil.download(position.getHostIp(), 
						position.getHostPort(), 
						position.getLoginName(), 
						position.getOriginPassword(), 
						position.getDirectory(), 
						srcFileName ,
						encoding, 
						fileDst.getParent(), 
						fileDst.getName(), 
						listener);
			} else{
				LOG.warn("unsupport "+srcFile.getClass().getName()+", skip.");
				break;
			}
			
			try{
				SourceVideo sourceVideo = null;
				// A copied file matching an existing source is skipped, counted neither as success
				// nor failure and not reported to the listener.
				if(job.isIncrementMode()){
					sourceVideo = this.sourceVideoManager.findDuplicate(fileDst);
					if(sourceVideo != null){
						continue;
					}
				}
	
				sourceVideo = this.sourceVideoManager.addNew(fileDst, srcFileName, job);
				
				Category type = this.categoryManager.get(job.getCategoryId());
				// The root of the job's category is recorded on the source as its creation
				// category, while the video itself is linked to the job's category.
				Category category = this.categoryManager.get(type.getRootId());
				//记录添加时的分类
				sourceVideo.setCategoryIdOnCreated(category.getId());
				sourceVideo.setCategoryNameOnCreated(category.getName());
				
				//如果为空，自动获取标题
				if(StringHelper.isEmpty(sourceVideo.getTitle())){
					// A missing title comes from the original name stripped of path and extension,
					// e.g. dir/clip.mp4 gives clip.
					sourceVideo.setTitle(FileUtil.getFileNameWithoutExtAndPath(sourceVideo.getOriginName()));
				}
				this.videoService.addVideoInfoByJob(sourceVideo, job);
				List<Category> list = new ArrayList<Category>();
				list.add(type);
				MASVideo video = this.videoManager.addNew(sourceVideo,list);
				// The video must exist before its id can be stored on the source, and the source
				// update must follow to persist that id.
				sourceVideo.setDerivedVideoIds(String.valueOf(video.getId()));
				this.sourceVideoManager.update(sourceVideo);
				
				// The processing job is queued only after both records are saved.
				this.processManager.addNewJobByMASVideo(video);
				videos.add(video);
				
				nSuccess++;
				if(LOG.isDebugEnabled()){
					LOG.debug("nSuccess++, now is "+nSuccess);
				}
				if(listener != null){
					listener.onSuccess(video);
				}
			} catch (Exception e) {
				// Any exception while registering counts one failure, is reported with its file,
				// and the loop moves on.
				nFail++;
				LOG.error("nFail++, now is "+nFail, e);
				if(listener != null){
					listener.onFailure(srcFile, e);
				}
			}
		}
		// Called once after the loop, even when the list was empty.
		if(listener != null){
			listener.onEndAll();
		}
		return videos;
	}

	/**
	 * 添加字幕文件
	 * @param file
	 * @param video
	 * @param user
	 */
    void impSubtitleFileIfExist(File file,MASVideo video, String user){
    	// The subtitle is added under a request context for the job's creator, always with the
    	// ZH_CN language.
    	RequestContext reqCtx = RequestContext.getLocalRequestContext(user);
    	this.videoManager.addNewSubtitle(reqCtx, video, file, SubtitleFile.ZH_CN);
    }
	
	/**
	 * 在文件夹parentDir下通过文件名fileNameWithoutExt查找第一个扩展名在exts数组中的文件
	 * 如果不存在，返回null
	 * @param parentDir
	 * @param fileNameWithoutExt
	 * @param exts
	 * @return
	 */
    File foundFirstSuffixFile(String parentDir, String fileNameWithoutExt, String... exts){
		// Extensions are tried in order and the first existing regular file wins; directories
		// never match, and null means none found.
		for(String ext : exts){
			File file = new File(parentDir, new StringBuilder().append(fileNameWithoutExt).append(".").append(ext).toString());
			if(file.isFile()){
				return file;
			}
		}
		return null;
	}
}
