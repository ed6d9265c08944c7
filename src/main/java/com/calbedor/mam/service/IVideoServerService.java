package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.IPLocation;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoApp;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.deploy.VideoServerInfo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.view.form.VideoServerForm;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 视频服务器的相关操作。
 * <p>
 * 视频服务器是指部署了视频服务的应用服务器

 * <p>当视频服务中的源文件复制到别的服务器，或修改了源文件后，视频节目就与视频服务器产生了不同的关系。
 */
public interface IVideoServerService {
	
	public VideoServer get(int id);

	/**
	 * Creation goes through a VideoServerForm rather than a VideoServer. Delete instead takes the
	 * VideoServer and an acting User.
	 */
	public void addNew(RequestContext ctx, VideoServerForm vForm);

	public void delete(VideoServer server, User user);

	/**
	 * The only method here declaring a bare Exception, so callers must catch or rethrow it. The
	 * VideoApp overload below declares none.
	 */
	public void update(RequestContext oContext, VideoServerForm vForm) throws Exception;

	public void update(RequestContext ctx, VideoApp videoApp);
	
	/**
	 * Answers with a boolean rather than the server, for checking a name before addNew.
	 */
	public boolean nameExists(String name);
	/**
	 * 找到与指定服务器相关的所有视频服务器。
	 * @param computerId
	 * @return
	 */
	public List<VideoServer> listVideoServerByComputerId(int computerId);

	/**
	 * <p>根据查询条件返回视频服务器信息列表</p>
	 * @param filter 查询条件
	 * @return 视频服务器信息列表
	 */
	public List<VideoServer> listVideoServers(SearchFilter filter);
	
	/**
	 * No-filter overload of listVideoServers.
	 */
	public List<VideoServer> listVideoServers();

	/**
	 * <p>根据查询条件分页返回视频服务器信息</p>
	 * @param filter 查询条件
	 * @return 视频服务器信息列表
	 */
	public PagedList<VideoServer> pagedVideoServers(SearchFilter filter);
	
	/**
	 * <p>分页查询指定视频服务器的应用列表</p>
	 * @param vs 视频服务器
	 * @return 应用列表
	 */
	public PagedList<VideoApp> pagedApps(VideoServer vs);

	/**
	 * <p>部署视频服务应用</p>
	 * @param videoServer 视频服务器信息
	 * @param vApp 应用
	 * @param destPath 部署路径
	 */
	public void deployApp(RequestContext ctx, VideoServer videoServer, VideoApp vApp, String destPath);
	
	/**
	 * 启动服务器。
	 * @param server
	 */
	public void startServer(RequestContext ctx, VideoServer server);
	/**
	 * 停止服务器。
	 * @param server
	 */
	public void stopServer(RequestContext ctx, VideoServer server);

	/**
	 * 获取服务器的状况信息。
	 * @param server
	 * @return
	 */
	public VideoServerInfo getServerInfo(RequestContext ctx, VideoServer server);
	
	/**
	 * <p>获取服务器状态信息</p>
	 * @param vs 流媒体服务器
	 * @return 服务器信息
	 */
	public Map<String, String> getSourceInfo(RequestContext ctx, VideoServer vs);

	/**
	 * Takes any IFileable together with the servlet request. getHttpStreamUrl instead takes a
	 * MASVideo and a quality string.
	 */
	public StreamUrl getMainStreamUrl(IFileable video, HttpServletRequest req);

	public IVideoServerManager getVideoServerManager();

	/**
	 * <p>部署视频服务应用</p>
	 * @param vs 视频服务器信息
	 */
	public void deplyoTo(VideoServer vs);

	public String getHttpStreamUrl(MASVideo video, String quality);

	/**
	 * 获取视频文件的下载路径
	 * @param video
	 * @return
	 */
	public String getDownloadUrl(MASVideo video);

	/**
	 * 获取指定采集源的播放地址，如果找不到在与这个采集源匹配的地址，
	 * 就返回第一个地址。
	 * @param live 直播采集源。
	 * @param ctx
	 * @return
	 */
	public StreamUrl getLiveUrl(Live live, RequestContext ctx);

	/**
	 * IPLocation records are also managed by this service. Of the four methods, only
	 * deleteIPLocation declares MAMException.
	 */
	public PagedList<IPLocation> pagedIPLocations(SearchFilter filter);

	public IPLocation getIpLocation(int id);

	public void addNewIPLocation(RequestContext ctx, IPLocation ipLoc);

	public void updateIPLocation(RequestContext ctx, IPLocation ipLoc);
	
    /**
     * 删除一个实例。在继续执行程序之前，要查出是否有其他对象引用着它。
     * 如果有，该方法会抛出异常，来通知调用方；否则执行正常的删除操作，不抛出异常。
     * 
     * @param ctx 操作上下文信息，包括当前操作人、参数等。
     * @throws MAMException
     */
	public void deleteIPLocation(RequestContext ctx, IPLocation ipLoc) throws MAMException;

	/**
	 * A separate check from isRed5LiveServer further down.
	 */
	public boolean isRed5Server();

	/**
	 * 区别于 VS下的FMS
	 * @param ctx
	 * @param vs
	 */
	public void updateFMSAdminInfo(RequestContext ctx, VideoServer vs);

	public boolean isRed5LiveServer();

	

}
