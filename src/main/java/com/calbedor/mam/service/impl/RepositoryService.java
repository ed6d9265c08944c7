/*
 * Exposes storage repositories to the service layer by passing each call to the repository
 * manager. The path helpers ask the manager for the current repository on every call. They
 * therefore follow any change of current repository and derive the temp, templates and physical
 * paths from it.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.process.IFileNameGenerator;
import com.calbedor.mam.service.IRepositoryService;

import java.io.File;
import java.util.List;

/**
 * @description 存储仓库服务类
 */
public class RepositoryService implements IRepositoryService {
	
	private IRepositoryManager repositoryManager;

	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

	public boolean nameExists(String repositoryName) {
		return repositoryManager.nameExists(repositoryName);
	}

	public PagedList<Repository> pagedRepositries(SearchFilter sf) {
		return repositoryManager.pagedObjects(sf);
	}

	public Repository getRepositoryById(int repositryId) {
		return repositoryManager.get(repositryId);
	}

	public Repository getRepositoryByName(String repositoryName) {
		return repositoryManager.findByName(repositoryName);
	}

	public Repository getRepositoryByPath(String repositryPath) {
		return repositoryManager.findByPath(repositryPath);
	}

	public List<Repository> listRepositries(SearchFilter sf) {
		return repositoryManager.listAllObjects(sf);
	}

	@Override
	public IFileNameGenerator getCurrentFileNameGenerator() {
		return repositoryManager.getFileNameGenerator();
	}

	@Override
	public Repository getCurrentRepository() {
		return repositoryManager.getCurrentRepository();
	}

	@Override
	public boolean isWarning(Repository repository) {
		return repositoryManager.isWarning(repository);
	}

	@Override
	public String getCurrentTempDir() {
		return getCurrentRepository().getTempDirPath();
	}

	public String getTemplatesDir() {
		// The suffix is appended with no separator, so a physical path of /data/repo/ gives
		// /data/repo/templates/. The physical path must already end in a slash.
		return getCurrentRepository().getPhysicalPath() + "templates/";
	}

	@Override
	public String getPhysicalPath() {
		return getCurrentRepository().getPhysicalPath();
	}

	@Override
	public File file(IFileable fileableMASObj, MASVideo video) {
		// Finding the object's file for the given video is left entirely to the manager.
		return repositoryManager.getFile(fileableMASObj,video);
	}
}
