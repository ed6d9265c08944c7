/*
 * Base mapping for background job entities: each subclass table gains the two node-key columns
 * below, in addition to what BaseEntity maps.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * 
 * @Description: 异步执行后台任务Bo
 * 
 */
@MappedSuperclass
public class AbstractJob extends BaseEntity {

	/**
	 * 节点Key
	 */
	@Column ( name = "`MARKERNODEKEY`")
	private String markerNodeKey;
	/**
	 * 创建者节点Key
	 */
	@Column ( name = "`CREATORNODEKEY`")
	private String creatorNodeKey;
	
	public AbstractJob() {
	}

	public String getMarkerNodeKey() {
		return markerNodeKey;
	}

	/**
	 * The parameter is named nodeKey, but it sets markerNodeKey.
	 */
	public void setMarkerNodeKey(String nodeKey) {
		this.markerNodeKey = nodeKey;
	}

	public String getCreatorNodeKey() {
		return creatorNodeKey;
	}

	public void setCreatorNodeKey(String creatorNodeKey) {
		this.creatorNodeKey = creatorNodeKey;
	}

}
