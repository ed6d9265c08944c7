/*
 * Tracks one batch import run in MAS_IMPORTJOB: the record it came from, its status, timing,
 * failure details and byte and file progress counters. A job is seeded from an ImportRecord,
 * copying its id, URL and control encoding. Status then moves from waiting to processing and on to
 * success or failure, while transferred bytes and file counts build up. Elapsed time, speed and
 * percentage are derived from the times and byte counters, and each depends on the current status,
 * so status and times should be updated together.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "`MAS_IMPORTJOB`")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class ImportJob extends AbstractJob{

	/**
	 * Failure is -2, not -1.
	 */
	public static final int WAITING_STATUS = 0;
	/**
	 * The is* predicates and both status-string switches test these four values; any other value
	 * makes every predicate false and both strings read Unkwon.
	 */
	public static final int PROCESSING_STATUS = 1;
	public static final int SUC_STATUS = 2;
	public static final int FAIL_STATUS = -2;
	
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`IMPORTRECORDID`")
	/**
	 * 本次导入的记录
	 */
	private int importRecordId;

	@Column(name = "`DESCRIPTION`")
	/**
	 * 描述信息
	 */
	private String description;

	@Column(name = "`URL`")
	private String url;
	
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`STATUS`")
	/**
	 * 批量导入的状态
	 */
	private int status;

	/**
	 * 如果为真，本次导入为重新导入；否则为增量导入
	 */
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`FRESH`")
	private boolean fresh;
	
	@Column(name = "`CATEGORYID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	/**
	 *本次导入的分类
	 */
	private int categoryId;

	
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`FAILCOUNT`")
	/**
	 * 失败次数
	 */
	private int failCount;
	
	@Column(name = "`FAILINFO`")
	private String failInfo;
	
	@Column(name = "`ENCODING`")
	private String encoding;
	
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`BEGINTIME`")
	private long beginTime;
	
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`ENDTIME`")
	private long endTime;
	
	/**
	 * currImportedBytes counts toward getPercentage together with importedBytes, but only its
	 * setter changes it; onTransfered and reset leave it alone.
	 */
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long currTotalBytes;
	
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long currImportedBytes;
	
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int totalFileCount;
	
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int importedFileCount;
	
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long totalBytes;
	
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long importedBytes;
	
	/**
	 * A null position leaves every field at its default; otherwise the control encoding is copied
	 * on top of what fromPosition copies.
	 */
	public ImportJob(ImportRecord position) {
		fromPosition(position);
		if(position != null){
			encoding = position.getControlEncoding();
		}
	}
	
	/**
	 * The record's URL fills both url and description, so a job's description starts out as its
	 * source location. A null record changes nothing, so this can also rebind an existing job.
	 */
	public void fromPosition(ImportRecord position){
		if(position == null) {
			return;
		}
		
		importRecordId = position.getId();
		url = position.getUrl();
		description = position.getUrl();
	}

	public ImportJob() {
	}
	
	/**
	 * Increment mode is just the opposite of fresh, which defaults to false, so a new job is
	 * incremental unless it is set otherwise.
	 */
	public boolean isIncrementMode(){
		return !fresh;
	}
	
	/**
	 * Pre-increments and returns the new count, e.g. a count of 0 becomes 1 and 1 is returned.
	 */
	public int incImportedFileCount() {
		++importedFileCount;
		return importedFileCount;
	}
	
	/**
	 * Adds to importedBytes only, the committed counter that reset clears and that speed uses.
	 */
	public void onTransfered(long transferred) {
		importedBytes += transferred;
	}
	
	/**
	 * A finished job gives the fixed span endTime minus beginTime, a processing job gives the time
	 * since beginTime, and waiting or unknown status gives 0. So beginTime must be set before the
	 * status becomes processing, and endTime before it becomes success or failure.
	 */
	public long getTimeEstimatedMillis(){
		if (isSuccess() || isFailure()) {
			return endTime - beginTime;
		}
		if (isProcessing()) {
			return System.currentTimeMillis() - beginTime;
		}
		return 0;
	}
	
	/**
	 * Integer division truncates, e.g. 2999 ms gives 2 seconds.
	 */
	public int calcEstimatedSeconds(){
		return (int) (getTimeEstimatedMillis() / 1000);
	}
	
	/**
	 * 获得当前百分比
	 * @return
	 */
	public int getPercentage(){
		// Adds the in-progress currImportedBytes to the committed importedBytes and measures the
		// sum against totalBytes, e.g. 30 committed plus 20 in progress out of 200 is a quarter.
		return NumberUtil.getPercentageAsInt(this.importedBytes + this.currImportedBytes, this.totalBytes);
	}
	
	/**
	 * Clears only importedBytes, totalBytes and the status; file counts, currImportedBytes,
	 * failure fields and times keep their values.
	 */
	public void reset(){
		setImportedBytes(0);
		setTotalBytes(0);
		setStatus(WAITING_STATUS);
	}

	/**
	 * Returns -1 when less than a full second has elapsed, which covers every waiting job. A
	 * successful job divides totalBytes by its fixed duration; any other status uses
	 * importedBytes, e.g. 10,000,000 bytes over 4 seconds gives 2,500,000. The result is cast to
	 * int.
	 */
	public int calcSpeedAsBytePerSecond(){
		int seconds = calcEstimatedSeconds();
		if(seconds == 0){
			return -1;
		}
		if(isSuccess()){
			return (int) (this.totalBytes / seconds);
		}
		
		//默认为进行中
		return (int) (this.importedBytes / seconds);
	}
	
	public boolean isSuccess() {
		if (status == SUC_STATUS) {
			return true;
		}
		return false;
	}

	public boolean isFailure() {
		if (status == FAIL_STATUS) {
			return true;
		}
		return false;
	}

	/**
	 * True for either end state, success or failure.
	 */
	public boolean isFinish() {
		if (isSuccess() || isFailure()) {
			return true;
		}
		return false;
	}

	public boolean isProcessing() {
		if (status == PROCESSING_STATUS) {
			return true;
		}
		return false;
	}

	public boolean isWaiting() {
		if (status == WAITING_STATUS) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Shows the identity hash in hex with the id, file count, byte counters and the Chinese
		// status label.
		return new StringBuilder().append("ImportJob@")
				.append(Integer.toHexString(hashCode()))
				.append(": [id=")
				.append(this.id)
				.append(", files: ")
				.append(totalFileCount)
				.append(", bytes: ")
				.append(this.totalBytes)
				.append(", imported: ")
				.append(importedBytes)
				.append(", ")
				.append(getStatusString())
				.append("]")
				.toString();
	}

	public String getStatusString() {
		// Chinese labels; any status other than the four constants yields Unkwon.
		switch (status) {
		case WAITING_STATUS:
			return " 等待中";
		case PROCESSING_STATUS:
			return "处理中";
		case SUC_STATUS:
			return "成功";
		case FAIL_STATUS:
			return "失败";
		default:
			return "Unkwon";
		}
	}
	
	public String getStatusStringEN() {
		switch (status) {
		case WAITING_STATUS:
			return " Waiting";
		case PROCESSING_STATUS:
			return "Processing";
		case SUC_STATUS:
			return "Success";
		case FAIL_STATUS:
			return "Fail";
		default:
			return "Unkwon";
		}
	}
	
	public String getStatusStringByLocale(String locale){
		 // Only the exact string zh_CN selects Chinese; null, zh or zh_TW all fall back to
		 // English.
		 if("zh_CN".equals(locale)){
			 return getStatusString();
		 }else{
			 return getStatusStringEN();
		 }
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFailCount() {
		return failCount;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

	public String getFailInfo() {
		return failInfo;
	}

	public void setFailInfo(String failInfo) {
		this.failInfo = StringHelper.adjustLength(failInfo, 255);
	}

	public int getImportRecordId() {
		return importRecordId;
	}

	public void setImportRecordId(int importRecordId) {
		this.importRecordId = importRecordId;
	}
	
	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEncoding() {
		return encoding;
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

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public long getCurrTotalBytes() {
		return currTotalBytes;
	}

	public void setCurrTotalBytes(long currTotalBytes) {
		this.currTotalBytes = currTotalBytes;
	}

	public long getCurrImportedBytes() {
		return currImportedBytes;
	}

	public void setCurrImportedBytes(long currImportedBytes) {
		this.currImportedBytes = currImportedBytes;
	}

	public long getTotalFileCount() {
		return totalFileCount;
	}

	public void setTotalFileCount(int totalFileCount) {
		this.totalFileCount = totalFileCount;
	}

	public int getImportedFileCount() {
		return importedFileCount;
	}

	public void setImportedFileCount(int importedFileCount) {
		this.importedFileCount = importedFileCount;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public boolean isFresh() {
		return fresh;
	}

	public void setFresh(boolean fresh) {
		this.fresh = fresh;
	}

	public long getImportedBytes() {
		return importedBytes;
	}

	public void setImportedBytes(long importedBytes) {
		this.importedBytes = importedBytes;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
}
