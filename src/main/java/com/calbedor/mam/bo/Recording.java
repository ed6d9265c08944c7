/*
 * Holds a recording task tied to a record plan by recordPlanId, and drives the external process
 * that captures it. As a mapped superclass, its columns go into each subclass's table. The
 * ProcessHelper is transient and attached separately through setProcessHelper; getOSProcessID,
 * toString and stopRecording all read it. stopRecording chooses between a forced cancel and a
 * request to quit based on the problematic flag.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.exec.CommandExecUtil;
import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.exec.ProcessHelper;
import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.EnvConst;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.apache.log4j.Logger;
import org.hibernate.annotations.AccessType;

/**
 * 由RecordPlan转化而来的录制任务
 */
@MappedSuperclass
@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
public class Recording extends BaseEntity{
	
	private static final Logger LOG = Logger.getLogger(Recording.class);

	@Column(name = "`LIVEID`")
	private int liveId;

	@Column(name = "`LIVENAME`")
	private String liveName; // 频道名称

	@Column(name = "`RECORDPLANID`")
	private int recordPlanId;
	
	@Column(name = "`RECORDINGNAME`")
	private String recordingName;
	
	@Column(name = "`STARTTIME`")
	private String startTime;

	@Column(name = "`ACTUALSTARTTIME`")
	private long actualStartTime; // 毫秒数
	
	//可能会出现声音画面的轻微卡顿，但都还正常转码的问题的录制任务
    @Column(name = "`PROBLEMATIC`")
	private boolean problematic;
	
	@Column(name = "`ENDTIME`")
	private String endTime;

	/**
	 * 源文件路径/录制的视频相对路径
	 */
	@Column(name = "`VIDEOFILESRCNAME`")
	private String videoFileSrcName;
	
	 //开始时间和结束时间是否时间跨度跨天
	@Column(name = "`ISNEXTDAY`")
    private String isNextDay;
	
	/**
	 * Not persisted, so a Recording loaded from the database has no process handle until
	 * setProcessHelper is called; until then getOSProcessID returns 0.
	 */
	@Transient
	private ProcessHelper processHelper;


    @Column(name = "`CANCELED`")
    private boolean canceled;

	/**
	 * fileName is stored as videoFileSrcName; actualStartTime is auto-unboxed from Long, so
	 * passing null throws NullPointerException.
	 */
	public Recording(int recordPlanId, String recordingName, String fileName, int liveId, String liveName, String startTime, String endTime, Long actualStartTime, String isNextDay) {
		super();
		this.recordPlanId = recordPlanId;
		this.recordingName = recordingName;
		this.liveId = liveId;
		this.liveName = liveName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.videoFileSrcName = fileName;
		this.actualStartTime = actualStartTime;
		this.isNextDay = isNextDay;
	}

	public Recording(){
		super();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[").append(this.getClass().getSimpleName()).append("@").append(Integer.toHexString(hashCode()));
		builder.append(", id=").append(this.getId());
		builder.append(", recordPlanId=").append(this.recordPlanId);
		builder.append(", liveTitle=").append(this.liveName);
		builder.append(", startTime=").append(this.startTime);
		builder.append(", endTime=").append(this.endTime);
		builder.append(", videoFileSrcName=").append(this.videoFileSrcName);
		// The process id appears only when a helper is attached and reports a positive id.
		if(getOSProcessID() > 0){
			builder.append(", OSProcessID=").append(getOSProcessID());
		}
		builder.append("]");
		return builder.toString();
	}

	public int getOSProcessID(){
		if(processHelper == null){
			return 0;
		}
		return processHelper.getProcessId();
	}
	
	/**
	 * Needs processHelper to be set, because both branches and the final log line use it. A
	 * problematic recording is cancelled and, on Linux, also killed with kill -9 by OS process id.
	 * Otherwise the process is asked to finish by writing "q" to it. The exit value is logged in
	 * both cases.
	 */
	public void stopRecording() {
		if(problematic){// problematic表示当前Recording处于声音画面轻微卡顿，但都还正常转码的问题状态。
			LOG.warn("the recording has problem, so stop it by cancelProcess! recordPlanId=" 
					+ this.getRecordPlanId() + ", liveName=[" + this.getLiveName() + "]");
			processHelper.cancelProcess();
			if(EnvConst.isLinux()){
				String cmd = "kill -9 "+ getOSProcessID();
				ExecuteResult result = CommandExecUtil.executeCommand(cmd, null, null, null);
				LOG.info("the kill -9 "+ getOSProcessID() + " command return is:" + result);
			}
		}else{
			LOG.debug("the recording no problem, so stop it by enter 'q'; recordPlanId=" 
					+ this.getRecordPlanId());
			processHelper.enterSomethingToProcess("q");
		}
		
		LOG.info("the exitValue of stop Recording is: " 
				+ processHelper.getExitValue() + "; recordPlanId=" 
				+ this.getRecordPlanId());
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}else{
			return false;
		}
	}

	public int getLiveId() {
		return liveId;
	}

	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}

	public int getRecordPlanId() {
		return recordPlanId;
	}
	
	public void setRecordPlanId(int recordPlanId) {
		this.recordPlanId = recordPlanId;
	}
	
	public String getRecordingName() {
		return recordingName;
	}

	public void setRecordingName(String recordingName) {
		this.recordingName = recordingName;
	}

	public String getStartTime() {
		return startTime;
	}
	
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLiveName() {
		return liveName;
	}

	public void setLiveName(String liveName) {
		this.liveName = liveName;
	}

	public ProcessHelper getProcessHelper() {
		return processHelper;
	}
	public void setProcessHelper(ProcessHelper processHelper) {
		this.processHelper = processHelper;
	}

	public String getVideoFileSrcName() {
		return videoFileSrcName;
	}

	public void setVideoFileSrcName(String videoFileSrcName) {
		this.videoFileSrcName = videoFileSrcName;
	}
	public boolean isProblematic() {
		return problematic;
	}

	public void setProblematic(boolean problematic) {
		this.problematic = problematic;
	}

	public String getIsNextDay() {
		return isNextDay;
	}

	public void setIsNextDay(String isNextDay) {
		this.isNextDay = isNextDay;
	}

	public long getActualStartTime() {
		return actualStartTime;
	}

	public void setActualStartTime(long actualStartTime) {
		this.actualStartTime = actualStartTime;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
	
}
