package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Advertise;
import com.calbedor.mam.bo.AdvertiseMeterial;
import com.calbedor.mam.constant.AdvertiseConst;

import java.io.File;

 /**
 * 广告的服务接口
 */
public interface IAdvertiseManager extends IBaseManager<Advertise> {

    /**
     * 分页查询广告素材
     * 
     * @param filter
     * @return
     */
    public PagedList<AdvertiseMeterial> pagedAdvertiseMeterials(SearchFilter filter);

    /**
     * 分页查询广告列表
     * 
     * @return
     */
    public PagedList<Advertise> pagedAdvertise(SearchFilter filter);

    /**
     * Deletes the record with this id. The type argument tells which kind of advertising record is
     * meant, so callers must pass the type that matches the id.
     */
    public void delete(AdvertiseConst.adTypeEnum type, int id);

    /**
     * 根据广告id获取控件信息
     * 
     * @param advertiseId
     * @return
     */
    public Advertise getAdvertise(int advertiseId);

    /**
     * 获取广告素材
     * 
     * @param meterialId
     * @return
     */
    public AdvertiseMeterial getAdvertiseMeterial(int meterialId);

    /**
     * 根据广告id获取广告资源
     * 
     * @param advertiseId
     * @return
     */
    public String relatedAd2JSONArr(int advertiseId);

    /**
     * 根据时间段获取相应的广告
     * @return
     */
    public Advertise getAdvertiseByTime();

    /*****************************C端用户广告部分**********************************/

    /**
     * 用户广告分页展示
     * @return
     */
    public PagedList<Advertise> pagedAdsByUser(SearchFilter filter);

    /**
     * 新增用户广告
     * 
     * @param advertise
     * @param toJspPath 为素材录入的jsp页面，在前台调用时，转换请求路径
     */
    public void addUserAd(Advertise advertise, String toJspPath);

    /**
     * 删除广告素材
     * 
     * @param meterial
     *        广告素材
     */
    public void deleteAdvertiseMaterial(AdvertiseMeterial meterial);

    /**
     * 新增广告素材
     * 
     * @param meterial
     */
    public void addNewAdvertiseMaterial(AdvertiseMeterial meterial);

    /**
     * 根据稿件id删除所有广告资源
     *
     * @param videoId  稿件id
     */
    public void deleteAdvertiseByResouceId(int videoId);
    
    /**
     * 修改稿件更新链接后修改相关广告的链接地址
     * @param advertiseMeterial
     */
	public void updateAdMeterial(AdvertiseMeterial advertiseMeterial);
	
	/**
	 * 上传图片素材
	 * @param clientUpload-- 文件对象
	 * @param context-- 上下文信息
	 */
	public String uploadImgMeterial(File clientUpload, RequestContext context);
	
	/**
	 * 修改素材时同步更改对应的广告内容
	 * @param advertiseMeterial
	 */
	public void updateAdByResouce(AdvertiseMeterial advertiseMeterial);
	
}
