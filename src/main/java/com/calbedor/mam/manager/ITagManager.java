package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.PublishedVideoTag;
import com.calbedor.mam.bo.Tag;
import com.calbedor.mam.bo.VideoTag;

import java.util.List;

/**
 * 标签用法：<br>
 * 将标签XML字符串转成List传递给前期
 * 前期接口对象的第八个参数为标签的List（泛型类型是 java.util.Map<String, String>）的XMLString 
 * 标签List各项对应标签xml字符串中每个tag 属性，标签名，文件名，标签类别id
 * 前期要求字段存在的有 
 * 标签名(CMSNAME)
 * 文件名(FILENAME)<br>
 * 若文档中允许包含多个相同标签，则还需要
 * 标签类别Id(TAGGROUP)
 * c#工程中的参数将对应.net中前期标签对象将List<Map<string,string>>参数转换为String型的XML字符串参数
 * 而java前期标签List<Map<String,String>> 将接口的XMLString参数转成List<Map<String,String>>，其中key为
 * 标签名 ，文件名 ，标签类别id
 * 
 */
public interface ITagManager extends IBaseManager<Tag>
{
	/**
	 * 是否被引用
	 * @param tagId
	 * @return
	 */
	@Deprecated
	public long oneTagUsed(int tagId);
	
	/**
	 * 指定名称的标签是否存在
	 * @param tagName
	 * @return
	 */
	public boolean isExist(String tagName);
	
	/**
	 * 标签使用次数加一
	 * @param tag
	 */
	public void increaseUsedCount(Tag tag);
	
	/**
	 * 标签使用次数减一
	 * @param object
	 */
	public void decreaseUsedCount(Tag object);
	
	/**
	 * 已发布的视频标签视频数目加一
	 * 
	 * @param tag
	 */
	public void increasePublishedVideoUsedCount(Tag tag);
	
	/**
	 * 已发布的视频标签视频数目减一
	 * 
	 * @param object
	 */
	public void decreasePublishedVideoUsedCount(Tag object);
	
	/**
	 * 将标签转换成标签xml
	 * 
	 * @param tags
	 * @return
	 */
	public String getTagXMLStr(List<Tag> tags);
	
	/**
	 * 获取视频和标签关系列表<br>
	 * 在多个视频关联同一个标签的场景中，需要获取该标签关联的所有视频列表<br>
	 * 比较典型的是，标签挡板需要获取该标签关联的所有视频列表，如果进行删除时，需要将挡板上的记录删除
	 * @param filter 1.子站ID，ftId<br>2.标签ID，tagId<br>3.视频ID,videoId
	 * @return
	 */
	public List<VideoTag> listVideoTags(SearchFilter filter);
	
	/**
	 * 获取已发布视频和标签关系列表<br>
	 * 在多个视频关联同一个标签的场景中，需要获取该标签关联的所有视频列表<br>
	 * 比较典型的是，标签挡板需要获取该标签关联的所有视频列表，如果进行删除时，需要将挡板上的记录删除
	 * @param filter 1.子站ID，ftId<br>2.标签ID，tagId<br>3.视频ID,videoId
	 * @return
	 */
	public List<PublishedVideoTag> listPublishedVideoTags(SearchFilter filter);
	
	/**
	 * 删除已发布视频和标签关系数据
	 * @param pvtId
	 */
	public void deletePublishedVideoTag(int pvtId);
}
