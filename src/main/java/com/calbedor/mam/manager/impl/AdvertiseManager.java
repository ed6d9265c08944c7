/*
 * Manages advertisements, their reusable materials and user links, and serves live ads to the tag
 * layer. Plain ad paging and lookup use the inherited base-manager methods, while injected
 * accessors handle materials, user links, image imports and resourceId-keyed changes to ads. An ad
 * is live when published and the current time lies between its on and off times, inclusive.
 * Editing a material copies its fields into every ad whose resourceId is that material's id and
 * sets those ads back to unpublished.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.cms.bo.PublishObject;
import com.calbedor.dev4.jdk16.cms.bo.TagContext;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Advertise;
import com.calbedor.mam.bo.AdvertiseMeterial;
import com.calbedor.mam.bo.UserAd;
import com.calbedor.mam.constant.AdvertiseConst;
import com.calbedor.mam.manager.IAdvertiseManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.service.impl.PlayHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AdvertiseManager extends BaseManager<Advertise> implements
		IAdvertiseManager, TagAware<Advertise>
{
	/**
	 * Used for the resourceId lookups behind the material cascades; other ad reads go through
	 * base-manager calls.
	 */
	private IAccessor<Advertise> advertiseDAO;
	/**
	 * This and the next field are only handed to PlayHelper when ad JSON is built, so both must be
	 * set before relatedAd2JSONArr is called.
	 */
	private IMASVideoMgr videoMgr;
	private IVideoServerManager videoServerManager;
	
	public IVideoServerManager getVideoServerManager() {
		return videoServerManager;
	}

	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}

	public IMASVideoMgr getVideoMgr() {
		return videoMgr;
	}

	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}

	private static final Logger LOG = Logger
			.getLogger(AdvertiseManager.class);

	private IAccessor<AdvertiseMeterial> advertiseMeterialDAO;
	private IAssetFileAccessor assetFileAccessor;
	private IAccessor<UserAd> userAdDAO;

	public IAccessor<AdvertiseMeterial> getAdvertiseMeterialDAO()
	{
		return advertiseMeterialDAO;
	}

	public void setAdvertiseMeterialDAO(
			IAccessor<AdvertiseMeterial> advertiseMeterialDAO)
	{
		this.advertiseMeterialDAO = advertiseMeterialDAO;
	}

	public IAssetFileAccessor getAssetFileAccessor()
	{
		return assetFileAccessor;
	}

	public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor)
	{
		this.assetFileAccessor = assetFileAccessor;
	}

	public IAccessor<UserAd> getUserAdDAO()
	{
		return userAdDAO;
	}

	public void setUserAdDAO(IAccessor<UserAd> userAdDAO)
	{
		this.userAdDAO = userAdDAO;
	}

	public IAccessor<Advertise> getAdvertiseDAO()
	{
		return advertiseDAO;
	}

	public void setAdvertiseDAO(IAccessor<Advertise> advertiseDAO)
	{
		this.advertiseDAO = advertiseDAO;
	}

	@Override
	public PagedList<Advertise> pagedAdvertise(SearchFilter sf)
	{
		return pagedObjects(sf);
	}

	@Override
	public void delete(Advertise advertise)
	{
		super.delete(advertise);
	}

	@Override
	public Advertise getAdvertise(int advertiseId)
	{
		return get(advertiseId);
	}

	/**
	 * A new PlayHelper is built on each call from this manager and both video managers, and it
	 * does all the JSON work for the given ad id.
	 */
	@Override
	public String relatedAd2JSONArr(int advertiseId)
	{	
		/**
		 * 根据传入的广告ID，拼成JsonArr
		 */
		return new PlayHelper(this,videoMgr,videoServerManager).buildAdJson(advertiseId);
	}

	@Override
	public Advertise getAdvertiseByTime()
	{
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("AD_STATUS",AdvertiseConst.adStatus.PUBLISHED.toString());
		List<Advertise> advertises = listAllObjects(sf);
		for(Advertise ad:advertises){
			// Ads are checked in listing order and the first whose window holds the current time
			// wins; null means no published ad is live now.
			if(System.currentTimeMillis()>=ad.getAdOntime()&&System.currentTimeMillis()<=ad.getAdOfftime()){
				return ad;
			}
		}
		return null;
	}

	/**
	 * The filter is applied to the user-ad link rows, not to the ads; the ads come back in the
	 * same order as their links on that page.
	 */
	@Override
	public PagedList<Advertise> pagedAdsByUser(SearchFilter searchFilter)
	{
		// 根据条件查询用户广告关联表的信息、之后封装成分页
		PagedList<UserAd> userAds = userAdDAO.pagedObjects(searchFilter);
		// 获取id数组
		int[] AdIds = getAdIdsFromUsers(userAds);
		// 根据ID数组查询广告信息列表
		PagedList<Advertise> adList = pagedAdByIds(AdIds, searchFilter);
		return adList;
	}
	
	/**
	 * Each id is loaded with its own get call, keeping order, and the filter's start and page size
	 * are reused; the total is the count loaded, so start 20, size 10 and 10 ids give (20, 10,
	 * 10).
	 */
	private PagedList<Advertise> pagedAdByIds(int[] adIds,
			SearchFilter searchFilter)
	{
		int adsCount = adIds.length;
		List<Advertise> ads = new ArrayList<Advertise>(adsCount);
		for (int i = 0; i < adsCount; i++)
		{
			ads.add(get(adIds[i]));
		}
		PagedList<Advertise> adList = new PagedList<Advertise>(ads,
				searchFilter.getStartPos(),searchFilter.getMaxResults(),ads.size());
		return adList;
	}

	private int[] getAdIdsFromUsers(PagedList<UserAd> userAds)
	{
		int totalItemCount = userAds.size();
		int[] adIds = new int[totalItemCount];
		for (int i = 0; i < totalItemCount; i++)
		{
			adIds[i] = userAds.get(i).getAdId();
		}
		return adIds;
	}

	/**
	 * Inserts a single link row holding the whole userIds string as given, not one row per user;
	 * the advertise must already have its id.
	 */
	@Override
	public void addUserAd(Advertise advertise, String userIds)
	{
		UserAd userAds = new UserAd();
		userAds.setAdId(advertise.getId());
		userAds.setIndcoope(userIds);
		// 将用户广告关联插入到db
		userAdDAO.insert(userAds);
	}

	@Override
	public PagedList<AdvertiseMeterial> pagedAdvertiseMeterials(SearchFilter sf)
	{
		PagedList<AdvertiseMeterial> pl = this.advertiseMeterialDAO.pagedObjects(sf);
		return pl;
	}

	@Override
	public void deleteAdvertiseMaterial(AdvertiseMeterial advertiseMaterial)
	{
		this.advertiseMeterialDAO.delete(advertiseMaterial);
	}

	@Override
	public void addNewAdvertiseMaterial(AdvertiseMeterial advertiseMaterial)
	{
		this.advertiseMeterialDAO.insert(advertiseMaterial);
	}

	@Override
	public AdvertiseMeterial getAdvertiseMeterial(int adMeterialId)
	{
		return this.advertiseMeterialDAO.getObject(adMeterialId);
	}

	@Override
	public void delete(AdvertiseConst.adTypeEnum adType, int resourceId)
	{
		return;
	}

	@Override
	public void deleteAdvertiseByResouceId(int resouceId) {
		// Ads are matched on their resourceId field; null entries are skipped and each remaining
		// ad is deleted one at a time through advertiseDAO.
		List<Advertise> advertises = this.advertiseDAO.listObjects("resourceId", resouceId);
		for(Advertise advertise:advertises){
			if(advertise==null)
				continue;
			this.advertiseDAO.delete(advertise);
		}
		
	}

	@Override
	public void updateAdMeterial(AdvertiseMeterial advertiseMaterial) {
		this.advertiseMeterialDAO.update(advertiseMaterial);
	}

	/**
	 * Importing is left to the asset file accessor, whose returned string is passed straight back.
	 */
	@Override
	public String uploadImgMeterial(File file, RequestContext reqCtx)
	{
		return this.assetFileAccessor.importImgMeterial(file);
	}

	@Override
	public void updateAdByResouce(AdvertiseMeterial adMeterial)
	{
		//修改完广告素材信息后更新广告
		List<Advertise> advertises = this.advertiseDAO.listObjects("resourceId", adMeterial.getId());
		for(Advertise advertise:advertises){
			if(advertise==null)
				continue;
			advertise.setAdType(adMeterial.getAdType());
			advertise.setAdHref(adMeterial.getAdHref());
			advertise.setAdContent(adMeterial.getAdContent());
			advertise.setAdUserId(adMeterial.getAdUserId());
			advertise.setAdUserIndcoope(adMeterial.getAdUserIndcoope());
			advertise.setMasVideoId(adMeterial.getMasVideoId());
			advertise.setOutLink(adMeterial.isOutLink());
			// Each updated ad drops out of the live queries below until it is published again.
			advertise.setAdStatus(AdvertiseConst.adStatus.UNPUBLISH);
			this.advertiseDAO.update(advertise);
		}
	}

	@Override
	public Advertise getPublishObject(SearchFilter sf){	
		// The conditions go into the caller's own filter: status published and adOntime <= now <=
		// adOfftime; findFirst then returns one matching ad.
		sf.addEqCondition("AD_STATUS", AdvertiseConst.adStatus.PUBLISHED.toString());
		sf.addLesserThanEquals("adOntime",System.currentTimeMillis());
		sf.addGreaterThanEquals("adOfftime",System.currentTimeMillis());
		return findFirst(sf);
	}
	/**
	 * Same live-ad conditions as getPublishObject, also added to the caller's filter, but a full
	 * page is returned.
	 */
	public PagedList<Advertise> pagePublishObjects(SearchFilter sf) {
		sf.addEqCondition("AD_STATUS", AdvertiseConst.adStatus.PUBLISHED.toString());
		sf.addLesserThanEquals("adOntime", System.currentTimeMillis());
		sf.addGreaterThanEquals("adOfftime", System.currentTimeMillis());
		return pagedObjects(sf);
	}
	public Object getExtraProperty(PublishObject publishable, String key,
			TagContext tagContext) {
		return null;
	}

	@Override
	public Advertise getPublishObjectById(int objectId) {
		// Reads through the base manager's accessor with no status or time check, so unpublished
		// ads are returned too.
		return getAccessor().getObject(objectId);
	}

	@Override
	public int objectCachedTime() {
		return 15;
	}

	@Override
	public String[] specialTagAttribute() {
		return new String[] {};
	}

	@Override
	public Class<Advertise> getTagClass() {
		return Advertise.class;
	}
}
