package com.calbedor.mam.manager.asset;

/**
 * Each call should yield a new id. AssetIdMan throws NotAllowedException for null.
 */
public interface IAssetIdMan{
	/**
	 * 生成新的id.
	 * @param srcObj
	 */
	int calcNextId(Object srcObj);
}
