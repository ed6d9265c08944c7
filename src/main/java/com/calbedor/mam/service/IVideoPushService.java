package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.PushTask;
import com.calbedor.mam.exception.MAMException;

import java.util.List;

/**
 * 视频推送服务。
 */
public interface IVideoPushService {

	/**
	 * <p>根据ID查找推送的应用实例</p>
	 * @param nPushTargetId 推送应用的实例ID
	 * @return 推送应用的实例
	 */
	public PushTarget get(int nPushTargetId);
	
	/**
	 * <p>根据ID查找推送任务</p>
	 * @param id 查询条件
	 * @return 推送任务实例
	 */
	public PushTask getTask(int id);
	
	/**
	 * <p>新增一个推送的应用</p>
	 * @param oContext 操作环境
	 * @param source 推送的应用的实例
	 * @return 推送的应用的实例
	 * @throws MAMException ERROR_PARAMETER_ERROR 错误的参数
	 */
	public PushTarget addNewPublishTarget(RequestContext oContext, PushTarget source) throws MAMException;
	
	/**
	 * <p>新增一个视频推送任务</p>
	 * @param oContext 操作环境
	 * @param mvideo 视频
	 * @param nTargetId 推送应用ID
	 */
	public void addNewTask(RequestContext oContext, MASVideo mvideo, int nTargetId);
	
	/**
	 * <p>删除推送的应用</p>
	 * @param oContext 操作环境
	 * @param nTargetId 推送应用ID
	 */
	public void deletePublishTarget(RequestContext oContext, int nTargetId);
	
	/**
	 * <p>根据条件分页查询根据推送的应用</p>
	 * @param filter 查询条件
	 * @return 推送的应用信息
	 */
	public PagedList<PushTarget> pagedPublishTargets(SearchFilter filter);
	
	/**
	 * <p>修改推送的应用的设置</p>
	 * @param oContext 操作环境
	 * @param oTarget 修改后推送应用的设置实例
	 */
	public void update(RequestContext oContext, PushTarget oTarget);
	
	/**
	 * No-argument overload returning a typed List. The SearchFilter overload further down returns
	 * Object, so its callers must cast.
	 */
	public List<PushTarget> listTargets();
	
	/**
	 * <p>根据条件查询已完成或失败的的推送任务</p>
	 * @param filter 查询条件
	 * @return 推送任务
	 */
	public PagedList<PushTask> pagedFinishedTasks(SearchFilter filter);
	/**
	 * Has the same SearchFilter argument and PagedList result as pagedFinishedTasks. The doc
	 * comment above belongs to pagedFinishedTasks and speaks of both finished and failed tasks.
	 * pagedTasks takes the same filter type with no outcome in its name. Callers choose the method
	 * by name, because the signatures alone do not tell them apart.
	 */
	public PagedList<PushTask> pagedFailedTasks(SearchFilter filter);
	


	/**
	 * <p>根据条件查询推送任务</p>
	 * @param filter 查询条件
	 * @return 推送任务
	 */
	public PagedList<PushTask> pagedTasks(SearchFilter filter);
	
	/**
	 * <p>根据选定的推送任务，查询是否存在该推送任务</p>
	 * @param task 选定的推送任务
	 * @return true:存在，false:不存在
	 */
	public boolean exist(PushTask task);

	/**
	 * <p>根据选定的推送任务，查询任务已经推送的次数</p>
	 * @param task 选定的推送任务
	 * @return 任务已经推送的次数
	 */
	public int pushedTimes(PushTask task);
	


	/**
	 * <p>根据应用的ip地址查询推送应用</p>
	 * @param strIp 应用ip
	 * @return 推送应用
	 */
	public PushTarget findByAppIp(String strIp);

	/**
	 * <p>根据应用的keyToUser标签查询推送应用</p>
	 * @param apkKey keyToUser标签
	 * @return 推送应用
	 */
	public PushTarget findByAppKey(String apkKey);

	/**
	 * <p>启动视频推送服务</p>
	 * @param service MAM基础设施的单件实例
	 */
	public void start(MASInfrastructure service);

	/**
	 * <p>停止视频推送服务</p>
	 */
	public void stop();
	
	/**
	 * 注入需要的引用对象。
	 * 为实现解耦，本服务中不会自动获取当前服务所需要的其他服务；
	 * 如果需要使用其他的服务，要调用该服务的set方法。
	 * @param server
	 */
	public void inject(IMediaAssetServer server);

	/**
	 * 开启视频推送任务
	 * @param oContext 请求上下文
	 * @param nTargetId 视频推送任务ID
	 */
	public void openPublishTarget(RequestContext oContext, int nTargetId);

	/**
	 * 关闭视频推送任务
	 * @param oContext 请求上下文
	 * @param nTargetId 视频推送任务ID
	 */
	public void disablePublishTarget(RequestContext oContext, int nTargetId);

	/**
	 * 通过标志为用户信息来获取成功注册的推送应用，以给其推送信息
	 * @param strKeyToUser 标志为用户信息
	 * @return 成功注册的推送应用的实例
	 */
	public PushTarget findByToken(String strKeyToUser);

	/**
	 * 更新已经注册过的成功推送任务的应用的实例,比如已经注册过的ip
	 * @param oContext 请求上下文
	 * @param vo 成功推送任务的应用的实例，比如ip
	 */
	public void updatePushTarget(RequestContext oContext, PushTarget vo);

	/**
	 * 找到一个能正常做播放的消费者应用实例
	 * @return 能正常做播放的消费者应用实例
	 */
	public PushTarget findAnEnabledConsumerApp();

	/**
	 * <p>根据条件列出推送应用</p>
	 * @param filter 查询条件
	 * @return 推送应用
	 */
	public Object listTargets(SearchFilter filter);
	

	/**
	 * 通过过推送应用的名称和key到缓存中取出上次获取到的播放数，判断和本次获得的播放数做了比较，
	 * 不一样之后向其他用户推送最新的播放数
	 * @param target 推送应用的名称和key
	 */
	public void notifyPlayCountToThirdApp(PushTarget target);

	/**
	 * <p>根据应用名称查询推送应用</p>
	 * @param strToken 应用名称
	 * @return 推送应用
	 */
	public PushTarget findByAppKeyFromCache(String strToken);



}
