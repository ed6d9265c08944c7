/*
 * Server-computer contract adding creation and update that take the acting user, plus lookup and
 * existence checks by display name.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.ServerComputer;
import com.calbedor.mam.bo.User;

/**
 * 服务器管理类
 *
 */
public interface IServerManager extends IBaseManager<ServerComputer>
{
	int addNew(ServerComputer object,User mamUser);

	void update(ServerComputer server, User userModifying);

	ServerComputer findByDisplayName(String displayName);

	boolean displayNameExists(String displayName);
}
