package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.SubjectVideo;

/**
 * 点播包媒体包和视频之间的对应关系的业务类
 */
public interface ISubjectVideoManager extends IBaseManager<SubjectVideo>
{

}
