/*
 * Keeps one row per application node, found by host and application directory, and marks one of
 * them master through the master flag. Nodes register at startup, and the first to find no master
 * row takes the role. Once start has run, the scheduler calls runOnce every REPORT_SECS seconds.
 * The master refreshes its report time, while each backup watches it and takes over when it is
 * more than DELTA_SECS old. A conditional bulk update lets only one backup win, and the preMaster
 * flag carries a role change to the next run, which notifies the media asset server.
 */
package com.calbedor.mam.distributed;

import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.MediaAssetServer;
import com.calbedor.mam.bo.AppNode;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;

import org.apache.log4j.Logger;

@SuppressWarnings("rawtypes")
public class AppNodeManager extends BaseManager<AppNode> implements IAppNodeManager, ISchedulable
{
	private static final Logger LOG = Logger.getLogger(AppNodeManager.class);

	/**
	 * 说明这些秒数，系统所有与之相关的配置都要考虑
	 */
	private static final int REPORT_SECS = 60, DELTA_SECS = 3*REPORT_SECS;

	/**
	 * Logs new registrations and takeovers; it is used with no null check, so it must be set
	 * before a new node registers or a takeover happens.
	 */
	private ILogManager actionlogManager;

	/**
	 * Set by start; runOnce reads the local node key from it.
	 */
	private MASInfrastructure masInfra;
	/**
	 * Receives the reloaded local row after each promotion or demotion.
	 */
	private MediaAssetServer mamServer; 

	public AppNodeManager()
	{
	}

	/**
	 * 仅记录不作它想
	 * @param host
	 * @param appDir
	 * @return
	 */
	@Override
	public AppNode register(String host, String appDir, String appVersion)
	{
		return registerOrCreate(host, appDir,  appVersion, false);
	}

	/**
	 * isSetup picks which counter and timestamp change. Only a new row logs a system event, and
	 * only a new setup row stores appVersion.
	 */
	AppNode registerOrCreate(String host, String appDir, String appVersion, boolean isSetup)
	{
		if (LOG.isDebugEnabled())
		{
			LOG.debug("host="+host+", appDir="+appDir+", appVersion="+appVersion);
		}
		// Checked before the lookup, so an existing or a new node can take the master role.
		boolean noMaster = (getCurrentMaster() == null);
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("host", host);
		sf.addEqCondition("appDir", appDir);
		// Host plus application directory identify a node, so a repeat registration updates that
		// row instead of adding one.
		AppNode node = findFirst(sf);
		long nowAsMS = System.currentTimeMillis();
		if(node!=null)
		{
			if(isSetup)
			{
				node.incSetupTimes();
				node.setSetupTime(nowAsMS);
			}
			else // register
			{
				node.incStartTimes();
				node.setLastStartedTime(nowAsMS);
			}
			if(noMaster)
			{
				node.setMaster(true);
				node.setLastMarkTime(nowAsMS);
			}
			update(node);
			return node;
		}

		node = new AppNode();
		node.setHost(host);
		node.setAppDir(appDir);
		// Set on both paths, so a node first seen during setup still has a start time.
		node.setLastStartedTime(nowAsMS);
		
		String logTitle = null;
		if(isSetup)
		{
			node.setAppVersion(appVersion);
			node.incSetupTimes();
			node.setSetupTime(nowAsMS);
			logTitle = "MAS节点初始化";
		}
		else // register
		{
			node.incStartTimes();
			node.setLastStartedTime(nowAsMS);
			logTitle = "MAS节点登记完成";
		}
		
		if(noMaster)
		{
			node.setMaster(true);
			node.setLastMarkTime(nowAsMS);
		}
		addNew(node);
		
		actionlogManager.recordSystemEvent(logTitle+"("+(node.isMaster() ? "主节点，" : "")+"版本："+appVersion+"，机器："+host+")", "WEB-INF目录："+appDir);
		return node;
	}

	/**
	 * 在去定当前主节点后，登记一个新的节点
	 * @param host
	 * @param appDir
	 * @param appVersion 
	 * @return
	 */
	@Override
	public AppNode registerForSetup(String host, String appDir, String appVersion)
	{
		return registerOrCreate(host, appDir, appVersion, true);
	}

	/**
	 * 主节点汇报心跳；备节点检查主节点是否失联，失联时尝试接管为主节点
	 */
	@Override
	public void runOnce()
	{
		// An unknown key ends the run with nothing changed.
		String nodeKey = masInfra.getNodeKey();
		AppNode node = findByNodeKey(nodeKey);
		if(node==null) return;
		
		long nowAsMS = System.currentTimeMillis();
		// The master only writes a heartbeat; preMaster stays true, so a later demotion can be
		// seen.
		if(node.isMaster())
		{
			// 登记状态表示心跳
			node.setLastReportedTime(nowAsMS);
			node.setPreMaster(true);
			
			update(node);
			return;
		}
		
		AppNode masterNode = getCurrentMaster();
		if(masterNode == null) // 没有主机
		{
			// A backup that finds no master row claims the role itself.
			node.setMaster(true);
			node.setPreMaster(true);
			node.setLastMarkTime(nowAsMS);
			node.setLastReportedTime(nowAsMS);
			update(node);
			// Reloaded so the callback sees the row as it was stored.
			node = find(node.getId());
			mamServer.afterBecomeMaster(node);
			return;
		}
		
		// preMaster set on a non-master means another node demoted this one; clearing it makes the
		// backup callback fire once.
		if(!node.isMaster() && node.isPreMaster())
		{
			node.setPreMaster(false);
			update(node);
			node = find(node.getId());
			mamServer.afterBecomeBackup(node);
		}
		
		// Counts from the later of the last report and the last mark. Example: with a last report
		// at t and now at t+181 s, the value is 181, which is more than DELTA_SECS (180, three
		// report periods), so a takeover starts; at exactly 180 nothing happens.
		long masterUnactiveSeconds = ((nowAsMS - Math.max(masterNode.getLastReportedTime(), masterNode.getLastMarkTime())) / 1000);
		// 当前主节点超过指定的时间未汇报状态，说明它挂了；还是自己上位吧
		if(masterUnactiveSeconds > DELTA_SECS)
		{
			HQLBuilder hqlBuilder = HQLBuilder.UPDATE(AppNode.class)//
					.setNewValue("master", false)//
					.addEqCondition("id", masterNode.getId()) // 这一个条件实现compareAndSetBatch(before:true,after:false)
					.addAND()//
					.addEqCondition("master", true);
			int affectedRows = batchUpdate(hqlBuilder);
			LOG.info("masterNode inactive, try remove mark from it, affectedRows="+affectedRows);
			// Zero rows means another node already cleared the old master, so this node stays a
			// backup.
			if(affectedRows>0)
			{
				node.setMaster(true);
				node.setPreMaster(true);
				
				node.setLastMarkTime(nowAsMS);
				actionlogManager.recordSystemEvent("原主节点"+masterUnactiveSeconds+"秒未汇报状态，本节点("+nodeKey+")变为主节点", "原主节点："+masterNode.toNodeKey()+"; 新主节点："+nodeKey);

				// 还是做一次心跳
				node.setLastReportedTime(nowAsMS);
				update(node);
				
				// 标记原主节点
				masterNode.setMaster(false);
				masterNode.setPreMaster(true);
				// preMaster on the old master makes it run its backup callback on its next run.
				update(masterNode);
				
				node = find(node.getId()); // 确保是最后数据库中的情况
				mamServer.afterBecomeMaster(node);
			}
		}
	}
	
	@Override
	public AppNode findByNodeKey(String nodeKey)
	{
		int id = AppNode.extractIDFromNodeKey(nodeKey);
		return get(id);
	}

	public String getDisplayName()
	{
		return "节点状态汇报";
	}

	@Override
	public void start(MASInfrastructure masInfra, MediaAssetServer mamServer)
	{
		// With a null infrastructure nothing is scheduled.
		this.masInfra = masInfra;
		if(masInfra!=null)
			masInfra.getScheduleMgr().start(this, REPORT_SECS); 
		
		this.mamServer = mamServer;
	}

	@Override
	public AppNode getCurrentMaster()
	{
		return findFirst("master", true);
	}
	
	public void setActionlogManager(ILogManager actionlogManager)
	{
		this.actionlogManager = actionlogManager;
	}
}
