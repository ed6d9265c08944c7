/*
 * Declares methods that return connection results, add tasks, fetch and page GWTask records, and
 * open a GWConnection.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.gateway.client.GWConnection;
import com.calbedor.gateway.client.GWException;
import com.calbedor.mam.bo.GWTask;

public interface ISearchService{
	
	/**
	 * Both this and getTRSConnection take id, port, user name and password as Strings and return a
	 * String rather than a connection object.
	 */
	public  String getGWConnection(String sId, String  sPort,
            String sUserName, String sPassword);
	
	public String getTRSConnection(String sId, String  sPort,
            String sUserName, String sPassword);
	
	/**
	 * Declares GWException and InterruptedException besides the broader Exception.
	 */
	public void addTask(RequestContext user) throws GWException, InterruptedException, Exception;
	
	public GWTask get(int id);
	
    public PagedList<GWTask> pagedGWTask(SearchFilter filter);
	
	/**
	 * Returns a GWConnection and declares only GWException.
	 */
	public GWConnection conGW() throws GWException;
	

}
