/*
 * Keeps a copied ProcessJob in MAS_FAILEDPROCESSJOB; ids use the assigned strategy, so each must
 * be set before saving.
 */
package com.calbedor.mam.bo;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_FAILEDPROCESSJOB")
@GenericGenerator(name = "idStrategy", strategy = "assigned")
public class FailedProcessJob extends ProcessJob{

	FailedProcessJob() {
	}
	
    public FailedProcessJob(ProcessJob job) {
        super(job);
    }
}
