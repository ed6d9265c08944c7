/*
 * Each scheduled run refreshes the metadata of every live that is on air or in a break. It lists
 * all lives without paging and calls refetchMetaData for each live in one of those two states. It
 * then stores the inverse of that call's result as the live's problematic flag. Lives in any other
 * state are not touched, so they keep whatever flag they last had.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.service.ILiveService;

import java.util.List;

/**
 * 直播检测处理器
 */
public class LiveProcessor implements ISchedulable {

	private ILiveService liveService;
	private ILiveManager liveManager;

	public LiveProcessor(ILiveService liveService,ILiveManager liveManager) {
		this.liveService = liveService;
		this.liveManager = liveManager;
	}

	@Override
	public String getDisplayName() {
		return "直播检测";
	}

	@Override
	public void runOnce() {
		refetchLiveMetadata();
	}

	private void refetchLiveMetadata() {
		RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		List<Live> lives = liveService.listLives(sf);
		for (int i = 0; i < lives.size(); i++) {
			Live live = lives.get(i);
			if(live.isLiving()|| live.isLiveBreak()){
				// The live is reloaded after the refetch, so the update starts from the stored
				// record rather than from the copy listed before the refetch.
				boolean problematic = !liveService.refetchMetaData(reqCtx, live.getId());
				// 重新读取直播并记录元数据刷新得到的问题状态
				Live tmp = liveManager.get(live.getId());
				// A live whose metadata cannot be fetched is problematic, so a live that recovers is
				// cleared on the next run.
				tmp.setProblematic(problematic);
				liveManager.update(tmp);
			}
		}
	}
}
