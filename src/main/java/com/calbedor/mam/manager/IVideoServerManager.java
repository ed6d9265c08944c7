/*
 * Declares the VideoServer manager: saving a server with a recorded creator, deploying and
 * undeploying apps, starting, stopping and probing servers, picking preferred servers by use,
 * building stream, thumbnail, logo and skin addresses, and managing IPLocation records. Stream
 * addresses come back as StreamUrl objects, while thumbnail and logo addresses are plain strings.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.BaseLive;
import com.calbedor.mam.bo.IPLocation;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.Logo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoApp;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.ServerConst;
import com.calbedor.mam.deploy.TempServer;
import com.calbedor.mam.deploy.VideoServerInfo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.view.form.VideoServerForm;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IVideoServerManager extends IBaseManager<VideoServer>{
	
	/**
	 * 重载update, 保存VideoServer并记录创建者.
	 * @param vs
	 * @param creator
	 * @throws Exception 
	 */
	public void update(VideoServer vs, User creator) throws Exception;
	
	/**
	 * An app is addressed by the pair of numeric app id and server id string, the same pair
	 * appExist checks.
	 */
	public VideoApp getApp(int appId, String serverId);
	
	public boolean appExist(int appId, String serverId);
	
	public List<VideoServer> listVideoServerByComputerId(int computerId);
	
	public PagedList<VideoApp> pageApps(VideoServer server);
	
	public void delete(VideoServer server);
	
	/**
	 * Deploy and undeploy report their outcome as a boolean, and deployApp also receives a
	 * TempServer as the default.
	 */
	public boolean deployApp(VideoServer server, VideoApp vapp, TempServer defaultTempServer);
	
	public boolean undeploy(VideoServer server, VideoApp app);
	
	public void startServer(VideoServer server);
	
	public void stopServer(VideoServer server);
	
	/**
	 * Status is returned as a VideoServerInfo object rather than a boolean.
	 */
	public VideoServerInfo checkStatus(VideoServer server);
	
	/**
	 * 获取所有APP情况下各个音视频源信息
	 * @return Map的key为APP名称 value为对应APP下的直播源信息
	 */
	public Map<String, String> checkSourceInfo(VideoServer server);
	
	
	public VideoServer getPreferRtmpServer();
	
	/**
	 * 获得首选的FMS http服务器.
	 */
	public VideoServer getPreferHttpServer();
	
	/**
	 * 根据FMS服务器和video对象获得播放地址.
	 * @param fileable, MASVideo或者SourceVideo
	 * @return http url
	 */
	public StreamUrl getAssetUrl(IFileable fileable, RequestContext reqCtx);
	
	/**
	 * Builds the address for one specific VideoStream of a video, while getAssetUrl works from any
	 * IFileable.
	 */
	public StreamUrl calcStreamUrl(MASVideo mv, VideoStream vs, RequestContext reqCtx);
	
	/**
	 * Returns a list of StreamUrl objects for a Live, whereas getLiveUrl takes any BaseLive and
	 * returns one.
	 */
	public List<StreamUrl> getLiveUrlsFromLowToHigh(Live live, RequestContext reqCtx);
	
	public StreamUrl getLiveUrl(BaseLive live,RequestContext reqCtx);
	public StreamUrl getLiveUrl(BaseLive live,RequestContext reqCtx,int bitRate);
	
	public StreamUrl getLiveMainStreamingUrl(RequestContext reqCtx);
	
	public List<VideoApp> listApps(VideoServer server);
	
	public File getServerPath(MASVideo masVideo);
	
	public ValidationErrors validate(VideoServerForm form);
	
	/**
	 * Takes ip, port and path name as strings plus a default template's relative path; form
	 * validation is the separate validate method.
	 */
	public VideoServer createVideoServer(String name, String ip, String port, String pathname, RequestContext requestContext, String defaultTemplateRelativePath);
	
	public void deployTo(VideoServer server);
	
	/**
	 * Generic lookup of the preferred server for a ServerConst.UseEnum value;
	 * clearOtherDefaultserver works on the same enum.
	 */
	public VideoServer getPreferred(ServerConst.UseEnum use);
	
	public void saveWithCreateServerComputer(VideoServer videoServer);
	
	public String getLogoUrl(Logo logo);
	
	public String getFrontLogoUrl();
	
	public String getWaterMarkLogoUrl();
	
	public String getHttpStreamUrl(MASVideo video, String bitRate);
	
	public String getThumbUrl(MASVideo vget);
	
	public String getThumbUrlForCosumerApp(PublishedVideo publishedVideo);
	
	public PagedList<IPLocation> pagedIPLocations(SearchFilter filter);

	public void addNewIPLocation(RequestContext reqCtx,IPLocation ip);
	
	public void updateIPLocation(RequestContext reqCtx,IPLocation ip);
	
	public IPLocation getIpLocation(int ipLocationId);
	
	/**
	 * Declares the checked MAMException, which callers must catch or rethrow.
	 */
	public void deleteIPLocation(IPLocation ipLoation) throws MAMException;
	
	/**
	 * Builds an IPLocation from an address string; ipLocationExists answers whether one exists for
	 * an address.
	 */
	public IPLocation createIpLocation(String ipAddress);
	
	/**
	 * 取消已存在的使用和当前相同service的所有VideoServer的isUsed=false.
	 * @param use
	 */
	public void clearOtherDefaultserver(ServerConst.UseEnum use);
	/**
	 * 获得样片根目录 
	 * @return
	 */
	public String getSampleRootUrl();
	
	public String getFrontUrl();
	
	/**
	 * 获得直播服务器
	 * @return
	 */
	public VideoServer getLiveServer();
	
	public String getPlayerSkinRootUrl(String subDir);
	
	public String getLogoUrlByLogoName(String subDir);
	
	public boolean ipLocationExists(String ipAddress);
	
	public void updateFMSAdminInfo(RequestContext reqCtx,VideoServer vs);
	
	public VideoServer getPreferLiveServer();
	
	/**
	 * 大－播放页列表
	 * @return
	 */
	public String getThumbUrlForList(MASVideo vget);
	/**
	 * 小视频缩略图列表
	 * @param vget
	 * @return
	 */
	public String getThumbUrlForHDList(MASVideo vget);
	
	/**
	 * Receives the shared MASInfrastructure, matching the start method of the push manager.
	 */
	public void start(MASInfrastructure infrastructure);
	
	/**
	 * 删除的视频，应该使用的默认海报
	 * @return
	 */
	public String getThumbUrlForDeletedVideo();
	/**
	 * 计算视频缩略图的BaseUrl
	 * @param vget, 视频
	 * @return
	 */
	public String getThumbBaseUrl(MASVideo vget);
			
}
