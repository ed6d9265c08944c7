package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.bo.SubjectVideo;

import java.util.List;

/**
 * 媒体包管理业务类
 *
 */
public interface ISubjectManager extends IBaseManager<Subject>
{

	/**
	 * 更新媒体包和视频的对应关系
	 *
	 * @param iSubjectId
	 *            媒体包ID
	 * @param backupVideoIds
	 *            视频ID数组
	 * @param SubjectVideos
	 *            要更新的媒体包和视频的对应策略数组。仅添加、删除、调整顺序
	 */
	public void updateSubjectVideo(int iSubjectId, int[] backupVideoIds,
			SubjectVideo[] SubjectVideos);

	/**
	 *
	 * 添加媒体包和视频的对应策略
	 *
	 * @param SubjectVideos
	 *            媒体包和视频的对应策略
	 */
	public void addNewSubjectVideo(SubjectVideo[] SubjectVideos);

	/**
	 *
	 * 删除一个媒体包和视频的对应策略
	 *
	 * 当删除一个媒体包时，必须先删除相对应的视频
	 *
	 * @param iSubject
	 *            媒体包的ID
	 */
	public void deleteSubjectVideo(int iSubject);

	/**
	 *
	 * @param iSubjectId
	 *            依赖于媒体包类型的ID号,直接为媒体包id
	 * @return SubjectVideo数组
	 */
	public SubjectVideo[] getSubjectVideos(int iSubjectId);

	/**
	 * 分页查询包下的所有视频
	 */
	public PagedList<SubjectVideo> pagedSubjectVideos(SearchFilter filter);

	/**
	 * 查询包下所有视频
	 */
	public List<SubjectVideo> listSubjectVideos(SearchFilter filter);

	/**
	 * 获取点播包中已发布的视频id数组
	 *
	 * @param subject
	 * @return
	 */
	int[] listPublishedVideoIdBySubject(Subject subject);

	/**
	 * 删除包下的视频时，视频数减少，参数需传视频ID
	 */
	public void decreaseVideoCountInSubject(Subject subject);

	/**
	 * 按视频删除媒体包下的视频
	 *
	 * @param iVideoId
	 */
	public void deleteSubjectVideoByVideo(int iVideoId);

	/**
	 * 同时如果带有同样的名字，路径或者类型，则抛出异常
	 */
	public boolean existSub(Subject object);

	/**
	 * 按指定字段获取媒体包和视频关联数据库表的首条数据
	 */
	public SubjectVideo findFirstSubjectVideo(String strFieldName, Object objVaule);
}
