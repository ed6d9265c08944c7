/*
 * Stores a published copy of a Live in its own table, with ids assigned rather than generated.
 */
package com.calbedor.mam.bo;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_PUBLISHEDLIVE")
@GenericGenerator(name = "idStrategy", strategy = "assigned")
public class PublishedLive extends Live {
}
