package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.session.RequestContext;

/**
 * <p>
 * Title. 记录锁定管理接口
 * </p>
 * 
 * 依赖于HttpSession，功能基于缓存
 * 
 */
public interface ILockManager {

    /**
     * 检测是否已被锁定
     * 
     * @param lockedObj
     * @param loginContext
     * @return false否true是
     */
    public boolean isLocked(BaseEntity lockedObj, RequestContext loginContext);

    /**
     * 首先调用方法{@link #isLocked(BaseEntity, RequestContext)}检测记录是否已被其他用户所锁定，
     * 
     * 若未被锁定，则允许加锁
     * 
     * 
     * 多少生方法将对同一记录进行加锁
     * 
     * @param lockedObj
     *        要锁定的记录
     * @param loginContext
     *        本次加锁请求对应的请求上下文信息(含登录用户)
     * 
     * @return null 表示已被自己锁定，此处返回原值 (同一用户允许多次锁定，方便用户解锁)
     */
    public BaseEntity lock(BaseEntity lockedObj, RequestContext loginContext);

    /**
     * 解锁
     * 
     * @param lockedObj
     * @param loginContext
     */
    public void unlock(BaseEntity lockedObj, RequestContext loginContext);

    /**
     * 由lockedObj得到对应记录的所应该选中的属性值
     * 
     * @param lockedObj
     * @return null表示不存在此记录或者锁定期限已过
     */
    public RequestContext getLockContext(BaseEntity lockedObj);
}
