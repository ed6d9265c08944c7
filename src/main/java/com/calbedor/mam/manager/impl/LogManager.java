/*
 * Writes audit records (Actionlog) through the inherited BaseManager persistence, and queries and
 * archives them. Every public record method funnels into record, which fills an Actionlog from the
 * RequestContext, truncates each field to its column limit, adds a short caller stack and the
 * affected object's identity, and saves the row. The nodeKey set by start is stamped on each
 * record written afterwards. archiveLog copies rows older than a cutoff into the archive table
 * with native SQL, then deletes them from the main table with HQL. The list methods sort by id
 * descending.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exception.DAOException;
import com.calbedor.dev4.jdk16.exception.ExceptionUtil;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IEntity;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.Actionlog;
import com.calbedor.mam.bo.ArchivedActionlog;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 审计日志服务
 */
public class LogManager extends BaseManager<Actionlog> implements ILogManager {

	private static final Logger LOG = Logger.getLogger(LogManager.class);
	/**
	 * Used by listLatestEvent and listLatestErrorAndWarings to sort by id, highest first.
	 */
	public static final String DEFAULT_ORDERBY = "id desc";

	/**
	 * Injected through the setter. archiveLog, pagedArchivedActionlogs and getArchivedActionlog
	 * all depend on it.
	 */
	private IAccessor<ArchivedActionlog> archivedActionlogAccessor;
	/**
	 * Stays null until start is called, and is stamped on every record truncated to 255
	 * characters.
	 */
	private String nodeKey;

	public void recordSuccess(RequestContext requestContext, IEntity object, String title, String detail) {
		record(requestContext, object, title, Actionlog.Result.S, detail, null);
	}

	public void recordSystemEvent(String title, String detail) {
		// System events and system errors use the system request context and carry no object.
		record(MASContextUtil.getSystemRequestContext(), null, title, Actionlog.Result.S, detail, null);
	}

	public void recordUploadError(RequestContext requestContext, String title, String detail, Throwable exception) {
		record(requestContext, null, title, Actionlog.Result.E, detail, exception);
	}
	
	public void recordSystemError(String title, String detail, Throwable exception) {
		record(MASContextUtil.getSystemRequestContext(), null, title, Actionlog.Result.E, detail, exception);
	}

	public void recordError(RequestContext requestContext, IEntity object, String title, String detail,
			Throwable exception) {
		record(requestContext, object, title, Actionlog.Result.E, detail, exception);
	}

	public void recordWarning(RequestContext requestContext, IEntity object, String title, String detail,
			Throwable exception) {
		record(requestContext, object, title, Actionlog.Result.W, detail, exception);
	}

	public void recordExceptionAndThrow(RequestContext requestContext, IEntity object, String title, String detail,
			Throwable e) {
		// The error is logged first. Then runtime exceptions are rethrown unchanged and anything
		// else, including Errors, is wrapped in MAMException, so this method never returns
		// normally.
		recordError(requestContext, object, title, detail, e);
		if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		}

		throw new MAMException(e);
	}

	public PagedList<Actionlog> listActionlogs(SearchFilter sf) {
		return super.pagedObjects(sf);
	}

	private void record(RequestContext reqCtx, IEntity object, String title, Actionlog.Result result, String detail,
                        Throwable exception) {
		if (reqCtx == null) {
			// The null context is replaced so that the reqCtx getters below always have a target.
			reqCtx = MASContextUtil.getSystemRequestContext();
		}

		Actionlog log = new Actionlog();
		log.setCreatedTime(System.currentTimeMillis());
		// Each field has its own limit (255, 512 or 1024), and adjustLength fits the value to it.
		log.setNodeKey(StringHelper.adjustLength(nodeKey, 255));
		log.setLoginIP(StringHelper.adjustLength(reqCtx.getClientIP(), 255));
		log.setProxyIPs(StringHelper.adjustLength(reqCtx.getProxyIPs(), 512));
		log.setUserAgent(StringHelper.adjustLength(reqCtx.getUserAgent(), 512));
		log.setUserName(reqCtx.getUserName());
		log.setCreatedUser(reqCtx.getUserName());
		log.setResult(result);
		log.setTitle(StringHelper.adjustLength(title, 255));
		log.setDetail(StringHelper.adjustLength(detail, 512));
		String threadName = Thread.currentThread().getName();
		log.setJvmThread(StringHelper.adjustLength(threadName, 255));
		// Asks for two stack levels of the current call, prefixed with the thread name, passing
		// this manager's class to the helper.
		log.setCallerStackBrief(StringHelper.adjustLength(calcMainStackTrace(2, threadName), 1024));

		if (object != null) {
			log.setObjectId(object.getId());
			log.setObjectType(object.getClass().getSimpleName());
			// The object key joins the class simple name and the id with a hyphen, for example
			// "Video-15".
			log.setObjectKey(object.getClass().getSimpleName() + ("-") + object.getId());
		}
		if (exception != null) {
			// The exception brief always becomes failInfo. It also replaces the detail only when
			// the caller gave none, so recordSystemError(title, null, e) stores the brief in both
			// fields.
			String message = ExceptionUtil.getBrief(exception);
			if(StringHelper.isEmpty(detail)) {
				log.setDetail(StringHelper.adjustLength(message, 512));
			}
			log.setFailInfo(StringHelper.adjustLength(message, 512));
		}

		// The save goes through the inherited saveOrUpdate, and a failure there reaches the caller
		// of whichever record method was used.
		saveOrUpdate(log);
	}

	/***
	 * 
	 * @param topNum 取几层的栈信息
	 */
	String calcMainStackTrace(int topNum, String threadName) {
		// The Exception is created only to capture the current stack and is never thrown.
		Exception currStackTrace = new Exception();
		return "[" + threadName + "] "
				+ ExceptionUtil.subStackTraceAsStr(currStackTrace, topNum, new Class[] { getClass() });
	}

	public String getPrefix() {
		return "actionlog";
	}

	/**
	 * {@inheritDoc}
	 */
	public int archiveLog(int day) {
		// Rows whose createdTime is strictly less than this cutoff are archived.
		long archivedMillis = DateUtil.getMillisForDeltaDay(day);
		// Builds "insert into <archive table> select * from <main table> where createdTime <
		// <millis>". Because of select *, the two tables need matching column layouts.
		String bulkInsertSql = new StringBuilder(255).append("insert into ")
				.append(archivedActionlogAccessor.getTableName()).append(" select * from ")
				.append(getAccessor().getTableName()).append(" where createdTime < ").append(archivedMillis).toString();
		int nArchived = -1;
		try {
			nArchived = archivedActionlogAccessor.executeNativeUpdateSQL(bulkInsertSql);
		} catch (Exception e) {
			LOG.error(new StringBuilder(255).append("execute sql [").append(bulkInsertSql).append("] failed")
					.toString(), e);
			recordSystemError("日志归档失败!", null, e);
			// When the copy fails, -1 is returned and nothing is deleted from the main table. The
			// failure is logged and also recorded as a system error, which writes a new Actionlog
			// row.
			return nArchived;
		}
		int count = -1;
		SearchFilter searchFiler = SearchFilter.getDefault();
		searchFiler.addLesserThan("createdTime", archivedMillis);
		// The count is taken before the delete and is what this method returns, as opposed to
		// nArchived from the insert.
		count = listActionlogs(searchFiler).getTotalItemCount();
		HQLBuilder builder = HQLBuilder.DELETE(Actionlog.class).addLesserThan("createdTime", archivedMillis);
		batchDelete(builder);
		// This success event is newer than the cutoff, so it stays in the main table.
		recordSystemEvent("归档日志成功", new StringBuilder(255).append(nArchived).append("条归档，").append(count)
				.append("条从主表中清除").toString());
		return count;
	}

	public void setArchivedActionlogAccessor(IAccessor<ArchivedActionlog> archivedActionlogAccessor) {
		this.archivedActionlogAccessor = archivedActionlogAccessor;
	}

	/**
	 * {@inheritDoc}
	 */
	public PagedList<ArchivedActionlog> pagedArchivedActionlogs(SearchFilter searchFilter) {
		return archivedActionlogAccessor.pagedObjects(searchFilter);
	}

	/**
	 * {@inheritDoc}
	 */
	public ArchivedActionlog getArchivedActionlog(int id) {
		return archivedActionlogAccessor.getObject(id);
	}
	
	public List<Actionlog> listLatestEvent(int amount, int latestId) {
		// Returns the first page of at most amount rows. A latestId of 0 or less means no lower
		// bound, while a positive value keeps only rows with a larger id.
		SearchFilter sf = SearchFilter.getSearchFilter(0, amount);
		if (latestId > 0) {
			sf.addGreaterThan("id", latestId);
		}
		sf.setOrderBy(LogManager.DEFAULT_ORDERBY);
		return listAllObjects(sf);
	}

	public List<Actionlog> listLatestErrorAndWarings(int amount) {
		SearchFilter sf = SearchFilter.getSearchFilter(0, amount);
		// Matches results E, F and W, although the record methods in this class write only S, E
		// and W.
		sf.addInCondition("result", new Object[] { Actionlog.Result.E, Actionlog.Result.F, Actionlog.Result.W });
		sf.setOrderBy(LogManager.DEFAULT_ORDERBY);
		return listAllObjects(sf);
	}

	public void recordLoginFailure(RequestContext reqCtx, String logSummary, Throwable ex) {
		// A DAOException is stored as a warning with the exception brief as its detail. Any other
		// failure is stored with result S, and its detail is the session id plus the session info.
		if (ex instanceof DAOException) {
			recordWarning(reqCtx, null, logSummary, null, ex);
		} else {
			String verbose = buildSessionVerboseInfo(reqCtx);
			recordSuccess(reqCtx, null, logSummary, new StringBuilder("会话ID: ").append(reqCtx.getServerSessionId())
					.append(verbose).toString());
		}
	}

	public void recordLogin(RequestContext reqCtx, long loginTimes, String logSummary) {
		String verbose = buildSessionVerboseInfo(reqCtx);
		// String.valueOf turns a null summary into the text "null". With 3 logins the title
		// becomes "<summary>(第3次登录)".
		recordSuccess(reqCtx, null, new StringBuilder(String.valueOf(logSummary)).append("(第").append(loginTimes)
				.append("次登录)").toString(), new StringBuilder("会话ID: ").append(reqCtx.getServerSessionId())
				.append(verbose).toString());
	}

	private String buildSessionVerboseInfo(RequestContext reqCtx) {
		String verbose = "";
		// A fresh new session yields "(新会话)", and an out-of-date new session yields "; Cookie:
		// <client session id>". Anything else yields an empty string, so the detail is just the
		// session id.
		if (reqCtx.isNewSessionAsFresh()) {
			verbose = "(新会话)";
		} else if (reqCtx.isNewSessionAsOutofDate()) {
			verbose = new StringBuilder("; Cookie: ").append(reqCtx.getClientSessionId()).toString();
		}

		return verbose;
	}

	public void recordLogout(RequestContext reqCtx, String logSummary) {
		recordSuccess(reqCtx, null, logSummary, null);
	}

	public void start(String nodeKey) {
		this.nodeKey = nodeKey;
	}

}
