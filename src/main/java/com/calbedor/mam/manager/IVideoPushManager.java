package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.PushTask;
import com.calbedor.mam.bo.ThirdAppAsset;
import com.calbedor.mam.bo.ThirdAppAssetPK;
import com.calbedor.mam.push.IPushable;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Besides targets, this manages PushTask and ThirdAppAsset entries.
 */
public interface IVideoPushManager extends IBaseManager<PushTarget>{
	
	public PushTask getTask(int taskId);
	
	public List<PushTask> listPushTasks(SearchFilter filter);
	
	/**
	 * 列出所有等待的PushTask, 包括FAILED的.
	 */
	public List<PushTask> listWaitingPushTask();
	
	public PagedList<PushTask> pagedTasks(SearchFilter filter);
	
	/**
	 * The logo file and parameter map go with each push, and the result comes back as a String.
	 */
	public String doPush(PushTask pushTask, IPushable pushable,Map<String,String> parameters,File logo);
	
	/**
	 * One call takes a whole list of targets for a single pushable.
	 */
	public void addNewTask(RequestContext reqCtx, IPushable fdo, List<PushTarget> targetList);
	
	public boolean exist(PushTask task);
	
	public boolean existTarget(PushTarget pushTarget);
	
	public int pushedTimes(PushTask pushTask);
	
	public List<PushTarget> findTargetByIp(SearchFilter filter);
	
	/**
	 * The first target whose client IP list holds appIp as a whole entry, or null.
	 */
	public PushTarget findByAppIp(String appIp);
	
	public PushTarget findByAppkey(String appkey);
	
	public boolean existTargetByAppKey(PushTarget target);
	
	public void updateTask(PushTask vp);
	
	public List<PushTask> findPushTasksByVideoId(int videoId);
	
	/**
	 * @return  if the pushtarget can be delete.
	 */
	public boolean isPushTargetCanDelete(PushTarget pushTarget);
	
	/**
	 * @return  a list of videoIds which need to hidden because of video's validTime is not reached or expired.
	 */
	public Integer[] listAllNeedHidden();
	
	/**
	 * @Description: 保存第三方视频
	 * @param  thirdAppAsset 第三方视频
	 */
	public void saveThirdAppAsset(ThirdAppAsset thirdAppAsset);
	
	/**
	 * @Description: 列出第三方应用媒资
	 * @param  filter  查询条件
	 */
	public List<ThirdAppAsset> listThirdAppVideos(SearchFilter filter);
	
	/**
	 * @Description: 删除第三方视频
	 * @param  thirdAppAssets  第三方视频
	 */
	public void deleteThirdAppVideos(List<ThirdAppAsset> thirdAppAssets);
	
	/**
	 * @Description: 批量添加应用视频
	 * @param  thirdAppAssets  第三方视频
	 */
	public void batchAddThirdAppAsset(List<ThirdAppAsset> thirdAppAssets);
	
	/**
	 * An asset is identified by MAS id, app id and MAS type together.
	 */
	public boolean existsThirdAsset(int masId, int appId, ThirdAppAssetPK.MASTypeEnum thirdApp);
	
	public void start(MASInfrastructure infrastructure);
	
	/**
	 * This has a cached counterpart in findByAppkey; both take an app key string.
	 */
	public PushTarget findByAppKeyFromCache(String appKey);
	
	/**
	 * This is the lookup by numeric app id, alongside the app key lookup above.
	 */
	public PushTarget findByAppIdFromCache(int appId);
}
