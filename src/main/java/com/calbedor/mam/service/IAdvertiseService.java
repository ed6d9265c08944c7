package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.AdPosition;
import com.calbedor.mam.bo.Advertise;
import com.calbedor.mam.bo.AdvertiseMeterial;
import com.calbedor.mam.constant.AdvertiseConst;
import com.calbedor.mam.exception.MAMException;

import java.io.File;

/**
 * Most write methods take the caller's RequestContext, but delete and deleteAdvertiseByResouceId
 * take none.
 */
public interface IAdvertiseService {

	/**
	 * 根据查询条件获取分页对象
	 * @param filter
	 * @return
	 */
	PagedList<Advertise> pagedAdvertise(SearchFilter filter)throws MAMException;

	/**
	 * 根据类型和版面类型查询条件获取分页对象
	 * @param author
	 * @param filter
	 * @return
	 */
	PagedList<Advertise> pagedAdsByUser(String author, SearchFilter filter);
	/**
	 * 获取指定id的广告对象
	 * @param id
	 * @return
	 */
	Advertise getAdvertise(int id);

	/**
	 * 根据SearchFilter条件获取广告版面分页列表
	 * @param filter
	 * @return
	 */
	PagedList<AdPosition> pagedAdPosition(SearchFilter filter);
	
	/**
	 * Looks up a material by its own int id, not by the id of an advertise that uses it.
	 */
	AdvertiseMeterial getAdvertiseMeterial(int id);
	
	/**
	 * 添加广告信息；先删除同时刻其他广告信息，再添加新广告
	 * @param context
	 * @param advertise
	 */
	boolean addAdvertise(RequestContext context,Advertise advertise);
	/**
	 * 上传广告图片并更新广告相关信息
	 * @param context
	 * @param file
	 */
	String uploadAdImage(RequestContext context,File file);
	
	/**
	 * 更新广告
	 * @param context
	 * @param advertise
	 */
	void updateAdvertise(RequestContext context,Advertise advertise);
	
	/**
	 * 删除广告信息
	 * @param context
	 * @param advertise
	 */
	void deleteAdvertise(RequestContext context,Advertise advertise);
	
	/**
	 * Returns nothing, unlike addAdvertise, which reports its outcome as a boolean.
	 */
	void addAdvertiseMeterial(RequestContext context,AdvertiseMeterial advertiseMeterial);
	
	/**
	 * 根据类型及相关人ID删除广告信息
	 * @param type
	 * @param relateId
	 */
	void delete(AdvertiseConst.adTypeEnum type, int relateId);
	
	/**
	 * 根据广告id获取相关广告对象，以JSONArray类型返回
	 * @param id
	 * @return
	 */
	String relatedAdvertise2JSONArr(int id);
	/**
	 * 根据时间获取广告对象
	 * @return
	 */
	Advertise getAdvertiseByTime();
	/**
	 * 编辑广告素材
	 * @param context
	 * @param meterial
	 */
	void updateAdMeterail(RequestContext context,AdvertiseMeterial meterial);
	/**
	 * 根据素材ID删除所有关联广告
	 * @param meterialId
	 */
	void deleteAdvertiseByResouceId(int meterialId);
	/**
	 * 根据查询条件获取素材分页对象
	 * @param filter
	 * @return
	 */
	PagedList<AdvertiseMeterial> pagedAdMeterial(SearchFilter filter);
	/**
	 * 删除素材
	 * @param meterial
	 */
	void deleteAdvertiseMaterial(AdvertiseMeterial meterial);
	/**
	 * 在编辑广告时修改所用素材
	 * @param context
	 * @param ad
	 * @param adid
	 */
	void updateMeterialInAd(RequestContext context,Advertise ad,int adid);
	
	/**
	 * Takes the advertise before the context, the reverse of the other write methods in this
	 * interface.
	 */
	void unpublishAd(Advertise ad,RequestContext context);
	
	/**
	 * canPublishAd exposes the publish-time check separately, so a caller can ask before calling
	 * this.
	 */
	void publishAd(Advertise ad,RequestContext context);
	/**
	 * 如果发布的资源是单广告，中间表相关记录也要发生变化
	 * @param resource
	 */
	void updateAdvertiseByResouce(AdvertiseMeterial resource);
	/**
	 * 广告在发布时验证
	 * @param ad
	 * @return
	 */
	boolean canPublishAd(Advertise ad);
}
