/*
 * Passes server-computer records between callers and the server manager. Create, update and delete
 * calls go through a catch that rethrows MAMException unchanged, while lookups, lists and pages
 * return the manager's results directly.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.ServerComputer;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IServerManager;
import com.calbedor.mam.service.IServerService;

import java.util.List;

public class ServerService implements IServerService {

    private ILogManager actionlogManager;

	private IServerManager serverManager;

    /**
     * The caught MAMException is rethrown as is, so callers see the manager's own exception. The
     * methods declare no throws, so it is unchecked.
     */
    @Override
    public void addNew(ServerComputer computer, User user) {
        try {
            serverManager.addNew(computer, user);
        } catch (MAMException ex) {
            throw ex;
        }
    }

    /**
     * Only the computer reaches the manager; unlike addNew and update, the user argument is not
     * passed on.
     */
    @Override
    public void delete(ServerComputer computer, User user) {
        try {
            serverManager.delete(computer);
        } catch (MAMException ex) {
            throw ex;
        }
    }

    @Override
    public boolean displayNameExists(String displayName) {
        return serverManager.displayNameExists(displayName);
    }

    @Override
    public ServerComputer findByDisplayName(String displayName) {
        return serverManager.findByDisplayName(displayName);
    }

    /**
     * getServerById and get both return serverManager.get for the id.
     */
    @Override
    public ServerComputer getServerById(int id) {
        return serverManager.get(id);
    }

    @Override
    public void update(ServerComputer computer, User user) {
        try {
            serverManager.update(computer, user);
        } catch (MAMException ex) {
            throw ex;
        }
    }

    public ILogManager getActionlogManager() {
		return actionlogManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	public IServerManager getServerManager() {
		return serverManager;
	}

	public void setServerManager(IServerManager serverManager) {
		this.serverManager = serverManager;
	}

	@Override
    public List<ServerComputer> listServerComputers(SearchFilter sf) {
        return serverManager.listAllObjects(sf);
    }

    @Override
    public List<ServerComputer> listServerComputers() {
        return serverManager.listAllObjects();
    }

    @Override
    public PagedList<ServerComputer> pagedServerComputers(SearchFilter sf) {
        return serverManager.pagedObjects(sf);
    }

    @Override
    public ServerComputer get(int serverId) {
        return serverManager.get(serverId);
    }

}
