package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.PublishedLive;

/**
 * 直播计划排期业务类
 */
public interface IPublishedLiveManager extends IBaseManager<PublishedLive>
{

}
