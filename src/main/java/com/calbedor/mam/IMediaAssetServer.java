/*
 * Declares what a media asset server node must offer: lifecycle control and state queries, startup
 * diagnostics, node identity and license data, setup configuration handling, and summary
 * reporting. Because it extends INeedSetupV2, an implementation also takes on that interface's
 * setup contract. Callers elsewhere get the implementation by casting the Spring bean named
 * mamServer.
 */
package com.calbedor.mam;

import com.calbedor.dev4.jdk16.dao.DBSummary;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.model.setup.INeedSetupV2;
import com.calbedor.mam.bo.AppNode;
import com.calbedor.mam.sys.Version;
import com.calbedor.mam.sys.license.MASLicense;
import com.calbedor.mam.sys.status.AppServerSummary;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

public interface IMediaAssetServer extends INeedSetupV2 {
	/**
	 * 此方法是所有MAS节点的入口!
	 *
	 * @return
	 */
	public List<AppNode> listAllNodes();

	/**
	 * 启动Spring容器的时候自动通过反射被调用
	 */
	public void startup();

	/**
	 * 启动MAS
	 *
	 * @param webDir
	 *            "C:/tomcat6/webapps/MAM/WEB-INF"
	 */
	public void startWithDir(String webDir);

	public void stop();

	public boolean isStarting();

	public boolean isRunning();

	public boolean isStopping();

	public boolean isStopped();

	public boolean isStartFailed();

    /**
     * Gives startup errors that were recorded under a String key without failing the start.
     * Compare getStartupError, which returns a single Throwable.
     */
    Map<String, Throwable> getSkippedErrorsDuringStart();

    public Throwable getStartupError();

	public Date getStartedTime();

	public String getSimpleFormattedStartedTime();

	public void appendExternalSummary(AppServerSummary summary);

	public void appendDBSummary(DBSummary summary);

	public boolean setupCompleted();

	public Version getVersion();

	public Map<String, Configuration> prepareSetupConfigMap();

	/**
	 * getContextPathURL. 方法用于获取系统contextPath的URL
	 */
	public String getContextPathURL();

	public MASLicense getLicenseInfo();

	public String getMachineCode();

	public String getNodeKey();

	public void register(String masHomeDir, ServletContext application);

	public void refreshLicense();

	/**
	 * 集群模式下(或HA模式下，因为是集群)，返回所有节点的数据库中的素材总数，否则返回当前节点数据库中的素材总数
	 *
	 * @return
	 */
	public int totalAsset();

	public boolean isCurrentNode(String nodeKey);

	/**
	 * MAS没正常启动的情况，通过此属性判断
	 *
	 * @return
	 */
	public boolean isJustForWCMPluginOnly();

	/**
	 * Takes a map with the same key and value types that prepareSetupConfigMap returns, String to
	 * Configuration, and reports any problems as ValidationErrors.
	 */
	public ValidationErrors validateAllSetupConfigs(Map<String, Configuration> configMap);

	public boolean isDuringFreshSetup();

	public boolean isTVLiveEnable();

	public String getIntranetUrl();
}
