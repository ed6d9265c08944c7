/*
 * Issues ids by inserting a new MASId row stamped with the source object's class name and equal
 * created and modified times, then returning the id read back from it; a null source is refused,
 * and the DAO must be set first.
 */
package com.calbedor.mam.manager.asset;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.mam.bo.MASId;
import com.calbedor.mam.exception.NotAllowedException;

public class AssetIdMan implements IAssetIdMan {

	private IAccessor<MASId> masIdDAO;
	
	@Override
	public int calcNextId(Object srcObj) {
		if (srcObj == null) {
			throw new NotAllowedException("不允许为空对象创建MASId.");
		}
		MASId middleId = new MASId();
		long time = System.currentTimeMillis();
		middleId.setSrcObjType(srcObj.getClass().getName());
		middleId.setCreatedTime(time);
		middleId.setLastModifiedTime(time);
		this.masIdDAO.insert(middleId);
		
		return middleId.getId();
	}

	public void setMasIdDAO(IAccessor<MASId> masIdDAO) {
		this.masIdDAO = masIdDAO;
	}

}
