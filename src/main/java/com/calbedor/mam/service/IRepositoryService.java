/*
 * Declares Repository lookups by id, name and path, paging and listing, a name check, and access
 * to the current repository, file name generator and directories.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.process.IFileNameGenerator;

import java.io.File;
import java.util.List;

public interface IRepositoryService{
    public Repository getRepositoryById(int repID);
    public Repository getRepositoryByName(String name);
    public Repository getRepositoryByPath(String path);
    public PagedList<Repository> pagedRepositries(SearchFilter filter);
    public boolean nameExists(String name);
    public List<Repository> listRepositries(SearchFilter filter);
	public IFileNameGenerator getCurrentFileNameGenerator();
	public Repository getCurrentRepository();
	/**
	 * Takes the Repository to test and returns a boolean.
	 */
	public boolean isWarning(Repository repository);
	public String getCurrentTempDir();
	/**
	 * Builds a File from an IFileable and a MASVideo passed together.
	 */
	public File file(IFileable fileable, MASVideo _video);
	public String getTemplatesDir();
	public String getPhysicalPath();
}
