/*
 * Persists one row in MAS_EDGEORIGINLIVE linking an edge live source ID to a central origin live
 * source ID; both are plain ints that stay 0 until set, and nothing here checks that either ID
 * exists.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 边缘节点的直播源与中心直播源的对应关系
 */
@Entity
@Table(name = "MAS_EDGEORIGINLIVE")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class EdgeOriginLive extends BaseEntity {
	/**
	 * 边缘的直播源ID
	 */
	@Column(name = "`EDGELIVEID`")
	private int edgeLiveId;

	/**
	 * 中心直播源的ID
	 */
	@Column(name = "`ORIGINLIVEID`")
	private int originLiveId;

	public int getEdgeLiveId() {
		return edgeLiveId;
	}

	public void setEdgeLiveId(int edgeLiveId) {
		this.edgeLiveId = edgeLiveId;
	}

	public int getOriginLiveId() {
		return originLiveId;
	}

	public void setOriginLiveId(int originLiveId) {
		this.originLiveId = originLiveId;
	}
}
