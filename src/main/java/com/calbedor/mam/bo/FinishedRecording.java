/*
 * Extends Recording with an actual end time, the file's last modification time and a process ID,
 * stored in MAS_FINISHEDRECORDING. An instance is built from an existing Recording by copying its
 * fields, and the three extra fields are filled in afterwards.
 */
package com.calbedor.mam.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 录制已经完成的Recording
 */
@Entity
@Table(name = "MAS_FINISHEDRECORDING")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class FinishedRecording extends Recording {

    @Column(name = "`ACTUALENDTIME`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long actualEndTime;
    
    @Column(name = "`FILELASTMODIFYTIME`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long fileLastModifyTime;
    
    @Column(name = "`PROCESSID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int processId;

    /**
     * No-argument constructor for Hibernate; it is package-private, so other code builds instances
     * from a Recording.
     */
    FinishedRecording() {
    }
    
    /**
     * Copies the listed Recording values through setters. The id and the three fields of this
     * class are not copied, so they keep their defaults (0) until set separately.
     */
    public FinishedRecording(Recording recording) {
        setActualStartTime(recording.getActualStartTime());
        setEndTime(recording.getEndTime());
        setIsNextDay(recording.getIsNextDay());
        setLiveId(recording.getLiveId());
        setLiveName(recording.getLiveName());
        setProblematic(recording.isProblematic());
        setRecordingName(recording.getRecordingName());
        setRecordPlanId(recording.getRecordPlanId());
        setStartTime(recording.getStartTime());
        setVideoFileSrcName(recording.getVideoFileSrcName());
        setCanceled(recording.isCanceled());
    }

    public long getActualEndTime() {
        return this.actualEndTime;
    }

    public void setActualEndTime(long time) {
        this.actualEndTime = time;
    }

    public long getFileLastModifyTime() {
        return this.fileLastModifyTime;
    }
    
    public void setFileLastModifyTime(long fileLastModifyTime) {
        this.fileLastModifyTime = fileLastModifyTime;
    }

    public int getProcessId() {
        return processId;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    /**
     * Returns the persisted processId, so it reports 0 until setProcessId has been called.
     */
    @Override
    public int getOSProcessID() {
        return getProcessId();
    }
}
