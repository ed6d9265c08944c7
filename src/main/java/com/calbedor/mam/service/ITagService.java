package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Tag;

import java.util.List;

/**
 * <p>标签接口。</p>
 */
public interface ITagService {

	/**
	 * <p>分页列出标签信息</p>
	 * @param filter 查询条件
	 * @return 标签列表
	 */
	public PagedList<Tag> pagedTags(SearchFilter filter);

	/**
	 * <p>通过生成TAG用的视频ID生成标签</p>
	 * @param tagForId 生成TAG用的视频ID
	 * @return 生成的标签
	 */
	public Tag getTag(String tagForId);

	/**
	 * <p>获取标签列表的XML</p>
	 * @param tagsList 标签列表
	 * @return 标签列表的XML字符串
	 */
	public String getTagXMLStr(List<Tag> tagsList);

	/**
	 * <p>logCount数值最大的标签,并按数值降序排序</p>
	 * @param filter 查询条件
	 * @param logCount logCount数值
	 * @return 标签列表
	 */
	public List<Tag> listMaxUser(SearchFilter filter, Integer logCount);
	
	/**
	 * 列出所有的标签。
	 * @return
	 */
	public List<Tag> listAllTags();
	
	/**
	 * Latest tags, bounded by nCount, like listLastSubjects in the subject service.
	 */
	public List<Tag> listLastTags(int nCount);
	
	/**
	 * 在所有附加这此标签的视频上删除这个标签。
	 * @param tagsToDelete 要删除的标签。
	 * @param context 请求上下文。主要的用处是查找登录用户信息，并在设置标签时打日志。
	 */
	public void deleteVideoTag(Tag tagsToDelete, RequestContext context);

	/**
	 * Takes the same Tag and RequestContext pair as deleteVideoTag, but its name points at
	 * published videos.
	 */
	public void deletePublishedVideoTag(Tag tagsToDelete, RequestContext context);

}
