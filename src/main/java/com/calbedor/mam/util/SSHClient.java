/*
 * Holds one password-authenticated SSH connection made with the ch.ethz.ssh2 library. The
 * constructor opens it and keeps it in conn, where callers such as SSHUtil open their sessions. A
 * failed connect or login closes the connection and throws MAMException, so conn is set whenever
 * the constructor returns, until closeConn clears it.
 */
package com.calbedor.mam.util;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;

import com.calbedor.mam.exception.MAMException;

import java.io.IOException;

import org.apache.log4j.Logger;

public class SSHClient {
	private static final Logger LOG = Logger.getLogger(SSHClient.class);
	
	private String ip;
	
	private String userName;
	
	private String password;
	
	private Connection conn;
	
	public SSHClient(String ip, String userName, String password) {
		this.ip = ip;
		this.userName = userName;
		this.password = password;
		
		initConn();
	}

	private void initConn() {

		Connection connection = new Connection(getIp());
		try {
			connection.connect();
			// authenticateWithPassword reports a rejected login by returning false rather than by
			// throwing, hence the explicit check.
			boolean isConn = connection.authenticateWithPassword(getUserName(), getPassword());
			if (!isConn) {
				if(LOG.isDebugEnabled()){
					LOG.debug("authentication failed!userName or password is wrong! userName is:"
							+ getUserName());
				}
				connection.close();
				throw new MAMException("authentication failed!userName or password is wrong! userName is:"
						+ getUserName());
			}
			this.conn = connection;
		} catch (IOException e) {
			if(LOG.isDebugEnabled()){
				LOG.debug("can not connect!Info is:" + e.getMessage());
			}
			connection.close();
			throw new MAMException("can not connect!Info is:" + e.getMessage());
		}
	
	}
	
	public void closeConn(){
		// Calling this again after a close does nothing, because conn is cleared on success.
		if(conn==null){
			return;
		}
		
		try{
			conn.close();
			conn = null;
		}
		catch(Exception e){
			if(LOG.isDebugEnabled()){
				LOG.debug("can not close connect!Info is:"+e.getMessage());
			}
			throw new MAMException("can not close connect!Info is:"+e.getMessage());
		}
	}
	
	public void closeSession(Session session){
		if(session==null){
			return;
		}
		try{
			session.close();
			session = null;
		}
		catch(Exception e){
			if(LOG.isDebugEnabled()){
				LOG.debug("can not close session!Info is:"+e.getMessage());
			}
			throw new MAMException("can not close session!Info is:"+e.getMessage());
		}
	}

	public String getIp() {
		return ip;
	}

	/**
	 * The setters only change the stored values; an open connection stays with the host and user
	 * it was made for.
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Connection getConn() {
		return conn;
	}
	
	
	
	
}
