/*
 * Coordinates the lifecycle of one media asset server node: first-run web setup, licensing,
 * ordered startup and shutdown of injected managers and services, and status reporting. startup()
 * loads the license, registers this node, starts configuration and action logging, then checks
 * setup. Only when every INeedSetupV2 field and this server report themselves set up does
 * startInternal() start the managers in a fixed order and mark the server running. The web setup
 * flow calls prepareSetupConfigMap() to collect missing keys, validateAllSetupConfigs() to check
 * the submitted values, and setup() to apply them, ending in afterAllSetup(), which records
 * completion in the configuration store. The fields status, blockError and setupped are shared
 * state read by the is* queries and rewritten by checkSetup(); modules for setup, configuration
 * and upgrades are found by reflection over this object's fields.
 */
package com.calbedor.mam;

import com.calbedor.dev4.exception.LicenseException;
import com.calbedor.dev4.jdk16.dao.DBSummary;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.model.setup.EnvReader;
import com.calbedor.dev4.jdk16.model.setup.INeedSetupV2;
import com.calbedor.dev4.jdk16.model.setup.WebSetupException;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.EnvConst;
import com.calbedor.dev4.jdk16.utils.NetUtil;
import com.calbedor.dev4.jdk16.utils.PropertyUtil;
import com.calbedor.dev4.jdk16.utils.ReflectUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.license.ILicenseServer;
import com.calbedor.dev4.license.NullLicenseServer;
import com.calbedor.mam.bo.AppNode;
import com.calbedor.mam.bo.ImportRecord;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.distributed.IAppNodeManager;
import com.calbedor.mam.distributed.INodeAwareSchedulable;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.mail.IMailManager;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ICharacteredFrameManager;
import com.calbedor.mam.manager.ICommentManager;
import com.calbedor.mam.manager.ICommentRecordManager;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.ILogoManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IPlayerCfgManager;
import com.calbedor.mam.manager.IPlayerSKinManager;
import com.calbedor.mam.manager.IRankingListManager;
import com.calbedor.mam.manager.IRecordPlanManager;
import com.calbedor.mam.manager.IRejectReasonManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.IRoleManager;
import com.calbedor.mam.manager.ISampleManager;
import com.calbedor.mam.manager.ISearchManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.manager.IStatisticsManager;
import com.calbedor.mam.manager.ITVLiveManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.ext.ExtensionCtrl;
import com.calbedor.mam.model.ext.IMASEventManager;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.service.IBillService;
import com.calbedor.mam.service.ICategoryService;
import com.calbedor.mam.service.ICheckModelService;
import com.calbedor.mam.service.IFilterWordService;
import com.calbedor.mam.service.ILiveService;
import com.calbedor.mam.service.IProcessService;
import com.calbedor.mam.service.ISubjectService;
import com.calbedor.mam.service.IVideoImportService;
import com.calbedor.mam.service.IVideoPushService;
import com.calbedor.mam.service.IVideoSampleService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.sys.Version;
import com.calbedor.mam.sys.license.MACLicenseServer;
import com.calbedor.mam.sys.license.MASLicense;
import com.calbedor.mam.sys.license.WrongLicense;
import com.calbedor.mam.sys.status.AppServerSummary;
import com.calbedor.mam.sys.status.IStatusSummaryManager;
import com.calbedor.mam.util.TimeCounter;
import com.calbedor.mam.view.util.UrlHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
 * Acts as both the server facade and one of the INeedSetupV2 modules, so it takes part in its own
 * setup flow. Its own keys are contextPathURL, intranetURL, tvliveEnable, importSampleData and
 * setupStatus, all stored through the configuration manager under this object.
 */
public class MediaAssetServer implements IMediaAssetServer, INeedSetupV2 {
	/** 是否导入系统自带的样例视频，在页面上勾选的那个配置项 */
	private static final String CFGKEY_IMPORT = "importSampleData";
	/** 对外访问的URL的配置项名称 */
	public static final String 	CFGKEY_URL = "contextPathURL";
	/** MAS系统内网URL的配置项名称 */
	public static final String 	INTRANET_URL = "intranetURL";
	/** 是否启用虚拟直播功能的配置项名称 */
	public static final String 	TVLIVE_ENABLE = "tvliveEnable";
	private IUserManager 					userManager;
	private UrlHelper 						urlHelper;
	private IRoleManager 					roleManager;
	
	private ICommentRecordManager			commentRecordManager;
	
	private IBillService					billService;
	
	private ISubjectService					subjectService;
	
	private IRankingListManager				rankingListManager;
	
	/**
	 * Receives the master and backup role changes that afterBecomeMaster and afterBecomeBackup
	 * forward without any filtering.
	 */
	private INodeAwareSchedulable			nodeAwareSchedulabe;
	
	
	private IStatisticsManager			    statisticsManager;
	
	/**
	 * The getters and setters in this class are the injection points for collaborators; startup,
	 * startInternal and stop call these fields without null checks, so each one used there must be
	 * set before startup runs.
	 */
	public ISubjectService getSubjectService() {
		return subjectService;
	}
	public void setSubjectService(ISubjectService subjectService) {
		this.subjectService = subjectService;
	}
	public IBillService getBillService() {
		return billService;
	}
	public void setBillService(IBillService billService) {
		this.billService = billService;
	}
	public void setVideoSampleService(IVideoSampleService videoSampleService) {
		this.videoSampleService = videoSampleService;
	}

    private ICategoryManager 				categoryManager;
    private IVideoPushService 				videoPushService;
	private ICharacteredFrameManager 		characteredFrameManager;
    private ISampleManager 					sampleManager;
    private IMASVideoMgr 					videoMgr;
    private IRecordPlanManager 				recordPlanManager;
    private ISourceVideoManager 			sourceVideoManager;
	private ICheckModelService 				checkModelService;
    private IRejectReasonManager 			rejectReasonManager;
    private IPlayerCfgManager               playerCfgManager;
    private ILogoManager                    logoManager;
    private IPlayerSKinManager              skinManager;
    private ICategoryService                categoryService;
	private ITVLiveManager 					tvliveManager;
	
	public IPlayerSKinManager getSkinManager() {
		return skinManager;
	}
	public void setSkinManager(IPlayerSKinManager skinManager) {
		this.skinManager = skinManager;
	}
	public ILogoManager getLogoManager() {
		return logoManager;
	}
	public void setLogoManager(ILogoManager logoManager) {
		this.logoManager = logoManager;
	}
	/**
	 * Exposed only as an unmodifiable view through getSkippedErrorsDuringStart, so callers cannot
	 * change it.
	 */
	private Map<String, Throwable> errors = new HashMap<String, Throwable>();
	/**
	 * The error that ended the last start. A WebSetupException here means setup is still pending:
	 * hasSetupError, isStartFailed and assertSetupCompleted test for that type. Any other
	 * Throwable records an ordinary start failure. afterAllSetup clears it only in the setup-error
	 * case.
	 */
	private Throwable       blockError;
	private IConfigurationManager configurationManager;
	private IRepositoryManager repositoryManager;
	private IAssetFileAccessor assetFileAccessor;
	private IStatusSummaryManager statusSummaryManager;
	private IVideoServerManager videoServerManager;
	private IVideoPushManager videoPushManager;
	private ILogManager actionlogManager;
	private ILiveManager liveManager;
	private IFilterWordService filterWordService;
	/**
	 * Holds one of the STATUS_* constants. It starts at 0, which equals STATUS_INITED, because int
	 * fields default to zero.
	 */
	private int 		status;
	/**
	 * Becomes true when assertSetupCompleted passes or afterAllSetup runs; checkSetup resets it to
	 * false when a re-check fails.
	 */
	private boolean     setupped;
	/**
	 * Created at most once by afterStart, while this field is still null, and interrupted by stop.
	 */
	private SetupCheckerThread setupChecker;
	/**
	 * startedTime is written when a start ends, whether it succeeds, fails or needs setup.
	 * beginStartTime is written only by beginStart, so it stays 0 if startInternal never reached
	 * that point.
	 */
	private long 		startedTime;
	private long		beginStartTime;
	private Version		version;
	private IMailManager mailManager;
	private ISearchManager				searchManager;
	private IProcessService 			processService;
	private IVideoImportService         videoImportService;
	private IVideoService       		videoService;
	private ILiveService        		liveService;
	private IDashboardService   		dashboardService;
	/**
	 * Filled by prepareSetupConfigMap from the installer properties; null when they cannot be
	 * read, which keeps the sample-import key from being offered.
	 */
	private String 						installHomeDir;
	/**
	 * Cached reflection result, rebuilt only while it is null or empty, so fields added after the
	 * first lookup are not rescanned.
	 */
	private List<INeedSetupV2>          allMayNeedSetup;
	public ILiveManager getLiveManager() {
		return liveManager;
	}
	public void setLiveManager(ILiveManager liveManager) {
		this.liveManager = liveManager;
	}
	/**
	 * Replaced by a fresh reflection scan on every assertSetupCompleted. Until then it is an empty
	 * list, so validateAllSetupConfigs checks only this server's own keys.
	 */
	private List<IConfigurable>       modulesNeedConfig = new ArrayList<IConfigurable>();
	private SchedulablesMgr          scheduleMgr;
	private MASInfrastructure        masInfra;
	/**
	 * Starts as a NullLicenseServer until refreshLicense or register assigns a real license
	 * server.
	 */
	private ILicenseServer			licenseServer = new NullLicenseServer();
	private IAppNodeManager appNodeManager;
	private IStatDynamicManager statDynamicManager;
	
	/**
	 * The WEB-INF directory path. refreshLicense does nothing while it is null, and the path is
	 * also passed to node registration and to license writing.
	 */
	private String configDirPath;

	/**
	 * Supplied through appendDBSummary and handed to searchManager.start, so whatever is held when
	 * startInternal runs, including null, is what the search manager receives.
	 */
	private DBSummary dbSummary;

	
	private ICommentManager commentManager;
	

	/**
	 * Registered with the JVM runtime on each startup that is not already running.
	 */
	private ShutdownHook shutdownHook;

	public MediaAssetServer() {
		version = new Version();
	}
	
	/**
	 * Loads the /forWebSetup.xml classpath resource as Properties and returns its trimmed
	 * USER_INSTALL_DIR, or null when that key is absent. Any exception during loading is logged at
	 * info level and also yields null, so deployments without that resource simply get no install
	 * directory.
	 */
	private String loadInfoFromInstaller() {
		try {
			Properties props = PropertyUtil.assertAndLoadFromXmlResource(this.getClass(), "/forWebSetup.xml");
			LOG.info("forWebSetup.properties: " + props);
			return PropertyUtil.getTrimString(props, "USER_INSTALL_DIR", null);
		} catch (Exception e) {
			LOG.info("unable load forWebSetup.xml, maybe the installation is not via installer? (detail info: "+ e);
			return null;
		}
	}

	@Override
	public String getPrefix() {
		// The validation messages in validateConfigs build form element names with the matching
		// hard-coded server_ prefix, for example element[server_contextPathURL].value.
		return "server";
	}
	

    /**
     * 未配置对外URL且数据库中未标记初始化完成时，视为需要初始化
     */
	@Override
	public void assertSetupped() throws WebSetupException {
		// Setup counts as pending only when both tests fail. A configured public URL is enough
		// even without the database flag, and a "completed" flag is enough even when the URL is
		// blank.
		if (StringHelper.isEmpty(getContextPathURL()) && !hasMarkedSetupStatusInDB()) {
			throw new WebSetupException("未配置ContextPathURL.");
		}
	}
	
	@Override
	public void prepareSetupKeys(EnvReader envReader) {
		// The public URL key is offered only while no value is stored, so a configured URL is not
		// asked for again.
		if (StringHelper.isEmpty(getContextPathURL())) {
			configurationManager.addSetupKey(this, CFGKEY_URL, "MAS系统对外访问的URL", "如http://mas.example/mas, 不需要以/结束");
		}
		
		boolean markedSetupStatusInDB = hasMarkedSetupStatusInDB();
		LOG.info("setupStatusInDB="+ markedSetupStatusInDB);
		
		// Once the database marks setup completed, the import key is deleted so it never
		// reappears. Otherwise it is offered only when installHomeDir is known, which
		// prepareSetupConfigMap sets before it calls this method.
		if (markedSetupStatusInDB) {
			configurationManager.deleteKey(this, CFGKEY_IMPORT);
		} else {
			if (StringHelper.isNotEmpty(installHomeDir)) {
				configurationManager.addSetupKey(this, CFGKEY_IMPORT, "是否导入样例视频", "初始化后直接导入MAS安装目录下extras/sampleMedia子目录中的视频文件，便于快速验证和了解系统功能", null);			
			}
		}
	}
	
	@Override
	public ValidationErrors validateAllSetupConfigs(Map<String, Configuration> cfgMap) {
		// Errors are accumulated rather than stopping at the first failure. Each module in
		// modulesNeedConfig validates only its own extracted keys and is skipped when none were
		// submitted, and this server's keys are checked last.
		ValidationErrors validationErrors = new ValidationErrors();
		if (LOG.isDebugEnabled()) {
			LOG.debug(CollectionUtil.toString(cfgMap) + "\nmodulesNeedConfig: "+ CollectionUtil.toString(modulesNeedConfig));
		}
		for (IConfigurable configurable : modulesNeedConfig ) {
			Map<String, Configuration> moduleConfigs = configurationManager.extractModuleConfig(configurable, cfgMap);
			if (CollectionUtil.isEmpty(moduleConfigs)) {
				continue;
			}
			ValidationErrors errors = configurable.validateConfigs(moduleConfigs);
			validationErrors.addErrors(errors);
		}
		
		Map<String, Configuration> serverConfigs = configurationManager.extractModuleConfig(this, cfgMap);
		validationErrors.addErrors(this.validateConfigs(serverConfigs));
		
		return validationErrors;
	}

	@Override
	public ValidationErrors validateConfigs(Map<String, Configuration> cfgMap) {
		ValidationErrors validationErrors = new ValidationErrors();
		// An empty or missing map yields no errors, so a submission that carries no server keys
		// passes.
		if (CollectionUtil.isEmpty(cfgMap)) {
			return validationErrors;
		}
		String masPubURL = configurationManager.getValueFromModuleConfigMap(cfgMap, CFGKEY_URL);
		String masIntranetURL = configurationManager.getValueFromModuleConfigMap(cfgMap, INTRANET_URL);
		if (LOG.isDebugEnabled()) {
			LOG.debug("masPubURL: "+ masPubURL + "masIntranetURL: "+masIntranetURL+ ", cfgMap: "+ CollectionUtil.toString(cfgMap));
		}
		// The forbidden-character check runs first and the URL format is checked only when it
		// passes, so each field reports at most one error. The public URL must be an HTTP URL.
		if (RegexUtil.hasXssChar(masPubURL)) {
			validationErrors.errorWithI18N("element[server_"+ CFGKEY_URL+ "].value", "xxs.disAllowChar", new Object[]{"\"'\\<>#$%^&*+"});
		} else if (!StringHelper.isHttpUrl(masPubURL)) {
			validationErrors.error("element[server_"+ CFGKEY_URL+ "].value", "url.invalid", "所填值不正确("+ masPubURL+ ")，应该用正确形式的HTTP URL");
		}
		if (RegexUtil.hasXssChar(masIntranetURL)) {
			validationErrors.errorWithI18N("element[server_"+ INTRANET_URL+ "].value", "xxs.disAllowChar", new Object[]{"\"'\\<>#$%^&*+"});
		} else if (StringHelper.isNotEmpty(masIntranetURL) && !StringHelper.isHttpUrl(masIntranetURL)) {
			validationErrors.error("element[server_"+ INTRANET_URL+ "].value", "url.invalid", "所填值不正确("+ masIntranetURL+ ")，应该用正确形式的HTTP URL");
		}
		
		// This value is only screened for forbidden characters. Text such as "yes" passes here,
		// but isTVLiveEnable treats anything other than the exact string "true" as disabled.
		String tvliveEnable = configurationManager.getValueFromModuleConfigMap(cfgMap, TVLIVE_ENABLE);
		if(RegexUtil.hasXssChar(tvliveEnable)){
			validationErrors.error("element[server_"+ TVLIVE_ENABLE+ "].value", "xxs.disAllowChar", "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
		}
		
		return validationErrors;
	}

	@Override
	public void setup(Map<String, Configuration> cfgMap) throws MAMException {
		//每一次setup，都要重新初始化categoryManager，rejectReasonManager
		categoryManager.start();
		rejectReasonManager.start();
		// The list is recomputed here, and this server is skipped inside the loop because its own
		// keys are applied by afterAllSetup after all other modules.
		List<INeedSetupV2> modulesNeedSetup = this.lookupConfigurablesThatNeedSetup();
		for (INeedSetupV2 configurable: modulesNeedSetup ) {
			if(configurable == this){
				continue;
			}
			Map<String, Configuration> moduleConfigs = configurationManager.extractModuleConfig(configurable, cfgMap);
			try {
				configurable.setup(moduleConfigs);
				LOG.info("module setup ok: "+ configurable);
			} catch (RuntimeException e) {
				LOG.error("fail to setup " +configurable+ ", moduleConfigs: " + moduleConfigs , e);
				throw e;
			}
		}
		
		afterAllSetup(configurationManager.extractModuleConfig(this, cfgMap));
	}

	private void afterAllSetup(Map<String, Configuration> theModuleCfg) {
		// Clears blockError only when it is a pending-setup error, so an earlier ordinary start
		// failure stays visible through getStartupError.
		setupped = true;
		if (hasSetupError()) {
			blockError = null;
		}
		// Copies the system mail address onto the built-in admin account and saves it.
		User user = userManager.getBuiltinAdmin();
		String email = mailManager.getSystemEMailAddress();
		LOG.info("BuiltinAdmin: "+ user + "; email: "+ email);
		user.setEmail(email);
		userManager.update(user);
		
		//导入样例视频
		String strValueOfImportSampleData = configurationManager.getValueFromModuleConfigMap(theModuleCfg, CFGKEY_IMPORT);
		// Only a value equal to "true", ignoring case, triggers the import. The directory is
		// installHomeDir plus "/extras/sampleMedia", so "/opt/app" becomes
		// "/opt/app/extras/sampleMedia".
		boolean importSampleData = "true".equalsIgnoreCase(strValueOfImportSampleData);
		LOG.info("strValueOfImportSampleData="+ strValueOfImportSampleData+ "; importSampleData="+ importSampleData);
		if (importSampleData) {
			String sampleMediaDir = installHomeDir+ "/extras/sampleMedia";
			ImportRecord importRecord = new ImportRecord();
			importRecord.setDirType(ImportRecord.Type.LOCAL);
			importRecord.setDirectory(sampleMediaDir);
			RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
			// A failure to queue the import is logged and ignored, so the rest of setup still
			// completes.
			try {
				videoImportService.addNewImportRecord(reqCtx, importRecord);
				videoImportService.addJob(reqCtx, importRecord, null);
				LOG.info("初始化完成后添加样例视频的导入任务(从" + sampleMediaDir +")");
			} catch (Exception e) {
				LOG.info("Ignored: fail to add sample videos from ["+ sampleMediaDir +"]", e);
			}
		}
		//======删除样例视频相关完成后的处理====
		configurationManager.deleteKey(this, CFGKEY_IMPORT);
		configurationManager.updateConfigValue(this, CFGKEY_SETUP_STATUS, SETUP_COMPLETED);
		configurationManager.updateConfigMetadata(this, CFGKEY_SETUP_STATUS, true, null);
		String masPublicURL = configurationManager.getValueFromModuleConfigMap(theModuleCfg, CFGKEY_URL);
		if (LOG.isDebugEnabled()) {
			LOG.debug("masPublicURL="+ masPublicURL);
		}
		// Stores the submitted public URL as the server's configured value; getContextPathURL
		// reads it from then on.
		configurationManager.updateConfigValue(this, CFGKEY_URL, masPublicURL);
		
	}

	
	public void refreshConfigs() {
	}
	@Override
	public void startWithDir(String basePath) {
		// The path must be stored before startup, because refreshLicense skips license loading
		// while configDirPath is null.
		this.setWebInfPath(basePath);
		startup();
	}
	
	public void setWebInfPath(String basePath) {
		this.configDirPath = basePath;
	}

	@Override
	public void startup() {
		// The license is reloaded before the running check, so a call on an already running server
		// still refreshes it.
		this.refreshLicense();
		if (isRunning()) {
			LOG.info("already running, so return.");
			return;
		}
		
		try {
			// Runtime.addShutdownHook throws IllegalArgumentException for a hook that is already
			// registered, IllegalStateException once shutdown has begun, and NullPointerException
			// for null; all of these are logged and ignored.
			Runtime.getRuntime().addShutdownHook(shutdownHook);
			LOG.info("ShutdownHook registered successfully");
		} catch (Throwable e) {
			LOG.warn("ignore the failure of register ShutdownHook because " + e);
		}
		

		// A new infrastructure object is built on each startup that gets this far, carrying the
		// schedule manager and current license for the modules started later.
		this.masInfra = new MASInfrastructure();
		masInfra.setScheduleMgr(scheduleMgr);
		masInfra.setLicenseInfo(this.getLicenseInfo());

		
		// The node manager starts before registration, and the configuration manager is registered
		// and started with the node key before action logging or any setup check reads
		// configuration values.
		appNodeManager.start(masInfra, this);
		AppNode node = this.registerWhenStart();
		configurationManager.registerConfigurable(this);
		configurationManager.start(node.toNodeKey());
		masInfra.setNode(node);
		masInfra.setHostname(node.getHost());

		
		actionlogManager.start(node.toNodeKey());
		urlHelper.start(); 

		
		
		try {
			// A pending setup ends the start as need-setup and is rethrown to callers such as
			// register. Any other Throwable is recorded and swallowed, leaving the status at
			// STATUS_STARTFAILED. The summary in finally is appended in every case.
			assertSetupCompleted(true);
			startInternal();
			afterStart();
			actionlogManager.recordSystemEvent("系统启动", "耗时"+ calcStartupElapsedTime()+"ms; 版本:"+ node.getAppVersion());
		} catch (WebSetupException e) {
			endAsNeedSetup(e);
			throw e;
		} catch (Throwable e) {
			endStartFail(e);
			actionlogManager.recordSystemError("系统启动失败!", "; 耗时"+ calcStartupElapsedTime()+"ms; 版本:"+ node.getAppVersion(), e);
		} finally {
			MASSummary masSummary = retriveMASSummary();
			statusSummaryManager.appendMASSummary(masSummary);
		}
	}

	/**
	 * Registers this host for a normal start, passing the host name, config directory and build
	 * version.
	 */
	AppNode registerWhenStart() {
		return appNodeManager.register(getHostname(), this.configDirPath, version.toString());
	}
	
	/**
	 * The setup-time registration variant, used by prepareSetupConfigMap before any normal start.
	 */
	AppNode registerWhenSetup() {
		return appNodeManager.registerForSetup(getHostname(), this.configDirPath, version.toString());
	}

	private String getHostname() {
		return NetUtil.getLocalHostName();
	}

	private void afterStart() {
		// Gives the push service a reference back to this server. The repository background thread
		// is started only on the master node.
		videoPushService.inject(this);

		if (masInfra.getNode().isMaster()) {
			repositoryManager.startThread();
		}

		if (setupChecker == null) {
			setupChecker = new SetupCheckerThread(this);
			setupChecker.start();
		}
	}
	
	@Override
	public void refreshLicense() {
		if (this.configDirPath != null) {
			try {
				if (EnvConst.isMac()) {
					licenseServer = new MACLicenseServer();
				} else {
					licenseServer = new MASLicenseServer(this);
				}
				licenseServer.startServer(this.configDirPath);
				if (masInfra != null) {
					masInfra.setLicenseInfo((MASLicense) licenseServer.getLicenseInfo());
				}
			} catch (Exception e) {
				LOG.error("start licenseServer fail, so fallback to trail mode", e);
			}
		}
	}

	@Override
	public int totalAsset() {
		// Delegates the asset count to the video manager.
		return videoMgr.total();
	}
	
	/**
	 * 把相关的必要启动放在这里
	 * <p>注意，这里的模块如果加载出错，就阻止服务器启动了。
	 */
	private void startInternal() {
		// canStart allows STATUS_INITED and STATUS_STARTFAILED, whose values are at most 0. A call
		// while starting, running or stopping returns without starting anything.
		if (!canStart()) {
			return;
		}
		
		beginStart();
		
		// Data migration runs before any manager starts, so the managers see data already upgraded
		// to the current version.
		updateDataIfVersionChanged();
		
		billService.start();

		subjectService.start();

		repositoryManager.start();
		assetFileAccessor.start(masInfra);
		
		
		// Both managers may already have been started by setup(); they are started again here.
		categoryManager.start();
		sourceVideoManager.start();
		videoMgr.start();
		rankingListManager.start(masInfra);
		videoServerManager.start(masInfra);
		recordPlanManager.start();
		userManager.start();
		videoSampleService.start(masInfra);
		roleManager.start(masInfra);
		liveManager.start(masInfra);
		videoPushManager.start(masInfra);
		commentRecordManager.start();
		commentManager.start();
		skinManager.start();
		logoManager.start();
		playerCfgManager.start();
        mailManager.start();
        processService.start(masInfra);
        videoImportService.start();
        videoService.start(masInfra);
        videoPushService.start(masInfra);
        liveService.start(masInfra);
        filterWordService.init();

        searchManager.start(dbSummary);
        statusSummaryManager.start();
		checkModelService.start();
		rejectReasonManager.start();
		videoPushManager.start();
		dashboardService.start(masInfra);
		sampleManager.start();
		characteredFrameManager.start();
        eventManager.start();
		tvliveManager.start();
		statisticsManager.start();
		// Registers the two optional server keys with their defaults after the modules have
		// started.
		setCfg4MAS();

		
		statDynamicManager.start(masInfra);

		// Reached only if no start call above threw; otherwise startup's catch records the failure
		// instead.
		endStartSuccess();
	}

	private void setCfg4MAS() {

		// The defaults are "false" for tvliveEnable and an empty string for intranetURL; an empty
		// intranet URL makes getIntranetUrl fall back to the public URL.
		configurationManager.addConfigKey(this, TVLIVE_ENABLE, "是否启用虚拟直播", "是否启用虚拟直播实验功能，启动后需刷新管理台页面才能看到虚拟直播入口。", "false");

		configurationManager.addConfigKey(this, INTRANET_URL, "MAS系统内网访问的URL", "如http://192.168.10.123/mas, 不需要以/结束", "");
	}
	/**
	 * Compares the build version with the version stored on this node's record, treating an empty
	 * stored value as "". Equal versions return at once. An older build throws MAMException, which
	 * fails the start. A newer build runs doUpdate on every IUpdatable field in reflection order
	 * and only then stores the old and new versions on the node. If any doUpdate throws, the
	 * record is not updated, so the next start runs every update again.
	 */
	void updateDataIfVersionChanged() {
		TimeCounter tc = new TimeCounter();
		tc.startCounting();
		
		// Relies on masInfra, set up by startup, to supply this node's key.
		AppNode curNode = appNodeManager.findByNodeKey(this.getNodeKey());
		String versionInNode = curNode.getAppVersion();
		versionInNode = StringHelper.isEmpty(versionInNode) ? "" : versionInNode;
		String versionInJar = version.toString();
		int compareResult = Version.compare(versionInJar, versionInNode);
		if (compareResult == 0) {
			return; //版本没变
		}
		
		if (compareResult < 0) {
			throw new MAMException("对系统进行了错误的介质更新，介质变成了老版本！"+ "之前是"+ versionInNode + "，"+ "现在变成了"+ versionInJar + "。");
		}
		 
		List<IUpdatable> updatableMgrs = ReflectUtil.getAllFieldsWithImplementedInterface(this, IUpdatable.class);
		Version oldVersion = Version.fromString(versionInNode);
		Version currVersion = Version.fromString(versionInJar);
		for( IUpdatable updatable : updatableMgrs) {
			LOG.info("ready for doUpdate: "+ updatable);
			long beginTime = System.currentTimeMillis();
			updatable.doUpdate(oldVersion, currVersion);
			LOG.info("doUpdate done, use "+ (System.currentTimeMillis() - beginTime)+ "ms: "+ updatable);
		}
		LOG.info("all updatable modules done: "+ CollectionUtil.toString(updatableMgrs)+ "");
		
		curNode.setPreviousVersion(versionInNode);
		curNode.setAppVersion(versionInJar);
		appNodeManager.update(curNode);
		
		tc.stopCounting();
		actionlogManager.recordSystemEvent("系统版本已从"+ versionInNode + "更新到"+ versionInJar, "节点所在机器："+ this.getHostname() + "; WEB-INF目录："+ configDirPath + "; 共"+ updatableMgrs.size() +"个模块进行了数据更新，耗时"+ tc.getTotalSeconds() +"秒(" + tc.getTotalTimeUsed() +"毫秒)" );
	}

	/**
	 * Returns each cached INeedSetupV2 field whose assertSetupped throws any Exception, in scan
	 * order, followed by this server when its own check throws WebSetupException.
	 */
	List<INeedSetupV2> lookupConfigurablesThatNeedSetup() {
		List<INeedSetupV2> result = new ArrayList<INeedSetupV2>();
		if (CollectionUtil.isEmpty(allMayNeedSetup)) {
			allMayNeedSetup = ReflectUtil.getAllFieldsWithImplementedInterface(this, INeedSetupV2.class);
			if (LOG.isDebugEnabled()) {
				LOG.debug("allMayNeedSetup: "+ allMayNeedSetup);
			}
		}
		for (INeedSetupV2 configurable : allMayNeedSetup) {
			try {
				configurable.assertSetupped();
			} catch (Exception e) {
				result.add(configurable);
			}
		}
		try {
			this.assertSetupped();
		} catch (WebSetupException e) {
			result.add(this);
		}
		
		return result;
	}
	
	private MASSummary retriveMASSummary() {
		// Bundles the start timestamp, elapsed start time and version for the status summary.
		MASSummary masSummary = new MASSummary();
		masSummary.setStartupTime(startedTime);
		masSummary.setStartupElapsedTime(calcStartupElapsedTime());
		masSummary.setVersion(version);
		return masSummary;
	}
	
	private long calcStartupElapsedTime() {
		// Returns 0 when beginStart never ran; otherwise the difference, for example 4500 - 1000 =
		// 3500 ms.
		if (beginStartTime == 0) {
			return 0;
		}
		return startedTime - beginStartTime;
	}
	
	@Override
	public void stop() {
		// Stops all scheduled jobs before the managers, and stops the four core managers only when
		// setup had completed. endStop returns the status to STATUS_INITED, which canStart accepts
		// for a later start.
		beginStop();
		
		actionlogManager.recordSystemEvent("系统将停止运行", null);
		
		if (setupChecker != null) {
			setupChecker.interrupt();
		}
		scheduleMgr.stopAll();
		

		if(setupCompleted()) {
			((IBaseManager) videoMgr).stop();
			sourceVideoManager.stop();
			userManager.stop();
			roleManager.stop();
		}
		statusSummaryManager.stop();
		checkModelService.stop();
		processService.stop();
		videoImportService.stop();
		videoService.stop();
		videoPushService.stop();
		assetFileAccessor.stop();
		repositoryManager.stop();
		videoServerManager.stop();
		videoPushManager.stop();
		statisticsManager.stop();
		commentRecordManager.stop();
		configurationManager.stop();

		actionlogManager.recordSystemEvent("系统已停止运行", null);
		
		endStop();
	}

	public void setCheckModelService(ICheckModelService checkModelService) {
		this.checkModelService = checkModelService;
	}

	@Override
	public boolean setupCompleted() {
		return setupped;
	}
	
	/**
	 * Re-runs the setup check quietly. Any exception marks the server as not set up and becomes
	 * blockError; a WebSetupException then makes isStartFailed true and is rethrown by the next
	 * assertSetupCompleted.
	 */
	void checkSetup() {
		try {
			assertSetupCompleted(false);
		} catch (Exception e) {
			setupped = false;
			blockError = e;
		}
	}

	private void assertSetupCompleted(boolean debugLog) {
		// A stored setup error is rethrown at once without re-checking modules, so it persists
		// until afterAllSetup clears it.
		if (hasSetupError()) {
			LOG.info("hasSetupError: "+ blockError);
			throw (WebSetupException)blockError;
		}
		List<INeedSetupV2> modulesNeedSetup = lookupConfigurablesThatNeedSetup();
		// Refreshes the list of configurable fields that validateAllSetupConfigs iterates.
		modulesNeedConfig = ReflectUtil.getAllFieldsWithImplementedInterface(this, IConfigurable.class);
		if (debugLog) {
			LOG.info("modulesNeedSetup: "+ CollectionUtil.toString(modulesNeedSetup) + "\nmodulesNeedConfig: "+ CollectionUtil.toString(modulesNeedConfig));
		}
		// The lookup already kept only modules whose check failed, so a non-empty list normally
		// throws on its first entry. Only WebSetupException is logged here; other exceptions
		// propagate unlogged.
		for (INeedSetupV2 configurable: modulesNeedSetup) {
			try {
				configurable.assertSetupped();
			} catch (WebSetupException e) {
				LOG.info("Still needSetup: "+ configurable + "; because " + e.getMessage(), e);
				throw e;
			}
		}
		setupped = true;
	}
	
	
	/**
	 * True only for the exact stored value "completed"; a missing value gives false.
	 */
	boolean hasMarkedSetupStatusInDB() {
		String setupStatusInDB = configurationManager.getConfiguration(this, CFGKEY_SETUP_STATUS);
		if (LOG.isDebugEnabled()) {
			LOG.debug("setupStatusInDB=["+ setupStatusInDB+"]");
		}
		return SETUP_COMPLETED.equals(setupStatusInDB);
	}


	private final static String SETUP_COMPLETED = "completed";
	private static final String CFGKEY_SETUP_STATUS = "setupStatus";
	@Override
	public Map<String, Configuration> prepareSetupConfigMap() {
		installHomeDir = loadInfoFromInstaller();
		
		AppNode node = registerWhenSetup();
		EnvReader envReader = new MASEnvReader(node.toNodeKey(), installHomeDir, node.getAppDir());

		List<INeedSetupV2> modulesNeedSetup = lookupConfigurablesThatNeedSetup();
		for (INeedSetupV2 configurable: modulesNeedSetup ) {
			try {
				configurable.assertSetupped();
			} catch (Exception e) {
				configurable.prepareSetupKeys(envReader);
			}
		}
		
		List<Configuration> setupConfigs = configurationManager.listNeedSetup();
		List<Configuration> missingSetupConfigs = new ArrayList<Configuration>();
		for (Configuration configuration : setupConfigs) {
			missingSetupConfigs.add(configuration);
		}
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("total "+ setupConfigs.size() +" needSetup, only "+ missingSetupConfigs.size()+" missing values: "+ CollectionUtil.toString(missingSetupConfigs));
		}
		return configurationManager.toMapWithPrefixs(setupConfigs);
	}
	
	@Override
	public boolean isRunning() {
		if (this.status == STATUS_RUNNING ){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isStartFailed() {
		if (hasSetupError()) {
			return true;
		}
		
		if (this.status == STATUS_STARTFAILED){
			return true;
		} else {
			return false;

		}
	}

	@Override
	public boolean isStarting() {
		if (this.status == STATUS_STARTING ){
			return true;
		} else {
			return false;

		}
	}

	@Override
	public boolean isStopped() {
		// A failed start also counts as stopped, so after a failure both isStartFailed and
		// isStopped return true.
		if (this.status == STATUS_INITED || this.status == STATUS_STARTFAILED){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isStopping() {
		if (this.status == STATUS_STOPPING ){
			return true;
		} else {
			return false;

		}
	}
	@Override
	public Date getStartedTime() {
		// Returns the epoch, new Date(0), if no start has ended yet.
		return new Date(startedTime);
	}
	
	@Override
	public String getSimpleFormattedStartedTime() {
		return DateUtil.formatMillis(this.startedTime);
	}
	@Override
	public void appendExternalSummary(AppServerSummary summary) {
		statusSummaryManager.appendAppServerSummary(summary);
	}
	@Override
	public void appendDBSummary(DBSummary dbSummary) {
		// Only stored here; startInternal passes it on to the search manager.
		this.dbSummary = dbSummary;
	}
	private boolean hasSetupError() {
		// False for null and for ordinary start failures; true only for a pending-setup error.
		return blockError instanceof WebSetupException;
	}
	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}

	public void setSourceVideoManager(ISourceVideoManager videoFileManager) {
		this.sourceVideoManager = videoFileManager;
	}

	@Override
	public Version getVersion() {
		return version;
	}

	public void setUserManager(IUserManager userManager) {
		this.userManager = userManager;
	}

	public void setRejectReasonManager(IRejectReasonManager rejectReasonManager) {
		this.rejectReasonManager = rejectReasonManager;
	}

	public void setConfigurationManager(
			IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	@Override
	public MASLicense getLicenseInfo() {
		return (MASLicense)licenseServer.getLicenseInfo();
	}
	
	@Override
	public boolean isJustForWCMPluginOnly() {
		// The exact version string "V3.5" answers false without consulting the license; any other
		// version defers to the license.
		if("V3.5".equals(getVersion().getVersion())){
			return false;
		}else{
			return getLicenseInfo().isJustForWCMPluginOnly();
		}
	}
	@Override
	public String getMachineCode() {
		return licenseServer.getRegUserCode();
	}
	
	@Override
	public void register(String licenseCode, ServletContext application) {
		if (licenseCode == null) {
			LOG.warn("licenseCode is null.");
			return;
		}
		licenseCode = licenseCode.trim();
		if (!(licenseServer instanceof MASLicenseServer)) {
			licenseServer = new MASLicenseServer(this);
		}
		if(LOG.isDebugEnabled()){
			LOG.debug(licenseServer);
		}
		if (licenseServer instanceof MASLicenseServer) {
			MASLicenseServer masLicenseServer = (MASLicenseServer)licenseServer;
			MASLicense theLicense = masLicenseServer.validateLicenseCode(licenseCode);
			if (theLicense instanceof WrongLicense) {
				LicenseException licenseException = new LicenseException(theLicense.getInvalidReason());
				if (application != null) {
					application.setAttribute("startupError", licenseException);
				}
				throw licenseException;
			}
		}
		
		
		licenseServer.writeLicenseCode(this.configDirPath, licenseCode);

		if (application == null) {
			LOG.warn("ServletContext not got, so just simple startup.");
			this.startup();
			LOG.info("started successfully; version: "+ this.getVersion());
			return;
		}
		
		
		// Clears only a stale license error, leaving any other stored startup error in place.
		if (application.getAttribute("startupError") instanceof LicenseException) {
			application.removeAttribute("startupError");
		}
		
		String webInfPath = application.getRealPath("/WEB-INF");
		// startup itself swallows ordinary start failures, so this catch sees only a pending setup
		// or errors thrown outside startup's guarded block, such as failures during node
		// registration.
		try {
			this.startWithDir(webInfPath);
			LOG.info("started successfully(after register); mas version: "+ this.getVersion()+ ", webInfPath: " + webInfPath);
		} catch (WebSetupException e) {
			LOG.info("need setup; mas version: "+ this.getVersion()+ ", reason: "+e.getMessage());
		} catch (Exception e) {
			application.setAttribute("startupError", e);
			LOG.error("fail on mamServer.start()!", e);
		}
		LOG.info("started successfully; version: "+ this.getVersion()+ ", webInfPath: " + webInfPath);
	}
	
	public void afterBecomeMaster(AppNode currentNode) {
		nodeAwareSchedulabe.afterBecomeMaster(currentNode);
	}
	
	public void afterBecomeBackup(AppNode currentNode) {
		nodeAwareSchedulabe.afterBecomeBackup(currentNode);
	}

	@Override
	public Map<String, Throwable> getSkippedErrorsDuringStart() {
		return Collections.unmodifiableMap(errors);
	}
	@Override
	public Throwable getStartupError() {
		return this.blockError;
	}
	
	public void setCharacteredFrameManager(
            ICharacteredFrameManager characteredFrameManager) {
        this.characteredFrameManager = characteredFrameManager;
    }

    public void setSampleManager(ISampleManager sampleManager) {
        this.sampleManager = sampleManager;
    }

    public void setMailManager(IMailManager mailManager) {
        this.mailManager = mailManager;
    }

	public UrlHelper getUrlHelper() {
		return urlHelper;
	}

	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}

	public void setVideoPushService(IVideoPushService videoPushService) {
		this.videoPushService = videoPushService;
	}


	/**
	 * STATUS_STARTFAILED is negative so that canStart, which accepts values at most STATUS_INITED,
	 * allows a retry after a failed start.
	 */
	private static final int STATUS_INITED = 0;
	private static final int STATUS_STARTING = 1;
	private static final int STATUS_RUNNING = 5;
	private static final int STATUS_STOPPING = 9;
	private static final int STATUS_STARTFAILED = -2;
	
	private void endStartSuccess() {
		this.status = STATUS_RUNNING;
		this.startedTime = System.currentTimeMillis();
		LOG.info("MediaAssetServer started successfully.");
	}

	/**
	 * Both failure paths set STATUS_STARTFAILED and a timestamp; only this one stores a
	 * WebSetupException, which hasSetupError recognises.
	 */
	private void endAsNeedSetup(WebSetupException e) {
		this.blockError = e;
		this.status = STATUS_STARTFAILED;
		this.startedTime = System.currentTimeMillis();
		LOG.info("系统尚需初始化："+e.getMessage());
	}

	private void endStartFail(Throwable e) {
		this.blockError = e;
		this.status = STATUS_STARTFAILED;
		this.startedTime = System.currentTimeMillis();
		LOG.info("start failed!", e);
	}

	private boolean canStart() {
		if (this.status<=STATUS_INITED) {
			return true;
		} else {
			return false;
		}
	}

	private void beginStart() {
		this.status = STATUS_STARTING;
		beginStartTime = System.currentTimeMillis();
	}

	private void endStop() {
		this.status = STATUS_INITED;
		LOG.info("MediaAssetServer stopped successfully.");
	}

	private void beginStop() {
		this.status = STATUS_STOPPING;
	}	
	private static final Logger LOG = Logger.getLogger(MediaAssetServer.class);

	public void setStatusSummaryManager(
			IStatusSummaryManager statusSummaryManager) {
		this.statusSummaryManager = statusSummaryManager;
	}

	public void setAssetFileAccessor(IAssetFileAccessor assetFilePlant) {
		this.assetFileAccessor = assetFilePlant;
	}

	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}
	
	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}

	
	public void setRoleManager(IRoleManager roleManager) {
		this.roleManager = roleManager;
	}

	
	public void setCategoryManager(ICategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	public void setVideoPushManager(IVideoPushManager videoPushManager) {
		this.videoPushManager = videoPushManager;
	}
	
	public void setProcessService(IProcessService processService) {
		this.processService = processService;
	}
	
	public void setVideoImportService(IVideoImportService videoImportService) {
		this.videoImportService = videoImportService;
	}

	public void setVideoService(IVideoService videoService) {
		this.videoService = videoService;
	}

	public void setLiveService(ILiveService liveService) {
		this.liveService = liveService;
	}
	public IConfigurationManager getConfigurationManager() {
		return configurationManager;
	}
	
	@Override
	public String getContextPathURL() {
		// Read from the configuration manager on every call, so an update made by afterAllSetup is
		// seen at once.
		return configurationManager.getConfiguration(this, CFGKEY_URL);
	}

	@Override
	public boolean isTVLiveEnable() {
		// Case-sensitive, unlike the sample-import flag in afterAllSetup: "TRUE" disables the
		// feature here.
		if("true".equals(configurationManager.getConfiguration(this, TVLIVE_ENABLE))){
			return true;
		}
		return false;
	}
	
	public void setFilterWordService(IFilterWordService filterWordService) {
		this.filterWordService = filterWordService;
	}


	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}
	public ISearchManager getSearchManager() {
		return searchManager;
	}

	public void setSearchManager(ISearchManager searchManager) {
		this.searchManager = searchManager;
	}
	public void setScheduleMgr(SchedulablesMgr scheduleMgr) {
		this.scheduleMgr = scheduleMgr;
	}

	
	public void setDashboardService(IDashboardService dashboardService) {
		this.dashboardService = dashboardService;
	}

	public ILogManager getActionlogManager() {
		return actionlogManager;
	}
	public void setAppNodeManager(IAppNodeManager appNodeManager) {
		this.appNodeManager = appNodeManager;
	}
	
	@Override
	public String getNodeKey() {
		// Null until startup has built masInfra, which makes isCurrentNode return false for every
		// key, including "%".
		if (masInfra == null) {
			return null;
		}
		return masInfra.getNodeKey();
	}
	public ICommentRecordManager getCommentRecordManager() {
		return commentRecordManager;
	}
	public void setCommentRecordManager(
			ICommentRecordManager commentRecordManager) {
		this.commentRecordManager = commentRecordManager;
	}
	public ICommentManager getCommentManager() {
		return commentManager;
	}
	public void setCommentManager(ICommentManager commentManager) {
		this.commentManager = commentManager;
	}
	public IPlayerCfgManager getPlayerCfgManager() {
		return playerCfgManager;
	}
	public void setPlayerCfgManager(IPlayerCfgManager playerCfgManager) {
		this.playerCfgManager = playerCfgManager;
	}

	@Override
	public boolean isCurrentNode(String nodeKey) {
		String currentNode = getNodeKey();
		if(StringHelper.isEmpty(nodeKey) || StringHelper.isEmpty(currentNode)){
			return false;
		}	
		if (!nodeKey.equals(currentNode) && !nodeKey.equals("%")) {
			return false;
		}
		return true;
	}

	@Override
	public List<AppNode> listAllNodes() {
		return appNodeManager.listAllObjects();
	}

	@Override
	public boolean isDuringFreshSetup() {
		if (hasMarkedSetupStatusInDB()) {
			return false;
		}
		return true;
	}
	
	

	private ExtensionCtrl extensionCtrl;

	private IMASEventManager eventManager;
	private IVideoSampleService videoSampleService;

	public ExtensionCtrl getExtensionCtrl() {
		return extensionCtrl;
	}

	public void setExtensionCtrl(ExtensionCtrl extensionCtrl) {
		this.extensionCtrl = extensionCtrl;
	}

	public IMASEventManager getEventManager() {
		return eventManager;
	}

	public void setRankingListManager(IRankingListManager rankingListManager) {
		this.rankingListManager = rankingListManager;
	}

	public void setEventManager(IMASEventManager eventManager) {
		this.eventManager = eventManager;
	}
	public void setTvliveManager(ITVLiveManager tvliveManager) {
		this.tvliveManager = tvliveManager;
	}
	
	@Override
	public String getIntranetUrl() {
		String value = configurationManager.getConfiguration(this, INTRANET_URL);
		if (StringHelper.isNotEmpty(value)) {
			return value;
		}
		return getContextPathURL();
	}

	public void setStatDynamicManager(IStatDynamicManager statDynamicManager) {
		this.statDynamicManager = statDynamicManager;
	}
	
	/**
	 * Returns the raw status code, one of the STATUS_* values above.
	 */
	public int getStatus() {
		return status;
	}

	public void setCategoryService(ICategoryService categoryService) {
		this.categoryService = categoryService;
	}
	
	public void setRecordPlanManager(IRecordPlanManager recordPlanManager) {
		this.recordPlanManager = recordPlanManager;
	}
	
	public void setNodeAwareSchedulabe(INodeAwareSchedulable nodeAwareSchedulabe) {
		this.nodeAwareSchedulabe = nodeAwareSchedulabe;
	}
	
	public void setStatisticsManager(IStatisticsManager statisticsManager) {
		this.statisticsManager = statisticsManager;
	}
	public void setShutdownHook(ShutdownHook shutdownHook) {
		this.shutdownHook = shutdownHook;
	}
	
	
}
