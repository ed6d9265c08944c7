package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.DBSummary;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.searcher.ISearcher;
import com.calbedor.gateway.client.GWConnection;
import com.calbedor.gateway.client.GWException;
import com.calbedor.mam.bo.GWTask;

/**
 * Not an IBaseManager. addTask declares Exception, so callers must catch or declare Exception
 * whatever the narrower clauses say.
 */
public interface ISearchManager
{
	public abstract String getPrefix();

	public abstract void start(DBSummary object);

	/**
	 * Get the connection for TRS Server with the host , port of TRS, user and
	 * password of TRS
	 * 
	 * @return equal to {host|port|user|password} , default is null
	 */
	public abstract String getTRSConnection(String host, String port,
			String user, String password);

	/**
	 * Takes four host strings and no port, user or password, unlike getTRSConnection.
	 */
	public abstract String getGWConnection(String host,String host1,String host2,String host3);

	/**
	 * add a gateway client task
	 * @return gateway task ID
	 * @throws GWException
	 * @throws InterruptedException 
	 * @throws Exception 
	 */
	public abstract String addTask() throws GWException, InterruptedException, Exception;

	/**
	 * Looks up one gateway task by its int id.
	 */
	public abstract GWTask get(int task_id);

	public abstract PagedList<GWTask> pagedGWTask(SearchFilter filter);

	/**
	 * connection to gateway
	 * @return GWConnection
	 * @throws GWException
	 */
	public abstract GWConnection conGW() throws GWException;
	
	/**
	 * Return an instance of TRS Searcher
	 * @return ISearcher
	 */
	public abstract ISearcher getSearcher();
	
	public abstract IConfigurable getIConfigurable();

}
