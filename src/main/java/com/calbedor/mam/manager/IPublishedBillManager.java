package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.PublishedBill;

/**
 * 发布单管理器
 */
public interface IPublishedBillManager extends IBaseManager<PublishedBill> {

}
