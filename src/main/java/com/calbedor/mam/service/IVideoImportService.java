package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.ImportRecord;
import com.calbedor.mam.bo.migrate.MigratingVideo;
import com.calbedor.mam.exception.MAMException;

/**
 * 视频导入服务
 */
public interface IVideoImportService {

	/**
	 * <p>新增任务</p>
	 * @param ctx 请求上下文
	 * @param job 导入工作
	 * @param strFilePath 文件路径
	 * @return 导入工作
	 */
	public ImportJob addJob(RequestContext ctx, ImportRecord job, String strFilePath);

	/**
	 * <p>新增任务</p>
	 * @param ctx 请求上下文
	 * @param job 导入工作
	 * @return 导入工作
	 */
	public ImportJob addJob(RequestContext ctx, ImportJob job);

	/**
	 * <p>根据条件查询任务</p>
	 * @param filter 查询条件
	 * @return 任务列表
	 * @throws MAMException 错误异常
	 */
	public PagedList<ImportJob> page(SearchFilter filter) throws MAMException;

	/**
	 *  <p>根据ID获取任务</p>
	 * @param id 任务ID
	 * @return 任务
	 * @throws MAMException 错误异常
	 */
	public ImportJob get(int id) throws MAMException;

	/**
	 *  <p>根据ID获取任务版本记录</p>
	 * @param id 任务ID
	 * @return 任务记录
	 */
	public ImportRecord getImportRecord(int id);
	
	/**
	 * <p>删除任务和版本记录</p>
	 * @param ctx 请求上下文
	 * @param job 任务
	 * @throws MAMException 错误异常
	 */
	public void delete(RequestContext ctx, ImportJob job) throws MAMException;

	/**
	 * <p>删除任务版本记录</p>
	 * @param ctx 请求上下文
	 * @param nRecordId 任务版本记录ID
	 */
	public void deleteImportRecord(RequestContext ctx, int nRecordId);

	/**
	 * <p>重置任务状态</p>
	 * @param ctx 请求上下文
	 * @param job 任务
	 */
	public void resetImportJobStatus(RequestContext ctx, ImportJob job);

	/**
	 * <p>启动任务</p>
	 */
	public void start();

	/**
	 * <p>停止任务</p>
	 */
	public void stop();

	
	/**
	 * Paged view over ImportRecord, the version records that getImportRecord and
	 * deleteImportRecord also address by id. ImportJob has its own page method, which declares
	 * MAMException where this one does not.
	 */
	public PagedList<ImportRecord> pagedImportRecords(SearchFilter filter);
	
	/**
	 * Returns the int id of the new record, while both addJob overloads return an ImportJob.
	 */
	public int addNewImportRecord(RequestContext ctx,ImportRecord record);

	/**
	 * No return value and no declared MAMException, unlike delete for an ImportJob.
	 */
	public void updateImportRecord(RequestContext ctx,ImportRecord record);

	/**
	 * 包注入视频。
	 * @param oContext 
	 * @param srcVideoId 
	 * @param previewType 
	 */
	public MigratingVideo addMigrationVideo(RequestContext oContext,int srcVideoId, String targetUrl, int previewType);

	/**
	 * 查询正在进行着的迁移任务
	 * @param oContext 
	 * @param oFilter 
	 * @return 
	 */
	public PagedList<MigratingVideo> pagedMigratingVideos(RequestContext oContext,
			SearchFilter oFilter);
}
