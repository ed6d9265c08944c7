/*
 * Wraps a local java.io.File and its Repository as an IFileable. Name, size and modification time
 * come from the file, while repository id and sub-path come from the repository. It is not a
 * persisted record, so id and created time are always 0 and both user fields are null.
 */
package com.calbedor.mam.model;

import com.calbedor.mam.bo.Repository;

import java.io.File;

public class MASFile implements IFileable {
	
	private File file;
	private Repository repo;
	
	public MASFile(File file, Repository repo) {
		super();
		this.file = file;
		this.repo = repo;
	}
	
	/**
	 * The path goes through new File, so a relative path resolves against the working directory
	 * when getFilePathAsStr is called.
	 */
	public MASFile(String filePath, Repository repo) {
		super();
		this.file = new File(filePath);
		this.repo = repo;
	}

	public int getRepositoryId() {
		return repo.getId();
	}
	
	public String getSubPath() {
		return repo.getSubPath(this.file);
	}

	public int getId() {
		return 0;
	}	
	
	public String getFilePathAsStr() {
		return this.file.getAbsolutePath();
	}
	
	public File getFile() {
		return file;
	}
	
	public Repository getRepo() {
		return repo;
	}

	public String getFileName() {
		return this.file.getName();
	}
	
	/**
	 * File.length returns 0 for a missing file instead of throwing.
	 */
	public long getSize() {
		return this.file.length();
	}

	public long getCreatedTime() {
		return 0;
	}

	public String getCreatedUser() {
		return null;
	}

	public long getLastModifiedTime() {
		return this.file.lastModified();
	}

	public String getLastModifiedUser() {
		return null;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MASFile [file=");
		builder.append(file);
		builder.append(", repo=");
		builder.append(repo);
		builder.append("]");
		return builder.toString();
	}

	public boolean isPublished() {
		// 本地文件, 不监控复制状态
		return false;
	}

}
