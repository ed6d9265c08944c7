package com.calbedor.mam.distributed;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.MediaAssetServer;
import com.calbedor.mam.bo.AppNode;

/**
 * 正常情况下，将会维护N个应用服务节点
 * 其中的某一个标记为master
 */
public interface IAppNodeManager extends IBaseManager<AppNode>
{
	/**
	 * 用于启动后登记节点
	 * @param host
	 * @param appDir
	 * @param appVersion 
	 * @return
	 */
	AppNode register(String host, String appDir, String appVersion);
	
	/**
	 * 用于初始化时登记其它节点
	 * @param host
	 * @param appDir
	 * @return
	 */
	AppNode registerForSetup(String host, String appDir, String appVersion);
	
	/**
	 * Returns the node marked master, or null when none is marked.
	 */
	AppNode getCurrentMaster();
	
	/**
	 * Starts the periodic heartbeat and master checks.
	 */
	void start(MASInfrastructure masInfra, MediaAssetServer mamServer);
	AppNode findByNodeKey(String nodeKey);
}
