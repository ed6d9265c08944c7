/*
 * Maps MAS_LANGUAGE rows that hold a language name and an in-use flag, which starts true for new
 * instances.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_LANGUAGE")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Language extends BaseEntity {

	@Column(name = "`NAME`")
	private String name;

	@Column(name = "`ISINUSE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean isInUse = true;

	/**
	 * The field is itself named isInUse, so its accessors are isInUse and setInUse.
	 */
	public boolean isInUse() {
		return isInUse;
	}

	public void setInUse(boolean isInUse) {
		this.isInUse = isInUse;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
