/*
 * Manages a server install configured by conf/fms.ini or conf/ams.ini. It reads settings from that
 * file, queries version, status and resource use through FMSAdminAPIClient, deploys applications
 * from a template, and builds start and stop commands per operating system. Every admin query
 * first calls checkValidAndSupply, so host, user and password come from the ini file at call time.
 * The path constructor validates the directory through the base class and tags the record as FMS
 * over RTMP.
 */
package com.calbedor.mam.deploy;

import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.ClassUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.PropertyUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.ServerComputer;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.constant.ServerConst;
import com.calbedor.mam.model.knowledge.FMSAdminAPIClient;
import com.calbedor.mam.model.knowledge.FMSLicenseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class FMSOperator extends BaseServerOperator
{
	private static final Logger LOG = Logger.getLogger(FMSOperator.class);

	/**
	 * The version detail joins the name, "V" plus the version, and "Build" plus the build. For
	 * example, name X, version 4.5 and build 1 give "X, V4.5, Build 1". The status object then
	 * gets the plain version.
	 */
	@Override
	public VideoServerInfo checkStatus()
	{
		 FMSAdminAPIClient client = buildAdminAPIClient(server);
		  FMSLicenseInfo fmsLicenseInfo = client.getServerVersion();
		 String version = fmsLicenseInfo.getVersion();
		  server.setVersionDetail(fmsLicenseInfo.getName() + ", V" + version + ", Build " + 
					 fmsLicenseInfo.getBuild());
		  VideoServerInfo vsi=client.getServerStatus();
		  vsi.setVersion(version);
		return vsi;
	}

	
	/**
	 * Merges three admin API maps into the map returned for IO. Bandwidth keys overwrite IO keys
	 * of the same name, and CPU and memory keys overwrite both.
	 */
	public Map<String, String> checkSourceInfo()
	{
		FMSAdminAPIClient client = buildAdminAPIClient(server);		
		//获取IO使用情况
		Map<String, String> ioValues = new HashMap<String, String>();
		ioValues = client.getIOUsed();
		
		// 获取网络带宽情况
		Map<String, String> netValues = client.getBandwidthInfo();
		
		// 获取内存与CPU的使用情况
		Map<String, String> cupAndMemValues = client.getCpuAndMemInfo();
		
		ioValues.putAll(netValues);
		ioValues.putAll(cupAndMemValues);
		return ioValues;
	}

	/**
	 * fms.ini is preferred, and ams.ini is used when fms.ini cannot be read. If neither can be
	 * read, the record comes back unchanged without error.
	 */
	public VideoServer checkValidAndSupply()
	{
		if (!server.isLocal()) return server;

		assertValidHomeDir(server.getPhysicalPath());

		File dirHome = server.getHomeDir();
		File iniFile = new File(dirHome, "conf/fms.ini");
		if(!iniFile.canRead())
		{
			iniFile=new File(dirHome, "conf/ams.ini");
		}
		if(!iniFile.canRead())
		{
			return server;
		}
		Properties props = PropertyUtil.loadProperties(iniFile);
		// FMS 的RTMP 地址不能为 127.0.0.1:1935这样的形式，因为TCP连接只能建立在具体的IP上。
		server.setRtmpListenAddr(PropertyUtil.assertAndGet(props,
				"ADAPTOR.HOSTPORT"));
		// FMS 的HTTP:80的地址不是由这个控制的，只有 [0.0.0.0:6666]才有意义
		server.setHttpListenAddr(PropertyUtil.assertAndGet(props,
				"SERVER.ADMINSERVER_HOSTPORT"));
		server.setServerUser(PropertyUtil.assertAndGet(props,
				"SERVER.ADMIN_USERNAME"));
		// The password is optional and replaces the stored one only when non-empty, so a blank ini
		// entry keeps the existing password.
		String plainPasswd = PropertyUtil.getTrimString(props,
				"SERVER.ADMIN_PASSWORD", null);
		if (StringHelper.isNotEmpty(plainPasswd))
		{
			server.setServerPassword(plainPasswd);
		}
		return server;
	}

	/**
	 * Copies the given template into applications/appName and fills %REPOPATH% in its
	 * Application.xml with storageDir. The public overload passes the /fmsTemplate resource.
	 */
	void deployApp(File templateHome, String appName, String storageDir)
	{
		File appFolder = getApplicationFolder(appName);
		FileUtil.copyIntoFolder(templateHome, appFolder);

		// 替换配置模版里的内容
		FileUtil.replaceByToken(new File(appFolder, "Application.xml"),
				"%REPOPATH%", storageDir);
	}

	@Override
	public void deployApp(String appName, String storageDir)
	{
		File templateFolder = ClassUtil.assertAndLocateResourceFile(
				this.getClass(), "/fmsTemplate");
		deployApp(templateFolder, appName, storageDir);
	}

	/**
	 * The parameter is replaced by the refreshed record from checkValidAndSupply, so the client
	 * uses current ini values, and the trace log masks both passwords. An empty server IP falls
	 * back to ServerConst.LOCAL_IP.
	 */
	private FMSAdminAPIClient buildAdminAPIClient(VideoServer server)
	{
		VideoServer originServer = server;
		server = checkValidAndSupply();
		if (LOG.isTraceEnabled())
		{
			LOG.trace(new StringBuilder()
							.append("before checkValid, the server is ").append(originServer)
							.append(", adminPwd=").append(
									StringHelper.toSecurityMaskForm(originServer.getServerPassword())).append(
									"; and, after is ").append(server).append(
									", adminPwd=").append(
									StringHelper.toSecurityMaskForm(server.getServerPassword())).toString());
		}
		// 默认取 本机IP
		String managerIp = StringHelper.avoidEmpty(server.getServerIP(),
				ServerConst.LOCAL_IP);
		return new FMSAdminAPIClient(managerIp, 
								server.getServerUser(), 
								server.getServerPassword());
	}

	protected FMSOperator(VideoServer server)
	{
		super(server);
	}

	protected FMSOperator(String physicalPath)
	{
		super(physicalPath);
		server.setSoftName(ServerConst.ServerEnum.FMS);
		server.setProtocolFamily(ServerConst.ProtocolFamily.RTMP);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getStartupCommand()
	{
		ServerComputer computer=server.getComputer();
		AssertUtil.notNull(computer, new StringBuilder("server\'s computer is empty,server is:").append(server.getName()).toString());
		String command=server.getHomeDir().getAbsolutePath();
		if(computer.isWindows())
		{
			return StringHelper.addQuote(new StringBuilder(command).append(
			"/tools/StartServerService.bat").toString());
		}
		else if(computer.isLinux())
		{			
			return new StringBuilder(StringHelper.addQuote(new StringBuilder(command).append(
			"/fmsmgr").toString())).append(" server start").toString();
		}
		else
		{
			return "";
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getStopCommand()
	{
		ServerComputer computer=server.getComputer();
		String command=server.getHomeDir().getAbsolutePath();
		// Every non-Windows system, not only Linux, gets fmsmgr with "server stop".
		if(computer.isWindows())
		{
			return StringHelper.addQuote(new StringBuilder(command).append(
			"/tools/StopServerService.bat").toString());
		}
		else
		{
			return new StringBuilder(StringHelper.addQuote(new StringBuilder(command).append(
			"/fmsmgr").toString())).append(" server stop").toString();
		}
	}

	protected File getApplicationFolder()
	{
		return new File(server.getHomeDir(), "applications");
	}

	/**
	 * Requires conf/Server.xml plus either conf/fms.ini or conf/ams.ini. Any exception from the
	 * fms.ini check falls back to checking ams.ini.
	 */
	protected void assertValidHomeDir(String physicalPath)
	{
		File dirHome = new File(physicalPath);
		FileUtil.assertFileExists(dirHome, new String[]{
				"conf/Server.xml"});
		try
		{
			FileUtil.assertFileExists(dirHome, new String[]{
			"conf/fms.ini"});
		}
		catch (Exception e)
		{
			// 没有 fms.ini 时改查 ams.ini
			FileUtil.assertFileExists(dirHome, new String[]{
					"conf/ams.ini"});
		}
	}
}
