/*
 * Operations on one video server. They cover listing deployed application folders, reading run
 * status and resource use, refreshing the record from its install, and starting or stopping it.
 */
package com.calbedor.mam.deploy;

import com.calbedor.mam.bo.VideoServer;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Note: 配置文件路径，尽量根据实时的服务器参数取值，不必依赖内部保存的数值，以免人为改变导致服务器无法工作。
 * </p>
 * 
 * 
 */
public interface IServerOperator
{

	/**
	 * 已部署在该服务器上的应用
	 * 
	 * @return
	 */
	List<File> listAppFolders();

	/**
	 * 当前的运行状态
	 * 
	 * @return
	 */
	VideoServerInfo checkStatus();
	/**
	 * 服务器资源的使用情况
	 * 
	 * @return
	 */
	Map<String, String> checkSourceInfo();
	
	VideoServer checkValidAndSupply();

	void startup();

	void stop();
}
