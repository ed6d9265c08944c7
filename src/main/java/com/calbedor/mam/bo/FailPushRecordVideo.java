package com.calbedor.mam.bo;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 推送失败视频
 */
@Entity
@Table(name = "MAS_FAILPUSHRECORDVIDEO")
@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class FailPushRecordVideo extends SucPushRecordVideo {

}
