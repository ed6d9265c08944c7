package com.calbedor.mam.service;

/**
 * processCount works on one user id; updatePlayCount and start take no arguments.
 */
public interface IHotUserSampleService {
	/**
	 * 统计用户的视频点播量
	 * @param userId 
	 */
	void processCount(int userId);
	/**
	 * 更新昨日的 视频点播活跃用户
	 */
	void updatePlayCount();
	
	void start();
}
