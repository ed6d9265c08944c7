/*
 * Looks up the link record between an edge live entry and an origin live entry.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.EdgeOriginLive;
import com.calbedor.mam.manager.IEdgeOriginLiveManager;

/**
 * EdgeOriginLive关系管理实现类
 */
public class EdgeOriginLiveManager extends BaseManager<EdgeOriginLive> implements IEdgeOriginLiveManager {

	@Override
	public EdgeOriginLive getEdgeOriginLive(int edgeLiveId, int originLiveId){
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("edgeLiveId", edgeLiveId);
		sf.addEqCondition("originLiveId", originLiveId);
		// Both ids must match. If several rows match, the accessor's first one is returned.
		return this.getAccessor().findFirst(sf);
	}
	
}
