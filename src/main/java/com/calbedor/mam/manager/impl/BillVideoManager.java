package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.BillVideo;
import com.calbedor.mam.manager.IBillVideoManager;

/**
 * BillVideo manager implements
 * 
 */
public class BillVideoManager extends BaseManager<BillVideo> implements IBillVideoManager {
}
