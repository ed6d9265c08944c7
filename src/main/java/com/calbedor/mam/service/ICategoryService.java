/*
 * Declares the category service: create, update, delete and move categories, page and list them,
 * and count uploads per category over a day, week, month or in total. Categories are also reached
 * through DN strings, for example by DN, by root category, or as the DN list of a category and its
 * children. Other operations cover record-plan links, per-app category settings and filter
 * building. All of this is behind an interface, so callers do not depend on any one
 * implementation.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Action;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.CategoryAppSetting;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface ICategoryService {
	/**
	 * Interface fields are implicitly public static final, so these three Action objects are
	 * constants shared by every user of the interface and created once when it initializes. Each
	 * carries an identifier, a display label and a distinct number.
	 */
	Action addNewAction = new Action("addNew", "添加", 1);
	Action deleteAction = new Action("delete", "删除", 2);
	Action updateAction = new Action("update", "更新", 3);
	
	/**
	 * 添加一个根分类
	 * @param context
	 * @param currentUser
	 * @param category
	 */
	public void addNewCategory(RequestContext context,
		User currentUser, Category category)throws MAMException;

	/**
	 * 删除一个分类
	 * @param currentUser
	 * @param category
	 */
	public void deleteCategory(RequestContext currentUser, Category category) throws MAMException;

	/**
	 * 更新指定分类，但不移动到其它分类之下
	 * @param context
	 * @param user
	 * @param category
	 */
	public void updateCategory(RequestContext context, User user, Category category)throws MAMException;

	/**
	 * 获取所有的子分类列表
	 * 
	 * @param category
	 * @return
	 */
	public List<Category> getChildren(Category category)throws MAMException;

	/**
	 * 获取指定guid的分类
	 * 
	 * @param guid
	 * @return
	 */
	public Category getCategory(int guid)throws MAMException;

	/**
	 * Unlike pagedRoot and pagedAll, this returns a plain list and takes no filter.
	 */
	List<Category> listAllCategories();

	PagedList<Category> pagedRoot(SearchFilter filter);

	/**
	 * 远程订阅的资源是不能删除的，因为还要根据删除的id去获取数据
	 * @param category
	 * @return
	 */
	boolean canDelete(Category category);
	
	/**
	 * 分类分页查询：最近一周上传量
	 * @param filter
	 * @return
	 */
	PagedList<Category> listLastweekCount(int filter);
	/**
	 * 分类分页查询：最近一天上传量
	 * @param filter
	 * @return
	 */
	PagedList<Category> listLastDayCount(int filter);
	/**
	 * 分类分页查询：最近一月上传量
	 * @param filter
	 * @return
	 */
	PagedList<Category> listLastMonthCount(int filter);
	/**
	 * 分类分页查询：总上传量
	 * @param filter
	 * @return
	 */
	PagedList<Category> listTotalCount(int filter);
	/**
	 * 获取系统中所有分类Id
	 * @return 分类Id列表
	 */
	@Deprecated
	List<Integer> listCategoryIds();
	/**
	 * 首页轮播，频道，频道列表获取top3热门
	 * @param top
	 * @return
	 */
	List<Category> listTopHotCategory(int top);
	
	List<Category> listLastCategories(int count);
	
	PagedList <Category> listCategory(SearchFilter filter);
	
	PagedList<Category> pagedTypesByCategory(int cateid,SearchFilter filter);

	/**
	 * 获取录播类型
	 * @param filter
	 * @return
	 */
	List<Category> listTypes(SearchFilter filter);

	/**
	 * This overload takes only a filter; the overload further down also receives the current
	 * servlet request.
	 */
	List<Category> listAllParentCategory(SearchFilter filter);

	List<Category> listTypesByCategory(int categoryId);
	/**
	 * 删除录播类型
	 * @param context
	 * @param type
	 */
	void deleteType(RequestContext context, Category type);

	boolean isRelatedRecordPlan(Category category);

	boolean isTypeRelatedRecordPlan(Category type);

	List<Category> listTypesByMediaRecord();

	/**
	 * It has the same name and filter as the overload above and adds the HttpServletRequest, so
	 * implementations can read request data.
	 */
	List<Category> listAllParentCategory(SearchFilter filter, HttpServletRequest request);

	List<Category> listFirstThousandLevelOneCategory(boolean isRemote);

	List<Category> listAppCategories(String appId, int limit);

	List<CategoryAppSetting> listCategoryAppSettings(PushTarget target);

	/**
	 * The parameter map has the same String-to-String[] shape as a servlet request's parameter
	 * map.
	 */
	void updateCategoryAppSettings(PushTarget target, Map<String, String[]> paraMap);

	PagedList<Category> pagedAll(SearchFilter filter);

	List<Category> listByDN(String dn);

	Category getRootCategory(Category category);

	/**
	 * Returns a String built from the given category instead of changing any stored state through
	 * its return type.
	 */
	String checkParentIdAndbuildCategoryDN(Category category);

	List<Category> listAppAllCategory(String appId);

	Category getRootCategoryByCateId(int categoryId);

	String getCategoryDnNames(int categoryId);

	List<Category> listVODCategories();

	Category findFirst(SearchFilter filter);

	List<String> getCategoryDnsWithChildren(Category category);

	/**
	 * Takes the category being moved first and the destination second.
	 */
	void moveTo(RequestContext context, Category currentCate, Category target);

	/**
	 * Returns nothing, so any effect has to come from changing the SearchFilter that is passed in,
	 * using the category id and level.
	 */
	void buildCategoryDnSearchFilter(SearchFilter filter, int categoryId,
			int level);

}
