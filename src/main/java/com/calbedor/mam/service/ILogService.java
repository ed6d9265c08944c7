/*
 * Declares lookups, paging and archiving for action logs and archived action logs, plus the two
 * calls that record how an operation on an IEntity ended. recordSuccess and recordFail take the
 * same context, entity, operation and content arguments, and recordFail adds the Throwable behind
 * the failure.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IEntity;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Actionlog;
import com.calbedor.mam.bo.ArchivedActionlog;
import com.calbedor.mam.bo.User;

import java.util.List;

public interface ILogService {
    public Actionlog getActionlog(int id);

    public ArchivedActionlog getArchivedActionlog(int id);

    public PagedList<Actionlog> pagedActionlog(SearchFilter filter);

    /**
     * Takes a User next to the filter, so the user is passed as an object rather than through the
     * SearchFilter.
     */
    public PagedList<Actionlog> pagedActionlogByUser(SearchFilter filter,User currUser);

    public List<Actionlog> listLogs(SearchFilter filter);

    /**
     * Archives by log id and returns an int.
     */
    public int archiveLog(RequestContext requestContext, int logId);

    public PagedList<ArchivedActionlog> pagedArchivedActionlogs(SearchFilter filter);


    public void recordSuccess(RequestContext requestContext,
                              IEntity masobject, String operation,
                              String content);
    public void recordFail(RequestContext requestContext,
                              IEntity masobject, String operation,
                              String content,Throwable t);
}
