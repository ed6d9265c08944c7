/*
 * Describes a stored file entity: its repository, its sub-path within that repository, its name,
 * its size and a published flag.
 */
package com.calbedor.mam.model;

import com.calbedor.dev4.jdk16.model.IEntity;

public interface IFileable extends IEntity {
	public int getRepositoryId();
	public String getSubPath();
	public String getFileName();
	public boolean isPublished();
	public long getSize();
}
