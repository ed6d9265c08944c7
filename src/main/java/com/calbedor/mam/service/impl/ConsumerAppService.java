/*
 * Handles consumer-app operations mostly by forwarding them to an injected IConsumerAppManager,
 * adding its own IP matching on top. findByAppIp first narrows candidates with a "like" condition
 * on ipList, then checks each candidate with containsIp so that only a whole-address match counts.
 * isConsumerAppIP applies the same whole-token check to a single app.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.manager.IConsumerAppManager;
import com.calbedor.mam.service.IConsumerAppService;

import java.util.List;
import java.util.regex.Pattern;

public class ConsumerAppService implements IConsumerAppService {
    private IConsumerAppManager consumerAppManager;
    
	public int addNew(User currUser, ConsumerApp consumerApp) {
		return consumerAppManager.addNew(consumerApp);
	}

	public void delete(User currUser, ConsumerApp consumerApp) {
		consumerAppManager.delete(consumerApp);
	}

	public ConsumerApp get(int id) {
		return (ConsumerApp) consumerAppManager.get(id);
	}

	public PagedList<ConsumerApp> pagedConsumerApps(SearchFilter sf) {
		return consumerAppManager.pagedObjects(sf);
	}

	public void setConsumerAppManager(IConsumerAppManager consumerAppManager) {
		this.consumerAppManager = consumerAppManager;
	}

	public void update(User currUser, ConsumerApp consumerApp) {
		consumerAppManager.update(consumerApp);
	}

	@Override
	public ConsumerApp findByAppIp(String appIp) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addCondition("like", "ipList", appIp);
		List<ConsumerApp> list = consumerAppManager.listAllObjects(sf);
		// Returns the first candidate, in list order, that passes containsIp. It returns null when
		// the query yields nothing or when every hit matched only as part of a longer address.
		if(list != null && list.size() != 0)
		{
			for (ConsumerApp app : list) {
				if (containsIp(app.getIpList(), appIp)) {
					return app;
				}
			}
		}
		return null;
	}

	private static boolean containsIp(String ipList, String ip) {
		return ipList != null && ip != null && Pattern.compile("(^|[^0-9A-Za-z.:])" + Pattern.quote(ip) + "($|[^0-9A-Za-z.:])").matcher(ipList).find();
	}

	@Override
	public boolean isPassed(ConsumerApp consumerApp) {
		return consumerAppManager.isPassed(consumerApp);
	}

	@Override
	public boolean canAutoPass(ConsumerApp app) {
		return true;
	}

	@Override
	public ConsumerApp getConsumerAppByName(String name) {
		return consumerAppManager.getConsumerAppByName(name);
	}

	@Override
	public PagedList<ConsumerApp> pagedConsumerAppByStatus(SearchFilter sf, int Status) {
		return consumerAppManager.pagedConsumerAppByStatus(sf, Status);
	}

	@Override
	public ConsumerApp getMASAppAsConsumer() {
		return null;
	}

	@Override
	public boolean isExistByName(String name) {
		return consumerAppManager.isExistByName(name);
	}

	@Override
	public boolean isConsumerAppIP(String ip, ConsumerApp app) {
		// app must be non-null; a null ip or a null ipList on the app returns false.
		return containsIp(app.getIpList(), ip);
	}

}
