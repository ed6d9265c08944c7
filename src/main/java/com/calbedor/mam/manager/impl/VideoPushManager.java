/*
 * Manages push targets and the push tasks sent to them, keeping targets cached in memory by id and
 * by app key alongside the store. start() must run first: it migrates legacy task and target rows,
 * registers the property provider, loads the id cache and registers the pushers, and stop() clears
 * all of these. addNew, update and delete write to the store and then to both caches under the
 * instance lock, while a scheduled runOnce rebuilds the app-key cache from the store. doPush picks
 * a provider by the task's class type and a pusher by the target, pushes the merged properties,
 * logs the outcome and moves the task's state. It also stores third-party asset records, skipping
 * those whose three key parts already exist.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.PushTask;
import com.calbedor.mam.bo.ThirdAppAsset;
import com.calbedor.mam.bo.ThirdAppAssetPK;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.push.IPropertyPushedProvider;
import com.calbedor.mam.push.IPushable;
import com.calbedor.mam.push.IPusher;
import com.calbedor.mam.push.PushResponse;
import com.calbedor.mam.push.impl.HttpPusher;
import com.calbedor.mam.push.impl.MASVIdeoPropertyProvider;
import com.calbedor.mam.push.impl.WCMPusher;
import com.calbedor.mam.sys.Version;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class VideoPushManager extends BaseManager<PushTarget> implements IVideoPushManager, IUpdatable, ISchedulable {
	/**
	 * Keyed by Class.toString() of a pushable ("class " plus the qualified name);
	 * getPropertyPushedProvider looks up with that same form, so a key built any other way finds
	 * no provider.
	 */
	private Map<String, IPropertyPushedProvider> propertiesProviders = new HashMap<String, IPropertyPushedProvider>();
	/**
	 * Filled in start and kept in step by addNew, update and delete; read by listTargets and
	 * findByAppIdFromCache.
	 */
	private Map<Integer, PushTarget> targetsCache = new HashMap<Integer, PushTarget>();
	/**
	 * volatile because runOnce replaces the whole map with a freshly built one, so readers see
	 * either the old map or the new one, never one that is half filled.
	 */
	private volatile Map<String, PushTarget> appKeyTargetCache = new ConcurrentHashMap<String, PushTarget>();
	/**
	 * Pusher implementations, keyed by the value a target returns from getPusher.
	 */
	private Map<String, IPusher> pushers = new HashMap<String, IPusher>();

  private IAccessor<PushTask> pushTaskDAO;

  private IAccessor<PushTarget> pushTargetDAO;

  private ILogManager actionLogManager;

  private IAccessor<ThirdAppAsset> thirdAppVideoDAO;

  /**
   * receivedInfo value that marks a pushed video as removed at the target;
   * isAllPushedVideoDeleteSuccsee tests for it.
   */
  private static final String DELETESUCCESSFUL = "delete successful";

  public void setActionLogManager(ILogManager actionLogManager) {
    this.actionLogManager = actionLogManager;
  }

  public IAccessor<PushTarget> getPushTargetDAO() {
    return pushTargetDAO;
  }

  public void setPushTargetDAO(IAccessor<PushTarget> pushTargetDAO) {
    this.pushTargetDAO = pushTargetDAO;
  }

  protected static final Logger LOG = Logger.getLogger(VideoPushManager.class);;

  @Override
  public void start() throws MAMException {
    check4Start();
    initPropertiesProvider();
    initTargetsCache();
    initPushers();
  }

  private void initPropertiesProvider() {
    // Only one provider is registered, so only pushables whose class string equals this key can
    // become tasks or be pushed.
    propertiesProviders.put("class com.calbedor.mam.bo.MASVideo", new MASVIdeoPropertyProvider());
  }

  private void initTargetsCache() {
    // Only the id cache is filled here; appKeyTargetCache stays empty until the first runOnce or
    // an addNew or update.
    List<PushTarget> targets = listAllObjects();
    for (PushTarget target : targets) {
      targetsCache.put(target.getId(), target);
    }
  }

  private void initPushers() {
    pushers.put(PushTarget.V1_PUSHER, new WCMPusher());
    pushers.put(PushTarget.V2_PUSHER, new HttpPusher());
  }

  @Override
  public void stop() throws MAMException {
    // A later start refills every map here except appKeyTargetCache, which waits for the scheduler
    // or for writes.
    propertiesProviders.clear();
    targetsCache.clear();
    pushers.clear();
    appKeyTargetCache.clear();
  }

  @Override
  public synchronized int addNew(PushTarget target) {
    // The store is written first, so an insert that throws leaves both caches unchanged; the cache
    // key is the id the object carries after the insert.
    int result = super.addNew(target);
    targetsCache.put(target.getId(), target);
    // Targets with an empty app key are kept out of the app-key cache.
    if (StringHelper.isNotEmpty(target.getAppKey())) {
    	appKeyTargetCache.put(target.getAppKey(), target);
    }
    return result;
  }

  @Override
  public PushTask getTask(int id) {
    return pushTaskDAO.getObject(id);
  }

  @Override
  public synchronized void update(PushTarget target) {
    super.update(target);
    // An entry stored under a previous app key is not removed here; the next runOnce rebuild drops
    // it.
    targetsCache.put(target.getId(), target);
    if (StringHelper.isNotEmpty(target.getAppKey())) {
    	appKeyTargetCache.put(target.getAppKey(), target);
    }
  }

  @Override
  public synchronized void delete(PushTarget target) {
    super.delete(target);
    targetsCache.remove(target.getId());
    if (StringHelper.isNotEmpty(target.getAppKey())) {
    	appKeyTargetCache.remove(target.getAppKey());
    }
  }

  @Override
  public List<PushTask> listPushTasks(SearchFilter filter) {
    return pushTaskDAO.listObjects(filter);
  }

  @Override
  public PagedList<PushTask> pagedTasks(SearchFilter filter) {
    return pushTaskDAO.pagedObjects(filter);
  }

  public List<PushTarget> listTargets() {
    // A new list is built so callers can change it without touching the cache; the order follows
    // HashMap iteration, not id.
    List<PushTarget> targets = new LinkedList<PushTarget>();
    for (PushTarget target : targetsCache.values()) {
      targets.add(target);
    }
    return targets;
  }

  @Override
  public void addNewTask(RequestContext reqCtx, IPushable pushed, List<PushTarget> targets) {
    // The provider is chosen by the runtime class of pushed, and a MAMException or failed
    // assertion comes back when none is registered.
    IPropertyPushedProvider provider = getPropertyPushedProvider(pushed.getClass().toString().trim());
    PushTask task = provider.transTask(pushed);
    task.setPushState(PushTask.PushState.WAITING);
    // The same task object is refilled with each target's fields and inserted once per target; an
    // empty target list inserts nothing.
    for (PushTarget target : targets) {
      task.setTargetId(target.getId());
      task.setName(target.getName());
      task.setPhysicPath(target.getPhysicPath());
      task.setCreatedUser(reqCtx.getUserName());
      task.setCreatedTime(System.currentTimeMillis());
      pushTaskDAO.insert(task);
    }
  }

  @Override
  public String doPush(PushTask task, IPushable objPushed, Map<String, String> attrs, File file) {
    String pushResu = null;
    // Task, provider, target and pusher are checked in that order, and any failed check stops
    // before anything is pushed.
    AssertUtil.notNull(task, "task is null!");
    IPropertyPushedProvider provider = getPropertyPushedProvider(task.getClassType());
    AssertUtil.notNull(provider, "provider is:" + task.getClassType() + ",is null!");
    // The target is read through the inherited get, not from targetsCache.
    PushTarget target = this.get(task.getTargetId());
    AssertUtil.notNull(target, "target is:" + task.getTargetId() + ",is null!");
    IPusher pusher = pushers.get(target.getPusher());
    AssertUtil.notNull(pusher, "pusher is:" + target.getPusher() + ",is null!");
    // Deployers are initialised on every call, before the push itself.
    pusher.initDeployers();
    task.setPushState(PushTask.PushState.WAITING);
    PushResponse pushResult = doPush(target, objPushed, provider, pusher, attrs);
    String event = attrs.get("event");
    String result = pushResult.getResponseType();
    RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
    if (pushResult.isSuccess(target)) {
      actionLogManager.recordSuccess(reqCtx, task, "视频[" + task.getObjTitle() + "]推送到[" + target.getName() + "]成功", pushResult.getResponseInfo());
      pushResu = "success";
    } else {
      // A first failure is written to the action log and counted in memory only; later failures
      // are counted and saved at once. The count also reaches the store through the update below
      // when the response type is not empty.
      if (task.getFailCount() == 0) {
        actionLogManager.recordError(reqCtx, task, "视频[" + task.getObjTitle() + "]推送到[" + target.getName() + "]失败", pushResult.getResponseInfo(), null);
        task.setFailCount(task.getFailCount() + 1);
      } else {
        task.setFailCount(task.getFailCount() + 1);
        updateTask(task);
      }
      pushResu = "fail";

    }

    // An empty response type leaves the in-memory WAITING state set above. Otherwise getPushState
    // maps it, e.g. "success" to SUCCESSFUL or "disable" to DISABLED, and an unmatched type gives
    // null.
    if (!StringHelper.isEmpty(result)) {
      task.setPushState(getPushState(result));
      task.setReceivedInfo(pushResult.getResponseInfo());
      task.setLastModifiedTime(System.currentTimeMillis());
      task.setLastModifiedUser(reqCtx.getUserName());
      updateTask(task);
    }
    LOG.error("push info error:targetName is:" + target.getName() + ",url is:" + target.getUrl());

    // Publishing needs both the target's flag and the response's consent. A null file makes
    // doPublish return "", which does not end with "successed", so status stays as it was; this
    // method does not save the status it sets.
    if (target.isPublished() && pushResult.canPublish()) {
      String publishResult = doPublish(target, file, pusher);
      if (publishResult.endsWith("successed")) {
        task.setStatus("Received_Successful");
      }
      LOG.error("publish file error:targetName is:" + target.getName() + ",file is:" + (file == null ? null : file.getAbsolutePath()));
    }
    return pushResu;
  }

  private String doPublish(PushTarget target, File file, IPusher pusher) {
    // A null file skips the pusher and yields an empty result.
    if (file == null) {
      return "";
    }
    return pusher.doPublish(file, target);
  }

  private PushResponse doPush(PushTarget target, IPushable objPushed, IPropertyPushedProvider provider, IPusher pusher, Map<String, String> attrs) {
    // Values in attrs overwrite provider values with the same key, e.g. provider videoTitle=A and
    // attrs videoTitle=B sends B; the provider's map is changed in place.
    Map<String, String> properties = provider.getProperties(objPushed);
    properties.putAll(attrs); // 合并属性

    // 日志记录属性
    if (LOG.isDebugEnabled()) {
      if (CollectionUtil.isNotEmpty(properties)) {
        // Only attrs are logged on this line, and only when the merged map is not empty.
        LOG.debug("calculated attrs: " + CollectionUtil.toString(attrs));
      }
      LOG.debug("all info(to push): " + CollectionUtil.toString(properties));
    }

    return pusher.doPush(target, properties);
  }

  @Override
  public List<PushTask> listWaitingPushTask() {
    StringBuffer sb = new StringBuffer();
    // HQL for tasks still waiting or failed, the two states that can be pushed again; the enum
    // values are appended through toString.
    sb.append("from PushTask where pushState = '").append(PushTask.PushState.WAITING);
    sb.append("' or pushState = '").append(PushTask.PushState.FAILURE).append("'");
    return pushTaskDAO.executeQuery(sb.toString());
  }

  @Override
  public void updateTask(PushTask task) {
    pushTaskDAO.update(task);

  }

  private IPropertyPushedProvider getPropertyPushedProvider(String key) {
    // An empty key throws MAMException; an unknown key fails the assertion with a message that
    // names the class type.
    if (StringHelper.isEmpty(key)) {
      throw new MAMException("key is null!");
    }
    IPropertyPushedProvider provider = propertiesProviders.get(key);
    AssertUtil.notNull(provider, "can not support classType:" + key);
    return provider;
  }

  public void setPushTaskDAO(IAccessor<PushTask> pushTaskDAO) {
    this.pushTaskDAO = pushTaskDAO;
  }

  @Override
  public boolean exist(PushTask task) {
    // True when at least one task row has the same objId and classType, whatever its target or
    // state.
    int times = pushedTimes(task);
    if (times == 0) {
      return false;
    }
    return true;
  }

  @Override
  public int pushedTimes(PushTask task) {
    SearchFilter sf = SearchFilter.getDefault();
    sf.addEqCondition("objId", task.getObjId());
    sf.addEqCondition("classType", task.getClassType());
    List<PushTask> tasks = pushTaskDAO.listObjects(sf);
    return tasks.size();
  }

  @Override
  public List<PushTarget> findTargetByIp(SearchFilter filter) {
    return pushTargetDAO.listObjects(filter);
  }

  @Override
  public PushTarget findByAppIp(String appIp) {
    SearchFilter sf = SearchFilter.getDefault();
    // Matches on appIp followed by ";". The first target whose list holds appIp as a whole entry
    // is returned, and null is returned when there is none.
    sf.addCondition("like", "CLIENTIP", appIp + ";");
    List<PushTarget> list = findTargetByIp(sf);
    if (list == null) {
      return null;
    }
    for (PushTarget target : list) {
      if ((";" + target.getClientIp()).contains(";" + appIp + ";")) {
        return target;
      }
    }
    return null;
  }

  @Override
  public boolean existTarget(PushTarget pushTarget) {
    SearchFilter sf = SearchFilter.getDefault();
    // Leading and trailing ASCII and full-width spaces are removed before comparing, and the
    // target's own id is excluded, so saving a target under its own name is not counted as a
    // clash.
    sf.addEqCondition("name", pushTarget.getName().trim().replaceAll("(^[ 　]*|[ 　]*$)", ""));
    sf.addNotEqCondition("id", pushTarget.getId());
    long times = this.getAccessor().total(sf);
    if (times == 0) {
      return false;
    }
    return true;
  }

  @Override
  public boolean existTargetByAppKey(PushTarget pushTarget) {
    // Delegates to the inherited exists with the target's own id, in the same way existTarget
    // excludes it.
    return exists("appKey", pushTarget.getAppKey(), pushTarget.getId());
  }


  @Override
  public PushTarget findByAppkey(String appKey) {
    // Queries the store directly rather than appKeyTargetCache.
    SearchFilter sf = SearchFilter.getDefault();
    sf.addEqCondition("appKey", appKey);
    return findFirst(sf);
  }

  public void check4Start() {
    // Both legacy migrations; start calls this before any cache is built.
    check4UpdatePushTasks();
    check4UpdatePushTargets();
  }

  private void check4UpdatePushTasks() {
    List<PushTask> tasks = listPushTasks();
    for (PushTask pushTask : tasks) {
      // Only tasks with no pushState are migrated. The old status string picks the state and
      // videoId is copied from objId, but a task whose status matches none of the listed strings
      // is not saved.
      if (pushTask.getPushState() != null) {
        continue;
      }
      pushTask.setVideoId(pushTask.getObjId());

      if ("Received_Successful".equals(pushTask.getStatus())) {
        pushTask.setPushState(PushTask.PushState.SUCCESSFUL);
        updateTask(pushTask);
      } else if ("Received _Forbidden".equals(pushTask.getStatus())
          || "Received_Failed".equals(pushTask.getStatus())) {
        pushTask.setPushState(PushTask.PushState.FAILURE);
        updateTask(pushTask);
      } else if ("Waiting_Push".equals(pushTask.getStatus())
          || "Temp_Forbidden".equals(pushTask.getStatus())) {
        pushTask.setPushState(PushTask.PushState.WAITING);
        updateTask(pushTask);
      }
    }
  }

  private void check4UpdatePushTargets() {
    List<PushTarget> targets = listAllObjects();
    for (PushTarget pushTarget : targets) {
      // Targets without paramFields get the default field list; update also refreshes both caches.
      if (StringHelper.isNotEmpty(pushTarget.getParamFields())) {
        continue;
      }
      pushTarget.setParamFields("videoId;videoTitle;playUrl;thumbUrl");
      update(pushTarget); // 新增paramFields字段的值
    }
  }

  private List<PushTask> listPushTasks() {
    StringBuffer sb = new StringBuffer();
    sb.append("from PushTask");
    return pushTaskDAO.executeQuery(sb.toString());
  }

  public static PushTask.PushState getPushState(String state) {
    // Matching ignores case, and the short word and the old status string lead to the same state,
    // e.g. "RECEIVED_FAILED" gives FAILURE; anything else gives null.
    if ("success".equalsIgnoreCase(state) || "Received_Successful".equalsIgnoreCase(state)) {
      return PushTask.PushState.SUCCESSFUL;
    } else if ("fail".equalsIgnoreCase(state) || "Received_Failed".equalsIgnoreCase(state)) {
      return PushTask.PushState.FAILURE;
    } else if ("disable".equalsIgnoreCase(state) || "Received _Forbidden".equalsIgnoreCase(state)) {
      return PushTask.PushState.DISABLED;
    } else {
      return null;
    }
  }

  @Override
  public List<PushTask> findPushTasksByVideoId(int videoId) {
    SearchFilter sf = SearchFilter.getDefault();
    sf.addEqCondition("videoId", videoId);
    // Only successful pushes of that video are returned.
    sf.addEqCondition("pushState", PushTask.PushState.SUCCESSFUL.toString());
    return pushTaskDAO.listObjects(sf);
  }

  @Override
  public boolean isPushTargetCanDelete(PushTarget pushTarget) {
    // A target can be deleted when no task refers to it, or when every task for it has
    // receivedInfo equal to DELETESUCCESSFUL.
    if(pushTaskDAO.findFirst("targetId", pushTarget.getId())==null){
      return true;
    }
    if (isAllPushedVideoDeleteSuccsee(pushTarget)) {
      return true;
    }
    return false;
  }

  private boolean isAllPushedVideoDeleteSuccsee(PushTarget pushTarget) {
    SearchFilter sf = SearchFilter.getDefault();
    sf.addEqCondition("targetId", pushTarget.getId());
    sf.addNotEqCondition("receivedInfo", DELETESUCCESSFUL);
    if(pushTaskDAO.findFirst(sf)==null){
      return true;
    }
    return false;
  }

  @Override
  public Integer[] listAllNeedHidden() {
    // A no-paged filter, so all matching ids come back in a single page.
    SearchFilter sf = SearchFilter.getNoPagedFilter();
    sf.addEqCondition("needHidden", true);
    List<Integer> ids =pagedObjectIds(sf).getPageItems();
    return ids.toArray(new Integer[ids.size()]);
  }

  @Override
  public void doUpdate(Version oldVersion, Version currVersion) throws RuntimeException {
    // Every target with a null status becomes OPEN and is saved one by one; the version arguments
    // are not read and the caches are not touched.
    SearchFilter sf = SearchFilter.getNoPagedFilter();
    sf.addIsNullCondition("status");
    LOG.info("sf is : " + sf.toString());
    List<PushTarget> pushTargets = (List<PushTarget>) pushTargetDAO.listObjects(sf);
    LOG.info("total : " + pushTargets.size());
    for (PushTarget item : pushTargets) {
      item.setStatus(PushTarget.PushTargetStatus.OPEN);
      pushTargetDAO.update(item);
      LOG.info("update pushTarget item: " + item);
    }
  }


  public IAccessor<ThirdAppAsset> getThirdAppVideoDAO() {
    return thirdAppVideoDAO;
  }

  public void setThirdAppVideoDAO(IAccessor<ThirdAppAsset> thirdAppVideoDAO) {
    this.thirdAppVideoDAO = thirdAppVideoDAO;
  }

  @Override
  public void saveThirdAppAsset(ThirdAppAsset thirdAppVideo) {
    //判断是否存在
    SearchFilter sf = SearchFilter.getNoPagedFilter();
    sf.addEqCondition("appObjectId", thirdAppVideo.getAppAssetPK().getAppObjectId());
    sf.addEqCondition("masId", thirdAppVideo.getAppAssetPK().getMasId());
    sf.addEqCondition("type", thirdAppVideo.getAppAssetPK().getType());
    // Inserts only when no row matches all three key parts; an existing row is left unchanged, not
    // updated.
    ThirdAppAsset info = thirdAppVideoDAO.findUnique(sf);
    if (info == null) {
      thirdAppVideoDAO.insert(thirdAppVideo);
    }
  }

  @Override
  public List<ThirdAppAsset> listThirdAppVideos(SearchFilter sf) {
    return thirdAppVideoDAO.listObjects(sf);
  }

  @Override
  public void deleteThirdAppVideos(List<ThirdAppAsset> appVideos) {
    int length = appVideos.size();
    // The list is copied into an array for one batchDelete call; an empty list makes no call.
    if(length>0){
      ThirdAppAsset[] thirdAppVideos = new ThirdAppAsset[length];
      for(int i=0;i<length;i++){
        thirdAppVideos[i] = appVideos.get(i);
      }
      thirdAppVideoDAO.batchDelete(thirdAppVideos);
      LOG.info("delete["+length+"]ThirdAppVideo items.");
    }
  }

  @Override
  public void batchAddThirdAppAsset(List<ThirdAppAsset> thirdAppAssetList) {
    for(ThirdAppAsset asset : thirdAppAssetList){
      ThirdAppAssetPK pk = asset.getAppAssetPK();
      // Each asset gets its own existence query before its insert.
      if(existsThirdAsset(pk.getAppObjectId(), pk.getMasId(), pk.getType())){
        continue;
      }
      thirdAppVideoDAO.insert(asset);
    }
  }

  @Override
  public boolean existsThirdAsset(int docId, int masId, ThirdAppAssetPK.MASTypeEnum newParam) {
    SearchFilter sf = SearchFilter.getNoPagedFilter();
    sf.addEqCondition("appObjectId", docId);
    sf.addEqCondition("masId", masId);
    sf.addEqCondition("type", newParam.name());
    if (thirdAppVideoDAO.findUnique(sf) != null) return true;
    return false;
  }

  private synchronized void updateAppkeyTargetCache(){
    // The new map is built aside and swapped in with one assignment, so lookups during the rebuild
    // keep using the old map, and entries for removed or re-keyed targets disappear. Holding the
    // instance lock keeps addNew, update and delete from writing into the old map while it is
    // being replaced.
    Map<String, PushTarget> tmpCache = new ConcurrentHashMap<String, PushTarget>();
    List <PushTarget> targets = listAllObjects();
    for (PushTarget target : targets) {
      if (StringHelper.isNotEmpty(target.getAppKey())) {
        tmpCache.put(target.getAppKey(), target);
      }
    }
    appKeyTargetCache = tmpCache;
  }

  @Override
  public void runOnce() {
    // Scheduled job body; it only rebuilds the app-key cache.
    updateAppkeyTargetCache();
  }

  public String getDisplayName() {
    return "定时更新第三方系统缓存";
  }

  @Override
  public void start(MASInfrastructure masInfra) {
    // Registers this manager with the schedule manager, passing 120 as the interval; its units are
    // set by the schedule manager.
    masInfra.getScheduleMgr().start(this, 120);
  }

	@Override
	public PushTarget findByAppKeyFromCache(String appKey) {
		// Returns null for an unknown key, and before the first rebuild also for targets that were
		// only loaded at start.
		return appKeyTargetCache.get(appKey);
	}

	@Override
	public PushTarget findByAppIdFromCache(int targetId) {
		// Looks up targetsCache by target id.
		return targetsCache.get(targetId);
	}
}
