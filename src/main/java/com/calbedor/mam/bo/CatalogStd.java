/*
 * Persistent named entry in MAS_CATALOGSTD; beyond what BaseEntity supplies, it holds only a name,
 * read and written through a plain getter and setter with no trimming or checks.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

@Entity
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@Table(name = "MAS_CATALOGSTD")
@MappedSuperclass
@GenericGenerator(name = "idStrategy", strategy = "native")
public class CatalogStd extends BaseEntity {

	@Column(name="`NAME`")
	private String name;
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

}
