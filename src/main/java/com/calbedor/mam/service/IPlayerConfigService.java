/*
 * Declares paging, creating and updating PlayerConfig entries, reading the default player, and
 * managing PlayerSkin records and their directories.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.PlayerConfig;
import com.calbedor.mam.bo.PlayerSkin;

import java.util.List;

public interface IPlayerConfigService{
	PagedList<PlayerConfig> pagedPlayerConfig(SearchFilter sf);

	void addNew(PlayerConfig bean, RequestContext rc);

	void update(PlayerConfig bean, RequestContext rc);

	/**
	 * getDefaultPlayerFromCache returns the same type with no arguments; the two differ only in
	 * name.
	 */
	PlayerConfig getDefaultPlayer();

	PlayerConfig get(int id);

	List<PlayerSkin> listAllSkins();

	void addNewPlayerSkin(PlayerSkin bean, RequestContext rc);

	String getPlayerSkinDir(PlayerConfig player);

	/**
	 * This and existsSkinDir each test one String value and return a boolean.
	 */
	boolean existsSkinName(String skinname);

	boolean existsSkinDir(String skinDir);

	/**
	 * Takes a skin id and returns the directory as a String.
	 */
	String getSkinDirById(int skinId);

	PlayerConfig getDefaultPlayerFromCache();

	String getDeafaultPlayerSkinUrl();

	String getDefaultPlayerLogoUrl();

}
