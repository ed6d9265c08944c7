package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IEntity;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.CatalogMetadata;
import com.calbedor.mam.bo.VideoCatalog;

/**
 * pagedVideoCatalogs returns a wildcard IEntity page, so callers need a cast to use elements as
 * VideoCatalog.
 */
public interface ICatalogService {
	/**
	 * 根据搜索条件 过滤符合条件的元数据
	 * @param filter
	 * @return
	 */
	PagedList<CatalogMetadata> pagedMetadatas(SearchFilter filter);
	/**
	 * 根据索引条件 判别栏目是否正在使用或者已被删除
	 * @param filter
	 * @return
	 */	
	PagedList<? extends IEntity> pagedVideoCatalogs(SearchFilter filter);
	
	/**
	 * 根据栏目id获取相应的栏目
	 * @param catelogId
	 * @return
	 */
	VideoCatalog getVideoCatalog(int catelogId);
	
	/**
	 * 创建栏目但不生成子栏目
	 * @param context
	 * @param catalog
	 */
	void addNewVideoCatalog(RequestContext context,VideoCatalog catalog);
	
	/**
	 * 更新栏目
	 * @param context
	 * @param catalog
	 */
	void updateVideoCatalog(RequestContext context,VideoCatalog catalog);
	
	/**
	 * 删除指定栏目
	 * @param context
	 * @param catalog
	 */
	void deleteVideoCatalog(RequestContext context,VideoCatalog catalog);

	/**
	 * The element id is a String, unlike the int ids used by every other method here.
	 */
	void generateVideoJsp(String elementId);
	
	/**
	 * Keyed by a catalog id, not by a metadata id.
	 */
	CatalogMetadata getCatalogMetadata(int catalogId);
	
}
