/*
 * Role contract that also implements ISchedulable and has a start hook taking MASInfrastructure.
 * Roles are added and updated together with an array of right ids, and deletion can throw
 * MAMException. canDelete and isBuiltin let callers check a role before removing it. Further
 * methods link users, roles and rights: rights and role-right links for a user, role ids for a
 * user, and an inside id found from a role name and app name.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.Right;
import com.calbedor.mam.bo.Role;
import com.calbedor.mam.bo.RoleRight;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;

import java.util.List;

/**
 * 角色业务类<br>
 * 封装了角色具体业务逻辑，针对角色提供可以复用若干次的功能<br>
 * 处理角色与权限的绑定关系与系统内置角色的管理
 */
public interface IRoleManager extends IBaseManager<Role>,ISchedulable
{

    /**
     * 提供一个功能，列出所有的角色
     */
    public List<Role> listRoles();

    public List<Right> listAllRights();

    /**
     * 把一个角色以及这个角色具有的权限集合插入到库中。
     */
    public void add(Role object, int[] rightIds);

    /**
     * 从库中删除角色以及角色具有的权限也删除掉<br>
     * SSO注册的角色无法删除<br>
     * 若角色被用户引用则不能删除
     * @throws MAMException
     */
    public void delete(Role role)throws MAMException;

    /**
     * 更新角色和角色权限对应信息表
     */
    public void update(Role role, int[] rightIds);

    public boolean isBuiltin(Role role);

    /**
     * Plain id lookup, distinct from getRoleByInsideId, which uses the inside id.
     */
    public Role getRole(int id);

    public List<Right> listUserRights(User user);

    /**
     * 判断指定角色id是否能删除，角色是否有被引用，引用存在则不予删除，
     * 引用包括user，当前只针对user，后期扩展
     *
     * @param roleId 角色Id
     * @return 返回值用于角色管理列表，删除按钮是否禁用，true则禁用该角色对应删除按钮，false则激活
     */
    public boolean canDelete(int roleId);

    public Role getRoleByInsideId(int insideId);

    public void start(MASInfrastructure site);

    public int[] getRoleIdArray(User user);

    public int getInsideId(String roleName, String appName);

    public List<RoleRight> listAllRoleRight();
    /**
     * 根据用户id，列出角色权限关系
     * @param user
     * @return 角色权限关系列表
     */
    public List<RoleRight> listUserRoleRights(User user);
}
