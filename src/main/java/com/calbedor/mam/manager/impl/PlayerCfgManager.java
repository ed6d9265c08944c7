/*
 * Manages player configuration records and seeds a default one on start when the table is empty.
 * The default links to the internal player logo and the internal skin, both looked up through the
 * injected logo and skin accessors, and uses -1 for either one that is absent. Both accessors must
 * be set before start runs. A failed insert of the default is logged at info level and does not
 * stop startup.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.Logo;
import com.calbedor.mam.bo.PlayerConfig;
import com.calbedor.mam.bo.PlayerSkin;
import com.calbedor.mam.manager.IPlayerCfgManager;

import org.apache.log4j.Logger;

/**
 * 播放器配置信息Manager
 */
public class PlayerCfgManager extends BaseManager<PlayerConfig> implements
		IPlayerCfgManager {

	private static final Logger LOG = Logger.getLogger(PlayerCfgManager.class);

	private IAccessor<Logo> logoDAO;
	private IAccessor<PlayerSkin> playerSkinDAO;

	/**
	 * @return the playerSkinDAO
	 */
	public IAccessor<PlayerSkin> getPlayerSkinDAO() {
		return playerSkinDAO;
	}

	/**
	 * @param playerSkinDAO
	 *            the playerSkinDAO to set
	 */
	public void setPlayerSkinDAO(IAccessor<PlayerSkin> playerSkinDAO) {
		this.playerSkinDAO = playerSkinDAO;
	}

	public IAccessor<Logo> getLogoDAO() {
		return logoDAO;
	}

	public void setLogoDAO(IAccessor<Logo> logoDAO) {
		this.logoDAO = logoDAO;
	}

	@Override
	public void start() {
		// Seeding happens only on an empty table, so a restart does not add a second default.
		if (getAccessor().total() == 0)
			addDefaultPlayer();
	}

	@Override
	public void stop() {
	}

	private void addDefaultPlayer() {
		PlayerConfig player = new PlayerConfig();
		player.setAutoPlay(true);
		player.setLoop(false);
		player.setLogoAlpha(0.0);
		player.setLogoPosition(PlayerConfig.LogoPositEnum.lb);
		player.setStreamType(PlayerConfig.StreamTypeEnum.rtmpStream);
		// If no internal player logo exists, -1 is stored as the logo ID.
		player.setLogoId(getDefaultPlayerLogoId());
		player.setSkinId(getDefaultPlayerSkinId());
		try {
			this.addNew(player);
		} catch (Exception e) {
			// 此处产生的异常可忽略
			LOG.info("this err can be ignored. (" + e + ")");
		}
	}

	private int getDefaultPlayerLogoId() {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("logoType", Logo.LogoTypeEnum.PLAYERLOGO);
		sf.addEqCondition("isInternal", true);
		// The logo must be both of player-logo type and flagged internal.
		Logo internalLogo = logoDAO.findUnique(sf);
		if (internalLogo != null)
			return internalLogo.getId();
		else
			return -1;
	}

	private int getDefaultPlayerSkinId() {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("isInternal", true);
		// Only the internal flag is checked; the skin that PlayerSkinManager seeds is found here
		// only if that manager has already started.
		PlayerSkin internalSkin = playerSkinDAO.findUnique(sf);
		if (internalSkin != null)
			return internalSkin.getId();
		else
			return -1;
	}

}
