/*
 * Manages CategoryAppSetting objects entirely through inherited BaseManager behaviour and adds no
 * members of its own.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.CategoryAppSetting;
import com.calbedor.mam.manager.ICategoryAppSettingManager;

public class CategoryAppSettingManagerImpl extends BaseManager<CategoryAppSetting> implements ICategoryAppSettingManager{

}
