/*
 * Each scheduled run brings the origin-to-edge transcoding of every edge-role live into line with
 * whether that live is on air. A live that is on air but not being transcoded is started, and one
 * that is off air but still being transcoded is stopped. Lives already in the right state are left
 * alone, so repeated runs do nothing more until a live changes state.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.service.ILiveService;

import java.util.List;

public class EdgeLiveProcessor implements ISchedulable {

	private ILiveService liveService;
	
	@Override
	public String getDisplayName() {
		
		return "边缘直播管理";
	}

	public EdgeLiveProcessor(ILiveService liveService){
		this.liveService = liveService;
	}
	@Override
	public void runOnce() {
		// One system request context serves every start and stop call made in this run.
		RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveRoleType", LiveConst.liveRoleEnum.EDGELIVE);
		
		List<Live> lives = liveService.listLives(sf);
		for (int i = 0; i < lives.size(); i++) {
			Live live = lives.get(i);
			
			if (live.isLiving()) {
				if (!liveService.isTranscodingEdgeLive(live)) {
					liveService.startOriginToEdgeLive(live, reqCtx);
				}
			}else{
				if (liveService.isTranscodingEdgeLive(live)) {
					liveService.stopOriginToEdgeLive(live, reqCtx);
				}
			}
		}
		
	}

}
