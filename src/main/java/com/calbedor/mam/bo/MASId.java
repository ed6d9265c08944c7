/*
 * Persistent record in MAS_MASID that adds a single srcObjType text value to the fields inherited
 * from BaseEntity, with no @Column annotation naming its column.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
* @Description : 提供自然主键ID
* @ClassName: MASId
*/
@Entity
@Table(name = "MAS_MASID")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class MASId extends BaseEntity{

	private String srcObjType;

	public String getSrcObjType() {
		return srcObjType;
	}

	public void setSrcObjType(String srcObjType) {
		this.srcObjType = srcObjType;
	}
}
