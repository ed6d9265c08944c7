/*
 * Manages reject reasons by passing storage to the reject-reason manager and writing an action-log
 * entry after each add, update and delete, quoting the Chinese reason text. Both managers are
 * injected through setters and must be set before any method runs. Reads and listings pass
 * straight through.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.RejectReason;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IRejectReasonManager;
import com.calbedor.mam.service.IRejectReasonService;

import java.util.List;

import org.apache.log4j.Logger;

public class RejectReasonService implements IRejectReasonService {
    private final static Logger LOG = Logger.getLogger(RejectReasonService.class);
    
    IRejectReasonManager rejectReasonManager;
    private ILogManager actionlogManager;
    
    public ILogManager getActionlogManager() {
        return actionlogManager;
    }
    public void setActionlogManager(ILogManager actionlogManager) {
        this.actionlogManager = actionlogManager;
    }
    
    public IRejectReasonManager getRejectReasonManager() {
        return rejectReasonManager;
    }
    public void setRejectReasonManager(IRejectReasonManager rejectReasonManager) {
        this.rejectReasonManager = rejectReasonManager;
    }
    @Override
    public RejectReason getRejectReason(int rejectReasonId) {
        return rejectReasonManager.get(rejectReasonId);
    }
    
    @Override
    public int addNewRejectReason(RequestContext reqCtx, RejectReason rejectReason) {
        // Creator and creation time, in epoch milliseconds, are stamped here before the insert.
        // Update does not touch them.
        rejectReason.setCreatedUser(reqCtx.getUserName());
        rejectReason.setCreatedTime(System.currentTimeMillis());
        rejectReason.setUnpassReason_ch(rejectReason.getUnpassReason_ch());
        rejectReason.setUnpassReason_en(rejectReason.getUnpassReason_en());
        // The id returned by the manager is what callers get back. The log entry is written only
        // after the insert returns.
        int rejectReasonId=rejectReasonManager.addNew(rejectReason);
        
        this.actionlogManager.recordSuccess(reqCtx, 
        		rejectReason,
                "添加不通过原因：" + rejectReason.getUnpassReason_ch(),
                null);
        return rejectReasonId;
    }

    @Override
    public void updateRejectReason(RequestContext reqCtx, RejectReason rejectReason) {
    	rejectReason.setUnpassReason_ch(rejectReason.getUnpassReason_ch());
    	rejectReason.setUnpassReason_en(rejectReason.getUnpassReason_en());
        rejectReasonManager.update(rejectReason);
        this.actionlogManager.recordSuccess(reqCtx, 
        		rejectReason,
                "更新不通过原因：" + rejectReason.getUnpassReason_ch(),
                null);
    }

    @Override
    public List<RejectReason> listAllRejectReason(SearchFilter sf) {
    	// Only the full listing applies a default order, newest id first, and it writes that order
    	// into the caller's filter. The paged query uses the filter as given.
    	if(sf.getOrderBy()==null)
    		sf.setOrderBy("id desc");
        return rejectReasonManager.listAllObjects(sf);
    }

    @Override
    public PagedList<RejectReason> pagedRejectReason(SearchFilter sf) {
        return rejectReasonManager.pagedObjects(sf);
    }
	@Override
	public void deleteRejectReason(RequestContext reqCtx, int rejectReasonId) {
		// The record is loaded first so the log message can still quote its reason text after the
		// row is deleted.
		RejectReason rejectReason = this.getRejectReason(rejectReasonId);
        rejectReasonManager.delete(rejectReason);
        this.actionlogManager.recordSuccess(reqCtx, 
        		rejectReason,
                "删除不通过原因：" + rejectReason.getUnpassReason_ch(),
                null);
	}
}
