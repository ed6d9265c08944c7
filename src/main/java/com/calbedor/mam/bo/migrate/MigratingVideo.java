/*
 * Persistent record of one video being migrated: where the original file lies, which import record
 * and category it belongs to, the resulting source video id, start and end times, and byte counts.
 * sourceVideoId doubles as the status: 0 means waiting, a positive value means success, and the
 * negative constants mark failures. Explicit polymorphism keeps queries on this class from also
 * returning MigratedVideo rows. Dynamic update writes only the columns that changed, and the
 * caller must set the id before saving.
 */
package com.calbedor.mam.bo.migrate;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

@Entity
@Table(name = "MAS_MIGRATINGVIDEO")
@MappedSuperclass
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT, dynamicUpdate = true)
@GenericGenerator(name = "idStrategy", strategy = "assigned")
@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
public class MigratingVideo extends BaseEntity {

    /**
     * Failure codes stored in sourceVideoId. Because they are below zero, a record holding either
     * one makes isWaiting and isSuccess both return false.
     */
    public static final int SRCID_LOCATION_NOT_FOUND = -1;
    public static final int SRCID_METADATA_INVALID = -2;

	@Column(name = "`ORIGINFILEPATH`")
	private String originFilePath;
	
	@Column(name = "`IMPORTRECORDID`")
	private int importRecordId;
	
	@Column(name = "`CATEGORYID`")
	private int categoryId;//单个视频归属栏目

	@Column(name = "`SOURCEVIDEOID`")
	private int sourceVideoId;

	@Column(name = "`BEGINTIME`")
	private long beginTime;

	@Column(name = "`ENDTIME`")
	private long endTime;
	
	@Column(name = "`TOTALBYTES`")
	private long totalBytes;
	
	@Column(name = "`IMPORTEDBYTES`")
	private long importedBytes;

	/**
	 * True only for exactly 0, the value of a new instance; any failure code counts as not
	 * waiting.
	 */
	public boolean isWaiting() {
		if (sourceVideoId == 0)
			return true;
		else
			return false;
	}

	/**
	 * A strictly positive id means success, so -1 or -2 yields false here as well.
	 */
	public boolean isSuccess() {
		if (sourceVideoId > 0)
			return true;
		else
			return false;
	}
	
	@Override
	public String toString() {
    	// Times and byte counts are left out of the text.
    	StringBuilder sb = new StringBuilder();
    	sb.append("[").append(this.getClass().getSimpleName()).append("@").append(Integer.toHexString(hashCode()));
    	sb.append(", id=").append(this.getId());
    	sb.append(", importRecordId=").append(this.importRecordId);
    	sb.append(", originFilePath=").append(this.originFilePath);
    	sb.append(", categoryId=").append(this.categoryId);
    	sb.append(", sourceVideoId=").append(this.sourceVideoId);
    	sb.append("]");
    	return sb.toString();
    }

	public String getOriginFilePath() {
		return originFilePath;
	}

	/**
	 * The path is stored exactly as given; nothing here checks or normalizes it.
	 */
	public void setOriginFilePath(String originFileWithRelativePath) {
		this.originFilePath = originFileWithRelativePath;
	}

	public int getImportRecordId() {
		return importRecordId;
	}

	public void setImportRecordId(int importRecordId) {
		this.importRecordId = importRecordId;
	}

	public int getSourceVideoId() {
		return sourceVideoId;
	}

	public void setSourceVideoId(int sourceVideoId) {
		this.sourceVideoId = sourceVideoId;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public long getImportedBytes() {
		return importedBytes;
	}

	public void setImportedBytes(long importedBytes) {
		this.importedBytes = importedBytes;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

}
