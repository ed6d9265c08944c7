/*
 * Declares lookup, creation, update, deletion and listing of ServerComputer records, and is marked
 * @Deprecated so callers get a compiler warning; addNew, update and delete also take the acting
 * User.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.ServerComputer;
import com.calbedor.mam.bo.User;

import java.util.List;

/**
 * 服务器的管理。
 */
@Deprecated
public interface IServerService {
	
	public ServerComputer get(int id);

	public void addNew(ServerComputer server, User user);

	public ServerComputer findByDisplayName(String name);
	
	public boolean displayNameExists(String name);

	public void delete(ServerComputer serverComputer, User operator);

	public void update(ServerComputer serverComputer, User operator);
	
	
	/**
	 * A second lookup by integer id, declared separately from get(int) above.
	 */
	public ServerComputer getServerById(int sId);

	/**
	 * <p>查询所有注册的服务器信息</p>
	 * @param filter 查询条件
	 * @return 服务器信息列表
	 */
	public List<ServerComputer> listServerComputers(SearchFilter filter);
	
	/**
	 * Overload with no SearchFilter, beside the filtered version above.
	 */
	public List<ServerComputer> listServerComputers();

	/**
	 * Takes a SearchFilter like listServerComputers, but returns a PagedList instead of a plain
	 * List.
	 */
	public PagedList<ServerComputer> pagedServerComputers(SearchFilter filter);
	
}
