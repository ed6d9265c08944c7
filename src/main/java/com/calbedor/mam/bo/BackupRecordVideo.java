/*
 * Entity for MAS_BACKUPRECORDVIDEO that reuses the MASVideo mappings with caller-assigned ids,
 * plus masterId, the id of the video it was taken from.
 */
package com.calbedor.mam.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_BACKUPRECORDVIDEO")
@GenericGenerator(name="idStrategy",strategy="assigned")//全部沿用原对象自己的ID
public class BackupRecordVideo extends MASVideo{ 

	/**原Video的ID*/
    @Column(name = "`MASTERID`" )
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int masterId;
	
	/**
	 * Builds a fresh, unsaved MASVideo and has copy fill it, with this object as the source.
	 */
	public MASVideo copyToMASVideo() {
		MASVideo video = new MASVideo();
		copy(this, video);
		return video;
	}

	public int getMasterId() {
		return masterId;
	}

	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}
}
