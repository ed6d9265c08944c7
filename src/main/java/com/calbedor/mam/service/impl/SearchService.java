/*
 * Thin service over the search manager. Connection and task queries are delegated directly, and
 * task creation is wrapped with action logging through the log manager.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.gateway.client.GWConnection;
import com.calbedor.gateway.client.GWException;
import com.calbedor.mam.bo.GWTask;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.ISearchManager;
import com.calbedor.mam.service.ISearchService;

import org.apache.log4j.Logger;

public class SearchService implements ISearchService{

    private ISearchManager searchManager;
    private static final Logger LOG = Logger.getLogger(SearchService.class);
    private ILogManager actionlogManager;

	public ILogManager getActionlogManager() {
		return actionlogManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	public ISearchManager getSearchManager() {
        return searchManager;
    }

    public void setSearchManager(ISearchManager searchManager) {
        this.searchManager = searchManager;
    }
    /**
     * Both connection methods pass the four settings through unchanged and return the manager's
     * String result.
     */
    public String getGWConnection(String ip,String port,String userName,String password) {
        return searchManager.getGWConnection(ip,port,userName,password);
    }
    public String getTRSConnection(String ip,String port,String userName,String password) {
        return searchManager.getTRSConnection(ip, port, userName, password);
    }
    
    /**
     * Creates a gateway task and records success together with the returned task name. On any
     * exception it writes an error log and hands the exception to recordExceptionAndThrow, and any
     * exception that call throws reaches the caller.
     */
    public void addTask(RequestContext reqCtx) throws GWException, InterruptedException, Exception {
    	try {
            String taskName = searchManager.addTask();
            actionlogManager.recordSuccess(reqCtx, null, "创建gateway任务成功", taskName);
        } catch (Exception e) {
            LOG.error("fail to create gateway task.", e);
            actionlogManager.recordExceptionAndThrow(reqCtx, null, "创建gateway任务失败", null, e);
        }
    }

    @Override
    public GWTask get(int taskId){
        return searchManager.get(taskId);
    }

    @Override
    public PagedList<GWTask> pagedGWTask(SearchFilter sf){
        return searchManager.pagedGWTask(sf);
    }

    @Override
    public GWConnection conGW() throws GWException {
        return searchManager.conGW();
    }
}
