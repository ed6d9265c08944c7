/*
 * Declares a start and stop lifecycle pair that takes no arguments.
 */
package com.calbedor.mam.manager;

public interface IModelManager {
	public void start();
	public void stop();
}
