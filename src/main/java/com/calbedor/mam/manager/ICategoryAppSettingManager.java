package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.CategoryAppSetting;

/**
 * 视频文件分类与发布平台需要的应用对应关系服务接口
 */
public interface ICategoryAppSettingManager extends IBaseManager<CategoryAppSetting> {

}
