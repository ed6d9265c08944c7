/*
 * Runs each command on this machine through CommandExecUtil and ignores its result.
 */
package com.calbedor.mam.deploy;

import com.calbedor.dev4.jdk16.exec.CommandExecUtil;

public class LocalCommandHelper implements ICommandHelper
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void exec(String command)
	{
		CommandExecUtil.executeCommand(command);
	}

}
