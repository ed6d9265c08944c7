/*
 * Abstraction for running one command line given as a single string.
 */
package com.calbedor.mam.deploy;

public interface ICommandHelper
{

	void exec(String command);

}
