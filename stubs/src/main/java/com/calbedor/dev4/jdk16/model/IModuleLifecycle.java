/* Stand-in for the maker's dev4 library interface IModuleLifecycle: a module that is started and stopped, written from the project's callers. */
package com.calbedor.dev4.jdk16.model;

public interface IModuleLifecycle {
	void start();

	void stop();
}
