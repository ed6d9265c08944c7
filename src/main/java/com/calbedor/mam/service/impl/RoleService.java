/*
 * Manages roles and their rights. Role changes go through the role manager and are action-logged,
 * while role-right rows are read and rewritten through the role-right manager. After rows change,
 * addRoleRight calls runOnce on the role manager. All three collaborators are set through setters
 * before use.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Right;
import com.calbedor.mam.bo.Role;
import com.calbedor.mam.bo.RoleRight;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IRoleManager;
import com.calbedor.mam.manager.IRoleRightManager;
import com.calbedor.mam.service.IRoleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description 角色服务实现类
 */
public class RoleService implements IRoleService {
	private IRoleManager roleManager;

	private IRoleRightManager roleRightManager;

	private ILogManager actionlogManager;

	@Override
	public void add(RequestContext reqCtx, Role role, int[] rightIds) {
		// The log detail lists the right ids as Arrays.toString prints them, e.g. [3, 7].
		roleManager.add(role, rightIds);
		this.actionlogManager.recordSuccess(reqCtx, 
				role,
				"自定义新角色：" + role.getDescription(),
				"操作项的ID为：" + Arrays.toString(rightIds));
	}
	
	@Override
	public void delete(RequestContext reqCtx, int roleId) throws MAMException {
		Role role = roleManager.getRole(roleId);
		// Built-in roles are never deleted: the attempt is logged as an error and the method
		// returns normally without throwing.
		if (role.isBuiltin()) {
			this.actionlogManager.recordError(reqCtx, 
					role,
					"删除内置角色：" + role.getDescription(),
					"执行了内置角色的删除操作，非法行为！",
					null);
			return;
		}
		
		try {
			roleManager.delete(role);
			this.actionlogManager.recordSuccess(reqCtx, 
					role,
					"删除角色：" + role.getDescription(),
					null);
		} catch (Exception e) {
			// Any failure during the delete is logged and then passed back to the caller through
			// the log manager's throwing method.
			this.actionlogManager.recordExceptionAndThrow(reqCtx, 
					role,
					"删除角色失败：" + role.getDescription(),
					null,
					e);
		}
	}

	@Override
	public Role get(int roleId) {
		return roleManager.getRole(roleId);
	}

	@Override
	public List<Right> listAllRights() {
		return roleManager.listAllRights();
	}

	@Override
	public List<Right> listRights(Role role) {
		// The role is reloaded by insideId (the key of the role cache), so its rights come from the
		// stored role, not from the object passed in.
		Role userRole = roleManager.getRole(role.getInsideId());
		return userRole.listRights();
	}

	@Override
	public List<Role> listRoles() {
		return roleManager.listRoles();
	}

	@Override
	public void update(RequestContext reqCtx, Role role, int[] rightIds) {
		roleManager.update(role, rightIds);
		this.actionlogManager.recordSuccess(reqCtx, 
				role,
				"更新角色：" + role.getDescription(),
				null);
	}

	public void setRoleManager(IRoleManager roleManager) {
		this.roleManager = roleManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	@Override
	public List<Role> getRolesByIds(int[] roleIds) {
		int count = roleIds.length;
		List<Role> roles = new ArrayList<Role>();
		// One lookup per id, in array order. Repeated ids give repeated entries, and an empty
		// array gives an empty list.
		for (int i = 0; i < count; i++) {
			roles.add(this.get(roleIds[i]));
		}
		return roles;
	}

	@Override
	public boolean canDelete(int roleId) {
		return roleManager.canDelete(roleId);
	}

	@Override
	public Role getRoleByInsideId(int insideId) {
		return roleManager.getRoleByInsideId(insideId);
	}

	@Override
	public List<Right> listRightsByTarget(int insideId, String target) {
		List<Right> rights = roleManager.listAllRights();
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("insideRoleId", insideId);

		List<RoleRight> roleRights = roleRightManager.listAllObjects(sf);

		List<Right> retRights = new ArrayList<Right>();
		// Keeps a right only when one of this role's rows has the same right id, the target
		// matches ignoring case and the row's identifier is exactly "*". Two such rows for one
		// right would add it twice.
		for (Right right : rights) {
			for (RoleRight roleRight : roleRights) {
				if (right.getInsideId() == roleRight.getInsideRightId()) {
					if (!right.getTarget().equalsIgnoreCase(target))
						continue;
				} else
					continue;

				if (roleRight.getIdentifier().equals("*"))
					retRights.add(right);
			}
		}

		return retRights;
	}

	@Override
	public void addRoleRight(Role role, String target, int[] rightIds,
			String identifier) {
		// The "*" identifier is never written here, so wildcard rows are left as they are.
		if ("*".equalsIgnoreCase(identifier))
			return;

		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("insideRoleId", role.getInsideId());
		sf.addEqCondition("identifier", identifier);

		// 将原有的identifier记录全部删除
		roleRightManager.delete(sf);

		// Old rows for this role and identifier were removed first, so the loop leaves exactly one
		// row per given id. An empty array just clears them.
		for (int i = 0; i < rightIds.length; i++) {
			roleRightManager.addNew(new RoleRight(role.getInsideId(),
					rightIds[i], identifier));
		}

		// 强制更新权限数据库
		roleManager.runOnce();
	}

	public void setRoleRightManager(IRoleRightManager roleRightManager) {
		this.roleRightManager = roleRightManager;
	}

	@Override
	public List<RoleRight> listRoleRight(SearchFilter sf) {
		return roleRightManager.listAllObjects(sf);
	}

}
