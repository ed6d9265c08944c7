/*
 * Declares the VideoStatistics manager, whose behaviour all comes from BaseManager with nothing
 * added.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.VideoStatistics;
import com.calbedor.mam.manager.IVideoStatisticsManager;

public class VideoStatisticsManager extends BaseManager<VideoStatistics>
	implements IVideoStatisticsManager {
	
}
