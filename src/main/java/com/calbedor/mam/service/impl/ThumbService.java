/*
 * Serves thumb paging, lookup, add, update and delete by passing calls to the thumb manager. Each
 * write is followed by a success entry in the action log, built from the request context, the
 * thumb and its file name. Both managers are set through the setters. The IUpdatable hook does
 * nothing, so a version change leaves thumbs as they are.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IThumbManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.service.IThumbService;
import com.calbedor.mam.sys.Version;

public class ThumbService implements IThumbService,IUpdatable{
	private IThumbManager thumbManager;
	private ILogManager  actionlogManager;
	
	
	public ILogManager getActionlogManager() {
		return actionlogManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	public IThumbManager getThumbManager() {
		return thumbManager;
	}

	public void setThumbManager(IThumbManager thumbManager) {
		this.thumbManager = thumbManager;
	}
	@Override
	public void doUpdate(Version oldVersion, Version currVersion)
			throws RuntimeException {
		//此处不用实现
		
	}

	@Override
	public PagedList<Thumb> pagedThumbs(SearchFilter searchFilter)
			throws MAMException {
		return thumbManager.pagedObjects(searchFilter);
	}

	@Override
	public int addNewThumb(RequestContext requestContext, Thumb thumb) {
		int addNewResult = thumbManager.addNew(thumb);
		// The log entry is written only after addNew returns, so an exception from addNew leaves
		// no entry; the manager's result is returned unchanged.
		actionlogManager.recordSuccess(requestContext, thumb, "添加缩略图" + thumb.getFileName(), null);//记录日志
		return addNewResult;
	}

	@Override
	public void deleteThumb(RequestContext requestContext, int thumbId) {
		// The thumb is loaded before it is deleted so that its file name is still available for
		// the log entry.
		Thumb thumb = getThumb(thumbId);
		thumbManager.delete(thumb);
		actionlogManager.recordSuccess(requestContext, thumb, "删除缩略图："+thumb.getFileName() , null);//记录日志
	}

	@Override
	public void updateThumb(RequestContext requestContext,Thumb thumb) {
		thumbManager.update(thumb);
		// Logged after the update call, using the file name on the object passed in.
		actionlogManager.recordSuccess(requestContext, thumb, "更新缩略图："+thumb.getFileName(), null);//记录日志
	}

	@Override
	public Thumb getThumb(int thumbId) {
		return thumbManager.get_2(thumbId);
	}

}
