package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;

import java.util.List;

import org.json.JSONObject;

/**
 * 文件分类
 */
public interface ICategoryManager extends IBaseManager<Category> {
    /**
     * 获取类型的自定义域
     * @param category
     * @return
     */
    @Deprecated
    public JSONObject getCatalogueFields(Category category);

    /**
     * 判断分类是否可以删除
     * @param category 分类/层级/分组
     * @return
     */
    public boolean canDelete(Category category);

    /**
     * 考察删除点播/已发布点播/稿件/发布稿件等等导致分类里视频的数量-1
     * @param video
     * @return
     */
    public void decreaseVideoCount(MASVideo video);

    /**
     * 考察增加点播/已发布点播/稿件/发布稿件等等导致分类里视频的数量+1
     * @param video
     * @return
     */
    public void increaseVideoCount(MASVideo video);

    /**
     * 考察增加点播/已发布点播/稿件/发布稿件等等导致分类里已发布视频的数量+1
     * @param video
     * @return
     */
    public void increasePublishedVideoCount(MASVideo video);

    /**
     * 考察删除点播/已发布点播/稿件/发布稿件等等导致分类里已发布视频的数量-1
     * @param pVideo
     * @return
     */
    public void decreasePublishedVideoCount(PublishedVideo pVideo);

    /**
     * Returns only the id, not a Category object.
     */
    public int getDefaultCategoryId();

    /**
     * Takes the whole category rather than a name, so the check can use any of its fields.
     */
    public boolean existCategory(Category category);

    /**
     * 对外展示列出所有素材分类
     */
    public List<Category> listTypesByMediaRecord();

    /**
     * 列出前1000个一级分类
     * @param ignoreDisabled 忽略被禁用的分类
     * @return 如果没有分类,则为空
     */
    List<Category> listFirstThousandLevelOneCategory(boolean ignoreDisabled);

    /**
     * 查找最后一个一级分类
     * @return 如果没有一级分类，则返回为null
     */
    Category findTheLastOfFirstLevelCategory();

    /**
     * 获取素材分类对应层级结构的DN
     * @param category
     * @return
     */
    public String buildCategoryDN(Category category);
    
    /**
     * Takes the category itself; callers do not pass an id.
     */
    public boolean hasChildren(Category category);

    /**
     * 通过目录DN获取目录对象
     * @param dn
     * @return
     */
	public Category getByDn(String dn);

	/**
	 * 根据筛选条件筛选出符合条件的ID集合
	 * @param filter
	 * @return
	 */
	public PagedList<Integer> pagedObjectIds(SearchFilter filter);

	/**
	 * 在当前分类下根据名称和描述查找最深层级的节点分类，如不存在则创建
	 * @param currentCategory
	 * @return
	 */
	public Category getDeepestChild(Category currentCategory);
}
