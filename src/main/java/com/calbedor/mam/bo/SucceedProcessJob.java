/*
 * Entity for MAS_SUCCEEDPROCESSJOB holding ProcessJob data; with the assigned strategy, Hibernate
 * expects the id to be set before saving.
 */
package com.calbedor.mam.bo;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 处理成功的proessjob将存入此表
 */
@Entity
@Table(name = "MAS_SUCCEEDPROCESSJOB")
@GenericGenerator(name = "idStrategy", strategy = "assigned")
public class SucceedProcessJob extends ProcessJob {

	
	SucceedProcessJob(){
		super();
	}
	
	public SucceedProcessJob(ProcessJob job){
		super(job);
	}
}
