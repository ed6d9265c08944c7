/*
 * Service layer for action logs on top of ILogManager: it reads single, listed and paged entries
 * and archived entries, records successes and failures, and archives old entries. Most methods
 * pass straight through to the manager. pagedActionlog adds a default newest-first order,
 * pagedActionlogByUser adds a user-name condition, and archiveLog writes an audit entry with the
 * archived count. logManager must be injected through the setter before any call.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IEntity;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Actionlog;
import com.calbedor.mam.bo.ArchivedActionlog;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.service.ILogService;

import java.util.List;

public class LogService implements ILogService {

	/**
	 * Order used by pagedActionlog when the caller gives none; "id desc" puts the highest id
	 * first.
	 */
	public static final String DEFAULT_ORDERBY = "id desc";

	private ILogManager logManager;

	/**
	 * No default order is applied here, unlike pagedActionlog, so rows come back in whatever order
	 * the filter already holds.
	 */
	public PagedList<Actionlog> getActionlogs(SearchFilter searchFilter) {
		return logManager.pagedObjects(searchFilter);
	}

	/*
	 * @see com.calbedor.mam.service.ILogService#getActionlog(int)
	 */
	@Override
	public Actionlog getActionlog(int id) {
		return (Actionlog) logManager.find(id);
	}

	@Override
	public ArchivedActionlog getArchivedActionlog(int id) {
		return logManager.getArchivedActionlog(id);
	}

	public void setLogManager(ILogManager logManager) {
		this.logManager = logManager;
	}

	public ILogManager getLogManager() {
		return logManager;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calbedor.mam.service.ILogService#pagedActionlog()
	 */
	@Override
	public PagedList<Actionlog> pagedActionlog(SearchFilter searchFilter) {
		// A null or empty order is replaced. The caller's own filter object is changed, so the
		// default stays on it if the filter is reused.
		if (searchFilter.getOrderBy() == null || searchFilter.getOrderBy().isEmpty())
			searchFilter.setOrderBy(DEFAULT_ORDERBY);
		return logManager.pagedObjects(searchFilter);
	}

	/*
	 * (non-Javadoc)
	 * @see com.calbedor.mam.service.ILogService#listLogs()
	 */
	@Override
	public List<Actionlog> listLogs(SearchFilter sf) {
		return logManager.listAllObjects(sf);
	}

	/*
	 * (non-Javadoc)
	 * @see com.calbedor.mam.service.ILogService#pagedActionlogByUser()
	 */
	@Override
	public PagedList<Actionlog> pagedActionlogByUser(SearchFilter searchFilter, User user) {
		if (user != null) {
			// The equality condition is added to the caller's filter. A null user adds nothing, so
			// all users' entries are paged.
			searchFilter.addEqCondition("userName", user.getName());
		}
		return logManager.pagedObjects(searchFilter);
	}

	/*
	 * (non-Javadoc)
	 * @see com.calbedor.mam.service.ILogService#archiveLog(com.calbedor.dev4.jdk16.session
	 * .RequestContext, int)
	 */
	@Override
	public int archiveLog(RequestContext Rctx, int days) {
		// The manager's count is put into the audit summary and also returned; for example, 35
		// archived rows produce a summary with 35 and a return value of 35.
		int result = logManager.archiveLog(days);
		logManager.recordSuccess(Rctx, null, "归档了" + result + "条日志", null);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calbedor.mam.service.ILogService#pagedArchivedActionlogs()
	 */
	@Override
	public PagedList<ArchivedActionlog> pagedArchivedActionlogs(SearchFilter sf) {
		return logManager.pagedArchivedActionlogs(sf);
	}

	@Override
	public void recordSuccess(RequestContext requestContext, IEntity object, String summary, String usage) {
		logManager.recordSuccess(requestContext, object, summary, usage);
	}

	@Override
	public void recordFail(RequestContext requestContext, IEntity object, String action, String summary, Throwable error) {
		// Failures go to the manager's recordError, which also receives the action name and the
		// throwable.
		logManager.recordError(requestContext, object, action, summary, error);
	}
}
