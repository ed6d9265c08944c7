/*
 * Persists one digest string per selected comment in MAS_COMMENTRECORD, with explicit polymorphism
 * so only queries naming this class load it.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

/**
 * 选择过的评论记录
 */
@Entity
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@Table(name = "MAS_COMMENTRECORD")
@MappedSuperclass
@GenericGenerator(name = "idStrategy", strategy = "native")
public class CommentRecord  extends BaseEntity {

	/**
	 * 评论内容的MD5
	 */
	 @Column(name = "`MD5SUM`")
	 private String md5Sum;

	 public CommentRecord(){}
	 
	 /**
	  * Stores the digest exactly as given; no hashing happens here, so callers must pass the
	  * already computed MD5 text.
	  */
	 public CommentRecord(String md5Sum){
		 this.md5Sum=md5Sum;
	 }
	 
	public String getMd5Sum() {
		return md5Sum;
	}

	public void setMd5Sum(String md5Sum) {
		this.md5Sum = md5Sum;
	}
}
