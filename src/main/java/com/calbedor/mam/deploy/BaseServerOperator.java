/*
 * Base for the per-type server operators. It holds the VideoServer being managed, picks an
 * operator for a known server record, and detects a server type from a directory by trying each
 * operator in turn. Subclasses supply the home-dir check, the start and stop command lines and the
 * application folder. startup and stop run those commands only for local servers, and a
 * ProcessHelper kept by startup lets a later stop on the same instance cancel the started process.
 */
package com.calbedor.mam.deploy;

import com.calbedor.dev4.jdk16.exception.ExceptionUtil;
import com.calbedor.dev4.jdk16.exec.CommandExecUtil;
import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.exec.ProcessHelper;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.EnvConst;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.exception.MAMException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class BaseServerOperator implements IServerOperator
{
	private static final Logger LOG = Logger
			.getLogger(BaseServerOperator.class);
	protected VideoServer server;
	/**
	 * Set only by startup on this instance, so stop on a fresh operator runs just the stop
	 * command.
	 */
	private ProcessHelper processHelper;;

	protected BaseServerOperator(VideoServer server)
	{
		this.server = server;
	}

	/**
	 * Validation runs before any subclass constructor body, so a subclass assertValidHomeDir must
	 * rely only on its argument. It throws for a directory that does not match the subclass.
	 */
	protected BaseServerOperator(String physicalPath)
	{
		assertValidHomeDir(physicalPath);
		server = new VideoServer();
		server.setPhysicalPath(physicalPath);
	}

	public List<File> listAppFolders()
	{
		File appParentDir = getApplicationFolder();
		List<File> folders = FileUtil.listSubFolder(appParentDir);
		return folders;
	}

	public void startup()
	{
		if (!server.isLocal())
		{
			throw new MAMException("not support remote machine yet: " + server);
		}
		processHelper = CommandExecUtil.justStartCommand(
				getStartupCommand(),
				getCmdWorkDir(),
				null);
	}

	public void stop()
	{
		if (!server.isLocal())
		{
			throw new MAMException("not support remote machine yet: " + server);
		}
		// The stop command runs and its output is printed to stdout. After that, the process
		// started by this instance's startup, if there is one, is cancelled.
		ExecuteResult result=CommandExecUtil.executeCommand(getStopCommand(), getCmdWorkDir());
		//在执行完shell命令后，可能的返回信息
		System.out.println(result);
		if(processHelper!=null)
		{
			processHelper.cancelProcess();
		}
	}
	
	/**
	 * 返回命令的执行目录
	 * 若已经设置了正确的PATH，则可以直接使用默认的null值
	 * @return
	 */
	protected String getCmdWorkDir()
	{
		return null;
	}
	
	protected abstract void assertValidHomeDir(String physicalPath);

	public abstract void deployApp(String appName, String storageDir);

	/**
	 * Same as checkValidAndSupply, so it can throw and, for local servers, updates the record.
	 */
	public VideoServer getServer()
	{
		return checkValidAndSupply();
	}

	/**
	 * Checks the type flags in the order isRed5, isFMSServer, isApache, isWowzaServer and returns
	 * the operator for the first match. A record matching none throws IllegalArgumentException.
	 */
	public static BaseServerOperator getOperator(VideoServer server)
	{
		AssertUtil.notNull(server, "server is null");
		if (server.isRed5())
		{
			return new Red5Operator(server);
		}
		else if (server.isFMSServer())
		{
			return new FMSOperator(server);
		}
		else if (server.isApache())
		{
			return new ApacheOperator(server);
		}
		else if (server.isWowzaServer())
		{
			return new WowzaOperator(server);
		}
		throw new IllegalArgumentException("not a known server: " + server);
	}

	/**
	 * Tries Red5Operator, FMSOperator, WowzaOperator, then ApacheOperator on the directory, and
	 * the first whose constructor and getServer both succeed supplies the record. Each failure is
	 * collected. If all four fail, the errors are logged in condensed form and a MAMException
	 * lists them all.
	 */
	public static VideoServer tryCreateServer(String physicalPath)
	{
		AssertUtil.notNullOrEmpty(physicalPath,
				"the server's physicalPath is empty.");
		FileUtil.assertIsDir(physicalPath);
		BaseServerOperator serverOpr = null;
		List<Throwable> errs = new ArrayList<Throwable>();
		try
		{
			serverOpr = new Red5Operator(physicalPath);
			return serverOpr.getServer();
		}
		catch (Exception e)
		{
			errs.add(e);
		}

		try
		{
			serverOpr = new FMSOperator(physicalPath);
			return serverOpr.getServer();
		}
		catch (Exception e)
		{
			errs.add(e);
		}

		try
		{
			serverOpr = new WowzaOperator(physicalPath);
			return serverOpr.getServer();
		}
		catch (Exception e)
		{
			errs.add(e);
		}
		try
		{
			serverOpr = new ApacheOperator(physicalPath);
			return serverOpr.getServer();
		}
		catch (Exception e)
		{
			errs.add(e);
		}

		LOG.error("fail when tryCreateServer, all errs: "
				+ BaseServerOperator.toString(errs));
		throw new MAMException(
				"该目录不是有效的视频服务器目录: [" + physicalPath
						+ "]； 所有可能的错误："
						+ CollectionUtil.toString(errs));
	}

	/**
	 * An empty or null list gives "No Error". Otherwise each throwable is condensed by
	 * ExceptionUtil with limit 3 and prefix "com.calbedor.", one per line.
	 */
	private static String toString(List<Throwable> errs)
	{
		if (CollectionUtil.isEmpty(errs))
		{
			return "No Error";
		}
		int amount = errs.size();
		StringBuilder sb = new StringBuilder();
		// For example, two throwables give a text starting "2 errors: ".
		sb.append(amount).append(" errors: ");

		for (Throwable t : errs)
		{
			sb.append(ExceptionUtil.subStackTraceOnlyForPrefix(t, 3,
					new String[]{"com.calbedor."}));
			sb.append(EnvConst.NEWLINE);
		}
		return sb.toString();
	}

	protected abstract File getApplicationFolder();

	/**
	 * 返回启动服务器的命令
	 *
	 * @return
	 */
	protected abstract String getStartupCommand();

	protected abstract String getStopCommand();

	protected File getApplicationFolder(String appName)
	{
		return new File(getApplicationFolder(), appName);
	}
}
