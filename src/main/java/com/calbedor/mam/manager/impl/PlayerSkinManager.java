/*
 * On start, seeds a single built-in skin using the "default" directory when the skin table is
 * empty; PlayerCfgManager later looks it up by its internal flag.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.PlayerSkin;
import com.calbedor.mam.manager.IPlayerSKinManager;

public class PlayerSkinManager extends BaseManager<PlayerSkin> implements IPlayerSKinManager {
	private static  String DEFAULTSKINDIR ="default";
	public PlayerSkinManager() {
		
	}
	@Override
	public void start() {
		if(getAccessor().total() == 0)
			addInternalSkin();
	}
	private void addInternalSkin() {
		PlayerSkin skin = new PlayerSkin();
		skin.setIsInternal(true);
		skin.setDisplayName("默认皮肤");
		skin.setSkinDirName(DEFAULTSKINDIR);
		super.addNew(skin);
	}
}
