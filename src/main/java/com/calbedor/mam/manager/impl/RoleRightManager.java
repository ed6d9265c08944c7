/*
 * Gives RoleRight persistence the BaseManager operations with no extra logic.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.RoleRight;
import com.calbedor.mam.manager.IRoleRightManager;

public class RoleRightManager extends BaseManager<RoleRight> implements IRoleRightManager {

}
