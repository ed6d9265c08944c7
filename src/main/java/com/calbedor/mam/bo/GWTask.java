/*
 * Maps MAS_GWTASK rows that hold a task name and the sname user name; the accessors for sname are
 * spelled getsName and setsName.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_GWTASK")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class GWTask extends BaseEntity {

	/**
	 * 公文节点注册的用户名
	 */
	@Column(name = "`SNAME`")
	private String sname;
	@Column(name = "`TASKNAME`")
	private String taskName;
	
	public String getsName() {
		return sname;
	}
	public void setsName(String sName) {
		this.sname = sName;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}	
}
