/*
 * Manager contract for MigratingVideo records; it only inherits the generic base-manager
 * operations.
 */
package com.calbedor.mam.manager.migrate;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.migrate.MigratingVideo;

public interface IMigrateManager extends IBaseManager<MigratingVideo>{
}
