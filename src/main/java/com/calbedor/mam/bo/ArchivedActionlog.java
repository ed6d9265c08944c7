/*
 * Maps the inherited Actionlog fields to MAS_ARCHIVEDACTIONLOG; ids are assigned by the caller,
 * not generated on insert.
 */
package com.calbedor.mam.bo;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_ARCHIVEDACTIONLOG")
@GenericGenerator(name="idStrategy",strategy="assigned")//全部沿用原对象自己的ID
public class ArchivedActionlog extends Actionlog {

}
