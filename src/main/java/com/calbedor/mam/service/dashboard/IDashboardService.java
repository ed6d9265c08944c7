package com.calbedor.mam.service.dashboard;

import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.Actionlog;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.sys.status.Summary;

import java.util.List;

public interface IDashboardService {
	/** 为门户提供系统概况 */
	Snapshot retriveSnapshotForFront();

	/** 获得系统概况 以快照形式
	 * @return snapshot*/
	Snapshot retriveSnapshot(int afterLogId);

	/**
	 * 获得最靠前的rtmp服务器
	 * @return VideoServer
	 */
	VideoServer getPreferRtmpServer();

	/**
	 * 获得最靠前的http服务器
	 * @return VideoServer
	 */
	VideoServer getPreferHttpServer();

	/**
	 * 获得系统的状态数据
	 * @return Summary
	 */
	Summary getSummary();

	/**
	 * 获得当前的Repository
	 * @return Repository
	 */
	Repository getCurrentRepository();

	/**
	 * Returns at most amount action log entries, starting after afterId. Snapshot.filtered and
	 * getLastEventId assume the list is ordered newest first.
	 */
	List<Actionlog> listLatestEvent(int amount, int afterId);

	/**
	 * Returns at most amount of the latest error and warning entries.
	 */
	List<Actionlog> listLatestErrorAndWarings(int amount);

	/**
	 * 启动
	 */
	void start(MASInfrastructure masInfra);

	/**
	 * 停止
	 */
	void stop(MASInfrastructure masInfra);
}
