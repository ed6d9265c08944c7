/*
 * Deprecated manager for ServerComputer records that keeps display names unique when records are
 * added and records the last modifying user when they are updated; start and stop do nothing.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.mam.bo.ServerComputer;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IServerManager;

import org.apache.log4j.Logger;

/**
 * 服务器资源管理器。
 */
@Deprecated
public class ServerManager extends BaseManager<ServerComputer> implements IServerManager, IConfigurable {

	private static final Logger LOG = Logger.getLogger(ServerManager.class);
	
	@Override
	public int addNew(ServerComputer videoObject, User user) {
		// The name is checked before saving; a duplicate throws a MAMException naming it, and
		// nothing is saved.
		if (displayNameExists(videoObject.getDisplayName())) {
			if (LOG.isDebugEnabled())
				LOG.debug("displayName exists!");
			MAMException e = new MAMException(
					new StringBuilder().append("displayName:")
					.append(videoObject.getDisplayName())
					.append(", exists!").toString());
			throw e;
			}
		return super.addNew(videoObject);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ServerComputer findByDisplayName(String displayName) {
		// Looks up a single record by the displayName property; displayNameExists treats a null
		// result as no match.
		return (ServerComputer) findUnique("displayName", displayName);
	}

	@Override
	public boolean displayNameExists(String displayName) {
		if (findByDisplayName(displayName) != null)
			return true;
		return false;
	}

	@Override
	public void update(ServerComputer videoObject, User user) {
		// The user's name is stamped on the record before the base update saves it.
		videoObject.setLastModifiedUser(user.getName());
		super.update(videoObject);
	}

	@Override
	public void start() throws MAMException {
		
	}

	@Override
	public void stop() throws MAMException {
		
	}

}
