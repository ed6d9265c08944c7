/*
 * Stores video server records through the base manager's accessor and decides which server serves
 * a client, matching the client IP against each server's subnet within one use (VOD, LIVE, HTTP,
 * RADIO). refreshPreferServers rebuilds four in-memory maps keyed by subnet after writes in
 * update, saveWithCreateServerComputer, delete, createVideoServer and checkStatus, and
 * getVideoServer reads those maps to build stream, thumbnail, logo and live URLs. A subnet of "*"
 * marks the default server of a use: update and createVideoServer blank the earlier default
 * through clearOtherDefaultserver. The setup hooks create a first VOD server and a first HTTP
 * server when the database has none. start() refreshes the maps and, on the master node, schedules
 * runOnce to probe every server and log status changes.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exception.DAOException;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.model.setup.EnvReader;
import com.calbedor.dev4.jdk16.model.setup.INeedSetupV2;
import com.calbedor.dev4.jdk16.model.setup.WebSetupException;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.IPUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.BaseLive;
import com.calbedor.mam.bo.IPLocation;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.Logo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.ServerComputer;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoApp;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.ServerConst;
import com.calbedor.mam.constant.ServerConst.ProtocolFamily;
import com.calbedor.mam.constant.ServerConst.ServerEnum;
import com.calbedor.mam.constant.ServerConst.ServerStatus;
import com.calbedor.mam.constant.ServerConst.UseEnum;
import com.calbedor.mam.deploy.BaseServerOperator;
import com.calbedor.mam.deploy.IServerOperator;
import com.calbedor.mam.deploy.TempServer;
import com.calbedor.mam.deploy.VideoServerInfo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.ILogoManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.IVideoBelongings;
import com.calbedor.mam.model.knowledge.APINotAllowedException;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.model.process.StreamLabel;
import com.calbedor.mam.sys.Version;
import com.calbedor.mam.view.form.VideoServerForm;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.log4j.Logger;

public class VideoServerManager extends BaseManager<VideoServer>
		implements IVideoServerManager, INeedSetupV2, ISchedulable, IUpdatable{
	
	/**
	 * Suffix for the HD/app thumbnail: the thumb's base name without its extension gets this
	 * suffix, so "f12.jpg" becomes "f12_app.jpg".
	 */
	private final static String THUMB_APP_JPG = "_app.jpg";

	/**
	 * Suffix for the list thumbnail, built the same way: "f12.jpg" becomes "f12_list.jpg".
	 */
	private final static String THUMB_LIST_JPG = "_list.jpg";

	/**
	 * Wildcard subnet that marks the default server of a use. getVideoServer returns the server
	 * under this key when the client IP is empty or no other subnet matches.
	 */
	private final static String SUBNET_ALL = "*";

	/**
	 * Holds the deployed-application records that getApp, listApps and pageApps query by serverId.
	 */
	private IAccessor<VideoApp> videoAppDAO;

	/**
	 * Holds the host records that appendComputer attaches to servers, and that
	 * saveWithCreateServerComputer inserts.
	 */
	private IAccessor<ServerComputer> computerDAO;

	/**
	 * Holds the subnet records that a server links to through ipLocationId. update,
	 * createVideoServer and deleteIPLocation keep that link consistent.
	 */
	private IAccessor<IPLocation> ipLocationDAO;

	private IAssetFileAccessor assetFileAccessor;

	private IRepositoryManager repositoryManager;

	private IConfigurationManager configurationManager;

	private IMASVideoMgr masVideoMgr;

	private ILogoManager logoManager;

	private ILogManager actionlogManager;

	private SchedulablesMgr scheduleInfraMgr;

	/**
	 * VOD servers keyed by subnet. refreshPreferServers replaces this map and the three below it
	 * as whole objects, and nothing else in this class puts entries into them.
	 */
	private Map<String, VideoServer> rtmpServers = new HashMap<String, VideoServer>();

	private Map<String, VideoServer> httpServers = new HashMap<String, VideoServer>();

	/**
	 * When this map is empty, getVideoServer answers LIVE lookups from the VOD map.
	 */
	private Map<String, VideoServer> liveServers = new HashMap<String, VideoServer>();
	
	/**
	 * When this map is empty, RADIO lookups fall through to the LIVE rules in getVideoServer.
	 */
	private Map<String, VideoServer> radioServers = new HashMap<String, VideoServer>();

	/**
	 * This key and the three below name setup values. prepareSetupKeys registers them,
	 * validateConfigs and setup read them, and setup deletes them once the server exists.
	 */
	public static final String CFK_RTMPSERVER_HOMEDIR = "homeDirPath";

	public static final String CFK_RTMPSERVER_URL = "internetPlayURL";

	public static final String CFK_HTTPSERVER_HOMEDIR = "httpHomeDir";

	public static final String CFK_HTTPSERVER_URL = "httpURL";

	/**
	 * Application name used as the first path segment after each server's internet URL, and the
	 * name deployTo deploys on the server.
	 */
	public static final String APPNAME = "masvod";
	
	/**
	 * Path segment that getStatusInHttpStreamUrl returns for published videos, placed after the
	 * app name in HTTP URLs.
	 */
	private static final String PUBLIC = "public";
	
	/**
	 * Path segment for recycled or unpublished videos.
	 */
	private static final String PRIVATE = "private";
	
	private static final Logger LOG = Logger.getLogger(VideoServerManager.class);
	
	@Override
	public void update(VideoServer server, User user) throws Exception {
		server.setLastModifiedUser(user.getName());
		
		String subnet = server.getSubnet();
		ServerConst.UseEnum use = server.getUse();
		
		IPLocation location = null;
		
		//须保证在系统只存在一个默认服务器即网段为*的服务器
		SearchFilter sf = SearchFilter.getDefault();
		// Looks up the stored default ("*") server of the same use, so the code below can tell
		// whether this save takes over or gives up the default role.
		sf.addEqCondition("subnet", SUBNET_ALL);
		sf.addEqCondition("use", server.getUse());
		
		VideoServer defaultServer = getAccessor().findUnique(sf);
		
		if(defaultServer != null){
			// The server being saved claims "*". The stored default of this use with the lowest id
			// has its subnet blanked, and this server is written with "*" afterwards by
			// super.update.
			if(SUBNET_ALL.equals(subnet)){
				//clear others  default server and set this to be default.
				clearOtherDefaultserver(use);
				
			}else{
				// The stored default itself is moving off "*". For VOD and HTTP this is refused
				// while the relevant URL is unchanged, so a default's subnet can only change
				// together with its URL. LIVE and RADIO servers are not checked.
				if(defaultServer.getId() == server.getId() && !use.equals(ServerConst.UseEnum.LIVE)){
					if(use.equals(ServerConst.UseEnum.VOD) && 
							StringHelper.equalIngoreCaseAndSpace(server.getInternetStreamingURL(), defaultServer.getInternetStreamingURL())){
						throw new MAMException("不能修改系统缺省服务器网段!");
					}else if(use.equals(ServerConst.UseEnum.HTTP) && 
							StringHelper.equalIngoreCaseAndSpace(server.getInternetURL(), defaultServer.getInternetURL())){
						throw new MAMException("不能修改系统缺省服务器网段!");
					}
				}
			}
		}
		
		// A new non-empty subnet gets its own IPLocation. For "*", createIpLocation returns an
		// unsaved object and inserts nothing.
		if(StringHelper.isNotEmpty(subnet) && !ipLocationExists(subnet)){
			//判断是否存在网段对应的IPLocation，不存在则新建一个
			location = createIpLocation(subnet);
			server.setIpLocationId(location.getId());
			server.setSubnet(subnet);
		}
		
		// This runs after a possible insert above, so a location created a moment ago is found
		// here too and its id is linked.
		if(ipLocationDAO.exists("subnet", subnet)){
			SearchFilter sf1 = SearchFilter.getDefault();
			sf1.addEqCondition("subnet", subnet);
			location = ipLocationDAO.findUnique(sf1);
			
			server.setIpLocationId(location.getId());
			//更新网段
			server.setSubnet(subnet);
		}
		
		// An empty subnet unlinks the server from any location, using id 0.
		if(StringHelper.isEmpty(subnet)){
			server.setIpLocationId(0);
			//更新网段
			server.setSubnet(subnet);
		}
		
		// The port always comes from the URL, so editing the URL on a later save also changes
		// servicePort.
		updateServicePort(server);
		super.update(server);
		
		refreshPreferServers();
	}
	
	/**
	 * Parses the port from the streaming URL for the RTMP family and from the internet URL for
	 * every other family. The value read from getPort is overwritten in both branches.
	 */
	void updateServicePort(VideoServer server){
		String url = null;
		int port = server.getPort();
		if(server.getProtocolFamily() == ProtocolFamily.RTMP){
			url = server.getInternetStreamingURL();
			port = UrlUtil.parseRtmpUrlPort(url);
		}else{
			url = server.getInternetURL();
			port = UrlUtil.parseHttpUrlPort(url);
		}
		server.setServicePort(port);
	}

	public VideoServer getServer(int videoServerId) {
		// Returns null when no row has this id; appendComputer passes null through unchanged.
		VideoServer server = super.get(videoServerId);
		
		return appendComputer(server);
	}

	public PagedList<VideoServer> pagedObjects(SearchFilter sf) {
		PagedList<VideoServer> pl = super.pagedObjects(sf);
		
		// Attaches host records only to the rows of the current page.
		for (int i = 0; i < pl.getThisPageTotal(); i++) {
			VideoServer server = pl.get(i);
			
			appendComputer(server);
		}
		
		return pl;
	}
	
	/**
	 * Loads the ServerComputer by the server's serverId and hands it to the server. A null server
	 * is returned as is.
	 */
	private VideoServer appendComputer(VideoServer server){
		if(server != null){
			ServerComputer computer = computerDAO.getObject(server.getServerId());
			
			server.appendComputer(computer);
		}
		return server;
	}

	public List<VideoServer> listVideoServerByComputerId(int serverId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("serverId", serverId);
		// Newest servers first.
		sf.setOrderBy("id desc");
		return getAccessor().listObjects(sf);
	}

	@Override
	public void start(MASInfrastructure masInfra) throws MAMException {
		// Fills the subnet caches before scheduling so that the URL builders work from the start.
		// The probe job runs only on the master node; 90 is handed to the scheduler as its
		// interval.
		refreshPreferServers();
		if(masInfra.getNode().isMaster() && scheduleEnabled()){
			this.scheduleInfraMgr.start(this, 90);
		}
	}

	@Override
	public void doUpdate(Version oldVersion,Version currVersion) throws RuntimeException{
		// Version upgrades run the same data migration that assertSetupped runs.
		this.check4Start();
	}
	
	/**
	 * Migration in two passes. Rows without a use get one from their software type: Apache becomes
	 * HTTP, FMS or Red5 becomes VOD, and other software stays null, which refreshPreferServers
	 * later logs and skips. Preferred rows without a subnet become "*". The one-argument update
	 * called here is not defined in this class, so the subnet checks and cache refresh of
	 * update(server, user) do not run.
	 */
	private void check4Start(){
		List<VideoServer> servers = listAllObjects();
		// 为新建的字段用户选择赋默认值
		for (VideoServer videoServer : servers) {
			if(null != videoServer.getUse()){
				continue;
			}
			
			if(videoServer.isApache()){
				videoServer.setUse(ServerConst.UseEnum.HTTP);
				update(videoServer);
				continue;
			}
			
			if(videoServer.isFMSServer() || videoServer.isRed5()){
				videoServer.setUse(ServerConst.UseEnum.VOD);
				update(videoServer);
			}
		}
		
		// 一个服务器一个网段都没，就设置一个网段是*
		servers = listAllObjects();
		for (VideoServer videoServer : servers) {
			if(StringHelper.isNotEmpty(videoServer.getSubnet())){
				continue;
			}
			if(!videoServer.isPreferred()){
				continue;
			}
			//网段没有设置的，一定是默认服务器
			videoServer.setSubnet(SUBNET_ALL);
			update(videoServer);
		}
	}
	

	@Override
	public void stop() throws MAMException {
		//nothing to do.
		LOG.info("stopped.");
	}
	
	/**
	 * Constant gate consulted by start before scheduling.
	 */
	private boolean scheduleEnabled(){
		return true;
	}

	
	/**
	 * Each call with a non-empty server IP inserts a new ServerComputer row and links it, rather
	 * than searching for an existing one. The server is then saved and the caches rebuilt.
	 */
	public void saveWithCreateServerComputer(VideoServer server) {
		if(!StringHelper.isEmpty(server.getServerIP())) {
			ServerComputer sc = new ServerComputer(server.getServerIP(), null);
			computerDAO.insert(sc);
			server.setServerId(sc.getId());
		}
		
		super.saveOrUpdate(server);
		
		refreshPreferServers();
	}

	public VideoServer getPreferRtmpServer() {
		// Reads the cache, not the database. It returns null before the first refresh or when no
		// VOD server has the "*" subnet.
		return getVideoServer(SUBNET_ALL, ServerConst.UseEnum.VOD);
	}
	
	public VideoServer getPreferHttpServer() {
		return getVideoServer(SUBNET_ALL, ServerConst.UseEnum.HTTP);
	}
    
	public VideoServer getPreferLiveServer() {
		return getVideoServer(SUBNET_ALL, ServerConst.UseEnum.LIVE);
	}
	
	private void refreshPreferServers() {
		// Builds all four maps in local variables and swaps them in at the end, so a reader never
		// sees a map that is only partly filled.
		List<VideoServer> servers = getAccessor().listObjects();
		if(LOG.isDebugEnabled()) {
			LOG.debug("servers :" + CollectionUtil.toString(servers));
		}

		Map<String, VideoServer> tmpRtmpSvrs = new HashMap<String, VideoServer>();
		Map<String, VideoServer> tmpHttpSvrs = new HashMap<String, VideoServer>();
		Map<String, VideoServer> tmpLiveSvrs = new HashMap<String, VideoServer>();
		Map<String, VideoServer> tmpRadioSvrs = new HashMap<String, VideoServer>();

		for (VideoServer server : servers) {
			UseEnum enumUSE = server.getUse();
				
			if(enumUSE == null){
				LOG.warn("USE is null, may be an old data? (videoServer id="+server.getId());
			}else{
					switch (enumUSE) {
					case VOD:
						// Keys are subnets, so when two servers of the same use share a subnet,
						// the one listed later replaces the earlier one.
						tmpRtmpSvrs.put(server.getSubnet(), server);
						break;
					case LIVE:
						tmpLiveSvrs.put(server.getSubnet(), server);
						break;
					case HTTP:
						tmpHttpSvrs.put(server.getSubnet(), server);
						break;
					case RADIO:
						tmpRadioSvrs.put(server.getSubnet(), server);
						break;
					default:
						LOG.warn("USE value is " + enumUSE + ", may be an old data? (videoServer id="+server.getId());
						break;
					}
			}
		}
		this.rtmpServers = tmpRtmpSvrs;
		this.httpServers = tmpHttpSvrs;
		this.liveServers = tmpLiveSvrs;
		this.radioServers = tmpRadioSvrs;
		
		if(LOG.isDebugEnabled()) {
			LOG.debug("vod servers: " + CollectionUtil.toString(this.rtmpServers)
				+", http servers: " + CollectionUtil.toString(this.httpServers)
				+", live servers: " + CollectionUtil.toString(this.liveServers)
				+", radioServers: " + CollectionUtil.toString(this.radioServers));
		}
	}
	
	/** 
	 * 在数据库中查找使用为use的首选视频服务
	 * @param use
	 * @return
	 */
	private VideoServer findPreferServer(UseEnum use) {
		List<VideoServer> servers = getAccessor().listObjects("use", use);
		
		for (VideoServer server : servers) {
			if (StringHelper.equalIngoreCaseAndSpace(SUBNET_ALL, server.getSubnet())) {
				return server;
			}
		}
		
		if (servers.size() > 0) {
			return servers.get(0);
		}

		return null;
	}
	
	/**
	 * Same selection as the use-based variant, but filtered by protocol family. Setup uses it to
	 * look for any HTTP-family server.
	 */
	private VideoServer findPreferServer(ServerConst.ProtocolFamily protocol) {
		List<VideoServer> servers = getAccessor().listObjects("protocolFamily", protocol);
		
		for (VideoServer server : servers) {
			if(StringHelper.equalIngoreCaseAndSpace(SUBNET_ALL, server.getSubnet()))
				return server;
		}
		
		if(servers.size() > 0) {
			return servers.get(0);
		}
		
		return null;
	}

	public void setVideoAppDAO(IAccessor<VideoApp> videoAppDAO) {
		this.videoAppDAO = videoAppDAO;
	}

	public ILogoManager getLogoManager() {
		return logoManager;
	}

	public void setLogoManager(ILogoManager logoManager) {
		this.logoManager = logoManager;
	}

	public void setComputerDAO(IAccessor<ServerComputer> computerDAO) {
		this.computerDAO = computerDAO;
	}

	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}
	
	/**
	 * Relies on getApp, so duplicate app rows for the server throw instead of answering true.
	 */
	public boolean appExist(int serverId, String appName){
		if(getApp(serverId, appName) != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Rebuilds the caches so the deleted server stops being returned by lookups.
	 */
	public void delete(VideoServer server) {
		getAccessor().delete(server);
		
		refreshPreferServers();
	}
	
	@Override
	public boolean deployApp(VideoServer server, VideoApp app ,TempServer ts) {
		throw new MAMException("Deprecated!");
	}

	/**
	 * Looks up the app by server id and name. It returns null when there is no match and throws
	 * DAOException when more than one row matches.
	 */
	public VideoApp getApp(int serverId, String appName) {
		SearchFilter filter = SearchFilter.getDefault();
		filter.addEqCondition("serverId", serverId);
		filter.addEqCondition("name", appName);
		
		List<VideoApp> objects = videoAppDAO.listObjects(filter);
		if(objects.size() > 1){
			throw new DAOException("object is not unique.");
		}
		
		return objects.size() == 0 ? null : objects.get(0);
	}

	/**
	 * Probes the server through its operator and stores the result. Any exception from the probe
	 * sets UNDETECED for APINotAllowedException and STOPPED otherwise, with the exception message
	 * saved as the last response. The check time is set in every case. Only the four probe fields
	 * are then copied onto a fresh copy of the record before it is saved, so edits made elsewhere
	 * during the probe are not overwritten.
	 */
	public VideoServerInfo checkStatus(VideoServer server) {
		IServerOperator operator = BaseServerOperator.getOperator(server);
		
		AssertUtil.notNull(operator, "operator is null, because videoServer is: " + server);
		
		VideoServerInfo vsi = null;
		// The status captured before the probe is compared below to detect transitions for the
		// action log.
		ServerConst.ServerStatus originStatus = server.getServerStatus();
		
		Throwable exception = null; 
		try {
			vsi = operator.checkStatus();
			
			ServerStatus serverStatus = vsi.getServerStatus();
			
			//避免脏数据
			server = getAccessor().getObject(server.getId());
			
			// 只有取到的版本不为空的时候,才更新版本.不过几乎不导致FMS/RED5取不到值.
			if(StringHelper.isNotEmpty(vsi.getVersion())){
				server.setVersion(vsi.getVersion());
			}
			//更改服务状态:运行状态  （流畅,繁忙, 停止）
			server.setServerStatus(serverStatus);
			server.setLastCheckResponse(vsi.getDetail());

		} catch (Exception e) {
			exception = e;
			if(e instanceof APINotAllowedException){
				server.setServerStatus(ServerConst.ServerStatus.UNDETECED);//标识: 不可探测
			}else{
				LOG.error("fail to checkStatus: " + server, e);
				server.setServerStatus(ServerConst.ServerStatus.STOPPED);
			}
			//错误原因
			server.setLastCheckResponse(e.getMessage());
		}finally{
			server.setLastCheckTime(System.currentTimeMillis()); // 上次检测时间
		}
		
		// Reloads the record through getServer and saves only the probe fields onto it. A server
		// deleted meanwhile is neither saved nor refreshed.
		VideoServer actualServer = getServer(server.getId());
		if(actualServer != null) { 
			//避免保存最后的检测结果的时候，和首选服务器有误
			actualServer.setLastCheckResponse(server.getLastCheckResponse());
			actualServer.setServerStatus(server.getServerStatus());
			actualServer.setLastCheckTime(server.getLastCheckTime());
			actualServer.setVersion(server.getVersion());
			
			saveOrUpdate(actualServer);
			refreshPreferServers();
		}
		
		//log 要记录到数据库中
		if(originStatus == ServerStatus.RUNNING & !server.isStarted()){
			actionlogManager.recordWarning(null, server, server.getSoftName() +"服务无法连接!",
					"检测到的状态: " + vsi, exception);
		}
		
		if(originStatus != ServerStatus.RUNNING & server.isStarted()){
			actionlogManager.recordSuccess(null, server, server.getSoftName() +"服务已恢复正常", "详情: " + vsi);
		}
		
		return vsi;
	}


	public Map<String, String> checkSourceInfo(VideoServer server){
		IServerOperator operator = BaseServerOperator.getOperator(server);
		
		AssertUtil.notNull(operator, "operator is null," + "server type is:" + server.getSoftName());
		
		Map<String, String> infos = operator.checkSourceInfo();
		
		//纠正注册状态不一致
		boolean registered = new Boolean(infos.get("registered"));
		if(server.isRegistered() != registered){
			server.setRegistered(registered);
			update(server);
		}
		
		return infos;
	}
	
	public PagedList<VideoApp> pageApps(VideoServer server) {
		// Unlike listApps, a null server raises MAMException rather than an assertion.
		if(server == null){
			throw new MAMException("server is null!");
		}
		
		SearchFilter filter = SearchFilter.getDefault();
		filter.addEqCondition("serverId", server.getId());
		
		return videoAppDAO.pagedObjects(filter);
	}
	
	public boolean undeploy(VideoServer server, VideoApp app) {
		return false;
	}

	public void startServer(VideoServer server) {
		IServerOperator operator = BaseServerOperator.getOperator(server);
		
		operator.startup();
	}

	public void stopServer(VideoServer server) {
		IServerOperator operator = BaseServerOperator.getOperator(server);
		
		operator.stop();
	}
	
	public List<VideoApp> listApps(VideoServer server){
		AssertUtil.notNull(server, "server is null!");
		
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("serverId", server.getId());
		
		List<VideoApp> apps = videoAppDAO.listObjects(sf);
		
		return apps;
	}
	
	/**
	 * Picks the VOD and HTTP servers for the client's subnet; reqCtx may be null, which means the
	 * defaults. VOD is required and HTTP is optional, in which case the HTTP base is "". Stream
	 * name example: subPath "v/12/" plus fileName "clip.mp4" gives "v/12/clip.mp4".
	 */
	public StreamUrl calcStreamUrl(MASVideo video, VideoStream fileable, RequestContext reqCtx) {
		AssertUtil.notNull(video, "the video parameter is null!");
		AssertUtil.notNull(fileable, "the stream parameter is null!");
		String clientIP = reqCtx == null ? null : reqCtx.getClientIP();
		
		VideoServer rtmpServer = getVideoServer(clientIP, ServerConst.UseEnum.VOD);
		VideoServer httpServer = getVideoServer(clientIP, ServerConst.UseEnum.HTTP);
		
		AssertUtil.notNull(rtmpServer, "No rtmpServer is configured!");
		StreamUrl streamUrl = null;
		
		String httpInternetURL = "";
		if(httpServer != null){
			httpInternetURL = httpServer.getInternetURL();
		}
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("video: " + video + "; stream: " + fileable);
		}
		
		streamUrl = StreamUrl.get(httpInternetURL, rtmpServer.getInternetStreamingURL());
		
		// The public/private segment depends on whether the video is recycled or published.
		streamUrl.setStatusType(getStatusInHttpStreamUrl(video));
		
		streamUrl.setHttpAppName(VideoServerManager.APPNAME);
		streamUrl.setRtmpAppName(VideoServerManager.APPNAME);
		streamUrl.setStreamName(fileable.getSubPath() + fileable.getFileName());
		
		return streamUrl;
	}
	
	@Override
	public StreamUrl getAssetUrl(IFileable fileable, RequestContext reqCtx) {
		AssertUtil.notNull(fileable, "fileable is null!");
		String clientIP = reqCtx == null ? null : reqCtx.getClientIP();
		
		VideoServer rtmpServer = getVideoServer(clientIP, ServerConst.UseEnum.VOD);
		VideoServer httpServer = getVideoServer(clientIP, ServerConst.UseEnum.HTTP);
		
		// With neither server configured, an empty StreamUrl is returned instead of failing. If
		// only HTTP exists, the assertion below still fails.
		if(rtmpServer == null && httpServer == null){
			return StreamUrl.get(null, null);
		}
		
		AssertUtil.notNull(rtmpServer, "No rtmpServer is configured!");
		StreamUrl streamUrl = null;
		
		String httpInternetURL = "";
		if(httpServer != null){
			httpInternetURL = httpServer.getInternetURL();
		}
		
		MASVideo video = null;
		// The owning video is needed for the public/private segment. Belongings are resolved by
		// videoId, and Recycle and MASVideo are used directly. Any other type leaves video null,
		// which the assertion below rejects.
		if(fileable instanceof IVideoBelongings){
			//videoId是关键，通过video获取提取码
			int videoId = ((IVideoBelongings)fileable).getVideoId();
			video = masVideoMgr.get(videoId);
		}else if(fileable instanceof Recycle){
			video = (Recycle)fileable;
		}
        // 影视
		else if(fileable instanceof MASVideo){
			video = (MASVideo)fileable;
		}
		else{
			LOG.error(fileable + " unrecognized fileable.");
		}
		
		AssertUtil.notNull(video, "video not found!");
		if (LOG.isDebugEnabled()) {
			LOG.debug("video: " + video + "; fileable: " + fileable);
		}
		
		streamUrl = StreamUrl.get(httpInternetURL, rtmpServer.getInternetStreamingURL());
		
		streamUrl.setStatusType(getStatusInHttpStreamUrl(video));
		
		streamUrl.setHttpAppName(VideoServerManager.APPNAME);
		streamUrl.setRtmpAppName(VideoServerManager.APPNAME);
		streamUrl.setStreamName(fileable.getSubPath() + fileable.getFileName());
		
		return streamUrl;
	}
	
	VideoServer getVideoServer(String clientIP, UseEnum use){
		if(use == null){
			return null;
		}
		Map<String, VideoServer> serverMap = null;
		switch (use) {
		case VOD:
			serverMap = this.rtmpServers;
			break;
		// With no radio servers this case has no break, so RADIO continues into the LIVE rules.
		case RADIO:	//电台
			if(!radioServers.isEmpty()){
				serverMap = this.radioServers;
				break;
			}
		case LIVE:
			if(liveServers.isEmpty()){//直播默认使用点播服务器
				serverMap = this.rtmpServers;
			}else{
				serverMap = this.liveServers;
			}
			break;
		case HTTP:
			serverMap = this.httpServers;
			break;
		default:
			throw new MAMException("illegal use value: " + use);
		}
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("clientIP="+clientIP+", use="+use+", serverMap:"+CollectionUtil.toString(serverMap));
		}
		
		// Without a client IP only the default entry can be returned.
		if(StringHelper.isEmpty(clientIP)){
			return serverMap.get(SUBNET_ALL);
		}

		for(String keySubnet : serverMap.keySet()){
			// The default key is left for the final fallback. A client IP of "*" also skips every
			// key and ends at the default.
			if(SUBNET_ALL.equals(keySubnet) || SUBNET_ALL.equals(clientIP)){
				continue;
			}
			
			VideoServer server = serverMap.get(keySubnet);
			
			boolean serverIsHits = isInNetRange(clientIP, keySubnet);
			if(LOG.isDebugEnabled()) {
				LOG.debug("clientIP:"+clientIP+";keySubnet:"+keySubnet+";equals:"+clientIP.equals(keySubnet)+";serverIsHits:"+serverIsHits);
			}
			
			/*
			 * 如果客户端的IP命中设置的子网段serverIsHits为true,
			 * 或者客户端的IP与设置网段相等，则返回服务器地址
			 */
			if (serverIsHits || clientIP.equals(keySubnet)) {
				return server;
			}else{
				// For LIVE, when the chosen map has no default entry, the VOD default is returned.
				if(serverMap.get(SUBNET_ALL) == null && ServerConst.UseEnum.LIVE.equals(use)){// 直播比较特殊，能没有独立的直播服务器
					return this.rtmpServers.get(SUBNET_ALL);
				}
			}
		}
		
		return serverMap.get(SUBNET_ALL);
	}
	
	public static boolean isInNetRange(String clientIP, String keySubnet){
		if(StringHelper.isEmpty(clientIP) || StringHelper.isEmpty(keySubnet)){
			return false;
		}
		
		SubnetUtils utils;
		try {
			utils = new SubnetUtils(keySubnet);
		} catch (Exception e) {
			LOG.warn("fail to judge ip ["+clientIP+"] in ["+keySubnet+"], so return false", e);
			return false;
		}
		
		SubnetUtils.SubnetInfo info = utils.getInfo();
		clientIP = clientIP.trim();
		// "localhost" is mapped to the loopback address because SubnetUtils only accepts dotted
		// IPv4.
		if("localhost".equals(clientIP)) {
			clientIP = "127.0.0.1";
		}
		try {
			return info.isInRange(clientIP);
		} catch (Exception e) {
			LOG.warn("fail parse clientIP ["+clientIP+"], so return false", e);
			return false;
		}
	}
	
	/**
	 * Builds a URL that always uses the private segment. It reads both servers without null
	 * checks, so both must be present.
	 */
	private StreamUrl getRecycleUrl(Recycle video, VideoServer rtmpServer, VideoServer httpServer) {
		StreamUrl recycleUrl = null;
		
		String stauts = PRIVATE;
		recycleUrl = StreamUrl.get(httpServer.getInternetURL(), rtmpServer.getInternetStreamingURL());
		recycleUrl.setStatusType(stauts);
		
		recycleUrl.setHttpAppName(VideoServerManager.APPNAME);
		recycleUrl.setRtmpAppName(VideoServerManager.APPNAME);
		
		recycleUrl.setStreamName(video.getSubPath() + video.getFileName());
		return recycleUrl;
	}
	
	/**
	 * Videos without a thumbnail get the default image under the app's system folder.
	 */
	public String getThumbUrl(MASVideo video) {
		String url = "";
		if(!video.hasThumb()){
			return getdefaultThumbUrl();
		}
		
		url = getVideoBaseUrl(video);
		url += video.getFrameFolderName()+video.getThumbName();
		return url;
	}
	
	/**
	 * Builds "<http internet URL>/masvod/<public|private>" with a slash appended through
	 * smartAppendSlashToEnd, then the video's subPath. It uses the cached default HTTP server and
	 * throws when the cache has none yet.
	 */
	String getVideoBaseUrl(MASVideo video){
		VideoServer httpServer = getPreferHttpServer();
		if(httpServer == null){
			throw new MAMException("MAS is starting, retry later.");
		}
		
		String url = httpServer.getInternetURL()+"/"+VideoServerManager.APPNAME + "/";	
		return StringHelper.smartAppendSlashToEnd(url + getStatusInHttpStreamUrl(video)) + video.getSubPath();
	}
	
	/**
	 * Same prefix as getVideoBaseUrl but without the video's subPath.
	 */
	public String getThumbBaseUrl(MASVideo video) {
		VideoServer httpServer = getPreferHttpServer();
		if(httpServer == null){
			throw new MAMException("MAS is starting, retry later.");
		}
		
		String url = httpServer.getInternetURL()+"/"+VideoServerManager.APPNAME + "/";	
		
		String baseUrl = StringHelper.smartAppendSlashToEnd(url + getStatusInHttpStreamUrl(video));
		
		return baseUrl;
	}
	
	public String getHttpStreamUrl(MASVideo video, String streamFileName) {
		String url = getVideoBaseUrl(video);
		
		return url + streamFileName;
	}

	public StreamUrl getLiveUrl(BaseLive live, RequestContext reqCtx) {
		// Stream number 1 is the single-stream case.
		return getLiveUrl(live, reqCtx, 1);
	}
 
	/**
	 * The RTMP base comes from the subnet-matched live, radio or VOD server. The HTTP base always
	 * comes from the default HTTP server, which must exist. Multi-stream lives name each stream as
	 * the computed base name plus the stream number.
	 */
	public StreamUrl getLiveUrl(BaseLive live, RequestContext reqCtx, int streamNo) {
		AssertUtil.notNull(live, "live is null!");
		StreamUrl streamUrl = getLiveMainStreamingUrl(reqCtx, live);
		
		streamUrl.setRtmpAppName(VideoServerManager.APPNAME);
		
		VideoServer httpServer = getPreferHttpServer();
		
		streamUrl.setHttpBaseUrl(httpServer.getInternetURL());
		
		if (live.isMultiStream()) {
			streamUrl.setStreamName(live.calcMultiStreamBasename() + streamNo);
		}else{
			streamUrl.setStreamName(live.getName());
		}
		
		return streamUrl;
	}


	public List<StreamUrl> getLiveUrlsFromLowToHigh(Live live, RequestContext reqCtx) {
		List<StreamUrl> result = new ArrayList<StreamUrl>();
		// Stream numbers go from the stream count down to 1, so the list starts with the highest
		// stream number. appendStreamLabel pairs that order with bitrates listed from low to high.
		for (int i=live.getStreamCount(); i > 0; i--) {
			result.add(getLiveUrl(live, reqCtx, i));
		}
		appendStreamLabel(live, result);
		
		return result;
	}
	
	/**
	 * Labels the tail of the list when there are more streams than configured bitrates. Example: 4
	 * streams and 3 bitrates gives lowIndex 1, so entries 1 to 3 get bitrates 0 to 2 and entry 0
	 * stays unlabelled. With 2 streams and 3 bitrates only the first two bitrates are used.
	 */
	private void appendStreamLabel(Live live, List<StreamUrl> liveUrls){
		List<StreamLabel> videoBitrates = assetFileAccessor.getConfigBitratesFromLowToHigh();
		
		final int actualCount = live.getStreamCount();
		final int configCount = videoBitrates.size();
		
		final int lowIndex = actualCount > configCount ? actualCount - configCount : 0;
		for (int i=lowIndex, j = 0; i<actualCount; i++,j++) {
			liveUrls.get(i).setStreamBitrateType(videoBitrates.get(j).getBitrateType());
		}
		
		if(LOG.isTraceEnabled()) {
			LOG.trace("liveId=" + live.getId() + ", allStreams: " + CollectionUtil.toString(liveUrls));
		}
	}
	
	
	/**
	 * Audio-only lives try the radio servers first. Because RADIO and LIVE lookups fall back
	 * inside getVideoServer, the explicit VOD step runs only when the LIVE lookup still finds
	 * nothing. Only the RTMP base is filled.
	 */
	StreamUrl getLiveMainStreamingUrl(RequestContext reqCtx, BaseLive live) {
		String clientIP = reqCtx == null ? null : reqCtx.getClientIP();
		VideoServer liveServer = null;
		
		boolean audioOnly = live.isAudioOnly();
		
		/*
		 * 如果是直播线路  和 直播服务器  都找到则用直播服务器
		 * 如果是直播线路 ，找不到直播服务器，则用点播服务器。
		 * 如果不是直播线路  还用点播服务器
		 */
		if(audioOnly){
			liveServer = getVideoServer(clientIP, ServerConst.UseEnum.RADIO);
		}
		
		if(liveServer == null){
			liveServer = getVideoServer(clientIP, ServerConst.UseEnum.LIVE);
		}
		
		if(liveServer == null){
			liveServer = getVideoServer(clientIP, ServerConst.UseEnum.VOD);
		}
		
		AssertUtil.notNull(liveServer, "No matched liveServer: audioOnly" +audioOnly + ", clientIP=" +clientIP + ", liveId="+live.getId());
		
		StreamUrl streamUrl = StreamUrl.get(null, liveServer.getInternetStreamingURL());
		
		return streamUrl;
	}

	@Override
	public StreamUrl getLiveMainStreamingUrl(RequestContext reqCtx) {
		String clientIP = reqCtx == null ? null : reqCtx.getClientIP();
		VideoServer liveServer = getVideoServer(clientIP, ServerConst.UseEnum.LIVE);
		if(liveServer == null){
			liveServer = getVideoServer(clientIP, ServerConst.UseEnum.VOD);
		}
		AssertUtil.notNull(liveServer, "No liveServer is configured!");
		
		StreamUrl streamUrl = StreamUrl.get(null, liveServer.getInternetStreamingURL());
		return streamUrl;
	}

	/**
	 * The form field names in the validate*ForSetup methods join this prefix with the setup key
	 * names, for example videoServer_httpURL.
	 */
	public String getPrefix() {
		return "videoServer";
	}

	public void assertSetupped() throws WebSetupException {
		// Runs the migration first so that old rows have a use and subnet before the checks. The
		// checks query the database, not the caches.
		check4Start();
		
		VideoServer rtmpServer = findPreferServer(ServerConst.UseEnum.VOD);
		if(rtmpServer == null){
			throw new WebSetupException("未配置视频播放服务器.");
		}
		
		VideoServer httpServer = findPreferServer(ProtocolFamily.HTTP);
		if(httpServer == null){
			throw new WebSetupException("未配置图片浏览服务器.");
		}
	}

	/**
	 * Registers setup prompts only for the kinds of server still missing. The suggested RTMP home
	 * is the install directory plus "/red5", or null when the install directory is unknown.
	 */
	public void prepareSetupKeys(EnvReader envReader) {
		Object installHomeDir = envReader.getInstallHomeDir();
		
		VideoServer rtmpServer = findPreferServer(ServerConst.UseEnum.VOD);
		if(rtmpServer == null){
			String builtInRed5HomeDir = installHomeDir == null ? null : installHomeDir+"/red5";
			this.configurationManager.addSetupKey(this, CFK_RTMPSERVER_HOMEDIR, "RTMP服务器目录",
					"Red5或者FMS的主目录", builtInRed5HomeDir);
			this.configurationManager.addSetupKey(this, CFK_RTMPSERVER_URL, "RTMP服务器的URL", "如rtmp://video.example");
		}
		
		VideoServer httpServer = findPreferServer(ProtocolFamily.HTTP);
		if(httpServer == null){
			this.configurationManager.addSetupKey(this, CFK_HTTPSERVER_HOMEDIR, "Web服务器目录",
					"Apache的主目录", null);
			this.configurationManager.addSetupKey(this, CFK_HTTPSERVER_URL, "Web访问URL", "如http://video.example");
		}
	}

	/**
	 * For each missing kind, an empty home directory creates a bare default server from the URL
	 * alone, while a directory lets createVideoServer detect the software and deploy the app. The
	 * keys are then deleted so setup does not prompt for them again.
	 */
	public void setup(Map<String, Configuration> configs) throws MAMException {
		VideoServer rtmpServer = findPreferServer(ServerConst.UseEnum.VOD);
		if(rtmpServer == null){
			String rtmpHomeDir = this.configurationManager.getValueFromModuleConfigMap(configs, CFK_RTMPSERVER_HOMEDIR);
			
			String rtmpUrl = this.configurationManager.getValueFromModuleConfigMap(configs, CFK_RTMPSERVER_URL);
			
			if(StringHelper.isEmpty(rtmpHomeDir)){
				createInitalVideoServer(rtmpUrl, ServerConst.UseEnum.VOD, ServerEnum.Red5);
			}else{
				createVideoServer(rtmpHomeDir, null, rtmpUrl, "VOD", MASContextUtil.getSystemRequestContext(),SUBNET_ALL);
			}
			
			this.configurationManager.deleteKey(this, CFK_RTMPSERVER_HOMEDIR);
			this.configurationManager.deleteKey(this, CFK_RTMPSERVER_URL);
		}
		
		VideoServer httpServer = findPreferServer(ProtocolFamily.HTTP);
		if(httpServer == null){
			String httpHomeDir = this.configurationManager.getValueFromModuleConfigMap(configs, CFK_HTTPSERVER_HOMEDIR);
			String httpUrl = this.configurationManager.getValueFromModuleConfigMap(configs, CFK_HTTPSERVER_URL);
			
			if(StringHelper.isEmpty(httpHomeDir)){
				createInitalVideoServer(httpUrl, ServerConst.UseEnum.HTTP, ServerEnum.Apache);
			}else{
				createVideoServer(httpHomeDir, null, httpUrl, "HTTP", MASContextUtil.getSystemRequestContext(),SUBNET_ALL);
			}
			
			this.configurationManager.deleteKey(this, CFK_HTTPSERVER_HOMEDIR);
			this.configurationManager.deleteKey(this, CFK_HTTPSERVER_URL);
		}
	}
	
	/**
	 * Checks only the kinds of server that do not exist yet. A home directory is optional but must
	 * exist if given, and the URL must use the expected scheme.
	 */
	public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
		ValidationErrors validationErrors = new ValidationErrors();

		VideoServer rtmpServer = findPreferServer(ServerConst.UseEnum.VOD);

		if(rtmpServer == null){
			String rtmpHomeDir = this.configurationManager.getValueFromModuleConfigMap(configs, CFK_RTMPSERVER_HOMEDIR);
			
			String rtmpUrl = this.configurationManager.getValueFromModuleConfigMap(configs, CFK_RTMPSERVER_URL);
			
			validateRtmpServerForSetup(validationErrors, rtmpHomeDir, rtmpUrl);
		}
		
		VideoServer httpServer = findPreferServer(ProtocolFamily.HTTP);
		if(httpServer == null){
			String httpHomeDir = this.configurationManager.getValueFromModuleConfigMap(configs, CFK_HTTPSERVER_HOMEDIR);

			String httpUrl = this.configurationManager.getValueFromModuleConfigMap(configs, CFK_HTTPSERVER_URL);
			
			validateHttpServerForSetup(validationErrors, httpHomeDir, httpUrl);
		}
		
		return validationErrors;
}
	
	private void validateHttpServerForSetup(
			ValidationErrors validationErrors, String homeDir, String homeUrl) {
		
		if(StringHelper.isNotEmpty(homeDir) && !FileUtil.dirExists(homeDir)){
			validationErrors.error("element[videoServer_httpHomeDir].value", "101", "路径不存在：["+homeDir+"]");
		}
		
		if(!StringHelper.isHttpUrl(homeUrl)){
			validationErrors.error("element[videoServer_httpURL].value", "101", "URL不正确，需要用http协议形式的URL，如http://image.example");
		}
	}

	private void validateRtmpServerForSetup(
			ValidationErrors validationErrors, String homeDir, String homeUrl) {
		
		if(StringHelper.isNotEmpty(homeDir) && !FileUtil.dirExists(homeDir)){
			validationErrors.error("element[videoServer_homeDirPath].value", "101", "路径不存在：["+homeDir+"]");
		}
		
		if(!StringHelper.isRtmpUrl(homeUrl)){
			validationErrors.error("element[videoServer_internetPlayURL].value", "101", "URL不正确，需要用rtmp协议形式的URL，如rtmp://video.example");
		}
	}
	
	/**
	 * homeDir and extranetUrl must be non-empty after trimming. The software type is detected from
	 * homeDir, the use string must name a UseEnum constant, and reqCtx must be non-null. The row
	 * is added before deployTo, which needs the videoDir filled in just above, and the caches are
	 * rebuilt last.
	 */
	public VideoServer createVideoServer(String homeDir,String serverIp, String extranetUrl, String use, RequestContext reqCtx,String subnet) {
		homeDir = StringHelper.assertNotEmptyAndTrim(homeDir);
		extranetUrl = StringHelper.assertNotEmptyAndTrim(extranetUrl);
		serverIp = StringHelper.trim(serverIp);
		
		VideoServer server = BaseServerOperator.tryCreateServer(homeDir);
		server.setServicePort(server.getPort());
		server.setOnMASComputer(true);
		server.setName(server.getSoftName().name());
		server.setServerIP(serverIp);
		server.setUse(UseEnum.valueOf(use));
		setProtocalFamily(server);
		server.setCreatedUser(reqCtx.getUserName());
		
		//初始化时videoDir为空，这时将系统当前素材存储路径设置为内容发布目录
		if (StringHelper.isEmpty(server.getVideoDir())) {
			String currentRepoPath = repositoryManager.getCurrentRepoPath();
			server.setVideoDir(currentRepoPath);
		}
		// 注意: 自己主动发现的Apache和Red5肯定注册
		if (server.isApache() || server.isRed5()) {
			server.setRegistered(true);
		}
		
		server.setUrls(extranetUrl);
		
		//更新IPLocation
		if(StringHelper.isNotEmpty(subnet)){
			
			// Taking the "*" subnet blanks the lowest-id earlier default of the same use before
			// the insert.
			if(subnet.equals(SUBNET_ALL)){
				//清除服务器所属类型的默认服务器
				clearOtherDefaultserver(ServerConst.UseEnum.valueOf(use));
			}
			
			if(StringHelper.isNotEmpty(subnet) && !ipLocationExists(subnet)){
				IPLocation location = createIpLocation(subnet);
				server.setIpLocationId(location.getId());
			}
			
			server.setSubnet(subnet);
		}
		
		super.addNew(server);
		
		deployTo(server);
		
		refreshPreferServers();
		
		return server;
	}
	
	/**
	 * Creates a default ("*") server with no home directory, so nothing is deployed to it. VOD
	 * gets the RTMP family and every other use gets HTTP. After the insert the row is reloaded and
	 * passed to saveWithCreateServerComputer, which links a new host record and rebuilds the
	 * caches.
	 */
	private void createInitalVideoServer(String url, ServerConst.UseEnum use, ServerEnum serverSoft) {
		VideoServer server = new VideoServer();
			server.setUrls(url);
			server.setSoftName(serverSoft);
			
			if(use == ServerConst.UseEnum.VOD) {
				server.setProtocolFamily(ProtocolFamily.RTMP);
				server.setName("RTMP");
			} else {
				server.setProtocolFamily(ProtocolFamily.HTTP);
				server.setName("HTTP");
			}
			
			server.setUse(use);
			server.setServerIP(getIPAddr(url));	// 注意: 由于serverIp是必填项, 所以必须有赋值
			server.setSubnet(SUBNET_ALL);
			
			super.addNew(server);
			
			int serverId = server.getId();
			server = getServer(serverId);
			
			saveWithCreateServerComputer(server);
	}
	
	private static String getIPAddr(String urlStr){
		if(!StringHelper.isEmpty(urlStr)){
			String host = urlStr.substring(urlStr.indexOf("://") + 3);
			int end = host.indexOf('/');
			if(end >= 0){
				host = host.substring(0, end);
			}
			end = host.indexOf(':');
			if(end >= 0){
				host = host.substring(0, end);
			}
			return host;
		}
		return "";
	}
	
	/**
	 * Servers on this machine also get their home path checked; remote servers get only the URL
	 * and subnet checks.
	 */
	public ValidationErrors validate(VideoServerForm serverForm) {
		if(serverForm.isOnMASComputer()){
			return validateOnMASComputer(serverForm);
		}else{
			return validateNotOnMASComputer(serverForm);
		}
	}

	private ValidationErrors validateNotOnMASComputer(
			VideoServerForm serverForm) {
		ValidationErrors errors = new ValidationErrors();

		// Only HTTP, VOD and LIVE have URL checks; RADIO forms pass this step unchanged.
		String use = serverForm.getUse();
		if (use.equals("HTTP")) {
			httpValidate(serverForm, errors);
		}else if (use.equals("VOD") || use.equals("LIVE")) {
			rtmpValidate(serverForm, errors);
		}
		
		VideoServer server = serverForm.getElement();
		return validateSubnet(errors,server, serverForm.getSubnet());
	}
	
	private ValidationErrors validateSubnet(ValidationErrors errors,VideoServer server, String subnet) {

		// Accepts "*", a plain IPv4 address, CIDR notation or the empty string.
		boolean isSubnet =  subnet.equals(SUBNET_ALL) || IPUtil.isValidV4IP(subnet) || ipIsCIDR(subnet) || "".equals(subnet); // 格式化网段
		
		if (!isSubnet) {
			errors.error("element.subnet", "101", "不是有效的用户网段");
		}

		return errors;
	}
	
	public static boolean ipIsCIDR(String subnet){
	    try {
	        new SubnetUtils(subnet);
        } catch (Exception e) {
         return false;
        }
		return true;
	}

	private ValidationErrors validateOnMASComputer(VideoServerForm serverForm) {
		ValidationErrors errors = new ValidationErrors();
		
		String use = serverForm.getUse();
		if (use.equals("HTTP")) {
			httpValidate(serverForm, errors);
		}else if (use.equals("VOD") || use.equals("LIVE")) {
			rtmpValidate(serverForm, errors);
		}
		
		VideoServer server = serverForm.getElement();
		String homeDir = server.getPhysicalPath();
		
		//验证网段格式
		validateSubnet(errors,server, serverForm.getSubnet());
		
		return validatePath0(errors, server, homeDir);
	}

	/**
	 * New forms check the separate extranetURL field; edits check the stored streaming URL. The
	 * two cases report under different field names.
	 */
	private void rtmpValidate(VideoServerForm serverForm, ValidationErrors errors) {
		if(!serverForm.isNewForm()) {
			if(!StringHelper.isRtmpUrl(serverForm.getElement().getInternetStreamingURL())){
				errors.error("element.internetStreamingURL", "101", "不是视频播放的url: [" + serverForm.getElement().getInternetStreamingURL()+ "]");
			}
		} else if(!StringHelper.isRtmpUrl(serverForm.getExtranetURL())){
				errors.error("extranetURL", "101", "不是视频播放的url: [" + serverForm.getExtranetURL() + "]");
		}
	}

	private void httpValidate(VideoServerForm serverForm, ValidationErrors errors) {
		if(!serverForm.isNewForm()) {
			if(!StringHelper.isHttpUrl(serverForm.getElement().getInternetURL())){
			   errors.error("element.internetURL", "101", "不是图片浏览的url: [" + serverForm.getElement().getInternetURL() + "]");
			}
		} else if(!StringHelper.isHttpUrl(serverForm.getExtranetURL())){
			errors.error("extranetURL", "101", "不是图片浏览的url: [" + serverForm.getExtranetURL() + "]");
		}
	}

	/**
	 * Servers not on this machine produce no errors here.
	 */
	public ValidationErrors validate(VideoServer server) {
		return validatePath(new ValidationErrors(), server);
	}
	
	ValidationErrors validatePath(ValidationErrors errors, VideoServer server){
		if(!server.isOnMASComputer()){
			return errors;
		}
		
		String homeDir = server.getPhysicalPath();
		return validatePath0(errors, server, homeDir);
	}
	
	/**
	 * An empty or missing directory stops at the first error. A directory that is not a
	 * recognizable server adds error 102 and still reaches the duplicate check, so one path can
	 * report two 102 errors. The duplicate check excludes this server's own id.
	 */
	private ValidationErrors validatePath0(ValidationErrors errors, VideoServer server, String homeDir) {
		if(StringHelper.isEmpty(homeDir)){
			errors.error("element.physicalPath", "101", "路径不能为空");
			return errors;
		}
		
		if(!FileUtil.dirExists(homeDir)){
			errors.error("element.physicalPath", "101", "路径不存在：["+homeDir+"]");
			return errors;
		}
		
		try {
			BaseServerOperator.tryCreateServer(homeDir);
		} catch (Exception e) {
			errors.error("element.physicalPath", "102", "该路径["+homeDir+"]不是有效的视频服务器: " + e.getMessage());
		}
		
		if(super.exists("physicalPath", homeDir, server.getId())){
			errors.error("element.physicalPath", "102", "该路径已注册过视频服务器");
		}
		return errors;
	}
	
	/**
	 * 为网段创建IPLocation, 网段为*时不保存
	 * 
	 * @param subnet
	 * @return
	 */
	public IPLocation createIpLocation(String subnet) {
		IPLocation ipLocation = new IPLocation();
		
		if(!SUBNET_ALL.equals(subnet)){
			ipLocation.setSubnet(subnet);
			ipLocation.setName(subnet);
			ipLocationDAO.insert(ipLocation);
			return ipLocation;
		}
		
		return ipLocation;
	}
	

	/**
	 * 根据服务器软件类型，决定服务器延伸出来的协议族
	 * 
	 * @param server
	 */
	private void setProtocalFamily(VideoServer server){
		// Software other than FMS, Red5 or Apache keeps whatever protocol family it already had.
		if(server.isFMSServer() || server.isRed5()){
			server.setProtocolFamily(ServerConst.ProtocolFamily.RTMP);
		}else if(server.isApache()){
				server.setProtocolFamily(ServerConst.ProtocolFamily.HTTP);
			}
		}
	
	
	/**
	 * Selects by the preferred flag column, not by the "*" subnet that the getPrefer*Server
	 * methods use.
	 */
	public VideoServer getPreferred(ServerConst.UseEnum use) {
		SearchFilter filter = SearchFilter.getDefault();
		filter.addEqCondition("use", use);
		filter.addEqCondition("preferred", true);
		
		return getAccessor().findUnique(filter);
	}
	
	/**
	 * The app is deployed pointing at the server's video directory, which must be set.
	 */
	public void deployTo(VideoServer server){
		BaseServerOperator operator = BaseServerOperator.getOperator(server);
		
		AssertUtil.notNullOrEmpty(server.getVideoDir(), "the server's videoDir is null!");
		operator.deployApp(APPNAME, server.getVideoDir());
	}
	
	public File getServerPath(MASVideo vd) {
		return repositoryManager.getFile(vd, vd);
	}

	public void setConfigurationManager(IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
		this.scheduleInfraMgr = scheduleInfraMgr;
	}

	/**
	 * Probes servers one at a time; each checkStatus saves its result and rebuilds the caches.
	 */
	public void runOnce() {
		List<VideoServer> servers = listAllObjects();
		
		for (VideoServer server : servers) {
			checkStatus(server);
		}
	}

	public String getDisplayName() {
	    return "检测视频服务器状态";
	}
	
	public void setMasVideoMgr(IMASVideoMgr masVideoMgr) {
		this.masVideoMgr = masVideoMgr;
	}
	
	/**
	 * This URL builder and the ones below take the cached default HTTP server as their base, so
	 * they expect one to exist.
	 */
	@Override
	public String getLogoUrl(Logo logo) {
		VideoServer httpServer = getPreferHttpServer();
		
		String url = httpServer.getInternetURL()+"/"+VideoServerManager.APPNAME + "/system/logo/"+logo.getFileName();
		return url;
	}
	
	public String getFrontUrl() {
		VideoServer httpServer = getPreferHttpServer();
		
		String url = httpServer.getInternetURL()+"/"+VideoServerManager.APPNAME + "/";
		return url;
	}
	
	public String getFrontLogoUrl() {
		VideoServer httpServer = getPreferHttpServer();
		
		String url = httpServer.getInternetURL()+"/"+VideoServerManager.APPNAME + "/"+"system/"+logoManager.getFrontLogoUrl();
		return url;
	}
	
	public String getWaterMarkLogoUrl() {
		VideoServer httpServer = getPreferHttpServer();
		
		Logo logo = logoManager.getWatermarkLogo();
		
		// Returns null when no watermark logo is configured.
		if(logo == null){
			return null;
		}
		
		String url = httpServer.getInternetURL()+"/"+VideoServerManager.APPNAME + "/"+"system/"+logo.getSubPath()+logo.getFileName();
		return url;
	}

	@Override
	public String getSampleRootUrl() {
		VideoServer httpServer = getPreferHttpServer();
		
		String url = httpServer.getInternetURL()+"/"+VideoServerManager.APPNAME + "/samplesForAutoClip/samples/";
		return url;
	}

	/**
	 * @param ipLocationDAO the ipLocationDAO to set
	 */
	public void setIpLocationDAO(IAccessor<IPLocation> ipLocationDAO) {
		this.ipLocationDAO = ipLocationDAO;
	}

	/**
	 * 返回所有满足过滤器的IPLocation对象(分页)
	 */
	public PagedList<IPLocation> pagedIPLocations(SearchFilter searchFilter) {
		return ipLocationDAO.pagedObjects(searchFilter);
	}

	public void addNewIPLocation(RequestContext reqCtx, IPLocation location) {
		ipLocationDAO.insert(location);
	}

	public void updateIPLocation(RequestContext reqCtx, IPLocation location) {
		this.ipLocationDAO.update(location);
	}

	public IPLocation getIpLocation(int id) {
		return ipLocationDAO.getObject(id);
	}

	/**
	 * 删除用户网段
	 * 
	 */
	public void deleteIPLocation(IPLocation location) throws MAMException{
		int locationId = location.getId();
		if(!getAccessor().exists("ipLocationId", locationId)){
			 ipLocationDAO.delete(location);
		}else{
			throw new MAMException("系统已经为该用户网段配置了服务器，不能删除。");
		}
	}
	
	/**
	 * 缺省服务器都可能有网段,更改use时,之前的缺省服务器网段变成"".
	 * @param use
	 */
	public void clearOtherDefaultserver(UseEnum use) {
		if(use == null){
			return;
		}
		//清除服务器所属类型的默认服务器
		
		//防止出现多个筛选结果,按id升序取第一个
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("subnet", SUBNET_ALL);
		sf.addEqCondition("use", use);
		sf.setOrderBy("id asc");
		
		VideoServer changeServer = getAccessor().findFirst(sf);
		
		if(LOG.isDebugEnabled()) {
			LOG.debug("before update subnet: "+ changeServer);
		}
		
		if(changeServer != null){
			changeServer.setSubnet("");
			saveOrUpdate(changeServer);
			
			if(LOG.isDebugEnabled()) {
				LOG.debug("after update subnet: "+ changeServer);
			}
		}
	}
	
	/**
	 * 获得Http的播放流用的前缀statusType,
	 * @param video
	 * @return
	 */
	public String getStatusInHttpStreamUrl(MASVideo video){
		String status = null;
		if(video != null){
			if(masVideoMgr.getRecycle(video.getId()) != null){
				status = PRIVATE;
			}else{
				if(masVideoMgr.videoAlreadyPublished(video)){
					status = PUBLIC;
				}else{
					status = PRIVATE;
				}
			}
		}
		return status;
	}

	@Override
	public VideoServer getLiveServer() {
		// Passes no client IP, so it returns the LIVE default, or the VOD default when there are
		// no live servers.
		VideoServer liveServer = getVideoServer(null, ServerConst.UseEnum.LIVE);
		
		return liveServer;
	}

	@Override
	public String getPlayerSkinRootUrl(String skinDir) {
		VideoServer httpServer = getPreferHttpServer();
		
		//System/PlaySkins/default/
		//兼容选择用的皮肤地址
		if("default".equals(skinDir)){
			return skinDir;
		}
		
		String rootUrl = httpServer.getInternetURL()+"/"+VideoServerManager.APPNAME + "/system/playSkins/"+skinDir;
		
		return rootUrl;
	}

	@Override
	public String getLogoUrlByLogoName(String logoName) {
		VideoServer httpServer = getPreferHttpServer();
		
		String url = httpServer.getInternetURL()+"/"+VideoServerManager.APPNAME + "/system/logo/"+logoName;
		return url;
	}
	
	public boolean ipLocationExists(String subnet){
		return ipLocationDAO.exists("subnet", subnet);
	}

	@Override
	public void updateFMSAdminInfo(RequestContext reqCtx, VideoServer server) {
		//可修正脏数据
		server.setLastModifiedUser(reqCtx.getUserName());
		this.update(server);
	}

	@Override
	public String getThumbUrlForList(MASVideo video) {
		String url = "";
		
		// The list thumbnail swaps the thumb's extension for "_list.jpg" inside the frame folder.
		if(!video.hasThumb()){
			url = getdefaultThumbUrl();
		}else{
			url = getVideoBaseUrl(video);
			String thumbNameBase = FileUtil.getFileNameWithoutExt(video.getThumbName());
			url += video.getFrameFolderName() + thumbNameBase + THUMB_LIST_JPG;
		}
		return url;
	}
	
	private String getdefaultThumbUrl(){
		VideoServer httpServer = getPreferHttpServer();
		
		String url = httpServer.getInternetURL()+"/"+VideoServerManager.APPNAME+ "/system/defaultThumbs/defaultVideoThumb.png";
		return url;
	}
	
	private String getdefaultThumbUrlForConsumerApp(){
		VideoServer httpServer = getPreferHttpServer();
		
		String url = httpServer.getInternetURL()+"/"+VideoServerManager.APPNAME+ "/system/defaultThumbs/processing.jpg";
		return url;
	}

	@Override
	public String getThumbUrlForHDList(MASVideo video) {
		// Videos without an HD list thumbnail fall back to getThumbUrl, which may return the
		// default image.
		if(video.hasThumbForHDList()){
			String url = getVideoBaseUrl(video);
			
			String thumbNameBase = FileUtil.getFileNameWithoutExt(video.getThumbName());
			
			url +=video.getFrameFolderName() + thumbNameBase + THUMB_APP_JPG;
			
			return url;
		}else{
			return getThumbUrl(video);
		}
	}
	
	@Override
	public String getThumbUrlForCosumerApp(PublishedVideo video) {
		// A null video and a video without a thumbnail both get the processing image.
		if(video == null){
			return getdefaultThumbUrlForConsumerApp();
		}
		
		if(video.hasThumb()){
			String url = getVideoBaseUrl(video);

			url += video.getFrameFolderName() + video.getThumbName();
			return url;
		}
		
		return getdefaultThumbUrlForConsumerApp();
	}
	
	public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor) {
		this.assetFileAccessor = assetFileAccessor;
	}

	@Override
	public String getThumbUrlForDeletedVideo() {
		VideoServer httpServer = getPreferHttpServer();
		return httpServer.getInternetURL()+"/"+VideoServerManager.APPNAME+ "/system/defaultThumbs/videoDeleted.jpg";
	}

	@Override
	public VideoServer get(int id) {
		return getServer(id);
	}
}
