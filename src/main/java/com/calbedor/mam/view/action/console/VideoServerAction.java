/*
 * Console controller for video source servers. Each handler reads a server id from the request,
 * loads that server through the video server service, may run one service operation on it, and
 * builds the response with the MODEL helper. The list and detail pages get paged data. Delete,
 * start, stop, info and redeploy all end on the configured success view, some with a message. Two
 * extra view names, for the app list page and the source info page, are injected through the
 * setters below, next to the views the base class supplies.
 */
package com.calbedor.mam.view.action.console;

import static com.calbedor.mam.view.util.ModelAndViewUtil.MODEL;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.mam.bo.VideoApp;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.constant.ServerConst;
import com.calbedor.mam.service.IVideoServerService;
import com.calbedor.mam.view.action.MultiActionBase;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class VideoServerAction extends MultiActionBase{
	private String listAppsView;					//列出所有Apps视图
	private String sourceInfoView;					//源信息视图
	public String getListAppsView() {
		return this.listAppsView;
	}
	public void setListAppsView(String listAppsView) {
		this.listAppsView = listAppsView;
	}
	public String getSourceInfoView() {
		return this.sourceInfoView;
	}
	public void setSourceInfoView(String sourceInfoView) {
		this.sourceInfoView = sourceInfoView;
	}
	
	/**
	 * 视频源服务器列表
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		// The search filter built from the request parameters drives the paging, and the page that
		// comes back is the main model object of the list view.
		PagedList<VideoServer> pl = this.getVideoServerService().pagedVideoServers(getSearchFilter(request));
        return MODEL(request, this.getListView(), pl).getModelAndView();
	}
	
	/**
	 * 列出某个Server下所有的Apps
	 */
	public ModelAndView listApps(HttpServletRequest request,
			HttpServletResponse response) {
		// Loads the server and its paged apps the same way detail does. The two handlers differ
		// only in the view they use and in which object is the main model entry: here the app page
		// leads and the server is added after it.
		IVideoServerService vss = this.getVideoServerService();
		VideoServer server = vss.get(getId(request));
		PagedList<VideoApp> pl = vss.pagedApps(server);
       return MODEL(request, this.getListAppsView(), pl)
			.add(server).getModelAndView();
	}
	
	/**
	 * 视频服务器管理详细页面
	 */
	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response) {
		IVideoServerService vss = this.getVideoServerService();
		VideoServer server = vss.get(getId(request));
		PagedList<VideoApp> pl = vss.pagedApps(server);
		  // Here the server is the main model object and the app page is added to it, the reverse
		  // of listApps.
		  return MODEL(request, this.getDetailView(), server)
				.add(pl)
				.getModelAndView();
	}
	
	public ModelAndView delete(HttpServletRequest request,HttpServletResponse response )throws Exception {
		int serverId = this.getId(request);
		VideoServer server = this.getVideoServerService().get(serverId);
		// A server whose subnet is exactly "*" and whose use is anything but LIVE is refused: the
		// success view carries a refusal message and no delete happens. A LIVE server with subnet
		// "*", or any server with another subnet, is deleted along with the current user.
		String subnetAll = "*";
		if(server.getUse() != ServerConst.UseEnum.LIVE && subnetAll.equals(server.getSubnet())){
			return MODEL(request, getSuccessView()).addMessage("不能删除系统缺省服务器!").getModelAndView();
		}
		this.getVideoServerService().delete(server, getCurrentUser(request));
        return MODEL(request, this.getSuccessView())
        		.getModelAndView();
	}
	
	/**
	 * 启动某Server
	 */
	public ModelAndView start(HttpServletRequest request,
			HttpServletResponse response) {
		IVideoServerService vss = this.getVideoServerService();
		VideoServer server = vss.get(getId(request));
		// Start and stop both pass the request context with the loaded server to the service, then
		// return the bare success view.
		vss.startServer(this.getRequestContext(request), server);
        return MODEL(request, this.getSuccessView())
			.getModelAndView();
	}
	
	/**
	 * 停止某Server
	 */
	public ModelAndView stop(HttpServletRequest request,
			HttpServletResponse response) {
		IVideoServerService vss = this.getVideoServerService();
		VideoServer server = vss.get(getId(request));
		vss.stopServer(this.getRequestContext(request), server);
        return MODEL(request, this.getSuccessView())
			.getModelAndView();
	}
	
	//get Server Information
	public ModelAndView getInfo(HttpServletRequest request,HttpServletResponse response){
		IVideoServerService vss = this.getVideoServerService();
		VideoServer server = vss.get(this.getId(request));
		vss.getServerInfo(this.getRequestContext(request), server);
		 return MODEL(request, this.getSuccessView())
					.getModelAndView();
	}
	//get Server资源列表
	public ModelAndView getSourceInfo(HttpServletRequest request,HttpServletResponse response){
		IVideoServerService vss = this.getVideoServerService();
		VideoServer server = vss.get(this.getId(request));
		// The source info map goes under the key "infos" with the server beside it. It is rendered
		// by the injected source info view, not the success view.
		Map<String,String> infos = vss.getSourceInfo(this.getRequestContext(request), server);
		  return MODEL(request, this.getSourceInfoView())
					.add("infos",infos)
					.add(server)
					.getModelAndView();
	}
	
	public ModelAndView retryDeployTo(HttpServletRequest request,HttpServletResponse response){
		IVideoServerService vss = this.getVideoServerService();
		VideoServer server = vss.get(this.getId(request));
		// If the deploy call returns normally, the success view carries the redeploy-success
		// message. An exception from the service propagates out of this handler uncaught.
		vss.deplyoTo(server);
		  return MODEL(request, this.getSuccessView())
					.addMessage("服务器重新部署成功。")
					.getModelAndView();
	}
	
}
