/*
 * Manages MigratingVideo records through the generic base manager. Once validation passes, it
 * gives each newly inserted record an id from the injected asset id allocator.
 */
package com.calbedor.mam.manager.migrate;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.migrate.MigratedVideo;
import com.calbedor.mam.bo.migrate.MigratingVideo;
import com.calbedor.mam.manager.asset.IAssetIdMan;

public class MigrateManager extends BaseManager<MigratingVideo> implements IMigrateManager{
	/**
	 * Accessor for MigratedVideo records; this class uses it only through its getter and setter.
	 */
	private IAccessor<MigratedVideo> migratedVideoDAO;
	
	private IAssetIdMan assetIdMan;

	@Override
	protected void onValidationPass(MigratingVideo migratVideo, Mode mode) {
		if(mode == Mode.INSERT){
			migratVideo.setId(assetIdMan.calcNextId(this));
		}
	}

	public IAccessor<MigratedVideo> getMigratedVideoDAO() {
		return migratedVideoDAO;
	}

	public void setMigratedVideoDAO(IAccessor<MigratedVideo> migratedVideoDAO) {
		this.migratedVideoDAO = migratedVideoDAO;
	}
	
	public void setAssetIdMan(IAssetIdMan assetIdMan) {
		this.assetIdMan = assetIdMan;
	}
}
