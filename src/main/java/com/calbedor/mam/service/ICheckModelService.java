/*
 * Lifecycle contract with only two operations, start and stop, both taking and returning nothing.
 */
package com.calbedor.mam.service;

public interface ICheckModelService {
	void start();
	void stop();
}
