package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.LiveApp;
import com.calbedor.mam.bo.LiveCatureInfo;
import com.calbedor.mam.bo.LiveVideo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.bo.VideoApp;

import java.io.File;
import java.util.List;

/**
 * <p>
 * Title: 直播服务
 * </p>
 *
 * 
 */
public interface ILiveManager extends IBaseManager<Live>, ISchedulable {
    /**
     * 添加直播信息
     * <li>创建直播信息
     * <li>创建log
     *
     * @return
     */
    public int addNew(Live live, String loginUser);

    /**
     * 修改直播方法
     * @param live
     * @param loggingUser
     */
    public void update(Live live, String loggingUser);

    /**
     * 根据标题
     * @param title
     * @return
     */
    public Live getLiveByTitle(String title);

    /**
     * 根据状态分页查询直播
     * @param filter
     * @return
     */
    public PagedList<Live> pagedLiveByStatus(SearchFilter filter);

    /*****************已发布直播相关接口**********************/
    /**
     * 分页查询已发布的直播单
     * @param filter
     * @return
     */
    public PagedList<PublishedLive> pagedPublishedLives(SearchFilter filter);

    /**
     * 查询直播单
     * @param filter
     * @return
     */
    public List<Live> listLives(SearchFilter filter);

    /**
     * 列出最新的已发布直播
     * @param count 数量
     * @return 返回最新的已发布直播,如当前已发布直播数量小于count则按实际发布数量显示,null说明当前尚无发布直播
     */
    public List<PublishedLive> listPublishedLiveLatest(int count);

    /**
     * 检测直播名称是否重复
     * @param title
     * @return
     */
    public boolean liveExistedByTitle(String title);

    /*****************配置相关接口**********************/
    /**
     * 获取配置中直播相关值
     * @return
     */
    public int getConfigLiveValue();

    /*****************审核相关接口**********************/
    /**
     * 提交直播单通过审核
     * @param live
     */
    public void pass(Live live);
    
    /**
     * 点播打回方法
     * @param live
     */
    public void unpass(Live live);

    /*****************发布相关接口**********************/
    /**
     * 获取已发布的点播单
     * @param id
     * @return
     */
    public PublishedLive getPublishedById(int id);

    /**
     * 删除已发布的直播
     * @param pLive
     */
    public void deletePublished(PublishedLive pLive);

    /*****************任务相关接口**********************/
    /**
     * 获取直播的后台任务
     * @return
     */
    public IConfigurable getIConfigurable();

    /**
     * 设置直播视频录制逻辑
     * @param videoApp
     */
    public void setLiveApp(VideoApp videoApp);

    /**
     * 获取录制转码逻辑
     * @return
     */
    public LiveApp getLiveApp();
    
    /**
     * 增加关联稿件
     * @param liveId
     * @param video
     */
    public void addRelatedVideo(int liveId, MASVideo video) ;
    
    /**
     * 增加录制稿件
     * @param liveId
     * @param video
     */
   public void addRecordVideoId(int liveId, MASVideo video);
   
   /**
    * 查找直播的录制稿件
    * @param liveId
    * @return
    */
   public Live getRecordOfLive(int liveId);
   
   /**
    * 查找直播的关联稿件
    * @param liveId
    * @return
    */
   public Live getRelatedOfLive(int liveId);
   
   /**
    * 判断该点播单名称是否重复
    * @param live
    * @return true表示存在该Title，false表示不存在该Title
    */
    public boolean existTitle(Live live);
    
    /**
     * 上传创建直播图标
     */
    public void uploadLiveLogo(File file, Live live);
    
    /**
     * 按照给定的条件查询已发布的直播
     * @param filter-- 条件
     * @return List<PublishedLive> pls-- 查询结果集
     */
    public List<PublishedLive> listPublishedLive(SearchFilter filter);
    
    /**
     * 启动直播服务，主要用来加载PublishedLive到缓存
     * @param infrastructure
     */
    public void start(MASInfrastructure infrastructure);
    
    /**
     * 获取缓存中的直播实例
     * @param id
     * @return
     */
    public Live getCachedLiveById(int id);
    
    /**
     * 创建直播任务，判断status字段是否满足条件给与加入任务队列，当被执行开始时，修改状态
     * @param live
     * @return true ---非 "直播" 和 "多流直播" 则抛IllegalArgumentException异常
     * 		   false --- 结束时间到了，或不满足开始时间
     */
    public boolean isShoudStartLiving(Live live);
    
    /**
     * 创建直播任务，判断status字段是否满足条件给与加入任务队列，当被执行结束时，修改状态
     * @param live
     * @return true --- 创建停止任务
     * 		   false  --- 结束时间没到不创建停止任务
     */
    public boolean isShouldStopLiving(Live live);
    
    /**
     * 更新这个直播对象所存在的已发布直播对象的字段，达到缓存效应
     * @param fieldName
     * @param value
     */
    public void updatePublishedLive(Live pbLive,String fieldName,Object value);
    
    /**
     * 启动服务的时候，运行中或者排队中或者直播专用初始化方法
     * 这里会改变数据库数据。
     * @param live
     */
    public void initLiveStatus(Live live);
    
    /**
     * 更新缓存中的直播资料
     * @param live
     */
    public void updateCachedLive(Live live);
    
    /**
     * 更新点播单与已发布点播单的关系
     * @param live
     */
    public void updateLiveAndPubedLive(Live live);
    
    /**
     * 检查名称重复
     * @param live
     * @return 存在 return true 不存在 return false
     */
    public boolean existName(Live live);
    
    /****************多流直播 实体类LiveVideo所用直播新闻描述*****************/
    
    /**
     * 创建多流直播时,记录关联的稿件id
     * <li>如字段\ will_start_vid is null, 则添加新一条记录
     * <li>vids 不为null且不为空才执行
     * @param live
     * @param videoIds
     */
    public void updateRelatedVideos(Live live, int[] videoIds);
    
    /**
     * 获取多流直播关联稿件列表
     * @param live
     * @return List<LiveVideo> lvs
     */
    public List<LiveVideo> getLiveVideos(Live live);
    
    /**
     * 获取下一个未播放的稿件
     * @param live
     * @return
     */
    public LiveVideo getNextUnPlayedVideo(Live live);
    
    /**
     * 更新稿件播放状态
     * @param lv
     * <li>updateTime
     * <li>isPlayed
     */
    public void updateLiveVideo(LiveVideo lv);
    
    /**
     * 多流直播开启重置视频状态
     * @param live
     */
    public void resetLiveVideoPlayStatus(Live live);
    
    /**
     * 根据关联稿件id删除记录
     * @param id
     */
    public void deleteLiveVideoById(int id);
    
    /**
     * 根据关联稿件id获取记录
     * <li>注意:有两类回收站,`live_video`是回收过直播的稿件,`video`表的回收是稿件.两类很容易搞混了
     * @param id
     * @return
     */
    public LiveVideo getLiveVideoById(int id);
    
    /**
     * 根据直播单删除多流直播关联表记录
     * @param live
     */
    public void deleteLiveVideos(Live live);

    /**
     * 根据video直播,获取关联的直播单(ids)
     * @param videoId
     * @return
     */
    public int[] getRelatedLiveByVideoId(int videoId);
    
    /**
     * 根据直播获取关联稿件数量
     * @param live
     * @return
     */
    public int getLiveVideoCount(Live live);
    
    /****************  多流直播中的捕获信息实体类  LiveCatureInfo所用***** ***************/
    
    /**
     * 添加一个捕获附件
     * @param captureInfo
     */
    public int addNewCatureInfo(LiveCatureInfo captureInfo);
    
    /**
     * 通过直播ID,更新捕获信息
     * @param captureId
     * @param liveId
     */
    public void updateCaptureLiveId(int captureId, int liveId);
    
    /**
     * 获取捕获信息
     * @param live
     * @return
     */
    public List<LiveCatureInfo> getLiveCaptureInfos(Live live);
    
    /**
     * 获取捕获信息
     * @param id
     * @return
     */
    public LiveCatureInfo getCaptureInfoById(int id);
    
    /**
     * 删除捕获信息
     * @param liveId
     * @param id
     * @return
     */
    public void deleteLiveInfo(int liveId, int id);
    
    /**
     * 删除捕获信息
     * @param live
     * @return
     */
    public void deleteLiveCaptureInfo(Live live);
    
    /**
     * 是否为多流直播
     * @param live
     * @return
     */
    public boolean isMultistream(Live live);
    
    /**
     * 根据名称获取直播实例
     * @param liveName
     * @return
     */
    public Live getLiveByName(String liveName);
}
