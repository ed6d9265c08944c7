/*
 * Provides access to player configurations and player skins, and passes storage work on to the
 * player config and skin managers. Updates and skin additions are recorded through the action log
 * manager. The default player has two sources. getDefaultPlayer scans the stored configs. The
 * FromCache and URL getters read the snapshot that the dashboard service keeps for the front end.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.PlayerConfig;
import com.calbedor.mam.bo.PlayerSkin;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IPlayerCfgManager;
import com.calbedor.mam.manager.IPlayerSKinManager;
import com.calbedor.mam.service.IPlayerConfigService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.service.dashboard.Snapshot;

import java.util.List;

public class PlayerConfigService implements IPlayerConfigService{
	
	//播放器管理器
	private IPlayerCfgManager playerConfigMgr;

	//播放器皮肤管理器
	private IPlayerSKinManager playerSkinManager;
	
	//仪表盘服务类
	private IDashboardService dashboardService;
	
	//日志管理器
	private ILogManager actionlogManager;
	
	
	public void setDashboardService(IDashboardService dashboardService) {
		this.dashboardService = dashboardService;
	}


	public IPlayerSKinManager getPlayerSkinManager() {
		return playerSkinManager;
	}


	public void setPlayerSkinManager(IPlayerSKinManager playerSkinManager) {
		this.playerSkinManager = playerSkinManager;
	}


	public ILogManager getActionlogManager() {
		return actionlogManager;
	}


	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}


	public IPlayerCfgManager getPlayerConfigMgr() {
		return playerConfigMgr;
	}


	public void setPlayerConfigMgr(IPlayerCfgManager playerConfigMgr) {
		this.playerConfigMgr = playerConfigMgr;
	}


	@Override
	public PagedList<PlayerConfig> pagedPlayerConfig(SearchFilter searchFilter) {
		return playerConfigMgr.pagedObjects(searchFilter);
	}


	@Override
	public void addNew(PlayerConfig player,RequestContext reqCtx) {
		playerConfigMgr.addNew(player);
		
	}


	@Override
	public void update(PlayerConfig player,RequestContext reqCtx) {
		playerConfigMgr.update(player);
		// Of the two save methods, only update writes an action log entry; addNew saves without
		// one.
		actionlogManager.recordSuccess(reqCtx, player, "更新播放器配置", "");
	}


	@Override
	public PlayerConfig getDefaultPlayer() {
		PlayerConfig player = null;
		// The loop overwrites player on every pass, so the result is the last entry listAllObjects
		// returns, or null when there are none.
		List<PlayerConfig> playerList=playerConfigMgr.listAllObjects();
		for(int i=0;i<playerList.size();i++){
			player =playerList.get(i);
		}
		return player;
	}

	@Override
	public PlayerConfig get(int playerId) {
		return playerConfigMgr.get(playerId);
	}


	@Override
	public List<PlayerSkin> listAllSkins() {
		return playerSkinManager.listAllObjects();
	}


	@Override
	public void addNewPlayerSkin(PlayerSkin skin,RequestContext reqCtx) {
		playerSkinManager.addNew(skin);
		actionlogManager.recordSuccess(reqCtx, skin, "添加皮肤成功", "");
	}


	@Override
	public String getPlayerSkinDir(PlayerConfig player) {
		// Looks up the skin through the config's skinId and returns its directory name;
		// getSkinDirById does the same starting from a skin id.
		PlayerSkin skin =playerSkinManager.get(player.getSkinId());
		return skin.getSkinDirName();
	}


	@Override
	public boolean existsSkinName(String skinName) {
		// Looks for an existing skin by its displayName field; existsSkinDir makes the same check
		// on skinDirName.
		return playerSkinManager.exists("displayName", skinName, -1);
	}


	@Override
	public boolean existsSkinDir(String skinDir) {
		return playerSkinManager.exists("skinDirName", skinDir, -1);
	}


	@Override
	public String getSkinDirById(int id) {
		PlayerSkin skin =playerSkinManager.get(id);
		return skin.getSkinDirName();
	}


	@Override
	public PlayerConfig getDefaultPlayerFromCache() {
		// Reads from the dashboard's front-end snapshot instead of the stored configs, so the
		// result is whatever that snapshot currently holds.
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();
		return snapshot.getDefaultPlayer();
	}


	@Override
	public String getDeafaultPlayerSkinUrl() {
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();
		return snapshot.getDeafaultPlayerSkinUrl();
	}


	@Override
	public String getDefaultPlayerLogoUrl() {
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();
		return snapshot.getDefaultPlayerLogoUrl();
	}
	
}
