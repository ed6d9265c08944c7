/*
 * Keeps the connection settings for a TRS Gateway and a TRS Server, and uses them to set up
 * Gateway tasks that sync rows of the MAS_MASVIDEO table into a TRS Server database. start stores
 * the JDBC summary and registers the config keys with their defaults. The two test methods connect
 * with the values they are given and then save those values as config. addTask builds the task
 * properties from the JDBC summary and the TRS config, creates the target database on the server,
 * submits the task and saves a GWTask record. getSearcher builds searchers from the same TRS
 * settings, and validateConfigs checks submitted values before they are saved.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSDataBaseColumn;
import com.calbedor.client.TRSException;
import com.calbedor.dev4.jdk16.dao.DBSummary;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.SortedProperties;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.searcher.ISearcher;
import com.calbedor.dev4.searcher.TRSSearcher;
import com.calbedor.gateway.client.GWConnection;
import com.calbedor.gateway.client.GWException;
import com.calbedor.gateway.client.GWManager;
import com.calbedor.mam.bo.GWTask;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ISearchManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SearchManager extends BaseManager<GWTask> implements ISearchManager, IConfigurable {
	
	private static final Logger LOG = Logger.getLogger(SearchManager.class);

	/**
	 * Injected through the setter and needed before start; every config read and write in this
	 * class goes through it, keyed by this instance.
	 */
	private IConfigurationManager configurationManager;

	/**
	 * Config key names; the element paths in validateConfigs join getPrefix and these keys with an
	 * underscore, as in "searchManager_gwTRSHost".
	 */
	private static final String GWHOST = "gwHost";
	private static final String GWPORT = "gwPort";
	private static final String GWUSERNAME = "gwUserName";
	private static final String GWPASSWORD = "gwPassword";
	private static final String GWTRSHOST = "gwTRSHost";
	private static final String GWTRSPORT = "gwTRSPort";
	private static final String GWTRSUSERNAME = "gwTRSUserName";
	private static final String GWTRSPASSWORD = "gwTRSPassword";
	private static final String TRSDATABASE = "TRSDatabase";
	/**
	 * Set only by start; addTask reads the JDBC URL, user, password and database type from it, so
	 * start must run before any task is added.
	 */
	private DBSummary dbSummary;
	
	@Override
	public IConfigurable getIConfigurable() {
		return this;
	}
	
	@Override
	public String getPrefix() {
		// Groups this manager's config keys; it is also the "searchManager_" part of the element
		// paths used in validateConfigs.
		return "searchManager";
	}

	@Override
	public void start(DBSummary dbSummary) {
		LOG.info(dbSummary);
		this.dbSummary = dbSummary;
		// Registers the config keys only after dbSummary is stored, so the manager is fully set up
		// once start returns.
		refreshConfigs();
	}
	
	private void loadGWConfigs() {
		configurationManager.addConfigKey(this, GWHOST, "TRS Gateway的地址",
				"TRS Gateway的地址", "localhost");
		configurationManager.addConfigKey(this, GWPORT, "TRS Gateway的端口",
				"TRS Gateway的端口", "8004");
		
		configurationManager.addConfigKey(this, GWUSERNAME, "TRS Gateway的用户名",
				"TRS Gateway的用户名", "system");
		
		configurationManager.addConfigKey(this, GWPASSWORD, "TRS Gateway的用户密码",
				"TRS Gateway的用户密码", "12345678");
		configurationManager.updateConfigMetadata(this, GWPASSWORD, null, true);
	}
	
	private void loadTRSConfigs() {
		configurationManager.addConfigKey(this, GWTRSHOST, "TRS Server的地址",
				"TRS Server的地址", "localhost");
		configurationManager.addConfigKey(this, GWTRSPORT, "TRS Server的端口",
				"TRS Server的端口", "8888");
		
		configurationManager.addConfigKey(this, GWTRSUSERNAME, "TRS Server的用户名",
				"TRS Server的用户名", "system");
		
		configurationManager.addConfigKey(this, GWTRSPASSWORD, "TRS Server的用户密码",
				"TRS Server的用户密码", "manager");
		configurationManager.updateConfigMetadata(this, GWTRSPASSWORD, null, true);
		
	}
	
	/**
	 * Registers all nine keys; the database name has no default, so the empty check in
	 * validateConfigs is what makes the user supply one.
	 */
	public void refreshConfigs() {
		loadGWConfigs();
		loadTRSConfigs();
		configurationManager.addConfigKey(this, TRSDATABASE, "TRS Server数据库名",
				"TRS Server数据库名", null);
		configurationManager.updateConfigMetadata(
				this, TRSDATABASE, false, null);
	}
	
	public void stop() throws MAMException {
		
	}

	public IConfigurationManager getConfigurationManager() {
		return configurationManager;
	}

	public void setConfigurationManager(IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}
	
	// Tests the TRS Server connection and stores the given settings
	@Override
	public String getTRSConnection(String ip, String port, String userName, String password) {
		TRSConnection conn = null;
		String connTestMsg = null;
		try {
			conn = new TRSConnection();
			conn.connect(ip, port, userName, password);
			connTestMsg = new StringBuilder().append("连接成功。\nTRS Server返回的版本信息为：")
					.append(conn.getVersion("full")).toString();
		} catch (TRSException e) {
			// A failed connection is turned into a message with the TRS error code and error text
			// instead of being thrown, so the caller always gets a string back.
			connTestMsg = new StringBuilder().append("连接失败。\nTRS Bean返回的错误码为：")
					.append(e.getErrorCode()).append("；\n错误信息为：")
					.append(e.getErrorString()).toString();
		}  finally {
			// Runs in finally so a connection that opened but then failed in getVersion is still
			// closed.
			if (conn != null) {
				conn.close();
			}
			conn = null;
		}
		// The settings are saved whether the test passed or failed, so a failing value still
		// replaces the stored one.
		configurationManager.updateConfigValue(this, GWTRSHOST, ip);
		configurationManager.updateConfigValue(this, GWTRSPORT, port);
		configurationManager.updateConfigValue(this, GWTRSUSERNAME, userName);
		configurationManager.updateConfigValue(this, GWTRSPASSWORD, password);
		return connTestMsg;
	}
	
	/**
	 * Tests the Gateway in the same way as the TRS test: a failure becomes a message, and the four
	 * values are saved either way.
	 */
	@Override
	public String getGWConnection(String ip, String port, String userName, String password) {
		
		String connTestMsg = null;
		
		Properties properties = new Properties();
		properties.setProperty("property_gw_host", ip);
		properties.setProperty("property_gw_port", port);
		properties.setProperty("property_gw_username", userName);
		properties.setProperty("property_gw_password", password);
		try {
			// The returned connection is used only to show that connecting worked.
			GWManager.getConnection(properties);
			connTestMsg = "连接TRS Gateway成功!";
		} catch (GWException e) {
			connTestMsg = new StringBuilder("连接TRS Gateway失败: ")
					.append(e.getErrorMessage()).toString();
		}
		configurationManager.updateConfigValue(this, GWHOST, ip);
		configurationManager.updateConfigValue(this, GWPORT, port);
		configurationManager.updateConfigValue(this, GWUSERNAME, userName);
		configurationManager.updateConfigValue(this, GWPASSWORD, password);
		return connTestMsg;
	}

	@Override
	public String addTask() throws GWException {
		GWConnection gwconnection = conGW();
		Properties taskProperties = new Properties();
		String sname = configurationManager.getConfiguration(this, TRSDATABASE);
		taskProperties.put("property_rdb_url", dbSummary.getJdbcUrl());
		taskProperties.put("property_product_name", "mas");
		String userName = dbSummary.getJdbcUser();
		taskProperties.put("property_rdb_username", userName);
		// The schema is given the same value as the JDBC user name.
		taskProperties.put("property_rdb_schema", userName);
		taskProperties.put("property_rdb_password", dbSummary.getJdbcPassword());
		taskProperties.put("property_rdb_tablename", "MAS_MASVIDEO");
		taskProperties.put("property_rdb_primarykey", "ID");
		taskProperties.put("property_rdb_where", "");
		// SQL Server gets GB18030 for both the server and client charsets, and every other
		// database gets UTF-8; the TRS side is always UTF-8.
		if (dbSummary.isSQLServer()) {
			taskProperties.put("property_rdb_server_charset", "GB18030");
			taskProperties.put("property_rdb_client_charset", "GB18030");
		} else {
			taskProperties.put("property_rdb_server_charset", "UTF-8");
			taskProperties.put("property_rdb_client_charset", "UTF-8");
		}
		taskProperties.put("property_trs_host", configurationManager.getConfiguration(this, GWTRSHOST));
		taskProperties.put("property_trs_port", configurationManager.getConfiguration(this, GWTRSPORT));
		taskProperties.put("property_trs_username", configurationManager.getConfiguration(this, GWTRSUSERNAME));
		taskProperties.put("property_trs_password", configurationManager.getConfiguration(this, GWTRSPASSWORD));
		taskProperties.put("property_trs_database", sname);
		taskProperties.put("property_trs_charset", "UTF-8");

		Map<String, String> fieldsMap = new HashMap<String, String>();
		// The database is created on the TRS Server before the task is submitted, so the task's
		// target exists first; if this fails, a MAMException is thrown and no task is created.
		createTableOnTRSServer(sname);
		// Each source column maps to the TRS column with the same name; these five names must
		// match the columns defined in createTableOnTRSServer.
		fieldsMap.put("ID", "ID");
		fieldsMap.put("SUBTITLE", "SUBTITLE");
		fieldsMap.put("TITLE", "TITLE");
		fieldsMap.put("STATUS", "STATUS");
		fieldsMap.put("THUMBNAME", "THUMBNAME");
		String taskname;
		try {
			taskname = gwconnection.createTask(taskProperties, fieldsMap);
		} catch (Exception e) {
			// passwords are left out of the logged properties
			Properties loggedProperties = new Properties();
			// Works on a copy so that removing entries for the log leaves taskProperties
			// unchanged.
			loggedProperties.putAll(taskProperties);
			loggedProperties.remove("property_rdb_password");
			loggedProperties.remove("property_trs_password");
			LOG.error(new StringBuilder().append("taskProperties : ")
					.append(new SortedProperties(loggedProperties))
					.append("; and fieldsMap : ").append(fieldsMap).append(".")
					.toString(), e);
			// Any failure from the Gateway is rethrown as a MAMException that keeps the cause, so
			// no GWTask is saved.
			throw new MAMException(e);
		}
		// The record is saved only after the Gateway has returned a task name, and it stores both
		// the database name and the task name.
		GWTask task = new GWTask();
		task.setsName(sname);
		task.setTaskName(taskname);
		addNew(task);
		return taskname;
	}

	@Override
	public GWConnection conGW() throws GWException {
		Properties properties = new Properties();
		properties.setProperty("property_gw_host", configurationManager.getConfiguration(this, GWHOST));
		properties.setProperty("property_gw_port", configurationManager.getConfiguration(this, GWPORT));
		properties.setProperty("property_gw_username", configurationManager.getConfiguration(this, GWUSERNAME));
		properties.setProperty("property_gw_password", configurationManager.getConfiguration(this, GWPASSWORD));
		GWConnection gwconnection = GWManager.getConnection(properties);
		return gwconnection;
	}
	
	@Override
	public PagedList<GWTask> pagedGWTask(SearchFilter sf) {
		return super.pagedObjects(sf);
	}
	
	/**
	 * Connects with the stored TRS settings, defines database sname with five columns and creates
	 * it. Any exception is wrapped in a MAMException that carries sname, and the connection is
	 * closed in finally on both paths.
	 */
	public void createTableOnTRSServer(String sname) {
		TRSConnection connection = null;
		try {
			connection = new TRSConnection();
			connection.connect(
					configurationManager.getConfiguration(this, GWTRSHOST), 
					configurationManager.getConfiguration(this, GWTRSPORT), 
					configurationManager.getConfiguration(this, GWTRSUSERNAME), 
					configurationManager.getConfiguration(this, GWTRSPASSWORD));
			//创建数据库
			TRSDataBase base = new TRSDataBase(connection, sname);
			base.setIntProperty("LANGUAGE", 99);
			//创建基本字段
			TRSDataBaseColumn[] cols = new TRSDataBaseColumn[5];
			cols[0] = new TRSDataBaseColumn(sname, "ID");
			cols[0].setIntProperty("TYPE", 65);
			cols[1] = new TRSDataBaseColumn(sname, "SUBTITLE");
			cols[1].setIntProperty("TYPE", 68);
			cols[2] = new TRSDataBaseColumn(sname, "TITLE");
			cols[2].setIntProperty("TYPE", 66);
			cols[3] = new TRSDataBaseColumn(sname, "STATUS");
			cols[3].setIntProperty("TYPE", 66);
			cols[4] = new TRSDataBaseColumn(sname, "THUMBNAME");
			cols[4].setIntProperty("TYPE", 66);
			base.addColumn(cols);
			base.create();
		} catch (Exception e) {
			throw new MAMException(new StringBuilder("操作TRS server失败！sname=").append(sname).toString(),e);
		} finally{
			if(connection != null){
				connection.close();
			}
		}
	}

	@Override
	public ISearcher getSearcher() {
		// A new searcher is built from the current TRS settings on each call, so a config change
		// takes effect on the next call.
		ISearcher searcher = new TRSSearcher(
				configurationManager.getConfiguration(this, GWTRSHOST),
				configurationManager.getConfiguration(this, GWTRSPORT),
				configurationManager.getConfiguration(this, GWTRSUSERNAME),
				configurationManager.getConfiguration(this, GWTRSPASSWORD));
		return searcher;
	}

	@Override
	public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
		ValidationErrors errors = new ValidationErrors();
		String trsHost = configurationManager.getValueFromModuleConfigMap(configs,
					GWTRSHOST);
		if (StringHelper.isEmpty(trsHost)) {
			errors.error("element[searchManager_gwTRSHost].value", "101", "TRS Server地址不能为空!");
		}
		
		if (RegexUtil.hasCharOfStr2(trsHost, "\"'\\/<>@#$%^&*;:+")) {
			errors.error("element[searchManager_gwTRSHost].value", "101", "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
		}
		String gwTRSPort = configurationManager.getValueFromModuleConfigMap(configs,
					GWTRSPORT);
		if (StringHelper.isEmpty(gwTRSPort)) {
			errors.error("element[searchManager_gwTRSPort].value", "101", "TRS Server端口不能为空!");
		}
		if (RegexUtil.hasCharOfStr2(gwTRSPort, "\"'\\/<>@#$%^&*;:+")) {
			errors.error("element[searchManager_gwTRSPort].value", "101", "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
		}
		String trsUserName = configurationManager.getValueFromModuleConfigMap(configs,
					GWTRSUSERNAME);
		String gwPrefixValue = "element[searchManager_gwTRSUserName].value";
		if (StringHelper.isEmpty(trsUserName)) {
			errors.error(gwPrefixValue, "101", "TRS Server用户名不能为空!");
		}
		validateSpacialChars(trsUserName, gwPrefixValue, errors);
		
		String gwHost = configurationManager.getValueFromModuleConfigMap(configs,
					GWHOST);
		if (StringHelper.isEmpty(gwHost)) {
			errors.error("element[searchManager_gwHost].value", "101", "TRS Gateway地址不能为空!");
		}
		
		String gwPort = configurationManager.getValueFromModuleConfigMap(configs,
					GWPORT);
		if (StringHelper.isEmpty(gwPort)) {
			errors.error("element[searchManager_gwPort].value", "101", "TRS Gateway端口不能为空!");
		}
		
		String gwUserName = configurationManager.getValueFromModuleConfigMap(configs,
					GWUSERNAME);
		String trsPrefixValue = "element[searchManager_gwUserName].value";
		if (StringHelper.isEmpty(gwUserName)) {
			errors.error(trsPrefixValue, "101", "TRS Gateway用户名不能为空!");
		}
		validateSpacialChars(gwUserName, trsPrefixValue, errors);
		
		String TRSDatabase = configurationManager.getValueFromModuleConfigMap(configs,
				TRSDATABASE);
		if (StringHelper.isEmpty(TRSDatabase)) {
			errors.error("element[searchManager_TRSDatabase].value", "101", "TRS Server库名不能为空!");
		}
		return errors;
	}
	
	/**
	 * Uses the same character set and message as the inline host and port checks, and adds the
	 * error under the given element path.
	 */
	private void validateSpacialChars(String value, String prefixValue,
			ValidationErrors errors) {
		if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+")) {
			errors.error(prefixValue, "101", 
					"不能含有'和\"以及<>#$%^&*+;:等特殊字符");
		}
	}
}
