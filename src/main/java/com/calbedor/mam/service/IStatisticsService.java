/*
 * Declares read-only access to ranking lists: their group names, the lists matching a
 * SearchFilter, and one list by id.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.RankingList;

import java.util.List;

public interface IStatisticsService {

	/**
	 * Group names come back as plain strings, not RankingList objects.
	 */
	public List<String> listAllRankGroups();

	public List<RankingList> listRankingList(SearchFilter filter);

	/**
	 * <p>获取一个具体的排行榜</p>
	 * 
	 * @param id RankingList对象ID
	 * @return 如果能找到指定的RankingList对象，则返回此对象；否则返回null
	 */
	public RankingList getRankingList(int id);
}
