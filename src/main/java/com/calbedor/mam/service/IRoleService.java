/*
 * Declares Role listing, creation, update, deletion and lookup, Right listing, and RoleRight
 * management.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Right;
import com.calbedor.mam.bo.Role;
import com.calbedor.mam.bo.RoleRight;
import com.calbedor.mam.exception.MAMException;

import java.util.List;

public interface IRoleService{
	List<Role> listRoles();
	/**
	 * Marked deprecated; listAllRights and listRightsByTarget are the other calls that return
	 * rights.
	 */
	@Deprecated
	List<Right> listRights(Role r);

	List<Right> listAllRights();

	void add(RequestContext requestContext, Role r, int[] rightIds);

	void update(RequestContext requestContext, Role r, int[] rightIds);

	/**
	 * The only method here that declares MAMException.
	 */
	void delete(RequestContext requestContext, int id) throws MAMException;

	Role get(int id);

	public List<Role> getRolesByIds(int[] ids);

	public boolean canDelete(int i);

	public Role getRoleByInsideId(int adminRoleId);

	public List<Right> listRightsByTarget(int targetId, String targetType);

	/**
	 * Unlike add and update, takes no RequestContext; the target type and operation are passed as
	 * Strings.
	 */
	public void addRoleRight(Role r, String targetType, int[] rightIds, String operation);

	public List<RoleRight> listRoleRight(SearchFilter filter);

}
