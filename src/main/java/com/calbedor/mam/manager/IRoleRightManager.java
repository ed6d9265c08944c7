package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.RoleRight;

/**
 * 角色权限业务类。
 */
public interface IRoleRightManager extends IBaseManager<RoleRight>
{

}
