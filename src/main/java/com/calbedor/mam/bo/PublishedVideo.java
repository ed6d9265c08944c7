package com.calbedor.mam.bo;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 已发布视频
 */
@Entity
@Table(name = "MAS_PUBLISHEDVIDEO")
@GenericGenerator(name = "idStrategy", strategy = "assigned")
public class PublishedVideo extends MASVideo {

}
