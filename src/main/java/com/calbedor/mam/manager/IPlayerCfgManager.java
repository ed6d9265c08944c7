/*
 * Manages PlayerConfig entities and adds nothing to the inherited IBaseManager operations.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.PlayerConfig;

public interface IPlayerCfgManager extends IBaseManager<PlayerConfig> {


}
