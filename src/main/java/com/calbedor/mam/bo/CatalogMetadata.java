/*
 * Persistent definition of one custom metadata field in MAS_CATALOGMATADATA: its name,
 * description, value type, a values string, a notnull marker and an integer STDID column. Every
 * column is plain data; no method here validates or interprets them.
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

/**
* @Description 自定义元数据
*/
@Entity
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@Table(name = "MAS_CATALOGMATADATA")
@MappedSuperclass
@GenericGenerator(name = "idStrategy", strategy = "native")
public class CatalogMetadata extends BaseEntity {
	
	/**
	 * Constants for the type column, STRING_TYPE 0 and INT_TYPE 1; setType stores any int without
	 * checking it against them.
	 */
	public static final int STRING_TYPE=0;
	
	public static final int INT_TYPE=1;
	
	@Column(name = "`FIELDNAME`")
	private String fieldName;
	
	@Column(name = "`TYPE`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int type;
	
	/**
	 * The backticks make Hibernate quote the column name, which matters here because VALUES is an
	 * SQL keyword.
	 */
	@Column(name = "`VALUES`")
	private String values;
	
	/**
	 * Held as an int, not a boolean; any integer is stored as given.
	 */
	@Column(name = "`NOTNULL`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int notnull;
	
	@Column(name = "`STDID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int stdid;
	
	@Column(name = "`FIELDES`")
	private String fieldDes;

	public String getFieldDes() {
		return fieldDes;
	}

	public void setFieldDes(String fieldDes) {
		this.fieldDes = fieldDes;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

	public int getNotnull() {
		return notnull;
	}

	public void setNotnull(int notnull) {
		this.notnull = notnull;
	}
	
	public int getStdid() {
		return stdid;
	}

	public void setStdid(int stdid) {
		this.stdid = stdid;
	}
	
	
}
