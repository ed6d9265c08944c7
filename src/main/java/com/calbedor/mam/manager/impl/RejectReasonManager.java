/*
 * Seeds a built-in set of reject reasons when the manager starts and answers lookups about
 * reasons. start fills an empty table with five reasons. If exactly one row exists, it adds the
 * other four. A failed insert is logged and skipped, so startup goes on.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.mam.bo.RejectReason;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IRejectReasonManager;

import java.util.List;

import org.apache.log4j.Logger;

public class RejectReasonManager extends BaseManager<RejectReason> implements IRejectReasonManager, IConfigurable {
	
	private static final Logger LOG = Logger.getLogger(RejectReasonManager.class);

	@Override
	public void start() throws MAMException {
		addInternalRejectReason();
	}

	@Override
	public void stop() throws MAMException {

	}
	
	private void addInternalRejectReason(){
		SearchFilter sf = SearchFilter.getDefault();
		List<RejectReason>reasons = super.listAllObjects(sf);
		
		// Any count other than zero or one adds nothing, so restarts do not duplicate the seeds.
		if(reasons.isEmpty()){
			createRejectReason("其他原因", "other reasons");
			createRejectReason("低俗、血腥、色情、暴力", "vulgar、bloody、pornographic、violence");
			createRejectReason("时政违规", "illegal politics");
			createRejectReason("音画不同步", "out of sync");
			createRejectReason("音画质不清", "bad video quality");
		}else if(reasons.size() == 1){
			createRejectReason("低俗、血腥、色情、暴力", "vulgar、bloody、pornographic、violence");
			createRejectReason("时政违规", "illegal politics");
			createRejectReason("音画不同步", "out of sync");
			createRejectReason("音画质不清", "bad video quality");
		}
	}
	
	private void createRejectReason(String unpassReasonCh, String unpassReasonEn) {
		RejectReason rejectReason = new RejectReason();
		rejectReason.setUnpassReason_ch(unpassReasonCh);
		rejectReason.setUnpassReason_en(unpassReasonEn);
		rejectReason.setCreatedUser("system");
		
		try{
			addNew(rejectReason);
		}catch(Exception e){
			LOG.info("this err can be ignored. (" + e + ")");
		}
	}
	
	@Override
	public boolean existRejectReason(RejectReason rejectReason){
		SearchFilter sf = SearchFilter.getDefault();
		// Leading and trailing spaces and full-width spaces are stripped. The record's own id is
		// excluded, so an edited reason does not match itself.
		sf.addEqCondition("unpassReason_ch", rejectReason.getUnpassReason_ch().trim().replaceAll("(^[ 　]*|[ 　]*$)", ""));
		sf.addNotEqCondition("id", rejectReason.getId());
		// Any count above zero counts as a duplicate.
		if(getAccessor().total(sf) == 0){
			return false;
		}
		return true;
	}

	@Override
	public RejectReason get(int rejectId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("id", rejectId);
		// Counting first means a missing id returns null without calling findFirst.
		if(total(sf) == 0){
			return null;
		}
		return findFirst(sf); 
	}

}
