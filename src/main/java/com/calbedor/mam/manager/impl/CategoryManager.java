/*
 * Manages Category records: on start it seeds five built-in top-level categories when the table is
 * empty and gives a VOD media type to any category that has none. It also keeps per-category video
 * and published-video counters through delta updates and answers questions about the category
 * tree. The tree is stored in each record's dn, a slash-joined chain of ids from root to self that
 * buildCategoryDN produces and that getByDn and getDeepestChild search by equality or by prefix.
 * get goes through get_2, so ids of zero or less return null without a lookup, and buildCategoryDN
 * relies on that null to detect a missing parent.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.ISerializableEntity;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.constant.CategoryConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ICategoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryManager extends BaseManager<Category> implements
		ICategoryManager {
	private static final Logger LOG = Logger.getLogger(CategoryManager.class);

	@Override
	public void start() {
		// Seeding runs only on an empty table, but setMediaType runs on every start, so records
		// later saved without a mediaType are backfilled on the next start.
		if (this.getAccessor().total() == 0) {
			this.smartAddInternalCategory();
		}
		setMediaType();
	}

	private void setMediaType() {
		// Each category the filter returns with a null mediaType is set to VOD and saved one at a
		// time; categories that already have a type are untouched.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addIsNullCondition("mediaType");
		List<Category> list = this.listAllObjects(sf);
		for (Category cate : list) {
			cate.setMediaType(CategoryConst.mediaTypeEnum.VOD);
			this.update(cate);
		}
	}

	@Override
	public void stop() {

	}

	@Override
	@Deprecated
	public List<Category> listLatest(int amount) {
		// Newest first by descending id, capped at amount rows.
		SearchFilter sf = SearchFilter.getDefault();
		sf.setMaxResults(amount);
		sf.setOrderBy("id desc");
		return this.listAllObjects(sf);
	}

	/**
	 * 初始化自带的分类信息，包括了新闻、电影、电视、体育、动画
	 */
	private void smartAddInternalCategory() {
		// Each fields string maps metadata keys to their display labels as JSON;
		// getCatalogueFields parses it back into a JSONObject.
		this.createCategory("新闻",
				"{\"title\":\"标题\",\"subTitle\":\"副标题\",\"subject\":\"主题\",\"area\":\"地区\",\"source\":\"来源\",\"contributors\":\"播报\",\"language\":\"语言\",\"date\":\"日期\",\"description\":\"主要内容\"}",
				"News");
		this.createCategory("电影",
				"{\"title\":\"标题\",\"subject\":\"主题\",\"area\":\"地区\",\"source\":\"来源\",\"creator\":\"导演\",\"contributors\":\"主演\",\"language\":\"语言\",\"date\":\"上映日期\",\"description\":\"内容简介\"}",
				"Movie");
		this.createCategory("电视",
				"{\"title\":\"标题\",\"subject\":\"主题\",\"area\":\"地区\",\"source\":\"来源\",\"creator\":\"导演\",\"contributors\":\"主演\",\"language\":\"语言\",\"date\":\"上映日期\",\"description\":\"内容简介\"}",
				"TV");
		this.createCategory("体育",
				"{\"title\":\"标题\",\"subject\":\"主题\",\"area\":\"地区\",\"source\":\"来源\",\"creator\":\"主持\",\"contributors\":\"运动员\",\"language\":\"语言\",\"date\":\"比赛日期\",\"description\":\"赛事简介\"}",
				"Sports");
		this.createCategory("动画",
				"{\"title\":\"标题\",\"subject\":\"主题\",\"area\":\"地区\",\"source\":\"来源\",\"creator\":\"制作\",\"language\":\"语言\",\"date\":\"上映日期\",\"description\":\"内容简介\"}",
				"Cartoon");
	}

	private void createCategory(String categoryName, String fields,
			String categoryENName) {
		// A category of that name is created only when none exists; in both cases
		// updateIntenalRoles then fills in an empty English name.
		if (this.findUnique("name", categoryName) == null) {
			Category category = new Category();
			category.setName(categoryName);
			category.setName_en(categoryENName);
			category.setFields(fields);
			category.setCreatedUser("system");
			try {
				// The id is assigned by addNew, so rootId and the dn, which starts with the id,
				// can only be set afterwards and saved by a second update; a failure is logged and
				// swallowed.
				this.addNew(category);
				// a top-level category is its own root and DN (level 1), as CategoryService.addNewCategory makes it
				category.setRootId(category.getId());
				category.setDn(this.buildCategoryDN(category));
				category.computeAndSetLevel(category.getDn());
				this.update(category);
			} catch (Exception e) {
				LOG.info("this err can be ignored. (" + e + ")");
			}
		}
		this.updateIntenalRoles(categoryName, categoryENName);

	}

	/**
	 * 为已存在的自带分类补上英文名
	 * 
	 * @param internalCategoryENName
	 */
	private void updateIntenalRoles(String chiniese, String internalCategoryENName) {
		// The category is looked up by name again so that a record that already existed before
		// seeding also gets its English name.
		Category cate = this.findUnique("name", chiniese);
		if (StringHelper.isEmpty(cate.getName_en())) {
			cate.setName_en(internalCategoryENName);
			try {
				this.update(cate);
			} catch (Exception e) {
				LOG.info("this err can be ignored. (" + e + ")");
			}
		}
	}

	@Override
	@Deprecated
	public JSONObject getCatalogueFields(Category category) {
		// Returns null both for an empty fields value and for text that is not valid JSON.
		String fields = category.getFields();
		if (fields == null || "".equals(fields)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(category.getFields());
			return json;
		} catch (JSONException e) {
			LOG.error(e.getMessage());
			return null;
		}
	}

	/**
	 * 增加或减少分类的对应视频数目
	 * 
	 * @param categoryId
	 *            需要更新的分类ID
	 * @param field
	 *            对应不同的数量的字段
	 * @param delta
	 *            增加或删除的数目,
	 */
	void changeVideoCount(int categoryId, String field, int delta) {
		// Ids of zero or less are rejected before deltaUpdate.
		if (categoryId <= 0)
			throw new MAMException("categoryId不大于0");
		if (StringHelper.isEmpty(field))
			throw new MAMException("filed is null or ''");
		// deltaUpdate adds delta to the named column of that row, so -1 decrements; field is a
		// column name such as videoCount or publishedVideoCount.
		this.getAccessor().deltaUpdate(field, delta, categoryId);
	}

	@Override
	public boolean canDelete(Category category) {
		AssertUtil.notNull(category, "category is null!");
		// Only videoCount decides this; publishedVideoCount is not consulted.
		if (0L == category.getVideoCount())
			return true;
		return false;
	}

	@Override
	public void decreaseVideoCount(MASVideo video) {
		AssertUtil.notNull(video, "video is null!");
		this.changeVideoCount(video.getCategoryId(), "videoCount", -1);

	}

	@Override
	public void increaseVideoCount(MASVideo video) {
		AssertUtil.notNull(video, "video is null!");
		changeVideoCount(video.getCategoryId(), "videoCount", 1);
	}

	@Override
	public void increasePublishedVideoCount(MASVideo video) {
		AssertUtil.notNull(video, "video is null!");
		this.changeVideoCount(video.getCategoryId(), "publishedVideoCount", 1);
	}

	@Override
	public void decreasePublishedVideoCount(PublishedVideo video) {
		AssertUtil.notNull(video, "video is null!");
		this.changeVideoCount(video.getCategoryId(), "publishedVideoCount", -1);
	}

	@Override
	public int getDefaultCategoryId() {
		// The default is the first category in listAllObjects' default order, and an exception is
		// thrown when there are no categories.
		if (this.listAllObjects().size() == 0)
			throw new MAMException("无系统默认分类");
		int categoryId = this.listAllObjects().get(0).getId();
		return categoryId;
	}

	@Override
	public boolean existCategory(Category cate) {
		// A name is a duplicate only among siblings with the same parentId, and the category's own
		// id is excluded so that saving an edit that keeps the name is not reported as a clash.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("parentId", cate.getParentId());
		// The name is compared after stripping leading and trailing spaces and U+3000
		// ideographic spaces, e.g. "　新闻 " is compared as "新闻".
		sf.addEqCondition("name", cate.getName().trim()
				.replaceAll("(^[ \u3000]*|[ \u3000]*$)", ""));
		sf.addNotEqCondition("id", cate.getId());
		if (this.getAccessor().total(sf) != 0)
			return true;
		return false;
	}

	@Override
	public List<Category> listTypesByMediaRecord() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		// Non-top-level categories of RECORD media type, newest first.
		sf.addEqCondition("mediaType", CategoryConst.mediaTypeEnum.RECORD);
		sf.addNotEqCondition("parentId", 0);
		if (sf.getOrderBy() == null)
			sf.setOrderBy("id desc");
		return this.listAllObjects(sf);
	}

	@Override
	public List<Category> listFirstThousandLevelOneCategory(boolean onlyFront) {

		// Top-level categories (parentId 0), newest first; onlyFront also drops those with
		// forbidFromFront set.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.setOrderBy("id desc");
		sf.addEqCondition("parentId", 0);
		if (onlyFront)
			sf.addEqCondition("forbidFromFront", false);
		return this.listAllObjects(sf);
	}

	@Override
	public Category findTheLastOfFirstLevelCategory() {
		// The newest top-level category, or whatever findFirst yields when none match.
		SearchFilter sf = SearchFilter.getDefault();
		sf.setOrderBy("id desc");
		sf.addEqCondition("parentId", 0);
		Category levelone = (Category) this.findFirst(sf);
		return levelone;
	}

	/**
	 * Ids of zero or less, such as the parentId 0 of a top-level category, return null without a
	 * query.
	 */
	@SuppressWarnings("unchecked")
	public Category get_2(int objectId) {
		if (objectId <= 0)// 不要再向数据库请求了。
			return null;
		return (Category) super.get(objectId);
	}

	@Override
	public String buildCategoryDN(Category category) {
		// Ids are collected from the category up through its parents and then reversed, e.g. id 12
		// with parent 5 whose parent 3 is top gives [12, 5, 3], joined as "3/5/12"; a parent that
		// can't be found throws MAMException.
		List<Integer> categoryDns = new ArrayList<Integer>();
		categoryDns.add(category.getId());
		while (!category.isTop()) {
			Category parent = this.get_2(category.getParentId());
			if (parent == null) {
				throw new MAMException(
						"not exist parentId of category , id is "
								+ category.getId());
			}
			categoryDns.add(parent.getId());
			category = parent;
		}
		Collections.reverse(categoryDns);
		return StringUtils.join(categoryDns, "/");
	}

	@Override
	public boolean hasChildren(Category category) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("parentId", category.getId());
		if (this.total(sf) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public Category getByDn(String categoryDn) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("dn", categoryDn);
		return (Category) this.findFirst(sf);
	}

	@Override
	public Category getDeepestChild(Category sourceCategory) {
		SearchFilter sf = SearchFilter.getDefault();
		// The trailing "/" makes "3/5" match descendants such as "3/5/12" but not the unrelated
		// "3/50"; ordering by level desc puts the deepest one first, and the source itself is
		// returned when it has no descendants.
		sf.addRightLike("dn", sourceCategory.getDn() + "/");
		sf.setOrderBy("level desc");
		Category deepestCategory = this.findFirst(sf);

		if (deepestCategory == null) {
			deepestCategory = sourceCategory;
		}

		return (Category) deepestCategory;

	}

	@Override
	public Category get(int objectId) {
		return this.get_2(objectId);
		
	}
}
