/*
 * Declares how back-office actions are logged as Actionlog entities and how those logs are
 * queried. Calls made during a user request pass a RequestContext and an optional entity. System
 * events pass only an action name and a message. archiveLog archives entries older than its
 * cut-off and returns how many it archived, and archived entries are then read as
 * ArchivedActionlog through their own paging and lookup methods.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.model.IEntity;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Actionlog;
import com.calbedor.mam.bo.ArchivedActionlog;

import java.util.List;

/**
 * 后台操作日志管理器
 */
public interface ILogManager extends IBaseManager<Actionlog> {
	
	
	/**
	 * 记录普通日志 
	 */
	void recordSuccess(RequestContext requestctx, IEntity ientity, String actionName, String msg);
	/**
	 * System events and system errors take no RequestContext or entity, so they can be recorded
	 * outside a user request.
	 */
	void recordSystemEvent(String actionName, String msg);
	void recordSystemError(String actionName, String msg, Throwable error);
	
	/**
	 * Takes a title and a value description in place of an entity, since an upload failure is not
	 * tied to a stored object.
	 */
	void recordUploadError(RequestContext requestctx, String title, String valueDesc, Throwable t);
	/**
	 * 记录错误日志
	 */
	void recordError(RequestContext requestctx, IEntity ientity, String actionName, String msg, Throwable t);
	/**
	 * 记录错误日志，并抛出原来的异常
	 */
	void recordExceptionAndThrow(RequestContext requestctx, IEntity ientity, String actionName, String msg, Throwable t);
	/**
	 * 记录警告日志
	 */
	void recordWarning(RequestContext requestctx, IEntity ientity, String actionName, String msg, Throwable t);

	PagedList<Actionlog> listActionlogs(SearchFilter filter);
	/**
	 * 定期归档日志
	 * @param months 保留多少日内日志
	 * @return 归档的日志数量
	 */
	int archiveLog(int months);
	
	
	PagedList<ArchivedActionlog> pagedArchivedActionlogs(SearchFilter filter);
	/**
	 * 查找过期日志
	 * @param id
	 * @return
	 */
	ArchivedActionlog getArchivedActionlog(int id);
	
	/**
	 * 查询最新的几条事件
	 * @param count
	 * @return
	 */
	List<Actionlog> listLatestEvent(int count, int type);
	
	/**
	 * Unlike listLatestEvent, this takes no type argument, so only the count is passed.
	 */
	List<Actionlog> listLatestErrorAndWarings(int count);
	
	/**
	 * A login failure is recorded under the attempted login name, not a user id.
	 */
	void recordLoginFailure(RequestContext requestctx, String loginName, Throwable t);
	/**
	 * A successful login takes the numeric user id and the client IP, while logout takes only the
	 * IP.
	 */
	void recordLogin(RequestContext requestctx, long userId, String ip);
	void recordLogout(RequestContext requestctx, String ip);
	
	void start(String c);
	
}
