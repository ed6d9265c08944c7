/*
 * Maps a row of MAS_USERAD that links an indcoope string to an integer ad id, on top of
 * BaseEntity. The Hibernate explicit polymorphism setting means queries on a supertype do not
 * return these rows unless UserAd is named directly.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

@Entity
@Table(name="MAS_USERAD")
@MappedSuperclass
@org.hibernate.annotations.Entity(polymorphism= PolymorphismType.EXPLICIT)
@GenericGenerator(name="idStrategy", strategy="native")
public class UserAd extends BaseEntity {
	
	@Column (name="`INDCOOPE`")
	private String indcoope;
	@Column (name="`ADID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int adId;
	public String getIndcoope() {
		return indcoope;
	}
	public void setIndcoope(String indcoope) {
		this.indcoope = indcoope;
	}
	public int getAdId() {
		return adId;
	}
	public void setAdId(int adId) {
		this.adId = adId;
	}

}
