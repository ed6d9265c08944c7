/*
 * Inherits every operation from the generic manager, typed to VideoStatistics.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.VideoStatistics;

public interface IVideoStatisticsManager extends IBaseManager<VideoStatistics> {

}
