/*
 * Persists one chunk of a file upload in MAS_FILECHUNK: the chunk file, the whole file it belongs
 * to, its byte range, size, sequence number, owning user and upload ID. No field has a @Column
 * annotation, so column names follow Hibernate's default naming. No setter checks that the byte
 * range agrees with chunkSize or that the end is not before the start.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 文件的chunk，用于分段上传文件。
 */
@Entity
@Table(name = "MAS_FILECHUNK")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class FileChunk extends BaseEntity{

	/**
	 * chunk的文件名
	 */
	private String chunkFileName;
	
	/**
	 * 完整文件的文件名
	 */
	private String wholeFileName;
	
	/**
	 * chunk的大小
	 */
	private long chunkSize;
	
	/**
	 * 用户ID
	 */
	private int userId;
	
	/**
	 * chunk的开始字节索引
	 */
	private long startBytes;
	
	/**
	 * chunk的结束字节索引
	 */
	private long endBytes;
	
	/**
	 * chunk的序号
	 */
	private int chunkNum;
	
	/**
	 * Capitalised field name; its accessors expose it as the uploadingId property.
	 */
	private int UploadingId;

	public String getChunkFileName() {
		return chunkFileName;
	}

	public void setChunkFileName(String chunkFileName) {
		this.chunkFileName = chunkFileName;
	}

	public String getWholeFileName() {
		return wholeFileName;
	}

	public void setWholeFileName(String wholeFileName) {
		this.wholeFileName = wholeFileName;
	}

	public long getChunkSize() {
		return chunkSize;
	}

	public void setChunkSize(long chunkSize) {
		this.chunkSize = chunkSize;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public long getStartBytes() {
		return startBytes;
	}

	public void setStartBytes(long startBytes) {
		this.startBytes = startBytes;
	}

	public long getEndBytes() {
		return endBytes;
	}

	public void setEndBytes(long endBytes) {
		this.endBytes = endBytes;
	}

	public int getChunkNum() {
		return chunkNum;
	}

	public void setChunkNum(int chunkNum) {
		this.chunkNum = chunkNum;
	}

	public int getUploadingId() {
		return UploadingId;
	}

	/**
	 * Assigns the field without a this qualifier, which works because the parameter name differs
	 * from the field name in case.
	 */
	public void setUploadingId(int uploadingId) {
		UploadingId = uploadingId;
	}
	
}
