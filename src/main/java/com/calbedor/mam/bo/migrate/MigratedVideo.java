/*
 * Stores migrated videos in their own table, with every MigratingVideo column and caller-assigned
 * ids.
 */
package com.calbedor.mam.bo.migrate;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_MIGRATEDVIDEO")
@GenericGenerator(name = "idStrategy", strategy = "assigned")
public class MigratedVideo extends MigratingVideo {
}
