/*
 * Keeps per-entity edit locks in a local cache, storing the locking user's RequestContext under a
 * key built from the entity's class simple name and id. lock writes the entry with the default
 * lifetime, getLockContext reads it back, and isLocked compares the stored user name with the
 * caller's. unlock deletes the entry only when isLocked reports false for the caller. lock and
 * unlock are synchronized on this instance, but isLocked and getLockContext are not.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.cacheserver.ICacheServer;
import com.calbedor.dev4.jdk16.cacheserver.impl.LocalCacheServer;
import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.ObjectUtil;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.manager.ILockManager;

import org.apache.log4j.Logger;

public class LockManager implements ILockManager {
	private static final Logger LOG = Logger.getLogger(LockManager.class);
	/** 默认20分钟不操作自动失效 */
	private static final int DEFAULT_LOCKTIME_SECONDS = 20 * 60;
	ICacheServer cacheServer;

	public LockManager() {
		// The cache instance is looked up by the runtime class's simple name.
		cacheServer = LocalCacheServer.getInstance( this.getClass().getSimpleName());
		LOG.info(this + " constructed with cacheServer: " + cacheServer);
	}

	@Override
	public boolean isLocked(BaseEntity baseEntity, RequestContext reqCtx) {
		RequestContext reqCtxInLock = getLockContext(baseEntity);
		// A missing lock, or one held by the same user name, counts as unlocked for this caller.
		// For example, with a lock held by "alice", caller "alice" gets false and caller "bob"
		// gets true.
		if (isSameUserOrNoLock(reqCtx, reqCtxInLock)) {
			return false;
		}
		return true;
	}

	@Override
	public synchronized BaseEntity lock(BaseEntity baseEntity, RequestContext requestContext) {
		// A null entity is returned as is and nothing is cached.
		if (baseEntity == null) {
			return baseEntity;
		}
		// No isLocked check is made here, so the caller decides whether locking is allowed.
		cacheServer.add(getObjectInfo(baseEntity), DEFAULT_LOCKTIME_SECONDS, requestContext);
		return baseEntity;
	}

	@Override
	public synchronized void unlock(BaseEntity baseEntity, RequestContext requestContext) {
		// The entry is removed only when there is no lock or the caller holds it. A lock held by
		// another user stays in place.
		if (!isLocked(baseEntity, requestContext)) {
			LOG.debug("Entity is locked . Entity is [" + baseEntity + "]." );
			cacheServer.delete(getObjectInfo(baseEntity));
		}else{
			LOG.debug("Entity is unlocked . Entity is ["+ baseEntity + "].");
		}
	}

	private boolean isSameUserOrNoLock(RequestContext reqCtx, RequestContext reqCtxInLock) {
		// A null stored context means no lock (true). A null caller facing an existing lock gets
		// false. Otherwise the two user names are compared with ObjectUtil.equals.
		if (reqCtxInLock == null) {
			return true;
		} else if(reqCtx == null){
			return false;
		}
		return ObjectUtil.equals(reqCtxInLock.getUserName(), reqCtx.getUserName());
	}

	@Override
	public RequestContext getLockContext(BaseEntity baseEntity) {
		RequestContext requestContextInLock = (RequestContext) cacheServer.get(getObjectInfo(baseEntity));
		return requestContextInLock;
	}

	private String getObjectInfo(BaseEntity baseEntity){
		// An entity of class MASVideo with id 42 gives the key "MASVideo_42". Because only the
		// simple name is used, same-named classes in different packages share keys.
		return baseEntity.getClass().getSimpleName() + "_" + baseEntity.getId();
	}
	
	@SuppressWarnings("unused")
	private String getLockInfo(BaseEntity baseEntity) {
		if("MASVideo".equals(baseEntity.getClass().getSimpleName())){
			RequestContext requestContext = getLockContext(baseEntity);
			return "视频(" + ((MASVideo) baseEntity).getTitle() + ")" + "正在被用户(" + requestContext.getUserName() + ",IP:" + requestContext.getClientIP() + ")编辑!";
		}
		return null;
	}
}
