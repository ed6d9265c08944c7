/*
 * Service for advertisements, advertising materials and ad positions, delegating storage and
 * queries to managers injected through setters. Those managers must be set before the methods that
 * use them run. Adding an ad or material and publishing or unpublishing wrap the manager calls
 * with action-log entries for success and failure, while the other methods pass straight through.
 * canPublishAd allows publishing only when no ad is currently published, and an uploaded video ad
 * additionally needs its stored video to be published.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.AdPosition;
import com.calbedor.mam.bo.Advertise;
import com.calbedor.mam.bo.AdvertiseMeterial;
import com.calbedor.mam.bo.AdvertiseUser;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.constant.AdvertiseConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IAdPositionManager;
import com.calbedor.mam.manager.IAdvertiseManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.service.IAdvertiseService;

import java.io.File;

import org.apache.log4j.Logger;

public class AdvertiseService implements IAdvertiseService{
	/**
	 * Used only by publishAd and unpublishAd to log failures before rethrowing.
	 */
	private static final Logger LOG = Logger.getLogger(AdvertiseService.class);
	
	private IAdvertiseManager advertiseManager;
	
	private IUserManager userManager;
	
	private ILogManager actionlogManager;
			
	private IAdPositionManager adPositionManager;
	
	/**
	 * Read only by canPublishAd, to look up the stored video behind a non-external video ad.
	 */
	private IMASVideoMgr masVideoMgr;
	
	

	public IMASVideoMgr getMasVideoMgr() {
		return masVideoMgr;
	}

	public void setMasVideoMgr(IMASVideoMgr masVideoMgr) {
		this.masVideoMgr = masVideoMgr;
	}

	public IUserManager getUserManager() {
		return userManager;
	}

	public void setUserManager(IUserManager userManager) {
		this.userManager = userManager;
	}
	
	 public IAdPositionManager getAdPositionManager() {
		return adPositionManager;
	}

	public void setAdPositionManager(IAdPositionManager adPositionManager) {
		this.adPositionManager = adPositionManager;
	}

	@Override
	public PagedList<AdPosition> pagedAdPosition(SearchFilter searchFilter)
			throws MAMException {
		return adPositionManager.pagedAdPosition(searchFilter);
	}

	@Override
	public Advertise getAdvertiseByTime() {		
		final Advertise ad = advertiseManager.getAdvertiseByTime();
		return ad;
	}

	public IAdvertiseManager getAdvertiseManager() {
		return advertiseManager;
	}

	public void setAdvertiseManager(IAdvertiseManager advertiseManager) {
		this.advertiseManager = advertiseManager;
	}

	public ILogManager getActionlogManager() {
		return actionlogManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	@Override
	public boolean addAdvertise(RequestContext reqCtx, Advertise advertise) {		
		try {
			// The ad is stored first, then addUserAd receives the ad together with its
			// getAdUserIndcoope string. If either call throws, the failure is logged and the
			// success entry is skipped.
			advertiseManager.addNew(advertise);
			
			String userIds = advertise.getAdUserIndcoope();
			advertiseManager.addUserAd(advertise,userIds);
		} catch (Exception e) {
			this.actionlogManager.recordExceptionAndThrow(reqCtx, advertise,"设置广告失败", advertise.getAdContent(), e);
			// Reached only if recordExceptionAndThrow returns instead of throwing.
			return false;		
		}
		this.actionlogManager.recordSuccess(reqCtx, advertise, "设置广告成功", advertise.getAdName());
		return true;		
	}

	@Override
	public Advertise getAdvertise(int advertiseId) {
		return advertiseManager.getAdvertise(advertiseId);
	}

	@Override
	public PagedList<Advertise> pagedAdvertise(SearchFilter sf)
			throws MAMException {
		
		return advertiseManager.pagedAdvertise(sf);
	}

	@Override
	public void deleteAdvertise(RequestContext requestContext,
			Advertise advertise) {
		advertiseManager.delete(advertise);
	}

	@Override
	public void delete(AdvertiseConst.adTypeEnum adType, int resourceId)
			throws MAMException {
		advertiseManager.delete(adType,resourceId);		
	}

	@Override
	public String relatedAdvertise2JSONArr(int advertiseId) {
		return advertiseManager.relatedAd2JSONArr(advertiseId);
	}

	@Override
	public PagedList<Advertise> pagedAdsByUser(String name,
			SearchFilter searchFilter) {
		// The advertiser name is added as an equality condition to the caller's own filter object
		// before paging.
		searchFilter.addEqCondition("adUserIndcoope", name);
		return advertiseManager.pagedObjects(searchFilter);
	}

	@Override
	public void deleteAdvertiseMaterial(AdvertiseMeterial advertiseMaterial) {
		advertiseManager.deleteAdvertiseMaterial(advertiseMaterial);
	}

	@Override
	public void updateAdvertise(RequestContext requestContext,
			Advertise advertise) {
		advertiseManager.update(advertise);
	}

	@Override
	public PagedList<AdvertiseMeterial> pagedAdMeterial(SearchFilter sf) {
		return advertiseManager.pagedAdvertiseMeterials(sf);
	}

	@Override
	public void addAdvertiseMeterial(RequestContext requestContext,
			AdvertiseMeterial advertisemeterial) {
		try {
			// The advertiser's name is copied from the stored user onto the material before
			// saving, so the material carries the name as well as the id.
			AdvertiseUser adUser = userManager.getAdUser(advertisemeterial.getAdUserId());
			advertisemeterial.setAdUserIndcoope(adUser.getIndcoope());		
			advertiseManager.addNewAdvertiseMaterial(advertisemeterial);
			// Success is logged inside the try, so an exception from logging also goes down the
			// failure path.
			this.actionlogManager.recordSuccess(requestContext, advertisemeterial, "添加广告资源", advertisemeterial.getAdMediaName());
		} catch(Exception e) {
			this.actionlogManager.recordExceptionAndThrow(requestContext, advertisemeterial, "添加广告资源失败", advertisemeterial.getAdMediaName(), e);
		}
	}

	@Override
	public String uploadAdImage(RequestContext requestContext, File file) {
		String image = advertiseManager.uploadImgMeterial(file,requestContext);
		return image;
	}

	@Override
	public AdvertiseMeterial getAdvertiseMeterial(int adMeterialId) {
		return advertiseManager.getAdvertiseMeterial(adMeterialId);
	}

	@Override
	public void deleteAdvertiseByResouceId(int resouceId) {		
		advertiseManager.deleteAdvertiseByResouceId(resouceId);
	}

	@Override
	public void updateMeterialInAd(RequestContext requestContext,
			Advertise advertise,int adMeterialId) {
		// Copies content, type, link, advertiser, video and the material id (as resourceId) from
		// the chosen material onto the ad. It then sets the ad to UNPUBLISH, so switching material
		// takes the ad offline until it is published again.
		AdvertiseMeterial adMeterial = advertiseManager.getAdvertiseMeterial(adMeterialId);
		advertise.setAdContent(adMeterial.getAdContent());
		advertise.setAdType(adMeterial.getAdType());
		advertise.setResourceId(adMeterial.getId());
		advertise.setMasVideoId(adMeterial.getMasVideoId());
		advertise.setAdHref(adMeterial.getAdHref());
		advertise.setAdUserId(adMeterial.getAdUserId());
		advertise.setAdUserIndcoope(adMeterial.getAdUserIndcoope());
		advertise.setOutLink(adMeterial.isOutLink());
		advertise.setAdStatus(AdvertiseConst.adStatus.UNPUBLISH);
		advertiseManager.update(advertise);
	}

	@Override
	public void updateAdMeterail(RequestContext requestContext,
			AdvertiseMeterial adMeterial) {
		advertiseManager.updateAdMeterial(adMeterial);		
	}

	@Override
	public void unpublishAd(Advertise ad, RequestContext requestContext) {
		try {
			// Status is set before update, so on failure the in-memory ad keeps UNPUBLISH. The
			// error is logged and rethrown.
			ad.setAdStatus(AdvertiseConst.adStatus.UNPUBLISH);
			advertiseManager.update(ad);
			actionlogManager.recordSuccess(requestContext, ad, "撤回广告[" + ad.getAdName() + "]", "");
		} catch (Exception e) {
			actionlogManager.recordError(requestContext, ad, "撤回广告[" + ad.getAdName() + "]失败", "", e);
			LOG.error(new StringBuilder("unpublish advertise fail").append(ad).toString(), e);
			// The cause is wrapped in an unchecked exception and kept, so callers see the failure
			// without a throws clause.
			throw new RuntimeException("unpublish advertise fail", e);
		}
	}
	
	@Override
	public void publishAd(Advertise ad, RequestContext requestContext) {
		try {
			// As with unpublish, a failed update is logged and rethrown, and the object stays PUBLISHED in
			// memory.
			ad.setAdStatus(AdvertiseConst.adStatus.PUBLISHED);
			advertiseManager.update(ad);
			actionlogManager.recordSuccess(requestContext, ad, "发布广告[" + ad.getAdName() + "]", "");
		} catch (Exception e) {
			actionlogManager.recordError(requestContext, ad, "发布广告[" + ad.getAdName() + "]失败", "", e);
			LOG.error(new StringBuilder("publish advertise fail").append(ad).toString(), e);
			throw new RuntimeException("publish advertise fail", e);
		}
	}

	@Override
	public void updateAdvertiseByResouce(AdvertiseMeterial adMeterial) {
		advertiseManager.updateAdByResouce(adMeterial);
		
	}

	@Override
	public boolean canPublishAd(Advertise ad) {
		// If any ad is already published, this returns false, even when that ad is the one passed
		// in. For example, canPublishAd(A) with A already published returns false.
		final Advertise publishedAd = advertiseManager.findFirst("adStatus", AdvertiseConst.adStatus.PUBLISHED);
		if(null==publishedAd){
			// A video ad that is not an external link can go live only once its stored video is
			// published; external links and other types need no such check.
			if(AdvertiseConst.adTypeEnum.VIDEO.equals(ad.getAdType())&&!ad.isOutLink()){
				final MASVideo video = (MASVideo) masVideoMgr.get(ad.getMasVideoId());
				return video.isPublished();
			}	
			return true;		
		}
		return false;
	}
}
