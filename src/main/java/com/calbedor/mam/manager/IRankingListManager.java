/*
 * Declares the ranking-list contract on the base RankingList manager. It adds a scheduled-task
 * run, a start hook taking MASInfrastructure, and a request-driven model builder.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.RankingList;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract interface IRankingListManager extends IBaseManager<RankingList>
{
	/**
	 * 执行排行榜定时任务
	 * @param rankingList
	 */
	public void executeRankingListTask(RankingList rankingList);

	/**
	 * Builds a String-keyed map of untyped values from the HTTP request and the given ranking
	 * list.
	 */
	Map<String,Object>  dealModel(HttpServletRequest req,RankingList rl);

	/**
	 * 启动自动排行榜
	 * @param infra
	 */
	public void start(MASInfrastructure infra);
}
