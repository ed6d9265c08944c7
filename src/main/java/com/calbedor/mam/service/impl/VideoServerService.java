/*
 * Service layer for streaming video servers and user subnets (IP locations); most methods forward
 * to the video server manager. Several of the methods that change state also write an action log
 * entry: success after the manager call, and in addNew, update and deleteIPLocation a caught
 * MAMException goes to recordExceptionAndThrow. addNew registers a server either on the MAS
 * computer itself, through the manager's createVideoServer, or as an external server whose fields
 * are copied from the form. The URL helpers choose the stream file and let the manager build the
 * address.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exception.DeprecatedExcecption;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.IPLocation;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.ServerComputer;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoApp;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.constant.ServerConst;
import com.calbedor.mam.deploy.TempServer;
import com.calbedor.mam.deploy.VideoServerInfo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IServerManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.service.IVideoServerService;
import com.calbedor.mam.view.form.VideoServerForm;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 视频服务器服务
 * 
 * 
 */
public class VideoServerService implements IVideoServerService {

	/**
	 * 匹配所有网段
	 */
	private static final String SUBNET_ALL = "*";
	private IVideoServerManager videoServerManager;
	private IServerManager serverManager;
	private ILogManager actionlogManager;

	/**
	 * <p>
	 * 通过视频服务器表单新建一个流媒体服务器
	 * 
	 * @param reqCtx
	 * @param serverForm
	 *            视频服务器表单
	 */
	public void addNew(RequestContext reqCtx, VideoServerForm serverForm) {
		// The form supplies the server object, and the branches below copy further form fields
		// onto it before saving.
		VideoServer server = serverForm.getElement();
		server.setOnMASComputer(serverForm.isOnMASComputer());
		String subnet = serverForm.getSubnet();
		if (serverForm.isOnMASComputer() == false) {
			server.setServerIP(serverForm.getServerIP());
			// The software name picks the protocol family: FMS or Red5 gives RTMP, Apache gives
			// HTTP, and any other name leaves it unchanged. getSoftName must be non-null for these
			// equals calls.
			if (serverForm.getSoftName().equals("FMS")
					|| serverForm.getSoftName().equals("Red5")) {
				server.setProtocolFamily(ServerConst.ProtocolFamily.RTMP);
			} else if (serverForm.getSoftName().equals("Apache")) {
				server.setProtocolFamily(ServerConst.ProtocolFamily.HTTP);
			}
			// Enum valueOf throws IllegalArgumentException when the form's use or software name is
			// not an exact constant name.
			server.setUse(ServerConst.UseEnum.valueOf(serverForm.getUse()));
			server.setUrls(serverForm.getExtranetURL());
			server.setSoftName(ServerConst.ServerEnum.valueOf(serverForm
					.getSoftName()));
			server.setVideoDir(serverForm.getVideoPathToMASRepo());
			if (StringHelper.isNotEmpty(subnet)) {
				// A subnet of "*" matches every network, so the other default servers with the
				// same use are cleared before this one is set up.
				if (subnet.equals(SUBNET_ALL)) {
					videoServerManager.clearOtherDefaultserver(ServerConst.UseEnum.valueOf(serverForm.getUse()));
				}
				// A new IP location is created and linked only when none exists for this subnet;
				// for an existing subnet, ipLocationId is not changed here.
				if (StringHelper.isNotEmpty(subnet)
						&& !videoServerManager.ipLocationExists(subnet)) {
					IPLocation location = videoServerManager
							.createIpLocation(subnet);
					server.setIpLocationId(location.getId());
				}
				server.setSubnet(subnet);
			}
			// 非本机的服务器，如果选择自动获取信息,不在此处进行数据库操作
			if (!(serverForm.isAutoRetriveOtherInfo())) {
				server.setName(serverForm.getSoftName());
				videoServerManager.saveWithCreateServerComputer(server);
				actionlogManager.recordSuccess(reqCtx, server, "注册视频服务器(需手工配置)", null);
			}
		} else {
			// On the MAS computer the manager creates the server from the physical path, IP,
			// extranet URL, use and subnet; the local server object is used only for the log
			// entry.
			try {
				videoServerManager.createVideoServer(
						server.getPhysicalPath(), serverForm.getServerIP(),
						serverForm.getExtranetURL(), serverForm.getUse(),
						reqCtx, subnet);
				actionlogManager.recordSuccess(reqCtx, server, "注册视频服务器", null);
			} catch (MAMException ex) {
				actionlogManager.recordExceptionAndThrow(reqCtx, server,
						"注册视频服务器失败", null, ex);
			}
		}
	}

	/**
	 * 修改流媒体服务器的内容
	 * 
	 * @param reqCtx
	 *            请求到上下文信息
	 * @param serverForm
	 *            要修改的视频服务器表单
	 */
	public void update(RequestContext reqCtx, VideoServerForm serverForm)
			throws Exception {
		VideoServer server = serverForm.getElement();
		server.setVideoDir(serverForm.getVideoPathToMASRepo());
		server.setSubnet(serverForm.getSubnet());
		try {
			// The acting user is rebuilt from the request's user name for the manager's update.
			videoServerManager.update(server, new User(reqCtx.getUserName()));
			actionlogManager.recordSuccess(reqCtx, server, "修改视频服务器信息", null);
		} catch (MAMException e) {
			actionlogManager.recordExceptionAndThrow(reqCtx, server,
					"修改视频服务器信息失败", null, e);
		}
	}

	/**
	 * 获得流媒体服务器信息
	 * 
	 * @param id
	 *            要获得流媒体的id
	 */
	public VideoServer get(int id) {
		return videoServerManager.get(id);
	}

	/**
	 * 根据计算机id返回流媒体服务器列表
	 */
	public List<VideoServer> listVideoServerByComputerId(int serverId) {
		return videoServerManager.listVideoServerByComputerId(serverId);
	}

	/**
	 * 
	 * @deprecated 不推荐使用
	 */
	public boolean nameExists(String name) {
		// Always throws DeprecatedExcecption, whatever the name.
		throw new DeprecatedExcecption();
	}

	/**
	 * 
	 * @deprecated 不推荐使用
	 */
	public void update(RequestContext context, VideoApp app) {
		throw new DeprecatedExcecption();
	}

	/**
	 * 删除一个流媒体服务器
	 * 
	 * @see IVideoServerService
	 */
	public void delete(VideoServer server, User user) {
		try {
			videoServerManager.delete(server);
		} catch (MAMException ex) {
			throw ex;
		}
	}

	public IVideoServerManager getVideoServerManager() {
		return videoServerManager;
	}

	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}

	public ILogManager getActionlogManager() {
		return actionlogManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	public IServerManager getServerManager() {
		return serverManager;
	}

	public void setServerManager(IServerManager serverManager) {
		this.serverManager = serverManager;
	}

	/**
	 * 依据条件获得流媒体服务器列表
	 */
	public List<VideoServer> listVideoServers(SearchFilter sf) {
		return videoServerManager.listAllObjects(sf);
	}

	/**
	 * 获取全部列表
	 */
	public List<VideoServer> listVideoServers() {
		return videoServerManager.listAllObjects();
	}

	/**
	 * 带分页到流媒体服务器列表
	 */
	public PagedList<VideoServer> pagedVideoServers(SearchFilter sf) {
		return videoServerManager.pagedObjects(sf);
	}

	@Override
	@Deprecated
	public void deployApp(RequestContext requestContext, VideoServer server,
			VideoApp app, String rootPath) {
		ServerComputer sc = null;
		// A local server carries its own computer. A remote one is looked up by server id and cast
		// to ServerComputer, so serverManager must return that type.
		if (server.isLocal()) {
			sc = server.getComputer();
		} else {
			sc = (ServerComputer) serverManager.get(server.getServerId());
		}
		// The TempServer built from the computer, server and root path is what the manager deploys
		// through.
		TempServer ts = TempServer.get(sc, server, rootPath);
		videoServerManager.deployApp(server, app, ts);
		actionlogManager.recordSuccess(requestContext, server, "向视频服务器部署配置文件成功", null);
	}

	@Override
	public PagedList<VideoApp> pagedApps(VideoServer server) {
		return videoServerManager.pageApps(server);
	}

	@Override
	public void startServer(RequestContext requestContext, VideoServer server) {
		videoServerManager.startServer(server);
	}

	@Override
	public void stopServer(RequestContext requestContext, VideoServer server) {
		videoServerManager.stopServer(server);
	}

	@Override
	public VideoServerInfo getServerInfo(RequestContext requestContext,
			VideoServer server) {
		return videoServerManager.checkStatus(server);
	}

	@Override
	public Map<String, String> getSourceInfo(RequestContext requestContext,
			VideoServer server) {
		return videoServerManager.checkSourceInfo(server);
	}

	@Override
	public StreamUrl getMainStreamUrl(IFileable fileable,
			HttpServletRequest request) {
		// Wraps the HTTP request in a RequestContext, which is what the manager's getAssetUrl
		// takes.
		RequestContext requestContext = RequestContext
				.getWebRequestContext(request);
		return videoServerManager.getAssetUrl(fileable, requestContext);
	}

	@Override
	public void deplyoTo(VideoServer server) {
		videoServerManager.deployTo(server);
	}

	@Override
	public String getDownloadUrl(MASVideo video) {
		// An audio-only video uses its .mp3 stream when one exists. If it has none, or the video
		// is not audio-only, the MP4 stream file is used. For example, an audio-only video without
		// an mp3 stream still gets the MP4 URL.
		if (video.isAudioOnly()) {
			String mp3FileName = video.findStreamFileNameBySuffix(".mp3");
			if (StringHelper.isNotEmpty(mp3FileName)) {
				return videoServerManager.getHttpStreamUrl(video, mp3FileName);
			}
		}

		String fileName = video.getMP4StreamFileName();
		return videoServerManager.getHttpStreamUrl(video, fileName);

	}

	@Override
	public String getHttpStreamUrl(MASVideo video, String streamFileName) {
		return videoServerManager.getHttpStreamUrl(video, streamFileName);
	}

	public StreamUrl getLiveUrl(Live live, RequestContext requestContext) {
		return videoServerManager.getLiveUrl(live, requestContext);
	}

	@Override
	public PagedList<IPLocation> pagedIPLocations(SearchFilter searchFilter) {
		return videoServerManager.pagedIPLocations(searchFilter);
	}

	@Override
	public IPLocation getIpLocation(int id) {
		return videoServerManager.getIpLocation(id);
	}

	@Override
	public void addNewIPLocation(RequestContext reqCtx, IPLocation location) {
		videoServerManager.addNewIPLocation(reqCtx, location);
		// The success entry is written only after the manager call returns.
		actionlogManager.recordSuccess(reqCtx, location, "添加用户网段配置", null);
	}

	@Override
	public void updateIPLocation(RequestContext reqCtx, IPLocation location) {
		videoServerManager.updateIPLocation(reqCtx, location);
		actionlogManager.recordSuccess(reqCtx, location, "修改用户网段配置", null);
	}

	public void deleteIPLocation(RequestContext reqCtx, IPLocation location)
			throws MAMException {
		try {
			videoServerManager.deleteIPLocation(location);
			// Success is logged only when the manager's delete returns normally; a MAMException
			// skips this line and goes to the failure log.
			actionlogManager.recordSuccess(reqCtx, location, "删除用户网段", null);
		} catch (MAMException e) {
			actionlogManager.recordExceptionAndThrow(reqCtx, location,
					"删除用户网段失败", null, e);
		}
	}

	public boolean isRed5Server() {
		VideoServer server = videoServerManager.getPreferRtmpServer();
		return server.isRed5();
	}

	@Override
	public boolean isRed5LiveServer() {
		VideoServer server = videoServerManager.getPreferLiveServer();
		// Having no preferred live server counts as not Red5.
		if (server != null) {
			return server.isRed5();
		} else {
			return false;
		}
	}

	@Override
	public void updateFMSAdminInfo(RequestContext reqCtx, VideoServer server) {
		videoServerManager.updateFMSAdminInfo(reqCtx, server);
	}
	
}
