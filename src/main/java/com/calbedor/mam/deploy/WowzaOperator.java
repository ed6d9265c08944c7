/*
 * Manages a Wowza server held in the inherited `server` object. Status is never probed:
 * `checkStatus` returns a fixed result. For a local server, `checkValidAndSupply` first checks the
 * home directory. It then reads ports from `conf/VHost.xml` and admin credentials from
 * `conf/admin.password` through the static readers below. `deployApp` copies the bundled template
 * folder into the app folder and fills the repository path into its `Application.xml`. Start and
 * stop commands are quoted script paths chosen by OS.
 */
package com.calbedor.mam.deploy;

import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.ClassUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.ServerComputer;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.constant.ServerConst;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * 用途：server类型为wowza
 */
public class WowzaOperator extends BaseServerOperator {

	protected WowzaOperator(VideoServer server) {
		super(server);
	}

	protected WowzaOperator(String physicalPath) {
		super(physicalPath);
		server.setSoftName(ServerConst.ServerEnum.Wowza);
		server.setProtocolFamily(ServerConst.ProtocolFamily.RTMP);
	}
	
	/**
	 * 服务状态，没有办法检查，全部未知
	 * @return ServerStatus.UNDETECED
	 */
	@Override
	public VideoServerInfo checkStatus() {
		// Returns a fixed version string and UNDETECED no matter what state the server is in.
		return new VideoServerInfo("Wowza Media Server 3.5.2",ServerConst.ServerStatus.UNDETECED, "N/A");
	}


	/*
	 * 读取端口及管理账号
	 */
	@Override
	public VideoServer checkValidAndSupply() {
		// Remote servers are returned untouched, since the config files are read from the local
		// disk.
		if(!server.isLocal()){
			return server;
		}
		
		assertValidHomeDir( server.getPhysicalPath() );
		File dirHome = server.getHomeDir();
		
		// The RTMP address is just the text of the first Port element, without a host part.
		server.setRtmpListenAddr( getPort(dirHome + "/conf"));
		// The HTTP address takes the text of the second Port element in VHost.xml.
		server.setHttpListenAddr(getAdminPort(dirHome + "/conf"));
		server.setServerUser(getAdminProperties(dirHome + "/conf","username"));
		server.setServerPassword(getAdminProperties(dirHome + "/conf","password"));
		return server;
	}

	@Override
	public Map<String, String> checkSourceInfo() {
		return new HashMap<String,String>(); 
	}


	@Override
	protected void assertValidHomeDir(String physicalPath) {
		File dirHome = new File( physicalPath );
		FileUtil.assertFileExists( dirHome, new String[]{ "conf/Server.xml" });
		FileUtil.assertFileExists( dirHome, new String[]{ "lib/wms-server.jar" });
	}

	@Override
	public void deployApp(String appName, String repoDir) {
		// Makes sure applications/masvod exists before the template is copied.
		if( !FileUtil.dirExists( server.getHomeDir() + "/applications/masvod/" ) ) {
			FileUtil.createFolder( server.getHomeDir() + "/applications/masvod/" );
		}
		File srcFolder = ClassUtil.assertAndLocateResourceFile( getClass(), "/wowzaTemplate");
		File dstFolder = getApplicationFolder( appName );
		FileUtil.copyIntoFolder(srcFolder, dstFolder);
		// Only the copied Application.xml gets %REPOPATH% replaced by the repository dir.
		FileUtil.replaceByToken( new File(dstFolder,"Application.xml"), "%REPOPATH%", repoDir );
		
	}

	/*
	 * 配置目录
	 */
	@Override
	protected File getApplicationFolder() {
		return new File( server.getHomeDir(),"conf");
	}


	@Override
	protected String getStartupCommand() {
		ServerComputer computer = server.getComputer();
		AssertUtil.notNull( computer,"server's computer is empty,server is:"+server.getName());
		String command = server.getHomeDir().getAbsolutePath();
		// Paths are quoted because install folders can contain spaces, e.g. D:\Wowza Media Server
		// 3.5.2. An OS that is neither Windows nor Linux gets an empty command.
		if( computer.isWindows() ){
			System.out.println(command + "/bin/startup.bat");
			return StringHelper.addQuote( command + "/bin/startup.bat"); 
		}else if( computer.isLinux() ){
			return StringHelper.addQuote( command + "/bin/startup.sh");
		}
		return "";
	}

	@Override
	protected String getStopCommand() {
		ServerComputer computer = server.getComputer();
		String command = server.getHomeDir().getAbsolutePath();
		if( computer.isWindows() ){
			return StringHelper.addQuote( command + "/bin/shutdown.bat");
		}
		// Every non-Windows computer gets the shell script.
		return StringHelper.addQuote( command + "/bin/shutdown.sh");
	}
		
	protected static final Logger LOG = Logger.getLogger(WowzaOperator.class);
	/**
	 * 
	 * @param confFolder
	 *            Wowza media server 的配置文件文件夹,比如D:\Wowza Media Server
	 *            3.5.2\conf\
	 * @return 端口
	 */
	public static String getPort(String confFolder) {

		try {
			SAXReader saxReader = new SAXReader();
			// 不解析外部实体
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Reads VHost.xml from the given conf folder; any read or parse error falls to the
			// catch and yields "".
			Document document = saxReader.read(new File(confFolder + "/VHost.xml"));
			Element element = document.getRootElement();
			// //Port selects all Port elements in document order, so index 0 is the first; if
			// there is none, the exception is caught and "" returned.
			List<Node> elements = element.selectNodes("//Port");
			return elements.get(0).getText();
		} catch (Exception e) {
			LOG.error("there was something wrong when reading wowza VHOST.xml 's Post attribute , Please check it", e);
			return "";
		}
	}
	
	public static String getAdminPort(String confFolder) {

		try {
			SAXReader saxReader = new SAXReader();
			// 不解析外部实体
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = saxReader.read(new File(confFolder + "/VHost.xml"));
			Element element = document.getRootElement();
			List<Node> elements = element.selectNodes("//Port");
			// Index 1 picks the second Port element; with fewer than two, the index error is
			// caught and "" returned.
			return elements.get(1).getText();
		} catch (Exception e) {
			LOG.error("there was something wrong when reading wowza VHOST.xml 's Post attribute , Please check it", e);
			return "";
		}
	}
 
	/**
	 * 
	 * @param confFolder
	 *            Wowza media server 的配置文件文件夹,比如D:\Wowza Media Server
	 *            3.5.2\conf\
	 * @param propertyName
	 * @return admin.password文件中的propertyName的值
	 */
	public static String getAdminProperties(String confFolder, String propertyName) {

		List<String> contents = FileUtil.loadText(new File(confFolder + "/admin.password"), "UTF-8");
		for (String content : contents) {
			// Comment lines and blank lines are skipped.
			if (content.startsWith("#")) {
				continue;
			}

			if (StringHelper.isEmpty(content)) {
				continue;
			}

			// Runs of spaces or tabs collapse to one space, so "admin<TAB>  secret" splits into
			// exactly two values. Lines with any other count are ignored, and the first two-value
			// line decides the result.
			content = content.replaceAll("\\s+", " ");
			String[] values = StringHelper.split(content, " ");
			if (values.length == 2) {
				if (propertyName.equals("username")) {
					return values[0];
				} else if (propertyName.equals("password")) {
					return values[1];
				}
			}
		}
		// Reached when no line has two values or the property name is neither "username" nor
		// "password".
		return "";
	}
	
	
	/**
	 * Prints the four values read from a sample install's conf folder.
	 */
	public static void main(String[] args) {
		
		System.out.println(getPort("D:\\Wowza Media Server 3.5.2\\conf\\"));
		System.out.println(getAdminPort("D:\\Wowza Media Server 3.5.2\\conf\\"));
		System.out.println(getAdminProperties("D:\\Wowza Media Server 3.5.2\\conf\\","username"));
		System.out.println(getAdminProperties("D:\\Wowza Media Server 3.5.2\\conf\\","password"));
	}
	

}
