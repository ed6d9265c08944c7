/*
 * Hibernate entity for MAS_VIDEOCLIP rows, each describing a clip cut from a source video between
 * a start and an end time, plus the processing bookkeeping around it. A single int state encodes
 * progress: negative constants mark not submitted, queued, cutting and failed, while any positive
 * value counts as cut OK, and the boolean helpers test it. Start and end times are Doubles,
 * converted to and from display strings through FFmpegDuration. Input and output files are
 * transient and exist only in memory while a clip is handled.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.mam.util.FFmpegDuration;

import java.io.File;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_VIDEOCLIP")
@GenericGenerator(name="idStrategy",strategy="native")
public class VideoClip extends BaseEntity {

	@Column(name="`NAME`")
	private String name;
	
	@Column(name="`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;
	
	@Column(name="`STARTTIME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private Double startTime;
	
	@Column(name="`ENDTIME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private Double endTime;
	
	@Column(name="`CUTEDUSER`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private String cutedUser;
	
	@Column(name="`NEWVIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int newVideoId;
	
	@Column(name="`STATE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int state;
	
	
	/**
	 * Transient, so Hibernate neither reads nor writes these File fields, and they start as null
	 * on an instance loaded from the database.
	 */
	@Transient
	private File inputFile;
	@Transient
	private File outputFile;
	
	/**
	 * Stored as the enum constant's name, so renaming a JobType constant stops existing rows from
	 * loading; new clips default to STD.
	 */
	@Column(name="`TYPE`")
	@Enumerated(EnumType.STRING)
	private ProcessJob.JobType type = ProcessJob.JobType.STD;

	@Column(name="`BEGINPROCDSSINGTIME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long beginProcessingTime;
	
	@Column(name="`ELAPSEDSECONDS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int elapsedSeconds;
	
	public boolean isCutFail(){
		if (state == VideoClip.STATE_CUTFAIL)
			return true;
		return false;
	}
	
	/**
	 * Any positive state counts as success, so no single constant marks a finished cut; zero, the
	 * int default on a new clip, passes none of the five state checks.
	 */
	public boolean isCutOK(){
		if (state>0)
			return true;
		return false;
	}
	
	public boolean isCutting(){
		if (state == VideoClip.STATE_CUTTING)
			return true;
		return false;
	}
	
	public boolean isQueuing(){
		if (state == VideoClip.STATE_TOCUT)
			return true;
		return false;
	}
	
	public boolean noSubmitToCut(){
		if (state == VideoClip.STATE_UNCUT)
			return true;
		return false;
	}
	
	/**
	 * All pending and failed states are negative, keeping them apart from the positive range
	 * isCutOK accepts: state 3 passes isCutOK, while -2 passes only isQueuing.
	 */
	public static final int STATE_UNCUT = -1;//未提交
	public static final int STATE_TOCUT = -2;//排队
	public static final int STATE_CUTTING = -3;//正在处理
	public static final int STATE_CUTFAIL = -10;//失败
	
	public static final int RESULT_SUCCESSED = 3;
	
	public static final int RESULT_FAILED_THUMB= -13;
	
	
	/**
	 * A null start time is first set to zero on the entity itself, so this getter can change the
	 * object. intValue drops the fraction, so 125.7 is formatted as 125; any exception from
	 * FFmpegDuration makes the method return null instead of throwing.
	 */
	public String getStartTimeStr() {
		if (startTime==null)
			setStartTime(0D);
		try{
			FFmpegDuration duration = new FFmpegDuration(startTime.intValue(), 10);
			return duration.hmsShow();
		}catch(Exception e){
		}
		return null;
	}
	
	/**
	 * Parses the display string back into startTime; a round trip through the getter loses the
	 * fraction dropped there.
	 */
	public void setStartTimeStr(String startTime) {
		this.startTime = FFmpegDuration.hmsToDouble(startTime);
	}
	
	/**
	 * Same steps as getStartTimeStr applied to endTime, including setting a null end time to zero
	 * before formatting.
	 */
	public String getEndTimeStr() {
		if (endTime==null)
			setEndTime(0D);
		try{
			FFmpegDuration duration = new FFmpegDuration(endTime.intValue(), 10);
			return duration.hmsShow();
		}catch(Exception e){
		}
		return null;
	}

	public void setEndTimeStr(String endTime) {
		this.endTime = FFmpegDuration.hmsToDouble(endTime);
	}
	
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setStartTime(Double startTime) {
		this.startTime = startTime;
	}

	public Double getStartTime() {
		return startTime;
	}

	public void setEndTime(Double endTime) {
		this.endTime = endTime;
	}

	public Double getEndTime() {
		return endTime;
	}

	public void setInputFile(File inputFile) {
		this.inputFile = inputFile;
	}

	public File getInputFile() {
		return inputFile;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public File getOutputFile() {
		return outputFile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setNewVideoId(int newVideoId) {
		this.newVideoId = newVideoId;
	}

	public int getNewVideoId() {
		return newVideoId;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setCutedUser(String cutedUser) {
		this.cutedUser = cutedUser;
	}

	public String getCutedUser() {
		return cutedUser;
	}
	

	public long getBeginProcessingTime() {
		return beginProcessingTime;
	}

	public void setBeginProcessingTime(long beginProcessingTime) {
		this.beginProcessingTime = beginProcessingTime;
	}
	

	public int getElapsedSeconds() {
		return elapsedSeconds;
	}

	public void setElapsedSeconds(int elapsedSeconds) {
		this.elapsedSeconds = elapsedSeconds;
	}
	
	
	/**
	 * Mapped like the fields above; placing these fields after the methods does not change how
	 * Hibernate maps them.
	 */
	@Column(name="`FILENAME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private String fileName;
	
	@Column(name="`DURATION`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private double duration;
	

	@Column(name="`RESULT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int result;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public double getDuration() {
		return duration;
	}
	public void setDuration(double duration) {
		this.duration = duration;
	}
	
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public ProcessJob.JobType getType() {
		return type;
	}
	public void setType(ProcessJob.JobType type) {
		this.type = type;
	}
	/**
	 * True only when type is RE; a null type, which setType allows, gives false.
	 */
	public boolean isRetranscodeType(){
		if(type==ProcessJob.JobType.RE)
			return true;
		return false;
	}
	
}
