package com.calbedor.mam.bo;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 已经完成的直播日历
 */
@Entity
@Table(name = "MAS_FINISHEDTVLIVECALENDAR")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class FinishedTVLiveCalendar extends TVLiveCalendar {
	
}
