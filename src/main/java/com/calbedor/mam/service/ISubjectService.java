package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Subject;

import java.util.List;

/**
 * 专题服务
 */
public interface ISubjectService {
	/**
	 * <p>增加一个新的专题</p>
	 * @param context 当前请求信息
	 * @param subject 专题信息
	 * @return 专题ID
	 */
	public int addNewSubject(RequestContext context, Subject subject);

	/**
	 * <p>更新专题信息</p>
	 * @param context 当前请求信息
	 * @param subject 待更新的专题信息
	 */
	public void updateSubject(RequestContext context, Subject subject);

	/**
	 * <p>更新专题下的视频信息</p>
	 * @param context RequestContext
	 * @param nSubjectId 专题ID
	 * @param videoIds 视频ID
	 */
	public void updateSubjectVideo(RequestContext context, int nSubjectId, int[] videoIds);

	/**
	 * <p>删除专题</p>
	 * @param context RequestContext
	 * @param nSubjectId 制定专题ID
	 */
	public void deleteSubject(RequestContext context, int nSubjectId);

	/**
	 * <p>查找专题信息</p>
	 * @param id 制定专题ID
	 * @return 专题信息
	 */
	public Subject getSubject(int id);

	/**
	 * <p>根据相关条件查询专题列表</p>
	 * @param filter 查询条件
	 * @return 专题信息列表
	 */
	public PagedList<Subject> pagedSubjects(SearchFilter filter);

	/**
	 * 通过专题查询视频列表
	 * @param subject 专题
	 * @return 视频列表
	 */
	public List<PublishedVideo> listVideosBySubject(Subject subject);

	/**
	 * Builds a JSON array as a String for the subject with this id. It takes the id, not a
	 * Subject, unlike listVideosBySubject, and callers receive plain text.
	 */
	public String buildJSonArrStr(int nSubjectId);

	/**
	 * <p>默认按publish_time倒序排列</p>
	 */
	public List<Subject> listAllSubject();

	/**
	 * <p>取倒序的最新专题</p>
	 * @param nCount 取多少条
	 * @return 所有专题中最新的几条
	 */
	public List<Subject> listLastSubjects(int nCount);

	/**
	 * 增加专题播放数
	 * @param context
	 * @param subject
	 */
	public void increaseSubjectPlayCount(RequestContext context, Subject subject);

	/**
	 * 启动专题服务
	 */
	public void start();
}
