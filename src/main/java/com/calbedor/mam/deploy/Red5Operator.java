/*
 * Manages a Red5 server held in the inherited `server` object. `checkStatus` judges whether Red5
 * is running from the result of an HTTP GET against the management URL. `checkValidAndSupply`
 * reads listen addresses from `conf/red5.properties` and the version from the `red5.jar` manifest
 * into the server object. `deployApp` fills a bundled config template and packs it into a temp
 * copy of the bundled war. It then puts that war in place of the one under `webapps`. Start and
 * stop commands pick a `.bat` or `.sh` script by the computer's OS.
 */
package com.calbedor.mam.deploy;

import com.calbedor.dev4.jdk16.http.PureClient;
import com.calbedor.dev4.jdk16.http.Response;
import com.calbedor.dev4.jdk16.utils.ClassUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.JarUtil;
import com.calbedor.dev4.jdk16.utils.PropertyUtil;
import com.calbedor.dev4.jdk16.utils.TrueZipUtil;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.constant.ServerConst;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.hibernate.util.StringHelper;

public class Red5Operator extends BaseServerOperator {
	
	/**
	 * Used by the URL builder whenever the server's monitor port is 0.
	 */
	private static final int RED5_DEFAULT_HTTP_PORT = 5080;

	private static final Logger LOG = Logger.getLogger(Red5Operator.class);
	
	/**
	 * 通过检查服务的管理端口HTTP请求，来判断服务当前状态
	 */
	@Override
	public VideoServerInfo checkStatus() {
		String url = buildInternalHttpMgrUrl(server);
		Response response = PureClient.get(url);
		String detail = null;
		// Any non-2xx status counts as STOPPED, with the status line and URL as detail; on success
		// the detail stays null.
		if( !response.statusCodeIs2XX()){
			LOG.warn("check red5 status failed: " + response);
			server.setLastCheckResponse(url);
			detail = response.getStatusLine()+";url:"+url;
			return new VideoServerInfo(server.getVersion(), ServerConst.ServerStatus.STOPPED, detail);
		}
		return new VideoServerInfo(server.getVersion(), ServerConst.ServerStatus.RUNNING, detail);
	}

	@Override
	public VideoServer checkValidAndSupply() {
		String physicalPath = server.getPhysicalPath();
		// The home directory is checked before its property file is loaded.
		assertValidHomeDir( physicalPath );
		
		Properties props = PropertyUtil.loadProperties( new File( physicalPath,"conf/red5.properties" ) );
		server.setRtmpListenAddr( PropertyUtil.assertAndGet( props, "rtmp.host" ) + ":" + PropertyUtil.assertAndGet( props, "rtmp.port" ) );
		server.setHttpListenAddr( PropertyUtil.assertAndGet( props, "http.host")+ ":" + PropertyUtil.assertAndGet( props, "http.port"));
		server.setRtmpsListenAddr( PropertyUtil.assertAndGet( props, "rtmps.host" ) + ":" + PropertyUtil.assertAndGet( props, "rtmps.port" ) );
		server.setRtmptListenAddr( PropertyUtil.assertAndGet( props, "rtmpt.host" ) + ":" + PropertyUtil.assertAndGet( props, "rtmpt.port" ) );
		
		// A failed manifest read is only logged, so the server is still returned with its
		// addresses filled and its version unchanged.
		try {
			server.setVersion( JarUtil.getManifestAttributeValue( new File( physicalPath,"red5.jar"), "Red5-Version" ) );
		} catch (Exception e) {
			LOG.warn("retrive version from red5.jar failed",e);
		}
		
		return server;
	}

	/*
	 * webapps目lu
	 */
	@Override
	protected File getApplicationFolder() {
		// `deployApp` places the finished war in this folder.
		return new File(server.getHomeDir(),"webapps");
	}


	/**
	 * Rejects any server whose `isRed5()` is false, so this operator never drives another server
	 * type.
	 */
	protected Red5Operator(VideoServer server) {
		super(server);
		if( !server.isRed5() ){
			throw new IllegalArgumentException("not a red5 server: " + server);
		}
	}
	
	/**
	 * Marks a server built from a bare path as Red5 in the RTMP family.
	 */
	protected Red5Operator(String physicalPath){
		super(physicalPath);
		server.setSoftName(ServerConst.ServerEnum.Red5);
		server.setProtocolFamily(ServerConst.ProtocolFamily.RTMP);
	}

	@Override
	protected void assertValidHomeDir(String physicalPath) {
		File dirHome = new File( physicalPath );
		FileUtil.assertFileExists( dirHome, new String[]{ "red5.jar", "conf/red5.xml" });
	}
	

	@Override
	protected String getStartupCommand() {
		// Windows runs the batch file directly; other systems run the script through /bin/sh, so
		// it need not be executable.
		if( server.getComputer().isWindows() ){
			return new File( server.getHomeDir(), "red5-trs.bat" ).getAbsolutePath();
		}else{
			return "/bin/sh " + new File( server.getHomeDir(), "red5-trs.sh" ).getAbsolutePath();
		}
	}

	@Override
	protected String getStopCommand() {
		if( server.getComputer().isWindows() ){
			return new File( server.getHomeDir(), "red5-shutdown.bat" ).getAbsolutePath();
		}else{
			return "/bin/sh " + new File( server.getHomeDir(), "red5-shutdown.sh" ).getAbsolutePath();
		}
	}

	@Override
	protected String getCmdWorkDir() {
		// Start and stop scripts run from the home directory.
		return server.getHomeDir().getAbsolutePath();
	}
	
	/**
	 * @return http://${mgr_ip}:${mgr_port}/masvod/
	 */
	private String buildInternalHttpMgrUrl(VideoServer server) {
		StringBuilder sb = new StringBuilder();
		int monitorPort = server.getMonitorPort();
		// A monitor port of 0 is treated as unset.
		if( monitorPort == 0 ){
			monitorPort = RED5_DEFAULT_HTTP_PORT;
		}
		String managerIp = server.getManagerIp();
		// Falls back to the server IP when no manager IP is set.
		if( StringHelper.isEmpty(managerIp)  ){
			managerIp = server.getServerIP();
		}
		sb.append( "http://" ).append( managerIp ).append( ":" ).append( monitorPort ).append( "/" );
		sb.append( RED5_CONTEXT_NAME ).append( "/" );
		return sb.toString();
	}

	@Override
	public Map<String, String> checkSourceInfo() {
		return null;
	} 
	
	@Override
	public void deployApp(String appName, String repoDir) {
		//先在temp目lu下面准备配置和war包
		File cfgTemplate = ClassUtil.assertAndLocateResourceFile( getClass(), "/red5Template/red5-web.properties" );
		// The template is copied to the OS temp dir, and only the copy gets %REPOPATH% replaced by
		// the repository dir.
		File tempCfg = new File( FileUtil.getOSTempDir(), "red5-web.properties" );
		FileUtil.copyFile(cfgTemplate, tempCfg );
		FileUtil.replaceByToken( tempCfg, "%REPOPATH%", repoDir);
		LOG.info("prepare temp config " + tempCfg + " with repoDir " + repoDir );

		
		File warTemplate = ClassUtil.assertAndLocateResourceFile( getClass(), "/red5Template/masvod.war" );
		File warTempFile = new File( FileUtil.getOSTempDir(), "masvod.war");
		FileUtil.copyFile(warTemplate, warTempFile );
		// TrueZip addresses the war as an archive, so this writes the filled config to
		// WEB-INF/red5-web.properties inside the temp war.
		TrueZipUtil.copy(tempCfg.getAbsolutePath(), warTempFile.getAbsolutePath() + "/WEB-INF/red5-web.properties");
		
		File warDestFile = new File( this.getApplicationFolder(), "masvod.war");
		// Any previously deployed war is removed before the new one is copied in.
		FileUtil.deleteFile( warDestFile );
		FileUtil.copyFile(warTempFile,warDestFile);
		LOG.info(warTemplate + ", " + warTemplate.length() + "Bytes\n" + warTempFile + ", " + warTempFile.length()
		+ "Bytes\n" + warDestFile + ", " + warDestFile.length() +"Bytes");
		LOG.info("deploy " + warTempFile + " to " + warDestFile );
	}
	
	/**
	 * Path segment of the management URL; it matches the name of the deployed masvod.war.
	 */
	private static final String RED5_CONTEXT_NAME = "masvod";
	
}
