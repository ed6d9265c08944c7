/*
 * Update hook that receives the database and code versions; failures surface as RuntimeException.
 */
package com.calbedor.mam.model;

import com.calbedor.mam.sys.Version;

public interface IUpdatable {
	void doUpdate(Version dbVersion, Version codeVersion) throws RuntimeException;
}
