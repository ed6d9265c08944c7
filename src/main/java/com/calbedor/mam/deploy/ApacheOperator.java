/*
 * Manages an httpd install as a video server. It probes status over HTTP, reads the version from
 * httpd -v and the Listen value from conf/httpd.conf, deploys a VOD config into conf, and builds
 * httpd command lines. Every method reads or updates the inherited server record. The path
 * constructor validates the directory through the base class, then tags the record as
 * ServerEnum.Apache over HTTP.
 */
package com.calbedor.mam.deploy;

import com.calbedor.dev4.jdk16.apache.HttpdConfParser;
import com.calbedor.dev4.jdk16.exec.CommandExecUtil;
import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.exec.ProcessHelper;
import com.calbedor.dev4.jdk16.http.PureClient;
import com.calbedor.dev4.jdk16.http.Response;
import com.calbedor.dev4.jdk16.utils.ClassUtil;
import com.calbedor.dev4.jdk16.utils.EnvConst;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.constant.ServerConst;
import com.calbedor.mam.exception.MAMException;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

public class ApacheOperator extends BaseServerOperator
{
	private static final Logger LOG = Logger.getLogger(ApacheOperator.class);

	/**
	 * Status comes only from an HTTP GET. A response whose status code counts as fine means
	 * RUNNING, and any other status means STOPPED. A failed request throws MAMException instead of
	 * reporting STOPPED.
	 */
	public VideoServerInfo checkStatus()
	{
		String version = null;
		String httpUrl = UrlUtil.replaceHostInUrl(server.getInternetURL(),
				StringHelper.avoidEmpty(server.getServerIP(), "127.0.0.1")); 
		String checkUrl = new StringBuilder(
				String.valueOf(StringHelper.smartAppendSlashToEnd(httpUrl)))
				.append("masvod").append("/").toString();
		ServerConst.ServerStatus serverStatus=null;
		Response response;
		 try
		 {
			 response=PureClient.get(checkUrl);
		 }
		 catch (Exception e)
		 {
			 throw new MAMException("fail to check [" + checkUrl+"]", e);
		 }
		if (LOG.isDebugEnabled())
		{
			LOG.debug(new StringBuilder("access ")
					.append(response.getRequestURL()).append(": ")
					.append(response.getStatusLine()).toString());
		}
		if(response.statusCodeIsFine())
		{
			serverStatus=ServerConst.ServerStatus.RUNNING;
		}
		else 
		{
			serverStatus=ServerConst.ServerStatus.STOPPED;
		}
		version=response.getResponseHeader("Server");
		// Without a Server header, and only when isOnMASComputer is true, the version falls back
		// to running httpd -v. That fallback throws for a server that is not local.
		if(StringHelper.isEmpty(version)&&server.isOnMASComputer())
		{
			File dirHome = server.getHomeDir();
			version=getVersion(dirHome);
		}
		String detail = new StringBuilder(String.valueOf(response.getStatusLine()))
				.append(";url:").append(checkUrl).toString();
		return new VideoServerInfo(version, serverStatus,detail);
	}

	protected ApacheOperator(VideoServer server)
	{
		super(server);
	}

	protected ApacheOperator(String physicalPath)
	{
		super(physicalPath);
		server.setSoftName(ServerConst.ServerEnum.Apache);
		server.setProtocolFamily(ServerConst.ProtocolFamily.HTTP);
	}

	/**
	 * Remote servers come back unchanged. For a local server the home dir is validated first, then
	 * the version and the Listen value of conf/httpd.conf, with its quotes stripped, are written
	 * into the record.
	 */
	public VideoServer checkValidAndSupply()
	{
		if (!server.isLocal()) return server;
		assertValidHomeDir(server.getPhysicalPath());

		File dirHome = server.getHomeDir();
		String version = getVersion(dirHome);
		server.setVersion(version);

		File configFile = new File(getConfFolder(), "httpd.conf");
		HttpdConfParser parser = new HttpdConfParser(configFile);

		// 注意：这里虽然获得的参数是用户配置的 host:port ，但不代表apache会自动绑定到这个host上
		// 更多实现请参照 httpd.conf 中的设置
		String port = StringHelper.trimQuote(parser.getListenAddress());
		server.setHttpListenAddr(port);
		return server;
	}

	/**
	 * Runs the quoted bin/httpd with -v, logs the result at debug level and parses only the first
	 * stdout line.
	 */
	private String getVersion(File dirHome)
	{
		if (server.isLocal())
		{
			String httpdPath = StringHelper.addQuote(new File(dirHome,
					"bin/httpd").getAbsolutePath());
			ExecuteResult result = CommandExecUtil.executeCommand(httpdPath
					+ " -v");
			if (LOG.isDebugEnabled())
			{
				LOG.debug(result);
			}

			String version = parseVersionFromApachectl(result
					.firstLinesOfStdout(1));
			return version;
		}
		else
		{
			throw new MAMException("remote server can not suported!");
		}
	}

	// 读取到的内容类似：Server version: Apache/2.2.21 (Unix)
	static String parseVersionFromApachectl(String firstLineOfStdout)
	{
		return StringHelper.substring(firstLineOfStdout, "/");
	}

	/**
	 * Copies the bundled /apacheTemplate resource into conf and fills %REPOPATH% in masvod.conf
	 * with storageDir. It then appends an Include for that file to httpd.conf and starts httpd -k
	 * restart.
	 */
	public void deployApp(String appName, String storageDir)
	{
		File templateHome = ClassUtil.assertAndLocateResourceFile(getClass(),
				"/apacheTemplate");
		File appFolder = getApplicationFolder();
		FileUtil.copyIntoFolder(templateHome, appFolder);

		// 替换配置模版里的内容
		FileUtil.replaceByToken(new File(appFolder, "masvod.conf"),
				"%REPOPATH%", storageDir);
		FileUtil.appendTextToFile("Include conf/masvod.conf", new File(
				appFolder, "httpd.conf"));
		// 重启
		ProcessHelper ph = CommandExecUtil.justStartCommand(
				buildHttpdCommandline("-k restart"), getCmdWorkDir(), null);
		LOG.info("apache restarted: " + ph.getCmd());
	}

	@Override
	protected String getStartupCommand()
	{
		
		return buildHttpdCommandline("-k start");
	}

	/**
	 * The result is the quoted absolute path of bin/httpd under the home dir, a space, then the
	 * arguments. For example, home /opt/httpd with "-k stop" gives the quoted /opt/httpd/bin/httpd
	 * followed by " -k stop".
	 */
	String buildHttpdCommandline(String arguments)
	{
		String path = server.getHomeDir().getAbsolutePath() + "/bin/httpd";
		return StringHelper.addQuote(path) + " " + arguments;
	}

	@Override
	protected String getStopCommand()
	{
		return buildHttpdCommandline("-k stop");
	}

	/**
	 * Applications live in conf, so listAppFolders lists the subfolders of conf.
	 */
	@Override
	protected File getApplicationFolder()
	{
		return getConfFolder();
	}

	protected File getConfFolder()
	{
		return new File(server.getHomeDir(), "conf");
	}

	/**
	 * Returns null rather than a map, so callers must handle a null result.
	 */
	@Override
	public Map<String, String> checkSourceInfo()
	{
		return null;
	}

	/**
	 * Windows requires bin/httpd.exe and other systems require bin/httpd; both also need
	 * conf/httpd.conf. This runs from the base constructor, so it may use only its argument.
	 */
	protected void assertValidHomeDir(String physicalPath)
	{
		File dirHome = new File(physicalPath);

		if (EnvConst.isWindows())
		{
			FileUtil.assertFileExists(dirHome, new String[]{
					"bin/httpd.exe", "conf/httpd.conf"});
		}
		else
		{
			FileUtil.assertFileExists(dirHome, new String[]{
					"bin/httpd", "conf/httpd.conf"});
		}
	}

}
