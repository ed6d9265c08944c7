/*
 * Manages live-broadcast records (Live) and the data tied to them: a published copy in a separate
 * table, the list of videos a live plays, capture settings, and a single app setting row.
 * Publishing works through status. pass sets status 200 and inserts or refreshes the PublishedLive
 * copy built by translate2PublishedLive. addNew, unpass, deletePublished and the related-video
 * edits set status 150, and unpass and deletePublished also remove the published copy. start
 * registers this manager with the schedule manager and then repairs stored lives, while runOnce
 * reloads every live into an in-memory map that getCachedLiveById and updateCachedLive read and
 * write.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.wordfilter.MatchResult;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.LiveApp;
import com.calbedor.mam.bo.LiveCatureInfo;
import com.calbedor.mam.bo.LiveVideo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.bo.VideoApp;
import com.calbedor.mam.check.ICheckable;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.util.ExceptionUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class LiveManager extends BaseManager<Live> implements ILiveManager,IConfigurable{
	private static final Logger LOG =  Logger.getLogger(LiveManager.class);
	/**
	 * addCachedLivesFromDB replaces this map as a whole, and the field is volatile so readers see
	 * either the old or the new complete map. updateCachedLive changes only this map, not the
	 * database.
	 */
	private volatile Map<Integer,Live> cachedLives = new ConcurrentHashMap<Integer,Live>();
	private IAccessor<PublishedLive> publishedLiveDAO;
	private IAccessor<LiveVideo> liveVideoDAO; 
	private IAccessor<LiveCatureInfo> liveCatureInfoDAO;
	
	private IAccessor<LiveApp> liveAppDAO;
	private IConfigurationManager configurationManager;
	private IAssetFileAccessor assetFileAccessor;//直播图片管理
	
	
	public IAccessor<LiveVideo> getLiveVideoDAO() {
		return liveVideoDAO;
	}

	public void setLiveVideoDAO(IAccessor<LiveVideo> liveVideoDAO) {
		this.liveVideoDAO = liveVideoDAO;
	}

	public IAssetFileAccessor getAssetFileAccessor() {
		return assetFileAccessor;
	}

	public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor) {
		this.assetFileAccessor = assetFileAccessor;
	}

	@Override
	public Live getLiveByTitle(String title){
		return super.findUnique("title", title);
	}
	
	@Override
	public Live getLiveByName(String name){
		return super.findUnique("name", name);
	}
	@Override
	public List<Live> listLives(SearchFilter sf) {
		return super.listAllObjects(sf);
	}
	
	@Override
	public List<PublishedLive> listPublishedLiveLatest(int amount) {
		SearchFilter sf = SearchFilter.getDefault();
		// Newest first by descending id, capped at amount rows.
		sf.setMaxResults(amount);
		sf.setOrderBy("id desc");
		return publishedLiveDAO.listObjects(sf);
	}
	
	@Override
	public Live getRecordOfLive(int videoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("recordvideoid", videoId);
		return (Live)publishedLiveDAO.findFirst(sf);
	}
	
	@Override
	public Live getRelatedOfLive(int videoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("relatedvideoid", videoId);
		return (Live)publishedLiveDAO.findFirst(sf);
	}
	@Override
	public boolean liveExistedByTitle(String title){
		if(this.getLiveByTitle(title) != null){
			return true;
		}
		return false;   
	}
	
	@Override
	public PagedList<Live> pagedLiveByStatus(SearchFilter sf) {
		return super.pagedObjects(sf);
	}
	
	@Override
	public PagedList<PublishedLive> pagedPublishedLives(SearchFilter sf){ 
		return publishedLiveDAO.pagedObjects(sf);
	}
	@Override
	public int addNew(Live live,String user) {
		if(liveExistedByTitle(live.getTitle())){
			ExceptionUtil.getPropertyException("title", live.getTitle(),"exists!");
		}
		//如果是定时播出，初始化直播状态为未直播
		if(LiveConst.liveTypeEnum.TIMING.equals(live.getLiveType())){
			// Scheduled lives always begin as not yet live.
			live.setLiveStatus(LiveConst.liveStatusEnum.UNLIVE);
		}
		//如果是普通直播，初始化直播状态
		if(LiveConst.liveTypeEnum.NORMAL.equals(live.getLiveType())){
			// Normal lives derive their status from isUnplay, isLiving and isEnd; lives of any
			// other type keep whatever liveStatus they came with.
			this.initLiveStatus(live);
		}
		live.setCreatedUser(user);
		// New lives start at status 150, the same value unpass uses, and no PublishedLive copy
		// exists for them until pass runs.
		live.setStatus(150);
		return this.addNew(live);
	}
	
	@Override
	public void update(Live live, String user){
		live.setLastModifiedUser(user);
		// The time is stored as epoch milliseconds.
		live.setLastModifiedTime(System.currentTimeMillis());
		this.update(live);
	}
	
	@Override
	public void pass(Live live) {
		live.setStatus(200);
		this.update(live);
		// Inserts or updates depending on whether a published row with the same id already exists,
		// so calling pass again refreshes the copy instead of adding another.
		if(publishedLiveDAO.getObject(live.getId())== null){
			publishedLiveDAO.insert(live.translate2PublishedLive());
		}else {
			publishedLiveDAO.update(live.translate2PublishedLive());
		}
	}
	
	@Override
	public void initLiveStatus(Live live){
		// The three checks are independent. If more than one holds, the last matching one wins, so
		// end beats living and living beats unplayed.
		if(live.isUnplay()){
			live.setLiveStatus(LiveConst.liveStatusEnum.UNLIVE);
		}
		if(live.isLiving()){
			live.setLiveStatus(LiveConst.liveStatusEnum.LIVING);
		}
		if(live.isEnd()){
			live.setLiveStatus(LiveConst.liveStatusEnum.LIVEEND);
		}
	}
	
	@Override
	public void unpass(Live live){
		live.setStatus(150);
		// Clears the startFffmpeg flag as part of unpublishing; the published row is then fetched
		// by the live's id and deleted.
		live.setStartFffmpeg(false);
		this.update(live);
		publishedLiveDAO.delete(getPublishedById(live.getId()));
	}
	
	@Override
	public void start(MASInfrastructure masInfra) {
		// Registers this manager with the schedule manager before the startup repairs below run.
		masInfra.getScheduleMgr().start(this, 1);
		clearInvalidCapInfo();
		// 流数量为0或为空的直播，按是否多码流重设流数量
		adjustZeroStreamCountLives();
		//初始化源类型为空的直播为STD
		initLiveSrcType();
	}
	
	void initLiveSrcType() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addIsNullCondition("srcType");
		List<Live> lives = listAllObjects(sf);
		for(int i = 0; i<lives.size(); i++) {
			Live live = lives.get(i);
			// Each live stored with no srcType is set to STD and saved one at a time.
			live.setSrcType(LiveConst.LiveSrcTypeEnum.STD);
			update(live);
		}
	}
	
	void adjustZeroStreamCountLives() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		// Two separate queries are needed because a stored 0 and a missing streamCount need
		// different conditions.
		sf.addEqCondition("streamCount", 0);
		adjustStreamCountByCondition(sf);
		
		sf = SearchFilter.getNoPagedFilter();
		sf.addIsNullCondition("streamCount");
		adjustStreamCountByCondition(sf);
	}

	void adjustStreamCountByCondition(SearchFilter sf) {
		List<Live> lives = listAllObjects(sf);
		for(Live live : lives) {
			// Multi-stream lives get 2 streams and all others get 1.
			if(live.isMultiStream()) {
				live.setStreamCount(2);
			}
			else {
				live.setStreamCount(1);
			}
			update(live);
			// Published lives are passed again so their PublishedLive copy picks up the new count;
			// this also sets their status to 200.
			if(live.isPublished()) {
				pass(live);
			}
		}
	}
	
	//清除直播无效关联编码集合
	private void clearInvalidCapInfo() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveId",0);
		// Removes every capture row whose liveId is 0 and logs how many were deleted.
		int count = liveCatureInfoDAO.delete(sf);
		LOG.info(new StringBuilder("clear invalid LiveCapture Info,total[").append(count).append("]items").toString());
	}
	
	@Override
	public void stop() throws MAMException {
		// Empties the cache, which then stays empty until runOnce reloads it.
		cachedLives.clear();
	}

	public int onPassed(ICheckable obj, List<Map<String, MatchResult>> results) {
		int value = 1;
		// The caller must pass a Live. Any other ICheckable fails this cast with a
		// ClassCastException before the try block is reached.
		Live live = (Live) obj;
		live.setStatus(200);
		// Only a MAMException is turned into a 0 result; other runtime exceptions propagate.
		try {
			pass(live);
		} catch (MAMException e) {
			value = 0;
			if(LOG.isDebugEnabled()){
				LOG.debug("update failure.message is:" + e);
			}
		}
		return value;
	}

	public int onDeleted(ICheckable obj, List<Map<String, MatchResult>> results) {
		int value = 1;
		Live live = (Live) obj;
		try {
			this.delete(live);
		} catch (MAMException e) {
			value = 0;
			if(LOG.isDebugEnabled()){
				LOG.debug("update failure.message is:" + e);
			}
		}
		return value;
	}

	public int onWaited(ICheckable checkableObject, List<Map<String, MatchResult>> results) {
		
		return 1;
	}

	public String getPrefix() {
		
		return "checkModel";
	}


	@Override
	public int getConfigLiveValue() {
		// Reads the integer setting "liveManager" for this configurable and falls back to 0.
		int flag = configurationManager.getConfigurationAsInt(this, "liveManager", 0);
		return flag;
	}

	public IConfigurationManager getConfigurationManager() {
		return configurationManager;
	}

	public void setConfigurationManager(IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	public void setPublishedLiveDAO(IAccessor<PublishedLive> publishedLiveDAO) {
		this.publishedLiveDAO = publishedLiveDAO;
	}
	
	private ICheckable[] transList2ICheckables(List<Live> list){		
		return list.toArray(new ICheckable[list.size()]);
	}

	
	@Override
	public void deletePublished(PublishedLive publishedLive) {	
		// Resets the Live with the same id as the published row to status 150 before the published
		// row is removed.
		Live live = this.get(publishedLive.getId());
		live.setStatus(150);
		this.update(live);
		publishedLiveDAO.delete(publishedLive);
	}
	@Override
	public PublishedLive getPublishedById(int id) {
		return publishedLiveDAO.getObject(id);
	}

	@Override
	public IConfigurable getIConfigurable() {
		return this;
	}

	@Override
	public void setLiveApp(VideoApp videoApp) {
		// Only one LiveApp row is used. It is created on the first call, and after that the first
		// existing row is pointed at the new video app.
		if(getLiveApp() == null){
			LiveApp liveApp = new LiveApp();
			liveApp.setVideoAppId(videoApp.getId());
			this.liveAppDAO.insert(liveApp);
		}else{
			LiveApp liveApp = getLiveApp();
			liveApp.setVideoAppId(videoApp.getId());
			this.liveAppDAO.update(liveApp);
		}
	}

	public void setLiveAppDAO(IAccessor<LiveApp> liveAppDAO) {
		this.liveAppDAO = liveAppDAO;
	}

	@Override
	public LiveApp getLiveApp() {
		// Returns the first row of the whole table, or null when the table is empty.
		List<LiveApp> liveApps = liveAppDAO.listObjects();
		if(liveApps.size() != 0 ){
			return liveAppDAO.listObjects().get(0);
		}
		return null;
	}

	@Override
	public void addRelatedVideo(int liveId, MASVideo video) {
		Live live = this.get(liveId);
		// Linking a related video drops the live back to status 150 without touching its published
		// copy.
		live.setStatus(150);
		live.setRelatedVideoId(video.getId());
		live.setRelatedVideoTitle(video.getTitle());
		this.update(live);
		
	}

	@Override
	public void addRecordVideoId(int liveId, MASVideo video) {
		Live live = this.get(liveId);
		live.setStatus(150);
		live.setRecordVideoId(video.getId());
		live.setRecordVideoTitle(video.getTitle());
		this.update(live);
		
	}

	@Override
	public boolean existTitle(Live live) {
		return exists("title", live.getTitle(),live.getId());
	}
	
	@Override
	public void uploadLiveLogo(File logoFile, Live live) {
        // 如果直播已关联图片，删除
        if(StringHelper.isNotEmpty(live.getLogoName()))
        		assetFileAccessor.deleteLiveLogoFile(live);
        // Any previous logo file is deleted first; the new file is then imported and the returned
        // name is saved on the live.
        String logoName = assetFileAccessor.importLiveLogo(logoFile, live);
        // 向直播表添加该图片地址
        live.setLogoName(logoName);
        this.update(live);
	}
	
	@Override
	public List<PublishedLive> listPublishedLive(SearchFilter searchfilter) {
		return this.publishedLiveDAO.listObjects(searchfilter);
	}

	@Override
	public void runOnce() {
		addCachedLivesFromDB();
		
	}

	public String getDisplayName() {
		
		return "直播缓存加载";
	}

	private void addCachedLivesFromDB() {
		// Builds a fresh map and swaps it in only at the end, so lookups made during the reload
		// keep using the previous map.
		Map<Integer,Live> tmpCachedLives = new ConcurrentHashMap<Integer,Live>();
		List<Live> lives = this.listAllObjects();
		for (Live live : lives) {
			tmpCachedLives.put(live.getId(), live);
		}
		cachedLives = tmpCachedLives;
	}

	@Override
	public Live getCachedLiveById(int liveId) {
		return cachedLives.get(liveId);
	}

	@Override
	public boolean isShoudStartLiving(Live live) {
		// True when isLiving reports true but the stored liveStatus is not yet LIVING; once the
		// status is set to LIVING this returns false.
		if(live.isLiving() && LiveConst.liveStatusEnum.LIVING != live.getLiveStatus()){
			return true;
		}else {
			return false;
		}
	}

	@Override
	public boolean isShouldStopLiving(Live live) {
		// Same pattern for ending: isEnd must hold while the stored status is not yet LIVEEND.
		if(live.isEnd() && LiveConst.liveStatusEnum.LIVEEND != live.getLiveStatus()){
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void updatePublishedLive(Live live,String field,Object value){
		// Updates one column on the live row, and the same column on the published row only if
		// that row exists.
		update(live.getId(),field,value);
		if(getPublishedById(live.getId()) != null){
			publishedLiveDAO.update(live.getId(),field,value);
		}
	}
	
	@Override
	public void updateCachedLive(Live cachedLive){
		int liveId = cachedLive.getId();
		cachedLives.put(liveId, cachedLive);
	}

	@Override
	public void updateLiveAndPubedLive(Live live){
		this.update(live);
		// The published copy is rebuilt whole from the live, but only when the live already has
		// one.
		if(this.getPublishedById(live.getId()) != null){
			publishedLiveDAO.update(live.translate2PublishedLive());
		}
	}
	@Override
	public boolean existName(Live live) {
		return exists("name",live.getName(),live.getId());
	}

	@Override
	public void updateRelatedVideos(Live live, int[] vids) {
		// Builds one LiveVideo per id, in array order, each tied to this live, and writes them in
		// a single batch; an empty array gives an empty batch.
		int videosCount = vids.length;
		LiveVideo[] liveVideos = new LiveVideo[videosCount];
		for (int i = 0; i < vids.length; i++) {
			int videoId = vids[i];
			liveVideos[i] = new LiveVideo();
			liveVideos[i].setLiveId(live.getId());
			liveVideos[i].setVideoId(videoId);
		}
		liveVideoDAO.batchUpdate(liveVideos);
	}

	@Override
	public List<LiveVideo> getLiveVideos(Live live) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveId", live.getId());
		return liveVideoDAO.listObjects(sf);
	}

	@Override
	public LiveVideo getNextUnPlayedVideo(Live live) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveId", live.getId());
		// Returns whichever unplayed LiveVideo of this live findFirst yields.
		sf.addEqCondition("hasPlayed", false);
		return liveVideoDAO.findFirst(sf);
	}

	@Override
	public void updateLiveVideo(LiveVideo liveVideo) {
		liveVideoDAO.update(liveVideo);
	}

	@Override
	public void resetLiveVideoPlayStatus(Live live) {
		List<LiveVideo> videos = getLiveVideos(live);
		for (LiveVideo video : videos) {
			// Every video of the live is marked unplayed and the live's isLiveVideoOnLive flag is
			// cleared, so getNextUnPlayedVideo starts again from the full list.
			video.setHasPlayed(false);
			liveVideoDAO.update(video);
		}
		update(live.getId(),"isLiveVideoOnLive",false);
	}

	@Override
	public void deleteLiveVideoById(int liveVideoId) {
		liveVideoDAO.delete(liveVideoDAO.getObject(liveVideoId));
	}

	@Override
	public LiveVideo getLiveVideoById(int liveVideoId) {
		return liveVideoDAO.getObject(liveVideoId);
	}

	@Override
	public void deleteLiveVideos(Live live) {
		List<LiveVideo> liveVideoList = this.getLiveVideos(live);
		int length = liveVideoList.size();
		// Copies the rows into an array for batchDelete; when the live has no rows nothing is
		// deleted.
		if(length>0){
			LiveVideo[] liveVideos = new LiveVideo[length];	
			for (int i=0; i<length; i++) {
				liveVideos[i] = liveVideoList.get(i);
			}
			
			liveVideoDAO.batchDelete(liveVideos);
		}else{
			return;
		}
	}

	@Override
	public int[] getRelatedLiveByVideoId(int videoId) {
		// Gives one entry per LiveVideo row, so a live linked to the video twice appears twice,
		// and an unlinked video gives an empty array.
		List<LiveVideo> liveVideos = liveVideoDAO.listObjects("videoId", videoId);
		int length = liveVideos.size();
		int[] liveIds = new int[length];
		for (int i=0; i<length; i++) {
			liveIds[i] = liveVideos.get(i).getLiveId();
		}
		return liveIds;
	}

	@Override
	public int getLiveVideoCount(Live live) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveId", live.getId());
		return liveVideoDAO.total(sf);
	}

	public IAccessor<LiveCatureInfo> getLiveCatureInfoDAO() {
		return liveCatureInfoDAO;
	}

	public void setLiveCatureInfoDAO(IAccessor<LiveCatureInfo> liveCatureInfoDAO) {
		this.liveCatureInfoDAO = liveCatureInfoDAO;
	}

	@Override
	public int addNewCatureInfo(LiveCatureInfo capture) {
		// Returns the generated key when insert yields a Number, otherwise 0.
		Serializable oSerializable = liveCatureInfoDAO.insert(capture);
		if(oSerializable instanceof Number){
			return ((Number)oSerializable).intValue();
		}
		return 0;
	}

	@Override
	public void updateCaptureLiveId(int captureId, int liveId) {
		liveCatureInfoDAO.update(captureId, "liveId", liveId);
	}

	@Override
	public List<LiveCatureInfo> getLiveCaptureInfos(Live live){

		return liveCatureInfoDAO.listObjects("liveId", live.getId());
	}

	@Override
	public LiveCatureInfo getCaptureInfoById(int captureId) {
		return liveCatureInfoDAO.getObject(captureId);
	}
	@Override
	public void deleteLiveInfo(int infoId,int liveId) {
		List<LiveCatureInfo> infos = liveCatureInfoDAO.listObjects("liveId", liveId);
		// A capture info is deleted only while the live has more than one, so the last one can't
		// be removed here and a MAMException is thrown instead.
		if(infos.size()>1){
			liveCatureInfoDAO.delete(getCaptureInfoById(infoId));
		}else{
			throw new MAMException("直播至少需要关联一个FMLE配置");
		}
	}

	@Override
	public void deleteLiveCaptureInfo(Live live){
		List<LiveCatureInfo> infos = liveCatureInfoDAO.listObjects("liveId", live.getId());
		// Deletes every capture row of the live one at a time, with no minimum kept, unlike
		// deleteLiveInfo.
		for (LiveCatureInfo liveCatureInfo : infos) {
			liveCatureInfoDAO.delete(liveCatureInfo);
		}
	}
	/**
	 * 判断是否为多码流直播
	 * */ 
	@Override
	public boolean isMultistream(Live live) {
		// Only the first capture info counts. Its videoBitrate is split on ';', so "800;400" means
		// multi-stream and "800" does not, and a live with no capture info counts as
		// single-stream.
		List<LiveCatureInfo> capInfos = this.getLiveCaptureInfos(live);
		if(capInfos.size()>0) {
			LiveCatureInfo captureInfo = capInfos.get(0);
			String capBitrates = captureInfo.getVideoBitrate();
			String[] bitrates = capBitrates.split(";");
			if(bitrates.length>=2){
				return true;
			}
		}
		return false;
	}
}
