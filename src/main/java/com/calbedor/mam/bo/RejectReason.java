/*
 * Reject-reason entry in MAS_REJECTREASON that holds a Chinese and an English reason text in two
 * columns, with a native id.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name="MAS_REJECTREASON")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class RejectReason extends BaseEntity {

	/**
	 * Free text, unlike ReportRecord, which stores its reasons as enum names; field and accessor
	 * names keep the underscore suffix.
	 */
	@Column(name="`UNPASSREASON_CH`")
	private String unpassReason_ch;
	
	@Column(name="`UNPASSREASON_EN`")
	private String unpassReason_en;
	
	public String getUnpassReason_ch() {
		return unpassReason_ch;
	}
	public void setUnpassReason_ch(String unpassReasonCh) {
		unpassReason_ch = unpassReasonCh;
	}
	public String getUnpassReason_en() {
		return unpassReason_en;
	}
	public void setUnpassReason_en(String unpassReasonEn) {
		unpassReason_en = unpassReasonEn;
	}
}
