/*
 * Manages source video records: it registers four configuration keys with defaults on start,
 * checks edited values before they are saved, turns the MB limits into byte limits, and creates
 * records from uploaded or imported files. When exclusion is on, uploads are rejected if a record
 * with the same size and MD5 exists. File storage, deletion and record building go through the
 * injected asset file accessor, while persistence uses the inherited manager methods. Most methods
 * read through the configuration manager, so it has to be set before start is called.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.file.IFile;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.DigestUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.NotUniqueException;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.sys.Version;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

public class SourceVideoManager extends BaseManager<SourceVideo> implements ISourceVideoManager ,IConfigurable,IUpdatable{

	private static final Logger LOG = Logger.getLogger(SourceVideoManager.class);
	
	/**
	 * Returned by getPrefix and used to build the error field names in validateConfigs, for
	 * example "element[sourceVideo_maxUploadSize].value".
	 */
	private static final String PREFIX = "sourceVideo";
	private static final String EXCLUSION ="exclusion";
	private static final String MAX_UPLOAD_MB = "maxUploadSize";
	private static final String FRONT_MAX_UPLOAD_MB="frontMaxUploadSize";
	private static final String UPLOAD_CHUNK_MB = "uploadChunkSize";
	
	private IConfigurationManager configurationManager;
	public void setConfigurationManager(IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}
	

	private IAssetFileAccessor assetFileAccessor;
	
	@Override
	public void start() {
		//允许上传的视频文件大小
		if (!configurationManager.existsOrConfigured(this, MAX_UPLOAD_MB)) {
			configurationManager.addConfigKey(this, MAX_UPLOAD_MB, "允许上传的视频文件大小", "单位为MB，是系统全局的限制，若要对前台单独限制，可设置前台上传大小限制。"
					+ "本配置项修改后，关联的其他系统(如WCM)需要重新同步获取一下MAS的配置，例如重新进行视频库设置",
					String.valueOf(DEFAULT_MAX_SIZE_MB));
		}
		
		if (!configurationManager.existsOrConfigured(this, FRONT_MAX_UPLOAD_MB)){
			configurationManager.addConfigKey(this, FRONT_MAX_UPLOAD_MB, "前台上传大小限制", "允许前台上传的视频文件大小，不能超过系统的全局大小限制，单位为MB。",
					String.valueOf(DEFAULT_FRONT_MAX_SIZE_MB));
		}
		
		//是否排重
		if (!configurationManager.existsOrConfigured(this, EXCLUSION)) {
			configurationManager.addConfigKey(this, EXCLUSION, "采集文件时是否排重", "结合文件大小和md5两个特征查重", "false");
		}
		
		//上传文件分块大小
		if(!configurationManager.existsOrConfigured(this,UPLOAD_CHUNK_MB)){
			configurationManager.addConfigKey(this, UPLOAD_CHUNK_MB, "上传文件分块的大小(MB)", "用于上传时将视频分为较小的片段上传，以支持大文件和断点续传", "10");
		}
	}




	@Override
	public void stop() {
		
	}

	@Override
	public void doUpdate(Version oldVersion, Version currVersion) throws RuntimeException {
		// The version arguments are ignored, so every update run repeats the title backfill.
		initSrcVideoTitle();
	}

	/**
	 * Returns the number of rows visited, including rows whose title could not be set. For
	 * example, with totalCount 250, the first pass reads page 0 from row 0. If 3 of those 100 rows
	 * fail, 97 drop out of the filter and skipped becomes 3, so the next pass reads page 0 again
	 * from row 3.
	 */
	int initSrcVideoTitle() {
		// This first filter is used only to get the total count; each pass builds a new filter for
		// its page.
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		sf.addIsNullCondition("title");
		sf.addNotNullCondition("originName");
		int totalCount = getAccessor().total(sf);
		LOG.info("total count:" + totalCount);
		int actualCount = 0;
		// Rows that get a title drop out of the title-is-null filter, while rows left untitled
		// stay at the front. Each pass starts after those untitled rows, and actualCount counts
		// every row once, so the loop stops after totalCount rows.
		int skipped = 0;
		while (actualCount < totalCount) {
			sf = SearchFilter.getSearchFilter(skipped / 100, 100);
			sf.addIsNullCondition("title");
			sf.addNotNullCondition("originName");
			// skipped / 100 picks the page and skipped % 100 the row inside it, so a page can
			// start part-way, past rows that stayed untitled.
			int start = skipped % 100;
			PagedList<SourceVideo> videos = getAccessor().pagedObjects(sf);
			// Stops when nothing lies beyond the untitled rows, for example when rows were titled
			// elsewhere and the real count fell below totalCount. Without this check the loop
			// would keep reading empty pages.
			if (videos.getThisPageTotal() <= start) {
				break;
			}
			LOG.info("supply sourceVideo title " + sf + ": total:"
					+ videos.getTotalItemCount() + "; pageIndex="
					+ videos.getPageIndex() + ", thisPageTotal="
					+ videos.getThisPageTotal()
					+ "; already actual supplied " + actualCount + ".");
			for(int j = start ; j < videos.getThisPageTotal() ; j++){
				actualCount ++;
				SourceVideo video = videos.get(j);
				boolean supplied = false;
				try {
					// An empty but non-null originName passes the filter yet gets no title, so
					// that row is counted in skipped and stays at the front of later pages.
					if (StringHelper.isNotEmpty(video.getOriginName())) {
						video.setTitle(FileUtil
								.getFileNameWithoutExtAndPath(video.getOriginName()));
						update(video);
						supplied = true;
					}
				} catch (Throwable e) {
					LOG.warn("set sourceVideo title fialed! SourceVideo:" + video,e);
				}
				if (!supplied) {
					skipped ++;
				}
			}
		}	
		LOG.info("total actual supplied " + actualCount );
		return actualCount;
	}

	@Override
	public String getPrefix() {
		return PREFIX;
	}
	/**
	 * Used both as the default for the global limit and as the lowest value validateConfigs
	 * accepts for it.
	 */
	private static final int DEFAULT_MAX_SIZE_MB = 200;
	private static final int DEFAULT_FRONT_MAX_SIZE_MB = 30;
	/**
	 * The lowest front upload limit validateConfigs accepts, and the cutoff below which
	 * getMaxVideoSize falls back to the default.
	 */
	private static final int MIN_OUTPUT_MB = 5;
	private static final int MAX_HTTPRFC_UPLOAD_SIZE_MB = 2048;// 单个文件默认要小于2048MB

	@Override
	public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
		ValidationErrors errors = new ValidationErrors();
		if(configurationManager.containsModuleConfigName(configs, MAX_UPLOAD_MB)){
			String strMaxMB = configurationManager.getValueFromModuleConfigMap(configs, MAX_UPLOAD_MB);
			// Integer.MIN_VALUE marks text that does not parse, so typing that exact number is
			// also reported as a format error.
			long maxMB = NumberUtil.parseLong(strMaxMB,Integer.MIN_VALUE);
			if(maxMB==Integer.MIN_VALUE){
				errors.errorWithI18N("element[" + PREFIX + "_" + MAX_UPLOAD_MB + "].value","srcVideo.upload.format");
			}else if(maxMB < DEFAULT_MAX_SIZE_MB){
				errors.errorWithI18N("element[" + PREFIX + "_" + MAX_UPLOAD_MB + "].value", "srcVideo.upload.minsize",new Object[]{DEFAULT_MAX_SIZE_MB});
			}else if(maxMB>MAX_HTTPRFC_UPLOAD_SIZE_MB){
				errors.errorWithI18N("element[" + PREFIX + "_" + MAX_UPLOAD_MB + "].value", "srcVideo.upload.maxsize");
			}
			
			//是否排重验证
			if(configurationManager.containsModuleConfigName(configs, EXCLUSION)){
				String value = configurationManager.getValueFromModuleConfigMap(configs,EXCLUSION);
				// An empty value reports an error and is still checked for the listed characters
				// below, since there is no else.
				if(StringHelper.isEmpty(value))
					errors.error("element[" + PREFIX + "_" + EXCLUSION + "].value","请选择是否排重" , "请选择是否排重");
				if(RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+"))
					errors.errorWithI18N("element[" + PREFIX + "_" + EXCLUSION + "].value", "srcVideo.upload.exclusion");
			}
		}
		
		if(configurationManager.containsModuleConfigName(configs, FRONT_MAX_UPLOAD_MB)){
			String strFrontMaxMB = configurationManager.getValueFromModuleConfigMap(configs, FRONT_MAX_UPLOAD_MB);
			long frontMaxMB = NumberUtil.parseLong(strFrontMaxMB,Integer.MIN_VALUE);
			// The front limit is compared with the global limit from the same submitted map. For
			// example, front 300 with global 200 gives srcVideo.frontUpload.maxsize.
			long maxMB = NumberUtil.parseLong(configurationManager.getValueFromModuleConfigMap(configs, MAX_UPLOAD_MB));
			if(frontMaxMB == Integer.MIN_VALUE){
				errors.errorWithI18N("element[" + PREFIX + "_" + FRONT_MAX_UPLOAD_MB + "].value","srcVideo.upload.format");
			}else if (frontMaxMB < MIN_OUTPUT_MB) {
				errors.errorWithI18N("element[" + PREFIX + "_" + FRONT_MAX_UPLOAD_MB + "].value","srcVideo.output.minsize", new Object[] { MIN_OUTPUT_MB });
			} else if(frontMaxMB > maxMB){
				errors.errorWithI18N("element[" + PREFIX + "_" + FRONT_MAX_UPLOAD_MB + "].value","srcVideo.frontUpload.maxsize",new Object[]{maxMB});
			} else if(frontMaxMB > MAX_HTTPRFC_UPLOAD_SIZE_MB){
				errors.errorWithI18N("element[" + PREFIX + "_" + FRONT_MAX_UPLOAD_MB + "].value", "srcVideo.output.maxsize");
			}
		}

		return errors;
	}
	


	@Override
	public long getMaxVideoSize() {
		long maxMB = configurationManager.getConfigurationAsLong(this, MAX_UPLOAD_MB);
		// Any value below MIN_OUTPUT_MB falls back to 200. The shift by 20 multiplies by
		// 1,048,576, so 200 MB becomes 209,715,200 bytes.
		if (maxMB < MIN_OUTPUT_MB)
			maxMB = DEFAULT_MAX_SIZE_MB;
		return maxMB << 20;
	}
	
	@Override
	public long getFrontMaxVideoSize(){
		long maxMB=configurationManager.getConfigurationAsLong(this, FRONT_MAX_UPLOAD_MB);
		// Only negative values fall back to the default. A value of 0 gives 0 bytes, and then
		// isCanFrontUpload returns false for every file.
		if(maxMB < 0){
			maxMB = DEFAULT_FRONT_MAX_SIZE_MB;
		}
		return maxMB << 20;
	}

	@Deprecated
	long getOutputVideoSize(SourceVideo sourceVideo) {// 暂时不调用
		int videoBit = assetFileAccessor.getMaxStreamBitrate() * 1024;
		int audioBit = sourceVideo.getAudioBitrate();
		int duration = sourceVideo.getDuration();
		// Adds the two bit rates, multiplies by duration and divides by 8 to get bytes. The cast
		// to long before the multiply keeps the product from overflowing int. For example, 1000 *
		// 1024 plus 128,000 over a duration of 60 gives 1,152,000 * 60 / 8 = 8,640,000.
		long videoSize = (long) (videoBit + audioBit) * duration / 8;
		if (LOG.isDebugEnabled()) {
			LOG.debug("system max videoBitrate is:"+ videoBit + ",sourceVideo="+sourceVideo
					+",the video's audioBitrate is:"+ audioBit 
					+ ",duration is:"+ duration + ", the output video Size is:"+videoSize);
		}
		return videoSize;
	}
	
	@Override
	public boolean isCanFrontUpload(SourceVideo sourceVideo) {
		// The comparison is strict, so a file exactly at the front limit is refused.
		if(getFrontMaxVideoSize() > sourceVideo.getSize()){
			return true;
		}
		return false;
	}

	@Override
	public void accept(SourceVideo sourceVideo) {
		sourceVideo.setStatus(VideoConst.VideoStatusEnum.ACCEPT);
		update(sourceVideo);
	}
	
	@Override
	public void delete(SourceVideo sourceVideo,Recycle recycle){
		// The file is removed through the accessor before the record is deleted; if that call
		// throws, the record stays.
		assetFileAccessor.deleteFile(sourceVideo,recycle);
		super.delete(sourceVideo);
	}

	public void setAssetFileAccessor(IAssetFileAccessor workplace) {
		this.assetFileAccessor = workplace;
	}
	
	@Override
	public SourceVideo addNew(File sourceFile,String originalFileName){
		// Only this upload path checks for duplicates; the import overload below never does.
		boolean isExclusion = needCheckDuplicate();
		if (isExclusion) {
			SourceVideo sameButBefore = findDuplicate(sourceFile);
			if (sameButBefore != null) {
				throw new NotUniqueException("系统已采集了此文件(源视频id"
						+ sameButBefore.getId() + ").");
			}
		}
		SourceVideo sourceVideo = assetFileAccessor.createSourceVideo(sourceFile);
		// Whatever status the accessor set, an uploaded record is stored as NEW.
		if(!VideoConst.VideoStatusEnum.NEW.equals(sourceVideo.getStatus())){
			sourceVideo.setStatus(VideoConst.VideoStatusEnum.NEW);
		}
		sourceVideo.setOriginName(originalFileName);
		addNew(sourceVideo);
		return sourceVideo;
	}
	
	@Override
	public SourceVideo addNew(File sourceFile,String originalFileName,ImportJob job){
		// Imported records copy the creator from the job, also record that user as last modifier,
		// are marked IMPORT, and are stored as ACCEPT instead of NEW.
		SourceVideo sourceVideo = assetFileAccessor.createSourceVideo(sourceFile);
		sourceVideo.setOriginName(originalFileName);
		sourceVideo.setCategoryIdOnCreated(job.getCategoryId());
		sourceVideo.setCreatedUser(job.getCreatedUser());
		sourceVideo.setCreatedUserNickname(job.getCreatedUserNickname());
		sourceVideo.setCreatedUserId(job.getCreatedUserId());
		sourceVideo.setLastModifiedUser(job.getCreatedUser());
		sourceVideo.setCreatedManner(VideoConst.CreatedManner.IMPORT);
		if(!VideoConst.VideoStatusEnum.ACCEPT.equals(sourceVideo.getStatus())){
			sourceVideo.setStatus(VideoConst.VideoStatusEnum.ACCEPT);
		}
		addNew(sourceVideo);
		return sourceVideo;
	}

	@Override
	public SourceVideo findDuplicate(File file) {
		// The size lookup acts only as a gate, so the file is hashed only when some record has the
		// same length. The MD5 lookup that follows does not filter on size, so it returns the
		// first record with that hash.
		SourceVideo result = findFirst("size", file.length());
		if (result == null)
			return null;
		result = findFirst("md5sum", DigestUtil.md5Hex(file));
		return result;
	}

	@Override
	public SourceVideo findDuplicate(IFile iFile) {
		// Name and size are matched on the same record. The result is the first record with both.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("originName", iFile.getName());
		sf.addEqCondition("size", iFile.length());
		return findFirst(sf);
	}

	@Override
	public String getExtUpload() {
		return assetFileAccessor.getExtUpload();
	}
	
	@Override
	public boolean serverNotTranscoded() {
		return assetFileAccessor.serverNotTranscoded();
	}
	
	@Override
	public SourceVideo findSrcVideoByFileName(String fileName) {
		// Matches the stored filename field, not originName, and relies on findUnique for the case
		// where several records match.
		return findUnique("filename", fileName);
	}

	@Override
	public boolean needCheckDuplicate() {
		// Duplicate checking is off when the key is unset or unreadable.
		return configurationManager.getConfigurationAsBoolean(this, EXCLUSION, false);
	}
	
	@Override
	public int findDuplicate(String fileName, String fileType,
			long fileSize, long lastModifyTime) {
		return -1;
	}


	@Override
	public int getConfigUploadChunkSize() {
		// The chunk size is returned in MB; 20 is the fallback passed to the configuration manager
		// when no value can be read.
		return configurationManager.getConfigurationAsInt(this, UPLOAD_CHUNK_MB, 20);
	}

}
