package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.ISerializableEntity;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.manager.IThumbManager;

import org.apache.log4j.Logger;

/**
 * 处理Thumb文件的管理器，提供Thumb相关操作
 */
public class ThumbManager extends BaseManager<Thumb> implements IThumbManager {
	
	private static final Logger LOG = Logger.getLogger(ThumbManager.class);

	@Override
	public Thumb get(int objectId) {
		// An id of zero or below returns null without a lookup.
		if (objectId <= 0) {
			return null;
		}
		
		return (Thumb) super.get(objectId);
	}
	
	@Override
	public boolean canDelete(Thumb thumb) {
		// True when no stored Thumb has a groupName equal to this thumb's file name.
		return !super.getAccessor().exists("groupName", thumb.getFileName());
	}
	
}
