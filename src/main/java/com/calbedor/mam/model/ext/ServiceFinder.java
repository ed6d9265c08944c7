/*
 * Wraps a ServiceLocator and gives listeners five services through it, each getter delegating on
 * every call to the locator passed at construction.
 */
package com.calbedor.mam.model.ext;

import com.calbedor.mam.service.IBillService;
import com.calbedor.mam.service.ICategoryService;
import com.calbedor.mam.service.ILogService;
import com.calbedor.mam.service.IUserService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.ServiceLocator;

public class ServiceFinder{
	private ServiceLocator locator;
	/**
	 * The locator is kept as given; reloadListeners passes the manager's serviceLocator here.
	 */
	public ServiceFinder(ServiceLocator locator){
		this.locator = locator;
	}
	public IVideoService getVideoService(){
		return locator.getVideoService();
	}
	public IUserService getUserService(){
		return locator.getUserService();
	}
	public ILogService getLogService(){
		return locator.getLogService();
	}
	public ICategoryService getCategoryService(){
		return locator.getCategoryService();
	}
	public IBillService getBillService(){
		return locator.getBillService();
	}
}
