/*
 * Provides the service logic for a tree of categories: it creates, renames, deletes and moves
 * categories, answers list and page queries, keeps per-app upload settings, and backfills tree
 * data during an upgrade. Each category has a parentId (0 for a top-level one), a rootId, a level
 * and a dn string of ids joined by "/", as listByDN and updateToTarget show. When a category's
 * name or place changes, the new name, dn or root id is copied into its videos, recycle entries,
 * published videos, video-category links and record plans. Edits and deletes send extension events
 * before the work, on an exception and at the finish. The managers come in through setters and
 * must be set before any method is called.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.CategoryAppSetting;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoCategory;
import com.calbedor.mam.constant.CategoryConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ICategoryAppSettingManager;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRecordPlanManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.ext.EventContext;
import com.calbedor.mam.model.ext.ExtensionCtrl;
import com.calbedor.mam.service.ICategoryService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.service.dashboard.Snapshot;
import com.calbedor.mam.sys.Version;
import com.calbedor.mam.view.util.UrlHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * As an IUpdatable, the class gets doUpdate calls, and here doUpdate only runs the dn backfill.
 */
public class CategoryService implements ICategoryService, IUpdatable {

	private static final Logger LOG = Logger.getLogger(CategoryService.class);
	private ICategoryManager categoryManager;
	private IVideoPushManager videoPushManager;
	private IMASVideoMgr videoMgr;
	private ISourceVideoManager srcVideoMgr;
	private ICategoryAppSettingManager categoryAppSettingManager;
	private ILogManager actionlogManager;
	private IRecordPlanManager recordPlanManager;
	/**
	 * Receives the "categoryEdit" and "categoryDelete" events around updateCategory and
	 * deleteCategory.
	 */
	private ExtensionCtrl extensionCtrl;
	/**
	 * Supplies the snapshot that holds the hot category lists read by listTopHotCategory and
	 * listTypesByCategory.
	 */
	private IDashboardService dashboardService;

	/**
	 * Used only by moveTo, to write the old and new dn names into the action log.
	 */
	private UrlHelper urlHelper;
	
	/**
	 * Depth limit used by addNewCategory, which checks the parent's level, and by
	 * checkMovedTargetCategoryLevel, which checks the moved subtree's depth.
	 */
	public static final int MAX_LEVEL_CATEGORY = 10;
	/**
	 * Batch size for the backfill queries; each batch is reread from page 0.
	 */
	public static final int UPGRADE_CATEGORYVIDEO_PAGESIZE = 100;

	/**
	 * A missing or zero "parentId" request parameter makes a top-level category. The record is
	 * saved first and then updated a second time with rootId, dn and level. A top-level category
	 * is its own root, because getRootCategory returns the category itself when parentId is 0.
	 */
	@Override
	public void addNewCategory(RequestContext requestContext, User currUser,
			final Category newCategory) throws MAMException {
		int parentId = requestContext.getParameterAsInt("parentId", 0);
		if (parentId > 0) {
			Category parentCategory = this.categoryManager.get(parentId);
			if (parentCategory == null) {
				throw new MAMException("不存在的父分类");
			}
			// A parent at level 9 is accepted and a parent at level 10 is rejected, which keeps
			// new categories within MAX_LEVEL_CATEGORY.
			if (parentCategory.getLevel() >= MAX_LEVEL_CATEGORY){
				throw new MAMException("系统不支持10级以上的子分类");
			}
		}
		newCategory.setCreatedUser(currUser.getName());
		newCategory.setLastModifiedUser(currUser.getName());
		newCategory.setParentId(parentId);
		this.categoryManager.addNew(newCategory);		

		// Runs after addNew so the root lookup and the dn build work on the stored category, with
		// its parentId already set.
		newCategory.setRootId(getRootCategory(newCategory).getId());		
		String dn = this.categoryManager.buildCategoryDN(newCategory);
		newCategory.setDn(dn);
		newCategory.computeAndSetLevel(dn);
		this.categoryManager.update(newCategory);
		// Top-level and child categories are logged with different messages.
		if (newCategory.getParentId() == 0) {			
			actionlogManager.recordSuccess(requestContext, newCategory, new StringBuilder("添加分类：").append(newCategory.getName()).toString(), null);

		} else {
			actionlogManager.recordSuccess(requestContext, newCategory, new StringBuilder("添加子分类：").append(newCategory.getName()).toString(),
					null);
		}
	}
	
	@Override
	public Category getCategory(int categoryId) throws MAMException {
		return this.categoryManager.get(categoryId);
	}
	
	/**
	 * A null parent is treated as id 0, so the call returns top-level categories. Only the items
	 * of the first page from the default filter are returned.
	 */
	@Override
	public List<Category> getChildren(Category parentCategory) throws MAMException {
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addEqCondition("parentId", parentCategory != null? parentCategory.getId():0);		
		return categoryManager.pagedObjects(searchFilter).getPageItems();
	}

	/**
	 * The old copy is loaded before the update so that its name is still known for the bulk
	 * rename. A top-level category's name is replaced in every table that copies it, and this
	 * happens synchronously. A child category's updates run on a separate thread, so this method
	 * returns before they finish.
	 */
	@Override
	public void updateCategory(RequestContext requestContext, User currUser,
			final Category newCategory) throws MAMException {
		final Category oldCategory =  this.categoryManager.get(newCategory.getId());
		
		// Built before the null check and shared by the before, finish and exception events.
		final EventContext eventCtx = new EventContext(requestContext);
		if (oldCategory == null) {
			throw new MAMException("分类不存在！");
		}
		
		// Only the name and the category's own id are passed, so the check is not limited to
		// siblings.
		if (categoryManager.exists("name", newCategory.getName(), newCategory.getId())) {
			throw new MAMException(new StringBuilder("已经存在此分类！分类名:").append(newCategory.getName()).toString());
		}
		
		newCategory.setLastModifiedUser(currUser.getName());
		try {
			this.extensionCtrl.dispatchBefore("categoryEdit", eventCtx);
			this.categoryManager.update(newCategory);			
			// Only top-level names are stored as categoryName on videos. Child names live in
			// per-video type names, which the thread updates one by one.
			if (newCategory.getParentId() == 0) {
				//更新分类 修改关联videocategory视频
				relateUpdateRecordPlan(newCategory);
				
				// Each bulk update matches rows on the old name string. The counts from videos and
				// recycle entries go into the log detail.
				int videos = this.videoMgr.bulkUpdate("categoryName", oldCategory.getName(), newCategory.getName());
				this.videoMgr.publishedVideoBulkUpdate("categoryName", oldCategory.getName(), newCategory.getName());
				int recycles = this.videoMgr.recycleBulkUpdate("categoryName", oldCategory.getName(), newCategory.getName());
				this.videoMgr.recommendVideoBulkUpdate("categoryName", oldCategory.getName(), newCategory.getName());
				// Source videos keep the name under "categoryNameOnCreated", so that column is
				// renamed as well.
				this.srcVideoMgr.bulkUpdate("categoryNameOnCreated", oldCategory.getName(), newCategory.getName());

				actionlogManager.recordSuccess(requestContext, newCategory, new StringBuilder("更新分类：").append(newCategory.getName()).toString(), new StringBuilder("修改分类时更新视频").append(videos).append("个；更新回收站视频").append(recycles).append("个。").toString());
			} else {
				//更新子分类 修改关联videocategory视频
				Thread tmpThread = new Thread(new Runnable() {
					
					// Runs after updateCategory has returned. The log entry uses
					// RequestContext.getLocalRequestContext() rather than the caller's
					// requestContext.
					public void run() {
						relateUpdateRecordPlan(newCategory);
						int typeVideos = updateVideoType(oldCategory, newCategory);
						int typeRecycles = updateRecycleType(oldCategory, newCategory);
						actionlogManager.recordSuccess(RequestContext.getLocalRequestContext(), newCategory, new StringBuilder("更新子分类：").append(newCategory.getName()).toString(), new StringBuilder("修改子分类时更新视频").append(typeVideos).append("个；更新回收站视频").append(typeRecycles).append("个。").toString());
					}
				});		
				// The name joins "UpdateType-", the old category name and the current time in hex,
				// for example "UpdateType-News-18c2f0a1b3e".
				tmpThread.setName(new StringBuilder("UpdateType-").append(oldCategory.getName()).append("-").append(Long.toHexString(System.currentTimeMillis())).toString());
				tmpThread.start();
			}			
			// For a child category this fires right after the thread starts, so it can fire before
			// the type names are updated.
			this.extensionCtrl.dispatchFinish("categoryEdit", eventCtx);
		} catch (MAMException ex) {
			actionlogManager.recordExceptionAndThrow(requestContext, newCategory, new StringBuilder("更新分类信息失败").append(newCategory.getName()).toString(), null, ex);
			this.extensionCtrl.dispatchException("categoryEdit", eventCtx, ex);
		}
	}

	/**
	 * 更新子分类的视频
	 * @param oldCategory
	 * @param newCategory
	 * @return 更新的视频个数
	 */
	private int updateVideoType(Category oldCategory, Category newCategory){		
		// Selects every video whose categoryId is the old category's id and rewrites its type
		// names one by one. It returns how many it found, and that count goes into the action log.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("categoryId", oldCategory.getId());
		
		List<MASVideo> videos = videoMgr.listAllVideosByType(sf);
		for (MASVideo masVideo : videos) {
			videoMgr.updateTypeNames(masVideo, oldCategory, newCategory);	
		}
		return videos.size();
	}
	
	/**
	 * 更新子分类的回收站视频
	 * @param oldCategory
	 * @param newCategory
	 * @return 更新的视频个数
	 */
	private int updateRecycleType(Category oldCategory, Category newCategory){		
		// Follows the same steps as updateVideoType, but for recycle entries.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("categoryId", oldCategory.getId());
		
		List<Recycle> recycles = videoMgr.listAllRecyclesByType(sf);
		for (Recycle recycle : recycles) {
			videoMgr.updateRecycleTypeNames(recycle, oldCategory, newCategory);	
		}
		return recycles.size();
	}
	
	/**
	 * 更新与分类相关的录播计划
	 * @param cate
	 * @return 更新的录播计划个数
	 */
	int  relateUpdateRecordPlan(Category cate){
		// A top-level category is matched as a plan's category and has its name written to
		// categoryName. Any other category is matched as a plan's type and has its name written to
		// typeName. The return value is the number of plans updated.
		int affected = 0;
		if (cate.isTop()) {
			List<RecordPlan> recordPlans = this.recordPlanManager.listRecordPlanByCate(cate);
			for (RecordPlan plan : recordPlans) {
				plan.setCategoryName(cate.getName());
				this.recordPlanManager.update(plan);
				affected++;
			}
			return affected;
		} 
		
		List<RecordPlan> recordPlans = this.recordPlanManager.listRecordPlanByType(cate);
		for (RecordPlan plan : recordPlans) {
			plan.setTypeName(cate.getName());
			this.recordPlanManager.update(plan);
			affected ++;
		}
		return affected;
	}
	
	/**
	 * Returns true when at least one record plan lists this category as its category, and false
	 * when none do.
	 */
	public boolean isRelatedRecordPlan(Category cate) {
		List<RecordPlan> plans = this.recordPlanManager.listRecordPlanByCate(cate);
		if (plans.size() == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true when at least one record plan lists this category as its type, and false when
	 * none do.
	 */
	public boolean isTypeRelatedRecordPlan(Category cate) {
		List<RecordPlan> plans = this.recordPlanManager.listRecordPlanByType(cate);
		if (plans.size() == 0) {
			return false;
		}
		return true;
	}
	
	public void setCategoryManager(ICategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	public ILogManager getActionlogManager() {
		return actionlogManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	public void setVideoMgr(IMASVideoMgr videoManager) {
		this.videoMgr = videoManager;
	}
	
	public void setRecordPlanManager(IRecordPlanManager recordPlanManager) {
		this.recordPlanManager = recordPlanManager;
	}

	public ICategoryManager getCategoryManager() {
		return categoryManager;
	}

	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}

	/**
	 * checkCanDelete throws before any event is sent, so a rejected delete sends no extension
	 * events.
	 */
	public void deleteCategory(RequestContext requestContext,final Category category)
			throws MAMException {
		checkCanDelete(category);
		EventContext eventCtx = new EventContext(requestContext);
		this.extensionCtrl.dispatchBefore("categoryDelete", eventCtx);
		try {
			this.categoryManager.delete(category);
		} catch (MAMException ex) {
			this.extensionCtrl.dispatchException("categoryDelete", eventCtx, ex);
		}
		actionlogManager.recordSuccess(requestContext, category, new StringBuilder("删除分类：").append(category.getName()).toString(), null);		
		this.extensionCtrl.dispatchFinish("categoryDelete", eventCtx);
	}

	/**
	 * Checks run in this order: linked record plans (matched as a type), then videos, then child
	 * categories. The first one that matches throws with the category name in its message.
	 */
	private void checkCanDelete(final Category category) {
		if(isTypeRelatedRecordPlan(category)){
			throw new MAMException(new StringBuilder("该分类[").append(category.getName())
			.append("]下关联有录播计划，如需删除，请先解除关联，并将已录制的视频移到其他分类。").toString());
		}
		if(videoMgr.hasCategoryVideo(category)){
			throw new MAMException(new StringBuilder("该分类[").append(category.getName())
			.append("]下还有视频，如需删除，请将视频移动到其他分类。").toString());
		}
		if(categoryManager.hasChildren(category)){
			throw new MAMException(new StringBuilder("该分类[").append(category.getName())
			.append("]下还有子分类，如需删除，请将子分类移动到其他分类。").toString());
		}
	}
	
	/**
	 * Checks children and videos, then defers to the manager's own rule. Unlike checkCanDelete, it
	 * does not look at record plans.
	 */
	public boolean canDelete(final Category category) {
		if(categoryManager.hasChildren(category)){
			return false;
		}
		if(videoMgr.hasCategoryVideo(category)){
			return false;
		}
		return this.categoryManager.canDelete(category);
	}
	
	public List<Category> listAllCategories() {
		return this.categoryManager.listAllObjects();
	}		
	
	/**
	 * Adds parentId = 0 to the caller's filter in place. A filter reused afterwards keeps that
	 * condition.
	 */
	public PagedList<Category> pagedRoot(SearchFilter searchFilter) {
		searchFilter.addEqCondition("parentId", 0);
		return this.categoryManager.pagedObjects(searchFilter);
	}

	/**
	 * Returns at most count top-level categories, ordered by lastDayCount with the highest first.
	 * The week, month and total variants below work the same way with their own columns.
	 */
	public PagedList<Category> listLastDayCount(int count) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.setOrderBy("lastDayCount desc");
		sf.setMaxResults(count);
		return this.pagedRoot(sf);
	}

	public PagedList<Category> listLastMonthCount(int count) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.setOrderBy("lastMonthCount desc");
		sf.setMaxResults(count);
		return this.pagedRoot(sf);
	}

	public PagedList<Category> listLastweekCount(int count) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.setOrderBy("lastWeekCount desc");
		sf.setMaxResults(count);
		return this.pagedRoot(sf);
	}

	public PagedList<Category> listTotalCount(int count) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.setOrderBy("totalCount desc");
		sf.setMaxResults(count);
		return this.pagedRoot(sf);
	}
	
	/**
	 * Returns an empty list when the manager returns null or no categories.
	 */
	public List<Integer> listCategoryIds(){
		List<Category> cats = this.categoryManager.listAllObjects();
		List<Integer> ids = new ArrayList<Integer>();
		if(null == cats || cats.size() == 0)
			return ids;
		for(Category ct : cats){
			ids.add(ct.getId());
		}
		return ids;
	}


	/**
	 * Reads the hot list from the dashboard snapshot rather than the database. The result can be a
	 * subList view backed by the snapshot's list.
	 */
	public List<Category> listTopHotCategory(int count) {
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();				
		return subList(snapshot.getHotCategories(), count);
	}
	
	/**
	 * A null list, or a count of 0 or less, returns the list as given. A larger count is cut down
	 * to the list size, so 5 items with count 8 give all 5, while count 3 gives the first 3.
	 */
	private List<Category> subList(List<Category> origin, int count){
		if (origin == null || count <= 0) {
			return origin;
		}
		if (origin.size() < count) {
			count = origin.size();
		}
		return origin.subList(0, count);		
	}


	@Override
	public List<Category> listLastCategories(int count) {
		return this.categoryManager.listLatest(count);
	}

	@Override
	public PagedList<Category> listCategory(SearchFilter sf) {
		PagedList<Category> pl = pagedRoot(sf);
		return pl;
	}


	/**
	 * Returns the direct children of categoryId and changes the caller's filter in place.
	 */
	public PagedList<Category> pagedTypesByCategory(int categoryId, SearchFilter sf) {
		sf.addEqCondition("parentId", categoryId);				
		return this.categoryManager.pagedObjects(sf);
	}
	
	/**
	 * Returns every non-top-level category, capped at 200 rows. When the caller set no order, the
	 * newest id comes first.
	 */
	public List<Category> listTypes(SearchFilter sf) {
		sf.addNotEqCondition("parentId", 0);
		sf.setMaxResults(200);
		if (sf.getOrderBy() == null) {
			sf.setOrderBy("id desc");
		}
		return this.categoryManager.listAllObjects(sf);
	}
	

	/**
	 * The top-level counterpart of listTypes, without the 200-row cap.
	 */
	public List<Category> listAllParentCategory(SearchFilter sf) {
		sf.addEqCondition("parentId", 0);
		if (sf.getOrderBy() == null) {
			sf.setOrderBy("id desc");
		}
		return this.categoryManager.listAllObjects(sf);
	}
	
	/**
	 * Looks up the snapshot's hotCategoryMap with the given id. When there is no entry, it returns
	 * a new empty list instead of null.
	 */
	public List<Category> listTypesByCategory(int cateId) {
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();		
		Map<String, List<Category>> hotCategoryMap = snapshot.getHotCategoryMap();
		List<Category> categories = hotCategoryMap.get(cateId);
		if (categories == null) {
			categories = new ArrayList<Category>();
		}
		return categories;
	}
	
	/**
	 * Reads the direct children from the database instead of the snapshot.
	 */
	private List<Category> listTypesByCategoryForConsole(int cateId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("parentId", cateId);		
		return this.categoryManager.listAllObjects(sf);
	}
	

	/**
	 * Deletes without checkCanDelete and without extension events.
	 */
	@Override
	public void deleteType(RequestContext requestContext,Category type) {
		 this.categoryManager.delete(type);
		 actionlogManager.recordSuccess(requestContext, type, new StringBuilder("删除子分类：").append(type.getName()).toString(), null);
	}

	/**
	 * Returns the children of categoryParentId, minus any that have a setting for appKey with
	 * canUpload false. For example, with children 1, 2 and 3 and such a setting only for 2, the
	 * result is 1 and 3.
	 */
	public List<Category> listAppCategories(String appKey,int categoryParentId) {
		SearchFilter categorySearchFilter = SearchFilter.getDefault();
		categorySearchFilter.addEqCondition("parentId", categoryParentId);
		List<Category> categories = categoryManager.listAllObjects(categorySearchFilter);
		SearchFilter categoryAppSettingSearchFilter = SearchFilter.getDefault();
		categoryAppSettingSearchFilter.addEqCondition("appKey", appKey);			
		categoryAppSettingSearchFilter.addEqCondition("canUpload", false);
		List<CategoryAppSetting> targetPermissions = categoryAppSettingManager.listAllObjects(categoryAppSettingSearchFilter);
		List<Integer> categoryextIds = new ArrayList<Integer> ();
		List<Category> appCategories = new ArrayList<Category>();
		for (CategoryAppSetting categoryAppSetting : targetPermissions) {
			categoryextIds.add(categoryAppSetting.getCategoryId());
		}
		for (Category category : categories) {
			if (!categoryextIds.contains(category.getId())) {
				appCategories.add(category);
			}
		}
		return appCategories;
	}

	@Override
	public List<Category> listTypesByMediaRecord() {
		return categoryManager.listTypesByMediaRecord();
	}
	
	public void setSrcVideoMgr(ISourceVideoManager srcVideoMgr) {
		this.srcVideoMgr = srcVideoMgr;
	}
	
	/**
	 * The sf argument does not affect the result. A request that is not a console request asks the
	 * manager for front-only categories.
	 */
	public List<Category> listAllParentCategory(SearchFilter sf, HttpServletRequest request){
		//是前台请求返回true，否则，false
		boolean isFront = !UrlHelper.isConsoleRequest(request);
		return categoryManager.listFirstThousandLevelOneCategory(isFront);
	}
	
	public List<Category> listFirstThousandLevelOneCategory(boolean onlyFront) {
		return this.categoryManager.listFirstThousandLevelOneCategory(onlyFront);
	}
	public void setExtensionCtrl(ExtensionCtrl extensionCtrl) {
		this.extensionCtrl = extensionCtrl;
	}
	
	public void setDashboardService(IDashboardService dashboardService) {
		this.dashboardService = dashboardService;
	}

	/**
	 * Returns one entry per top-level category. It uses the stored setting for this app when one
	 * exists, and otherwise a new unsaved setting built from the app key, category name and id.
	 */
	public List<CategoryAppSetting> listCategoryAppSettings(
			PushTarget pushTarget) {
		List<CategoryAppSetting> targetPermissions = new ArrayList<CategoryAppSetting>();
		List<Category> categories = listAllParentCategory(SearchFilter.getNoPagedFilter());
		for (Category category : categories) {
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("categoryId", category.getId());
			sf.addEqCondition("appKey", pushTarget.getAppKey());
			CategoryAppSetting targetPermission = categoryAppSettingManager.findFirst(sf);
			if (targetPermission != null) {
				targetPermissions.add(targetPermission);
			} else {
				targetPermissions.add(new CategoryAppSetting(pushTarget.getAppKey(),category.getName(),category.getId()));
			}
		}
		return targetPermissions;
	}

	/**
	 * Replaces all of an app's settings: it deletes every row for the app key, then adds one new
	 * row per top-level category. A category whose "upload_<id>" parameter is absent, such as an
	 * unticked upload_7 for category 7, gets canUpload false. A present parameter leaves canUpload
	 * at the value from the no-argument constructor.
	 */
	public void updateCategoryAppSettings(PushTarget pushTarget,
			Map<String, String[]> parameters) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("appKey", pushTarget.getAppKey());
		// 先删除，再添加
		categoryAppSettingManager.delete(sf);
		List<Category> categories = listAllParentCategory(SearchFilter.getNoPagedFilter());
		List<CategoryAppSetting> targetPermissions = new ArrayList<CategoryAppSetting>();
		for (Category categorie : categories) {
			CategoryAppSetting targetPermission = new CategoryAppSetting();
			targetPermission.setAppKey(pushTarget.getAppKey());
			targetPermission.setCategoryId(categorie.getId());
			
			targetPermission.setAppName(pushTarget.getName());
			targetPermission.setCategoryName(categorie.getName());
			String uploadKey = new StringBuilder("upload_").append(categorie.getId()).toString();
			if (parameters.get(uploadKey) == null) {
				targetPermission.setCanUpload(false);
			}
			targetPermissions.add(targetPermission);
		}
		categoryAppSettingManager.batchAddNew(targetPermissions.toArray(new CategoryAppSetting[targetPermissions.size()]));
	}
	public void setVideoPushManager(IVideoPushManager videoPushManager) {
		this.videoPushManager = videoPushManager;
	}

	public void setCategoryAppSettingManager(
			ICategoryAppSettingManager categoryAppSettingManager) {
		this.categoryAppSettingManager = categoryAppSettingManager;
	}

	public PagedList<Category> pagedAll(SearchFilter searchFilter) {
		return categoryManager.pagedObjects(searchFilter);
	}

	/**
	 * Splits a dn such as "3/15/42" into the ids 3, 15 and 42 and returns those categories in path
	 * order, root first. Ids with no stored category are skipped, and an empty dn gives an empty
	 * list.
	 */
	public List<Category> listByDN(String categoryDN) {
		List<Category> categories = new ArrayList<Category>();
		if (StringHelper.isEmpty(categoryDN)) {
			return categories;
		}
		int[] categoryIds = ArrayUtil.toIntArray(StringHelper.splitAndTrim(categoryDN, "/"));
		for (int categoryId : categoryIds) {
			Category category = categoryManager.get(categoryId);
			if (category != null) {
				categories.add(category);

			}
		}
		return categories;
	}

	/**
	 * Both versions are ignored, so every call runs the full backfill.
	 */
	public void doUpdate(Version oldVersion, Version currVersion)
			throws RuntimeException {
		upgradeCategoryDN();
	}

	/**
	 * 升级版本
	 */
	private void upgradeCategoryDN() {
		// The order matters. Categories get their dn first, video-category rows copy it from their
		// category, and videos and recycle entries then copy it from their leaf video-category
		// row.
		supplementRootIdAndLevelAndDnOfCategory();
		supplementLevelAndCategoryDnOfVideoCategory();
		supplementCategoryDnOfVideo();
		supplementCategoryDnOfRecycle();
	}

	// 每次处理后记录不再满足查询条件，因此始终查询第0页
	private void supplementLevelAndCategoryDnOfVideoCategory() {
		// Stays 0 on every pass, as the comment above explains. The loop ends only when no row has
		// a null categoryDn.
		int pageNo = 0;
		List<VideoCategory> videoCategorie = pagedVideoCategoryByNoCategoryDN(pageNo);
		while (!videoCategorie.isEmpty()) {
			LOG.info(new StringBuilder("CategoryDn Of VideoCategory is executing from ").append(pageNo * UPGRADE_CATEGORYVIDEO_PAGESIZE)
					.append("to").append((pageNo + 1) * UPGRADE_CATEGORYVIDEO_PAGESIZE).toString());
			for (VideoCategory videoCategory : videoCategorie) {
				updateLevelAndCategoryDn(videoCategory);
			}
			videoCategorie = pagedVideoCategoryByNoCategoryDN(pageNo);
		}
	}

	/**
	 * Copies dn and level from the linked category. When the category is missing, the row is given
	 * an empty dn and level 0 instead of staying null, so it drops out of the IS NULL query and
	 * the loop in the caller can end.
	 */
	private void updateLevelAndCategoryDn(VideoCategory videoCategory) {
		int categoryId = videoCategory.getCategoryId();
		Category category = categoryManager.get(categoryId);
		if (category != null) {
			videoCategory.setCategoryDn(category.getDn());
			videoCategory.setLevel(category.getLevel());
			videoMgr.update(videoCategory);
		} else {
			// 数据挂在不正确的分类上
			LOG.error(new StringBuilder("categoryId of videoCategory is not existed , videoCategoryId is ").append(videoCategory.getId()).toString());
			videoCategory.setCategoryDn("");
			videoCategory.setLevel(0);
			videoMgr.update(videoCategory);
		}
	}

	private List<VideoCategory> pagedVideoCategoryByNoCategoryDN(int pageNo) {
		SearchFilter sf = SearchFilter.getSearchFilter(pageNo, UPGRADE_CATEGORYVIDEO_PAGESIZE);
		sf.addIsNullCondition("categoryDn");
		return this.videoMgr.pagedVideoCategories(sf).getPageItems();
	}

	/**
	 * Uses the same page-0 loop as the video-category pass. Each video is given a dn, "" at worst,
	 * so it leaves the null query.
	 */
	private void supplementCategoryDnOfVideo() {
		int pageNo = 0;
		List<MASVideo> masVideos = pagedMasVideoByNoCategoryDN(pageNo);
		while (!masVideos.isEmpty()) {
			LOG.info(new StringBuilder("CategoryDN Of Video is executing from ").append(pageNo * UPGRADE_CATEGORYVIDEO_PAGESIZE)
					.append("to").append((pageNo + 1) * UPGRADE_CATEGORYVIDEO_PAGESIZE).toString());
			for (MASVideo video : masVideos) {
				updateVideoCategoryDN(video);
			}
			masVideos = pagedMasVideoByNoCategoryDN(pageNo);
		}
	}

	private void supplementCategoryDnOfRecycle() {
		int pageNo = 0;
		List<Recycle> recycles = pagedRecycleByNoCategoryDN(pageNo);
		while (!recycles.isEmpty()) {
			LOG.info(new StringBuilder("CategoryDN Of Recycle is executing from ").append(pageNo * UPGRADE_CATEGORYVIDEO_PAGESIZE)
					.append("to").append((pageNo + 1) * UPGRADE_CATEGORYVIDEO_PAGESIZE).toString());
			for (Recycle recycle : recycles) {
				updateRecycleCategoryDN(recycle);
			}
			recycles = pagedRecycleByNoCategoryDN(pageNo);
		}
	}

	/**
	 * Selects recycle entries with no categoryDN, one batch of UPGRADE_CATEGORYVIDEO_PAGESIZE at a
	 * time.
	 */
	private List<Recycle> pagedRecycleByNoCategoryDN(int pageNo) {
		SearchFilter sf = SearchFilter.getSearchFilter(pageNo, UPGRADE_CATEGORYVIDEO_PAGESIZE);
		sf.addIsNullCondition("categoryDN");
		List<Recycle> recycles = this.videoMgr.pagedRecycles(sf).getPageItems();
		return recycles;
	}

	/**
	 * An empty dn is only warned about and is still written, so the video is not selected again. A
	 * published video also has its dn copied to its PublishedVideo row.
	 */
	private void updateVideoCategoryDN(MASVideo video) {
		String categoryDN = buildHistoryVideoCategoryDN(video);
		
		//检查数据
		if (StringHelper.isEmpty(categoryDN)) {
			LOG.warn(new StringBuilder("categoryDN=[").append(categoryDN).append("], video: ").append(video).toString());
		}
		
		video.setCategoryDN(categoryDN);
		videoMgr.update(video);
		if (video.isPublished()) {
			updateRelatedPublishedVideoCategoryDN(video, categoryDN);
		}
	}
	
	/**
	 * The recycle counterpart of updateVideoCategoryDN. It has no published copy to update.
	 */
	private void updateRecycleCategoryDN(Recycle recycle) {
		String categoryDN = buildHistoryVideoCategoryDN(recycle);
		
		//检查数据
		if (StringHelper.isEmpty(categoryDN)) {
			LOG.warn(new StringBuilder("categoryDN=[").append(categoryDN).append("], video: ").append(recycle).toString());
		}
		
		recycle.setCategoryDN(categoryDN);
		videoMgr.updateRecycle(recycle);
	}

	/**
	 * A published video with no PublishedVideo row is only logged, and the backfill goes on.
	 */
	private void updateRelatedPublishedVideoCategoryDN(MASVideo video, String categoryDN) {
		PublishedVideo publishedVideo = videoMgr.getPublishedVideo(video.getId());
		if (publishedVideo != null) {
			publishedVideo.setCategoryDN(categoryDN);
			videoMgr.update(publishedVideo);
		} else {
			// 数据挂在不正常
			LOG.error(new StringBuilder("masvideo is published but related publishedVideo is not existed , the id of masvideo is")
					.append(video.getId()).toString());
		}
	}

	/**
	 * Uses listAllObjects with a paged filter, so each call returns one batch.
	 */
	private List<MASVideo> pagedMasVideoByNoCategoryDN(int pageNo) {
		SearchFilter sf = SearchFilter.getSearchFilter(pageNo, UPGRADE_CATEGORYVIDEO_PAGESIZE);
		sf.addIsNullCondition("categoryDN");
		List<MASVideo> masVideos = this.videoMgr.listAllObjects(sf);
		return masVideos;
	}

	/**
	 * Takes the dn of the video's leaf VideoCategory, which the earlier pass filled in. If that
	 * row is missing, it uses the dn of the category given by categoryId, and if that is missing
	 * too it returns "". Recycle entries are passed here as well.
	 */
	private String buildHistoryVideoCategoryDN(MASVideo video) {
		VideoCategory videoCategory = videoMgr.getLeafVideoCategory(video);
		if (videoCategory != null) {
			return videoCategory.getCategoryDn();
		}
		// 数据挂在不正常
		LOG.error(new StringBuilder("videoCategory of video is not existed , video id is").append(video.getId()).toString());
		Category category = categoryManager.get(video.getCategoryId());
		if (category != null) {
			return category.getDn();
		} else {
			// 数据挂在不正常
			LOG.error(new StringBuilder("category of video is not existed , video id is").append(video.getId()).toString());
		}

		return "";
	}

	/**
	 * Each category with no dn gets a dn, a rootId and a level, all derived from the same dn. When
	 * the dn build fails it yields "", which gives rootId 0.
	 */
	private void supplementRootIdAndLevelAndDnOfCategory() {
		List<Category> categories = listNoDnCategories();
		for (Category category : categories) {

			String dn = checkParentIdAndbuildCategoryDN(category);
			category.setDn(dn);
			category.setRootId(extractRootId(dn));
			category.computeAndSetLevel(dn);
			categoryManager.update(category);
		}
	}

	/**
	 * Returns the first segment of the dn as the root id, so "3/15/42" gives 3. An empty dn gives
	 * 0.
	 */
	private int extractRootId(String dn) {
		if (!StringHelper.isEmpty(dn)) {
			String[] dnParts = StringHelper.split(dn, "/");
			return StringHelper.parseInt(dnParts[0]);
		}
		return 0;
	}

	private List<Category> listNoDnCategories() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addIsNullCondition("dn");
		List<Category> categories = categoryManager.listAllObjects(sf);
		return categories;
	}

	/**
	 * Follows parentId links upward, with one lookup per level, until it reaches a category whose
	 * parentId is 0. A link that points to a missing category throws with the starting category's
	 * id.
	 */
	public Category getRootCategory(Category category) {
		while (category.getParentId() != 0) {
			Category parentCategory = this.categoryManager.get(category.getParentId());
			if (parentCategory == null) {
				throw new MAMException( new StringBuilder("当前分类无法找到顶级父分类, 分类ID是  ").append(category.getId()).toString());
			}
			category = parentCategory;
		}		
		return category;
	}

	/**
	 * Turns a MAMException from the dn build into a logged error and an empty string, so a single
	 * bad parent link does not stop the backfill.
	 */
	public String checkParentIdAndbuildCategoryDN(Category category) {
		try {
			return categoryManager.buildCategoryDN(category);
		} catch (MAMException e) {
			LOG.error(e.getMessage());
			return "";
		}
	}
	
	/**
	 * Collects the top-level categories the app can see, plus 0, and returns every category whose
	 * rootId is in that set. For example, visible top-level ids 1 and 4 give rootId in (0, 1, 4),
	 * which also keeps categories whose rootId is 0.
	 */
	public List<Category> listAppAllCategory(String appKey){
		List<Category> categories = listAppCategories(appKey, 0);
		List<Integer> categoryIds = new ArrayList<Integer>();
		categoryIds.add(0);
		for (Category category : categories) {
			categoryIds.add(category.getId());
		}
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addCondition("in", "rootId", categoryIds);
		return this.categoryManager.listAllObjects(sf);

	}

	/**
	 * Throws when the id does not exist, and otherwise walks up to the top-level ancestor.
	 */
	public Category getRootCategoryByCateId(int cateId) {
		Category category = getCategory(cateId);
		if (category == null ) {
			throw new MAMException("未指定分类ID");
		}
		return getRootCategory(category);
	}
	
	/**
	 * Joins the names along the dn path. For example, dn "3/15/42" with the names A, B and C gives
	 * "A/B/C", because the last "/" is removed. Ids with no stored category are left out.
	 */
	public String getCategoryDnNames(int typeId){
		Category type = getCategory(typeId);
		if (type == null) {
			throw new MAMException("不存在的类别");
		}
		List<Category> listByDN = this.listByDN(type.getDn());
		StringBuilder builder = new StringBuilder();
		for (Category category : listByDN) {
			builder.append(category.getName()).append("/");
		}
		if(builder.length() > 0)
		{
			builder.deleteCharAt(builder.lastIndexOf("/"));
		}
		
		return builder.toString();
	}

	public List<Category> listVODCategories() {		
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("mediaType", CategoryConst.mediaTypeEnum.VOD);
		return this.categoryManager.listAllObjects(sf);
	}

	public Category findFirst(SearchFilter sf) {
		return this.categoryManager.findFirst(sf);
	}
	/**
	 * Returns the category's own dn plus the dn of every descendant. The trailing "/" in the
	 * prefix keeps dn "3/15" from matching "3/150".
	 */
	@Override
	public List<String> getCategoryDnsWithChildren(Category category) {
		List<String> categoryDns = new ArrayList<String>();
		categoryDns.add(category.getDn());
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addRightLike("dn", new StringBuilder(String.valueOf(category.getDn())).append("/").toString());
		List<Category> categorys = this.categoryManager.pagedObjects(sf).getPageItems();
		for (Category tempCategory : categorys) {
			categoryDns.add(tempCategory.getDn());
		}
		return categoryDns;
	}

	/**
	 * All three checks run before anything is written. The moved category is saved first. Its
	 * descendants are then found through sourceCategory, which still holds the old dn because
	 * updateToTarget saved a copy. The logged count adds up the videos and recycle entries moved
	 * with the category and with its descendants.
	 */
	@Override
	public void moveTo(RequestContext requestContext,Category sourceCategory, Category targetParentCategory) {
		checkNotEqual(sourceCategory, targetParentCategory);
		checkTargetDoNotHaveSameChild(sourceCategory, targetParentCategory);
		checkMovedTargetCategoryLevel(sourceCategory, targetParentCategory);
		Category targetCategory = updateToTarget(sourceCategory, targetParentCategory);
		Category targetRootCategory = retrieveTargetRootCategory(targetCategory);
		int movedCountForCategory = pagedUpdateCategoryRelatedVideoAndCategoryVideo(sourceCategory, targetCategory, targetRootCategory);
		updateCategoryRelatedRecordPlan(sourceCategory, targetRootCategory);
		int movedCountForChildrenCategory = mountChildrenType(sourceCategory, targetParentCategory, targetRootCategory);		
		actionlogManager.recordSuccess(requestContext, sourceCategory, new StringBuilder("分类移动成功：【").append(sourceCategory.getName()).append("】(同时移动了").append(movedCountForCategory+movedCountForChildrenCategory).append("个视频)").toString(),
				new StringBuilder("分类原位置：【").append(urlHelper.buildVideoCategoryDNNames(sourceCategory)).append("】；新位置：【").append(urlHelper.buildVideoCategoryDNNames(targetCategory)).append("】").toString());
		
	}

	/**
	 * Rebuilds each descendant's level, dn and rootId relative to the new parent, then moves its
	 * videos and record plans. For example, with source 15 at level 2 and dn "3/15", a child at
	 * level 4 with dn "3/15/20/21", and a target parent at level 5 with dn "1/7", the child gets
	 * level 5+4-2+1=8 and dn "1/7/15/20/21".
	 */
	private int mountChildrenType(Category sourceCategory, Category targetParentCategory, Category targetRootCategory) {
		int movedCountForChildrenCategory = 0;
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addRightLike("dn", new StringBuilder(String.valueOf(sourceCategory.getDn())).append("/").toString());
		List<Category> categories = this.categoryManager.listAllObjects(sf);
		for (Category childSourceCategory : categories) {
			Category childTargetCategory = new Category(childSourceCategory);
			childTargetCategory.setLevel(targetParentCategory.getLevel() + childTargetCategory.getLevel() - sourceCategory.getLevel() + 1);
			childTargetCategory.setDn(new StringBuilder(String.valueOf( (StringHelper.isEmpty(targetParentCategory.getDn()) ? "" : new StringBuilder(String.valueOf(targetParentCategory.getDn())).append("/").toString()) ))
					.append( sourceCategory.getId()).append( StringUtils.replace(childSourceCategory.getDn(), sourceCategory.getDn(), "")).toString());
			childTargetCategory.setRootId(targetParentCategory.getRootId());
			this.categoryManager.update(childTargetCategory);
			int movedCount = pagedUpdateCategoryRelatedVideoAndCategoryVideo(childSourceCategory, childTargetCategory, targetRootCategory);
			updateCategoryRelatedRecordPlan(childSourceCategory, targetRootCategory);
			movedCountForChildrenCategory += movedCount;
		}
		return movedCountForChildrenCategory;
	}

	/**
	 * Returns up to 1000 video ids whose categoryDN equals the category's current dn.
	 */
	private PagedList<Integer> listIds(Category fromCategory, int pageNo) {
		SearchFilter sf = SearchFilter.getSearchFilter(pageNo, 1000);
		sf.addEqCondition("categoryDN", fromCategory.getDn());		
		return this.videoMgr.pagedObjectIds(sf);
	}

	/**
	 * Every plan whose typeId is the moved category gets the target root's id and name as its
	 * category.
	 */
	private void updateCategoryRelatedRecordPlan(Category sourceCategory, Category targetParentRootCategory) {
		SearchFilter recordPlanSearchFilter = SearchFilter.getDefault();
		recordPlanSearchFilter.addEqCondition("typeId", sourceCategory.getId());
		List<RecordPlan> recordPlans = this.recordPlanManager.listAllObjects(recordPlanSearchFilter);
		for (RecordPlan recordPlan : recordPlans) {
			recordPlan.setCategoryId(targetParentRootCategory.getId());
			recordPlan.setCategoryName(targetParentRootCategory.getName());
			this.recordPlanManager.update(recordPlan);
		}
	}

	/**
	 * Always reads page 0, because each updated video no longer has the source dn. The moved count
	 * is taken from the total of the first query. Each video's categoryId becomes the target's
	 * rootId, its dn becomes the target's dn, and its name becomes the target root's name. Its
	 * video-category links are replaced by a single link to the target. Recycle entries are
	 * fetched with one default-filter query and updated the same way.
	 */
	private int pagedUpdateCategoryRelatedVideoAndCategoryVideo(Category sourceCategory, Category targetCategory, Category targetRootCategory) {
		int pageNo = 0;
		PagedList<Integer> ids = listIds(sourceCategory, pageNo);
		int moveVideoCount = ids.getTotalItemCount();
		while(ids.size() > 0){
			for (int i : ids.getPageItems()) {
				MASVideo masVideo = videoMgr.get(i);
				if (masVideo != null) {
					masVideo.setCategoryId(targetCategory.getRootId());
					masVideo.setCategoryDN(targetCategory .getDn());
					masVideo.setCategoryName(targetRootCategory.getName());
					videoMgr.update(masVideo);
					if (masVideo.isPublished()) {
						PublishedVideo publishedVideo = videoMgr.getPublishedVideo(masVideo.getId());
						if (publishedVideo != null) {
							publishedVideo.setCategoryId(targetCategory.getRootId());
							publishedVideo.setCategoryDN(targetCategory.getDn());
							publishedVideo.setCategoryName(targetRootCategory.getName());
							videoMgr.update(publishedVideo);
						}
					}
					videoMgr.deleteVideoCategorys(masVideo.getId());
					videoMgr.addVideoCategory(targetCategory, masVideo.getId());
				}
			}
			ids = listIds(sourceCategory, pageNo);
			LOG.info(new StringBuilder("1000 masvideos have moved from category ").append(sourceCategory.getDn()).append(" to ").append(targetCategory.getDn()).toString());
		}

		SearchFilter recycleSearchFilter = SearchFilter.getDefault();
		recycleSearchFilter.addEqCondition("categoryDn", sourceCategory.getDn());
		PagedList<Recycle> recycles = videoMgr.pagedRecycles(recycleSearchFilter);
		for (Recycle recycle : recycles.getPageItems()) {
			recycle.setCategoryId(targetCategory.getRootId());
			recycle.setCategoryDN(targetCategory.getDn());
			recycle.setCategoryName(targetRootCategory.getName());
			videoMgr.update(recycle);
			videoMgr.deleteVideoCategorys(recycle.getId());
			videoMgr.addVideoCategory(targetCategory, recycle.getId());
		}
		return moveVideoCount + recycles.getTotalItemCount();
	}

	/**
	 * Rejects the move when the target parent already has a child with the same name.
	 */
	private void checkTargetDoNotHaveSameChild(Category fromCategory,Category targetParentCategory) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("name", fromCategory.getName());
		sf.addEqCondition("parentId", targetParentCategory.getId());
		if (this.categoryManager.total(sf) > 0) {
			throw new MAMException("目标父分类下已包含相同名字的子分类");
		}
	}

	/**
	 * Compares by id, so a category cannot be moved under itself.
	 */
	private void checkNotEqual(Category fromType, Category targetParentType) {
		if(fromType.getId() == targetParentType.getId()){
			throw new MAMException("要移动分类与目标父分类不能相同");
		}
	}

	/**
	 * Reads the root from targetCategory's rootId, which updateToTarget has just set.
	 */
	private Category retrieveTargetRootCategory(Category targetCategory) {
		Category targetParentRootCategory = null;
		targetParentRootCategory = this.categoryManager.get(targetCategory.getRootId());
		if (targetParentRootCategory == null) {
			throw new MAMException("目标父分类不存在根分类");
		}
		return targetParentRootCategory;
	}

	/**
	 * The new dn is the parent's dn plus "/" and the source id, or just the id when the parent's
	 * dn is empty. For example, parent dn "1/7" and source id 15 give "1/7/15". The level is the
	 * parent's level plus 1.
	 */
	private Category updateToTarget(Category sourceCategory,Category targetParentCategory) {	
		Category targetCategory = new Category(sourceCategory);
		targetCategory.setDn( new StringBuilder(String.valueOf((StringHelper.isEmpty(targetParentCategory.getDn()) ? "" : new StringBuilder(String.valueOf(targetParentCategory.getDn())).append("/").toString())))
					.append(sourceCategory.getId()).toString());
		targetCategory.setParentId(targetParentCategory.getId());		
		targetCategory.setLevel(targetParentCategory.getLevel() + 1);
		// 目标父分类rootId为0时，以自身为根id
		targetCategory.setRootId((targetParentCategory.getRootId() == 0) ? sourceCategory.getId() : targetParentCategory.getRootId());
		this.categoryManager.update(targetCategory);
		return targetCategory;
	}

	/**
	 * The subtree depth is the deepest child's level minus the source's level, plus 1. For
	 * example, with the deepest child at level 6 and the source at level 4, the depth is 3, so a
	 * target parent at level 8 gives 11, which is over 10 and is rejected.
	 */
	private void checkMovedTargetCategoryLevel(Category sourceCategory, Category targetParentCategory) {
		Category deepestChild = this.categoryManager.getDeepestChild(sourceCategory);
		if(deepestChild != null){
			int movedLevel = deepestChild.getLevel()- sourceCategory.getLevel() + 1;
			if(movedLevel + targetParentCategory.getLevel() > MAX_LEVEL_CATEGORY){
				throw new MAMException("分类只支持到10级");
			}			
		}
	}
	
	/**
	 * A typeId of 0 or less leaves the filter unchanged. When containChildrenType is 1, the filter
	 * matches the dn of the type and of all its descendants. Any other value matches only the
	 * type's own dn.
	 */
	@Override
	public void buildCategoryDnSearchFilter(SearchFilter sf, int typeId, int containChildrenType){
		if (typeId > 0) {
			Category type = getCategory(typeId);
			if (type == null) {
				throw new MAMException("不存在的分类");
			}
			if (containChildrenType ==1 ) {//1为包含子分类
				List<String> categoryDns = getCategoryDnsWithChildren(type);
				sf.addCondition("in", "categoryDN", categoryDns);
			}else{
				sf.addEqCondition("categoryDN", type.getDn());
			}
		}
	}

}
